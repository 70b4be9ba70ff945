package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.woods.ErrorTrace;

import java.net.URI;

/**
 * Reads the documents of a request and every document they reference into a container.
 */
public interface Driver {

	/**
	 * Reads every document not read yet by this driver.
	 */
	void drive() throws XMLException;

	/**
	 * Adds a taxonomy entry point to be read by the next drive.
	 */
	void updateDriverTaxonomy(String taxonomy) throws XMLException;

	Container getContainer();

	void setContainer(Container container);

	void setResolverFactory(ResolverFactory resolverFactory);

	void setDocumentFactory(DocumentFactory documentFactory);

	ErrorTrace getErrorTrace();

	void setErrorTrace(ErrorTrace errorTrace);

	/**
	 * Folder that holds the local copies of remote documents, laid out as host/path.
	 */
	void setURIMapping(URI uri);

	/**
	 * Whether the grammar of the request is loaded and read, true by default.
	 */
	void setParseGrammar(boolean parseGrammar);

	void registerDriverEventListener(DriverEventListener listener);
}
