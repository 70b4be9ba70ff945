/*
 * Processor that keeps a SeverityExpression through a paired setter and getter.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.linkbase.resource.SeverityExpression;

public interface SeverityExpressionProcessor extends FProcessor{

	public SeverityExpression getSeverityExpression() ;
	
	public void setSeverityExpression(SeverityExpression severityExpression);
}
