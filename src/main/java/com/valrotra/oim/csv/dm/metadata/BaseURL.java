package com.valrotra.oim.csv.dm.metadata;

/**
 * Holds the base URL string from the document info.
 */
public interface BaseURL extends MetaDataCSVEntity {

	/**
	 * sets the base URL
	 */
	public void setBaseURL(String baseURL);
	
	/**
	 * returns the base URL
	 * @return BaseURL
	 */
	public String getBaseURL();
}
