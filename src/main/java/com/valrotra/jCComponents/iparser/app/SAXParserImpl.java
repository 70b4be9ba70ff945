/*
 * Reads only as much of an XML document as it needs to find its schema references, or to check
 * that it is a schema, and then stops. Each public method builds a new Xerces SAX parser with
 * external entities and external DTDs turned off. It maps the file URI through the entity
 * resolver, which is built on the policy's repository location, and parses the resolved system id.
 * The handlers end each parse early by throwing SAXException. The public methods then read that
 * exception, together with the schemaFound flag set by the handler, to tell a stop that carries a
 * result from a real failure.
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

public class SAXParserImpl {

	private static Logger logger = Logger.getLogger(SAXParserImpl.class);

	/**
	 * Set by Myhandler once an href is recorded and reset at the start of each getXSDFileName
	 * call; it decides whether a SAXException there is a normal stop or an error.
	 */
	private boolean schemaFound = false;

	private EntityResolver ER = null;

	/**
	 * A URISyntaxException from building the local repository is rethrown as
	 * IllegalArgumentException.
	 */
	public SAXParserImpl(PipitPolicy policy) {
		try {
			String repo = policy.getRepositoryLocation();
			ER = new EntityResolverImpl(new LocalRepoImpl(repo));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns the resolved xlink:href of each schemaRef met inside the xbrl root before any other
	 * element, or an empty list; a root that is not xbrl, or another element before any schemaRef,
	 * throws an Exception wrapping the SAXException.
	 */
	public List<String> getXSDFileName(URI fileName) throws Exception {
		List<String> schemaRefs = null;
		try {
			schemaRefs = new ArrayList<String>(1);
			schemaFound = false;

			SAXParser saxParser = new SAXParser();

			// external entities and DTDs are not needed to find the schemaRef
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			Myhandler mhandler = new Myhandler(schemaRefs);

			saxParser.setContentHandler(mhandler);

			// Only the resolved source's system id is parsed, so the resolver chooses the location
			// actually read.
			XMLInputSource xis = ER.resolveURI(fileName);

			saxParser.parse(xis.getSystemId());
		} catch (SAXException e) {
			// Once one schemaRef is recorded, any later SAXException, the deliberate stop
			// included, just ends the parse with the refs gathered so far.
			if (!schemaFound) {
				logger.error(e, e);
				throw new Exception(e);
			}
		} catch (IOException e) {
			logger.error(e, e);
			throw new Exception(e);
		}
		return (schemaRefs != null && !schemaRefs.isEmpty()) ? schemaRefs
				: Collections.<String> emptyList();
	}

	private class Myhandler extends DefaultHandler {
		private URI xbrlBase = URI.create("");

		public List<String> schemarefs = null;

		private boolean foundXBRL = false;

		public Myhandler(List<String> schemarefs) {
			this.schemarefs = schemarefs;
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// The root's xml:base becomes the base for every later href.
			if ("http://www.xbrl.org/2003/instance".equals(uri)
					&& "xbrl".equals(localName)) {
				foundXBRL = true;
				String base = attributes
						.getValue(
								"http://www.w3.org/XML/1998/namespace", "base");
				if (base != null) {
					xbrlBase = URI.create(base);
				}
			} else if ("http://www.xbrl.org/2003/linkbase".equals(uri)
					&& "schemaRef".equals(localName)) {
				String schema = attributes.getValue("http://www.w3.org/1999/xlink",
						"href");
				if (schema != null && !"".equals(schema.trim())) {
					String base = attributes.getValue(
							"http://www.w3.org/XML/1998/namespace", "base");
					URI schemaBase = xbrlBase;

					if (base != null) {
						schemaBase = xbrlBase.resolve(base);
					}
					try {
						schemarefs.add(schemaBase.resolve(
								URLHandler.uriHandler(schema)).toString());
					} catch (URISyntaxException e) {
						logger.error(e, e);
						throw new SAXException("illegal schema .." + schema);
					}
					schemaFound = true;
				}
			} else if (!foundXBRL) {
				throw new SAXException("NOT A VALID INSTANCE");
			} else if (schemaFound) {
				throw new SAXException("STOPPING THE PARSER");
			} else if (!schemaFound && foundXBRL) {
				throw new SAXException("SCHEMA NOT FOUND");
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
		}

		public void startDocument() {
		}

		public void endDocument() {
		}

		public void characters(char ch[], int start, int length)
				throws SAXException {
		}

		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
		}
	}

	/**
	 * Looks only at the root element and always throws, so the parse never goes past it; the
	 * message carries the verdict.
	 */
	private class SchemaHandler extends DefaultHandler {

		public SchemaHandler() {

		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (uri.equals("http://www.w3.org/2001/XMLSchema")
					&& localName.equals("schema")) {
				throw new SAXException("VALID SCHEMA");
			} else {
				throw new SAXException("NOT A VALID SCHEMA");
			}
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
		}

		public void startDocument() {
		}

		public void endDocument() {
		}

		public void characters(char ch[], int start, int length)
				throws SAXException {
		}

		public void startPrefixMapping(String prefix, String uri)
				throws SAXException {
		}
	}

	public boolean isValidSchema(URI fileName) throws Exception {
		boolean valid = false;
		try {
			SAXParser saxParser = new SAXParser();

			// external entities and DTDs are not needed to check the root element
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			SchemaHandler handler = new SchemaHandler();

			saxParser.setContentHandler(handler);

			XMLInputSource xis = ER.resolveURI(fileName);

			saxParser.parse(xis.getSystemId());
		} catch (SAXException e) {// exception is thrown to know whether valid
			// schema file or not, so valid file catching exception
			if (e.getMessage().equals("VALID SCHEMA")) {
				valid = true;
			} else {
				logger.error(e, e);
				throw new XMLException(e.getMessage() + ": "
						+ fileName.toString(), e);
			}
		} catch (IOException e) {
			logger.error(e, e);
		    throw new XMLException(e.getMessage() + ": " + fileName.toString(), e);
		}
		return valid;
	}
}
