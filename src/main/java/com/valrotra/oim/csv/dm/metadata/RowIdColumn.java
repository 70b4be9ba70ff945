package com.valrotra.oim.csv.dm.metadata;

/**
 * Names the column holding row ids.
 */
public interface RowIdColumn extends MetaDataCSVEntity, TemplateProperty {

	/**
	 * set the row id column value 
	 * @param rowIdColumn the row id column value
	 */
	public void setRowIdColumn(String rowIdColumn);
	
	/**
	 * returns  the row id column value
	 * @return String
	 */
	public String getRowIdColumn();
}
