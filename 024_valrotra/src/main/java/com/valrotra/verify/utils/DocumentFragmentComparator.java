/*
 * Decides whether two XML fragments, or two lists of extra attributes, carry the same content
 * while tolerating cosmetic differences. compare runs an XMLUnit Diff with attribute order,
 * comments and whitespace ignored, plus a listener that drops a difference when both values read
 * as the same boolean or number, or when it sits on an id attribute and ids are not considered.
 * The id switch is a static field set by each three-argument compare call and read by the
 * listener.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.DifferenceListener;
import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DocumentFragmentComparator {

	private static Logger logger = Logger.getLogger(DocumentFragmentComparator.class);

	private static boolean considerIdAttr = false;

	static {
		
		XMLUnit.setIgnoreAttributeOrder(true);
		XMLUnit.setIgnoreComments(true);
		XMLUnit.setIgnoreWhitespace(true);
		
	}

	public static boolean compare(String docFragment1, String docFragment2) {		
		return compare(docFragment1, docFragment2, false);
	}
	
	/**
	 * Identical references pass at once. Fragments containing the quoted text "NaN" never pass,
	 * even when equal, and any parse failure is logged and reported as false.
	 */
	public static boolean compare(String docFragment1, String docFragment2, boolean idAttr) {
		considerIdAttr = idAttr;
		if (docFragment1 == docFragment2) {

			return true;
		}
		try {
			Diff diff = new Diff(docFragment1, docFragment2);
			diff.overrideDifferenceListener(new CustomDifferenceListener());
			// Both similar and identical must hold, so only differences that the listener marked
			// with 1 are tolerated.
			if (diff.similar() && diff.identical() && !docFragment1.contains("\"NaN\"")
					&& !docFragment2.contains("\"NaN\"")) {

				return true;
			}

		} catch (Exception e) {
			logger.error(e, e);
		}
		return false;
	}

	/**
	 * Returns 1 when the trimmed control and test values are the same boolean or are numerically
	 * equal, otherwise 0. For the boolean case, "True" and "1" join to "true1", which is in
	 * booleanSet. For the numeric case, "1.0" and "1.00" give compareTo 0 even though
	 * BigDecimal.equals would differ.
	 */
	public static int lexical(Difference difference) {
		
		 
		if (!considerIdAttr && difference.getControlNodeDetail().getXpathLocation()!= null && difference.getControlNodeDetail().getXpathLocation().endsWith("@id"))
				return 1;
		
		
		String cn = difference.getControlNodeDetail().getValue().trim();
		String tn = difference.getTestNodeDetail().getValue().trim();
		if(booleanSet.contains(cn.toLowerCase() + tn.toLowerCase()))
			return 1;
		else {
			try {
				BigDecimal cnBD = new BigDecimal(cn);
				BigDecimal tnBD = new BigDecimal(tn);
				return (cnBD.compareTo(tnBD) == 0) ? 1 : 0;
			} catch (Exception e) {
				return 0;
			}

		}
	}

	private static final class CustomDifferenceListener implements DifferenceListener {

		/**
		 * Returning 1 has XMLUnit treat the difference as identical, and 0 keeps it. Id 15 is
		 * always ignored, ids 3 and 14 go through the value rules, and any other id counts as a
		 * real difference.
		 */
		public int differenceFound(Difference difference) {

			if ((difference.getId() == 15)) {
				return 1;
			} else if ((difference.getId() == 3)) {
				if (!considerIdAttr && difference.getControlNodeDetail().getXpathLocation() != null && difference.getControlNodeDetail().getXpathLocation().endsWith("@id"))
					return 1;
				return lexical(difference);
			} else if ((difference.getId() == 14)) {
				return lexical(difference);
			}

			return 0;
		}

		public void skippedComparison(Node control, Node test) {
		}
	}

	/**
	 * Matches the lists without regard to order. Each attribute of the first list removes the
	 * first equal, still-unmatched one from a copy of the second list. With equal sizes, an empty
	 * copy means every attribute found a distinct partner. For example, [a, b] against [b, a]
	 * empties the copy, while [a, a] against [a, b] leaves b behind.
	 */
	public static boolean attributeComparator(List<OtherAttribute> oas1, List<OtherAttribute> oas2) {
		if (oas1 == oas2) {
			return true;

		} else if (oas1 == null || oas2 == null || oas1.size() != oas2.size()) {
			return false;
		}
		List<OtherAttribute> oas2Clone = new ArrayList<OtherAttribute>(oas2);
		
		OtherAttribute oa1 = null;
		OtherAttribute oa2 = null;
		for (int i = 0; i < oas1.size(); i++) {
			oa1 = oas1.get(i);
			for (int j = 0; j < oas2Clone.size(); j++) {
				oa2 = oas2Clone.get(j);
				if (compare(oa1, oa2)) {
					oas2Clone.remove(j);
					break;
				}
			}
		}
		
		return oas2Clone.isEmpty();
	}
	
	/**
	 * Local part, namespace URI and type must each be equal or both null before the values are
	 * compared.
	 */
	private static final boolean compare(OtherAttribute oa1, OtherAttribute oa2) {
		//local part compare
		if (oa1 == oa2) {
			return true;
		}
		
		if (oa1.getLocalPart() == null) {
			if (oa2.getLocalPart() != null) {
				return false;
			}
		} else if (!oa1.getLocalPart().equals(oa2. getLocalPart())) {
			return false;
		}
		
		//namespaceURI compare
		if (oa1.getNamespaceURI() == null) {
			if (oa2.getNamespaceURI() != null) {
				return false;
			}
		} else if (!oa1.getNamespaceURI().equals(oa2.getNamespaceURI())) {
			return false;
		}
		
		//type compare
		if (oa1.getType() == null) {
			if (oa2.getType() != null) {
				return false;
			}
		} else if (!oa1.getType().equals(oa2.getType())) {
			return false;
		}
		
		return compareAttributeValues(oa1.getValue(), oa2.getValue());
	} 
	
	/**
	 * Uses the same boolean and numeric rules as lexical. When a value is not numeric, the trimmed
	 * strings must match exactly.
	 */
	private static final boolean compareAttributeValues(String value1, String value2) {
		if (value1 == value2) {
			return true;
		}
		
		if (value1 == null || value2 == null) {
			return false;
		}
		
		value1 = value1.trim();
		value2 = value2.trim();
		if(booleanSet.contains(value1.toLowerCase() + value2.toLowerCase()))
			return true;
		else {
			try {
				BigDecimal cnBD = new BigDecimal(value1);
				BigDecimal tnBD = new BigDecimal(value2);
				return (cnBD.compareTo(tnBD) == 0) ? true : false;
			} catch (Exception e) {
				return value1.equals(value2) ? true : false;
			}

		}
	}

	/**
	 * Holds each accepted pair of lowercased values, joined without a separator.
	 */
	private static final Set<String> booleanSet = new HashSet<String>();

	static {
		booleanSet.add("truetrue");
		booleanSet.add("true1");
		booleanSet.add("1true");
		booleanSet.add("falsefalse");
		booleanSet.add("0false");
		booleanSet.add("false0");
	}

	public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException {
	}

}
