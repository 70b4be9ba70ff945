/*
 * Processor for a Parameter that is also a data-set Bindable and is Comparable with other
 * parameter processors, so each implementation defines their ordering.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.workflow.Bindable;

public interface ParameterProcessor extends FProcessor, Bindable<DataSet>, Comparable<ParameterProcessor>{
	
	public void setParameter(Parameter parameter);
	
	public Parameter getParameter();
}
