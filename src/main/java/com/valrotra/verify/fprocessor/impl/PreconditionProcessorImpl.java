/*
 * Evaluates a precondition's test expression, wraps it in boolean(), and stores both the result
 * set and its boolean value. isPreConditionSatisfied returns false until doProcessing has run.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.PreconditionProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreconditionProcessorImpl extends AbstractFProcessor implements PreconditionProcessor {

	private Precondition precondition = null;
	/**
	 * Set only by doProcessing; it keeps the previous run's value until the next evaluation.
	 */
	private boolean isPreconditionSatisfied = false;
	
	private static final Logger LOGGER = LogManager.getLogger(PreconditionProcessorImpl.class);
	
	public PreconditionProcessorImpl(Precondition precondition) {
		super(precondition);
		this.precondition = precondition;
	}

	@Override
	public Precondition getPrecondition() {
		return this.precondition;
	}

	@Override
	public void setPrecondition(Precondition precondition) {
		this.precondition = precondition;
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables)
	throws FXQException
	{

		String test = precondition.getTest();
		StringBuilder sb = new StringBuilder("");
		long ts = System.currentTimeMillis();
		// For a test "$a > 0" with ts 5, the query is "let $_5 := $a > 0 \n return boolean($_5)".
		// It yields a single effective boolean value, which the Boolean cast below relies on.
		sb.append("let $_").append(ts).append(" := ").append(test).append(" \n return ");
		sb.append("boolean").append("($_").append(ts).append(")");
		DataSet ds = super.execute(sb.toString(),inputDataSet,Collections.EMPTY_LIST);
		this.setResultSet(ds);
		isPreconditionSatisfied = (Boolean)getResultSet().getValue();

	}

	@Override
	public boolean isPreConditionSatisfied() {
		return this.isPreconditionSatisfied;
	}

}
