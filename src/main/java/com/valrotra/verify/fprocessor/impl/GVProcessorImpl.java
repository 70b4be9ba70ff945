/*
 * Evaluates a general variable by running its select expression as a let/return query over the
 * input data set, and stores the result in the inherited dataSet. Priority is fixed in the
 * constructor: 100 if the variable has bindings, plus 1 if it binds as a sequence. compareTo
 * orders processors by that priority, so a variable without bindings sorts before one with
 * bindings. doBindAsSequence wraps an input set into a bind-as-sequence data set, choosing the
 * conversion by the input's size.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GVProcessorImpl extends AbstractVariableProcessor<GeneralVariable> implements GVProcessor {

	private DataSet implicitDataSet = null;
	private int priority = 0;
	private static final Logger LOGGER = LogManager.getLogger(GVProcessorImpl.class);
	public GVProcessorImpl(GeneralVariable generalVariable, QName name) {
		super(generalVariable, name);
		generatePriority();
	}

	@Override
	public void doProcessing(WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException{
		StringBuilder sb = new StringBuilder("");
		long ts = System.currentTimeMillis();
		// The let variable is named from the current millisecond count, e.g. ts 1700 gives "let
		// $_1700 := <select> \n return $_1700". The variable bindables are not passed on; execute
		// receives an empty list instead.
		sb.append("let $_").append(ts).append(" := ").append(variable.getSelect()).append(" \n return $_").append(ts);
		dataSet = super.execute(sb.toString(), inputDataSet,Collections.EMPTY_LIST);


		if (LOGGER.isDebugEnabled())
		{

			LOGGER.debug(" General variable passes : " + dataSet.getSize());


		}
	}

	@Override
	public void setImplicitSub(DataSet implicitSubSet){
		this.implicitDataSet = implicitSubSet;
	}

	@Override
	public DataSet getImplicitSub(){
		return this.implicitDataSet;
	}

	@Override
	public int compareTo(VariableProcessor o){
		// Subtraction is used because priorities from this class lie in 0..101, e.g. 101 against
		// 100 gives 1.
		return this.priority-o.getPriority();
	}

	@Override
	public int getPriority(){
		return priority;
	}

	/**
	 * This can only produce 0, 1, 100 or 101; the constructor calls it once, so later changes to
	 * the variable do not update the priority.
	 */
	private void generatePriority(){
		// add 100 priority if it has variable bindings
		if(hasVariableBindings()){
			priority = 100;
		}
        // add 1 priority if bind as sequence
		if(getVariable().getBindAsSequence()){
			priority = priority+1;
		}

	}
	@Override
	public boolean hasFallbackValue(){
		return false;
	}
	
	@Override
	public DataSet doBindAsSequence(WHelper whelper,DataSet inputSet)
	{
		DataSet bas=null;
		// A single item is passed as is, more than one item is first turned into a sequence of
		// arrays, and a size of zero falls back to an empty set.
		if (inputSet.getSize() == 1) {
			bas = whelper.getConnection().getBASDataSet(inputSet);
		} else if (inputSet.getSize() >1) {
			bas = whelper.getConnection().getBASDataSet(whelper.getConnection().toSequenceofArrays(inputSet));
		} else {
			bas = whelper.getConnection().getBASDataSet(whelper.getConnection().emptySet());
		}
		
		return bas;
	}

	@Override
	public String getType(){
		return null;
	}

	@Override
	public void setType(String type){

	}
}
