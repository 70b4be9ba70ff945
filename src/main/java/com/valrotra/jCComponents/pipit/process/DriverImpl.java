/*
 * Reads the schemas of a request into one Xerces grammar pool, then parses each schema, servicing
 * document and referenced document at most once per driver, passing every parse through a
 * DefaultContentHandler into the container. drive() fills a FIFO queue from the grammar and
 * servicing URIs. While they are parsed, the per-document HelperImpl lets resolvers append further
 * references through enqueue. The driven set, never cleared, stops a URI from being parsed twice,
 * even across later drives. Documents and schema imports alike are located through localURI, so
 * the mapping folder and the repository decide where content is read from.
 */
package com.valrotra.jCComponents.pipit.process;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.grammar.GrammarStoreImpl;
import com.valrotra.jCComponents.pipit.application.AppProperties;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.resolver.ResolverFactory;
import com.valrotra.jCComponents.pipit.sax.Namespace;
import com.valrotra.jCComponents.pipit.sax.NamespaceRegistry;
import com.valrotra.jCComponents.pipit.sax.ValueNamespaceGroup;
import com.valrotra.jCComponents.pipit.sax.parser.BaseResolver;
import com.valrotra.jCComponents.pipit.sax.parser.ContentHandler;
import com.valrotra.jCComponents.pipit.sax.parser.DefaultContentHandler;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolverImpl;
import com.valrotra.jCComponents.pipit.sax.parser.Position;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.jCComponents.pipit.utils.Utility;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.XIncludeAwareParserConfiguration;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The standard driver. A drive loads the grammar (the schemas of the request) into a grammar pool,
 * then reads the schemas and the documents to serve, and every document they reference, once
 * each: each source is parsed with a DefaultContentHandler that hands its elements to the
 * resolvers and fills a document for the container. Remote documents are read from their copies
 * in the repository.
 */
public class DriverImpl implements Driver {

	private static final Logger LOGGER = Logger.getLogger(DriverImpl.class);

	/**
	 * Documents whose root element is in this namespace are parsed without validation.
	 */
	private static final String XML_SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";
	/**
	 * Xerces property names used to share the grammar pool and the entity resolver with the
	 * preparser and with each parser.
	 */
	private static final String GRAMMAR_POOL = "http://apache.org/xml/properties/internal/grammar-pool";
	private static final String ENTITY_RESOLVER = "http://apache.org/xml/properties/internal/entity-resolver";

	/**
	 * Ends the look at a root element.
	 */
	private static final String ROOT_FOUND = "ROOT_FOUND";

	private final Request request;
	private final Repository repository;
	private final PipitPolicy pPolicy;
	private final EntityResolver entityResolver;
	/**
	 * One pool for the driver's life; each loadGrammar adds to it, so schemas loaded by an earlier
	 * drive still serve validation in later ones.
	 */
	private final XMLGrammarPool grammarPool = new XMLGrammarPoolImpl();

	private Container container;
	private ResolverFactory resolverFactory;
	private DocumentFactory documentFactory;
	private ErrorTrace errorTrace;
	private URI uriMapping;
	private boolean parseGrammar = true;
	/**
	 * Becomes true after the first loadGrammar and never goes back.
	 */
	private boolean grammarLoaded = false;

	private final List<DriverEventListener> listeners = new ArrayList<DriverEventListener>(1);
	/**
	 * Filled by updateDriverTaxonomy, then emptied by the next drive.
	 */
	private final List<URI> taxonomies = new ArrayList<URI>(1);
	/**
	 * Every URI taken from the queue for parsing.
	 */
	private final Set<URI> driven = new HashSet<URI>();
	/**
	 * Referenced documents are appended behind what is already queued, so reading is
	 * breadth-first.
	 */
	private final Deque<URI> pending = new ArrayDeque<URI>();

