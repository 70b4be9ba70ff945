package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.TableLinkGraph;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.GenericAspect;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNodeFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakDown;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakdownTreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNodeSubtreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.RelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.Table;
import com.valrotra.jCComponents.xbrldm.tbldm.TableBreakdownArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableParameterArc;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilterGroup;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterGroupProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.impl.LocalParameterImpl;
import com.valrotra.verify.fprocessor.impl.TableProcessorImpl;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.tprocessor.AspectNodeProcessor;
import com.valrotra.verify.tprocessor.BreakdownProcessor;
import com.valrotra.verify.tprocessor.DefinitionNodeProcessor;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.RelationshipNodeProcessor;
import com.valrotra.verify.tprocessor.RuleNodeProcessor;
import com.valrotra.verify.tprocessor.TableProcessor;
import com.valrotra.verify.tprocessor.impl.BreakdownProcessorImpl;
import com.valrotra.verify.tprocessor.impl.DefinitionNodeProcessorFactory;
import com.valrotra.verify.utils.LocalParameterNameClashError;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * WorkFlow Interface used by Table Model Processor
 * 
 * 
 * 
 */
public class TWorkflow implements TableWorkflow {

	// keeps ref to Global Entity Workflow
	private GlobalEntityWorkflow gew = null;

	// exclusively operate on this Table Graph
	private TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> graph = null;

	// flag to invalidate workflow and stop further execution
	private boolean invalid = false;

	// map to associate breakdown nodes with processors
	private Map<BreakDown, BreakdownProcessor> bMap = null;

	// stack used to keep track of rule nodes parents...rule node being and
	// Abstract Node..push only on need
	private Deque<DefinitionNodeProcessor> stack = new ArrayDeque<DefinitionNodeProcessor>(
			5);

	// keep track of parameter arc names
	private Set<QName> parameterArcName = null;

	// collections of parameter bindables from this object
	private List<Bindable<DataSet>> parameterBindables = null;

	// associated table processor
	private TableProcessor tableProcessor = null;

	// map that stores filter group processors by their filter
	private Map<AbstractFilter, FilterGroupProcessor<? extends AbstractFilter>> fgMap = new HashMap<AbstractFilter, FilterGroupProcessor<? extends AbstractFilter>>(
			1);

	// stores aspects at for breakdown processors
	private Map<BreakdownProcessor, Set<Aspect>> bAspectMap = null;

	// associated rule objects
	private Rule rule = null;

	// stores the value of parent-child order traversal attribute
	private ParentChildOrderEnum parentChildOrder;

	// stores linkbase namespace, required for resolving xpath
	private Map<String, Map<String, String>> linkbaseNSMap = new HashMap<String, Map<String, String>>(
			1);

	/**
	 * initialize with the table graph and the global entity workflow, breakdown
	 * processor map and initialize stack
	 * 
	 * @param model
	 */
	public TWorkflow(
			TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> model,
			GlobalEntityWorkflow gew) {
		// The fields are assigned before the null check, but the constructor still throws, so no
		// instance ever has a null model or global workflow.
		this.gew = gew;
		this.graph = model;
		if (model == null || gew == null) {
			throw new IllegalArgumentException("Require Table Model");
		}
		// over steer the map creation
		bMap = new HashMap<BreakDown, BreakdownProcessor>(3);

		// initialize parameter Bindables Collection
		parameterBindables = new ArrayList<Bindable<DataSet>>(5);

		// parameter arc names
		parameterArcName = new HashSet<QName>();

		// create Table processor and set ref to workflow
		tableProcessor = new TableProcessorImpl(model.getTable(), this);

		// initialize and instantiate breakdown aspect map
		bAspectMap = new HashMap<BreakdownProcessor, Set<Aspect>>(3);
	}

	/**
	 * Return the Table Graph on which this class operates
	 * 
	 * @return Graph
	 */
	public TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> getGraph() {
		return graph;
	}

	public WHelper getWHelper() {
		return gew.getWHelper();
	}

