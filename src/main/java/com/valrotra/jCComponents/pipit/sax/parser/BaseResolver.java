package com.valrotra.jCComponents.pipit.sax.parser;

import java.net.URI;

/**
 * Keeps the xml:base in effect at each open element.
 */
public interface BaseResolver {

	/**
	 * The base of the current element; ContentHandler.EMPTY_URI when no xml:base is in effect.
	 */
	URI getBase();

	/**
	 * Pushes the base of an element that starts, given its xml:base value or null.
	 */
	void hoardBase(String basePath);

	/**
	 * Pops the base of an element that ends.
	 */
	void purgeBase();
}
