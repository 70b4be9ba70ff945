package com.valrotra.jCComponents.pipit.sax.parser;

import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.utils.DocumentForged;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;
import com.valrotra.jCComponents.woods.ErrorTrace;

import java.net.URI;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DefaultContentHandler extends AbstractContentHandler {
	private Document document = null;
	private Resolver resolver = null;
	private Resolver documentResolver;
	private boolean parseForReferences = false;
	private QName root = null;
	private static final Logger LOGGER = Logger.getLogger(DefaultContentHandler.class);

	/**
	 * Constructor of DefaultContentHandler
	 * @param helper
	 * @param errorTrace
	 * @param resolverFactory
	 * @param documentFactory
	 * @param container
	 * @param documentURI
	 */
	public DefaultContentHandler(final Helper helper,
			      final ErrorTrace errorTrace,
			      final ResolverFactory resolverFactory,
			      final DocumentFactory documentFactory, 
			      final Container container,
			      final URI documentURI) {
		super(helper, errorTrace, resolverFactory, documentFactory, container, documentURI);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		// No element was ever started, so there is nothing to populate or release.
		if (document == null) {
			return;
		}
		getContainer().populate(document);
		// Release wakes threads waiting in forge for this document.
		getDocumentFactory().getDocumentRegistry().release(document);
		// Only the run that created the document commits and closes it.
		if (!parseForReferences) {
			document.commit();
			document.close();
		}
		helper.flushDocumentProperties();
	}

	@Override
	public void startElementTag(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// The document is chosen from the root element.
		if (document == null) {
			// no document yet
			initializeDocument(uri, localName, qName, atts);
		}

		// A resolver stays active for nested elements until its fragment ends.
		if (resolver == null) {
			// not article can now resolve it.
			Class<? extends Resolver> clazz = resolverFactory.resolve(uri, localName, qName, atts);
			resolver = resolverFactory.getResolver(clazz);
		}
		// if still no resolver ignore
		if (resolver == null) {
			return;
		}
		resolver.setHelper(helper);
		resolver.start(uri, localName, qName, atts);

		// The first resolver belongs to the root; it is cleared so the next element picks its own.
		if (documentResolver == null) {
			documentResolver = resolver;
			resolver = null;
		}
	}

	@Override
	public void endElementTag(String uri, String localName, String qName)
			throws SAXException {
		// The root end goes to the document resolver, which supplies the document's base and
		// fragment.
		if (isRootEnd()) {
			// reached root end
			documentResolver.end(uri, localName, qName);
			// send matters to document
			if (!parseForReferences) {
				document.hoard(documentResolver.getBase(), documentResolver.getFragment());
			}
			return;
		}
		// not resolver ignore
		if (resolver == null) {
			return;
		}
		resolver.end(uri, localName, qName);
		// if resolver ended fragment complete hoard matters
		if (resolver.isFragmentEnded()) {
			if (!parseForReferences) {
				document.hoard(resolver.getBase(), null);
			}
			// dissolve resolver
			resolverFactory.dissolveResolver(resolver);
			resolver = null;
		} else {
			// if immediate token found hoard..
			if (resolver.getImmediateToken()!= null && !parseForReferences) {
				document.hoard(resolver.getImmediateToken(), null);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (resolver == null) {
			return;
		}
		resolver.characters(ch, start, length);
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		super.fatalError(exception);
		// The parse stops here and endDocument never comes: the elements still open are ended and
		// the document ends with what was read, which also stops the consumer threads that its
		// commit joins.
		endOpenElements();
		endDocument();
	}

	/**
	 * Method to create document.
	 *
	 * @param uri
	 * @param localName
	 * @param qName
	 * @param atts
	 * @throws SAXException
	 */
	private void initializeDocument(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		try {
			document = getDocumentFactory().getDocument(URI.create(
					locator.getSystemId()), uri, localName, qName, atts);
			// A factory returning no document aborts the parse.
			if (document == null) {
				throw new SAXException("No Document defined.....");
			}
		} catch (DocumentGenerationException e) {
			throw new SAXException(e);
		} catch (DocumentForged e) {
			// an already forged document is only parsed for references
			document = e.getForgedDocument();
			parseForReferences = true;
		}
		root = new QName(uri, localName);
		// The location uses the original URI, not the locator's system id used for the lookup.
		document.setLocation(getOriginalURI());
	}

	@Override
	public QName getRoot() {
		return root;
	}
}
