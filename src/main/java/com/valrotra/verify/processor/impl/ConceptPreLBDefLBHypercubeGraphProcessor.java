package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The Processor class which is used to do the processing over the  given data getting.
 *
 * @param <R> is a Concept on which validation is done
 * @param <S> is a Collection of graph formed from Presentation Link
 * @param <T> is a Collection of graph formed from the Definition Link
 * @param <U> is a Collection of graph list from HyperCube Definition Graph List
 */
public class ConceptPreLBDefLBHypercubeGraphProcessor<R extends Concept, S extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, T extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, U extends Collection<HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>>>
		extends AbstractQuadProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>, Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>> {

	/**
	 * Cached across calls. Note that the validate parameter of the same name shadows this field.
	 */
	private Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> defGraphList = null;
	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */
	public ConceptPreLBDefLBHypercubeGraphProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphList, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defGraphList) {
		// The definition graphs passed in are forwarded as the third argument; the hypercube list
		// comes from the cache, not from the caller.
		process(concept, preGraphList, defGraphList, getDefinationExtLinkGraphList());
	}

	// built once from the hypercube model, then reused
	private Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getDefinationExtLinkGraphList() {
		if (defGraphList==null) {
			XBRLApi api = (XBRLApi) getApi();			
			defGraphList = getGraphList(api.getHypercubeModel().getExtendedLinks(), api);
		}
		return defGraphList;
	}

	private  Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getGraphList(Set<String> extendedLinks, XBRLApi api) {
		// A set, so a graph listed under several roles is added only once.
		Collection<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphList = new HashSet<>();
		for (String role : extendedLinks) {
			Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> grapSet = api.getHypercubeModel().getHypercube(role);
			graphList.addAll(grapSet);
		}
		return graphList;
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
