package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;

/**
 * The Processor class which processes the concept against the label graphs,
 * storing the report language of the first instance in the scorebook.
 *
 * @param <R> is a Concept on which validation is done
 * @param <S> is a collection of graph formed from which there is a validation
 */
public class ConceptGraphProcessor<R extends Concept,S extends Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>> extends AbstractSecProcessor<Concept,Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>>{

	public static final String  REPORT_LANG_KEY = "REPORTLANG";
	/**
	 * 
	 * @param engine The object of the Engine class from where it is called 
	 * @param worker The object of the worker from where it is called
	 */
	public ConceptGraphProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept) {
		XBRLApi api = (XBRLApi) getApi();
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graph = api.getLabelGraphs();
		// Only the first instance's xml:lang is stored. When there are no instances, the previous
		// value in the scorebook is left unchanged. getInstances is called twice, so it must
		// return a fresh iterator on each call.
		if(api.getInstances().hasNext()) {
			Instance instance = api.getInstances().next();
			getScoreBook().updateScore(REPORT_LANG_KEY, instance.getXmllang());
		}
		process(concept, graph);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