	public DriverImpl(Request request, Repository repository, PipitPolicy policy) {
		this.request = request;
		this.repository = repository;
		// A null policy falls back to a default PipitPolicy, so pPolicy is never null.
		this.pPolicy = policy == null ? new PipitPolicy() : policy;
		// Imports and includes are read through the URI mapping too, as the documents themselves.
		this.entityResolver = new EntityResolverImpl(repository) {
			@Override
			public XMLInputSource resolveURI(URI location) throws IOException {
				// Maps each location before the repository resolver sees it, so a remote schema
				// import is served from the mapping folder when a copy is there.
				return super.resolveURI(localURI(location));
			}
		};
	}

	@Override
	public void drive() throws XMLException {
		for (DriverEventListener listener : listeners) {
			listener.onDriveStart();
		}
		try {
			// The request's grammar URIs, only when parseGrammar is set, followed by the
			// taxonomies.
			List<URI> grammar = new ArrayList<URI>();
			if (parseGrammar && request != null && request.getGrammarURI() != null) {
				grammar.addAll(request.getGrammarURI());
			}
			grammar.addAll(taxonomies);
			taxonomies.clear();
			if (!grammar.isEmpty()) {
				loadGrammar(grammar);
			}
			// A new store, as a store keeps the models it looked up before the pool grew.
			if (!grammar.isEmpty() || container.getGrammarStore() == null) {
				container.setGrammarStore(new GrammarStoreImpl(grammarPool));
			}
			// Schemas are also queued for a full parse, after the pool holds them, so their
			// resolvers build models. With grammar [a.xsd] and servicing [i.xml], a.xsd is read,
			// then i.xml, then whatever they reference.
			pending.addAll(grammar);
			if (request != null && request.getServicingURI() != null) {
				pending.addAll(request.getServicingURI());
			}
			while (!pending.isEmpty()) {
				URI uri = pending.poll();
				// add returns false for a URI already read, which also drops a duplicate that
				// enqueue put in the queue twice.
				if (driven.add(uri)) {
					drive(uri);
				}
			}
		} finally {
			// Listeners hear the end even when the drive ends with an exception.
			for (DriverEventListener listener : listeners) {
				listener.onDriveEnd();
			}
		}
	}

	/**
	 * Loads the schemas, with everything they import and include, into the grammar pool. Errors
	 * go to the error trace; a schema that cannot be loaded does not stop the others.
	 */
	private void loadGrammar(List<URI> grammar) {
		XMLGrammarPreparser preparser = new XMLGrammarPreparser();
		// One preparser per call, sharing the pool. honour-all-schemaLocations loads every import
		// location, even for a namespace already seen.
		preparser.registerPreparser(XMLGrammarDescription.XML_SCHEMA, null);
		preparser.setProperty(GRAMMAR_POOL, grammarPool);
		preparser.setFeature("http://xml.org/sax/features/namespaces", true);
		preparser.setFeature("http://xml.org/sax/features/validation", true);
		preparser.setFeature("http://apache.org/xml/features/validation/schema", true);
		preparser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", false);
		preparser.setFeature("http://apache.org/xml/features/honour-all-schemaLocations", true);
		preparser.setEntityResolver(entityResolver);
		preparser.setErrorHandler(new TraceErrorHandler());
		preparser.setLocale(pPolicy.getSchemaLocale());
		for (URI uri : grammar) {
			try {
				// Each schema is read through the same mapping and entity resolver as its imports.
				preparser.preparseGrammar(XMLGrammarDescription.XML_SCHEMA, entityResolver.resolveURI(localURI(uri)));
			} catch (XNIException e) {
				// already reported through the error handler
				LOGGER.error(uri + ": " + e.getMessage());
			} catch (IOException e) {
				report(uri, e);
			}
		}
		// Set even when every schema failed, so later parses may still validate against the pool.
		grammarLoaded = true;
	}

