package com.valrotra.oim.csv.dm.metadata;

/**
 * Names a key and the table template it belongs to.
 */
public interface KeyIdentifier extends MetaDataCSVEntity {
	/**
	 * sets table template key
	 * @param tableTemplate table template
	 */
	public void setTableTemplate(String tableTemplate);
	
	/**
	 * returns table template key
	 * @return String 
	 */
	public String getTableTemplate();

	/**
	 * sets key
	 * @param key key
	 */
	
	public void setKey(String key);
	
	/**
	 * returns key
	 * @return String
	 */
	public String getKey();
	
}
