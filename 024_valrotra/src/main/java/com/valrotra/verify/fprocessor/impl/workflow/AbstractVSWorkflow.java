/*
 * Builds and checks the runtime pieces for one formula or assertion variable set, using the link
 * graph's arcs. Callers first register variables, local parameters, filters, filter groups,
 * messages, severity and a precondition, so the workflow holds processors plus lookup maps between
 * model objects and their processors. finalizeWorkflow then wires up dependencies, merges in
 * global parameters, links relative filters and validates variable, custom function and
 * xff:uncovered-aspect use, throwing on the first problem it finds. After that the execution side
 * pulls variables in dependency order and asks when the precondition can run.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariable;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilterGroup;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelativeFilter;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.CustomFunction;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.PreconditionProcessor;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.VariableSetFilterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterGroupProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.filter.MatchDimensionFilterProcessor;
import com.valrotra.verify.fprocessor.filter.RelativeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.FVProcessorImpl;
import com.valrotra.verify.fprocessor.impl.GVProcessorImpl;
import com.valrotra.verify.fprocessor.impl.LocalParameterImpl;
import com.valrotra.verify.fprocessor.impl.PreconditionProcessorImpl;
import com.valrotra.verify.fprocessor.impl.VariableSetFilterProcessorImpl;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableDependency;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;
import com.valrotra.verify.utils.AspectModelMismatchException;
import com.valrotra.verify.utils.FactVariableReferenceNotAllowedException;
import com.valrotra.verify.utils.NoSuchFilterFoundException;
import com.valrotra.verify.utils.NoSuchVariableFoundException;
import com.valrotra.verify.utils.UnResolvedCustFunDependency;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;
import com.valrotra.verify.utils.XFFInvalidFunctionUse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base workflow shared by concrete variable set kinds; subclasses reach the variable processors,
 * assertion messages and severity through the protected fields.
 */
