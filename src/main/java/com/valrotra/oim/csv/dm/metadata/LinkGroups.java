package com.valrotra.oim.csv.dm.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Maps link group names to link types.
 */
public interface LinkGroups extends MetaDataCSVEntity{

	/**
	 * adds a linktype to the group 
	 * @param name 
	 * @param linkType
	 */
	public void addEntry (String name, String linkType);
	
	/**
	 * Returns every link group name and link type pair.
	 */
	public Set<Map.Entry<String, String>> getAllEntries ();
	
	/**
	 * Returns the link type for a link group name.
	 */
	public String getValueFor(String name);
	
	/**
	 * Returns all link group names.
	 */
	public Set<String> getLinkGroupsName();
	
}
