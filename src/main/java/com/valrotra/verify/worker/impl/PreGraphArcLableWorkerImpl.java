/*
 * Checks that the preferred label role on a presentation arc matches a label the target concept
 * has in one of the label linkbase graphs. The search stops at the first label resource with that
 * role. If no graph has one, a single X75 error is lodged at the arc, naming the label role, the
 * target concept and the extended link role.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.PreGraphArcLableWorker;

import java.util.Collection;
import java.util.Set;

public class PreGraphArcLableWorkerImpl implements PreGraphArcLableWorker {
	@Override
	public void chkX75Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> presentationLinkBase,
			NArc<NVerticeConcept> nArcLinkBase,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> labelGraphs,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Arcs arc = nArcLinkBase.getArc();
		String preferredLabel = arc.getPreferredLabel();
		
		// The block runs only when the arc has a preferred label, which may be empty; arcs without
		// one pass.
		if((preferredLabel!=null || "".equals(preferredLabel))){
			
			for (Graph<NVerticeConcept, NArc<NVerticeConcept>> g : labelGraphs) {
				// The target vertex is rebuilt for each label graph's role so that containsVertex
				// can find it there.
				NVerticeConcept to = nArcLinkBase.getTarget().equivalent(g.getExtendedLinkRole()); 
				if (g.containsVertex(to)) {
					Set<NArc<NVerticeConcept>> nArcSet = g.outgoingEdgesOf(to);
					Vertice vertice = null;
					for (NArc<NVerticeConcept> nArcLabel : nArcSet) {
						vertice = nArcLabel.getTarget().getVertice();
						if(vertice instanceof Label){
							// Only Label targets are compared, by role string and with exact case;
							// a match in any graph ends the check with no error.
							if(preferredLabel.equals(((Label)vertice).getRole())) { 
								return;
							}
						}
					}
				}
			}
			// When the target vertex has no concept, the arc's to attribute names it in the
			// message instead.
			Concept toConcept = nArcLinkBase.getTarget().getConcept();
			errorHamper.lodgeError(rules[0],
					new String[] { preferredLabel, toConcept == null?arc.getTo():toConcept.getName(), extendedLink.getRole() },
					arc.getLineNumber(), arc.getColNumber(),
					scoreBook.getSystemId(arc));
		}
	}

}
