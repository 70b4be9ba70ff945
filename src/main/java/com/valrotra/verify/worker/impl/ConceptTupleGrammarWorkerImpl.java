/*
 * Runs checks on a tuple concept's schema grammar, each reading one part of it (element
 * references, content type, compositor or attributes) from the GrammarStore by the concept's
 * target namespace and name. Findings go to ErrorHamper, placed by the concept's line, column and
 * the system id ScoreBook gives for it. The methods share no state besides the static logger and
 * may run in any order.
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
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConceptTupleGrammarWorkerImpl implements ConceptTupleGrammarWorker {
	private static Logger logger = LogManager.getLogger(ConceptTupleGrammarWorkerImpl.class);

	/**
	 * Checks the element references inside the tuple's content model.
	 */
	@Override
	public void chkX76FT115Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		List<QName> refs = Collections.emptyList();
		try {
			// A cycle in the content model throws CyclicReferenceException here, so no reference
			// list is available.
			refs = grammarStore.getElementRefs(concept.getTargetNamespace(), concept.getName());
		} catch (CyclicReferenceException e) {
			// Only FRTA rules are lodged on a cycle, and only when the substitution group text is
			// exactly "xbrli:tuple", so a different prefix for the same namespace is not matched;
			// name and group are each passed twice as message arguments.
			for (Rule rule : rules) {
				if (Specification.FRTA.equals(rule.getSpecification())
						&& concept.getSubstitutionGroup().equals("xbrli:tuple")) {
					errorHamper.lodgeError(rule, new String[] { concept.getName(), concept.getSubstitutionGroup(),
							concept.getName(), concept.getSubstitutionGroup() }, concept.getLineNumber(),
							concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
			logger.error(e, e);
			// Returns because there are no references to check after a cycle.
			return;
		}

		String[] subgrp = null;
		// The label lets the inner substitution group loop jump straight to the next reference
		// once it is accepted.
		next_element_ref: for (QName qname : refs) {
			// A reference to a non-global element is lodged against rules[0] with the extra
			// argument 1 and gets no further checks.
			if (!grammarStore.isElementGlobal(qname.getNamespaceURI(), qname.getLocalPart())) {
				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), qname.getLocalPart() },
						concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept), 1);
				continue next_element_ref;
			}

			// XBRL instance namespace already known and accepted.
			if ("http://www.xbrl.org/2003/instance".equals(qname.getNamespaceURI())) {
				continue next_element_ref;
			}

			// Walk the substitution group chain up to xbrli:tuple or xbrli:item.
			for (subgrp = grammarStore.getSubstitutionGrp(qname.getNamespaceURI(), qname.getLocalPart()); subgrp != null; subgrp = grammarStore
					.getSubstitutionGrp(subgrp[1], subgrp[0])) {
				// The length check keeps a shorter array from being indexed past its end.
				if (subgrp.length == 2 && ("tuple".equals(subgrp[0]) || "item".equals(subgrp[0]))
						&& "http://www.xbrl.org/2003/instance".equals(subgrp[1])) {
					continue next_element_ref;
				}
			}
			// Reached only when the chain ends without tuple or item; every rule whose
			// specification is not FRTA is lodged with the extra argument 2, so one bad reference
			// can yield several errors.
			for (Rule rule : rules) {
				if (!Specification.FRTA.equals(rule.getSpecification())) {
					errorHamper.lodgeError(rule, new String[] { concept.getLocalName(), qname.getNamespaceURI() },
							concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept), 2);
				}
			}
		}
	}

	@Override
	public void chkX78Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// The content type is looked up by the concept's target namespace and name, just like the
		// other grammar checks.
		short contentType = grammarStore.getContentType(concept.getTargetNamespace(), concept.getName());
		// Mixed and simple content types are reported; any other value passes.
		if (contentType == GrammarStore.CONTENTTYPE_MIXED || contentType == GrammarStore.CONTENTTYPE_SIMPLE) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getLocalName(), "true" }, concept.getLineNumber(),
					concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	@Override
	public void chkFT17Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
	}

	@Override
	public void chkFT16Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// The compositor is read from the concept's complex type; values other than all are not
		// reported.
		short compositor = grammarStore.getComplexCompositor(concept.getTargetNamespace(), concept.getName());
		// Only the all compositor is reported.
		if (compositor == GrammarStore.COMPOSITOR_ALL) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getName() }, concept.getLineNumber(),
					concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	@Override
	public void chkFT18Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
	}

	@Override
	public void chkX79Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Each attribute in a reserved XBRL or XLink namespace gets its own error, so two such
		// attributes give two errors on rules[0].
		List<GrammarStore.Attribute> attrs = grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());

		for (GrammarStore.Attribute attributes : attrs) {
			String attrName = attributes.getName();
			String nameSpace = attributes.getNamespace();
			if ("http://www.xbrl.org/2003/instance".equals(nameSpace)
					|| "http://www.xbrl.org/2003/linkbase".equals(nameSpace)
					|| "http://www.xbrl.org/2003/XLink".equals(nameSpace)
					|| "http://www.w3.org/1999/xlink".equals(nameSpace)) {

				errorHamper.lodgeError(rules[0], new String[] { concept.getName(), attrName }, concept.getLineNumber(),
						concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}
	}

	/*
	 * Reports the concept unless it declares a local attribute named "id" of
	 * type ID.
	 */
	@Override
	public void chkFT112Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		List<GrammarStore.Attribute> attrs = grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());
		boolean flag = false;
		for (GrammarStore.Attribute attributes : attrs) {
			String attrName = attributes.getName();
			QName typeQname = attributes.getType();
			// Only the local part of the type is compared, case-insensitively, so a type named
			// "ID" in any namespace counts.
			String attributeTypeName = typeQname.getLocalPart();
			// Global attributes are skipped even when their name and type match.
			if (attrName.equalsIgnoreCase("id") && attributeTypeName.equalsIgnoreCase("id") && !attributes.isGlobal()) {
				flag = true;
			}

		}

		// An empty attribute list leaves the flag false, so the concept is reported.
		if (!flag) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getName() }, concept.getLineNumber(),
					concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

	@Override
	public void chkFT119Actionable(Concept concept, GrammarStore grammarStore, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		// Applies the same local id attribute test as chkFT112Actionable, but reports to the rules
		// given for this check.
		List<GrammarStore.Attribute> attrs = grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());
		boolean flag = false;
		for (GrammarStore.Attribute attributes : attrs) {
			String attrName = attributes.getName();
			QName typeQname = attributes.getType();
			String attributeTypeName = typeQname.getLocalPart();
			// The name and type local part are matched case-insensitively, and the attribute must
			// not be global.
			if (attrName.equalsIgnoreCase("id") && attributeTypeName.equalsIgnoreCase("id") && !attributes.isGlobal()) {
				flag = true;
			}

		}

		if (!flag) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getName() }, concept.getLineNumber(),
					concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

}
