package com.valrotra.verify.fprocessor.impl.filter;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectModelEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptPeriodTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodTypeEnum;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AspectContainer;
import com.valrotra.verify.fprocessor.filter.ConceptDataTypeFilterProcessor;
import com.valrotra.verify.fprocessor.impl.Bind;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class ConceptPeriodTypeFP.
 * 
 * @param <T>
 *            the filter type
 */
public class ConceptPeriodTypeFP<T extends ConceptPeriodTypeFilter> extends AbstractFilterProcessor<ConceptPeriodTypeFilter>
		implements ConceptDataTypeFilterProcessor<ConceptPeriodTypeFilter>, AspectContainer {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(ConceptPeriodTypeFP.class);

	/**
	 * Instantiates a new concept period type fp.
	 * 
	 * @param filter
	 *                     the filter
	 * @param isCover
	 *                     the is cover
	 * @param isComplement
	 *                     the is complement
	 */
	public ConceptPeriodTypeFP(ConceptPeriodTypeFilter filter, boolean isCover, boolean isComplement) {
		super(filter, isCover, isComplement);
	}

	/**
	 * Instantiates a new concept period type fp.
	 * 
	 * @param filter
	 *                     the filter
	 * @param isComplement
	 *                     the is complement
	 */
	public ConceptPeriodTypeFP(ConceptPeriodTypeFilter filter, boolean isComplement) {
		super(filter, isComplement);
	}

	/*
	 * Keeps the facts whose concept period type equals the filter's period type.
	 */
	@Override
	public DataSet doProcessing(WHelper whelper, DataSet inputFactSet, List<Bindable<DataSet>> variableBindables)
			throws FXQException {
		DataSet dataSet = null;
		long ts = System.currentTimeMillis();

		// The query variable and its binding share this name, built from the millisecond
		// timestamp.
		String varible = "_" + ts + "_instance";
		StringBuilder query = new StringBuilder("");
		ConceptPeriodTypeFilter filter = getFilter();
		long start = System.currentTimeMillis();

		PeriodTypeEnum periodType = filter.getPeriodType();

		query.append("\n $" + varible);
		query.append("[");
		if (isComplement()) {
			// "not" joins with the parenthesised comparison that follows, making an fn:not(...)
			// call around the whole test.
			query.append("not");
		}
		// periodType is rendered through its string form and compared as a string literal. That
		// form must match what xfi:concept-period-type returns.
		query.append("(xfi:concept-period-type(node-name(.)) eq '" + periodType + "')]");

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Context Period Type XQUERY ::" + query.toString());
		}

		// The binding name must equal the query variable without its "$".
		Bindable<DataSet> instance = new Bind<DataSet>(new QNameImpl(null, varible, null), inputFactSet);

		dataSet = execute(query.toString(), whelper.getConnection().getDataSet(), null, new Bindable[] { instance });

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Concept Period Type Filter passes " + dataSet.getSize());
		}

		return dataSet;
	}

	@Override
	public AspectModelEnum aspectModelProcess() {

		return AspectModelEnum.ALL;
	}

	@Override
	public Aspect getAspect() {
		return Aspect.CONCEPT;
	}

}