public abstract class AbstractVSWorkflow<X extends AbstractVariableSet> implements
		VariableSetWorkflow<X> {

	/**
	 * Maps each filter group model object to its group processor, so later arcs whose source is
	 * that group can find it; cleared at the end of finalizeWorkflow.
	 */
	private Map<AbstractFilter, FilterGroupProcessor<? extends AbstractFilter>> fpgMap = new HashMap<>(
			2);
	/**
	 * Records which fact variable owns each filter group, so a filter nested at any depth can
	 * register dependencies against the owning variable's processor.
	 */
	private Map<AbstractFilterGroup, FactVariable> fpgVarMap = new HashMap<>(2);
	/**
	 * Child group processor to parent group processor, walked upward by
	 * setBooleanProcessorDependency to spread the need for variable binding.
	 */
	private Map<FilterGroupProcessor<? extends AbstractFilter>, FilterGroupProcessor<? extends AbstractFilter>> fpgParentMap = new HashMap<>(
			2);

	/**
	 * Only fact variables are stored here; general variables are added to variableProcessors but
	 * not to this map, so getVariable and the filter lookups find fact variables only.
	 */
	private Map<AbstractVariable, VariableProcessor> resourceVariableMap = new HashMap<AbstractVariable, VariableProcessor>(
			5);
	/**
	 * Every registered fact and general variable processor, in registration order; dependency
	 * checks search this list by variable name.
	 */
	protected List<VariableProcessor> variableProcessors = null;
	/**
	 * Per-linkbase cache of namespace prefix to URI maps, keyed by the entity's group identifier
	 * and filled lazily by getNSMap.
	 */
	private Map<String, Map<String, String>> linkbaseNSMap = new HashMap<String, Map<String, String>>(
			1);

	/**
	 * Starts as the shared immutable empty list; setMessage compares by identity against it and
	 * swaps in a mutable list on the first add.
	 */
	private List<Message> messages = Collections.emptyList();

	/**
	 * Collects filters attached directly to the variable set, later handed to the
	 * VariableSetFilterProcessor built in finalizeWorkflow.
	 */
	private List<FilterProcessor<? extends AbstractFilter>> variableSetFilters = new ArrayList<FilterProcessor<? extends AbstractFilter>>(
			5);
	/**
	 * Both message lists stay null until the first message of their kind is set, so readers must
	 * test for null before iterating.
	 */
	protected List<Message> assertionSatisfiedMessage = null;
	protected List<Message> assertionUnSatisfiedMessage = null;

	private PreconditionProcessor preconditionProcessor = null;
	/**
	 * Variable dependency graph that supplies the evaluation order through popNextVariable and
	 * answers the cycle check.
	 */
	private VariableDependency<VariableProcessor<Comparable>> avDependencyTree = null;
	/**
	 * Variables the precondition reads that have not yet been handed out for processing; the
	 * precondition may run only once this is empty.
	 */
	private List<VariableProcessor> preconditionDependecy = null;
	private GlobalEntityWorkflow gew = null;
	private List<Bindable<DataSet>> bindables = null;
	/**
	 * Set to false by setInvalidate; nothing in this class sets it back to true.
	 */
	private boolean isValidForExecution = true;
	private AspectModelEnum aspectModel;
	private FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> graph = null;
	private VariableSetFilterProcessor variableSetFilterProcessor = null;
	protected Severity severity = null;
	/**
	 * For each fact variable processor, the relative filters attached to it, resolved against
	 * their referenced variables in populateRelativeFilter.
	 */
	private Map<FVProcessor, List<RelativeFilterProcessor>> fvpRelFPMap = null;

	/**
	 * Both arguments are required, because the aspect model is read from the graph's variable set
	 * and parameters, helpers and custom functions all come from gew.
	 */
	public AbstractVSWorkflow(
			FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			GlobalEntityWorkflow gew) {
		this.gew = gew;
		this.graph = graph;
		if(graph == null || gew == null)
			throw new IllegalArgumentException("");
		// The variable set's aspect model string is turned into an enum once here and passed to
		// every fact variable processor created later.
		aspectModel = AspectModelEnum.getAspectModel(graph.getVariableSet()
				.getAspectModel());
		bindables = new ArrayList<>(5);
		variableProcessors = new ArrayList<>(5);
		avDependencyTree = new VariableDependencyTree<>();
		preconditionDependecy = new ArrayList<>(3);
		fvpRelFPMap = new HashMap<>();
	}

	@Override
	public boolean hasVariableCyclicDependency() {
		return avDependencyTree.hasCycle();
	}

	@Override
	public void setPrecondition(Precondition target) {
		preconditionProcessor = new PreconditionProcessorImpl(target);
	}

	@Override
	public void setSatisfiedAssertionMessage(Message message) {
		if (assertionSatisfiedMessage == null)
			assertionSatisfiedMessage = new ArrayList<Message>();
		assertionSatisfiedMessage.add(message);

	}

	@Override
	public void setUnSatisfiedAssertionMessage(Message message) {

		if (assertionUnSatisfiedMessage == null)
			assertionUnSatisfiedMessage = new ArrayList<Message>();
		assertionUnSatisfiedMessage.add(message);

	}

	@Override
	public boolean setAssertionSeverity(Severity severity) {
		if (this.severity == null) {
			this.severity = severity;
			return true;
		}
		return false;
	}

	@Override
	public void setFilterGroupFilter(VariableFilterArc arc,
			BooleanFilter source, AbstractFilterGroup target)
			throws NoSuchFilterFoundException {

		boolean isComplement = arc.getComplement();
		boolean isCover = arc.getCover();
		FilterGroupProcessor<? extends AbstractFilter> fp = (FilterGroupProcessor<? extends AbstractFilter>) FilterProcessorFactory
				.getInstance(target, isComplement, isCover);
		fpgMap.put(target, fp);
		// The nested group inherits its parent's owning fact variable, so filters added under it
		// later still resolve dependencies against that variable.
		fpgVarMap.put(target, fpgVarMap.get(source));

		// Linking parent to child both ways lets execution descend into subfilters and lets
		// setBooleanProcessorDependency climb back up.
		FilterGroupProcessor<? extends AbstractFilter> fgp = fpgMap.get(source);
		if (fgp != null) {
			fgp.addSubFilterProcessor(fp);
			fpgParentMap.put(fp, fgp);
		} else
			throw new NoSuchFilterFoundException();

	}

	@Override
	public void setFilterGroupFilter(VariableFilterArc arc,
			BooleanFilter source, AbstractFilter target)
			throws NoSuchFilterFoundException, UnResolvedVariableDepenency {
		boolean isComplement = arc.getComplement();
		boolean isCover = arc.getCover();
		FilterProcessor<? extends AbstractFilter> fp = FilterProcessorFactory
				.getInstance(target, isComplement, isCover);
		FilterGroupProcessor<? extends AbstractFilter> fgp = fpgMap.get(source);
		if (fgp != null) {

			fgp.addSubFilterProcessor(fp);
			// The dependency target is found through two lookups: the group's owning fact
			// variable, then that variable's processor.
			if (target instanceof DependancyContainer)
				setFactVariableDependency(
						fp,
						((DependancyContainer) target)
								.getDepedancyData(getNSMap(target)),
						resourceVariableMap.get(fpgVarMap.get(source)));
			// The group requires binding once any child added to it does.
			if (fp.hasVariableBindings())
				fgp.requiresVariableBinding(true);
			// Relative filters inside groups are still tracked against the owning fact variable's
			// processor.
			filterSpecifics(fp, fpgVarMap.get(source));
		} else
			throw new NoSuchFilterFoundException();
	}

	@Override
	public void setFactVariableFilter(VariableFilterArc arc,
			FactVariable source, AbstractFilter target)
			throws NoSuchVariableFoundException, AspectModelMismatchException,
			AspectCoverInconsitencyExeption, UnResolvedVariableDepenency {

		boolean isComplement = arc.getComplement();
		boolean isCover = arc.getCover();
		FilterProcessor<? extends AbstractFilter> fp = FilterProcessorFactory
				.getInstance(target, isComplement, isCover);
		if (fp != null) {
			VariableProcessor fvp = resourceVariableMap.get(source);
			if (fvp != null && fvp instanceof FVProcessor) {
				((FVProcessor) fvp).addFilterProcessor(fp);
				// aspectModelMatch returns true when the models differ, so this branch throws when
				// the filter's aspect model neither is ALL nor equals the set's model.
				if (aspectModelMatch(fp.aspectModelProcess()))
					throw new AspectModelMismatchException();
				// Typed-dimension setup must run before the dependency step, which reads the
				// equality definition set here to find extra variable references.
				if (fp instanceof MatchDimensionFilterProcessor) {
					MatchDimensionFilterProcessor mdf = (MatchDimensionFilterProcessor) fp;
					prepareMatchTypeDimensionFilter(mdf);
				}
				// Dependencies are only found among variables registered before this call; a name
				// matching none of them, no bindable and no global parameter makes the call throw.
				setFactVariableDependency(fp, resourceVariableMap.get(source));
				filterSpecifics(fp, source);
			} else
				throw new NoSuchVariableFoundException();
		}

	}

	/**
	 * Returns true when the filter's model is not ALL and its string form differs from the
	 * variable set's aspect model; for example, a set model "a" with a filter model printing "b"
	 * yields true, while ALL always yields false.
	 */
	private boolean aspectModelMatch(AspectModelEnum filterAspectModel) {
		String variableSetAspectModel = this.getVariableSet().getAspectModel();
		return (!((AspectModelEnum.ALL == filterAspectModel) || variableSetAspectModel
				.equals(filterAspectModel.toString())));
	}

	/**
	 * Marks the filter as typed when the XBRL API gives a typed domain reference for its
	 * dimension, then attaches an equality definition for that dimension if the helper has one.
	 */
	private void prepareMatchTypeDimensionFilter(MatchDimensionFilterProcessor mf) {

		QName qname = (mf.getFilter()).getDimension();
		String typeDomainRefURI = (gew.getWHelper().getXBRLApi()
				.getTypedDomainRef(qname));
		// Explicit dimensions, where no typed domain reference comes back, keep the filter's
		// default settings.
		if (typeDomainRefURI != null) {
			mf.setTypeDimension(true);
			EqualityDefinition test = (EqualityDefinition) gew.getWHelper()
					.getEqualityDefinitionTest().get(qname);
			if (test != null)
				mf.setEqualityDefination(test);
		}
	}

	/**
	 * Only does something for a relative filter whose variable maps to a fact variable processor;
	 * it files the filter in fvpRelFPMap under that processor, creating the list on first use.
	 */
	private void filterSpecifics(FilterProcessor<? extends AbstractFilter> fp,
			FactVariable fv) {
		VariableProcessor fvp = resourceVariableMap.get(fv);
		if (fp instanceof RelativeFilterProcessor
				&& (fvp instanceof FVProcessor)) {
			List<RelativeFilterProcessor> fps = fvpRelFPMap.get(fvp);
			if (fps != null)
				fps.add((RelativeFilterProcessor) fp);
			else {
				fps = new ArrayList<>();
				fps.add((RelativeFilterProcessor) fp);
				fvpRelFPMap.put((FVProcessor) fvp, fps);
			}
		}
	}

	@Override
	public void setFactVariableFilter(VariableFilterArc arc,
			FactVariable source, AbstractFilterGroup target)
			throws NoSuchVariableFoundException, AspectCoverInconsitencyExeption,
			UnResolvedVariableDepenency {
		boolean isComplement = arc.getComplement();
		boolean isCover = arc.getCover();
		FilterGroupProcessor<? extends AbstractFilter> fp = (FilterGroupProcessor<? extends AbstractFilter>) FilterProcessorFactory
				.getInstance(target, isComplement, isCover);
		if (fp != null) {
			fpgMap.put(target, fp);
			// The group is registered in both maps before the variable lookup, so nested arcs can
			// reach it by model object.
			fpgVarMap.put(target, source);

			VariableProcessor fvp = resourceVariableMap.get(source);
			if (fvp != null && fvp instanceof FVProcessor) {
				((FVProcessor) fvp).addFilterProcessor(fp);
				if (target instanceof DependancyContainer) {
					setFactVariableDependency(
							fp,
							((DependancyContainer) target)
									.getDepedancyData(getNSMap(target)), fvp);
				}

			} else
				throw new NoSuchVariableFoundException();
		}
	}

	@Override
	public void setVariableSetFilter(VariableSetFilterArc arc,
			AbstractFilterGroup target) {
		boolean isComplement = arc.getComplement();
		FilterGroupProcessor<? extends AbstractFilter> fp = (FilterGroupProcessor<? extends AbstractFilter>) FilterProcessorFactory
				.getInstance(target, isComplement);
		fpgMap.put(target, fp);
		variableSetFilters.add(fp);
	}

	
	/**
	 * A variable set filter must not reference any variable of the
	 * variable set.
	 */
	@Override
	public void setVariableSetFilter(VariableSetFilterArc arc, AbstractFilter target)
			throws FactVariableReferenceNotAllowedException, AspectModelMismatchException {
		// Any dependency name equal to an already registered variable's name raises
		// FactVariableReferenceNotAllowedException; names of variables registered later are not
		// seen by this check.
		boolean isComplement = arc.getComplement();
		if (target instanceof DependancyContainer) {
			QName[] tests = ((DependancyContainer) target)
					.getDepedancyData(getNSMap(target));
			for (int i = 0; i < tests.length; i++)
				for (VariableProcessor vp : variableProcessors) {
					if (vp.getName().equals(tests[i]))
						throw new FactVariableReferenceNotAllowedException();
				}
		}

		// Unlike the fact variable overloads, no cover flag is passed to the factory for variable
		// set filters.
		FilterProcessor<? extends AbstractFilter> fp = FilterProcessorFactory
				.getInstance(target, isComplement);
		if (aspectModelMatch(fp.aspectModelProcess()))
			throw new AspectModelMismatchException();
		if (fp instanceof MatchDimensionFilterProcessor) {
			prepareMatchTypeDimensionFilter((MatchDimensionFilterProcessor) fp);
		}
		variableSetFilters.add(fp);
	}

	@Override
	public void setLocalParameter(VariableArc arc, Parameter target) {
		QName name = arc.getName();
		ParameterProcessor pp = gew.getParameterProcessor(target
				.getNameAttribute());
		bindables.add(new LocalParameterImpl(name, pp));
	}

	@Override
	public void setFactVariable(VariableArc arc, FactVariable target) {
		QName name = arc.getName();
		VariableProcessor v = new FVProcessorImpl(target, name, aspectModel);
		variableProcessors.add(v);
		avDependencyTree.addVariable(v);
		resourceVariableMap.put(target, v);
	}

	@Override
	public void setGeneralVariable(VariableArc arc, GeneralVariable target) {
		QName name = arc.getName();
		VariableProcessor v = new GVProcessorImpl(target, name);
		variableProcessors.add(v);
		avDependencyTree.addVariable(v);
	}

	/**
	 * For each referenced name, the first matching source wins in this order: registered
	 * variables, which add a dependency edge and mark the filter as needing binding, then bindable
	 * parameters, then global parameters from gew.
	 */
	private void setFactVariableDependency(
			FilterProcessor<? extends AbstractFilter> fp, QName[] tests,
			VariableProcessor fvP) throws UnResolvedVariableDepenency {
		for (QName test : tests) {
			// A name can match more than one registered variable; every match adds its own edge.
			boolean isValidVariableDependency = false;
			for (VariableProcessor p : variableProcessors) {
				if (test.equals(p.getName())) {
					fp.requiresVariableBinding(true);
					fvP.addDependentVariable(test);
					avDependencyTree.addDependency(fvP, p);
					isValidVariableDependency = true;
				}
			}
			// Parameter references satisfy the check but add no dependency edge, since parameters
			// are bound separately.
			if (!isValidVariableDependency) {

				// look for parameter deps
				for (Bindable<DataSet> p : getParameterBindables()) {
					if (test.equals((QName) p.getName())) {
						isValidVariableDependency = true;
						break;
					}

				}
			}

			// For example, a name found in neither list and unknown to gew raises
			// UnResolvedVariableDepenency with that name in the message.
			if (!isValidVariableDependency)
				// still looks unresolved ?
				if (gew.getParameterProcessor(test) == null) {
					throw new UnResolvedVariableDepenency(" Used variable "
							+ test.qname() + " is not resolved");
				}

		}

	}

	/**
	 * Collects the names a filter's expressions reference and passes them on; filters that are not
	 * DependancyContainer instances add nothing.
	 */
	private void setFactVariableDependency(
			FilterProcessor<? extends AbstractFilter> fp, VariableProcessor fvP)
			throws UnResolvedVariableDepenency {
		if (fp.getFilter() instanceof DependancyContainer) {
			DependancyContainer dc = ((DependancyContainer) fp.getFilter());
			QName[] tests = dc.getDepedancyData(getNSMap(fp.getFilter()));
			// A typed match dimension filter with an equality definition also depends on variables
			// used in that definition's test.
			if (fp instanceof MatchDimensionFilterProcessor) {
				MatchDimensionFilterProcessor mdf = (MatchDimensionFilterProcessor) fp;
				if (mdf.getEqualityDefination() != null) {
					QName[] other = DependancyContainer.TestVariables
							.getVariables(mdf.getEqualityDefination().getTest(),
									getNSMap(fp.getFilter()));
					if (other != null && other.length > 0) {
						// Appends the equality test names after the filter's own; with 2 filter
						// names and 1 test name the merged array has 3 entries, the test name at
						// index 2.
						QName[] merged = new QName[tests.length + other.length];
						System.arraycopy(tests, 0, merged, 0, tests.length);
						System.arraycopy(other, 0, merged, tests.length,
								other.length);
						tests = merged;
					}
				}

			}
			setFactVariableDependency(fp, tests, fvP);
		}
	}

	/**
	 * For each general variable, adds an edge to every registered variable whose name appears in
	 * its select expression, and marks it as needing binding.
	 */
	private void setGeneralVariableDependency() {
		QName[] select = null;
		QName name = null;
		for (VariableProcessor outerGV : variableProcessors) {
			if (outerGV.getVariable() instanceof GeneralVariable) {
				select = (((GeneralVariable) outerGV.getVariable())
						.getDepedancyData(getNSMap((GeneralVariable) outerGV
								.getVariable())));
				// A general variable without references gets no edges and keeps its binding flag
				// as it was.
				if (select == null || select.length == 0) {
					continue;
				}
				// The inner loop covers all variables, fact and general alike, and a variable
				// naming itself gets an edge to itself.
				for (VariableProcessor innerGV : variableProcessors) {
					name = innerGV.getName();
					for (QName qname : select) {
						if (name.equals(qname)) {
							outerGV.requiresVariableBinding(true);
							outerGV.addDependentVariable(name);
							avDependencyTree.addDependency(outerGV, innerGV);

						}
					}

				}
			}
		}
	}

	@Override
	public List<Message> getMessages() {
		return messages;
	}

	@Override
	public void setMessage(Message message) {
		// Identity comparison is enough because the field starts out as this same shared empty
		// list.
		if (messages == Collections.<Message>emptyList())
			messages = new ArrayList<Message>();
		messages.add(message);
	}

	@Override
	public List<Bindable<DataSet>> getParameterBindables() {
		return bindables;
	}

	@Override
	public boolean isValidToExecute() {
		return isValidForExecution;
	}

	/**
	 * Must run before checkCustomFunctionDependency, which reads the filter processors from the
	 * object created here.
	 */
	private void populateVariableSetFilters() {
		variableSetFilterProcessor = new VariableSetFilterProcessorImpl();
		// An empty list is replaced by the shared immutable empty list, so later adds to
		// variableSetFilters would throw.
		if (variableSetFilters.isEmpty())
			variableSetFilters = Collections.emptyList();
		variableSetFilterProcessor.setFilterProcessors(variableSetFilters);
	}

	/**
	 * General variable edges are added here, after all variables are known, because a select
	 * expression may name a variable registered after it.
	 */
	private void populateVariableDependency() {

		if (!variableProcessors.isEmpty()) {
			setGeneralVariableDependency();
		}
		setBooleanProcessorDependency();

	}

	/**
	 * For each group needing binding, marks its ancestors as needing binding, climbing until the
	 * top or until a parent already needs it.
	 */
	private void setBooleanProcessorDependency() {

		for (FilterGroupProcessor<? extends AbstractFilter> fgp : fpgMap
				.values()) {
			if (fgp.hasVariableBindings()) {
				FilterGroupProcessor<? extends AbstractFilter> temp = fpgParentMap
						.get(fgp);
				// Example: group C needs binding, parent B does not and grandparent A does; B is
				// marked and the loop stops at A, since an ancestor already marked had its own
				// chain handled when it was visited.
				while (temp != null && temp.hasVariableBindings() == false) {
					temp.requiresVariableBinding(true);
					temp = fpgParentMap.get(temp);
				}
			}

		}

	}

	@Override
	public void finalizeWorkflow() throws UnResolvedVariableDepenency, UnResolvedCustFunDependency, XFFInvalidFunctionUse {
		// Each stage throws on the first unresolved reference, skipping the map clearing below.
		populateVariableDependency();
		populatePreconditionDependency();
		populateVariableSetFilters();
		populateParameterBindables();
		populateRelativeFilter();
		checkVariableDependency();
		checkCustomFunctionDependency();
		checkXFFFunctionUse();
		
		// After these clears, filter and group arcs can no longer find their source groups, so all
		// filter arcs must be registered before finalization; the namespace cache refills on later
		// getNSMap calls.
		fpgMap.clear();
		fpgVarMap.clear();
		fpgParentMap.clear();
		linkbaseNSMap.clear();
	}

	/**
	 * Rejects xff:uncovered-aspect( in the set's main expression when the set is an existence
	 * assertion or implicit filtering is off, and in satisfied or unsatisfied messages when
	 * implicit filtering is off.
	 */
	private void checkXFFFunctionUse() throws XFFInvalidFunctionUse {
		String variableSetExpression = null;
		boolean implicitFiltering = false;
		// Implicit filtering stays false when the vertex is not an AbstractVariableSet, which
		// turns on the stricter checks below.
		if(graph.getVariableSetVertice().getVertice() instanceof AbstractVariableSet)
			implicitFiltering = ((AbstractVariableSet)graph.getVariableSetVertice().getVertice()).getImplicitFiltering();
		
		// The expression checked depends on the vertex kind: a formula's value, a value or
		// existence assertion's test, or a consistency assertion's absolute radius, or its
		// proportional radius when the absolute one is null.
		if(graph.getVariableSetVertice().getVertice() instanceof Formula)
			variableSetExpression =((Formula)graph.getVariableSetVertice().getVertice()).getValue();
		else if((graph.getVariableSetVertice().getVertice() instanceof ValueAssertion))
			variableSetExpression =((ValueAssertion)graph.getVariableSetVertice().getVertice()).getTest();
		else if (graph.getVariableSetVertice().getVertice() instanceof ExistenceAssertion)
			variableSetExpression =((ExistenceAssertion)graph.getVariableSetVertice().getVertice()).getTest();
		else if (graph.getVariableSetVertice().getVertice() instanceof ConsistencyAssertion)
			variableSetExpression =((ConsistencyAssertion)graph.getVariableSetVertice().getVertice()).getAbsoluteAcceptanceRadius() != null 
										? ((ConsistencyAssertion)graph.getVariableSetVertice().getVertice()).getAbsoluteAcceptanceRadius()
										: ((ConsistencyAssertion)graph.getVariableSetVertice().getVertice()).getProportionalAcceptanceRadiuset();
		
		
		// This is a plain substring test, so the text is matched even inside string literals or
		// comments of the expression.
		if(variableSetExpression != null && variableSetExpression.contains("xff:uncovered-aspect(")){
			if(graph.getVariableSetVertice().getVertice() instanceof ExistenceAssertion || !implicitFiltering)
				throw new XFFInvalidFunctionUse("invalid function use at variable set :"+graph.getVariableSetVertice().getVertice().getLabel());
		}
		
		if(!implicitFiltering)
		{
			if(assertionSatisfiedMessage != null && !assertionSatisfiedMessage.isEmpty())
			{
				for(Message msg : assertionSatisfiedMessage)
				{
					if(msg.getTextContent().contains("xff:uncovered-aspect("))
						throw new XFFInvalidFunctionUse("invalid function use at satisfied message :"+msg.getLabel());
				}
			}
			
			if(assertionUnSatisfiedMessage != null && !assertionUnSatisfiedMessage.isEmpty())
			{
				for(Message msg : assertionUnSatisfiedMessage)
				{
					if(msg.getTextContent().contains("xff:uncovered-aspect("))
						throw new XFFInvalidFunctionUse("invalid function use at unsatisfied message :"+msg.getLabel());
				}
			}
		}
		
	}

	private void checkVariableDependency() throws UnResolvedVariableDepenency {

		// A formula vertex is assumed to be a DependancyContainer; the cast throws
		// ClassCastException otherwise.
		if (graph.getVariableSetVertice().getVertice() instanceof Formula) {
			DependancyContainer dc = ((DependancyContainer) graph
					.getVariableSetVertice().getVertice());
			QName[] tests = dc.getDepedancyData(getNSMap(graph
					.getVariableSetVertice().getVertice()));
			checkValueWithVariableDependency(tests);
		}
		
		// Messages are cast to DependancyContainer as well; either message list may be null and is
		// then skipped.
		if (graph.getVariableSetVertice().getVertice() instanceof ExistenceAssertion) {
			if(assertionSatisfiedMessage!= null && !assertionSatisfiedMessage.isEmpty())
			for(Message msg : assertionSatisfiedMessage)
			{
				DependancyContainer dc = ((DependancyContainer) msg);
				QName[] tests = dc.getDepedancyData(getNSMap(msg));
				checkValueWithFactVariableDependency(tests);
			}
			
			if(assertionUnSatisfiedMessage!= null && !assertionUnSatisfiedMessage.isEmpty())
				for(Message msg : assertionUnSatisfiedMessage)
				{
					DependancyContainer dc = ((DependancyContainer) msg);
					QName[] tests = dc.getDepedancyData(getNSMap(msg));
					checkValueWithFactVariableDependency(tests);
				}
		}

	}
	
	private void checkCustomFunctionDependency() throws UnResolvedCustFunDependency {


		if (graph.getVariableSetVertice().getVertice() instanceof Formula) {
			DependancyContainer dc = ((DependancyContainer) graph
					.getVariableSetVertice().getVertice());
			QName[] tests = dc.getDepedancyCustFunData(getNSMap(graph
					.getVariableSetVertice().getVertice()));
			checkValueWithCustFunDependency(tests);

			// Only aspects that are DependancyContainer instances are checked; others are skipped.
			for (AbstractAspect as : ((Formula)graph
					.getVariableSetVertice().getVertice()).getAspects())
			{
				if(as instanceof DependancyContainer)
				{
					DependancyContainer aspectDC = ((DependancyContainer) as);
					QName aspectQname[] = aspectDC.getDepedancyCustFunData(getNSMap(as));
					checkValueWithCustFunDependency(aspectQname);
				}
			}
		}
		
		// Filters nested in groups are reached only if getFilterProcessors of the fact variable
		// processor includes them; the loop itself looks at the list it returns.
		for (VariableProcessor vp : variableProcessors) {
			if (vp instanceof FVProcessor) {
				for (FilterProcessor fp : ((FVProcessor) vp)
						.getFilterProcessors()) {
					if (fp.getFilter() instanceof DependancyContainer) {
						DependancyContainer dc = (DependancyContainer) fp
								.getFilter();
						QName[] tests = dc.getDepedancyCustFunData(getNSMap(fp
								.getFilter()));
						checkValueWithCustFunDependency(tests);

					}
				}
			}
		}

		// variableSetFilterProcessor is null before populateVariableSetFilters runs, so this check
		// depends on the order in finalizeWorkflow.
		for (FilterProcessor fp : (variableSetFilterProcessor)
				.getFilterProcessors()) {
			if (fp.getFilter() instanceof DependancyContainer) {
				DependancyContainer dc = (DependancyContainer) fp.getFilter();
				QName[] tests = dc.getDepedancyCustFunData(getNSMap(fp
						.getFilter()));
				checkValueWithCustFunDependency(tests);

			}
		}

	}
	

	/**
	 * Throws on the first name that equals no custom function's name; an empty array passes.
	 */
	private void checkValueWithCustFunDependency(QName qname[])
			throws UnResolvedCustFunDependency {
		for (QName q : qname) {
			boolean isValidQname = false;

			for (CustomFunction cf : gew.getCustomFunctions()) {
				if (q.equals(cf.getFunction().getName()))
					isValidQname = true;
			}

			if (!isValidQname) {
				throw new UnResolvedCustFunDependency(" Used Custom Function '"+q.qname()+"' is not resolved");
			}
		}
	}
	

	/**
	 * Same resolution order as the dependency registration above (variables, bindables, then
	 * global parameters) but adds no edges, so it can run against the finished variable list.
	 */
	private void checkValueWithVariableDependency(QName qname[])
			throws UnResolvedVariableDepenency {
		for (QName q : qname) {
			boolean isValidQname = false;

			for (VariableProcessor vp : variableProcessors) {
				if (q.equals(vp.getName()))
					isValidQname = true;
			}

			if (!isValidQname) {

				// look for parameter deps
				for (Bindable<DataSet> p : getParameterBindables()) {
					if (q.equals((QName) p.getName())) {
						isValidQname = true;
						break;
					}

				}
			}

			if (!isValidQname)

				// still looks unresolved ?
				if (gew.getParameterProcessor(q) == null) {
					throw new UnResolvedVariableDepenency(" Used variable '"+q.qname()+"' is not resolved");
				}

		}
	}
	
	/**
	 * Any name matching a registered fact or general variable throws; other names, including
	 * parameters and unknown names, pass without further checks.
	 */
	private void checkValueWithFactVariableDependency(QName qname[]) throws UnResolvedVariableDepenency {
		for (QName q : qname) {
			boolean isValidQname = false;

			for (VariableProcessor vp : variableProcessors) {
				if (q.equals(vp.getName()) && (vp.getVariable() instanceof FactVariable
						|| vp.getVariable() instanceof GeneralVariable)) {
					throw new UnResolvedVariableDepenency(" existence assertion message cannot reference variable set vars"+q.qname());
				}
			}
		}
		
	}

	/**
	 * Appends the helper's global parameter bindables that are not shadowed by a local parameter
	 * of the same name.
	 */
	private void populateParameterBindables() {
		for (Bindable<DataSet> bds : gew.getWHelper().getParameterBindables()) {
			boolean isValid = true;
			for (Bindable<DataSet> localBds : bindables) {
				// Example: a local parameter named p and a global one named p keep only the local;
				// a global q with no local of that name is appended.
				if (bds.getName().equals(localBds.getName())) {
					isValid = false;
					break;
				}
			}
			if (isValid) {
				bindables.add(bds);
			}
		}
	}

	/**
	 * Runs after all variables are registered, so a relative filter may refer to a fact variable
	 * declared after the one it filters.
	 */
	private void populateRelativeFilter() {
		Set<FVProcessor> fvps = fvpRelFPMap.keySet();
		for (FVProcessor fvp : fvps) {
			List<RelativeFilterProcessor> rfps = fvpRelFPMap.get(fvp);
			for (RelativeFilterProcessor rfp : rfps) {
				// The covering aspect comes from the variable the filter names, found by name
				// through getVariable; the variable-covering side is the processor that owns the
				// filter.
				rfp.setCoveringAspect((FVProcessor)resourceVariableMap.get(getVariable(
						((RelativeFilter)rfp.getFilter()).getVariable())));
				rfp.setVariableCoveringAspect(fvp);
			}
		}
	}

	/**
	 * Records which registered variables the precondition references, so the precondition can wait
	 * until all of them have been processed.
	 */
	private void populatePreconditionDependency() {

		if (preconditionProcessor == null)
			return;
		QName[] test = preconditionProcessor.getPrecondition().getDepedancyData(getNSMap(preconditionProcessor.getPrecondition()));
		if (test == null || test.length == 0)
			return;
		for (QName qname : test) {
			for (VariableProcessor<? extends AbstractVariable> vp : variableProcessors) {
				if (qname.equals(vp.getName()))
					preconditionDependecy.add(vp);
			}
		}

	}

	@Override
	public PreconditionProcessor getPreconditionProcessor() {
		return preconditionProcessor;
	}

	@Override
	public VariableProcessor<? extends AbstractVariable> getNextVariabletToProcess() {
		VariableProcessor vp = avDependencyTree.popNextVariable();
		if (vp == null)
			return null;
		// Removing a variable the precondition does not read leaves the list unchanged.
		preconditionDependecy.remove(vp);
		return vp;
	}

	@Override
	public void setInvalidate() {
		isValidForExecution = false;

	}

	@Override
	public boolean isPreconditionAvailToProcess() {
		if (preconditionProcessor != null && preconditionDependecy.isEmpty())
			return true;
		return false;
	}

	@Override
	public WHelper getWHelper() {
		return gew.getWHelper();
	}

	/**
	 * Returns the prefix-to-URI map for the entity's linkbase, building it once per group
	 * identifier from the XBRL API and caching it.
	 */
	protected Map<String, String> getNSMap(XBRLEntity entity) {
		Map<String, String> nsMap = linkbaseNSMap.get(entity
				.getGroupIdentifier());
		// A duplicate prefix in the namespace list keeps the URI of its last occurrence, since
		// later puts overwrite earlier ones.
		if (nsMap == null) {
			List<Namespace> nsList = gew.getWHelper().getXBRLApi()
					.getLinkbaseNamespaces(entity.getGroupIdentifier());
			nsMap = new HashMap<String, String>(nsList.size());
			for (Namespace ns : nsList) {
				nsMap.put(ns.getPrefix(), ns.getUri());
			}
			linkbaseNSMap.put(entity.getGroupIdentifier(), nsMap);
			return nsMap;
		}
		return nsMap;
	}

	@Override
	public FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> getGraph() {
		return graph;
	}

	@Override
	public VariableSetFilterProcessor getVariableSetFilterProcessor() {
		return variableSetFilterProcessor;
	}

	@Override
	public boolean checkFallbackVariableReference() {
		QName[] fallbackValueReference = null;
		for (VariableProcessor vp : variableProcessors) {
			if (vp instanceof FVProcessor && vp.hasFallbackValue()) {
				fallbackValueReference = DependancyContainer.TestVariables
						.getVariables(((FactVariable) vp.getVariable())
								.getFallbackValue(), getNSMap((XBRLEntity) vp
								.getVariable()));
				for (QName qName : fallbackValueReference) {
					for (VariableProcessor inner : variableProcessors) {
						if (qName.equals(inner.getName()))
							return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public AbstractVariable getVariable(QName name) {
		
		for(Map.Entry<AbstractVariable, VariableProcessor> entry : resourceVariableMap.entrySet())
				if(entry.getValue().getName().equals(name))
					return entry.getKey();
		
		return null;
	}


}
