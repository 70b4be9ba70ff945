package com.valrotra.oim.csv.dm.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Link group objects keyed by name.
 */
public interface LinkTypeObject extends MetaDataCSVEntity{
	
	/**
	 * adds a linkGroupObject
	 * @param name linkGroupObject property key
	 * @param linkGroupObject linkGroupObject property value
	 */
	public void addLinkGroupObject(String name, LinkGroupObject linkGroupObject);
	
	/**
	 * returns value of a linkGroupObject key
	 * @param name linkGroupObject property key
	 * @return LinkGroupObject
	 */
	public LinkGroupObject getLinkGroupObjectFor(String name);
	
	/**
	 * returns all entries present in a LinkTypeObject
	 * @return
	 */
	public Set<Map.Entry<String, LinkGroupObject>> getAllEntries();
}
