/*
 * Generic match-filter processor marked deprecated. Its doProcessing builds no query and returns
 * null, and aspectModelProcess reports the ALL aspect model. Both constructors pass the filter and
 * flags straight to the shared match-filter base.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.MatchFilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;

import java.util.List;

@Deprecated
public class MatchFP<T extends MatchFilter> 
	extends
	AbstractMatchFilterProcessor
	implements
	MatchFilterProcessor
{

	public MatchFP(MatchFilter filter
			, boolean isCover
			, boolean isComplement
			)
	{
		super(filter, isCover, isComplement);
	}
	
	/**
	 * Delegates to the base constructor that takes no cover flag.
	 */
	public MatchFP(MatchFilter filter
			, boolean isComplement
			)
	{
		super(filter, isComplement);
	}
	
	@Override
	public DataSet doProcessing(WHelper whelper
			, DataSet inputFactSet
			, List<Bindable<DataSet>> variableBindables)
	{
		
		return null;
	}

	@Override
	public AspectModelEnum aspectModelProcess()
	{
		return AspectModelEnum.ALL;
	}
	
}
