package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.CalcGraphLocWorker;

import java.util.Set;

/**
 * The processor class which is used to do any data processing within the tree graph. 
 *
 * @param <R> is an extended link object
 * @param <S> is an extended graph from which the tree model is build
 * @param <T> is an nVertice object which is used in the graph
 * @see CalcGraphLocWorker
 */
public class CalcGraphLocProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NVerticeConcept>
		extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> {
	/**
	 * Zero-based position of the vertex being processed; starts at -1 so the first increment
	 * yields 0. It is reset at the start of each validate call, so positions are relative to the
	 * current graph.
	 */
	private int index = -1;

	/**
      * Class constructor with Engine and Worker class as a paramter. 
      * @param engine The object of the Engine class from where it is called
      * @param worker This is worker object as base worker class
      */
	public CalcGraphLocProcessor(Engine engine, CalcGraphLocWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph) {

		Set<NVerticeConcept> setVertices = graph.vertexSet();
		index = -1;
		for (NVerticeConcept vertice : setVertices) {
			// Incremented before process so that getIteratorPosition reports the current vertex's
			// position while the worker runs.
			index++;
			process(extendedLink, graph, vertice);
		}
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}

}
