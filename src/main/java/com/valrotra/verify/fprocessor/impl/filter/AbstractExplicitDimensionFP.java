/*
 * Base for explicit dimension filter processors. It fixes the aspect model to dimensional and the
 * filtered aspect to dimension, leaving the actual filtering to subclasses through doProcessing.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.verify.fprocessor.AspectContainer;

public abstract class AbstractExplicitDimensionFP<T extends ExplicitDimensionFilter> extends AbstractFilterProcessor<ExplicitDimensionFilter> implements AspectContainer {

    /**
     * Without a cover flag, the base constructor leaves isCover false.
     */
    public AbstractExplicitDimensionFP(ExplicitDimensionFilter filter, boolean isComplement) {
        super(filter,isComplement);

    }

    public AbstractExplicitDimensionFP(ExplicitDimensionFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.DIMENSIONAL;
    }

    /**
     * @return the dimension aspect
     */
    @Override
    public Aspect getAspect() {
        return Aspect.DIMENSION;
    }

}
