package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.HypercubeModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;
import java.util.Set;

/**
 * The Processor class which processes a concept with the grammar store against every hypercube graph
 *
 * @param <R> is a Concept object
 * @param <S> is a GrammarStore object from where a structure is got
 * @param <T> is a HyperCubeGraph object of the hypercube model
 */
public class ConceptGrammarHCProcessor <R extends Concept, S extends GrammarStore, T extends HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>>
	extends AbstractTerProcessor<Concept, GrammarStore, HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>> {

	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker This will be the object of the Worker class from where the processing is done
	 */
	public ConceptGrammarHCProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * Processes the concept once per hypercube graph in each extended link role of the hypercube
	 * model. When there are no roles, process is never called.
	 */
	@Override
	public void validate(Concept concept, GrammarStore grammarStore) {
		XBRLApi api = (XBRLApi) getApi();
		
		HypercubeModel hypercubeModel = api.getHypercubeModel();
		Iterator<String> extendedLinks = hypercubeModel.getExtendedLinks().iterator();
		
		while (extendedLinks.hasNext()) {
			String extendedLink = extendedLinks.next();
			// A graph that appears under two roles is processed once for each role.
			Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hyperCudeGraphs = hypercubeModel.getHypercube(extendedLink);			
			for (HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hyperCubeGraph : hyperCudeGraphs) {
				process(concept, grammarStore, hyperCubeGraph);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
