/*
 * Decides whether two XML documents, given as strings or DOM documents, are equal. It asks XMLUnit
 * for every difference and forgives only differences in the order of child nodes.
 */
package com.valrotra.bushchat.util;

import java.util.List;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Document;

public class XmlEqual {
	public boolean isXmlEqual(String a, String b) throws Exception {

		List<Difference> diffList = detaliedComparison(a, b);

		// An empty difference list gives true. Any difference whose description is not "sequence
		// of child nodes" gives false.
		for (Difference d : diffList) {
			if (!"sequence of child nodes".equalsIgnoreCase(d.getDescription()))
				return false;

		}
		return true;
	}
	public boolean isXmlEqual(Document a, Document b) throws Exception {

		List<Difference> diffList = detaliedComparison(a, b);
		for (Difference d : diffList) {
			if (!"sequence of child nodes".equalsIgnoreCase(d.getDescription()))
				return false;

		}
		return true;
	}

	public static List<Difference> detaliedComparison(String doc1, String doc2) throws Exception {
		// These XMLUnit settings are static and stay in force for later XMLUnit comparisons in the
		// same JVM.
		XMLUnit.setIgnoreWhitespace(true);
		XMLUnit.setIgnoreAttributeOrder(true);		
		DetailedDiff diff = new DetailedDiff(XMLUnit.compareXML(doc1, doc2));
		List<Difference> allDifferences = diff.getAllDifferences();
		return allDifferences;
	}

	public static List<Difference> detaliedComparison(Document doc1, Document doc2) throws Exception {		
		XMLUnit.setIgnoreWhitespace(true);
		XMLUnit.setIgnoreAttributeOrder(true);
		DetailedDiff diff = new DetailedDiff(XMLUnit.compareXML(doc1, doc2));		
		List<Difference> allDifferences = diff.getAllDifferences();	
		// This overload also prints the difference list to standard output.
		System.out.println(allDifferences);
		return allDifferences;
	}

}
