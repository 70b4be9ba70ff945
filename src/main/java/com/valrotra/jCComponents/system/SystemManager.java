package com.valrotra.jCComponents.system;

import com.valrotra.jCComponents.datastructure.Source;

import java.net.URI;
import java.util.Set;

/**
 * Knows where each document of the DTS was read from and under which identifier (document id) its
 * model is stored.
 */
public interface SystemManager {

	void registerSystemId(String systemId, String identifier);

	/**
	 * The identifier of the document read from systemId, or null.
	 */
	String getIdentifier(String systemId);

	/**
	 * The location of the document with the identifier, or null.
	 */
	String getSystemId(String identifier);

	/**
	 * Resolves a reference made in the document with the given identifier; null when that
	 * document is unknown or the reference is not a URI.
	 */
	URI resolveURI(String href, String identifier);

	/**
	 * The documents that belong to none of the base taxonomies, each given as a regular
	 * expression found in the locations of its documents.
	 */
	Set<Source> getExtendedTaxonomy(String[] baseTaxonomy);
}
