/*
 * Maps link type keys to LinkTypeObjects, each of which maps link group keys to LinkGroupObjects.
 * The map is created by the first addLinkTypeObject. Before that, lookups and getAllEntries return
 * null, so callers must handle null rather than expect an empty set.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LinksImpl extends AbstractMetaDataCSVEntity implements Links 
{
	/**
	 * Stays null until the first addLinkTypeObject call.
	 */
	private Map<String, LinkTypeObject> map;

	public LinksImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String toString() {
		return "{links=" + map + "}";
	}

	@Override
	public void addLinkTypeObject(String linkTypeKey, LinkTypeObject linkTypeObject) {
		if (map == null) {
			map = new HashMap<>();
		}
		map.put(linkTypeKey, linkTypeObject);
	}

	@Override
	public LinkTypeObject getLinkTypeObjectFor(String linkTypeKey) {
		return map == null ? null : map.get(linkTypeKey);
	}

	@Override
	public Set<Map.Entry<String, LinkTypeObject>> getAllEntries() {
		return map == null ? null : map.entrySet();
	}
	
}
