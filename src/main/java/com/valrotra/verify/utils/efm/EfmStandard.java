package com.valrotra.verify.utils.efm;

import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Registry of EFM standards read once from the efmstandard classpath file, with each entry keyed
 * by its Href.
 */
public class EfmStandard {

	/**
	 * Static and filled during init; a Loc with a repeated Href replaces the earlier entry.
	 */
	private static Map<URI, Standard> map = new HashMap<>();
	/**
	 * Holds each non-empty Namespace in file order, and duplicates are kept.
	 */
	private static List<URI> standardNSList = new ArrayList<URI>();

	private EfmStandard() {

	}

	private static EfmStandard efmStandard;

	/**
	 * Synchronized so the file is parsed only once, even when several threads call this first.
	 */
	public static synchronized EfmStandard getInstance() {
		if (efmStandard == null) {
			init();
		}
		return efmStandard;
	}

	/**
	 * Initialize the object
	 */
	private static void init() {
		EfmStandardResolver efmStandardResolver = new EfmStandardResolver();
		efmStandardResolver.efmParser();

		efmStandard = new EfmStandard();
	}

	public boolean isStandard(URI uri) {
		return map.get(uri) != null;
	}

	/**
	 * Returns false as soon as any registered namespace has this authority, and true otherwise,
	 * including when no standards were loaded.
	 */
	public boolean isValidAuthority(String authority) {
		for (Iterator<URI> itr = map.keySet().iterator(); itr.hasNext();) {
			Standard standard = map.get(itr.next());
			if (authority.equals(standard.getNamespace().getAuthority())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * uri must be a registered Href (see isStandard); otherwise map.get returns null and this
	 * throws NullPointerException.
	 */
	public String getStandardPrefix(URI uri) {
		return map.get(uri).getPreferredPrefix();
	}

	/**
	 * Returns the live list, so a caller's changes are seen by every user.
	 */
	public List<URI> getStandardNamespace() {
		return standardNSList;
	}

	private static class EfmStandardResolver {

		DOMParser parser;

		public EfmStandardResolver() {
			super();
		}

		/**
		 * Parse the Xml file, and extract content
		 */
		public void efmParser() {
			parseXmlFile();
			parseDocument();
		}

		/**
		 * Parses the configured EFM standard file; parse errors are raised as IllegalStateException.
		 */
		private void parseXmlFile() {
			parser = new DOMParser();
			try {
				parser.parse(VeeryPolicy.getEfmStandard().toString());
			} catch (SAXException | IOException e) {
				throw new IllegalStateException("Cannot read EFM standard file", e);
			} catch (NoSuchPropertyException e) {
				throw new IllegalStateException("Cannot read EFM standard file", e);
			} catch (URISyntaxException e) {
				throw new IllegalStateException("Cannot read EFM standard file", e);
			}

		}

		/**
		 * Extract the content from XML file
		 */
		private void parseDocument() {
			Document doc = parser.getDocument();
			// processNode writes only static fields, so this second resolver fills the same shared
			// map.
			EfmStandardResolver efmStandardResolver = new EfmStandardResolver();
			efmStandardResolver.processNode(doc);
		}

		private void processNode(Document doc) {
			NodeList nl = doc.getElementsByTagName("Loc");
			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					Element el = (Element) nl.item(i);
					// get the Standard object
					Standard e = getStandard(el);
					// register it by its href

					map.put(URI.create(e.getHref()), e);
				}
			}

		}

		/**
		 * Reads the values of a Loc element and creates a Standard object from them
		 * 
		 * @param docEle
		 * @return
		 */
		private Standard getStandard(Element docEle) {
			String family = getTextValue(docEle, "Family");

			String version = getTextValue(docEle, "Version");

			String href = getTextValue(docEle, "Href");
			String type = getTextValue(docEle, "FileTypeName");
			URI namespace = null;
			try {
				// A missing Namespace gives an empty URI, which is not added to standardNSList.
				if (getTextValue(docEle, "Namespace")==null) {
					namespace = new URI("");
				} else {
					namespace = new URI(getTextValue(docEle, "Namespace"));
					standardNSList.add(namespace);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				namespace = URI.create("");
			}

			String preferredPrefix = getTextValue(docEle, "Prefix");
			String documentId = "";
			String documentIdType = "";

			// Create a new Standard with the values read from the xml nodes
			return new Standard(family, version, href, type, namespace, preferredPrefix, documentId,
					documentIdType);
		}

		/**
		 * Returns the text of the first child element with the given tag name,
		 * or null if there is none
		 * 
		 * @param ele
		 * @param tagName
		 * @return
		 */
		private String getTextValue(Element ele, String tagName) {
			String textVal = null;
			NodeList nl = ele.getElementsByTagName(tagName);
			if (nl != null && nl.getLength() > 0) {
				Element el = (Element) nl.item(0);
				// getElementsByTagName searches all descendants, so the first match may be a
				// nested element.
				if (el.getFirstChild() != null) {
					textVal = el.getFirstChild().getNodeValue();
				}
			}

			return textVal;
		}

	}

}
