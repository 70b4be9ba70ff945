package com.valrotra.oim.csv.processor.datatable;

import com.valrotra.oim.csv.dm.datatable.Datatable;

import java.util.Collection;

/**
 * DatatableContainer interface has methods to store and fetch data tables
 * by name.
 * 
 *
 */
public interface DatatableContainer {
	
	public Datatable getDatatable(String tableName);
	
	/**
	 * The ref key is the name that getDatatable and getTableNames use to look the table up.
	 */
	public void setDatatable(String ref, Datatable datatable);
	
	public Collection<String> getTableNames();

	public Collection<Datatable> getAllDataTables();

}
