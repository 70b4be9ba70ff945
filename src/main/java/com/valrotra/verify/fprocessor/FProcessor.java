package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

/**
 * Unit of processing that consumes an input data set and variable bindings and stores a result
 * set.
 */
public interface FProcessor extends Binding{
	
	/**
	 * Returns the resulting DataSet.
	 * <b>Please make sure that the process method is called before invoking this method.</b>
	 * 
	 * @return {@link DataSet}
	 */
	DataSet getResultSet();
	
	/**
	 * Lets the result be replaced directly without processing.
	 */
	void setResultSet(DataSet dataSet);
	
	/**
	 * Must run before getResultSet is read.
	 */
	void process(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException;

}
