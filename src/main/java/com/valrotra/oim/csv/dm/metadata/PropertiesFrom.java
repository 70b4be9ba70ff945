package com.valrotra.oim.csv.dm.metadata;

import java.util.Collection;

/**
 * Represents the Propety From object of Column or Table
 *
 */
public interface PropertiesFrom extends MetaDataCSVEntity {

	/**
	 * adds a string to the list
	 * @param item the String item to add
	 */
	public void addStringItem(String item);
	
	/**
	 * returns the item at the given index
	 * @param index the index at which to get the value
	 * @return String value at the index position
	 */
	public String getItemAt(int index);
	
	/**
	 * return all the items in the list
	 * @return Collection of String values
	 */
	public Collection<String> getAll();
	
}
