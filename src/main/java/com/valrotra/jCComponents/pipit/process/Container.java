package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.pipit.utils.UnsupportedDocumentException;

import java.util.List;

/**
 * Collects the documents of a drive and the grammar they were read with.
 */
public interface Container {

	/**
	 * Adds a finished document.
	 */
	void populate(Document document) throws UnsupportedDocumentException;

	List<Document> getDocuments();

	/**
	 * Purges and drops every document.
	 */
	void dispose();

	/**
	 * Purges and drops one document.
	 */
	void dispose(Document document);

	GrammarStore getGrammarStore();

	void setGrammarStore(GrammarStore grammarStore);
}
