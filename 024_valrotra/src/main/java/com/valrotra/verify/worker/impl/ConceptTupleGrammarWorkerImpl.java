/*
 * Runs schema-level checks on a concept, using the grammar that GrammarStore holds for the
 * concept's target namespace and name. chkX76FT115Actionable walks the element references in the
 * concept's content model. Each reference must be global, and each reference outside the XBRL
 * instance namespace must reach item or tuple by following its substitution group chain; a cyclic
 * reference stops the walk early. Other methods report particular content-type or compositor
 * codes, or inspect the concept's attributes: how an id attribute is declared, attributes in
 * reserved XBRL and XLink namespaces, and whether a local id attribute of ID type exists.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.utils.CyclicReferenceException;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.ConceptTupleGrammarWorker;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

public class ConceptTupleGrammarWorkerImpl implements ConceptTupleGrammarWorker {

	private static Logger logger = Logger.getLogger(ConceptTupleGrammarWorkerImpl.class);
	public void chkX76FT115Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		List<QName> refs = Collections.emptyList();
		try {
			refs = grammarStore.getElementRefs(concept.getTargetNamespace(),
					concept.getName());
		} catch (CyclicReferenceException e) {
			
			// On a cyclic reference only the FRTA rules are lodged, and only when the substitution
			// group string is exactly "xbrli:tuple". The method then logs and returns without
			// checking any reference.
			for (Rule rule:rules) {
				if(Specification.FRTA.equals(rule.getSpecification())) {
					if(concept.getSubstitutionGroup().equals("xbrli:tuple")) {
						errorHamper.lodgeError(rule, new String[] { concept.getName()},
								concept.getLineNumber(), concept.getColNumber(),
								scoreBook.getSystemId(concept.getGroupIdentifier()));
					}
					
				}
			}
			logger.error(e,e);
			return;
		}

		String[] subgrp = null;
		for (QName qname : refs) {

			// checking if is there any reference to non global local element
			if (!grammarStore.isElementGlobal(qname.getNamespaceURI(),
					qname.getLocalPart())) {

				// A reference to a non-global element is reported with a trailing argument of 1,
				// and the substitution group check is skipped for it.
				errorHamper.lodgeError(rules[0], new String[] { qname
						.getLocalPart() }, concept.getLineNumber(),
						concept.getColNumber(), scoreBook
								.getSystemId(concept.getGroupIdentifier()),1);
				continue;
			}

			// skipping xbrli:item or xbrli:tuple element
			if ("http://www.xbrl.org/2003/instance".equals(qname
					.getNamespaceURI())) {
				// References in the XBRL instance namespace, such as item and tuple themselves,
				// need no chain check.
				continue;
			}

			// checking that element belongs to substitution group of xbrli:item
			// or xbrli:tuple
			subgrp = grammarStore.getSubstitutionGrp(qname.getNamespaceURI(),
					qname.getLocalPart());
			// subgrp holds a local name and a namespace, and each step looks up the group's own
			// group. For example, A → B → item gives {"B", ns} and then {"item", instance
			// namespace}, and the loop stops.
			while (true) {
				// The chain ended without reaching item or tuple, so every rule that is not an
				// FRTA rule is lodged with a trailing argument of 2.
				if (subgrp == null) {

					for (Rule rule : rules) {

						if (!Specification.FRTA.equals(rule.getSpecification())) {

							errorHamper.lodgeError(rule, new String[] {
									concept.getLocalName(), qname.toString() },
									concept.getLineNumber(), concept
											.getColNumber(), scoreBook
											.getSystemId(concept
													.getGroupIdentifier()),2);

						}
					}
					break;
				} else if (subgrp.length == 2
						&& ("tuple".equals(subgrp[0]) || "item"
								.equals(subgrp[0]))
						&& "http://www.xbrl.org/2003/instance"
								.equals(subgrp[1])) {
					break;
				} else {
					subgrp = grammarStore.getSubstitutionGrp(subgrp[1],
							subgrp[0]);
				}
			}

		}

	}

	public void chkX78Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		short contentType = grammarStore.getContentType(concept.getTargetNamespace(),
				concept.getName());
		
		// Content-type codes 1 and 3 are reported, and the code is passed in the message.
		if (contentType == 3 ||
				contentType == 1) {
			errorHamper.lodgeError(rules[0], new String[] {
					concept.getLocalName(),String.valueOf(contentType) }, concept
					.getLineNumber(), concept.getColNumber(), scoreBook
					.getSystemId(concept.getGroupIdentifier()));

		}

	}

	public void chkFT17Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		
	}

	public void chkFT16Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		short compositor = grammarStore.getComplexCompositor(concept.getTargetNamespace(), concept.getName());
		
		// Only compositor code 3 is reported.
		if(compositor == 3) {
			errorHamper.lodgeError(
					rules[0],
					new String[] { concept.getName() },
					concept.getLineNumber(),
					concept.getColNumber(),
					scoreBook.getSystemId(concept.getGroupIdentifier()));
		}		
	}
	
	public void chkFT18Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		
		
	}
	
	
	
	public void chkX79Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		List <GrammarStore.Attribute> attrs = grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());
		String attrName,nameSpace,attributeTypeName;
		String attributeTypeNamespace;
		QName typeQname;
		
		Iterator<GrammarStore.Attribute> iterator = attrs.iterator();
		while(iterator.hasNext()) {
			
			GrammarStore.Attribute attributes  = iterator.next();
			attrName = attributes.getName();
			nameSpace = attributes.getNamespace();
			typeQname = attributes.getType();
			attributeTypeName = typeQname.getLocalPart();
			attributeTypeNamespace = typeQname.getNamespaceURI();
			
			// The name is matched without regard to case. A global id attribute is reported, and
			// one whose type is not xs:ID is reported separately, so one attribute can give two
			// errors. The continue skips the namespace check.
			if(attrName.equalsIgnoreCase("id")) {
				
				if(attributes.isGlobal()) {
					errorHamper.lodgeError(rules[0], new String[] {
					concept.getName() }, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept.getGroupIdentifier()));
					
				}
				
				
				if("ID".equals(attributeTypeName) && "http://www.w3.org/2001/XMLSchema".equals(attributeTypeNamespace)) {
					// type is xs:ID
				}
				else {
					errorHamper.lodgeError(rules[0], new String[] {
					concept.getName() }, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept.getGroupIdentifier()));	
				}
				
				
				continue;
				
			}
			
			// Any other attribute declared in the XBRL instance, linkbase, XBRL XLink or W3C XLink
			// namespace is reported, once per attribute.
			if("http://www.xbrl.org/2003/instance".equals(nameSpace) ||
			"http://www.xbrl.org/2003/linkbase".equals(nameSpace) ||
			"http://www.xbrl.org/2003/XLink".equals(nameSpace) 
			|| "http://www.w3.org/1999/xlink".equals(nameSpace)) {
				
				errorHamper.lodgeError(rules[0], new String[] {
				concept.getName() }, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept.getGroupIdentifier()));
				
			}
				
		}
	}

	public void chkFT112Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		
		List <GrammarStore.Attribute> attrs = grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());
		
		boolean flag =  false;
		Iterator<GrammarStore.Attribute> iterator = attrs.iterator();
		String attrName;
		QName typeQname;
		while(iterator.hasNext()) {
			GrammarStore.Attribute attributes  = iterator.next();
			 attrName = attributes.getName();
			typeQname = attributes.getType();
			String attributeTypeName = typeQname.getLocalPart();
		
			// The flag is set by any non-global attribute whose name and type local name are both
			// "id", ignoring case; the type's namespace is not checked.
			if(attrName.equalsIgnoreCase("id") && attributeTypeName.equalsIgnoreCase("id")) {
				
				if(!attributes.isGlobal()){
					flag = true;
				}
			}
		}
		
		// No qualifying attribute was found, which includes a concept with no attributes at all,
		// so an error is lodged.
		if(!flag){
			errorHamper.lodgeError(rules[0], new String[] {
			concept.getName() }, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept.getGroupIdentifier()));

		}
		
		
	}

	public void chkFT119Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		List <GrammarStore.Attribute> attrs = grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());
		
		boolean flag =  false;
		Iterator<GrammarStore.Attribute> iterator = attrs.iterator();
		String attrName;
		QName typeQname;
		while(iterator.hasNext()) {
			GrammarStore.Attribute attributes  = iterator.next();
			 attrName = attributes.getName();
			typeQname = attributes.getType();
			String attributeTypeName = typeQname.getLocalPart();
		
			// Same test as chkFT112Actionable: one non-global id attribute typed "id" is enough to
			// pass, and the report uses this method's rules[0].
			if(attrName.equalsIgnoreCase("id") && attributeTypeName.equalsIgnoreCase("id")) {
				
				if(!attributes.isGlobal()){
					flag = true;
				}
			}
		}
		
		if(!flag){
			errorHamper.lodgeError(rules[0], new String[] {
			concept.getName() }, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept.getGroupIdentifier()));

		}

		
	}

	


	
}
