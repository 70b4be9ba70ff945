/*
 * SAX callback that rejects HTML content by throwing SAXException as each element opens. Anchors
 * need a href without a javascript: scheme and with the required prefix. Images need a local src
 * that resolves to a readable image file inside the instance folder. Tables may not nest. Tags
 * match by either qName or localName, and the first failure ends the parse.
 */
package com.valrotra.verify.utils.html;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class HtmlHandler extends DefaultHandler {

	/**
	 * Set to 1 while inside a table and back to 0 when a table closes. A second table opening
	 * before the first closes throws.
	 */
	private int checkTable = 0;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		Matcher matcher = null;
		if ("a".equals(qName) || "a".equals(localName)) {
			String hrefAttr = attributes.getValue("href");
			// The lookahead rejects any lowercase j followed by avascript:, so
			// href="javascript:x()" fails. A missing href is tested as the empty string.
			Pattern pattern = Pattern.compile("^[^(j)]*(j(?!avascript:)[^j]*)*$");
			matcher = pattern.matcher(hrefAttr == null ? "" : hrefAttr);
			if (!matcher.find()) {
				throw new SAXException("href attribute contain invalid javascript.");
			}
			// A missing href skips this prefix check.
			if (hrefAttr != null && !hrefAttr.startsWith("http://www.sec.gov")) {
				throw new SAXException("Anchor tag href containing non-SEC reference");
			}
		}

		if ("img".equals(qName) || "img".equals(localName)) {
			String srcAttr = attributes.getValue("src");
			if (srcAttr == null) {
				throw new SAXException("img without src reference");
			}
			if (srcAttr != null && srcAttr.startsWith("http")) {
				throw new SAXException("img containing nonlocal src reference");
			}
			// Example: instance /f/a.htm gives baseDir /f. src img/b.png resolves to /f/img/b.png
			// and passes, while ../b.png normalizes to /b.png and fails startsWith.
			URI baseUri = Paths.get(HTMLValidator.getInstancePath()).toUri();
			Path baseDir = Paths.get(baseUri.resolve(".")).normalize();
			Path target = Paths.get(baseUri.resolve(srcAttr)).normalize();
			if (!target.startsWith(baseDir)) {
				throw new SAXException("img src reference outside the instance folder");
			}
			File f = target.toFile();
			if (!f.exists()) {
				throw new SAXException("img containing non existance local src reference");
			}
			try {
				// ImageIO.read returns null when no installed reader recognizes the file's bytes.
				Image image = ImageIO.read(f);
				if (image == null) {
					throw new SAXException("Image file content is not valid.");
				}
			} catch (IOException e) {
				throw new SAXException("Image file content could not be read.", e);
			}
		}

		if ("table".equals(qName) || "table".equals(localName)) {
			if (checkTable == 1)
				throw new SAXException("Nested table is not allowed in textcontent.");
			checkTable = 1;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("table".equals(qName) || "table".equals(localName)) {
			checkTable = 0;
		}
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		// DefaultHandler's version does nothing, so skipped entities are ignored.
		super.skippedEntity(name);
	}

}
