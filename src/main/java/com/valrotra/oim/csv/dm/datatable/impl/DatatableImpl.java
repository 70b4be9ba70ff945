/*
 * Stores a table of text cells in a column-major grid of char arrays, plus a separate ordered
 * header list; cells are written with put and read back raw, as strings, or found by value within
 * one column.
 */
package com.valrotra.oim.csv.dm.datatable.impl;

import com.valrotra.oim.csv.dm.datatable.Datatable;

import java.util.ArrayList;
import java.util.List;

public class DatatableImpl implements Datatable {

	/**
	 * Indexed [col][row]; each cell stays null until put writes it.
	 */
	private char [][][] grid = null;
	private List<String> headers = new ArrayList<String>();
	private int columns, rows;
	
	public DatatableImpl(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		// The constructor takes columns before rows, while put and get take row before column.
		grid = new char[columns][rows][];
	}

	/** {@inheritDoc} */
	@Override
	public void put(int row, int col, String v) {
		grid[col][row] = v.toCharArray();
	}

	/** {@inheritDoc} */
	@Override
	public char[] get(int row, int col) {
		return grid[col][row];
	}

	/** {@inheritDoc} */
	@Override
	public int getRows() {
		return rows;
	}

	/** {@inheritDoc} */
	@Override
	public int getCols() {
		return columns;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void setHeader(int index, String name) {
		// Inserts at index and shifts later headers right; an index beyond the current size
		// throws.
		headers.add(index, name);
		
	}

	/** {@inheritDoc} */
	@Override
	public List<String> getHeader() {
		return headers;
	}

	/** {@inheritDoc} */
	@Override
	public String getAsString(int row, int col) {
		return get(row, col) == null ? "" : String.valueOf(get(row, col));
	}


	/** {@inheritDoc} */
	@Override
	public int getRowNumber(int col, String data) {
		int rowNumber = -1;
		for(int i = 0; i < rows; i++) {
			char[] cell = get(i, col);
			// An unset cell compares as the text "null", so searching for "null" matches the first
			// unset cell.
			String gridData = cell == null ? "null" : String.valueOf(cell);
			if(data.equals(gridData)) {
				rowNumber = i;
				break;
			}
		}
		return rowNumber;
	}

	/** {@inheritDoc} */
	@Override
	public int getHeaderIndex(String header) {
		int index = -1;
		if(header != null && headers.contains(header)) {
			for(int head = 0; head < headers.size(); head++) {
				if(header.equals(headers.get(head))) {
					index = head;
					break;
				}
			}
		}
		
		return index;
	}
	
	
}
