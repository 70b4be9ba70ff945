/*
 * Runs checks on inline XBRL references elements, reporting each finding to the ErrorHamper under
 * the first rule in the passed array, with the element's line, column and the system id the
 * ScoreBook gives for its group. Four checks compare an element with earlier ones through sets and
 * maps kept on the instance and never cleared, keyed by the trimmed, lower-cased target, so
 * results depend on call order and on one instance seeing every element to compare.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.References;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.ReferenceWorker;
import com.valrotra.verify.resources.Rule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;

public class ReferenceWorkerImpl implements ReferenceWorker {

	/**
	 * Target plus namespace URI plus local part of every attribute seen so far; a failed add marks
	 * a repeat.
	 */
	private Set<String> otherAttributesSet = new HashSet<String>(1);
	/**
	 * Targets already seen with an id attribute.
	 */
	private Set<String> idAttributesSet = new HashSet<String>(1);
	/**
	 * Target followed by prefix, mapped to the first URI declared for that prefix.
	 */
	private Map<String, String> xmlnsMap = new HashMap<String, String>(1);
	/**
	 * Target mapped to its first default namespace value, or to NO_XMLNS.
	 */
	private Map<String, String> xmlnsDefaultMap = new HashMap<String, String>(1);
	
	/**
	 * Reports an attribute repeated, by namespace and local part, on any references element of the
	 * same target, whether within one element or across elements.
	 */
	@Override
	public void chkIX09Actionable(References references, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (null == references) {
			return;
		}
		List<OtherAttribute> othrAttrList = references.getOtherAttributeList();
		if (null == othrAttrList || othrAttrList.isEmpty()) {
			return;
		}
		StringBuilder keyBuilder = new StringBuilder();
		for (OtherAttribute otherAttribute : othrAttrList) {
			// xml:base and namespace declarations are not checked for duplicates
			if (!(XMLConstants.XML_NS_PREFIX.equals(otherAttribute.getPrefix()) &&
					"base".equals(otherAttribute.getLocalPart())) &&
					((null != otherAttribute.getLocalName() && !"".equals(otherAttribute.getLocalName()))
							||
							(null != otherAttribute.getNamespaceURI() && !"".equals(otherAttribute.getNamespaceURI())))) {
				keyBuilder.setLength(0);
				// Example: target " Doc1 ", namespace urn:a and local part foo give the key
				// doc1urn:afoo; a null namespace is appended as the text null.
				keyBuilder.append((null == references.getTarget()) ? "" : references.getTarget().trim().toLowerCase())
				.append(otherAttribute.getNamespaceURI())
				.append(otherAttribute.getLocalPart());
				if (!otherAttributesSet.add(keyBuilder.toString())) {
					errorHamper.lodgeError(rules[0], new String[] {otherAttribute.getLocalPart()
							}, references.getLineNumber(),
							references.getColNumber(), scoreBook.getSystemId(references.getGroupIdentifier()));
				}
			}
		}
	}

	@Override
	public void chkIX10Actionable(References references, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (null == references) {
			errorHamper.lodgeError(rules[0], new String[0],
					0, 0, "");
		}
	}

	/**
	 * The key is the target alone, so the second id-bearing element for a target is reported
	 * whatever its id: ids r1 then r2 on target x give one error naming r2. Elements without an id
	 * are neither checked nor recorded.
	 */
	@Override
	public void chkIX11Actionable(References references, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (null == references || null == references.getIdAttrbute()) {
			return;
		}
		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.setLength(0);
		keyBuilder.append((null == references.getTarget()) ? "" : references.getTarget().trim().toLowerCase());
		if (!idAttributesSet.add(keyBuilder.toString())) {
			errorHamper.lodgeError(rules[0], new String[] {references.getIdAttrbute()
					}, references.getLineNumber(),
					references.getColNumber(), scoreBook.getSystemId(references.getGroupIdentifier()));
		}
	}

	/**
	 * Only elements in the inline XBRL namespace are checked. An attribute with empty local name
	 * and namespace but a prefix counts as a prefix declaration; the first URI per target and
	 * prefix is kept, and a different later one is reported as prefix, kept URI, new URI, such as
	 * p, u1, u2.
	 */
	@Override
	public void chkIX12Actionable(References references, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (null == references || !"http://www.xbrl.org/2013/inlineXBRL".equals(references.getLocalNamespace())) {
			return;
		}
		String target = (null == references.getTarget()) ? "" : references.getTarget().trim().toLowerCase();
		List<OtherAttribute> othrAttrList = references.getOtherAttributeList();
		if (null == othrAttrList || othrAttrList.isEmpty()) {
			return;
		}
		StringBuilder keyBuilder = new StringBuilder();
		for (OtherAttribute otherAttribute : othrAttrList) {
			if ((null == otherAttribute.getLocalName() || "".equals(otherAttribute.getLocalName()))
					&& (null == otherAttribute.getNamespaceURI() || "".equals(otherAttribute.getNamespaceURI()))
					&& null != otherAttribute.getPrefix()) {
				keyBuilder.setLength(0);
				keyBuilder.append(target).append(otherAttribute.getPrefix());
				if (null == xmlnsMap.get(keyBuilder.toString())) {
					xmlnsMap.put(keyBuilder.toString(), otherAttribute.getValue());
				} else if (!xmlnsMap.get(keyBuilder.toString()).equals(otherAttribute.getValue())) {
					errorHamper.lodgeError(rules[0], new String[] {
							otherAttribute.getPrefix(), 
							xmlnsMap.get(keyBuilder.toString()), 
							otherAttribute.getValue()}, references.getLineNumber(),
							references.getColNumber(), 
							scoreBook.getSystemId(references.getGroupIdentifier()));
				}
			}
		}
	}

	/**
	 * The first element for a target fixes its default namespace, an attribute with no prefix,
	 * local name or namespace, and later elements must match it; the first branch runs only while
	 * the map is empty and records the same way as the last.
	 */
	@Override
	public void chkIX13Actionable(References references, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (null == references || !"http://www.xbrl.org/2013/inlineXBRL".equals(references.getLocalNamespace())) {
			return;
		}
		String target = (null == references.getTarget()) ? "" : references.getTarget().trim().toLowerCase();
		List<OtherAttribute> othrAttrList = references.getOtherAttributeList();
		// "NO_XMLNS" marks a target whose first references element has no default namespace declaration
		if (xmlnsDefaultMap.isEmpty()) {
			for (OtherAttribute otherAttribute : othrAttrList) {
				if ((null == otherAttribute.getLocalName() || "".equals(otherAttribute.getLocalName()))
						&& (null == otherAttribute.getNamespaceURI() || "".equals(otherAttribute.getNamespaceURI()))
						&& null == otherAttribute.getPrefix()) {
					xmlnsDefaultMap.put(target, otherAttribute.getValue());
					break;
				}
			}
			if (null == xmlnsDefaultMap.get(target)) {
				xmlnsDefaultMap.put(target, "NO_XMLNS");
			}
		} else if (xmlnsDefaultMap.containsKey(target)) {
			// Example: t first seen with X; a later element with Y or with none is reported. If t
			// started as NO_XMLNS, a later one with none passes but one declaring any value fails
			// the equality.
			boolean xmlnsFound = false;
			for (OtherAttribute otherAttribute : othrAttrList) {
				if ((null == otherAttribute.getLocalName() || "".equals(otherAttribute.getLocalName()))
						&& (null == otherAttribute.getNamespaceURI() || "".equals(otherAttribute.getNamespaceURI()))
						&& null == otherAttribute.getPrefix()) {
					if (!xmlnsDefaultMap.get(target).equals(otherAttribute.getValue())) {
						errorHamper.lodgeError(rules[0], new String[] {}, 
								references.getLineNumber(), references.getColNumber(), scoreBook.getSystemId(references.getGroupIdentifier()));
					}
					xmlnsFound = true;
					break;
				}
			}
			if (!xmlnsFound && !xmlnsDefaultMap.get(target).equals("NO_XMLNS")  ) {
				errorHamper.lodgeError(rules[0], new String[] {}, 
						references.getLineNumber(), references.getColNumber(), scoreBook.getSystemId(references.getGroupIdentifier()));
			}
		} else {
			for (OtherAttribute otherAttribute : othrAttrList) {
				if ((null == otherAttribute.getLocalName() || "".equals(otherAttribute.getLocalName()))
						&& (null == otherAttribute.getNamespaceURI() || "".equals(otherAttribute.getNamespaceURI()))
						&& null == otherAttribute.getPrefix()) {
					xmlnsDefaultMap.put(target, otherAttribute.getValue());
					break;
				}
			}
			if (null == xmlnsDefaultMap.get(target)) {
				xmlnsDefaultMap.put(target, "NO_XMLNS");
			}
		}
	}
	
	/**
	 * Each attribute in the XBRL instance namespace lodges one error naming ix:references and the
	 * namespace:localPart pair.
	 */
	@Override
	public void chkIX29Actionable(References references, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (null == references) {
			return;
		}
		List<OtherAttribute> otherAttrs = references.getOtherAttributeList();
		if (null != otherAttrs) {
			for (OtherAttribute attr : otherAttrs) {
				if ("http://www.xbrl.org/2003/instance".equals(attr.getNamespaceURI())) {
					errorHamper.lodgeError(rules[0], new String[] {"ix:references", attr.getNamespaceURI() + ":" + attr.getLocalPart()}, 
							references.getLineNumber(), references.getColNumber(), 
							scoreBook.getSystemId(references.getGroupIdentifier()));
				}
			}
		}
	}
}
