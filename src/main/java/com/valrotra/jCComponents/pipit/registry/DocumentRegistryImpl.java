/*
 * Hands out documents according to the configured sharing mode. Mode 0 always creates a new
 * document. Mode 1 throws DocumentForged for an existing document the curator picks from the
 * registry, and otherwise creates one without registering it. Mode 2 selects or creates and
 * registers under one lock; a caller that finds an existing document waits until release takes it
 * out of the in-process set, then gets DocumentForged. Any other mode returns null.
 */
package com.valrotra.jCComponents.pipit.registry;

import com.valrotra.jCComponents.pipit.application.AppProperties;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.utils.DocumentForged;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DocumentRegistryImpl implements DocumentRegistry {
	private static int NO_SHARING = 0;
	private static int PRELOADED_SHARING = 1;
	private static int LIVE_SHARING = 2;
	private Registry registry;
	/**
	 * Documents created by forge and not yet released; in live sharing, waiters loop until their
	 * document leaves this set.
	 */
	private Set<Document> inprocessDocuments = Collections.synchronizedSet(new HashSet<Document>());
	private Object lock = new Object();

	public DocumentRegistryImpl(Registry registry) {
		this.registry = registry;
	}

	/**
	 * Appends by copying into a new array one slot longer, so a key holding 2 documents is stored
	 * again with 3 and the old array is left unchanged.
	 */
	private void register(DocumentRegistryKey key, Document document) {
		// get documents for key
		Document documents[] = registry.get(key);
		if (documents == null) {
			documents = new Document[0];
		}
		Document toStore[] = new Document[documents.length + 1];
		System.arraycopy(documents, 0, toStore, 0, documents.length);
		toStore[documents.length] = document;
		registry.put(key, toStore);
	}

	@Override
	public Document forge(DocumentRegistryKey key, Curator curator)
			throws DocumentGenerationException {
		if (AppProperties.getDocumentSharingMode() == NO_SHARING) {
			// no sharing of document
			Document document = curator.create();
			inprocessDocuments.add(document);
			return document;
		} else if (AppProperties.getDocumentSharingMode() == PRELOADED_SHARING) {
			Document document = null;
			// find documents for key
			Document docs[] = registry.get(key);
			if (docs != null && docs.length != 0) {
				document = curator.select(docs);
			}
			// if no document found than create one.
			if (document == null) {
				document = curator.create();
				inprocessDocuments.add(document);
				return document;
			} else {
				throw new DocumentForged(document);
			}
		} else if (AppProperties.getDocumentSharingMode() == LIVE_SHARING) {
			// lock for accuracy
			Document document = null;
			// Lookup, creation and registration share one lock so two callers with the same key
			// cannot both create a document.
			synchronized (lock) {
				// find documents for key
				Document docs[] = registry.get(key);
				if (docs != null && docs.length != 0) {
					document = curator.select(docs);
				}
				// if no document found than create one.
				if (document == null) {
					document = curator.create();
					inprocessDocuments.add(document);
					register(key, document);
					document.lock();
					return document;
				}
			}
			// wait until the document in process is released
			synchronized (document) {
				while (inprocessDocuments.contains(document)) {
					try {
						document.wait();
					} catch (InterruptedException e) {
						throw new DocumentGenerationException(e);
					}
				}
			}
			throw new DocumentForged(document);
		} else {
			return null;
		}
	}

	@Override
	public void release(Document document) {
		// Uses the same monitor that forge's waiters block on, so notifyAll wakes every caller
		// waiting for this document.
		synchronized (document) {
			inprocessDocuments.remove(document);
			document.notifyAll();
		}
	}
}
