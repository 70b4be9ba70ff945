package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilterEnum;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Boolean filter process has sub filters as container. Collect the sub filter
 * output based on the filter type. AND operator - apply the filters one by
 * one, each on the output of the previous one. OR operator - collect the
 * output of each filter for the input and merge it together.
 *
 *
 * @param <T>
 */
public class BooleanFP<T extends BooleanFilter> extends AbstractFilterGroupProcessor<BooleanFilter> {

    /**
     * Each child's output is merged for orFilter; for any other type the children run in a chain,
     * each on the previous output.
     */
    private Logger LOGGER = LogManager.getLogger(BooleanFP.class);

    public BooleanFP(BooleanFilter filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
    }

    public BooleanFP(BooleanFilter filter, boolean isComplement) {
        super(filter, isComplement);
    }

    @Override
    public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        DataSet out = null;
        // With no children the result is empty even when complemented, not the whole input.
        if (subFilters.isEmpty()) {
            out = whelper.getConnection().emptySet();
        } else {
            if (filter.getBooleanFilterType() == BooleanFilterEnum.orFilter) {
                out = whelper.getConnection().emptySet();
            } else {
                out = inputFactSet;
            }

            for (FilterProcessor<? extends AbstractFilter> fp : subFilters) {
                if (filter.getBooleanFilterType() == BooleanFilterEnum.orFilter) {
                    // Each OR branch gets the original input, not the running result.
                    DataSet temp = fp.process(whelper, inputFactSet, variableBindables);
                    out = whelper.getConnection().merge(out, temp);
                } else {
                    out = fp.process(whelper, out, variableBindables);
                }
            }
            if (isComplement()) {
                // The complement is taken against the original input, not the reduced set.
                out = whelper.getConnection().minus(inputFactSet, out);
            }

        }

        return out;
    }

    @Override
    public AspectModelEnum aspectModelProcess() {
        return AspectModelEnum.ALL;
    }




}
