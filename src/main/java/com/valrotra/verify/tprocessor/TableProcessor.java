package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.Table;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;

import java.util.List;

/**
 * The root processor of a table: it runs the table filters in the order they were added and holds
 * the table labels.
 */
public interface TableProcessor extends Ancestor, Labeled {

	public Table getTable();

	public List<FilterProcessor<?>> getFilters();

	public void addFilterProcessor(FilterProcessor<?> filter);
}
