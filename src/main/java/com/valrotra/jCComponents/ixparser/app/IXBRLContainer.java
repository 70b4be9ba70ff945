/*
 * Collects the documents handed over by the pipeline, accepting only those whose handler is an
 * IXBRLStore. Each accepted store is kept in a parallel list in the same order. The dispose
 * methods purge documents and drop them from the document list, while the store list keeps its
 * references, so the two lists can differ in size afterwards. The grammar store is only held for
 * callers.
 */
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.ixbrldm.IXBRLStore;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.utils.UnsupportedDocumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the inline XBRL documents of a drive and their stores.
 */
public class IXBRLContainer implements Container {

	private final List<IXBRLStore> ixbrlStoreRefs = new ArrayList<IXBRLStore>(1);
	private final List<Document> documents = new ArrayList<Document>(1);
	private GrammarStore grammarStore = null;

	/**
	 * Only documents kept in an IXBRLStore are held.
	 */
	@Override
	public void populate(Document document) throws UnsupportedDocumentException {
		if (!(document.getHandler() instanceof IXBRLStore)) {
			throw new UnsupportedDocumentException();
		}
		// The type check runs before either add, so a rejected document leaves both lists
		// unchanged.
		ixbrlStoreRefs.add((IXBRLStore) document.getHandler());
		documents.add(document);
	}

	public List<IXBRLStore> getIXBRLStoreRefs() {
		return ixbrlStoreRefs;
	}

	@Override
	public List<Document> getDocuments() {
		return documents;
	}

	/**
	 * Purges and drops the documents; the store list keeps its entries.
	 */
	@Override
	public void dispose() {
		for (Document document : documents) {
			document.purge();
		}
		documents.clear();
	}

	@Override
	public void dispose(Document document) {
		// The document is purged even if it was never populated here; remove then does nothing.
		document.purge();
		documents.remove(document);
	}

	@Override
	public GrammarStore getGrammarStore() {
		return grammarStore;
	}

	@Override
	public void setGrammarStore(GrammarStore grammarStore) {
		this.grammarStore = grammarStore;
	}
}