	/**
	 * finalize the workflow
	 */
	public void finalizeWorkflow() {

		// clear all filter group processors
		fgMap.clear();

		// pass the collected aspects to their breakdown processors
		for (BreakdownProcessor bdp : bAspectMap.keySet()) {
			// Aspects are handed over only here, so breakdown processors see their aspect sets
			// only after the whole table has been traversed.
			bdp.setBreakdownAspects(bAspectMap.get(bdp));
		}

		// Runs after all table-parameter arcs, so local parameters take precedence: a global
		// bindable is added only when no local one has the same name.
		populateParameterBindables();

	}

	/**
	 * add the global parameter bindables whose names are not already defined
	 * locally
	 */
	private void populateParameterBindables() {
		for (Bindable<DataSet> bds : gew.getWHelper().getParameterBindables()) {
			boolean isFound = false;
			for (Bindable<DataSet> localBds : parameterBindables) {
				// Name equality uses equals, so a local parameter shadows a global one only when
				// the names are equal as objects.
				if (((Object) bds.getName()).equals(localBds.getName())) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				parameterBindables.add(bds);
			}
		}
	}

	// -------------------workflow methods to set flags etc

	/**
	 * returns the flag set by setInvalidate
	 */
	public boolean isValidToExecute() {
		// Returns the raw invalid flag: true means setInvalidate was called, despite the method
		// name.
		return invalid;
	}

	/**
	 * called by one of the Rule Model actions to mark this workflow as invalid
	 */
	public void setInvalidate() {
		invalid = true;
	}

	/**
	 * returns parameter bindables used by Table
	 * 
	 * @return
	 */
	public List<Bindable<DataSet>> getParameterBindables() {
		return parameterBindables;
	}

	// -----------------------workflow methods for from Table Model
	// Traversal..Order will be important here

	/**
	 * workflow called from Table Model Traversal between Breakdown Element and
	 * Table Element. Relationship to be of $table-breakdownArc type
	 * 
	 * @param arc
	 * @param source
	 * @param target
	 */
	public void setBreakDown(TableBreakdownArc arc, Table source,
			BreakDown target) {
		// create and store breakdowntable object..adding it to Table
		// processor needs order based add...so push adding for later
		BreakdownProcessor bt = new BreakdownProcessorImpl(target,
				arc.getAxis(), tableProcessor);
		bt.setOrder(arc.getOrderEquivalent());
		bMap.put(target, bt);
	}

	/**
	 * workflow called from Table Model Traversal. Relationship between Table
	 * Element and parameter Element. Relationship to be of $table-parameter
	 * type
	 * 
	 * @param arc
	 * @param parameter
	 * @throws LocalParameterNameClashError
	 */
	public void setLocalParameter(TableParameterArc arc, Parameter parameter)
			throws LocalParameterNameClashError {
		// resolve name and check nameClash..throw exception if found
		QName name = arc.getNameAttribute();
		// Set.add returns false for a name already seen, so a second table-parameter arc with the
		// same name fails the whole table.
		if (!parameterArcName.add(name)) {
			throw new LocalParameterNameClashError(
					"multiple table-parameter relationship does not have same value having @value");
		}
		// create and store bindable...send bindable of global parameter
		ParameterProcessor pp = gew.getParameterProcessor(parameter
				.getNameAttribute());
		parameterBindables.add(new LocalParameterImpl(name, pp));
	}

	/**
	 * workflow called from Table Model Traversal between Filter and Table
	 * Element. Relationship to be of $table-filter type
	 * 
	 * @param arc
	 * @param target
	 */
	public void setTableFilter(TableFilterArc arc, AbstractFilter target) {
		FilterProcessor<? extends AbstractFilter> fp = FilterProcessorFactory
				.getInstance(target, arc.getComplement());
		// Group filters are remembered so later variable-filter arcs can attach sub filters to
		// them.
		if (fp instanceof FilterGroupProcessor) {
			fgMap.put((AbstractFilterGroup) target,
					(FilterGroupProcessor<? extends AbstractFilter>) fp);
		}
		// The processor stored in fgMap, which receives the sub filters, is the one added to the
		// table.
		tableProcessor.addFilterProcessor(fp);
	}

