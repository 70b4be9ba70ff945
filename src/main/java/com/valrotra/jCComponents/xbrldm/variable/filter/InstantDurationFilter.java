package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * InstantDuration filter: matches the instant period against a boundary of the duration period of the fact bound to a variable.
 * 
 */
public interface InstantDurationFilter extends AbstractPeriodFilter, DependancyContainer {
	
	/**
	 * The fact bound to this variable supplies the duration period. This makes it a dependency.
	 */
	void setVariable(QName variable);
	
	QName getVariable();
	
	/**
	 * Selects which end of that duration the instant is matched against.
	 */
	void setBoundary(BoundaryEnum boundary);
	
	BoundaryEnum getBoundary();

}
