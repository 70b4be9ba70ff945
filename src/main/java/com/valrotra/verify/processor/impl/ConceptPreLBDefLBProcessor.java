package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;

/**
 * 
 * This is a processor class which is used to do validation on the Pair
 *
 * @param <R> is a Concept on which validation is done
 * @param <S> is a collection of graph formed from which there is a validation
 * @param <T> is a collection of graph formed from which there is a validation
 */

public class ConceptPreLBDefLBProcessor <R extends Concept,S extends Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>,T extends Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>> extends AbstractTerProcessor<Concept,Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>>{

	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */
	
	public ConceptPreLBDefLBProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}
	
	
	@Override
	public void validate(Concept concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphList) {
		XBRLApi api = (XBRLApi) getApi();
		// The definition graphs are fetched from the API on every call.
		process(concept, preGraphList, api.getDefinationGraphs());
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
