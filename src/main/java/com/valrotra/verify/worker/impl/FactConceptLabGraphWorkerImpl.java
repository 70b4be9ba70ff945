/*
 * Checks the labels attached to a fact's concept in the label graphs passed in. Each of the three
 * checks first gathers the outgoing edges of the concept's vertex from every graph in the list. It
 * then keeps only concept-label arcs whose target is a Label and applies its rule to them.
 * chkUS118Actionable reports repeated role and language pairs, chkUS154Actionable reports a
 * missing standard en-US label, and chkUS119Actionable reports label roles with no en-US label.
 * Every report goes to the ErrorHamper under rules[0], so rules must hold at least one element.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactConceptLabGraphListWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactConceptLabGraphWorkerImpl  implements
		FactConceptLabGraphListWorker {
	private static final Logger LOGGER = LogManager.getLogger(FactConceptLabGraphWorkerImpl.class);
	@Override
	public void chkUS118Actionable(Fact fact, Concept concept,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defHyperCubeGraphList,
			Rule[] rules, ScoreBook scoreBoard, ErrorHamper errorHamper) {

		// Edges from all graphs merge into one set, so an edge that is equal across two graphs
		// counts once.
		Set<NArc<NVerticeConcept>> edges = new HashSet<NArc<NVerticeConcept>>(2);
		// If a graph lookup throws, the exception is logged and collection stops there, and the
		// check below still runs on the edges gathered up to that point.
		try {
			for (Graph<NVerticeConcept, NArc<NVerticeConcept>> g : defHyperCubeGraphList) {
				// The probe vertex is rebuilt for each graph because its locator carries that
				// graph's extended link role together with the concept's namespace and name.
				Locator empty_loc = new LocatorImpl("");
				empty_loc.setExtendedLinkRole(g.getExtendedLinkRole());
				
				NVerticeConcept vert = new NVerticeConcept(new QNameImpl(
						concept.getTargetNamespace(), concept.getName(), null),
						(Vertice) empty_loc);
				if (g.containsVertex(vert)) {
					edges.addAll(g.outgoingEdgesOf(vert));
				}
			}
		} catch (Exception e) {
			LOGGER.error(e, e);
		}

		// A duplicate needs at least two edges, so with zero or one edge nothing is checked or
		// reported.
		if (edges.size() > 1) {
			Set<String> labelSet = new HashSet<String>();
			for (NArc<NVerticeConcept> e : edges) {
				if ("http://www.xbrl.org/2003/arcrole/concept-label".equals(e
						.getArc().getArcRole())) {
					if (e.getTarget().getVertice() instanceof Label) {
						Label label = (Label) e.getTarget().getVertice();
						// Labels are keyed by role and language joined with a colon. The first
						// label with a key is accepted and each later one lodges an error, so
						// three labels with the same role and language give two errors.
						String l = label.getRole() + ":" + label.getXmllang();
						if (!labelSet.add(l)) {
							errorHamper
									.lodgeError(
											rules[0],
											new String[] {
													fact.getLocalName(),
													label.getRole(),
													label.getXmllang(),
													fact.getLocalName(),
													label.getRole() },
											fact.getLineNumber(),
											fact.getColNumber(),
											scoreBoard.getSystemId(fact));
						}
					}
				}
			}

		}
	}
	
	@Override
	public void chkUS154Actionable(Fact fact, Concept concept,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defHyperCubeGraphList,
			Rule[] rules, ScoreBook scoreBoard, ErrorHamper errorHamper) {

		Set<NArc<NVerticeConcept>> edges = new HashSet<NArc<NVerticeConcept>>(2);
		try {
			for (Graph<NVerticeConcept, NArc<NVerticeConcept>> g : defHyperCubeGraphList) {
				Locator empty_loc = new LocatorImpl("");
				empty_loc.setExtendedLinkRole(g.getExtendedLinkRole());
				
				NVerticeConcept vert = new NVerticeConcept(new QNameImpl(
						concept.getTargetNamespace(), concept.getName(), null),
						(Vertice) empty_loc);
				if (g.containsVertex(vert)) {
					edges.addAll(g.outgoingEdgesOf(vert));
				}
			}
		} catch (Exception e) {
			LOGGER.error(e, e);
		}

		// Stays false when no edges were found or the lookup failed before reaching them, so those
		// cases are reported as a missing label too.
		boolean foundLabel = false;
		
		if (edges.size() > 0) {
			
			for (NArc<NVerticeConcept> e : edges) {
				// standard label and language should be en-US
				if ("http://www.xbrl.org/2003/arcrole/concept-label".equals(e
						.getArc().getArcRole())) {
					if (e.getTarget().getVertice() instanceof Label) {
						Label label = (Label) e.getTarget().getVertice();
						
						// Only an exact, case-sensitive en-US language together with the standard
						// label role counts, and the loop stops at the first such label.
						if ("en-US".equals(label.getXmllang())
								&& "http://www.xbrl.org/2003/role/label"
										.equals(label.getRole())) {
							foundLabel = true;
							break;
						}
					}
				}
			}
		}

		if(! foundLabel){	
			errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName(), scoreBoard.getSystemId(fact), String.valueOf(fact.getLineNumber()) }, fact.getLineNumber(), fact.getColNumber(), scoreBoard.getSystemId(fact));
		}
	}
	
	
	
	@Override
	public void chkUS119Actionable(Fact fact, Concept concept,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defHyperCubeGraphList,
			Rule[] rules, ScoreBook scoreBoard, ErrorHamper errorHamper) {

		Set<NArc<NVerticeConcept>> edges = new HashSet<NArc<NVerticeConcept>>(2);
		try {
			for (Graph<NVerticeConcept, NArc<NVerticeConcept>> g : defHyperCubeGraphList) {
				
				Locator empty_loc = new LocatorImpl("");
				empty_loc.setExtendedLinkRole(g.getExtendedLinkRole());
				
				NVerticeConcept vert = new NVerticeConcept(new QNameImpl(
						concept.getTargetNamespace(), concept.getName(), null),
						(Vertice) empty_loc);
				
				if (g.containsVertex(vert)) {
					edges.addAll(g.outgoingEdgesOf(vert));
				}
			}
		} catch (Exception e) {
			LOGGER.error(e, e);
		}

		if (edges.size() > 0) {
			// Labels are grouped by role, so one role reached through several edges collects all
			// of its labels in a single list.
			Map<String, List<Label>> roleVsVeritceMap = new HashMap<String, List<Label>>(
					edges.size());

			List<Label> lst = null;
			for (NArc<NVerticeConcept> e : edges) {

				if ("http://www.xbrl.org/2003/arcrole/concept-label".equals(e
						.getArc().getArcRole())) {
					if (e.getTarget().getVertice() instanceof Label) {
						Label label = (Label) e.getTarget().getVertice();
						lst = roleVsVeritceMap.get(label.getRole());

						// initialize
						lst = lst == null ? new ArrayList<Label>(1) : lst;
						lst.add(label);
						roleVsVeritceMap.put(label.getRole(), lst);
					}
				}

			}

			Set<Map.Entry<String, List<Label>>> labelList = roleVsVeritceMap
					.entrySet();
			for (Map.Entry<String, List<Label>> entry : labelList) {
				// Languages are collected until an en-US label is met. If none is met, the whole
				// list has been walked, so displayLang holds every language of that role and
				// displayLabel is its last label. For example, a role with de and fr labels
				// reports [de, fr].
				boolean USLangFound = false;
				Set<String> displayLang = new HashSet<String>(2);
				Label displayLabel = null;
				for (Label v : entry.getValue()) {
					displayLabel = v;
					displayLang.add(v.getXmllang());
					if ("en-US".equals(v.getXmllang())) {
						USLangFound = true;
						break;
					}
				}
				if (!USLangFound) {
					// One error per role lacking an en-US label, with the system id of
					// displayLabel passed among the message arguments.
					errorHamper.lodgeError(rules[0], new String[] {
							fact.getLocalName(), displayLang.toString(),
							entry.getKey(), scoreBoard.getSystemId(fact),
							String.valueOf(fact.getLineNumber()),
							scoreBoard.getSystemId(displayLabel),
							fact.getLocalName(), entry.getKey() }, fact
							.getLineNumber(), fact.getColNumber(), scoreBoard
							.getSystemId(fact));
				}
			}
		}
	}
}
