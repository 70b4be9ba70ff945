/*
 * Identifies a cached DTS model by a collection of document ids. The ids are copied and sorted, so
 * keys built from the same ids in any order are equal and hash alike. Each instance also gets its
 * own identifier string, which equals and hashCode ignore.
 */
package com.valrotra.bushchat.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DTSCacheKey {
	
	private final List<String> key;
	private final String identifier = String.valueOf(getNextIdentifier());
	
	private static int id = 0;
	/**
	 * Synchronized on the class so keys built on different threads never get the same number; the
	 * first key gets "1".
	 */
	private static int getNextIdentifier() {
		synchronized (DTSCacheKey.class) {
			return ++id;
		}
	}
	
	public DTSCacheKey(Collection<String> key) {
		this.key = new ArrayList<String>(key);
		// Sorting makes order irrelevant: [b, a] and [a, b] both become [a, b], while duplicates
		// are kept, so [a, a] differs from [a].
		Collections.sort(this.key);
	}
	
	public String getIdentifier() {
		return identifier;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		for (String string : key) {
			result = prime * result + ((key == null) ? 0 : string.hashCode());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DTSCacheKey other = (DTSCacheKey) obj;
		if (key == null || other.key == null || key.size() != other.key.size())
			return false;
		for (int i = 0; i < key.size(); ++i) {
			if (!key.get(i).equals(other.key.get(i))) {
				return false;	
			}
		}
		return true;
	}
	
	
	
}
