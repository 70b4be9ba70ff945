/*
 * Collects a table template's column definitions in a map keyed by column name. Columns are added
 * one by one and read back by name, as a name set or as map entries. Equality and hashing depend
 * only on that map.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ColumnsImpl extends AbstractMetaDataCSVEntity implements  Columns {

	public ColumnsImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * Keyed by column name; a second addColumn with the same key replaces the earlier column
	 * without warning.
	 */
	private Map<String, Column> map = new HashMap<String, Column>();

	@Override
	public void addColumn(String key, Column column ) {
		map.put(key, column);
	}

	@Override
	public Column getColumnFor(String key) {
		return map == null ?  null : map.get(key);
	}

	@Override
	public Set<String> getColumnNames() {
		// A read-only view: callers cannot remove names, but later addColumn calls still show
		// through it.
		return Collections.unmodifiableSet(map.keySet());
	}

	@Override
	public Set<java.util.Map.Entry<String, Column>> getAllEntries() {
		// Returns the live entry set, so removing an entry or calling setValue changes this
		// object's columns.
		return map.entrySet();
	}





	public String getTemplatePropertyName() {
		return "columns";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((map == null) ? 0 : map.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "{" + "columns=" + map.toString() + '}';
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ColumnsImpl other = (ColumnsImpl) obj;
		if (map == null) {
			if (other.map != null)
				return false;
		} else if (!map.equals(other.map))
			return false;
		return true;
	}



}
