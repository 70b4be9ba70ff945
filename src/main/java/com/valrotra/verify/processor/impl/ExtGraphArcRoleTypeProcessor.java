/*
 * Sorts every arcrole type the API reports into two sets of arcrole URIs, one for cyclesAllowed
 * "undirected" and one for "none", and stores them in a shared container. The first validate call
 * builds the container and later calls on the same instance reuse it. Each validate call then
 * passes the extended link, its graph and that container to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExtGraphArcRoleTypeProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, 
                                                T extends ExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer> extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, ExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer> {

	/**
	 * Stays null until the first validate call, then holds the one container that every later call
	 * passes to process.
	 */
	private ArcRoleTypeSetContainer arcRoleTypeSetContainer = null;

	public ExtGraphArcRoleTypeProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink,	Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		// The API is queried only once per processor instance, so arcrole types that appear after
		// the first call are not picked up.
		if (arcRoleTypeSetContainer == null) {
			arcRoleTypeSetContainer = new ArcRoleTypeSetContainer();
			
			XBRLApi api = (XBRLApi)this.getApi();
			Iterator<ArcroleType> arcRoleTypeItr = api.getAllArcRoleTypes();
			// These empty defaults remain if the API returns no iterator, so the container always
			// receives non-null sets.
			Set<String> cycleAllowedUndirectedArcRoleType = Collections.EMPTY_SET;
			Set<String> cycleAllowedNoneArcRoleType = Collections.EMPTY_SET;
			if (arcRoleTypeItr != null) {
				cycleAllowedUndirectedArcRoleType = new HashSet<String>();
				cycleAllowedNoneArcRoleType = new HashSet<String>();
				while (arcRoleTypeItr.hasNext()) {
					ArcroleType arcroleType = arcRoleTypeItr.next();
					// The exact cyclesAllowed string picks the set, and a type with any other
					// value, such as "any", goes into neither set.
					if ("undirected".equals(arcroleType.getCyclesAllowed())) {
						cycleAllowedUndirectedArcRoleType.add(arcroleType.getArcroleURI());
					}
					else if ("none".equals(arcroleType.getCyclesAllowed())) {
						cycleAllowedNoneArcRoleType.add(arcroleType.getArcroleURI());
					}
				}
			}
			arcRoleTypeSetContainer.setCycleAllowedUndirectedArcRoleType(cycleAllowedUndirectedArcRoleType);
			arcRoleTypeSetContainer.setCycleAllowedNoneArcRoleType(cycleAllowedNoneArcRoleType);
		}
		// Reached on every call, after the container has been filled if it was still empty.
		process(extendedLink, graph, arcRoleTypeSetContainer);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
	
	/**
	 * Carries the two URI sets to process, and each set starts empty until its setter replaces it
	 * with the given reference.
	 */
	public static class ArcRoleTypeSetContainer {
		private Set<String> cycleAllowedUndirectedArcRoleType = Collections.EMPTY_SET;
		private Set<String> cycleAllowedNoneArcRoleType = Collections.EMPTY_SET;


		public Set<String> getCycleAllowedUndirectedArcRoleType() {
			return cycleAllowedUndirectedArcRoleType;
		}


		public void setCycleAllowedUndirectedArcRoleType(Set<String> cycleAllowedUndirectedArcRoleType) {
			this.cycleAllowedUndirectedArcRoleType = cycleAllowedUndirectedArcRoleType;
		}


		public Set<String> getCycleAllowedNoneArcRoleType() {
			return cycleAllowedNoneArcRoleType;
		}


		public void setCycleAllowedNoneArcRoleType(Set<String> cycleAllowedNoneArcRoleType) {
			this.cycleAllowedNoneArcRoleType = cycleAllowedNoneArcRoleType;
		}	
	}
}
