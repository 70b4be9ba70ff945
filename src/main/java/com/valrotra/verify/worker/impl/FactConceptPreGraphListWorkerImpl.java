/*
 * Checks where facts sit in a list of presentation graphs, and keeps state between calls.
 * chkUS114Actionable records each fact's namespace and local name in qnameSet, so only the first
 * fact with a given name is checked. It reports that fact when its concept has no edges in any
 * graph. It also reports an arc when, within one graph, a parent has two arcs to the concept with
 * the same preferred label. chkUS159Actionable collects unit references over successive calls.
 * Once the score book marks the last fact, it matches them against the names of edge target
 * concepts across all graphs.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.worker.FactConceptPreGraphListWorker;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Worker Implementation Class For Fact, Element and List Of Presentation
 * Linkbase Graphs Scenarios
 */
@Deprecated
public class FactConceptPreGraphListWorkerImpl implements FactConceptPreGraphListWorker {

	private static final Logger LOGGER = LogManager.getLogger(FactConceptPreGraphListWorkerImpl.class);

	/**
	 * Fact QNames already handled by chkUS114Actionable. The set is never cleared, so a repeated
	 * name is skipped for the life of this worker.
	 */
	private Set<QName> qnameSet = new HashSet<>();

	/**
	 * Unit references collected by chkUS159Actionable until the last fact. Matched entries are
	 * removed at that point and the rest stay in the set.
	 */
	private Set<String> unitRefSet = new HashSet<>();

	/**
	 * Checks US114
	 */
	@Override
	public void chkUS114Actionable(Fact fact, Concept concept,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		QName q = new QNameImpl(fact.getLocalNamespace(), fact.getLocalName(), null);

		// add returns false for a name already seen, so a second fact of the same concept, for
		// example in another context, does no work and lodges nothing.
		if (qnameSet.add(q)) {
			boolean isPresent = false;

			for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphList) {
				// The probe vertex pairs the concept's QName with a locator carrying this graph's
				// extended link role. It is tested with containsVertex before edgesOf or
				// incomingEdgesOf is called on it.
				Locator empty_loc = new LocatorImpl("");
				empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());
				NVerticeConcept vert = new NVerticeConcept(
						new QNameImpl(concept.getTargetNamespace(), concept.getName(), null), (Vertice) empty_loc);

				Set<NArc<NVerticeConcept>> edges = null;
				try {
					if (graph.containsVertex(vert))
						edges = graph.edgesOf(vert);
				} catch (Exception e) {
					LOGGER.error(e, e);
				}
				// The concept counts as present if it has any edge, incoming or outgoing, in at
				// least one graph.
				isPresent = isPresent || (edges != null && !graph.edgesOf(vert).isEmpty());

				// Preferred labels already seen per parent, to detect duplicate arcs
				Map<NVerticeConcept, Set<String>> prefLabelMap = new HashMap<>();
				edges = null;
				try {
					if (graph.containsVertex(vert))
						edges = graph.incomingEdgesOf(vert);
				} catch (Exception e) {
					LOGGER.error(e, e);
				}
				// With fewer than two incoming arcs no duplicate can exist. Otherwise each arc's
				// preferred label is recorded under its parent, with null stored as the empty
				// string. The map is rebuilt for each graph, so duplicates are found only within
				// one role.
				if (edges != null && edges.size() > 1) {
					for (NArc<NVerticeConcept> e : edges) {
						if (prefLabelMap.containsKey(e.getSource())) {
							Set<String> s = prefLabelMap.get(e.getSource());
							// Example: parent P has arcs to the concept labelled null, terseLabel
							// and null. The first two are recorded, and the third finds the empty
							// string in P's set and is lodged.
							if ((e.getArc().getPreferredLabel() == null && s.contains(""))
									|| s.contains(e.getArc().getPreferredLabel()))
								errorHamper.lodgeError(rules[0],
										new String[] { e.getArc().getFrom(), e.getArc().getTo(), "",
												scoreBook.getSystemId(e.getArc()),
												String.valueOf(e.getArc().getLineNumber()),
												e.getArc().getExtendedLinkRole(), e.getArc().getFrom(),
												e.getArc().getTo(), e.getArc().getPreferredLabel() },
										e.getArc().getLineNumber(), e.getArc().getColNumber(),
										scoreBook.getSystemId(e.getArc()), 2);
							else
								s.add(e.getArc().getPreferredLabel() == null ? "" : e.getArc().getPreferredLabel());
						} else {
							Set<String> s = new HashSet<>();
							s.add(e.getArc().getPreferredLabel() == null ? "" : e.getArc().getPreferredLabel());
							prefLabelMap.put(e.getSource(), s);
						}
					}
				}
			}

			// Reported at most once per fact name, and only after every graph has been searched.
			if (!isPresent) {
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), scoreBook.getSystemId(fact.getGroupIdentifier()),
								String.valueOf(fact.getLineNumber()), fact.getLocalName(), fact.getDecimals(),
								fact.getReportValue(), fact.getContextRef(), fact.getUnitRef() },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
			}
		}
	}

	/**
	 * Checks US159
	 */
	@Override
	public void chkUS159Actionable(Fact fact, Concept concept,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if (fact.getUnitRef() != null)
			unitRefSet.add(fact.getUnitRef());

		// Reporting waits until the score book's LAST_FACT value reads true, so every earlier call
		// only collects unit references.
		if (CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT"))) {
			boolean isUnitPresent = false;
			for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphList) {
				for (NArc<NVerticeConcept> narc : graph.edgeSet()) {
					// A unit reference matches when it equals the local name of an edge's target
					// concept. remove both tests for it and consumes it.
					if (unitRefSet.remove(narc.getTarget().getConcept().getName()))
						isUnitPresent = true;
				}
				// The search stops once every unit has been matched, so units that appear only
				// in later graphs are still found.
				if (unitRefSet.isEmpty())
					break;
			}
			// Remaining references are lodged only if at least one matched. For example, with u1
			// and u2 collected and a target named u1, u2 is reported; with no match at all,
			// nothing is reported. Each error points at the current fact's position.
			if (isUnitPresent && !unitRefSet.isEmpty()) {
				for (String unitRef : unitRefSet) {
					errorHamper.lodgeError(rules[0], new String[] { unitRef }, fact.getLineNumber(),
							fact.getColNumber(), scoreBook.getSystemId(fact));
				}
			}
		}
	}
}
