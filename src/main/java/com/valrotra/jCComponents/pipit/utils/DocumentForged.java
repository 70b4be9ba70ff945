package com.valrotra.jCComponents.pipit.utils;

import com.valrotra.jCComponents.pipit.process.Document;

/**
 * Signals that the registry handed out a document that was already forged for the same key. The
 * receiver parses its source only for references and does not fill the document again. Unchecked,
 * since it passes through DocumentFactory.getDocument, which declares only
 * DocumentGenerationException.
 */
public class DocumentForged extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final transient Document forgedDocument;

	public DocumentForged(Document forgedDocument) {
		super("Document already forged");
		this.forgedDocument = forgedDocument;
	}

	public Document getForgedDocument() {
		return forgedDocument;
	}
}
