/*
 * Tracks, over a run of fact-by-fact calls, which monetary concepts under ESEF financial statement
 * presentation roots have a fact whose unit is in the declared-currency unit refs. It reports the
 * concepts without such a fact once the caller flags the last fact. Per-concept state lives in the
 * instance map, so one instance must see a run's facts in order. Calls for any other linkbase do
 * nothing.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.worker.PreExtLBDeclaredCurrencyWorker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreExtLBDeclaredCurrencyWorkerImpl implements
		PreExtLBDeclaredCurrencyWorker {

	/**
	 * Per-concept status: 0 means under a financial statement root with no declared-currency fact
	 * yet, 1 means outside those networks and ignored, 2 means a matching fact was found. Only
	 * status 0 is reported.
	 */
	private Map<Concept, Integer> declaredCurrencyFactMap = new HashMap<>();

	@Override
	public void chkESEF68Actionable(Fact fact, Concept concept,
			LinkbaseType currentLinkBase,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList,
			Set<String> unitRefs, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if (currentLinkBase == LinkbaseType.presentationLink) {
			if ("monetaryItemType".equals(concept.getBaseType())) {
				Integer declareCurrencyStatus = declaredCurrencyFactMap
						.get(concept);
				// A concept already seen is rechecked only while at 0; a status of 1 or 2 stays
				// fixed for the rest of the run.
				if (declareCurrencyStatus != null) {
					if (declareCurrencyStatus == 0) {
						boolean isValidFact = isValidWithDeclaredCurrency(fact,
								unitRefs);
						if (isValidFact) {
							declaredCurrencyFactMap.put(concept, 2);
						}
					}
				} else {
					boolean isFactPresentUnderFinancialElements = isFactPresentUnderFinancialStat(
							concept, graphList);
					/*
					 * If fact element is present in any of the financial
					 * statement root concepts, its fact has to use a declared
					 * currency unit. Otherwise, tag has to be ignored
					 */
					if (isFactPresentUnderFinancialElements) {
						// Status is set to 0 before the fact is tested, so a first fact with the
						// wrong unit leaves the concept pending until a later fact matches.
						declaredCurrencyFactMap.put(concept, 0);
						boolean isValidFact = isValidWithDeclaredCurrency(fact,
								unitRefs);
						if (isValidFact) {
							declaredCurrencyFactMap.put(concept, 2);
						}
					} else {
						declaredCurrencyFactMap.put(concept, 1);
					}
				}
			}

			// This runs on every presentation call, monetary or not, and fires when the caller has
			// set LAST_FACT in the score book.
			if (CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT"))) {
				String declaredCurrency = null;
				if (scoreBook.fetchScore("DECLARED_CURRENCY") != null) {
					declaredCurrency = (String) scoreBook
							.fetchScore("DECLARED_CURRENCY");
					// Drops any namespace prefix, so iso4217:EUR becomes EUR.
					declaredCurrency =	declaredCurrency.contains(":")?declaredCurrency.substring(declaredCurrency.indexOf(":")+1):declaredCurrency;
				}
				for (Concept c : declaredCurrencyFactMap.keySet()) {
					if (declaredCurrencyFactMap.get(c) == 0) {
						errorHamper.lodgeError(rules[0], new String[] {
								c.getQName().qname(), declaredCurrency },
								c.getLineNumber(), c.getColNumber(),
								scoreBook.getSystemId(c));
					}
				}
				// Emptying the map after reporting starts the next run fresh and stops a concept
				// being reported again.
				declaredCurrencyFactMap = new HashMap<>();
			}
		}
	}
	

	private boolean isValidWithDeclaredCurrency(Fact fact, Set<String> unitRefs) {
		return unitRefs.contains(fact.getUnitRef());
	}

	private boolean isFactPresentUnderFinancialStat(Concept concept,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList) {
		boolean isValid = false;
		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph : graphList) {
			// Graphs whose roots are not ESEF financial statement roots are skipped.
			if(!CommonFunctions.isESEFFinancialConceptRoot(preGraph.getRoots())){
				continue;
			}
			// A probe vertex built from the concept's QName and this graph's role is looked up in
			// the vertex set; whether it matches depends on how NVerticeConcept compares vertices.
			Locator locator = new LocatorImpl("DUMMY_STORE");
			locator.setExtendedLinkRole(preGraph.getExtendedLinkRole());
			NVerticeConcept nc = new NVerticeConcept(concept.getQName(),
					(Vertice) locator);
			if (preGraph.vertexSet().contains(nc)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
}
