/*
 * Keeps the facts whose context period starts, ends or is an instant at the filter's date and
 * optional time, with complement inverting the result; the filter's period type picks which of the
 * three applies. Date and time strings are pasted unquoted into fn:dateTime, so they must already
 * be XPath expressions. Facts without a contextRef always fail. getAspect reports the period
 * aspect.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodDateTimeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodEnum;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.PeriodDateTimeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PeriodDateTimeFP<T extends PeriodDateTimeFilter> extends AbstractFilterProcessor<PeriodDateTimeFilter> implements PeriodDateTimeFilterProcessor<PeriodDateTimeFilter>, AspectContainer  {
	private static final Logger LOGGER = LogManager.getLogger(PeriodDateTimeFP.class);
	

	public PeriodDateTimeFP(PeriodDateTimeFilter filter, boolean isComplement){

		super(filter, isComplement);
	}
	
	  public PeriodDateTimeFP(PeriodDateTimeFilter filter, boolean isCover,  boolean isComplement){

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
		// The same name is used in the query and in the binding at the end.
		String varible = "_"+ts+"_instance";  
		 
		StringBuilder query = new StringBuilder("");
		PeriodDateTimeFilter filter = getFilter();
		String grpId = filter.getGroupIdentifier();
		PeriodEnum periodType = filter.getPeriodDateTimeType();
		String date = filter.getDate();
		
		query.append("\n$"+varible);
		query.append("[");
		
		if(isComplement()){
			query.append("not");
		}
		 
		// Start, end and instant each get their own predicate. A type outside these three adds
		// nothing between the brackets.
		if(PeriodEnum.periodStart.equals(periodType)){
			
			// A null or empty time falls back to midnight of the date.
			if(filter.getTime()!= null && !filter.getTime().equals("")){
				// Only start-end periods can match. For any other period the inner predicate is
				// false, so xfi:period(.)[...] is empty and the outer predicate is false.
				query.append("(if(not(exists(@contextRef))) then (false()) else (xfi:period(.)[ if (xfi:is-start-end-period(.)) then (xfi:period-start(.) eq fn:dateTime("+date+","+filter.getTime()+")) else fn:false() ]))");
			}
			
			else query.append("(if(not(exists(@contextRef))) then (false()) else (xfi:period(.)[ if (xfi:is-start-end-period(.)) then (xfi:period-start(.) eq fn:dateTime("+date+", xs:time('00:00:00'))) else fn:false() ]))");
			
		}else if(PeriodEnum.periodEnd.equals(periodType)){
			
			// Unlike the start case, a missing time here means the end of the date's day: midnight
			// plus P1D. So a date D matches a period ending at 00:00 on the following day.
			if(filter.getTime()!=null && !filter.getTime().equals("")){
				query.append("(if(not(exists(@contextRef))) then (false()) else (xfi:period(.)[ if (xfi:is-start-end-period(.)) then (xfi:period-end(.) eq fn:dateTime("+date+", "+filter.getTime()+")) else fn:false() ]))");
			}
			else 
				query.append("(if(not(exists(@contextRef))) then (false()) else (xfi:period(.)[ if (xfi:is-start-end-period(.)) then (xfi:period-end(.) eq (fn:dateTime("+date+", xs:time('00:00:00'))"
				+ "+ xs:dayTimeDuration('P1D'))) else fn:false() ]))");
				
		}else if(PeriodEnum.periodInstant.equals(periodType)){
			
			// Instant periods use the same next-midnight default as period end when no time is
			// given.
			if(filter.getTime()!=null && !filter.getTime().equals("")){
				query.append("(if(not(exists(@contextRef))) then (false()) else (xfi:period(.)[ if (xfi:is-instant-period(.)) then (xfi:period-instant(.) eq fn:dateTime("+date+", "+filter.getTime()+")) else fn:false() ]))");
			}
			else 
				query.append("(if(not(exists(@contextRef))) then (false()) else (xfi:period(.)[ if (xfi:is-instant-period(.)) then (xfi:period-instant(.) eq (fn:dateTime("+date+", xs:time('00:00:00'))"
				+ "+ xs:dayTimeDuration('P1D'))) else fn:false() ]))");
		}
		
		query.append("]");
		
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Period Date Time Type XQUERY ::" + query.toString());
		}
		 
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varible, null),inputFactSet);
		// Only the instance binding is passed, with no extra namespaces.
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),null, new Bindable[] {instance});
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Period DateTime Filter passes " + dataSet.getSize()); 
		}
		return dataSet;
		
	}
	
	@Override
	public AspectModelEnum aspectModelProcess()
	{
		return AspectModelEnum.ALL;
	}

}
