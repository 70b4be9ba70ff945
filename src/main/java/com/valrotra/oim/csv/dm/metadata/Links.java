package com.valrotra.oim.csv.dm.metadata;

import java.util.Map;
import java.util.Set;

/**
 * Link type objects keyed by name.
 */
public interface Links extends MetaDataCSVEntity{
	
	/**
	 * adds a linkTypeObject
	 * @param name linkTypeObject property key
	 * @param linkTypeObject linkTypeObject property value
	 */
	public void addLinkTypeObject(String name, LinkTypeObject linkTypeObject);
	
	/**
	 * returns value of a linkTypeObject key
	 * @param name linkTypeObject property key
	 * @return LinkTypeObject
	 */
	public LinkTypeObject getLinkTypeObjectFor(String name);
	
	/**
	 * returns all entries present in the Links object
	 * @return
	 */
	public Set<Map.Entry<String, LinkTypeObject>> getAllEntries();
}
