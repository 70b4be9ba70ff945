/*
 * Filter processor that stores its uncovered-aspect variables and covered dimensions through plain
 * setters and getters; it extends the raw FilterProcessor type, so the filter type is unchecked.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;

import java.util.List;
import java.util.Set;

public interface ImplicitFilterProcessor extends FilterProcessor{
	
	public Set<UncoveredAspectVariable> getUncoveredAspectVariables() ;
	
	public void setUncoveredAspectVariables(Set<UncoveredAspectVariable> unCoveredAspectVariables);
	
	public List<QNameModel> getCoveredDimensions() ;
	
	public void setCoveredDimensions(List<QNameModel> coveredDimensions) ;
	
}