	/**
	 * workflow called from Table Model Traversal between Definition node and
	 * Breakdown Element. Relationship to be of $breakdown-treeArc type
	 * 
	 * @param arc
	 * @param source
	 * @param target
	 */
	public void setDefinitionNode(BreakdownTreeArc arc, BreakDown source,
			DefinitionNode target) {
		// stack.clear() on Breakdown setting
		stack.clear();
		DefinitionNodeProcessor dnw = DefinitionNodeProcessorFactory
				.getInstance(target, bMap.get(source));
		// store order for deferred addition
		dnw.setOrder(arc.getOrderEquivalent());
		// Only rule and aspect nodes can be parents of subtree arcs, so other root kinds are not
		// pushed.
		if (target instanceof RuleNode || target instanceof AspectNode) {
			stack.push(dnw);
		}
		dnw.requiresVariableBinding(hasVariableDependency(dnw));
		// bMap.get(source) is null unless setBreakDown ran for this breakdown first, so the
		// table-breakdown arc must be traversed before its tree arcs.
		bMap.get(source).addDefinitionNodeProcessor(dnw);
		populateBreakdownAspects(source, target);
	}

	/**
	 * method used to fetch the breakdownAspect and cache it
	 * 
	 * @param breakDown
	 * @param definitionNode
	 * 
	 */
	private void populateBreakdownAspects(BreakDown breakDown,
			DefinitionNode definitionNode) {
		// Reuses the set already collected for this breakdown processor, so aspects from all nodes
		// of one breakdown accumulate in a single set. The EMPTY_SET start value is always
		// replaced before use.
		Set<Aspect> aspects = Collections.EMPTY_SET;
		if (bAspectMap.get(bMap.get(breakDown)) == null) {
			aspects = new HashSet<Aspect>();
		} else {
			aspects = bAspectMap.get(bMap.get(breakDown));
		}

		if (definitionNode instanceof RuleNode) {
			for (AbstractAspect aa : ((RuleNode) definitionNode).getAspects()) {
				// Dimension aspects are skipped. Non-generic aspects map to null through getAspect
				// and are still added, so the set can contain null.
				if (!(aa instanceof AbstractDimensionAspect))
					aspects.add(getAspect(aa));
			}

		} else if (definitionNode instanceof ConceptRelationshipNode) {
			aspects.add(Aspect.CONCEPT);
		} else if (definitionNode instanceof AspectNode) {
			aspects.add(getAspectByEnum(((AspectNode) definitionNode)
					.getAspectType()));
		}
		// Storing the set again is harmless when it is the existing instance. It is needed for the
		// first node of a breakdown, when the set was freshly created.
		this.bAspectMap.put(bMap.get(breakDown), aspects);
	}

	/**
	 * method returns the Aspect based on the enum
	 * 
	 * @param ae
	 * @return
	 */
	private Aspect getAspectByEnum(AspectTypeEnum ae) {
		if (ae == AspectTypeEnum.conceptAspect) {
			return Aspect.CONCEPT;
		} else if (ae == AspectTypeEnum.entityIdentifierAspect) {
			return Aspect.ENTITY_IDENTIFIER;
		} else if (ae == AspectTypeEnum.periodAspect) {
			return Aspect.PERIOD;
		} else if (ae == AspectTypeEnum.unitAspect) {
			return Aspect.UNIT;
		}
		return null;
	}

	/**
	 * returns the aspect from Abstract type
	 * 
	 * @param aa
	 * @return
	 */
	private Aspect getAspect(AbstractAspect aa) {
		if (aa instanceof GenericAspect) {
			return ((GenericAspect) aa).getAspect();
		}
		return null;
	}