	/**
	 * Reads one document. A document that cannot be read is reported and the drive goes on.
	 */
	private void drive(URI uri) {
		for (DriverEventListener listener : listeners) {
			listener.beforeDrivingURI(uri);
		}
		// Stays null when the parse fails, which tells listeners the document could not be read.
		QName root = null;
		try {
			String local = localURI(uri).toString();
			// Validation needs a loaded grammar, the policy switch and an error trace to receive
			// errors. Because && short-circuits, the extra partial parse in peekRoot runs only
			// when the first three hold.
			boolean validate = grammarLoaded && pPolicy.isValidateWithSchema() && errorTrace != null
					&& !XML_SCHEMA_NS.equals(peekRoot(local).getNamespaceURI());
			SAXParser parser = newParser(validate);
			// A new HelperImpl per document keeps document properties and namespace state from
			// carrying over between documents.
			DefaultContentHandler handler = new DefaultContentHandler(new HelperImpl(uri, this), errorTrace,
					resolverFactory, documentFactory, container, uri);
			parser.setContentHandler(handler);
			// Without an error trace, no SAX error handler is set, so only fatal errors reach this
			// method, as a thrown SAXParseException.
			if (errorTrace != null) {
				parser.setErrorHandler(handler);
			}
			parser.parse(new InputSource(local));
			root = handler.getRoot();
		} catch (SAXParseException e) {
			// fatal errors are reported by the handler
			if (errorTrace == null) {
				// Here the handler was not the error handler, so nothing has reported the error
				// yet.
				report(uri, e);
			}
		} catch (SAXException e) {
			report(uri, e);
		} catch (IOException e) {
			report(uri, e);
		}
		for (DriverEventListener listener : listeners) {
			listener.afterDrivingURI(uri, root);
		}
	}

