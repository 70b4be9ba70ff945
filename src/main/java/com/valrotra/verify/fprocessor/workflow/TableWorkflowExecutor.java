/*
 * Runs a table workflow to build axis grids. processBreakdown turns a dataset and parameter
 * bindables into axis viewers. processConstraintSetContainer then works on those viewers with the
 * same inputs. prepareTableRenderer returns a renderer container.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.impl.workflow.RendererContainer;
import com.valrotra.verify.tprocessor.AxisViewer;
import com.valrotra.verify.utils.FXQException;

import java.io.IOException;
import java.util.List;

/**
 * Processes TableWorkflow to produce axis visual grids.
 *
 *
 */
public interface TableWorkflowExecutor {
    
    public boolean commence() throws FXQException, IOException;
    
    public List<AxisViewer> processBreakdown(DataSet dataSet, List<Bindable<DataSet>> parameterObjects) throws FXQException;
    
    /**
     * Takes the list that processBreakdown returns, along with the same dataset and bindables.
     */
    public void processConstraintSetContainer(List<AxisViewer> axisViewers, DataSet dataSet, List<Bindable<DataSet>> parameterObjects) throws FXQException;
    
    public RendererContainer prepareTableRenderer() throws Exception;

}
