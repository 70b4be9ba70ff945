/*
 * Reports whether the listed dimensions are covered or excluded, which aspects stay uncovered, and
 * the aspect model; UncoveredAspectVariable uses isCovering to choose its dimension list.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;

import java.util.List;
import java.util.Set;

public interface CoveringAspect {
	
	public boolean isCovering();
	
	public List<QNameModel> getDimensions();
	
	public Set<Aspect> getUncoveredAspects();
	
	public AspectModelEnum getAspectModel();

}
