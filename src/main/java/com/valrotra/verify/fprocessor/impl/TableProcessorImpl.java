/*
 * Root table processor that runs its filter processors in the order they were added, each one
 * taking the previous one's output. The final data set is kept in the inherited dataSet, and with
 * no filters the input passes through unchanged. The parent is always null and setting one is
 * unsupported. The parent-child order defaults to PARENT_FIRST when the table leaves it unset.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.Table;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.Ancestor;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.TableProcessor;
import com.valrotra.verify.tprocessor.impl.AbstractTProcessor;
import com.valrotra.verify.utils.FXQException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableProcessorImpl extends AbstractTProcessor implements TableProcessor {

	private final Table table;
	/**
	 * Starts as the shared immutable empty list. addFilterProcessor swaps it for a mutable list by
	 * identity check, so filters must be added through that method and not through getFilters.
	 */
	private List<FilterProcessor<?>> filters = Collections.EMPTY_LIST;
	private List<Labeled.LabelOrder> labels = new ArrayList<>(1);

	public TableProcessorImpl(Table table,TableWorkflowReader workflowR) {
		super(table,workflowR);
		this.table = table;
	}
	
	@Override
	public List<FilterProcessor<?>> getFilters()
	{
		return filters;
	}


	@Override
	public void addFilterProcessor(FilterProcessor<?> filter)
	{
		if(filters== Collections.EMPTY_LIST)
			filters= new ArrayList<FilterProcessor<?>>(1);

		filters.add(filter);
	}

	@Override
	public Table getTable()
	{
		return table;
	}

	@Override
	public void doProcessing(DataSet inputDataSet, List<Bindable<DataSet>> variableBindables) throws FXQException{

		this.dataSet =inputDataSet;
		// Order matters: with filters f1 then f2, the result is f2 applied to the output of f1
		// applied to the input.
		for(FilterProcessor<?> fp:this.filters){
			this.dataSet = fp.process(this.getWHelper(),this.dataSet ,variableBindables);
		}
	}

	@Override
	public void setParent(Ancestor ancestor)
	{
		throw new UnsupportedOperationException("Table is root....");
	}

	@Override
	public Ancestor getParent()
	{
		return null;
	}

	@Override
	public ParentChildOrderEnum getParentChildOrder()
	{
		return this.table.getParentChildOrder()==null?
				ParentChildOrderEnum.PARENT_FIRST : this.table.getParentChildOrder();
	}

	@Override
	public void addLabel(Labeled.LabelOrder lo)
	{
		labels.add(lo);
	}
	
	@Override
	public List<Labeled.LabelOrder> getLabels()
	{
		return labels;
	}
}
