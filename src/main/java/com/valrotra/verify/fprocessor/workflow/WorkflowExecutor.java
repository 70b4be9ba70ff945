/*
 * Runs one variable set against datasets in stages. Each stage method takes its own processor and
 * a dataset and returns a boolean: general variables, fact variables, variable-set filters and the
 * precondition. executeExpression evaluates the set through a processor typed to the same T.
 * doDependencyFitering returns a dataset instead, and implicit filters are prepared per fact
 * variable processor. Results are read through getSummary, and cease stops the executor.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.FVProcessor;
import com.valrotra.verify.fprocessor.GVProcessor;
import com.valrotra.verify.fprocessor.PreconditionProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.VariableSetFilterProcessor;
import com.valrotra.verify.fprocessor.VariableSetProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.result.Summary;
import com.valrotra.verify.utils.FXQException;

import java.util.List;
import java.util.Set;

/**
 * This interface processes the workflow by accepting a dataset and returning a
 * true or false value.
 *
 *
 */
public interface WorkflowExecutor<T extends AbstractVariableSet> {

    public boolean commence() throws FXQException;

    public boolean processGeneralVariables(GVProcessor gvProcessor, DataSet dataSet) throws FXQException;

    public boolean processFactVariables(FVProcessor fvProcessor, DataSet dataSet) throws FXQException;

    public boolean processVariableSetFilters(VariableSetFilterProcessor variableSetFilterProcessor, DataSet dataSet) throws FXQException;

    /**
     * If no fact variable filtering is done, then simply returns the DataSet
     * passed in
     *
     * @param fvProcessor
     * @param dataSet
     * @return
     * @throws com.valrotra.verify.utils.FXQException
     */
    public DataSet doDependencyFitering(FVProcessor fvProcessor, DataSet dataSet) throws FXQException;

    public boolean processPreCondition(PreconditionProcessor preconditionProcessor, DataSet dataSet) throws FXQException;

    /**
     * Takes the processor typed to T, matching VariableSetWorkflow.getVariableSetProcessor for the
     * same variable-set type.
     */
    public boolean executeExpression(VariableSetProcessor<T> variableSetProcessor) throws FXQException;

    /**
     * Each executor reports a numeric id.
     */
    public long getExecutorId();

    public void cease();

    /**
     * Returns the uncovered-aspect variables found for the given fact variable processor.
     */
    public Set<UncoveredAspectVariable> prepareImplicitFilters(FVProcessor fvProcessor) throws FXQException;

    /**
     * Looks up implicit filter processors by a variable's integer position.
     */
    public List<FilterProcessor<? extends MatchFilter>> getImplicitFilterProcessors(int varPosition);

    /**
     * Returns the Summary whose addContent and publish collect and report results.
     */
    public Summary getSummary();

}
