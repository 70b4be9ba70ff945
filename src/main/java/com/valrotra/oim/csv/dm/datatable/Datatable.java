package com.valrotra.oim.csv.dm.datatable;

import java.util.List;

/**
 * Cell access on a table of CSV data; row and column are zero based, and lookups that find nothing
 * return -1.
 */
public interface Datatable {
	
	/** sets the data at the specified row and col */
	public void put(int row, int col, String data);
	
	/** returns the array of data for the specified row and col*/
	public char []get(int row, int col);
	
	/** returns the row number where the data is stored*/
	public int getRowNumber(int col, String data);
	
	/** returns the string data stored at specific location*/
	public String getAsString(int row, int col);	
	
	/** the number of rows in the data table*/
	public int getRows();
	
	/** the number of columns in the data table*/
	public int getCols();
	
	/** Check if the data table is empty or not */
	public boolean isEmpty();
	
	/** sets header to specific index */
	public void setHeader(int index, String name);
	
	/** returnes the list of headers */
	public List<String> getHeader();
	
	/** returns index of a header */
	public int getHeaderIndex(String header);
}
