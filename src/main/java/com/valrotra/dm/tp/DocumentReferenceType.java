package com.valrotra.dm.tp;

/**
 * A reference to a document by its href, e.g. an entry point document.
 */
public class DocumentReferenceType {

	private final String href;

	public DocumentReferenceType(String href) {
		this.href = href;
	}

	public String getHref() {
		return href;
	}
}
