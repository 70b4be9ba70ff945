package com.valrotra.jCComponents.standardTaxonomy;

/**
 * The schemas and linkbases published by standard setters (XBRL International, taxonomy owners),
 * which the validation treats differently from a filer's extension.
 */
public interface StandardRegistry {

	/**
	 * @param href the absolute location of a schema
	 */
	boolean isStandardSchema(String href);

	/**
	 * @param href the absolute location of a linkbase
	 */
	boolean isStandardLinkbase(String href);

	/**
	 * @param documentId the document key (digest) of the schema
	 * @return the standard, null when the schema is not a standard one
	 */
	Standard getStandardSchema(String documentId);

	Standard getStandardLinkbase(String documentId);
}
