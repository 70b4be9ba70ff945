package com.valrotra.verify.tprocessor.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.ConstraintStamp;

/**
 * The Interface Constraint.
 */
public interface Constraint extends ConstraintStamp
{
    /**
     * Gets the tag.
     *
     * @return the tag
     */
    String getTag();
    /**
     * Sets the tag.
     *
     * @param label the new tag
     */
    void setTag(String label);

    /**
     * Sets the aspect.
     *
     * @param aspect the new aspect
     */
    void setAspect(Aspect aspect);

    /**
     * Sets the dimension.
     *
     * @param dimension the new dimension
     */
    void setDimension(QName dimension);

    /**
     * Gets the value.
     *
     * @return the value
     */
    Object getValue();
    /**
     * Sets the value.
     *
     * @param value the new value
     */
    void setValue(Object value);


    /**
     * Checks if is dimension default.
     *
     * @return true, if is dimension default
     */
    boolean isDimensionDefault();
    /**
     * Sets the dimension default.
     */
    void setDimensionDefault();

    /**
     * Checks if is typed dimensional.
     *
     * @return the typed dimension
     */
    boolean isTypedDimensional();
    /**
     * Sets the typed dimension.
     *
     * @param flag the new typed dimension
     */
    void setTypedDimension(boolean flag);
    
    /**
     * Checks if this constraint stands for the unreported value.
     *
     * @return true, if the unreported value is included
     */
    boolean isIncludeUnreportedValue();
}
