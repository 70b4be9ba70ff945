/*
 * Pass-through processor for aspect cover filters: doProcessing returns the input fact set
 * unchanged. The filter acts only through its cover flag and the ALL aspect model it reports.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.AspectCoverFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

/**
 * Pass thru filter processor, it returns the same set it receives.
 *
 * @param <T>
 *
 */
public class AspectCoverFP<T extends AspectCoverFilter> extends AbstractFilterProcessor<AspectCoverFilter> implements AspectCoverFilterProcessor<AspectCoverFilter> {

    public AspectCoverFP(AspectCoverFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);

    }

    /**
     * Unlike the base class, the two-argument form marks the processor as covering.
     */
    public AspectCoverFP(AspectCoverFilter filter, boolean isComplement) {
        this(filter, true, isComplement);
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }

    @Override
    public DataSet doProcessing(WHelper whelper,DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        // Returns the same instance it received, not a copy.
        return inputFactSet;
    }

}
