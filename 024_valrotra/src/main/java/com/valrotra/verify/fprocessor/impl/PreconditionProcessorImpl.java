/*
 * Evaluates a precondition test as XQuery and records whether it holds. doProcessing binds the
 * test result to a variable and takes its effective boolean value with boolean(). It then stores
 * the result set and caches the value, which isPreConditionSatisfied returns.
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

import org.apache.log4j.Logger;

public class PreconditionProcessorImpl extends AbstractFProcessor implements PreconditionProcessor {

	private Precondition precondition = null;
	/**
	 * Stays false until doProcessing has run.
	 */
	private boolean isPreconditionSatisfied = false;
	private static final Logger LOGGER = Logger.getLogger(PreconditionProcessorImpl.class);
	
	
	public PreconditionProcessorImpl(Precondition precondition) {
		super(precondition);
		this.precondition=precondition;
	}

	@Override
	public Precondition getPrecondition() {
		return precondition;
	}

	@Override
	public void setPrecondition(Precondition precondition) {
		this.precondition=precondition;			
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		String test = this.precondition.getTest();
		StringBuilder sb=new StringBuilder("");
		  long ts=System.currentTimeMillis();
		sb.append("let $_").append(ts).append(" := ").append(test).append(" \n return ");
		sb.append("boolean").append("($_").append(ts).append(")");
		
		DataSet ds = super.execute(sb.toString(), inputDataSet,Collections.EMPTY_LIST);		
	   this.setResultSet(ds);
	    // boolean() in the query makes the result a single boolean, so an empty test result gives
	    // false; the cast relies on getValue returning it as a Boolean.
	    isPreconditionSatisfied=(Boolean) this.getResultSet().getValue();
	    
	}
	
	@Override
	public boolean isPreConditionSatisfied(){
		return isPreconditionSatisfied;
	}

}
