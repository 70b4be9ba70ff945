/*
 * Command-line entry point that detects a file's inline XBRL version and then transforms it with
 * DefaultIXBRLTransformer into default_output.xbrl beside the input. Detection runs a Xerces SAX
 * parse whose handler throws a RuntimeException with the message "SUCCESS" at the first element in
 * either IXBRL namespace. getVersion catches that exception to stop reading the rest of the
 * document and return the detected version.
 */
package com.valrotra.jCComponents.ixbrl.util;

import com.valrotra.jCComponents.ixbrl.transformer.DefaultIXBRLTransformer;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TransformerUtility {
	private static final Logger LOGGER = Logger
			.getLogger(TransformerUtility.class);

	public static final String IXBRL_NAMESPACE_URI_1_0 = "http://www.xbrl.org/2008/inlineXBRL";

	public static final String IXBRL_NAMESPACE_URI_1_1 = "http://www.xbrl.org/2013/inlineXBRL";

	/**
	 * A missing argument raises ArrayIndexOutOfBoundsException, which is caught and logged like
	 * any other failure.
	 */
	public static void main(String[] args) {
		try {
			transformToXBRL(args[0]);
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Passes no output location, so the result goes to default_output.xbrl in the input file's
	 * directory.
	 */
	public static void transformToXBRL(String ixbrlFile) throws Exception {
		DefaultIXBRLTransformer ixbrlTransformer = new DefaultIXBRLTransformer();
		ixbrlTransformer.transformToXBRL(ixbrlFile, getVersion(ixbrlFile));
	}

	private static Version getVersion(String ixbrlFile) throws Exception {
		HandlerImpl mhandler = new HandlerImpl();
		try {
			SAXParser saxParser = new SAXParser();
			// Do not resolve external entities while sniffing the version
			saxParser.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			saxParser.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			saxParser.setContentHandler(mhandler);
			saxParser.parse(ixbrlFile);
		} catch (SAXException | IOException e) {
			throw e;
		} catch (RuntimeException e) {
			// The handler aborts parsing with "SUCCESS" once the version is known
			if ("SUCCESS".equals(e.getMessage()))
				return mhandler.version;
			else
				throw e;
		}
		// Reached only when the whole document parsed without any element in either namespace; a
		// null version then makes DefaultIXBRLTransformer use the 1.0 transformer.
		return null;
	}

	private static class HandlerImpl extends DefaultHandler {
		public Version version = null;

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Runs for every element; elements in other namespaces, such as an XHTML root, leave
			// version null, so the first matching element decides the version.
			if (IXBRL_NAMESPACE_URI_1_0.equals(uri))
				version = Version.IXBRL_VERSION_1_0;
			else if (IXBRL_NAMESPACE_URI_1_1.equals(uri))
				version = Version.IXBRL_VERSION_1_1;

			if (version != null)
				throw new RuntimeException("SUCCESS");
		}
	}
}
