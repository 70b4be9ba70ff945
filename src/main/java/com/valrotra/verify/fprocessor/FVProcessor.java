/*
 * Processor for a fact variable that collects filter processors and reports its covering aspect.
 * addFilterProcessor may throw AspectCoverInconsitencyExeption when a filter conflicts on aspect
 * cover, and checkInconsitentAspectCoverFilter lists such filters. It also exposes a separate list
 * of dependent filter processors, along with the fallback value processor and its data set.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.utils.AspectCoverInconsitencyExeption;

import java.util.List;

public interface FVProcessor extends VariableProcessor<FactVariable>, CoveringAspect {
	
	/**
	 * Adds the given filter processor.
	 * @param filterProcessor
	 * @throws AspectCoverInconsitencyExeption 
	 */
	public void addFilterProcessor(FilterProcessor<? extends AbstractFilter> filterProcessor) throws AspectCoverInconsitencyExeption;
	
	public List<FilterProcessor<? extends AbstractFilter>> getFilterProcessors();
	
	public CoveringAspect getCoveringAspect();
	
	public List<FilterProcessor<? extends AbstractFilter>> getDependentFilterProcessors();
	
	public FallbackValueProcessor getFallbackValueProcesor();
	
	public DataSet getFallbackDataSet();
	
	public List<AspectCoverFilter> checkInconsitentAspectCoverFilter();
}
