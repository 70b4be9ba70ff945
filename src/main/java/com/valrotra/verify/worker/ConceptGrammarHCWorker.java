/*
 * Declares one check that receives a Concept, the GrammarStore cgs and a single HyperCubeGraph
 * named preGraph, plus the rule array, ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ConceptGrammarHCWorker extends Worker {
	/**
	 * Takes one hypercube graph, not a collection of them.
	 */
	public abstract void chkESEF52Actionable(Concept c, GrammarStore cgs, 
    HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> preGraph, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh); 
}
