/*
 * Carries the column positions a CSV row check uses: decimals-referenced columns, non-excluded
 * dimension columns, property group columns and fact columns, plus the set of columns with empty
 * headers. It is a plain holder, so setters store the given collection reference as is and getters
 * hand it back.
 */
package com.valrotra.oim.csv.util;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CSVRowValidationHelper {
	/**
	 * Every field starts as an immutable empty collection. Getters return empty rather than null
	 * until a setter is called, but adding to a default throws UnsupportedOperationException.
	 */
	List<Integer> columnsReferedForDecimalsValue = Collections.emptyList();
	List<Integer> nonExcludedDimColumnIndices = Collections.emptyList();
	List<Integer> propertyGroupsColumnIndices = Collections.emptyList();
	List<Integer> factColumnIndices = Collections.emptyList();
	Set<Integer> emptyHeaderColumns = Collections.emptySet();

	public List<Integer> getColumnsReferedForDecimalsValue() {
		return columnsReferedForDecimalsValue;
	}

	public void setColumnsReferedForDecimalsValue(List<Integer> columnsReferedForDecimalsValue) {
		this.columnsReferedForDecimalsValue = columnsReferedForDecimalsValue;
	}

	public List<Integer> getNonExcludedDimColumnIndices() {
		return nonExcludedDimColumnIndices;
	}

	public void setNonExcludedDimColumnIndices(List<Integer> nonExcludedDimColumnIndices) {
		this.nonExcludedDimColumnIndices = nonExcludedDimColumnIndices;
	}

	public List<Integer> getPropertyGroupsColumnIndices() {
		return propertyGroupsColumnIndices;
	}

	public void setPropertyGroupsColumnIndices(List<Integer> propertyGroupsColumnIndices) {
		this.propertyGroupsColumnIndices = propertyGroupsColumnIndices;
	}

	public List<Integer> getFactColumnIndices() {
		return factColumnIndices;
	}

	public void setFactColumnIndices(List<Integer> factColumnIndices) {
		this.factColumnIndices = factColumnIndices;
	}

	public Set<Integer> getEmptyHeaderColumns() {
		return emptyHeaderColumns;
	}

	public void setEmptyHeaderColumns(Set<Integer> emptyHeaderColumns) {
		this.emptyHeaderColumns = emptyHeaderColumns;
	}
}
