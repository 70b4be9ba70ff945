package com.valrotra.oim.csv.dm.metadata;

import java.util.Map;
import java.util.Set;

/**
 * maps a fact property group name to a fact property group object
 *
 */
public interface PropertyGroups extends MetaDataCSVEntity{

	/**
	 * adds a fact property group 
	 * @param name property group name
	 * @param factPropertyGroup fact property group
	 */
	public void addFactPropertyGroup(String name, FactPropertyGroup factPropertyGroup);
	
	/**
	 * returns fact property group for a fact property group name
	 * @param name fact property group name
	 * @return FactPropertyGroup
	 */
	public FactPropertyGroup getFactPropertyGroupFor(String name);
	
	/**
	 * returns all fact property groups from the PropertyGroups object
	 * @return Set<Entry<String, FactPropertyGroup>>
	 */
	public Set<Map.Entry<String, FactPropertyGroup>> getAllEntries();
	
	/**
	 * returns the names of the fact property groups
	 * @return Set of String
	 */
	public Set<String> getFactPropertyGroupNames();
}
