package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;

/**
 * The Processor class which is used to call the Worker class to initiate over the Validation Process
 * 
 * @param <R> is a Concept on which validation is done
 * @param <S> is a collection of graph formed from which there is a validation
 * @param <T> is a collection of graph formed from which there is a validation
 *
 */
public class ConceptPreLBCalcLBProcessor<R extends Concept, S extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>,T extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>
		extends AbstractTerProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> {

	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */
	public ConceptPreLBCalcLBProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * Processes only once the last concept has been reached.
	 */
	@Override
	public void validate(Concept concept,  Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphs) {	
		 // Reads the "LAST_CONCEPT" score; calls before the last concept do nothing.
		 if(CommonFunctions.getBoolean(getScoreBook().fetchScore("LAST_CONCEPT"))){
			 XBRLApi api = (XBRLApi) getApi();
			 // An empty presentation graph collection skips processing even for the last concept.
			 if(!preGraphs.isEmpty())
				 process(concept, preGraphs,api.getCalculationGraphs());
		 }

	}
	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
