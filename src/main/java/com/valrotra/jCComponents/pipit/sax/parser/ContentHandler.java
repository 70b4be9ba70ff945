/*
 * Extends the SAX content handler with what the parsing pipeline needs. It adds accessors for the
 * helper, container, document factory, resolver factory and original URI. Implementations call the
 * startElementTag and endElementTag hooks from their SAX element events, and expose the root
 * element's QName.
 */
package com.valrotra.jCComponents.pipit.sax.parser;

import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;

import java.net.URI;

import javax.xml.namespace.QName;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface ContentHandler extends org.xml.sax.ContentHandler {
	/**
	 * Marker for "no base yet"; AbstractContentHandler's base resolver compares against this exact
	 * instance.
	 */
	public URI EMPTY_URI = URI.create("");

	public Helper getHelper();
	public void setHelper(Helper helper);
	public void setResolverFactory(ResolverFactory resolverFactory);
	public URI getOriginalURI();
	public void setOriginalURI(URI orignalURI);
	/**
	 * True when no element is open, both before the root starts and after it ends.
	 */
	public  boolean isRootEnd();

	public void startElementTag(String uri, String localName, String qName,
			Attributes atts) throws SAXException;

	public void endElementTag(String uri, String localName, String qName)
			throws SAXException;

	public Container getContainer();

	public void setContainer(Container container);
	
	public DocumentFactory getDocumentFactory();
	public void setDocumentFactory(DocumentFactory documentFactory);
	
	public QName getRoot();
}
