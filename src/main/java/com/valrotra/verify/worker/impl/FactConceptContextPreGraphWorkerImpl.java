/*
 * Checks that the dimension and domain concepts recorded for a segmented context appear in the
 * given graphs. A concept counts as present when at least one graph holds a vertex for it that has
 * at least one edge. For each concept and graph, a probe vertex is built from the concept's QName
 * and a locator with an empty href that carries the graph's extended link role. Each concept found
 * in no graph is lodged as one error against rules[0].
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactConceptContextPreGraphWorker;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactConceptContextPreGraphWorkerImpl implements FactConceptContextPreGraphWorker {

	private static final Logger LOGGER = LogManager.getLogger(FactConceptContextPreGraphWorkerImpl.class);
	
	@Override
	public void chkUS114Actionable(Fact fact, Concept concept, Context context,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		// Contexts without a segment have no dimensions, so the check does nothing for them.
		if (context.getEntity().hasSegment()) {
			// The concept list is read from a ScoreBook entry that another step fills. It is cast
			// unchecked to List<Concept>.
			List<Concept> conceptList = (List<Concept>) scoreBook.fetchScore("DIMENSION_DOMAIN_CONCEPTS_IN_CONTEXT");
			for (Concept c: conceptList) {
				boolean isPresent = false;
				for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph: graphList) {
					// A new locator is made for each graph because its extended link role must
					// match that graph's role before a lookup can find the vertex.
					Locator empty_loc = new LocatorImpl("");
					empty_loc.setExtendedLinkRole(graph.getExtendedLinkRole());

					NVerticeConcept vert = new NVerticeConcept(new QNameImpl(c.getTargetNamespace(), c.getName(), null), (Vertice) empty_loc);
					Set<NArc<NVerticeConcept>> edges = null;
					// Any exception from the vertex lookup is logged, and edges stays null, so
					// that graph counts as not containing the concept.
					try {
						if (graph.containsVertex(vert)) {
							edges = graph.edgesOf(vert);
						}
					} catch (Exception e) {
						LOGGER.error(e,e);
					}
					
					// isPresent is ORed across all graphs, so one graph with edges for the concept
					// is enough. A vertex that exists but has no edges still counts as absent.
					isPresent = (isPresent || (null != edges && !graph.edgesOf(vert).isEmpty()));
				}

				if (!isPresent) {
					// The error is placed at the context's line and column. Its arguments add the
					// concept name to the context location and to the current fact's name,
					// decimals, value, context and unit.
					errorHamper.lodgeError(rules[0], new String[] {c.getName(), scoreBook.getSystemId(context), String.valueOf(context.getLineNumber()), fact.getLocalName(), fact.getDecimals(), fact.getReportValue(), fact.getContextRef(), fact.getUnitRef()}, context.getLineNumber(), context.getColNumber(),  scoreBook.getSystemId(context), 1);
				}
			}
		}
	}
}
