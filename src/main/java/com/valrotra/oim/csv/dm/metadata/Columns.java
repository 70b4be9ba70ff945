package com.valrotra.oim.csv.dm.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Wrapper class for the Columns object in a table template
 *
 */
public interface Columns extends MetaDataCSVEntity, TemplateProperty {

	/**
	 * adds a column
	 * @param columnName the column name
	 * @param column the column object
	 */
	public void addColumn(String columnName, Column column);
	
	/**
	 * returns the column object corresponding to a specific column name
	 * @param columnName the name of the column whose details we need
	 * @return Column
	 */
	public Column getColumnFor(String columnName);
	
	/**
	 * returns the list of column names
	 * @return Set of String
	 */
	public Set<String> getColumnNames();
	
	/**
	 * returns the all columns name and corresponding column
	 * @return Set of Map.Entry
	 */
	public Set<Map.Entry<String, Column>> getAllEntries();
}
