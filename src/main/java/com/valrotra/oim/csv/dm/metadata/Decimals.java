package com.valrotra.oim.csv.dm.metadata;

/**
 * Holds the decimals value as a string, as given in the metadata.
 */
public interface Decimals extends MetaDataCSVEntity, TemplateProperty {

	/**
	 * sets the decimals value of the columns
	 * 
	 * @param decimals the decimals string
	 */
	public void setDecimals(String decimals);
	
	/**
	 * returns the decimal property for this object
	 * @return decimals
	 */
	public String getDecimals();
}
