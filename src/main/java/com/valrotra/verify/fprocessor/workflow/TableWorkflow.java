/*
 * Collects a table definition one relationship at a time: each setter takes the arc that links a
 * parent to a child, such as a breakdown, local parameter, filter, definition node or label,
 * together with the objects it joins. The reader side then exposes what was collected as breakdown
 * processors, a table processor and the rule. From Workflow it also inherits finalizeWorkflow and
 * setInvalidate, and from WorkflowReader isValidToExecute, the helper, the parameter bindables and
 * the graph.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNodeFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakDown;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakdownTreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNodeSubtreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.Table;
import com.valrotra.jCComponents.xbrldm.tbldm.TableBreakdownArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableParameterArc;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.LocalParameterNameClashError;
import com.valrotra.verify.utils.RelationshipNodeFormulaAxisGenerationError;

/**
 * Keeps the workflow to process tables, their breakdowns, nodes, filters and labels.
 *
 */
public interface TableWorkflow extends TableWorkflowReader, Workflow {



    /**
     * Joins a breakdown to its table through the table-breakdown arc.
     */
    public void setBreakDown(TableBreakdownArc tableBreakdownArc, Table table, BreakDown tableBreakdown);
    /**
     * Declares LocalParameterNameClashError, so a caller adding parameters must handle a rejected
     * name.
     */
    public void setLocalParameter(TableParameterArc tableParameterArc, Parameter parameter) throws LocalParameterNameClashError;
    public void setTableFilter(TableFilterArc tableFilterArc, AbstractFilter absFilter);
    /**
     * Root form: attaches a definition node directly under a breakdown through a breakdown-tree
     * arc.
     */
    public void setDefinitionNode(BreakdownTreeArc breakdownTreeArc, BreakDown breakDown, DefinitionNode definitionNode) throws RelationshipNodeFormulaAxisGenerationError;
    /**
     * Subtree form for a rule node parent; the breakdown is passed along with it.
     */
    public void setDefinitionNode(DefinitionNodeSubtreeArc definitionNodeSubtreeArc,RuleNode ruleNode, DefinitionNode definitionNode, BreakDown breakDown) throws RelationshipNodeFormulaAxisGenerationError;
    /**
     * Same subtree form for an aspect node parent; all three overloads declare
     * RelationshipNodeFormulaAxisGenerationError.
     */
    public void setDefinitionNode(DefinitionNodeSubtreeArc definitionNodeSubtreeArc,AspectNode aspectNode, DefinitionNode definitionNode, BreakDown breakDown) throws RelationshipNodeFormulaAxisGenerationError;
    /**
     * Places a filter under a boolean filter, which groups other filters.
     */
    public void setFilterGroupFilter(VariableFilterArc variableFilterArc,BooleanFilter boolFilter, AbstractFilter AbstractFilter);
    /**
     * Attaches a filter to an aspect node through its own arc type.
     */
    public void setAspectNodeFilter(AspectNodeFilterArc aspectNodeFilterArc,AspectNode aspectNode, AbstractFilter AbstractFilter);
    /**
     * All three label setters take the generic Arcs type, and each names that parameter
     * tableLabelArc.
     */
    public void setTableLabel(Arcs tableLabelArc,Table table, Label label);
    public void setRuleNodeLabel(Arcs tableLabelArc,RuleNode ruleNode, Label label);
    public void setBreakdownLabel(Arcs tableLabelArc,BreakDown breakDown, Label label);
    /**
     * Stores the rule that getRule in TableWorkflowReader returns.
     */
    public void setRule(Rule rule);

}
