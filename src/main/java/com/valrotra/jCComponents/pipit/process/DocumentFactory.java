package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.pipit.registry.DocumentRegistry;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;

import java.net.URI;

import org.xml.sax.Attributes;

/**
 * Makes the document for a source from its root element.
 */
public interface DocumentFactory {

	/**
	 * The document for the source at fileLocation whose root element is given, or null when the
	 * root is of no kind the factory knows.
	 */
	Document getDocument(URI fileLocation, String uri, String localName, String qName, Attributes atts)
			throws DocumentGenerationException;

	DocumentRegistry getDocumentRegistry();
}
