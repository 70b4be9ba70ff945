/*
 * Maps link type names to string values for a metadata entity. Callers can look up by name, get a
 * read-only name set, or get the map's entry set.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the declared link types; the map is empty until the first addEntry.
 */
public class LinkTypesImpl extends AbstractMetaDataCSVEntity implements LinkTypes {

	public LinkTypesImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * Built at construction, so getAllEntries and getLinkTypesName return empty sets before any
	 * addEntry.
	 */
	private Map<String, String> map = new HashMap<>();

	@Override
	public void addEntry(String key, String value) {
		if (map == null) {
			map = new HashMap<>();
		}
		map.put(key, value);
	}

	@Override
	public Set<Map.Entry<String, String>> getAllEntries() {
		return map.entrySet();
	}

	@Override
	public String getValueFor(String key) {
		// Returns null both for an unknown name and for a name added with a null value.
		return map == null ? null : map.get(key);
	}

	@Override
	public Set<String> getLinkTypesName() {
		// The view is read-only but live, so names added later appear in it.
		return Collections.unmodifiableSet(map.keySet());
	}
}
