package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.verify.tprocessor.NODE_TYPE;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The Interface HeaderCell.
 */
public interface HeaderCell
{
    /** The Constant ROLL_UP. */
    HeaderCell ROLL_UP = new HeaderCell()
    {
        // Shared placeholder cell, so every setter is a no-op and state can never be stored on
        // this instance.
        public void setSpan(int span)
        {
        }
        public void setRollup(boolean rollUp)
        {
        }
        public void setLabel(LayoutLabel label)
        {
        }
        public void setLabel(List<LayoutLabel> labels)
        {
        }
        public void setConstraint(Collection<Constraint> constraints)
        {
        }


        // A span of 1 keeps the placeholder to exactly one slot when spans are summed or laid out.
        public int getSpan()
        {
            return 1;
        }
        // Always true, so callers can tell this placeholder apart from ordinary header cells.
        public boolean getRollup()
        {
            return true;
        }
        // Empty immutable collections rather than null, so callers can iterate without a null
        // check.
        public List<LayoutLabel> getLabel()
        {
            return Collections.emptyList();
        }
        public Collection<Constraint> getConstraint()
        {
            return Collections.emptySet();
        }
        // Tag selector, parent-child order and node type are null here, so callers reading them
        // must handle null.
        public String getTagSelector()
        {
            return null;
        }
        public void setTagSelector(String tag)
        {

        }

        public ParentChildOrderEnum getParentChildOrder()
        {
            return null;
        }

        public void setParentChildOrder(ParentChildOrderEnum flag)
        {
        }

        // Never abstract, whatever is passed to the setter below.
        public boolean isAbstract()
        {
            return false;
        }
        public void setAbstract(boolean flag)
        {
        }
        public NODE_TYPE getNodeType()
        {
            return null;
        }
        public void setNodeType(NODE_TYPE nodeType)
        {

        }
    };
    
    /**
     * Gets the span.
     *
     * @return the span
     */
    int getSpan();

    /**
     * Sets the span.
     *
     * @param span the new span
     */
    void setSpan(int span);
    
    /**
     * Gets the rollup.
     *
     * @return the rollup
     */
    boolean getRollup();
    /**
     * Sets the rollup.
     *
     * @param rollUp the new rollup
     */
    void setRollup(boolean rollUp);

    /**
     * Gets the label.
     *
     * @return the label
     */
    List<LayoutLabel> getLabel();

    /**
     * Sets the label.
     *
     * @param labels the new label
     */
    void setLabel(List<LayoutLabel> labels);
    /**
     * Sets the label.
     *
     * @param label the new label
     */
    void setLabel(LayoutLabel label);

    /**
     * Gets the constraint.
     *
     * @return the constraint
     */
    Collection<Constraint> getConstraint();
    /**
     * Sets the constraint.
     *
     * @param constraints the new constraint
     */
    void setConstraint(Collection<Constraint> constraints);

    /**
     * Gets the tag selector.
     *
     * @return the tag selector
     */
    String getTagSelector();
    /**
     * Sets the tag slector.
     *
     * @param tag the new tag slector
     */
    void setTagSelector(String tag);

    /**
     * Gets the parent child order.
     *
     * @return the parent child order
     */
    ParentChildOrderEnum getParentChildOrder();
    /**
     * Sets the parent child order.
     *
     * @param flag the new parent child order
     */
    void setParentChildOrder(ParentChildOrderEnum flag);

    /**
     * Checks if is abstract.
     *
     * @return true, if is abstract
     */
    boolean isAbstract();
    /**
     * Sets the abstract.
     *
     * @param flag the new abstract
     */
    void setAbstract(boolean flag);

    /**
     * Gets the node type.
     *
     * @return the node type
     */
    NODE_TYPE getNodeType();
    
    /**
     * Sets the node type.
     *
     * @param type the new node type
     */
    void setNodeType(NODE_TYPE type);
}
