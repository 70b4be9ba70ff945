/*
 * Holds the link groups of one link type, keyed by link group name, and each value holds that
 * group's source-to-target fact mappings. The map is built at construction, so getAllEntries
 * returns an empty set rather than null before any group is added.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LinkTypeObjectImpl extends AbstractMetaDataCSVEntity implements LinkTypeObject {

	public LinkTypeObjectImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * Adding under an existing link group key replaces the earlier LinkGroupObject.
	 */
	private Map<String, LinkGroupObject> map = new HashMap<>();

	@Override
	public String toString() {
		// Nests each LinkGroupObject's own toString text inside the printed map.
		return "{linkType=" + map.toString() + "}";
	}

	@Override
	public void addLinkGroupObject(String linkGroupKey, LinkGroupObject linkGroupObject) {
		map.put(linkGroupKey, linkGroupObject);		
	}

	@Override
	public LinkGroupObject getLinkGroupObjectFor(String linkGroupKey) {
		return map == null ? null : map.get(linkGroupKey);
	}

	@Override
	public Set<Map.Entry<String, LinkGroupObject>> getAllEntries() {
		return map.entrySet();
	}
	
	
}
