/*
 * Keeps the document arrays registered per key in a concurrent map for as long as the instance
 * lives; put replaces the previous array and get returns null for a key never put.
 */
package com.valrotra.jCComponents.pipit.registry;

import com.valrotra.jCComponents.pipit.process.Document;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry kept in memory for the life of the process.
 */
public class DefaultRegistry implements Registry {

	/**
	 * ConcurrentHashMap rejects null keys and values.
	 */
	private final Map<DocumentRegistryKey, Document[]> documents = new ConcurrentHashMap<DocumentRegistryKey, Document[]>();

	@Override
	public Document[] get(DocumentRegistryKey key) {
		return documents.get(key);
	}

	@Override
	public void put(DocumentRegistryKey key, Document[] documents) {
		this.documents.put(key, documents);
	}
}
