package com.valrotra.jCComponents.pipit.registry;

import com.valrotra.jCComponents.pipit.process.Document;

/**
 * Holds the documents registered under each key.
 */
public interface Registry {

	/**
	 * The documents registered under the key, or null.
	 */
	Document[] get(DocumentRegistryKey key);

	/**
	 * Registers the documents under the key, replacing what it held.
	 */
	void put(DocumentRegistryKey key, Document[] documents);
}
