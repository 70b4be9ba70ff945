/*
 * Keeps facts whose context period satisfies the XPath test held by the filter, or with complement
 * those that do not. The test is spliced into one predicate over the input facts, which are bound
 * as $_<millis>_instance. getAspect reports the period aspect, and aspectModelProcess reports ALL.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.PeriodFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PeriodFP<T extends PeriodFilter> extends AbstractFilterProcessor<PeriodFilter>  implements  PeriodFilterProcessor<PeriodFilter>, AspectContainer  {
	
	private static final Logger LOGGER = LogManager.getLogger(PeriodFP.class);
	

	public PeriodFP(PeriodFilter filter, boolean isComplement){

		super(filter, isComplement);
	}
	
	  public PeriodFP(PeriodFilter filter, boolean isCover,  boolean isComplement){

		  super(filter, isCover, isComplement);
	}
	


	@Override
	public Aspect getAspect()
	{
		return Aspect.PERIOD;
	}
	
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		
		DataSet dataSet = null;
		long ts = System.currentTimeMillis();
		// The name joins the query's variable reference to the binding made below.
		String varible = "_"+ts+"_instance"; 
		 
		StringBuffer query = new StringBuffer("");
		PeriodFilter filter = getFilter();
		
		// The test is inserted raw, with the period node as the context item, so it must be a
		// valid XPath predicate such as xfi:is-instant-period(.).
		String testableString = filter.getTest();
		query.append("\n  $"+varible);
		query.append("[");
		
		if(isComplement()){
			query.append("not");
		}
		
		// A fact with no contextRef has no period, so it is rejected before xfi:period is called.
		// Otherwise the fact passes when its period node satisfies the test and the filtered
		// sequence is therefore non-empty.
		query.append("(if(not(exists(@contextRef))) then (false()) else (xfi:period(.)["+ testableString+"]))");
		query.append("]");
		
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Context Period Type XQUERY ::" + query.toString());
		}
		  
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varible, null),inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null, new Bindable[] {instance});

		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Period Filter passes " + dataSet.getSize()+"\n"); 
		}
		return dataSet;
	}
	
	@Override
	public AspectModelEnum aspectModelProcess()
	{
		return AspectModelEnum.ALL;
	}

}
