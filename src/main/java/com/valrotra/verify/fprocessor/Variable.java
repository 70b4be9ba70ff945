/*
 * Generic contract for a named variable whose resource of type R and QName can each be read and
 * replaced.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.VariableResource;
import com.valrotra.jCComponents.xbrldm.xml.QName;

public interface Variable<R extends VariableResource>{
	
	 R getVariableResouce();
	
	 void setVariableResouce(R variableResource);
	
	
	QName getName();

	void setName(QName name);
}
