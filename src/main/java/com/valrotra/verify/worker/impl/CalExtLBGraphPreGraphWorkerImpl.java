/*
 * Checks that an arc's endpoints also appear in some graph of the given collection: for each graph
 * it maps the arc's source and target to their equivalents for that graph's extended link role.
 * The first graph that holds both, each with at least one edge, ends the check; if none does,
 * including when the collection is empty, one error is lodged with the arc's from and to and the
 * link role.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.CalExtLBGraphPreGraphWorker;

import java.util.Collection;

public class CalExtLBGraphPreGraphWorkerImpl implements CalExtLBGraphPreGraphWorker {

	@Override
	public void chkUS42Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NArc<NVerticeConcept> arc, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> pregraphCollection, 
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorBook) {
		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph : pregraphCollection)
		{
			NVerticeConcept cloneTarget = arc.getTarget().equivalent(preGraph.getExtendedLinkRole());
			
			NVerticeConcept cloneSource = arc.getSource().equivalent(preGraph.getExtendedLinkRole());
			
			if(preGraph.containsVertex(cloneTarget)  && !preGraph.edgesOf(cloneTarget).isEmpty() &&
						preGraph.containsVertex(cloneSource)  && !preGraph.edgesOf(cloneSource).isEmpty()){
					// Return if a single match is found
					return;
				}
		}		
		// Reached only after every graph has failed to match.
		errorBook.lodgeError(rules[0], new String[]{ arc.getArc().getFrom(), arc.getArc().getTo(), extendedLink.getRole(),
												arc.getArc().getFrom(), arc.getArc().getTo()}, 
							arc.getArc().getLineNumber(), arc.getArc().getColNumber(), scoreBook.getSystemId(arc.getArc()));		
	}

}
