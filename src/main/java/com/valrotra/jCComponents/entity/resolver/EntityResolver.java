package com.valrotra.jCComponents.entity.resolver;

import com.valrotra.jCComponents.datastructure.Source;

import java.io.IOException;
import java.net.URI;

/**
 * Finds the file a reference made in a document is read from.
 */
public interface EntityResolver {

	/**
	 * The document relative references are resolved against.
	 */
	void setBaseDocument(Source baseDocument);

	/**
	 * The source of the reference: its public id is the location it names, its resolved system id
	 * the file that is read.
	 */
	Source resolveURI(URI reference) throws IOException;
}