	private SAXParser newParser(boolean validate) throws SAXException {
		// Only a validating parser gets the pool.
		XMLParserConfiguration config = new XIncludeAwareParserConfiguration();
		config.setLocale(pPolicy.getSchemaLocale());
		if (validate) {
			config.setProperty(GRAMMAR_POOL, grammarPool);
		}
		SAXParser parser = new SAXParser(config);
		parser.setFeature("http://xml.org/sax/features/namespaces", true);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.setFeature("http://xml.org/sax/features/validation", validate);
		parser.setFeature("http://apache.org/xml/features/validation/schema", validate);
		if (validate) {
			// Dynamic validation checks a document only when a grammar is found for it. Stopping
			// at the first fatal error ends the parse.
			parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
			parser.setFeature("http://apache.org/xml/features/honour-all-schemaLocations", true);
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false);
		}
		parser.setProperty(ENTITY_RESOLVER, entityResolver);
		return parser;
	}

	/**
	 * The root element of a source, read without going past it.
	 */
	private QName peekRoot(String systemId) throws IOException {
		// An array so the anonymous handler can write to it. If no element is read, the empty
		// QName has namespace "", so the document counts as non-schema.
		final QName[] root = { new QName("") };
		SAXParser parser = new SAXParser();
		try {
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.setContentHandler(new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts)
						throws SAXException {
					root[0] = new QName(uri, localName);
					// Throwing stops the parse right after the root start tag, so little more than
					// the prolog and root tag is read.
					throw new SAXException(ROOT_FOUND);
				}
			});
			parser.parse(new InputSource(systemId));
		} catch (SAXException e) {
			// ROOT_FOUND or a malformed source; the full parse reports the latter
		}
		return root[0];
	}

	/**
	 * Where a document is read from: a remote document from its copy under the URI mapping when
	 * there is one, else from the repository, which fetches it when needed.
	 */
	private URI localURI(URI uri) throws IOException {
		if (uriMapping != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
			File mapped = new File(uriMapping.resolve(uri.getHost() + uri.getPath()));
			if (mapped.isFile()) {
				return mapped.toURI();
			}
		}
		// Also used when the mapped copy is missing or is not a regular file.
		return repository.getLocalURI(uri);
	}

	private void enqueue(URI uri) {
		URI document = uri;
		// The fragment is dropped, so a.xsd#x and a.xsd#y queue the same document.
		if (uri.getFragment() != null) {
			try {
				document = new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null);
			} catch (URISyntaxException e) {
				LOGGER.error(e, e);
				return;
			}
		}
		// Skips documents already read. Duplicates still waiting in the queue are dropped later by
		// drive.
		if (!driven.contains(document)) {
			pending.add(document);
		}
	}

	private void report(URI uri, Exception e) {
		LOGGER.error(uri + ": " + e.getMessage(), e);
		if (errorTrace != null) {
			// No position is known, so the line and column are -1.
			errorTrace.hoardError("-1", -1, -1, e.getMessage(), null, systemId(uri.toString()));
		}
	}

	/**
	 * The name under which errors of a document are reported: its file name, or its full location
	 * when so configured or remote.
	 */
	private static String systemId(String location) {
		// Otherwise only the last segment is kept: file:/d/x/inst.xml gives inst.xml. Remote
		// locations stay whole.
		if (location == null || AppProperties.showErrorSystemPath() || location.startsWith("http")) {
			return location;
		}
		return location.substring(location.lastIndexOf('/') + 1);
	}

	@Override
	public void updateDriverTaxonomy(String taxonomy) throws XMLException {
		try {
			// The location is parsed now, so a bad one fails here, but it is loaded only by the
			// next drive.
			taxonomies.add(URLHandler.uriHandler(taxonomy));
		} catch (URISyntaxException e) {
			throw new XMLException("Invalid taxonomy location: " + taxonomy, e);
		}
	}

	@Override
	public Container getContainer() {
		return container;
	}

	@Override
	public void setContainer(Container container) {
		this.container = container;
	}

	@Override
	public void setResolverFactory(ResolverFactory resolverFactory) {
		this.resolverFactory = resolverFactory;
	}

	@Override
	public void setDocumentFactory(DocumentFactory documentFactory) {
		this.documentFactory = documentFactory;
	}

	@Override
	public ErrorTrace getErrorTrace() {
		return errorTrace;
	}

	@Override
	public void setErrorTrace(ErrorTrace errorTrace) {
		this.errorTrace = errorTrace;
	}

	@Override
	public void setURIMapping(URI uri) {
		this.uriMapping = uri;
	}

	@Override
	public void setParseGrammar(boolean parseGrammar) {
		this.parseGrammar = parseGrammar;
	}

	@Override
	public void registerDriverEventListener(DriverEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reports the messages of the grammar loading into the error trace, or to the log without one.
	 */
	private class TraceErrorHandler implements XMLErrorHandler {

		@Override
		public void warning(String domain, String key, XMLParseException e) throws XNIException {
			// Without a trace, warnings are dropped. Messages that match a configured pattern are
			// dropped too.
			if (errorTrace != null && !Utility.matchAnyWarningPattern(e.getMessage())) {
				errorTrace.hoardWarning("-1", e.getLineNumber(), e.getColumnNumber(), e.getMessage(), e.getPublicId(),
						systemId(e.getExpandedSystemId()));
			}
		}

		@Override
		public void error(String domain, String key, XMLParseException e) throws XNIException {
			if (errorTrace == null) {
				LOGGER.error(e.getExpandedSystemId() + ": " + e.getMessage());
			} else if (!Utility.matchAnyErrorPattern(e.getMessage())) {
				errorTrace.hoardError("-1", e.getLineNumber(), e.getColumnNumber(), e.getMessage(), e.getPublicId(),
						systemId(e.getExpandedSystemId()));
			}
		}

		@Override
		public void fatalError(String domain, String key, XMLParseException e) throws XNIException {
			// Reports, then rethrows to end that schema's preparse. loadGrammar catches it as an
			// XNIException and goes on to the next schema.
			error(domain, key, e);
			throw e;
		}
	}

	/**
	 * What the resolvers of one document may ask; one per document.
	 */
	static class HelperImpl implements Helper {

		private final URI documentURI;
		private final DriverImpl driver;
		/**
		 * Per-document values shared between resolvers until flushDocumentProperties clears them.
		 */
		private final Map<String, Object> properties = new HashMap<String, Object>();
		private Position position;
		private BaseResolver baseResolver;
		private NamespaceRegistry namespaceRegistry;

		HelperImpl(URI documentURI, DriverImpl driver) {
			this.documentURI = documentURI;
			this.driver = driver;
		}

		@Override
		public Position getPosition() {
			return position;
		}

		@Override
		public void setPosition(Position position) {
			this.position = position;
		}

		@Override
		public void setBaseResolver(BaseResolver baseResolver) {
			this.baseResolver = baseResolver;
		}

		@Override
		public void setNamespaceRegistry(NamespaceRegistry namespaceRegistry) {
			this.namespaceRegistry = namespaceRegistry;
		}

		@Override
		public NamespaceRegistry getNamespaceRegistry() {
			return namespaceRegistry;
		}

		@Override
		public QName getQName(String prefixedName) {
			ValueNamespaceGroup vng = getNameSpaceURI(prefixedName);
			int idx = prefixedName.trim().indexOf(':');
			// For " x:item" the prefix is x and the local part item. A prefix with no namespace
			// yields "" as the namespace URI.
			String prefix = idx < 0 ? "" : prefixedName.trim().substring(0, idx);
			return new QName(vng.getNamespaceURI() == null ? "" : vng.getNamespaceURI(), vng.getValue(), prefix);
		}

		@Override
		public ValueNamespaceGroup getNameSpaceURI(String prefixedValue) {
			// With no colon, idx is -1, so the prefix is "" and substring(0) keeps the whole
			// value, taking the default namespace. The registry must have been set.
			String value = prefixedValue.trim();
			int idx = value.indexOf(':');
			String prefix = idx < 0 ? "" : value.substring(0, idx);
			return new ValueNamespaceGroup(namespaceRegistry.getNamespaceURI(prefix), value.substring(idx + 1));
		}

		@Override
		public Set<Namespace> getAllNamespace() {
			// An empty set before any registry is set.
			return namespaceRegistry == null ? Collections.<Namespace>emptySet() : namespaceRegistry.getAllNamespace();
		}

		@Override
		public URI resolveURI(String href) throws XMLException, URISyntaxException {
			URI reference = URLHandler.uriHandler(href.trim());
			URI context = documentURI;
			// EMPTY_URI is compared by identity and means no xml:base is in effect.
			URI base = baseResolver == null ? ContentHandler.EMPTY_URI : baseResolver.getBase();
			if (base != null && base != ContentHandler.EMPTY_URI) {
				// A relative base is taken against the document: document file:/d/a.xml and base
				// sub/ give file:/d/sub/, so href b.xsd resolves to file:/d/sub/b.xsd.
				context = base.isAbsolute() ? base : documentURI.resolve(base);
			}
			URI resolved = context.resolve(reference);
			if (!resolved.isAbsolute()) {
				throw new XMLException(href + " cannot be resolved against " + context);
			}
			return resolved;
		}

		@Override
		public void hoardURI(URI uri) {
			// The document is read later in the same drive loop.
			driver.enqueue(uri);
		}

		@Override
		public GrammarStore getGrammarStore() {
			// Reads the container's current store, which drive replaces whenever the grammar
			// grows.
			return driver.container.getGrammarStore();
		}

		@Override
		public Object getDocumentProperty(String name) {
			return properties.get(name);
		}

		@Override
		public void setDocumentProperty(String name, Object value) {
			properties.put(name, value);
		}

		@Override
		public void flushDocumentProperties() {
			properties.clear();
		}
	}
}
