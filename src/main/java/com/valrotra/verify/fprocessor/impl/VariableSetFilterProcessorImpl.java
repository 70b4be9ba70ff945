/*
 * Runs a variable set's filter processors in turn: process sorts them with
 * FilterProcessorComparator, feeds the input data set to the first and each output to the next,
 * and stops before the next filter once the current set is empty. The last output, or the empty
 * set, stays in dataSet for getResultSet.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.VariableSetFilterProcessor;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.FXQException;

import java.util.Collections;
import java.util.List;

public class VariableSetFilterProcessorImpl implements VariableSetFilterProcessor{

	
	private List<FilterProcessor<? extends AbstractFilter>> filters = Collections.EMPTY_LIST;
	private DataSet dataSet = null;
	
	@Override
	public DataSet getResultSet() {
		return dataSet;
	}

	@Override
	public void setResultSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}


	@Override
	public void process(WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException {
		this.dataSet = inputDataSet;
		// Sorts in place the list passed to setFilterProcessors, so the caller's list order
		// changes too.
		Collections.sort(filters, FilterProcessorComparator.getComparator());
		for(FilterProcessor<? extends AbstractFilter> fp : filters){
			// Checked before every filter, so an empty input returns at once and no filter runs on
			// an empty result.
			if(dataSet.isEmpty())
				return;
			dataSet = fp.process(whelper,dataSet,variableBindables);
		}
		
	}
	

	@Override
	public boolean hasVariableBindings() {
		return false;
	}

	/**
	 * Always throws; this processor reports no variable bindings.
	 */
	@Override
	public void requiresVariableBinding(boolean requiresBinding) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFilterProcessors(List<FilterProcessor<? extends AbstractFilter>> filters) {
		this.filters = filters;
	}

	@Override
	public List<FilterProcessor<? extends AbstractFilter>> getFilterProcessors() {
		return filters;
	}

}
