/*
 * Evaluates a general variable's select expression as XQuery against the input data set, and
 * orders variable processors by a priority fixed at construction. The constructor computes the
 * priority once. doProcessing wraps the select in a let-clause, runs it with an empty binding list
 * and stores the result in the inherited dataSet. doBindAsSequence turns a result set into a
 * bind-as-sequence set.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractVariableProcessor;
import com.valrotra.verify.fprocessor.GVProcessor;
import com.valrotra.verify.fprocessor.VariableProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class GVProcessorImpl extends	AbstractVariableProcessor<GeneralVariable>	implements GVProcessor {
		private DataSet implicitDataSet = null;
		private int priority=0;
		private static final Logger LOGGER = Logger.getLogger(GVProcessorImpl.class);
	public GVProcessorImpl(GeneralVariable generalVariable, QName name) {
		super(generalVariable,name);
		generatePriority();
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		
		StringBuilder sb=new StringBuilder("");
		  long ts=System.currentTimeMillis();
			// The variable is named $_ followed by the current milliseconds, e.g. let $_123 :=
			// select \n return $_123.
			sb.append("let $_").append(ts).append(" := ").append(variable.getSelect()).append(" \n return $_").append(ts);
			dataSet =  super.execute(sb.toString(), inputDataSet,Collections.EMPTY_LIST);
			if(LOGGER.isDebugEnabled())
			LOGGER.debug(" General variable passes : "+dataSet.getSize());
			

	}

	@Override
	public void setImplicitSub(DataSet implicitSubSet) {
		this.implicitDataSet = implicitSubSet;

	}

	@Override
	public DataSet getImplicitSub() {
		return implicitDataSet;
	}
	
	@Override
	public int compareTo(VariableProcessor o) {
		// Orders ascending by priority, so a lower value comes first.
		return this.priority-o.getPriority();
	}

	@Override
	public int getPriority() {
		return priority;
	}
	
	/**
	 * Bindings give 100 and bind-as-sequence adds 1, so priorities here are 0, 1, 100 or 101, and
	 * processors without bindings sort before those with them.
	 */
	private void generatePriority()
	{

		if(this.hasVariableBindings())
		{
			this.priority = 100;
		}	
		if(getVariable().getBindAsSequence())
			priority++;
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void setType(String type) {
		
	}
	@Override
	public boolean hasFallbackValue() {
		return false;
	}
	@Override
	public DataSet doBindAsSequence(WHelper whelper,DataSet inputSet) {
		// A single item is passed unchanged, several items are first turned into a sequence of
		// arrays, and any other size falls back to an empty set.
		DataSet bas=null;
		if(inputSet.getSize()==1)
			bas = whelper.getConnection().getBASDataSet(inputSet);
		else if(inputSet.getSize()>1)
			bas=whelper.getConnection().getBASDataSet(whelper.getConnection().toSequenceofArrays(inputSet));
		else
			bas = whelper.getConnection().getBASDataSet(whelper.getConnection().emptySet());
		return bas;
	}
}
