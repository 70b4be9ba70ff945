/*
 * Decides whether two XML strings or DOM documents match, counting a difference only in the order
 * of child nodes as a match. Strings are parsed by one namespace-aware builder, shared by every
 * call, that drops comments and element-content whitespace, and then compared with XMLUnit's
 * DetailedDiff. detailedComparison returns the raw difference list instead of a verdict. The
 * static block also sets XMLUnit's global options to ignore whitespace and attribute order, and
 * these apply to every XMLUnit comparison in the JVM.
 */
package com.valrotra.bushchat.delta;

import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlEqual {

	private static final DocumentBuilder DOCUMENT_BUILDER;
	/**
	 * XMLUnit's description for a difference in child-node order, matched case-insensitively in
	 * areDifferencesIgnorable.
	 */
	private static final String CHILD_NODE_SEQUENCE = "sequence of child nodes";

	static {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setNamespaceAware(true); // never forget this!
			documentBuilderFactory.setIgnoringComments(true);
			documentBuilderFactory.setIgnoringElementContentWhitespace(true);
			// keep external entities and DTDs from being resolved
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilderFactory.setXIncludeAware(false);
			documentBuilderFactory.setExpandEntityReferences(false);
			DOCUMENT_BUILDER = documentBuilderFactory.newDocumentBuilder();
			XMLUnit.setIgnoreWhitespace(true);
			XMLUnit.setIgnoreAttributeOrder(true);
		} catch (Exception e) {
			// If setup fails the class cannot load, so any later use of XmlEqual throws
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError("Failed to initialize XmlEqual: " + e.getMessage());
		}

	}

	public boolean isXmlEqual(String xml1, String xml2) throws Exception {
		// Two nulls count as equal, and one null as unequal, without any parsing.
		if (xml1 == null || xml2 == null) {
			return xml1 == xml2;
		}

		// If the xml strings are same then return true
		if (xml1.equals(xml2)) {
			return true;
		}

		// Malformed XML surfaces as a parse exception, not as a false result.
		List<Difference> differences = getDifferences(xml1, xml2);
		return areDifferencesIgnorable(differences);
	}

	public boolean isXmlEqual(Document document1, Document document2) throws Exception {
		if (document1 == null || document2 == null) {
			return document1 == document2;
		}

		List<Difference> differences = getDifferences(document1, document2);
		return areDifferencesIgnorable(differences);
	}

	public List<Difference> detailedComparison(String xml1, String xml2) throws Exception {
		if (xml1 == null || xml2 == null) {
			// Unlike isXmlEqual, a single null is an error here, while two nulls give an empty
			// list.
			if (xml1 != xml2) {
				throw new IllegalArgumentException("Cannot compare a null XML string with a non-null one");
			}
			return Collections.emptyList();
		}

		return getDifferences(xml1, xml2);
	}

	public List<Difference> detailedComparison(Document document1, Document document2) throws Exception {
		if (document1 == null || document2 == null) {
			if (document1 != document2) {
				throw new IllegalArgumentException("Cannot compare a null XML document with a non-null one");
			}
			return Collections.emptyList();
		}

		return getDifferences(document1, document2);
	}

	private List<Difference> getDifferences(String xml1, String xml2) throws Exception {
		Document document1 = parseXml(xml1);
		Document document2 = parseXml(xml2);

		return getDifferences(document1, document2);
	}

	private List<Difference> getDifferences(Document document1, Document document2) {
		// getAllDifferences lists recoverable differences such as child-order changes along with
		// real content changes, so callers filter them.
		DetailedDiff d = new DetailedDiff(XMLUnit.compareXML(document1, document2));
		return d.getAllDifferences();
	}

	private Document parseXml(String xml) throws Exception {
		// Reading from a StringReader decodes nothing, so an encoding declaration in the prolog
		// has no effect on the characters.
		return DOCUMENT_BUILDER.parse(new InputSource(new StringReader(xml)));
	}

	private boolean areDifferencesIgnorable(List<Difference> differences) {
		if (differences.isEmpty()) {
			return true;
		}

		for (Iterator<Difference> iterator = differences.iterator(); iterator.hasNext();) {
			Difference difference = iterator.next();
			// The loop returns false at the first difference that is not about order. For example,
			// two child-order swaps give true, but one changed attribute value alongside them
			// gives false.
			if (!CHILD_NODE_SEQUENCE.equalsIgnoreCase(difference.getDescription())) {
				return false;
			}
		}

		return true;
	}

}
