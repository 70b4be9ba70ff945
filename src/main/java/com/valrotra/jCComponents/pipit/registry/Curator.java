package com.valrotra.jCComponents.pipit.registry;

import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;

/**
 * Makes the documents of one kind for the registry.
 *
 * @param <T> type of the handler behind the documents
 */
public interface Curator<T> {

	/**
	 * Picks a document to share out of those registered for a key, or null to have a new one
	 * created.
	 */
	Document<T> select(Document[] documents);

	/**
	 * A new document with a new handler.
	 */
	Document<T> create() throws DocumentGenerationException;

	/**
	 * Drops the shared curator instance.
	 */
	void gc();
}
