package com.valrotra.bushchat.cache;

/**
 * Store of DTS models, each kept under the key of the schema and linkbase documents it was loaded
 * from.
 */
public interface DTSCache {

	/**
	 * Returns the holder stored under the key, or null.
	 */
	DTSCacheHolder getCachedDTS(DTSCacheKey key);

	/**
	 * Stores the holder under the key; a key already stored keeps its holder.
	 */
	void cache(DTSCacheKey key, DTSCacheHolder cache);
}
