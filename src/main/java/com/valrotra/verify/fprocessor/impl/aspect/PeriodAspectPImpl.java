/*
 * Evaluates a period aspect's expressions against an input data set and keeps the resulting
 * instant or start and end dates as strings for callers. The period type chooses which expressions
 * are run. The getters return null until doProcessing has evaluated that type. isForever and
 * getPeriodType read the aspect directly.
 */
package com.valrotra.verify.fprocessor.impl.aspect;

import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodTypeEnum;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.aspect.PeriodAspectProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PeriodAspectPImpl extends AbstractAspectProcessor<PeriodAspect> implements PeriodAspectProcessor {

	/**
	 * The fields keep the results of the last evaluation. An instant run does not reset startDate
	 * or endDate, and a duration run does not reset periodInstant.
	 */
	private String periodInstant = null;

	private String startDate = null;

	private String endDate = null;

	public PeriodAspectPImpl(PeriodAspect t) {
		super(t);
	}

	@Override
	public String getStartDate() {
		return this.startDate;
	}

	@Override
	public String getEndDate() {
		return this.endDate;
	}

	@Override
	public String getPeriodInstant() {
		return this.periodInstant;
	}

	@Override
	public boolean isForever() {
		return this.t.getForever() != null;
	}

	@Override
	public PeriodTypeEnum getPeriodType() {
		return this.t.getPeriodType();
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException {

		// For a period type other than instant or duration nothing is evaluated and the dates stay
		// null. An empty result clears the date of an earlier evaluation.
		if (PeriodTypeEnum.instant == this.getPeriodType()) {
			this.dataSet = execute(this.t.getValue(), inputDataSet, Collections.<com.valrotra.jCComponents.xml.Namespace> emptyList());
			// Objects.toString with a null default maps a null value to null rather than to the
			// text "null".
			this.periodInstant = Objects.toString(this.dataSet.getValue(), null);
		} else if (PeriodTypeEnum.duration == this.getPeriodType()) {
			this.dataSet = execute(this.t.getStart(), inputDataSet, Collections.<com.valrotra.jCComponents.xml.Namespace> emptyList());
			this.startDate = Objects.toString(this.dataSet.getValue(), null);
			// Reuses dataSet, so after a duration run it holds only the end result.
			this.dataSet = execute(this.t.getEnd(), inputDataSet, Collections.<com.valrotra.jCComponents.xml.Namespace> emptyList());
			this.endDate = Objects.toString(this.dataSet.getValue(), null);

		}

	}
}
