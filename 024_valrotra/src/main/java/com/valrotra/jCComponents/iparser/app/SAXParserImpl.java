/*
 * Reads only the start of an XBRL instance, taxonomy schema or linkbase with the Xerces SAX
 * parser, either to classify the file or to pull out its schemaRef targets. Each public method
 * builds a fresh parser with external entities switched off, resolves the file through the
 * EntityResolver built from the policy's repository location, and parses the resolved system id.
 * The inner handlers stop parsing on purpose by throwing SAXException. The public methods then
 * read the exception message or the shared schemaFound flag to tell a deliberate stop from a real
 * failure. processInput leaves its results in inputType and the URI schema list for the caller to
 * read afterwards.
 */
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolverImpl;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class will parse the XBRL Instance document or Schema file and
 * find the schemaRef in instance document and returns the Schema file name
 *
 */
public class SAXParserImpl {

	/**
	 * Kinds of root element that processInput recognises: xbrl in the instance namespace, linkbase
	 * in the linkbase namespace, and schema in the XML Schema namespace.
	 */
	enum InputType {
		INSTANCE,
		SCHEMA,
		LINKBASE
	}

	private static Logger logger = Logger.getLogger(SAXParserImpl.class);
	/**
	 * Set by Myhandler and InputFileHandler once a schemaRef with a non-blank href is recorded;
	 * getXSDFileName uses it to decide whether a SAXException was a deliberate stop.
	 */
	private boolean schemaFound = false;
	/**
	 * Each parse asks this resolver for an XMLInputSource and parses that source's system id, not
	 * the given URI itself.
	 */
	private EntityResolver ER = null;

