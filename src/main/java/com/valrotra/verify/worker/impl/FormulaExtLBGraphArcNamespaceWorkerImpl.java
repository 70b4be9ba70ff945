/*
 * Implements the arc-and-namespace check for formula extended-link graphs as a method that does
 * nothing, so it lodges no error whatever arc, namespaces or rules it is given.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FormulaExtLBGraphArcNamespaceWorker;

import java.util.List;

public class FormulaExtLBGraphArcNamespaceWorkerImpl implements FormulaExtLBGraphArcNamespaceWorker{

	/**
	 * No parameter is dereferenced, so null arguments and an empty rules array are accepted
	 * without error.
	 */
	@Override
	public void chkFR1Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVertice>> graph, NArc<NVertice> nArc, List<Namespace> namespaces,
			final Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
	}
}
