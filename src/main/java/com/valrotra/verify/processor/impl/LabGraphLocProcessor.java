/*
 * Passes each vertex of a label graph to process with a running index, and before handing over the
 * final vertex sets the score flag lastVerticeFlagchkFT101Actionable to true.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.LabGraphLocWorker;

import java.util.Iterator;
import java.util.Set;

public class LabGraphLocProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc>,T extends NVerticeConcept> extends AbstractTerProcessor<ExtendedLink,Graph<NVerticeConcept,NArc>,NVerticeConcept> {
	
	/**
	 * Not reset between graphs, so it counts vertices across every validate call on this
	 * processor.
	 */
	private int index = -1;
	
	public LabGraphLocProcessor(Engine engine, LabGraphLocWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph) {
		Set<NVerticeConcept> setVertices = graph.vertexSet();
		Iterator<NVerticeConcept> iterator = setVertices.iterator();
		NVerticeConcept vertice = null;
		while(iterator.hasNext()){
			index++;
			vertice = iterator.next();
			// hasNext is checked after next, so the flag is set just before this graph's last
			// vertex is processed; with one vertex it is set at once, and with none it is never
			// set.
			if(!iterator.hasNext()){
				getScoreBook().updateScore("lastVerticeFlagchkFT101Actionable", true, getWorker());
			}
			process(extendedLink, graph, vertice);
		}
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}
	
	

}