	/**
	 * This is constructor for SAXParserImpl. It will initialized required 
	 * components to parse XBRL file. 
	 * @param policy
	 */
	public SAXParserImpl(PipitPolicy policy) {
		// If the repository location is not a valid URI, construction fails with an
		// IllegalArgumentException.
		try {
			String repo = policy.getRepositoryLocation();
			ER = new EntityResolverImpl(new LocalRepoImpl(repo));
		} catch (URISyntaxException e) {
			logger.error(e, e);
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * This method will parse the Instance document and fetch all the
	 * schemaRef file from the schemaRef Tag and will return those file
	 * names in a list. 
	 * 
	 * @param fileName
	 * @return list of schema file names
	 * @throws Exception
	 */

	public List<String> getXSDFileName(URI fileName) throws Exception {
		List<String> schemaRefs = null;
		// Cleared on each call, because the catch below reads it to decide whether a SAXException
		// means success.
		schemaFound = false;

		try {
			schemaRefs = new ArrayList<String>(1);
			SAXParser saxParser = new SAXParser();
			// external entities are not needed to read the schemaRef elements
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Myhandler mhandler   = new Myhandler(schemaRefs); 
			saxParser.setContentHandler(mhandler);
			XMLInputSource xis = ER.resolveURI(fileName);
			saxParser.parse(xis.getSystemId());
		} catch (SAXException e) {
			// Myhandler throws at the first element after the schemaRefs. Once a schemaRef has
			// been recorded, any SAXException is taken as that stop and the list gathered so far
			// is returned; otherwise the failure is logged and rethrown wrapped.
			if (!schemaFound) {
				logger.error(e, e);
				throw new Exception(e);
			}
		} catch (IOException e) {
			logger.error(e, e);
			throw new Exception(e);
		}

		return schemaRefs != null && !schemaRefs.isEmpty() ? schemaRefs : Collections.EMPTY_LIST;
	}

	/**
	 * Handler for getXSDFileName. It expects an xbrl root in the instance namespace whose leading
	 * children are link:schemaRef elements, and it ends the parse by exception at the first
	 * element that is neither.
	 */
	private class Myhandler extends DefaultHandler {

		/**
		 * Base for resolving hrefs, taken from xml:base on the xbrl root; it stays an empty URI
		 * when that attribute is absent.
		 */
		private URI xbrlBase = URI.create("");
		public List<String> schemarefs = null;
		private boolean foundXBRL = false;
 
		public Myhandler(List<String> schemarefs) {
			this.schemarefs = schemarefs; 
		}

		@Override
		public void startElement(String uri, String localName,	String qName, Attributes attributes) throws SAXException { 

			if ("http://www.xbrl.org/2003/instance".equals(uri)
					&& "xbrl".equals(localName)) {
				foundXBRL = true;
				String base = attributes.getValue("http://www.w3.org/XML/1998/namespace", "base");
				if (base != null)
					xbrlBase = URI.create(base);
			} else if ("http://www.xbrl.org/2003/linkbase".equals(uri) && "schemaRef".equals(localName)) {
				String schema = attributes.getValue("http://www.w3.org/1999/xlink", "href");
				// A schemaRef with a missing or blank href is skipped without setting schemaFound,
				// and parsing goes on.
				if (schema != null && !"".equals(schema.trim())) {
					String base = attributes.getValue("http://www.w3.org/XML/1998/namespace", "base");
					// Worked example: root base a/ and a schemaRef with xml:base sub/ give the
					// base a/sub/, and href s.xsd then resolves to a/sub/s.xsd.
					URI schemaBase = xbrlBase;
					if (base != null) {
						schemaBase = xbrlBase.resolve(base);
					}
					try {
						schemarefs.add(schemaBase.resolve(URLHandler.uriHandler(schema)).toString());
					} catch (URISyntaxException e) {
						logger.error(e,e);
						throw new SAXException(new StringBuilder("illegal schema ..").append(schema).toString());
					} 
					schemaFound = true;
				}
			} else if (!foundXBRL){
				 throw new SAXException("NOT A VALID INSTANCE");
			} else if (schemaFound){ 
				throw new SAXException("STOPPING THE PARSER");
			} else if (!schemaFound && foundXBRL) 
				throw new SAXException("SCHEMA NOT FOUND"); 

		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException { 
		}

		@Override
		public void startDocument() {
		}

		@Override
		public void endDocument() { 
		}

		@Override
		public void characters(char[] ch, int start, int length)	throws SAXException { 
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)throws SAXException { 
		}
	} 

	/**
	 * Handler for isValidSchema. It always throws at the root element, and the message says
	 * whether the root is schema in the XML Schema namespace.
	 */
	private class SchemaHandler extends DefaultHandler  {

		@Override
		public void startElement(String uri, String localName,	String qName, Attributes attributes) throws SAXException {
			if (uri.equals("http://www.w3.org/2001/XMLSchema") && localName.equals("schema"))
				throw new SAXException("VALID SCHEMA");
			else 
				throw new SAXException("NOT A VALID SCHEMA");
		}

		@Override
		public void endElement(String uri, String localName, String qName)throws SAXException {
		}

		@Override
		public void startDocument() {
		}

		@Override
		public void endDocument() {
		}

		@Override
		public void characters(char[] ch, int start, int length)throws SAXException {
		}

		@Override
		public void startPrefixMapping(String prefix, String uri)throws SAXException {
		}

	}

	public boolean isValidSchema(URI fileName) throws Exception { 
		boolean valid = false;
		try {
			SAXParser saxParser = new SAXParser();
			// external entities are not needed to read the root element
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SchemaHandler handler = new SchemaHandler();
			saxParser.setContentHandler(handler);
			XMLInputSource xis = ER.resolveURI(fileName);
			saxParser.parse(xis.getSystemId());
		} catch (SAXException e) { 
			// VALID SCHEMA is the success signal; any other SAXException message is rethrown as
			// XMLException together with the file URI.
			if (!e.getMessage().equals("VALID SCHEMA")) {
				logger.error(e,e);
				throw new XMLException(e.getMessage() + ": " + fileName.toString(), e);
			} else {
				valid = true;
			}
		} catch (IOException e) {
			logger.error(e,e);
			throw new XMLException(e.getMessage() + ": " + fileName.toString(), e);
		}

		return valid;
	}

	/**
	 * Classifies the file by its root element into inputType. For an instance it also collects the
	 * leading schemaRef targets as URIs into the list that getSchemaList returns.
	 */
	public void processInput(URI fileName) throws Exception {
		try {
			SAXParser saxParser = new SAXParser();
			// external entities are not needed to read the root and schemaRef elements
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputFileHandler handler = new InputFileHandler(this);
			saxParser.setContentHandler(handler);
			XMLInputSource xis = ER.resolveURI(fileName);
			saxParser.parse(xis.getSystemId());
		} catch (SAXException e) {
			// Only the two rejection messages are rethrown. Any other SAXException, including the
			// ValidInput stop, returns normally, leaving inputType and the schema list as the
			// handler set them.
			if ("InvalidInput".equals(e.getMessage())) {
				logger.error(e, e);
				throw new Exception(e);
			} else if ("InvalidInputDocument".equals(e.getMessage())) {
				logger.error(e,e);
				throw new Exception(e.getMessage());
			}
		} catch (IOException e) {
			logger.error(e,e);
			throw new Exception(e);
		}
	}

	/**
	 * Stays null until a root element is classified, and processInput does not clear it, so the
	 * root check runs only while it is unset.
	 */
	private InputType inputType = null;

	public InputType getInputType() {
		return inputType;
	}

	public void setInputType(InputType inputType) {
		this.inputType = inputType;
	}

	/**
	 * Accumulates across processInput calls and is returned by reference.
	 */
	private List<URI> schemarefs = new ArrayList<URI>(1);

	public List<URI> getSchemaList() {
		return schemarefs;
	}

	private class InputFileHandler extends DefaultHandler {

		private SAXParserImpl parser = null;
		private URI xbrlBase = URI.create("");

		public InputFileHandler(SAXParserImpl parser) {
			this.parser = parser;
		}

		@Override
		public void startElement(String uri, String localName,	String qName, Attributes attributes) throws SAXException {

			// Schema and linkbase roots stop at once, since only their type is needed. An xbrl
			// root returns so that its children are read. A root named instances, in any
			// namespace, becomes InvalidInputDocument, and anything else becomes InvalidInput.
			if (parser.getInputType() == null) {
				if ("http://www.xbrl.org/2003/linkbase".equals(uri) && "linkbase".equals(localName)) {
					parser.setInputType(InputType.LINKBASE);
					throw new SAXException("ValidInput");
				} else if ("http://www.w3.org/2001/XMLSchema".equals(uri) && "schema".equals(localName)) {
					parser.setInputType(InputType.SCHEMA);
					throw new SAXException("ValidInput");
				} else if ("http://www.xbrl.org/2003/instance".equals(uri) && "xbrl".equals(localName)) {
					parser.setInputType(InputType.INSTANCE);
					String base = attributes.getValue("http://www.w3.org/XML/1998/namespace", "base");
					if (base != null)
						xbrlBase = URI.create(base);
					return;
				} else if ("instances".equals(localName)) {
					throw new SAXException("InvalidInputDocument");
				} else {
					throw new SAXException("InvalidInput");
				}
			}

			if ("http://www.xbrl.org/2003/linkbase".equals(uri) && "schemaRef".equals(localName)) {
				String schema = attributes.getValue("http://www.w3.org/1999/xlink", "href");
				if (schema != null && !"".equals(schema.trim())) {
					String base = attributes.getValue("http://www.w3.org/XML/1998/namespace", "base");
					URI schemaBase = xbrlBase;
					if (base != null) 
						schemaBase = xbrlBase.resolve(base);
					try {
						schemarefs.add(schemaBase.resolve(URLHandler.uriHandler(schema)));
					} catch (URISyntaxException e) {
						logger.error(e,e);
						throw new SAXException(new StringBuilder("illegal schema ..").append(schema).toString());
					}
					schemaFound = true;
				}

			} else {
				// The first child that is not a schemaRef ends the parse with the ValidInput stop.
				throw new SAXException("ValidInput");
			}
		}
	}


}
