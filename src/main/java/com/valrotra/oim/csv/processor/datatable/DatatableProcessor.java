package com.valrotra.oim.csv.processor.datatable;

/**
 * DatatableProcessor interface has methods to process data tables and fetch
 * the result.
 * 
 *
 */
public interface DatatableProcessor {

	/**
	 * Method to process the data tables.
	 */
	public void process();

	/**
	 * Method to get the container of processed data tables.
	 *
	 * @return the data table container
	 */
	public DatatableContainer getDatatableContainer();
	
}
