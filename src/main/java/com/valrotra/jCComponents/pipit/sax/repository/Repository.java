package com.valrotra.jCComponents.pipit.sax.repository;

import java.io.IOException;
import java.net.URI;

/**
 * A local store of documents that live elsewhere.
 */
public interface Repository {

	/**
	 * The folder holding the local copies.
	 */
	URI getCacheRoot();

	/**
	 * The location of the local copy of the document, fetching it first when there is none yet.
	 * Local documents outside the repository are their own copy.
	 */
	URI getLocalURI(URI location) throws IOException;
}
