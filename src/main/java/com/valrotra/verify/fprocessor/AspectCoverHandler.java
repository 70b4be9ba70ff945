/*
 * Contract for gathering aspect-cover filter processors. handleAspectCoverFilterProcessor accepts
 * each processor and may reject it with AspectCoverInconsitencyExeption. The getters report
 * covered and uncovered aspects, included and excluded dimensions, and the filters found
 * inconsistent.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.verify.fprocessor.filter.AspectCoverFilterProcessor;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;

import java.util.List;
import java.util.Set;

public interface AspectCoverHandler {
	
	public List<AspectCoverFilter> getInconsistentAspectCoverFilter();
	
	public Set<Aspect> getCoverAspects();
	
	public Set<Aspect> getUncoverAspects();
	
	public List<QNameModel> getDimensions();
	
	public List<QNameModel> getExcludeDimensions();
	
	public void handleAspectCoverFilterProcessor(AspectCoverFilterProcessor<AspectCoverFilter> afp)  throws AspectCoverInconsitencyExeption;
}
