package com.valrotra.oim.csv.dm.metadata;

import java.util.List;

/**
 * Ordered list of target fact strings, replaceable as a whole.
 */
public interface TargetFacts extends MetaDataCSVEntity{

	/**
	 * adds a string to the list
	 * @param item String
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
	 * @return List of TargetFacts
	 */
	public List<String> getTargetFactsList();

	/**
	 * replaces the List of String
	 * @param list
	 */
	public void resetList(List<String> list);
}
