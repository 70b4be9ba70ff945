/*
 * Builds two sets of arcrole URIs on the first validate call and reuses them for every later
 * extended link and graph. It reads every arcrole type the API reports and sorts each one by its
 * cyclesAllowed value: "undirected" goes into one set and "none" into the other. Each call then
 * passes the link, its graph and the shared ArcRoleTypeSetContainer to the inherited process call.
 * The container only holds the two sets.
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

public class GenExtGraphArcRoleTypeProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, T extends GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer> 
				extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>, GenExtGraphArcRoleTypeProcessor.ArcRoleTypeSetContainer>{
	
	/**
	 * Null until the first validate call fills it. After that it is never replaced, so the sets
	 * reflect the arcrole types present at that first call.
	 */
	private ArcRoleTypeSetContainer arcRoleTypeSetContainer = null;

	public GenExtGraphArcRoleTypeProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		
		// The arcrole type sets are built once and shared by all later calls
		if (arcRoleTypeSetContainer == null) {
			
			arcRoleTypeSetContainer = new ArcRoleTypeSetContainer();

			XBRLApi api = (XBRLApi) getApi();

			Iterator<ArcroleType> arcRoleTypeItr = api.getAllArcRoleTypes();
			
			// These stay as the immutable empty set when the API returns no iterator, so the
			// container still gets non-null sets. Collections.EMPTY_SET cannot be modified, which
			// is why fresh HashSets replace it before any add.
			Set<String> cycleAllowedUndirectedArcRoleType = Collections.EMPTY_SET;
			Set<String> cycleAllowedNoneArcRoleType = Collections.EMPTY_SET;
			
			if (arcRoleTypeItr != null) {

				cycleAllowedUndirectedArcRoleType = new HashSet<String>();
				cycleAllowedNoneArcRoleType = new HashSet<String>();
				
			while (arcRoleTypeItr.hasNext()) {
	
				ArcroleType arcroleType = arcRoleTypeItr.next();
									
					// The constant-first equals keeps a null cyclesAllowed from throwing. Any
					// value other than "undirected" or "none", including null, lands in neither
					// set.
					if ("undirected".equals(arcroleType.getCyclesAllowed())) {
						
						cycleAllowedUndirectedArcRoleType.add(arcroleType.getArcroleURI());
						
					}else if("none".equals(arcroleType.getCyclesAllowed())){
					
						cycleAllowedNoneArcRoleType.add(arcroleType.getArcroleURI());
						
					}
			}

			}
			
			// Both setters run even when there was no iterator, so the container then holds the
			// two empty sets rather than nulls.
			arcRoleTypeSetContainer.setCycleAllowedUndirectedArcRoleType(cycleAllowedUndirectedArcRoleType);
			arcRoleTypeSetContainer.setCycleAllowedNoneArcRoleType(cycleAllowedNoneArcRoleType);
		}
		
		process(extendedLink, graph, arcRoleTypeSetContainer);

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
	


	/**
	 * A plain holder for the two sets. Its fields start as the immutable empty set, so the getters
	 * return null only if a setter was given null.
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
