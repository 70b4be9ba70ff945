package com.valrotra.oim.csv.dm.metadata;

import java.util.List;

/**
 * Represents the taxonomies object 
 *
 */
public interface Taxonomies extends MetaDataCSVEntity {

	/**
	 * adds a string to the list
	 * @param item the String item to add
	 */
	public void addStringItem(String item);
	
	/**
	 * returns the index value from the list of string items
	 * @param index the index at which to get the value
	 * @return String value at the index position
	 */
	public String getItemAt(int index);
	
	
	/**
	 * returns the list in List form of String values
	 * @return List of Taxonomies
	 */
	public List<String> getTaxonomyArrayList();

	/**
	 * replaces the list of taxonomies with the new list
	 * @param list The list of taxonomies
	 */
	public void resetList(List<String> list);
}
