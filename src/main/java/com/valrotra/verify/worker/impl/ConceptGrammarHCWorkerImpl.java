/*
 * Checks that a concept from an extension schema, used as a member of a dimension in the given
 * hypercube, has one of the two accepted domainItemType types. Each dimension is tested in turn,
 * and the loop does not stop after a hit. So a wrongly typed concept that is a member of three
 * dimensions lodges the first rule three times. Membership and the type test both rely on QName
 * equality.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ConceptGrammarHCWorker;

import java.util.ArrayList;
import java.util.Arrays;

public class ConceptGrammarHCWorkerImpl implements ConceptGrammarHCWorker{
	/**
	 * The two entries share the local name domainItemType and differ only in namespace, so either
	 * type namespace passes.
	 */
	private static final ArrayList<QName> DOMAIN_ITEMTYPE
	= new ArrayList<>(Arrays.asList(
			new QNameImpl("http://www.xbrl.org/dtr/type/non-numeric", "domainItemType", null),
			new QNameImpl("http://www.xbrl.org/dtr/type/2020-01-21", "domainItemType", null)));
	
	@Override
	public void chkESEF52Actionable(Concept concept, GrammarStore gramDoc,
			HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercube, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if(scoreBook.isExtendedSource(Constants.ESEF_BASE, concept)){
			for (QName dim: hypercube.getDimensions()) {
				if(hypercube.getMembers(dim).contains(concept.getQName())){
					if(!DOMAIN_ITEMTYPE.contains(concept.getType())){
						errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
					}
				}
				
			}
		}
	}
}
