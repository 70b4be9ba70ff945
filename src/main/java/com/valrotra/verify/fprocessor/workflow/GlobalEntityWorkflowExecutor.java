package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.ParameterProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.FXQException;

/**
 * Processes the parameters for a given dataset to produce a bindings for the
 * parameters.
 *
 *
 */

public interface GlobalEntityWorkflowExecutor {

	public ParameterProcessor getParameterProcessor(QName param);

	/**
	 * Binds one parameter against the given data set. The boolean reports the outcome, and
	 * failures may also throw FXQException.
	 */
	public boolean doParameterProcessing(ParameterProcessor parameterProcessor, DataSet result) throws FXQException;

	public WHelper getWHelper();
	
	/**
	 * Starts processing for the given rules and reports whether it went through.
	 */
	public boolean commence(Rule[] rule);

}
