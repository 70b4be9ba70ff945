/*
 * Shared base for filter processors: it holds the filter with its complement, cover and binding
 * flags, and runs queries for subclasses. process is the entry point; it creates a fresh
 * XExecutionI from the helper, variable bindings and filter, then calls the subclass's
 * doProcessing. The execute calls inside doProcessing go through that executor. execute can only
 * be used once process has started, because the executor field is null until then.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.XExecutioner;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.impl.XExecutionI;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

/**
 *
 * @param <T>
 */
public abstract class AbstractFilterProcessor<T extends AbstractFilter> implements FilterProcessor<T> {

    private boolean isComplement = false;
    private boolean isCover = false;
    /**
     * Only stored and reported through hasVariableBindings; nothing in this class reads it to
     * change processing.
     */
    private boolean requiresBinding = false;

    protected T filter = null;

    /**
     * Null until the first process call and replaced on every later one.
     */
    private XExecutioner xe = null;

    /**
     *
     * @param filter
     * @param isCover
     * @param isComplement
     */
    public AbstractFilterProcessor(T filter, boolean isCover, boolean isComplement) {
        this.isComplement = isComplement;
        this.isCover = isCover;
        this.filter = filter;

    }

    /**
     * The two-argument form treats the filter as not covering.
     */
    public AbstractFilterProcessor(T filter, boolean isComplement) {
        this(filter, false, isComplement);

    }

    /**
     * @return the isComplement
     */
    @Override
    public boolean isComplement() {
        return isComplement;
    }

    /**
     * @param isComplement the isComplement to set
     */
    @Override
    public void setComplement(boolean isComplement) {
        this.isComplement = isComplement;
    }

    /**
     * @return the isCover
     */
    @Override
    public boolean isCover() {
        return isCover;
    }

    /**
     * @param isCover the isCover to set
     */
    @Override
    public void setCover(boolean isCover) {
        this.isCover = isCover;
    }

    /**
     * @return the filter
     */
    @Override
    public T getFilter() {
        return filter;
    }

    @Override
    public boolean hasVariableBindings() {
        return requiresBinding;
    }

    @Override
    public void requiresVariableBinding(boolean requiresBinding) {
        this.requiresBinding = requiresBinding;
    }

    @Override
    public final DataSet process(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables) throws FXQException {
        // The executor is rebuilt per call, so queries inside doProcessing see this call's helper
        // and variable bindings.
        xe = new XExecutionI(whelper, variableBindables,filter);
        return doProcessing(whelper, inputFactSet,variableBindables);
    }

    public final DataSet execute(String queryBody, DataSet referenceDataSet, List<Namespace> namespaces, Bindable<?>... otherBindables) throws FXQException {
        try {
            // Every query is preceded by prepareToExecute with an empty namespace list, while the
            // caller's namespaces go to execute itself.
            xe.prepareToExecute( Collections.<Namespace>emptyList());
            return xe.execute(queryBody,referenceDataSet,namespaces, otherBindables);
        } catch (XQException exp) {
            // Query failures are wrapped together with the filter and the concrete processor
            // class, so the exception identifies which filter failed.
            throw new FXQException(exp,filter,getClass());
        }
    }

    public final DataSet execute(String queryBody, DataSet referenceDataSet, List<Namespace> namespaces) throws FXQException {
        // Convenience form that runs with an empty bindable array.
        return execute(queryBody,referenceDataSet,namespaces, new Bindable[]{});
    }
    /**
     * Implemented by the processors of the concrete filters.
     *
     * @param inputFactSet
     * @return
     */
     public abstract DataSet doProcessing(WHelper whelper, DataSet inputFactSet,List<Bindable<DataSet>> variableBindables) throws FXQException ;

}
