package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

import java.util.List;

/**
 * AspectCover filter: covers (or, uncovered, leaves open) the listed aspects, the listed dimensions
 * and all dimensions but the excluded ones. It selects no facts. The lists start as the shared
 * Collections.EMPTY_LIST, which the resolver replaces before adding.
 */
public interface AspectCoverFilter extends AbstractFilter {

	void setAspect(List<AspectCoverEnum> aspects);

	List<AspectCoverEnum> getAspect();

	void setDimension(List<QNameModel> dimensions);

	List<QNameModel> getDimension();

	void setExcludeDimension(List<QNameModel> excludeDimensions);

	List<QNameModel> getExcludeDimension();
}
