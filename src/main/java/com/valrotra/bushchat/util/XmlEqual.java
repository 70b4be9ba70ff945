/*
 * Decides whether two XML texts or DOM documents are equal by running XMLUnit's detailed diff with
 * whitespace and attribute order ignored, accepting the pair when every reported difference is
 * only a change in the order of child nodes.
 */
package com.valrotra.bushchat.util;

import java.util.List;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Document;

public class XmlEqual {

	public boolean isXmlEqual(String A, String B) throws Exception {
		List<Difference> difflist = detaliedComparison(A, B);
		for (Difference d : difflist) {
			if (!"sequence of child nodes".equalsIgnoreCase(d.getDescription())) {
				return false;
			}
		}

		return true;
	}

	public boolean isXmlEqual(Document A, Document B) throws Exception {
		List<Difference> difflist = detaliedComparison(A, B);
		for (Difference d : difflist) {
			if (!"sequence of child nodes".equalsIgnoreCase(d.getDescription())) {
				return false;
			}
		}

		return true;
	}

	public static List<Difference> detaliedComparison(String doc1, String doc2) throws Exception {
		// These setters change XMLUnit's global static settings, so they also affect any other
		// XMLUnit comparison in the same JVM.
		XMLUnit.setIgnoreWhitespace(true);
		XMLUnit.setIgnoreAttributeOrder(true);
		DetailedDiff diff = null;
		diff = new DetailedDiff(XMLUnit.compareXML(doc1, doc2));
		return diff.getAllDifferences();
	}

	public static List<Difference> detaliedComparison(Document doc1, Document doc2) throws Exception {
		XMLUnit.setIgnoreWhitespace(true);
		XMLUnit.setIgnoreAttributeOrder(true);
		DetailedDiff diff = null;
		diff = new DetailedDiff(XMLUnit.compareXML(doc1, doc2));
		List<Difference> allDifferences = diff.getAllDifferences();
		// The Document overload also prints the differences to standard output.
		System.out.println(allDifferences);

		return allDifferences;
	}
}
