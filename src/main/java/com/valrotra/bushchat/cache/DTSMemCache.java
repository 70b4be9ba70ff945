/*
 * Keeps DTS models in memory in a HashMap keyed by DTSCacheKey, with a parallel hit count for each
 * key. cache adds an entry with zero hits, getCachedDTS returns it and raises its count, and
 * release drops both. An entry can also be released by its key's identifier string, and list
 * reports each entry's identifier, timestamp and description.
 */
package com.valrotra.bushchat.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DTSMemCache implements DTSCache {

	private static final int DEFAULT_THRESHOLD = -1;
	
	private Map<DTSCacheKey, DTSCacheHolder> map = new HashMap<DTSCacheKey, DTSCacheHolder>();
	/**
	 * Hits per key since it was cached; cache and release always change this map together with
	 * map.
	 */
	private Map<DTSCacheKey, Integer> hitMap = new HashMap<DTSCacheKey, Integer>();
	private Set<DTSCacheKey> bottom = new HashSet<DTSCacheKey>();
	
	private int threshold;
	private boolean freeze = false;
	
	public DTSMemCache() {
		this(DEFAULT_THRESHOLD);
	}
	
	public DTSMemCache(int threshold) {
		this.threshold = threshold;
	}
	  
	/* (non-Javadoc)
	 * @see com.valrotra.bushchat.cache.DTSCache#getCachedDTS(com.valrotra.bushchat.cache.DTSCacheKey)
	 */
	public DTSCacheHolder getCachedDTS(DTSCacheKey key) {
		DTSCacheHolder cache = map.get(key);
		if (cache != null) {
			hit(key);
		}
		return cache;
	}
	
	/* (non-Javadoc)
	 * @see com.valrotra.bushchat.cache.DTSCache#cache(com.valrotra.bushchat.cache.DTSCacheKey, com.valrotra.bushchat.cache.DTSCacheHolder)
	 */
	public void cache(DTSCacheKey key, DTSCacheHolder cache) {
		// The first holder stored for a key wins; a later call with an equal key is ignored and
		// does not reset the hit count.
		if (!map.containsKey(key)) {
			map.put(key, cache);
			hitMap.put(key, 0);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.valrotra.bushchat.cache.DTSCache#release(com.valrotra.bushchat.cache.DTSCacheKey)
	 */
	public boolean release(DTSCacheKey key) {
		hitMap.remove(key);
		if (map.remove(key) != null)
			return true;
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.valrotra.bushchat.cache.DTSCache#release(java.lang.String)
	 */
	public boolean release(String identifier) {
		// Linear scan over the keys; it returns on the first match, so the map is changed only as
		// iteration stops.
		Set<DTSCacheKey> keys = map.keySet();
		for (DTSCacheKey key: keys) {
			if (key.getIdentifier().equals(identifier))
				return release(key);
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.valrotra.bushchat.cache.DTSCache#list()
	 */
	public Collection<CacheInfo> list() {
		// With no entries the shared immutable empty list is returned, so callers must not add to
		// the result.
		List<CacheInfo> cacheInfos = Collections.<CacheInfo>emptyList();
		if (!map.isEmpty()) {
			cacheInfos = new ArrayList<CacheInfo>(map.size());
			Set<DTSCacheKey> keys = map.keySet();
			DTSCacheHolder holder;
			for (DTSCacheKey key : keys) {
				holder = map.get(key);
				cacheInfos.add(new CacheInfo(key.getIdentifier(), holder.getTimestamp(), holder.getDescription()));
			}
		}
		return cacheInfos;
	}
	
	/* (non-Javadoc)
	 * @see com.valrotra.bushchat.cache.DTSCache#freeze()
	 */
	public void freeze() {
		this.freeze = true;
	}
	
	/**
	 * Called only after map.get found the key, and entries enter and leave both maps together, so
	 * hitMap.get here returns a count to unbox.
	 */
	private void hit(DTSCacheKey key) {
		// Must contain key
		int hits = hitMap.get(key) + 1;
	    hitMap.put(key, hits);
	}
	
	public class CacheInfo implements DTSCacheInfo {
		
		public final String identifier;
		public final String timestamp;
		public final String desc;
		
		public CacheInfo(String identifier, String timestamp, String desc) {
			this.identifier = identifier;
			this.timestamp  = timestamp;
			this.desc		= desc;
		}
	}
}
