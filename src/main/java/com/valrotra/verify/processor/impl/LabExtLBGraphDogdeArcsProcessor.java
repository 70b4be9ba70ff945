/*
 * For one label extended link and its graph, fetches the graph's groups of dodged arcs and feeds
 * each non-empty group to process as a list, together with the link and graph. A null or empty
 * result from getDogdedArcs means process is not called at all.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LabExtLBGraphDogdeArcsProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>,T extends List<NArc<NVerticeConcept>>> extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, List<NArc<NVerticeConcept>>> {
	public LabExtLBGraphDogdeArcsProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		Set<Set<NArc<NVerticeConcept>>> dogdeArcsList=graph.getDogdedArcs();
		if(dogdeArcsList !=null && !dogdeArcsList.isEmpty()) {
			Iterator<Set<NArc<NVerticeConcept>>> iter=dogdeArcsList.iterator();
			List<NArc<NVerticeConcept>> list=Collections.EMPTY_LIST;
			while(iter.hasNext()) {
				// Each set is copied into a fresh list so downstream receives an indexable List;
				// the set's iteration order fixes the list order.
				list=new ArrayList<NArc<NVerticeConcept>>(iter.next());
				// Empty groups are skipped, so process always receives at least one arc.
				if(!list.isEmpty()) {
					process(extendedLink, graph, list);
				}
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		// Always 0; the group being processed is not tracked.
		return 0;
	}

}
