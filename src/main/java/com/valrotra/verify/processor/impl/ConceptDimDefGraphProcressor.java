package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * This class is a Processor class which is used to do any data processing within the graph.
 *
 * @param <R> is a concept object on which Processing is done
 * @param <S> is a Graph object which is used to get the graph in which it is placed
 */
public class ConceptDimDefGraphProcressor<R extends Concept, S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>> extends AbstractSecProcessor<Concept,Graph<NVerticeConcept,NArc<NVerticeConcept>>>{

	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker  The object of the Worker class from which the insertion is done
	 */
	public ConceptDimDefGraphProcressor(Engine engine, Worker worker) {
		// The dimension-default graph from the hypercube model is used for every concept.
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept) {
		XBRLApi api = (XBRLApi) getApi();
		// There is no loop here; every concept is processed once against the single
		// dimension-default arc graph.
		process(concept,api.getHypercubeModel().getDimensionDefaultArcGraph());
		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
	
}
