package com.valrotra.oim.csv.dm.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Maps link type names to namespace URLs.
 */
public interface LinkTypes extends MetaDataCSVEntity{
	
	/**
	 * adds a linktype to the group
	 * @param linkType 
	 * @param namespaceURL
	 */
	public void addEntry (String linkType, String namespaceURL);
	
	/**
	 * Returns every link type and namespace URL pair.
	 */
	public Set<Map.Entry<String, String>> getAllEntries ();
	
	/**
	 * Returns the namespace URL for a link type.
	 */
	public String getValueFor(String linkType);

	
	/**
	 * Returns all link type names.
	 */
	public Set<String> getLinkTypesName();
}
