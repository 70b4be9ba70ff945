/*
 * Base for match filter processors, built the same way as AbstractFilterProcessor but typed to
 * MatchFilter, with aspectModelProcess left to subclasses. process creates a new XExecutionI from
 * the helper, variable bindings and filter, then runs the subclass's doProcessing. execute runs
 * queries through that executor and wraps query failures in FXQException. Because the executor is
 * only created in process, execute can only be called once process has started.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.jCComponents.xprocessor.util.XQException;
import com.valrotra.verify.fprocessor.XExecutioner;
import com.valrotra.verify.fprocessor.filter.MatchFilterProcessor;
import com.valrotra.verify.fprocessor.impl.XExecutionI;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

public abstract class AbstractMatchFilterProcessor implements MatchFilterProcessor {

    private boolean             isComplement        = false;
    private boolean             isCover             = false;
    /**
     * Only stored and returned by hasVariableBindings.
     */
    private boolean             requiresBinding     = false;

    protected      MatchFilter  filter     = null;
   
    /**
     * Null until the first process call and replaced on each later one.
     */
    private XExecutioner xe         = null;

    /**
     *
     * @param filter
     * @param isCover
     * @param isComplement
     */
    public AbstractMatchFilterProcessor(MatchFilter filter,boolean isCover,boolean isComplement) {
        this.isComplement = isComplement;
        this.isCover      = isCover;
        this.filter       = filter;

    }

    /**
     * Delegates with isCover false.
     */
    public AbstractMatchFilterProcessor(MatchFilter filter, boolean isComplement) {
        this(filter, false, isComplement);

    }

    /**
     * @return the isComplement
     */
    @Override
    public  boolean isComplement() {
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
    public  boolean isCover() {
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
    public MatchFilter getFilter() {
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
    public final DataSet process(WHelper whelper, DataSet inputFactSet,
            List<Bindable<DataSet>> variableBindables) throws FXQException {
        // A fresh executor per call carries this call's helper and variable bindings into the
        // queries doProcessing runs.
        xe = new XExecutionI(whelper, variableBindables, filter);
        return doProcessing(whelper, inputFactSet, variableBindables);
    }

    public final DataSet execute(String queryBody, DataSet referenceDataSet, List<Namespace> namespaces, Bindable<?>... otherBindables) throws FXQException {
        try {
            // Preparation always uses an empty namespace list; the caller's namespaces are passed
            // to execute instead.
            xe.prepareToExecute( Collections.<Namespace>emptyList());
            return xe.execute(queryBody,referenceDataSet,namespaces, otherBindables);
        } catch (XQException exp) {
            // The wrapped exception carries the match filter and the concrete processor class.
            throw new FXQException(exp,filter,getClass());
        }
    }

    public final DataSet execute(String queryBody, DataSet referenceDataSet, List<Namespace> namespaces) throws FXQException {
        // Runs with an empty bindable array.
        return execute(queryBody,referenceDataSet,namespaces, new Bindable[]{});
    }
    /**
     * Implemented by the processors of the concrete filters.
     *
     * @param inputFactSet
     * @return
     */
     public abstract DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
            List<Bindable<DataSet>> variableBindables) throws FXQException ;

    /**
     * Redeclared abstract so that each concrete match processor must state its own aspect model.
     */
    @Override
    public abstract AspectModelEnum aspectModelProcess();
    
}
