package com.valrotra.oim.csv.dm.metadata;

import java.util.List;

/**
 * Ordered list of the extended documents' references as strings.
 */
public interface Extends extends MetaDataCSVEntity {

	/**
	 * adds a string to the list
	 * @param item the String item to add
	 */
	public void addStringItem(String item);
	
	/**
	 * returns the extendedList in arraylist format
	 * @return List of String
	 */
	public List<String> getExtendedList();
}
