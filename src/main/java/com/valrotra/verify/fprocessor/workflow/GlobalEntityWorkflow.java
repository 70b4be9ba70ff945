package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.CustomFunction;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.XProcessorParameterNameClashError;

import java.util.List;
import java.util.Map;

/**
 * Holds the workflow of the parameters and the custom function declarations and
 * mappings.
 *
 *
 */

public interface GlobalEntityWorkflow {
	


	/**
	 * Hands out parameter processors one at a time.
	 */
	public ParameterProcessor getNextParameterToProcess();

	/**
	 * Registering a parameter may throw a name clash error, so each parameter name is taken once.
	 */
	public void setParameter(Parameter parameter) throws XProcessorParameterNameClashError;

	public ParameterProcessor getParameterProcessor(QName parameter);

	public List<CustomFunction> getCustomFunctions();

	/**
	 * Each custom function is registered together with its implementation.
	 */
	public void setCustomFunction(Function function, FunctionImplementation implementation);

	/**
	 * returns true if the parameters have a cyclic dependency
	 * 
	 * @return
	 */
	public boolean hasParameterCycle();

	/**
	 * Works with isValid below.
	 */
	public void invalidate();

	public boolean isValid();

	public void finalizeWorkflow();
	

	/**
	 * helper class that holds a lot of other information common to other
	 * interfaces.
	 * 
	 * @return
	 */
	public WHelper getWHelper();

	/**
	 * Arcs and vertices of the concept graph that cover equality definitions, parameters and
	 * custom functions.
	 */
	public List<NArc<NVerticeConcept>> getEqualityDefinationArcsList();

	public List<NVerticeConcept> getParameterVerticeList();
	
	public List<NArc<NVerticeConcept>> getCustomFunctionArcsList();

	public EqualityDefinition getTypeDimensionTest(QName qName);

	/**
	 * Equality definitions are stored here under a file directory String (the typed domain ref);
	 * getTypeDimensionTest looks one up by the typed dimension's QName, through that domain ref.
	 */
	public void setEqualityDefinition(String fileDirectory, EqualityDefinition equals);

	public Map<String, EqualityDefinition> getEqualityDefinitions();

	/**
	 * Runs the global workflow against the given rules.
	 */
	public void executeWorkflow(Rule[] rules);

}
