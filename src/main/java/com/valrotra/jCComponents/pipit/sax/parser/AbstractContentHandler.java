/*
 * Base SAX handler that tracks the element depth, xml:base, xml:lang and names of the open
 * elements. It publishes the current language and parse position to the Helper and forwards
 * element starts and ends to the subclass through startElementTag and endElementTag. Warnings and
 * errors go to the ErrorTrace under a system id set in startDocument, so setDocumentLocator must
 * come first when full paths are not shown. Fatal errors are always recorded and logged. The
 * constructor puts its base resolver and namespace registry into the helper, so the helper must
 * not be null.
 */
package com.valrotra.jCComponents.pipit.sax.parser;

import com.valrotra.jCComponents.pipit.application.AppProperties;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.sax.NamespaceRegistry;
import com.valrotra.jCComponents.pipit.sax.NamespaceRegistryImpl;
import com.valrotra.jCComponents.pipit.utils.Utility;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.woods.ErrorTrace;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract  class AbstractContentHandler implements ContentHandler, ErrorHandler {
	private static final Logger logger = Logger.getLogger(AbstractContentHandler.class);
	private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
	protected Helper helper;
	protected ErrorTrace errorTrace;
	/**
	 * Depth of open elements; it is 0 before the root starts and again once the root has ended.
	 */
	protected int status = 0;
	protected Locator locator = null;
	private final BaseResolver baseResolver;
	/**
	 * The xml:lang in scope of each open element, innermost first ("" for none); resolvers read
	 * the current one as the document property "xml:lang".
	 */
	private final Deque<String> langs = new ArrayDeque<String>();
	/**
	 * The uri, local name and qualified name of each open element, innermost first.
	 */
	private final Deque<String[]> openElements = new ArrayDeque<String[]>();
	protected ResolverFactory resolverFactory = null;

	private URI originalURI = null;
	protected String errorLogSystemId = null;

	/**
	 * Read once when the class loads, so later configuration changes do not affect it.
	 */
	private static final boolean SHOW_ERROR_SYSTEM_PATH = AppProperties.showErrorSystemPath();

	private Container container = null;
	private DocumentFactory documentFactory;
	protected NamespaceRegistry namespaceReg = null;

	public AbstractContentHandler(final Helper helper,
			           final ErrorTrace errorTrace,
			           final ResolverFactory resolverFactory,
			           final DocumentFactory documentFactory, 
			           final Container container,
			           final URI documentURI) {
		this.setHelper(helper);
		this.setContainer(container);
		this.setErrorTrace(errorTrace);
		this.setResolverFactory(resolverFactory);
		this.setDocumentFactory(documentFactory);
		setOriginalURI(documentURI);
		baseResolver = new BaseResolverImpl(getOriginalURI());
		namespaceReg = new NamespaceRegistryImpl();
		getHelper().setBaseResolver(baseResolver);
		getHelper().setNamespaceRegistry(namespaceReg);
	}

	@Override
	public void setDocumentFactory(DocumentFactory documentFactory) {
		this.documentFactory = documentFactory;
	}

	@Override
	public DocumentFactory getDocumentFactory() {
		return documentFactory;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public void startDocument() throws SAXException {
		// When the full path is shown, or the system id starts with "http", the original URI is
		// reported. Otherwise only the last path segment is used, so "file:/a/b/doc.xml" becomes
		// "doc.xml".
		if(SHOW_ERROR_SYSTEM_PATH){
			errorLogSystemId = getOriginalURI().toString();
		}else{
			String sysId = locator.getSystemId();
			if (sysId.toLowerCase().startsWith("http") || sysId.toLowerCase().startsWith("https")) {
				errorLogSystemId = getOriginalURI().toString();
			} else {
				// only the file name of local documents is reported
				int idx = sysId.lastIndexOf("/");
				if (idx != -1) {
					errorLogSystemId = sysId.substring(idx + 1);
				} else {
					errorLogSystemId = sysId;
				}
			}
		}
	}

	@Override
	public abstract void endDocument() throws SAXException;

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		namespaceReg.startPrefixMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		namespaceReg.endPrefixMapping(prefix);
	}
	
	@Override
	public void startElement(String uri,
			 String localName,
			 String qName,
			 Attributes atts) throws SAXException {
		status++;
		// A base is pushed for every element, even one without xml:base, so the single pop in
		// endElement stays paired.
		baseResolver.hoardBase(atts.getValue(XML_NAMESPACE, "base"));
		String lang = atts.getValue(XML_NAMESPACE, "lang");
		// An element without xml:lang inherits its parent's value, and a root without one gets "".
		// In <a xml:lang="en"><b/></a>, b gets "en".
		langs.push(lang != null ? lang : langs.isEmpty() ? "" : langs.peek());
		helper.setDocumentProperty("xml:lang", langs.peek());
		helper.setPosition(new PositionImpl(locator));
		openElements.push(new String[] { uri, localName, qName });
		startElementTag(uri, localName, qName, atts);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The depth drops before endElementTag runs, so the root's end sees isRootEnd true while
		// its language is still on the stack.
		status--;
		helper.setPosition(new PositionImpl(locator));
		baseResolver.purgeBase();
		endElementTag(uri, localName, qName);
		langs.pop();
		// After the root's value is popped the stack is empty and peek gives null, which becomes
		// the property value.
		helper.setDocumentProperty("xml:lang", langs.peek());
		openElements.pop();
	}

	/**
	 * Ends the elements still open, innermost first, as their end tags would.
	 */
	protected void endOpenElements() throws SAXException {
		// Each endElement call pops one entry and runs the subclass's endElementTag, so the loop
		// ends with no element open.
		while (!openElements.isEmpty()) {
			String[] element = openElements.peek();
			endElement(element[0], element[1], element[2]);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only the position is updated here; subclasses that need the text override this.
		helper.setPosition(new PositionImpl(locator));
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public Helper getHelper() {
		return helper;
	}

	@Override
	public void setHelper(Helper helper) {
		this.helper = helper;
	}

	@Override
	public void setErrorTrace(ErrorTrace errorTrace) {
		this.errorTrace = errorTrace;
	}

	@Override
	public ErrorTrace getErrorTrace() {
		return errorTrace;
	}

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		// warnings matching a configured pattern are ignored
		if(!Utility.matchAnyWarningPattern(exception
				.getMessage())){
			errorTrace.hoardWarning(
					"-1", 
					exception.getLineNumber(), 
					exception.getColumnNumber(),
					exception.getMessage(), 
					exception.getPublicId(), 
					errorLogSystemId);
		}
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		// errors matching a configured pattern are ignored
		if(!Utility.matchAnyErrorPattern(exception
				.getMessage())){
			errorTrace.hoardError("-1",
				exception.getLineNumber(), 
					exception.getColumnNumber(),
				exception.getMessage(), exception.getPublicId(),
				errorLogSystemId);
		}
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		errorTrace
				.hoardError("-1", exception
						.getLineNumber(), exception.getColumnNumber(),
						exception.getMessage(), exception.getPublicId(),
						errorLogSystemId);
		logger.error(exception, exception);
	}

	/**
	 * BaseResolverImpl contains the deque of base encountered in the document
	 *  
	 */
	static class BaseResolverImpl implements BaseResolver{
		/**
		 * A stack of bases for the open elements over a bottom EMPTY_URI entry that purgeBase
		 * never removes.
		 */
		private Deque<URI> base = new ArrayDeque<URI>();
		private URI  documentURI = null;
		
		public BaseResolverImpl(URI  documentURI){
			this.documentURI = documentURI;
			base.push(EMPTY_URI);
		}
		
		public URI getBase() {
			return base.peek();
		}

		public void hoardBase(final String basePath) {
			// A missing or blank base repeats the current one so every element still has an entry
			// to pop.
			if(basePath==null || "".equals(basePath.trim())){
				base.push(getBase());
				return;
			}
			URI baseURI = null;
			try {
				baseURI = new URI(basePath);
			} catch (URISyntaxException e) {
				logger.error(e, e);
				base.push(getBase());
				return;
			}
			if(getBase()!=EMPTY_URI){
				baseURI = getBase().resolve(basePath);
			}
			base.push(baseURI);
		}

		public void purgeBase() {
			// Keeps the bottom marker so getBase never returns null from an empty stack.
			if(base.size()==1){
				return;//leaving 1 base
			}
			base.pop();
		}

		/**
		 * Drops every pushed base, leaving only the marker.
		 */
		public void resetBase() {
			base.clear();
			base.push(EMPTY_URI);
		}
	}

	@Override
	public void setResolverFactory(ResolverFactory resolverFactory) {
		this.resolverFactory = resolverFactory;
	}

	@Override
	public URI getOriginalURI() {
		return originalURI;
	}

	@Override
	public void setOriginalURI(URI orignalURI) {
		this.originalURI = orignalURI;
	}

	@Override
	public boolean isRootEnd() {
		// True both before the first element and after the root element ends.
		if (status == 0) {
			return true;
		}
		return false;
	}

	@Override
	public Container getContainer() {
		return container;
	}

	@Override
	public void setContainer(Container container) {
		this.container = container;
	}
	
	private void xlinkProcess(String base, String href) throws XMLException {
		baseResolver.hoardBase(base);
	}
}
