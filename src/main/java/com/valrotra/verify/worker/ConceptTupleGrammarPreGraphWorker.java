/*
 * Declares one check that combines a Concept, the GrammarStore cgs and a collection of concept
 * graphs named graphs.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;

public interface ConceptTupleGrammarPreGraphWorker extends  Worker {
	/**
	 * Differs from ConceptTupleGrammarWorker's methods by the added graphs collection, which may
	 * be empty.
	 */
	public abstract void chkFT116Actionable(Concept c, GrammarStore cgs, 
    Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
