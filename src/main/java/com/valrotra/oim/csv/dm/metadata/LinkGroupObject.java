package com.valrotra.oim.csv.dm.metadata;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Target facts by name plus a flat list of target fact strings.
 */
public interface LinkGroupObject extends MetaDataCSVEntity{

	/**
	 * adds a target facts
	 * @param name target facts property key
	 * @param targetFacts target facts property value
	 */
	public void addTargetFacts(String name, TargetFacts targetFacts);
	
	/**
	 * returns value of a target facts key
	 * @param name target facts property key
	 * @return TargetFacts
	 */
	public TargetFacts getTargetFactsFor(String name);
	
	/**
	 * Returns every name and target facts pair held here.
	 */
	public Set<Map.Entry<String, TargetFacts>> getAllEntries() ;
	

	/**
	 * adds a string to the list
	 * @param item String
	 */
	public void addTargetFact(String item);
	
	/**
	 * returns the target fact at the given index
	 * @param index the index at which to get the value
	 * @return String value at the index position
	 */
	public String getItemAt(int index);
	
	/**
	 * returns the list in List form of String values
	 * @return List of TargetFacts
	 */
	public List<String> getTargetFactsList();
}
