/*
 * Checks that a presentation arc whose source concept is in the xbrldt:dimensionItem substitution
 * group has that same concept somewhere in the given definition graph. If no vertex there has the
 * same concept, it lodges one US33 error at the arc.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.PreExtLBGraphDefGraphWorker;

import java.util.Set;

public class PreExtLBGraphDefGraphWorkerImpl implements PreExtLBGraphDefGraphWorker {
	@Override
	public void chkUS33Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> presentationLinkBase, NArc<NVerticeConcept> nArcLinkBase,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> defGraph, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Arcs from any other substitution group are skipped; a null substitution group would
		// throw.
		if (!nArcLinkBase.getSource().getConcept().getSubstitutionGroup().equals("xbrldt:dimensionItem")) return; 
		boolean sourceFound = false;
		Set<NVerticeConcept> setVertices = defGraph.vertexSet();
		// Vertices are compared by Concept equality rather than by vertex, so a match in any role
		// of the definition graph counts.
		for (NVerticeConcept nVertice : setVertices) {
			if (nVertice.getConcept().equals(nArcLinkBase.getSource().getConcept())) {
				sourceFound = true;
				break;
			}
		}
		if (!sourceFound) {
			errorHamper.lodgeError(rules[0],
					new String[] { extendedLink.getRole(), nArcLinkBase.getSource().getConcept().getName() }, nArcLinkBase.getArc().getLineNumber(),
					nArcLinkBase.getArc().getColNumber(), scoreBook.getSystemId(extendedLink));
		}
	}
}
