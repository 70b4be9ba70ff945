/*
 * Base processor for one node in a table definition tree, fixed to its node and parent for its
 * whole life. At construction it resolves the node's tag selector and parent-child order, using
 * the parent's values when the node leaves them unset. process is final: it runs the inherited
 * workflow step with the helper, then hands over to the subclass's three-argument doProcessing.
 * The two-argument doProcessing hook is final and empty, so all node-specific work goes in the
 * three-argument form. Equality and hashing follow the wrapped node, and processors sort by a
 * numeric order assigned through setOrder.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.ClosedDefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNode;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.DefinitionNodeProcessor;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

/**
 * @see com.valrotra.verify.tprocessor.DefinitionNodeProcessor
 */
public abstract class AbstractDefinitionNodeProcessor<T extends DefinitionNode> extends AbstractTProcessor implements DefinitionNodeProcessor<T> {

    /**
     * The wrapped node; equals compares it by reference and hashCode delegates to it.
     */
    protected final T dn;
    protected final Ancestor parent;
    /**
     * Used only by getOrder and compareTo; it stays 0.0 until setOrder is called.
     */
    private double order;
    protected final ParentChildOrderEnum pcoe;
    protected final String tagSelector;

    /**
     * A null parent fails at once, because parent.getWorkflow() runs in the super call.
     * this.parent must be assigned before the two populate calls, because both of them reach the
     * parent through getParent().
     */
    public AbstractDefinitionNodeProcessor(T definitionNode, Ancestor parent) {
        super(definitionNode, parent.getWorkflow());
        this.dn = definitionNode;
        this.parent = parent;
        this.pcoe = populateParentChildOrder();
        this.tagSelector = populateTagSelector();
    }

    /**
     * Takes the parent's value only when the node has no selector and the parent is itself a
     * definition node processor; otherwise the result may be null. The parent resolved its own
     * value when it was constructed, so a selector set high in the tree reaches every descendant
     * that does not set its own.
     */
    private String populateTagSelector() {
        String temp = dn.getTagSelector();
        if (temp == null) {//inherit from parent
            DefinitionNodeProcessor<?> parentDNP = getParentDefinitionNode();
            if (parentDNP != null) {
                temp = parentDNP.getTagSelector();
            }
        }
        return temp;
    }

    /**
     * Only closed nodes can carry their own order; every other node kind always takes the parent's
     * value, so getParent() must be non-null here.
     */
    private ParentChildOrderEnum populateParentChildOrder() {
        //definition node parent child order
        ParentChildOrderEnum temp = null;
        if (dn instanceof ClosedDefinitionNode) {
            ClosedDefinitionNode cdn = (ClosedDefinitionNode) dn;
            temp = cdn.getParentChildOrder();
        }
        if (temp == null) {//inherit 
            temp = getParent().getParentChildOrder();
        }
        return temp;
    }

    @Override
    public boolean isMerged() {
        return false;
    }

    @Override
    public boolean isAbstract() {
        return false;
    }

    @Override
    public String getTagSelector() {
        return this.tagSelector;
    }

    @Override
    public ParentChildOrderEnum getParentChildOrder() {
        return this.pcoe;
    }

    @Override
    public void setOrder(double order) {
        this.order = order;
    }

    /**
     * The workflow step runs before doProcessing, so subclass work sees whatever that step has
     * produced.
     */
    @Override
    public final void process(ConstraintSetContainer csc, DataSet referenceDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        process(getWHelper(), referenceDataSet, variableBindables);
        doProcessing(csc, referenceDataSet, variableBindables);
    }

    public abstract void doProcessing(ConstraintSetContainer csc, DataSet referenceDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException;

    /**
     * Final and empty, so this hook cannot be overridden to do work outside the
     * constraint-set-aware overload.
     */
    @Override
    public final void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        //left intentionally empty
    }

    /**
     * Returns null when the parent is an Ancestor that is not a definition node processor, for
     * example the root of the tree.
     */
    private DefinitionNodeProcessor<? extends DefinitionNode> getParentDefinitionNode() {
        Ancestor ta = getParent();
        return (ta != null && (ta instanceof DefinitionNodeProcessor)) ? (DefinitionNodeProcessor) ta : null;
    }

    /**
     * A null result means there is no parent set; AspectNodeProcessorImpl passes that null
     * straight to inherit and relate.
     */
    protected ConstraintSet getParentConstraintSet() {
        DefinitionNodeProcessor<? extends DefinitionNode> pdnp = getParentDefinitionNode();
        return (pdnp != null) ? pdnp.getConstraintSet() : null;
    }

    @Override
    public int hashCode() {
        return dn.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class must match, so two processors of different subclasses that wrap the same
        // node are not equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AbstractDefinitionNodeProcessor other = (AbstractDefinitionNodeProcessor) obj;
        if (this.dn == null) {
            if (other.dn != null) {
                return false;
            }
        } else {
            if (this.dn != other.dn) {
                return false;
            }
        }
        return true;
    }

    @Override
    public double getOrder() {
        return order;
    }

    @Override
    public int compareTo(DefinitionNodeProcessor<T> o) {
        return Double.compare(this.getOrder(), o.getOrder());
    }

    @Override
    public void setParent(Ancestor ancestor) {
        // parent is final, so any reassignment always throws.
        throw new IllegalAccessError("Ancestor cannot be re-assigned");
    }

    @Override
    public Ancestor getParent() {
        return parent;
    }

        /**
         * comparing two aspects of which is higher in the order
         * @param oa1 - first aspect
         * @param oa2 - second aspect to compare
         * @return the higher aspect in the order
         */
    protected Aspect compare(Aspect oa1, Aspect oa2) {
        // The ranking is CONCEPT, then DIMENSION, PERIOD, UNIT, SEGMENT, SCENARIO; when neither
        // aspect is in that list, oa1 wins. If one argument is null the other is returned, and two
        // nulls give null. Example: compare(UNIT, PERIOD) passes the CONCEPT and DIMENSION checks,
        // then oa2 == PERIOD, so the result is PERIOD.
        if (oa1 == oa2 || oa2 == null) {
            return oa1;
        } else if (oa1 == null) {
            return oa2;
        }
        if (oa1 == Aspect.CONCEPT) {
            return oa1;
        } else if (oa2 == Aspect.CONCEPT) {
            return oa2;
        }
        if (oa1 == Aspect.DIMENSION) {
            return oa1;
        } else if (oa2 == Aspect.DIMENSION) {
            return oa2;
        }
        if (oa1 == Aspect.PERIOD) {
            return oa1;
        } else if (oa2 == Aspect.PERIOD) {
            return oa2;
        }
        if (oa1 == Aspect.UNIT) {
            return oa1;
        } else if (oa2 == Aspect.UNIT) {
            return oa2;
        }
        if (oa1 == Aspect.SEGMENT) {
            return oa1;
        } else if (oa2 == Aspect.SEGMENT) {
            return oa2;
        }
        if (oa1 == Aspect.SCENARIO) {
            return oa1;
        } else if (oa2 == Aspect.SCENARIO) {
            return oa2;
        }
        return oa1;
    }
}
