/*
 * Describes a named key over a list of field names, with three flags for sorted columns, sorted
 * rows and whether the key is dimensional.
 */
package com.valrotra.oim.csv.dm.metadata;

import java.util.List;

public interface PrimaryKey extends MetaDataCSVEntity {

	public void setName(String name);
	
	public String getName();
	
	public void setFields(List<String> fields);
	
	public List<String> getFields();
	
	public void setSortedColumns(boolean sorted);
	
	public boolean getSortedColumns();

	public void setSortedRows(boolean sorted);
	
	public boolean getSortedRows();
	
	public void setDimensional(boolean dimensional);
	
	public boolean getDimensional();
 }
