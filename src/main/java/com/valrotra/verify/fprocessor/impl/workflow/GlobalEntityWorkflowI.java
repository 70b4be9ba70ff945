/*
 * Collects the parts of a global entity workflow (parameters, custom functions and typed-dimension
 * equality definitions) and then runs it. Each parameter registered through setParameter is
 * wrapped in a ParameterProcessor and added to a dependency tree. Once as many parameters have
 * arrived as there are parameter vertices, dependencies are derived from "$name" references in
 * each select attribute. executeWorkflow creates a GlobalEntityWorkflowExecutorI, which pops
 * parameters from that tree. getWHelper and getTypeDimensionTest go through that executor, so they
 * only work after executeWorkflow has run on a valid workflow.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.CustomFunction;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.impl.CustomFunctionImpl;
import com.valrotra.verify.fprocessor.impl.ParameterProcessorImpl;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.VariableDependency;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.XProcessorParameterNameClashError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalEntityWorkflowI implements GlobalEntityWorkflow
{
	private VariableDependency<ParameterProcessor> paramDependencyTree = null;
	private Map<QName, ParameterProcessor> pMap = null;
	private Map<String, EqualityDefinition>	 typeDimensionRefTestMap  = null;
	private List<NVerticeConcept> parameterVerticeList = Collections.emptyList();
	private List<NArc<NVerticeConcept>> customFunctionArcsList = Collections.emptyList();
	private List<NArc<NVerticeConcept>> equalityDefinationArcsList = Collections.emptyList();
	private boolean isGlobalWorkflowValid = true;
	private List<CustomFunction> customFunctions = null;	
	private WHelper whelper = null;
	private GlobalEntityWorkflowExecutor gewe = null;
	private final Engine engine;
	
	/**
	 * The public constructor chains to the private one, so the maps and lists are created before
	 * the vertex and arc lists are stored.
	 */
	public GlobalEntityWorkflowI(Engine engine, List<NVerticeConcept> parameterVerticeList, List<NArc<NVerticeConcept>> customFunctionArcsList, List<NArc<NVerticeConcept>> equalityDefinationArcsList)
	{
		this(engine);
		this.parameterVerticeList = parameterVerticeList;
		this.customFunctionArcsList = customFunctionArcsList;
		this.equalityDefinationArcsList =  equalityDefinationArcsList;
	}
	
	private GlobalEntityWorkflowI(Engine engine)
	{
		this.engine = engine;
		paramDependencyTree = new VariableDependencyTree<ParameterProcessor>();
		pMap = new HashMap<QName, ParameterProcessor>(5);
		customFunctions = new ArrayList<CustomFunction>(3);
		typeDimensionRefTestMap = new HashMap<String, EqualityDefinition>(1);
	}
	
	@Override
	public ParameterProcessor getNextParameterToProcess()
	{
		return paramDependencyTree.popNextVariable();
	}

	@Override
	public void setParameter(Parameter target) throws XProcessorParameterNameClashError
	{
		ParameterProcessor pp = new ParameterProcessorImpl(target);
		// Parameter names are unique keys: a second parameter with the same name raises a name
		// clash instead of being added to the tree.
		if(pMap.put(target.getNameAttribute(), pp) == null)//no prior parameter of same name exists
		{
			paramDependencyTree.addVariable(pp);
			// Dependencies are computed exactly when the count of registered parameters reaches
			// the number of parameter vertices, so all parameters must be registered before
			// processing starts.
			if(pMap.size() == parameterVerticeList.size()) { setParameterDependency(); } 
		}
		else
		{
			 throw new XProcessorParameterNameClashError();
		}
	}

	@Override
	public ParameterProcessor getParameterProcessor(QName qName)
	{
		return pMap.get(qName);
	}

	@Override
	public List<CustomFunction> getCustomFunctions()
	{
		return customFunctions;
	}

	@Override
	public void setCustomFunction(Function source, FunctionImplementation target)
	{
		customFunctions.add(new CustomFunctionImpl(source, target));
	}

	@Override
	public boolean hasParameterCycle()
	{
		return paramDependencyTree.hasCycle();
	}

	@Override
	public void invalidate()
	{
		isGlobalWorkflowValid = false;
	}

	@Override
	public boolean isValid()
	{
		return isGlobalWorkflowValid;
	}

	@Override
	public void finalizeWorkflow()
	{
		/*
		 * some tight space optimization:
		 * swap an unused list for the shared empty list.
		 */
		if(customFunctions.isEmpty()) { customFunctions = Collections.emptyList(); }
	}
	
	/**
	 * Each parameter whose select contains "$" is marked as needing variable binding and is made
	 * dependent on every parameter whose name it references. The inner loop also visits the outer
	 * parameter itself, so a select that references its own name records a self-dependency, which
	 * hasParameterCycle can then report.
	 */
	private void setParameterDependency()
	{
		if(pMap.isEmpty()) { return; }
		paramDependencyTree.addAllVariables(pMap.values());
		String select = null, name = null;
		ParameterProcessor outerParameter = null, innerParameter = null;
		Iterator<ParameterProcessor> outer  = pMap.values().iterator(), inner = null;
		while(outer.hasNext())
		{
			inner = pMap.values().iterator();
			outerParameter = outer.next();
			select = outerParameter.getParameter().getSelectAttribute();
			if(select != null && select.contains("$"))
			{
				outerParameter.requiresVariableBinding(true);
				while(inner.hasNext())
				{
					innerParameter = inner.next();
					name =  innerParameter.getParameter().getNameAttribute().qname();
					if(referencesVariable(select, name))//there is some dependency
					{
						paramDependencyTree.addDependency(outerParameter, innerParameter);
					}
				}
			}
		}
	}

	/**
	 * Returns true only if "$name" appears and is followed by the end of the string or by a
	 * character that cannot continue a name. Letters, digits, '_', '-', '.' and ':' count as name
	 * characters. For example, with name "a", "$a + 1" matches at index 0 because ' ' follows.
	 * "$ab" does not match, because 'b' continues the name and no later occurrence exists. "$a:x"
	 * also fails.
	 */
	private static boolean referencesVariable(String select, String name)
	{
		String ref = "$".concat(name);
		int idx = select.indexOf(ref);
		while(idx >= 0)
		{
			int end = idx + ref.length();
			if(end >= select.length()) { return true; }
			char c = select.charAt(end);
			if(!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':')) { return true; }
			// The search restarts one character after the last hit, so a later standalone
			// occurrence is still found.
			idx = select.indexOf(ref, idx + 1);
		}
		return false;
	}

	@Override
	public WHelper getWHelper()
	{
		return gewe.getWHelper();
	}

	@Override
	public List<NVerticeConcept> getParameterVerticeList()
	{
		return parameterVerticeList;
	}

	@Override
	public List<NArc<NVerticeConcept>> getCustomFunctionArcsList()
	{
		return customFunctionArcsList;
	}
	
	@Override
	public EqualityDefinition getTypeDimensionTest(QName typedDimension)
	{
		// The definitions are keyed by typed domain ref; the executor's map resolves the dimension
		// to its domain ref first.
		return getWHelper().getEqualityDefinitionTest().get(typedDimension);
	}

	@Override
	public void setEqualityDefinition(String typeDomainRefURI, EqualityDefinition test)
	{
		typeDimensionRefTestMap.put(typeDomainRefURI, test);
	}

	@Override
	public List<NArc<NVerticeConcept>> getEqualityDefinationArcsList()
	{
		return equalityDefinationArcsList;
	}

	@Override
	public Map<String, EqualityDefinition> getEqualityDefinitions()
	{
		return typeDimensionRefTestMap;
	}

	@Override
	public void executeWorkflow(Rule[] rule)
	{
		// An invalidated workflow is skipped entirely. Each valid call creates a fresh executor,
		// which replaces the helper that getWHelper returns.
		if(isValid())
		{
			gewe = new GlobalEntityWorkflowExecutorI(this, engine);
			gewe.commence(rule);
		}
	}
}
