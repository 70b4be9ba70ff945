/*
 * Holds one breakdown of a table axis and drives its definition node processors. Processors are
 * registered through addDefinitionNodeProcessor. doProcessing then hands each of them, in
 * registration order, the same newly created ConstraintSetTree to fill, and
 * getConstraintSetContainer returns that tree afterwards. Breakdowns compare by axis first and
 * then by an order value set from outside. The parent-child order is fixed at construction.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakDown;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.BreakdownProcessor;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.DefinitionNodeProcessor;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * Implementation for BreakdownProcessor interface.
 * 
 */
public class BreakdownProcessorImpl extends AbstractTProcessor implements BreakdownProcessor {

    private final Axis axis;

    private final BreakDown breakdown;

    /**
     * Sort key within one axis; 0.0 until setOrder is called.
     */
    private double order;

    /**
     * Returned as is by getLeaves; nothing in this class adds to it.
     */
    private Set<DefinitionNodeProcessor<? extends DefinitionNode>> leaves = null;

    /**
     * Processors run by doProcessing, in the order they were added.
     */
    private List<DefinitionNodeProcessor> dnps = null;

    /**
     * Null until doProcessing runs; each run replaces it with a fresh tree.
     */
    private ConstraintSetContainer csc = null;

    private Set<Aspect> breakdownAspects = null;
    
    /**
     * Not set by the constructor, whose parent argument only supplies the workflow and the
     * fallback parent-child order; stays null until setParent is called.
     */
    private Ancestor parent =null;
    
    private final ParentChildOrderEnum pcoe;

    /**
     * Constructor.
     * 
     * @param breakdown
     */
    public BreakdownProcessorImpl(BreakDown breakdown, Axis axis, Ancestor parent) {
        super(breakdown, parent.getWorkflow());
        this.breakdown = breakdown;
        this.axis = axis;
        leaves = new HashSet<DefinitionNodeProcessor<? extends DefinitionNode>>(5);
        dnps = new ArrayList<DefinitionNodeProcessor>(3);
        //The breakdown's own Parent Child Order overrides the one of the parent.
        pcoe = breakdown.getParentChildOrder() == null ? parent.getParentChildOrder() : breakdown.getParentChildOrder();
    }

    @Override
    public double getOrder() {
        return order;
    }

    @Override
    public Set<DefinitionNodeProcessor<? extends DefinitionNode>> getLeaves() {
        return leaves;
    }

    @Override
    public Axis getAxis() {
        return axis;
    }

    @Override
    public BreakDown getBreakdown() {
        return breakdown;
    }

    @Override
    public void addDefinitionNodeProcessor(DefinitionNodeProcessor<? extends DefinitionNode> dnp) {
        dnps.add(dnp);
    }

    @Override
    public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        // Creates a ConstraintSetTree for the axis, which every definition node processor then fills.
        csc = new ConstraintSetTree(axis);
        for (DefinitionNodeProcessor<? extends DefinitionNode> dnp : dnps) {
            dnp.process(csc, inputDataSet, variableBindables);
        }
    }

    @Override
    public ConstraintSetContainer getConstraintSetContainer() {
        return csc;
    }

    @Override
    public int compareTo(BreakdownProcessor o) {
        // Breakdowns on different axes are ordered by the axis comparison, so order values matter
        // only within one axis. The axes are compared by reference here.
        if (getAxis() != o.getAxis()) {
            return getAxis().compareTo(o.getAxis());
        }
        // Example: on the same axis, orders 1.0 and 2.5 give -1 for the first against the second,
        // and equal orders give 0.
        if (getOrder() == o.getOrder()) {
            return 0;
        }
        return getOrder() > o.getOrder() ? 1 : -1;
    }

    @Override
    public Set<Aspect> getBreakdownAspect() {
        return breakdownAspects;
    }

    @Override
    public void setBreakdownAspects(Set<Aspect> aspects) {
        breakdownAspects = aspects;
    }

    @Override
    public void setParent(Ancestor ancestor) {
       this.parent = ancestor;
    }

    @Override
    public Ancestor getParent() {
        return parent;
    }

    @Override
    public void addLabel(Labeled.LabelOrder lo) {
    }

    @Override
    public List<Labeled.LabelOrder> getLabels() {
        return null;
    }

    @Override
    public void setOrder(double order) {
        this.order=order;
    }

    @Override
    public ParentChildOrderEnum getParentChildOrder() {
        return pcoe;
    }

}