	/**
	 * workflow called from Table Model Traversal between Definition node and
	 * Definition node Element. Relationship to be of $definitionNode-subtreeArc
	 * type
	 */
	public void setDefinitionNode(DefinitionNodeSubtreeArc arc,
			RuleNode source, DefinitionNode target, BreakDown breakdown) {
		// find the source node from stack top
		DefinitionNodeProcessor rnwS = null;
		// Walks down the stack until the source processor is on top, discarding finished siblings
		// and their subtrees. This relies on the traversal visiting a node's children before
		// moving on to a node elsewhere in the tree. If the source was never pushed, getFirst
		// throws NoSuchElementException once the stack is empty.
		while ((rnwS = stack.getFirst()).getDefinitionNode() != source) {
			stack.pop();
		}

		DefinitionNodeProcessor dnwT = DefinitionNodeProcessorFactory
				.getInstance(target, rnwS);
		dnwT.requiresVariableBinding(hasVariableDependency(dnwT));
		dnwT.setOrder(arc.getOrderEquivalent());
		// When a child needs variable binding, the parent is marked too, so the requirement
		// propagates one level upward. A child without dependency never clears a flag already set
		// on the parent.
		if (hasVariableDependency(dnwT)) {
			rnwS.requiresVariableBinding(hasVariableDependency(dnwT));
		}
		rnwS.addDefinitionNodeProcessor(dnwT);
		stack.push(dnwT);
		// The target's aspects are recorded for the breakdown, as in the aspect node overload
		// below.
		populateBreakdownAspects(breakdown, target);
	}

	/**
	 * workflow called from Table Model Traversal between Definition node and
	 * ASpect node Element. Relationship to be of $definitionNode-subtreeArc
	 * type
	 * 
	 * @param arc
	 * @param source
	 * @param target
	 */
	public void setDefinitionNode(DefinitionNodeSubtreeArc arc,
			AspectNode source, DefinitionNode target, BreakDown breakdown) {
		// find the source node from stack top
		DefinitionNodeProcessor rnwS = null;
		// Same stack search as the rule-node overload. The source aspect node must already be on
		// the stack, which setDefinitionNode for a breakdown tree arc pushes for AspectNode
		// targets.
		while ((rnwS = stack.getFirst()).getDefinitionNode() != source) {
			stack.pop();
		}
		DefinitionNodeProcessor dnwT = DefinitionNodeProcessorFactory
				.getInstance(target, rnwS);
		dnwT.requiresVariableBinding(hasVariableDependency(dnwT));
		dnwT.setOrder(arc.getOrderEquivalent());
		rnwS.addDefinitionNodeProcessor(dnwT);
		stack.push(dnwT);
		populateBreakdownAspects(breakdown, target);
	}

	/**
	 * workflow called from Table Model Traversal between FilterGroup and Filter
	 * . Relationship to be of $variable-filterArc type
	 * 
	 * @param arc
	 * @param source
	 * @param target
	 */
	public void setFilterGroupFilter(VariableFilterArc arc,
			BooleanFilter source, AbstractFilter target) {
		// Boolean filter shall be defined in xml before any of it's sub filter
		FilterProcessor<? extends AbstractFilter> fp = FilterProcessorFactory
				.getInstance(target, arc.getComplement());

		if (fp instanceof FilterGroupProcessor) {
			fgMap.put((AbstractFilterGroup) target,
					(FilterGroupProcessor<? extends AbstractFilter>) fp);
		}

		// A boolean filter that was not registered earlier as a table, aspect node or sub filter
		// gets no sub filters; the sub filter is dropped silently.
		FilterGroupProcessor<? extends AbstractFilter> fgp = fgMap.get(source);
		if (fgp != null) {
			fgp.addSubFilterProcessor(fp);
		}
	}

