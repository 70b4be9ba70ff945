package com.valrotra.jCComponents.pipit.sax.parser;

import java.io.IOException;
import java.net.URI;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Maps the location of a document to the source it is read from.
 */
public interface EntityResolver extends XMLEntityResolver {

	/**
	 * The source to parse for the location; its system id names the copy that is read.
	 */
	XMLInputSource resolveURI(URI location) throws IOException;
}
