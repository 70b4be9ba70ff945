package com.valrotra.jCComponents.standardTaxonomy;

/**
 * One standard schema or linkbase as listed in the registry files.
 */
public class Standard {

	private final String family;
	private final String version;
	private final String href;
	private final String type;
	private final String namespace;
	private final String preferredPrefix;
	private final String documentIdType;
	private final String documentId;

	/**
	 * @param family the taxonomy family the document belongs to
	 * @param version the version of the family
	 * @param href the absolute location of the document
	 * @param type the kind of document (schema, linkbase type)
	 * @param namespace the target namespace of a schema
	 * @param preferredPrefix the prefix the namespace is written with
	 * @param documentIdType the algorithm of the document key
	 * @param documentId the document key under which the registry finds it
	 */
	public Standard(String family, String version, String href, String type, String namespace,
			String preferredPrefix, String documentIdType, String documentId) {
		this.family = family;
		this.version = version;
		this.href = href;
		this.type = type;
		this.namespace = namespace;
		this.preferredPrefix = preferredPrefix;
		this.documentIdType = documentIdType;
		this.documentId = documentId;
	}

	public String getHref() {
		return href;
	}
}
