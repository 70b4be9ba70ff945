/*
 * Runs two per-vertex checks over a formula extended-link graph, and each one reports through the
 * error hamper under the first entry of the rules array it is given. Neither check reads the
 * extended link. Each error is located by the vertex's line and column, plus the system id that
 * the score book returns for the vertex's group identifier.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.GenExtGraphVerticeWorker;

/**
 * fxt: <br>
 * F11 Actionable<br>
 * F23 Actionable<br>
 */
public class FormulaExtGraphVerticeWorkerImpl extends GraphLocWorkerImpl implements GenExtGraphVerticeWorker{

	@Override
	public void chkF11Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept locator,
			final Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Vertice vertice=locator.getVertice();
		if(vertice instanceof FunctionImplementation){
			// A function implementation that the graph reports no incoming edges for is flagged,
			// and its label is the only message argument. The rules array needs at least one
			// element here.
			if(graph.incomingEdgesOf(locator).isEmpty()){
				errorHamper.lodgeError(rules[0], new String[]{vertice.getLabel()}, vertice.getLineNumber(), vertice
						.getColNumber(), scoreBook.getSystemId(vertice.getGroupIdentifier()));
			}
		}
	}

	@Override
	public void chkF23Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept locator,
			final Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(locator.getVertice() instanceof ConsistencyAssertion){
			ConsistencyAssertion ca=(ConsistencyAssertion)locator.getVertice();
			// An error needs both radius getters to return non-null, so a vertex that sets only
			// one radius, or neither, lodges nothing.
			if(ca.getAbsoluteAcceptanceRadius()!=null){
				if(ca.getProportionalAcceptanceRadiuset()!=null){
					// The message arguments are the local name first, then the label.
					errorHamper.lodgeError(rules[0], new String[]{ca.getLocalName(), ca.getLabel()}, ca.getLineNumber(),
							ca.getColNumber(), scoreBook.getSystemId(ca.getGroupIdentifier()));
				}
			}
		}

	}
}
