/*
 * Holds an ordered list of strings saying where properties are taken from. Items are appended one
 * at a time and read by index or as a whole. Equality, hashing and toString all follow the list's
 * contents in order.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PropertiesFrom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PropertiesFromImpl extends AbstractMetaDataCSVEntity implements PropertiesFrom{

	public PropertiesFromImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}
	
	/**
	 * Protected, so subclasses can change the list directly rather than through the read-only view
	 * that getAll returns.
	 */
	protected List<String> stringArray = new ArrayList<String>();
	
	@Override
	public String toString() {
		return "{propertiesFrom=" + stringArray.toString() + "}";
	}

	@Override
	public void addStringItem(String item) {
		stringArray.add(item);
	}

	@Override
	public String getItemAt(int index) {
		// Indexes follow insertion order, and an index outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return stringArray.get(index);
	}

	@Override
	public Collection<String> getAll() {
		// A live read-only view: items added later appear in it, but callers cannot add or remove
		// through it.
		return Collections.unmodifiableList(stringArray);
	}
	
	@Override
	public int hashCode() {
		// Uses List.hashCode, which combines the items in order, so an empty list hashes to 1.
		return (stringArray == null) ? 0 : stringArray.hashCode();
	}
	
	/**
	 * Equal only if the lists hold the same items in the same order; hashCode is overridden
	 * here to match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PropertiesFromImpl other = (PropertiesFromImpl) obj;
		if (stringArray == null) {
			if (other.stringArray != null)
				return false;
		}
		else if (!stringArray.equals(other.stringArray))
			return false;
		return true;
	}
}
