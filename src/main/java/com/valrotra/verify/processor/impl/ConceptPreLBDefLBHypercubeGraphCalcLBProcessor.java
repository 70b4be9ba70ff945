package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractPentaProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;

/**
 * The Class Processor which is used to do the Information processing and return the process over getting the data.
 *
 * @param <R> is a Concept on which validation is done
 * @param <S> is a Collection of Graph from the Presentation Link
 * @param <T> is a Collection of Graph from the Definition Link
 * @param <U> is a Collection of Graph from the Hypercube Definition Graph List
 * @param <V> is a Collection of Graph from the Calculation Link
 */
public class ConceptPreLBDefLBHypercubeGraphCalcLBProcessor<R extends Concept, S extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, T extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, U extends Collection<HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>>,V extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>
	extends AbstractPentaProcessor<Concept,Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>,Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>,Collection<HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> {

	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */
	public ConceptPreLBDefLBHypercubeGraphCalcLBProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * The calculation graphs are fetched from the API on every call rather than being passed in by
	 * the caller.
	 */
	@Override
	public void validate(Concept concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preLB, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defLB, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hyperGraph) {
		XBRLApi api = (XBRLApi) getApi();
		// Argument order matters: presentation, definition, hypercube, then calculation, matching
		// the type parameters S, T, U and V.
		process(concept, preLB, defLB, hyperGraph, api.getCalculationGraphs());
		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