	/**
	 * workflow called from Table Model Traversal between AspectNode and Filter
	 * . Relationship to be of $aspectNode-filterArc type
	 * 
	 * @param arc
	 * @param source
	 * @param target
	 */
	public void setAspectNodeFilter(AspectNodeFilterArc arc,
			AspectNode source, AbstractFilter target) {
		FilterProcessor<? extends AbstractFilter> fp = FilterProcessorFactory
				.getInstance(target, arc.getComplement());
		if (fp instanceof FilterGroupProcessor) {
			fgMap.put((AbstractFilterGroup) target,
					(FilterGroupProcessor<? extends AbstractFilter>) fp);
		}
		// the filter is added only if the aspect node is at the stack top
		if (stack.peekFirst().getDefinitionNode() == source) {
			AspectNodeProcessor anp = (AspectNodeProcessor) stack.peekFirst();
			anp.addFilter(fp);
			// The binding flag is set when this filter has a dependency; a later filter without
			// dependency never clears a flag set by an earlier one.
			if (hasVariableDependency(target)) {
				anp.requiresVariableBinding(true);
			}

		}
	}

	// ----------------------------- methods for table processor

	/**
	 * returns all breakdown processors for table processor
	 * 
	 * @return Collection<BreakdownProcessor>
	 */
	public Collection<BreakdownProcessor> getBreakdownProcessors() {
		return bMap.values();
	}

	/**
	 * set label on rule node
	 * 
	 * @param arc
	 * @param source
	 * @param target
	 */
	public void setRuleNodeLabel(Arcs arc, RuleNode source, Label target) {
		// label is added only if the source node is at the stack top
		if (stack.getFirst().getDefinitionNode() == source) {
			((RuleNodeProcessor) stack.getFirst())
					.addLabel(new Labeled.LabelOrder(target, arc));
		}
	}

	public void setTableLabel(Arcs arc, Table source, Label target) {
		tableProcessor.addLabel(new Labeled.LabelOrder(target, arc));
	}

	public void setBreakdownLabel(Arcs arc, BreakDown source, Label target) {

	}

	/**
	 * return the TableProcess created for Rule Model
	 * 
	 * @return TableProcessor
	 */
	public TableProcessor getTableProcessor() {
		return tableProcessor;
	}

	/**
	 * return the Rule object associated with this table workflow
	 * 
	 * @return
	 */
	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	// ----------------------------------------protected/private method
	/**
	 * called to check if definition node or entity filter has variable
	 * dependency
	 * 
	 * @param o
	 * @return
	 */
	private boolean hasVariableDependency(Object o) {
		if (o instanceof RuleNodeProcessor) {
			RuleNode dn = ((RuleNodeProcessor) o).getDefinitionNode();
			for (AbstractAspect aa : dn.getAspects()) {
				// A node needs variable binding when any of its aspects reports dependency data.
				// This is resolved with the namespace prefixes of the node's own linkbase group.
				if (aa.getDepedancyData(this.getNSMap(dn)).length != 0) {
					return true;
				}
			}
		} else if (o instanceof RelationshipNodeProcessor) {
			if (((RelationshipNode) ((RelationshipNodeProcessor) o)
					.getDefinitionNode()).getDepedancyData(
					this.getNSMap(((RelationshipNodeProcessor) o)
							.getDefinitionNode())).length != 0) {
				return true;
			}
		} else if (o instanceof AbstractFilter && o instanceof DependancyContainer) {
			if (((DependancyContainer) o).getDepedancyData(
					this.getNSMap((AbstractFilter) o)).length != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Caches the prefix-to-URI map per linkbase group identifier, so each group's namespaces are
	 * fetched from the XBRL API once per workflow. If a prefix repeats, the last one in the list
	 * wins.
	 */
	protected Map<String, String> getNSMap(XBRLEntity entity) {
		Map<String, String> nsMap = linkbaseNSMap.get(entity
				.getGroupIdentifier());
		if (nsMap == null) {
			List<Namespace> nsList = gew.getWHelper().getXBRLApi()
					.getLinkbaseNamespaces(entity.getGroupIdentifier());
			nsMap = new HashMap<String, String>(nsList.size());
			for (Namespace ns : nsList) {
				nsMap.put(ns.getPrefix(), ns.getUri());
			}
			linkbaseNSMap.put(entity.getGroupIdentifier(), nsMap);
		}

		return nsMap;
	}
}
