package com.valrotra.oim.csv.dm.metadata;

import java.util.Set;

/**
 * Represents the top level Tables object with a list of tables entries
 *
 */
public interface Tables extends MetaDataCSVEntity {

	/**
	 * adds a table entry to the tables object
	 * @param tableID the id of table to be added
	 * @param table associated with an id
	 */
	public void addTable(String tableID, Table table);
	
	/**
	 * returns value of the table object for a table id
	 * @param tableID whose table object is to be returned
	 * @return Table corresponding to a table id or null if not present
	 */
	public Table getTableFor(String tableID);
	
	/**
	 * 
	 * @return Set of all table ids in a tables object
	 */
	public Set<String> getTableNames();
}
