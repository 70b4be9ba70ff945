/*
 * Declares three checks on a single fact, each given the fact, its concept, its context, the
 * definition graphs, the rules, a ScoreBook and an ErrorHamper. Every method returns void. The
 * shown implementation reports what it finds by lodging rules[0] on the ErrorHamper, with a
 * location and the fact's system id from the ScoreBook.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.verify.resources.Rule;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ScoreBook;

import java.util.Collection;

public interface FactConceptContextDefGraphWorker extends Worker {

	/**
	 * Implemented as a test that each explicit segment and scenario dimension member appears on a
	 * hypercube arc with a matching context element.
	 */
	public void chkXBRLXML3Actionable(Fact fact, Concept concept, Context context,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook, ErrorHamper eHamper);

	/**
	 * Implemented over typed segment members and ScoreBook lists rather than over the graphs.
	 */
	public void chkXBRLXML4Actionable(Fact fact, Concept concept, Context context,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper);

	/**
	 * Implemented as a test of the concept's type local name alone.
	 */
	public void chkXBRLXML13Actionable(Fact fact, Concept concept, Context context,
			Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eHamper);

}
