package com.valrotra.jCComponents.pipit.process;

import java.net.URI;
import java.util.List;

/**
 * What a drive reads: the documents to serve (e.g. instances) and the grammar (schemas) they
 * need.
 */
public interface Request {

	List<URI> getServicingURI();

	void setServicingURI(URI uri);

	List<URI> getGrammarURI();

	void setGrammarURI(URI uri);

	String getVersion();
}
