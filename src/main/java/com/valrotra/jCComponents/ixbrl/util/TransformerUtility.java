/*
 * Converts an Inline XBRL document to XBRL from the command line by first detecting its version
 * and then passing the path and version to DefaultIXBRLTransformer. Detection streams the document
 * through a SAX parser. The handler checks each element's namespace URI and throws a
 * RuntimeException carrying "SUCCESS" at the first 1.0 or 1.1 Inline XBRL namespace, so the rest
 * of the file is not read. When no such element occurs, the version stays null.
 */
package com.valrotra.jCComponents.ixbrl.util;

import com.valrotra.jCComponents.ixbrl.transformer.DefaultIXBRLTransformer;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TransformerUtility {

	private static final Logger LOGGER = LogManager.getLogger(TransformerUtility.class);
	public static final String IXBRL_NAMESPACE_URI_1_0 = "http://www.xbrl.org/2008/inlineXBRL";
	public static final String IXBRL_NAMESPACE_URI_1_1 = "http://www.xbrl.org/2013/inlineXBRL";

	/**
	 * A missing argument throws ArrayIndexOutOfBoundsException, which is caught and logged like
	 * any other failure.
	 */
	public static void main(String[] args) {
		try {
			// a plain relative path is taken from the working directory; URIs and absolute paths pass as they are
			TransformerUtility.transformToXBRL(args[0].contains(":") ? args[0] : new File(args[0]).getAbsolutePath());
		} catch (Exception e) {
			LOGGER.error(e);
		}

	}

	public static void transformToXBRL(String ixbrlFile) throws Exception {
		DefaultIXBRLTransformer ixbrlTransformer = new DefaultIXBRLTransformer();
		ixbrlTransformer.transformToXBRL(ixbrlFile, getVersion(ixbrlFile));
	}

	/**
	 * The path is handed to the parser unchanged as a system ID.
	 */
	private static Version getVersion(String ixbrlFile) throws Exception {
		HandlerImpl mhandler = new HandlerImpl();
		try {
			// The Xerces parser is namespace-aware by default, which startElement needs to receive
			// a real namespace URI.
			SAXParser saxParser = new SAXParser();
			// do not resolve external entities
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser.setContentHandler(mhandler);
			saxParser.parse(ixbrlFile);
			
		} catch (SAXException | IOException e) {
			throw e;
		} catch(RuntimeException e) {
			// the handler stops parsing with "SUCCESS" once the version is known
			if("SUCCESS".equals(e.getMessage()))
				return mhandler.version;
			else
				throw e;
		}
		// Reached only when the whole document parses without an Inline XBRL element, so the
		// caller receives null.
		return null;
	}

	/**
	 * The version field is public so getVersion can read it after catching the abort.
	 */
	private static class HandlerImpl extends DefaultHandler {
		public Version version = null;
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// An html root in the XHTML namespace leaves version null and parsing goes on, while a
			// later element in the 2013 namespace sets IXBRL_VERSION_1_1.
			if(TransformerUtility.IXBRL_NAMESPACE_URI_1_0.equals(uri)) {
				version = Version.IXBRL_VERSION_1_0;
			} else if(TransformerUtility.IXBRL_NAMESPACE_URI_1_1.equals(uri)) {
				version = Version.IXBRL_VERSION_1_1;
			}
			if(version != null)
				throw new RuntimeException("SUCCESS");
		}
	}

}
