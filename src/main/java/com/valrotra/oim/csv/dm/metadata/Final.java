package com.valrotra.oim.csv.dm.metadata;

import java.util.Set;

/**
 * Maps keys to whether they are marked final.
 */
public interface Final extends MetaDataCSVEntity{
	
	/**
	 * adds a key, value pair to the final object
	 * @param key the key to add
	 * @param isFinal (true | false) the isFinal value for key
	 */
	public void addEntry(String key, Boolean isFinal);
	
	/**
	 * returns value corresponding to a final key
	 * @param key the final key
	 * @return boolean value
	 */
	public boolean isFinal(String key);
	
	/**
	 * returns the list of final keys
	 * @return Set of String
	 */
	public Set<String> getFinalKeys();
}
