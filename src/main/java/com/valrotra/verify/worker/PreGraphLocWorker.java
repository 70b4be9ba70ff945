/*
 * Declares checks that each receive an extended link, a graph built for it, one vertex, the rule
 * array, and a ScoreBook and an ErrorHamper. Every method returns void, so an implementation can
 * report only through those two objects or other side effects. The graph, arc and vertex types
 * differ from method to method, so a caller must build the matching form of the graph for each
 * call.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import org.jgrapht.DirectedGraph;

public interface PreGraphLocWorker extends GraphLocWorker
{
	void chkUS46Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph,
			NVerticeConcept loc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);
	
	void chkFT8Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> preGraph,
			NVerticeConcept loc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);
	
	void chkFT11Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> preGraph,
			NVerticeConcept locator,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);

	/**
	 * Takes a JGraphT DirectedGraph over plain NVertice vertices rather than the project's Graph
	 * type, so a caller needs the graph in that form.
	 */
	void chkFT102Actionalbe(
			ExtendedLink extendedLink,
			DirectedGraph<NVertice, NArc> preGraph, 
			NVertice loc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);
	
	/**
	 * The graph holds NVerticeConcept vertices, but the vertex argument is a plain NVertice, and
	 * the arcs use the raw NArc type.
	 */
	void chkUS156Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> preGraph,
			NVertice loc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);
	
	void chkUS158Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> preGraph,
			NVertice rollup_locator,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);

	void chkESEF38Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph,
			NVerticeConcept loc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);

	void chkESEF108Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc> preGraph, 
			NVertice dup_loc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);

	void chkESEF118Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph,
			NVerticeConcept loc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);
}
