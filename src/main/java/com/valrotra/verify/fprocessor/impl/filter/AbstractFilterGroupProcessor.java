/*
 * Base for filter processors that hold an ordered list of sub-filter processors. BooleanFP, for
 * example, runs them in the order they were added.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.verify.fprocessor.filter.FilterGroupProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilterGroupProcessor< T extends AbstractFilter> extends AbstractFilterProcessor<T> implements FilterGroupProcessor<T> {

    /**
     * The list is created in the constructor with a starting capacity of two. The getter hands out
     * this same list, so changes made through it are seen by later processing.
     */
    protected List<FilterProcessor<? extends AbstractFilter>> subFilters = null;

    public AbstractFilterGroupProcessor(T filter, boolean isCover, boolean isComplement) {
        super(filter, isCover, isComplement);
        subFilters = new ArrayList<>(2);

    }

    /**
     * Delegates with isCover false.
     */
    public AbstractFilterGroupProcessor(T filter, boolean isComplement) {
        this(filter, false, isComplement);
    }

    @Override
    public List<FilterProcessor<? extends AbstractFilter>> getSubFilterProcessor() {
        return subFilters;
    }

    @Override
    public void addSubFilterProcessor(FilterProcessor<? extends AbstractFilter> filterProcessor) {
        subFilters.add(filterProcessor);
    }

}
