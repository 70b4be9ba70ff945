/*
 * Unit-aspect filter that keeps numeric facts whose unit satisfies the filter's test expression.
 * It binds the input facts to one variable and evaluates a single XQuery predicate over them. With
 * complement the predicate is negated, so non-numeric facts also pass then.
 */
package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralMeasuresFilter;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.GeneralMeasuresFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GeneralMeasuresFP<T extends GeneralMeasuresFilter>  extends AbstractFilterProcessor< GeneralMeasuresFilter> implements GeneralMeasuresFilterProcessor<GeneralMeasuresFilter>,AspectContainer{

	private static final Logger LOGGER = LogManager.getLogger(GeneralMeasuresFP.class);
	
	public GeneralMeasuresFP(GeneralMeasuresFilter filter, boolean isCover,
			boolean isComplement) {
		super(filter, isCover, isComplement);
		
	}

	public GeneralMeasuresFP(GeneralMeasuresFilter filter,
			boolean isComplement) {
		super(filter, isComplement);
	}

	@Override
	public Aspect getAspect() {
		return Aspect.UNIT;
	}


	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		DataSet dataSet = null;
		// The test text is pasted unchanged into the predicate over `xfi:unit(.)`, so it is
		// evaluated with the unit as the context item.
		String testAttr= this.getFilter().getTest();
			
		long ts = System.currentTimeMillis();
		// The variable name comes from the current milliseconds, and the same string names the
		// binding below.
		String varible = "_"+ts+"_instance";
		StringBuilder query = new StringBuilder("");
		query.append("$"+varible);
		query.append("[");
		if(isComplement()){
			query.append("not");
		}
		
		// The numeric check comes first in the `and`. A non-numeric fact fails without its unit
		// being tested; for example, a string fact is dropped, or kept when complemented.
		query.append("(xfi:is-numeric(fn:node-name(.)) and xfi:unit(.)"+"["+testAttr+"])");
		
		query.append("]");
		
		Bindable<DataSet> bindable = new Bind<DataSet>(new QNameImpl(null, varible, null),inputFactSet);
		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(),
				null, new Bindable[]{bindable});
		
		if(LOGGER.isDebugEnabled()){
			// Only logs that the filter ran; no fact count is reported.
			LOGGER.debug("General Measures Filter passes ");
		}
		
		
		return dataSet;
	}


	@Override
	public AspectModelEnum aspectModelProcess() {
		
		return AspectModelEnum.ALL;
	}
	
}
