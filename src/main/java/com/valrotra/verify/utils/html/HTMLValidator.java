package com.valrotra.verify.utils.html;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.nio.file.Paths;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Checks the HTML of a text value (a text block fact or a footnote) with HtmlHandler: the value,
 * wrapped in one root element, must be well-formed and hold no disallowed anchor, image or nested
 * table. Images resolve against the document the value comes from.
 */
public class HTMLValidator {

	private static final HTMLValidator INSTANCE = new HTMLValidator();

	/**
	 * The document whose value is being checked, one per validating thread.
	 */
	private static final ThreadLocal<String> INSTANCE_PATH = new ThreadLocal<String>();

	private HTMLValidator() {
	}

	public static HTMLValidator getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the file path of the document whose value is being checked on this thread
	 */
	public static String getInstancePath() {
		return INSTANCE_PATH.get();
	}

	/**
	 * @param html the text value
	 * @param systemId the document the value comes from, a file path or file URI
	 * @return the reason the value is rejected, or null when it passes
	 */
	public String validateHTML(String html, String systemId) throws ParserConfigurationException, IOException {
		INSTANCE_PATH.set(systemId != null && systemId.startsWith("file:") ? Paths.get(URI.create(systemId)).toString() : systemId);
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(new InputSource(new StringReader("<div>" + html + "</div>")), new HtmlHandler());
			return null;
		} catch (SAXException e) {
			return e.getMessage();
		} finally {
			INSTANCE_PATH.remove();
		}
	}
}
