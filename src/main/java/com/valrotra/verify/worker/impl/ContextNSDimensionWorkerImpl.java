/*
 * Runs four checks on one dimension entry of a context, each reporting only under rules[0].
 * chkD22Actionable keeps a per-context set of dimension names in the score book and reports a name
 * seen twice in one context. chkD24Actionable and chkD25Actionable test explicit dimensions: the
 * dimension concept must be a dimensionItem with no typed domain reference, and the member must
 * have been resolved. chkD23Actionable tests typed dimensions: the concept must be a typed
 * dimensionItem, and the raw content must parse into a single node matching the member element's
 * namespace and name. That node must then pass schema validation by the GrammarStore held in the
 * score book.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.ContextProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.worker.ContextNSDimensionWorker;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ContextNSDimensionWorkerImpl implements ContextNSDimensionWorker {
	
	/**
	 * Only chkD23Actionable logs here, for exceptions other than parser failures.
	 */
	private static final Logger LOGGER = LogManager.getLogger(ContextNSDimensionWorkerImpl.class);
	
	public ContextNSDimensionWorkerImpl() {
		// Default Constructor
	}
	
	@Override
	public void chkD22Actionable(Context context, ContextProcessor.DimensionDomainMember dimensionDomainMember, Rule[] rules, ScoreBook scoreBook, ErrorHamper eh) {
		// Keyed by context id and scoped to this worker, so the same dimension in two different
		// contexts is not a repeat. For context c1 receiving dimensions A, B, A, the first call
		// stores {A}, the second adds B, and the third finds A and reports it.
		String key = "chkD22_Dimension_" + context.getId();
		QName dimension = null;
			
		@SuppressWarnings("unchecked")
		Set<QName> dimensionSet = (Set<QName>) scoreBook.fetchScore(key, this);
		// Explicit entries take the explicit member's dimension name and typed entries take the
		// typed member's, so repeats are found across both kinds through QName equality.
		if(dimensionDomainMember.isExplicitDimension())	dimension = dimensionDomainMember.getExplicitDimensionDomainMember().getDimensionName();
		else dimension = dimensionDomainMember.getTypedDimensionDomainMember().getDimensionName();
	
		if(dimensionSet == null) {
			dimensionSet = new HashSet<QName>();
			dimensionSet.add(dimension);
			scoreBook.updateScore(key, dimensionSet, this);
		} else if(dimensionSet.contains(dimension)) {
			eh.lodgeError(rules[0], new String[] { context.getId(), dimension.getLocalpart() }, context.getLineNumber(),
					context.getColNumber(), scoreBook.getSystemId(context));
		} else {
			// The set is changed in place and not stored again, so later calls see the new name
			// only if fetchScore hands back the same set object.
			dimensionSet.add(dimension);
		}
	}
	
	@Override
	public void chkD24Actionable(Context context, ContextProcessor.DimensionDomainMember dimensionDomainMember, Rule[] rules, ScoreBook scoreBook, ErrorHamper eh) {
		Concept dimension = null;
		String dimName = null;
		if (dimensionDomainMember.isExplicitDimension()) {
			
			dimension = dimensionDomainMember.getExplicitDimensionDomainMember().getDimension();
			dimName = dimensionDomainMember.getExplicitDimensionDomainMember().getDimensionName().getLocalpart();
			// A null concept means the dimension did not resolve. A concept that is not a
			// dimensionItem or that carries a typedDomainRef cannot serve as an explicit
			// dimension. Typed entries are not examined here.
			if (dimension == null || !"dimensionItem".equals(dimension.getBaseSubstitutionGroup())
					|| dimension.getTypedDomainRef() != null) {
				eh.lodgeError(rules[0], new String[] { context.getId(), dimName }, context.getLineNumber(),
						context.getColNumber(), scoreBook.getSystemId(context));
			}
		}
	}
	
	@Override
	public void chkD25Actionable(Context context, ContextProcessor.DimensionDomainMember dimensionDomainMember, Rule[] rules, ScoreBook scoreBook, ErrorHamper eh) {
		// A null member means the explicit domain member did not resolve to a concept; typed
		// entries are skipped.
		if(dimensionDomainMember.isExplicitDimension() && dimensionDomainMember.getExplicitDimensionDomainMember().getMember() == null) {
			eh.lodgeError(rules[0], new String[] { context.getId(), dimensionDomainMember.getExplicitDimensionDomainMember().getDimensionName().getLocalpart(),
					dimensionDomainMember.getExplicitDimensionDomainMember().getDomainMember().getLocalpart() }, context.getLineNumber(), context.getColNumber(),
					scoreBook.getSystemId(context));
		} 
	}
	
	@Override
	public void chkD23Actionable(Context context, ContextProcessor.DimensionDomainMember dimensionDomainMember, Rule[] rules, ScoreBook scoreBook, ErrorHamper eh) {
		Concept dimension = null;
		XMLElement memberConcept = null;
		String dimName = null;
		// Only typed dimension entries are examined; explicit ones leave this method without
		// effect.
		if (!dimensionDomainMember.isExplicitDimension()) {
			dimension = dimensionDomainMember.getTypedDimensionDomainMember().getDimension();
			dimName = dimensionDomainMember.getTypedDimensionDomainMember().getDimensionName().getLocalpart();
			memberConcept = dimensionDomainMember.getTypedDimensionDomainMember().getMember();
			
			String strValue = dimensionDomainMember.getTypedDimensionDomainMember().getDomain();
			// findingStr is the first space-separated token of the raw content with every '<'
			// removed. For example, "<ns:v xmlns:ns='u'>5</ns:v>" yields "ns:v". A null content
			// yields "".
			String str2Array[] = strValue == null ? new String[] { "" } : strValue.split(" ");
			String findingStr = str2Array[0].replace("<", "");
			
			// The mirror of the explicit test above: a typed dimension must resolve, be a
			// dimensionItem and have a typedDomainRef. This report passes 1 as the last argument,
			// and the content reports below pass 2.
			if (dimension == null || !"dimensionItem".equals(dimension.getBaseSubstitutionGroup())
					|| dimension.getTypedDomainRef() == null) {
				
				eh.lodgeError(rules[0], new String[] { context.getId(), dimName }, context.getLineNumber(),
						context.getColNumber(), scoreBook.getSystemId(context), 1);
				
			} else {
				try {
					// Null or empty content skips parsing and falls to the report further down,
					// which names the dimension twice.
					if (dimensionDomainMember.getTypedDimensionDomainMember().getDomain() != null
							&& !dimensionDomainMember.getTypedDimensionDomainMember().getDomain().isEmpty()) {
					
						Document doc = CommonFunctions.getDocumentFragment(
										dimensionDomainMember.getTypedDimensionDomainMember().getDomain());
						// More than one top-level child node in the parsed content is reported as
						// not a single member element.
						if(doc.getChildNodes().getLength() > 1) {
							eh.lodgeError(rules[0], new String[] { context.getId(),  dimName, memberConcept.getName(), findingStr }, context.getLineNumber(),
									context.getColNumber(), scoreBook.getSystemId(context), 2);
						} else if(Objects.equals(doc.getFirstChild().getNamespaceURI(), memberConcept.getTargetNamespace()) && doc.getFirstChild().getLocalName().equals(memberConcept.getName())) {
							// GrammarStore is read without the owner argument, unlike the keyed
							// entries this worker stores.
							GrammarStore grammar = (GrammarStore) scoreBook.fetchScore("GrammarStore");
							if (!grammar.schemaValidate(dimensionDomainMember.getTypedDimensionDomainMember().getDomain())) {
								eh.lodgeError(rules[0], new String[] { context.getId(), dimName, dimName, context.getId() }, context.getLineNumber(),
										context.getColNumber(), scoreBook.getSystemId(context), 2);
							}
						} else {
							eh.lodgeError(rules[0], new String[] { context.getId(),  dimName, memberConcept.getName(), findingStr }, context.getLineNumber(),
									context.getColNumber(), scoreBook.getSystemId(context), 2);
						}
					} else {
						eh.lodgeError(rules[0], new String[] { context.getId(), dimName, dimName, context.getId()}, context.getLineNumber(),
								context.getColNumber(), scoreBook.getSystemId(context), 2);
					}
				} catch (ParserConfigurationException | SAXException e) {
					eh.lodgeError(rules[0], new String[] { context.getId(), dimName }, context.getLineNumber(),
							context.getColNumber(), scoreBook.getSystemId(context), 2);
				}catch (Exception e) {
					LOGGER.error(e, e);
				}
			}
		}
	}

}
