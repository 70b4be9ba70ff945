package com.valrotra.jCComponents.pipit.sax;

import java.util.Set;

/**
 * Tracks the namespace declarations of a document while it is parsed.
 */
public interface NamespaceRegistry {

	void startPrefixMapping(String prefix, String uri);

	void endPrefixMapping(String prefix);

	/**
	 * The declarations in scope at the current element, one per prefix.
	 */
	Set<Namespace> getScopedNamespace();

	/**
	 * Every declaration met so far in the document.
	 */
	Set<Namespace> getAllNamespace();

	/**
	 * The namespace bound to the prefix in the current scope, or null; "" or null asks for the
	 * default namespace.
	 */
	String getNamespaceURI(String prefix);
}
