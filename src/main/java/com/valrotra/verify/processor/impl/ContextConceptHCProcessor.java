/*
 * For each context and concept, it builds a map from the local name of each explicit domain member
 * to the concept the API resolves for it, reading the scenario first and then the entity segment.
 * It stores that map in the score book under namespaceSystemIdMap together with the worker, then
 * passes the context, the concept and the hypercube model to process. The model is fetched from
 * the API once and reused for the life of the instance.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.HypercubeModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContextConceptHCProcessor<R extends Context, S extends Concept, T extends HypercubeModel> 
		extends AbstractTerProcessor<Context, Concept, HypercubeModel> {

	private static Logger logger = LogManager.getLogger(ContextConceptHCProcessor.class);
	
	private static final String key = "namespaceSystemIdMap";
	
	public ContextConceptHCProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * Lazily set on the first validate call and never refreshed, so every later context on this
	 * instance shares the model fetched the first time.
	 */
	HypercubeModel extendedLinkwiseHCGraph = null;
	
	
	@Override
	public void validate(Context context, Concept concept) {
		XBRLApi api = (XBRLApi)getApi();
		if(extendedLinkwiseHCGraph==null){
			extendedLinkwiseHCGraph = api.getHypercubeModel();
		}
		
		// A new map is built for each call, so the score book always receives the members of the
		// current context only.
		Map<String, Concept> namespaceSystemIdMap = new HashMap<String, Concept>();
		
		// Scenario members are added before segment members. The put below is skipped whenever the
		// member's namespace URI is already a key of the map.
		if(context.hasScenario()) {
			for(int i=0;i<context.getScenario().getExplicitMembers().size();i++) {
				Set<String> keyset = namespaceSystemIdMap.keySet();
				String uri = context.getScenario().getExplicitMembers().get(i).getDomainMember().getUri();
				Concept tmpconcept = api.getConceptByURI(context.getScenario().getExplicitMembers().get(i).getDomainMember().getLocalpart(), uri);
				if(!keyset.contains(uri)) {
					namespaceSystemIdMap.put(context.getScenario().getExplicitMembers().get(i).getDomainMember().getLocalpart(),tmpconcept);
				}
			}
		}
		// Checks for a non-null entity before reading the segment. The scenario branch above does
		// not need this check because it relies on hasScenario.
		if(context.getEntity()!=null && context.getEntity().hasSegment()) {
			for(int i=0;i<context.getEntity().getSegment().getExplicitMembers().size();i++) {
				Set<String> keyset = namespaceSystemIdMap.keySet();
				String uri = context.getEntity().getSegment().getExplicitMembers().get(i).getDomainMember().getUri();
				Concept tmpconcept = api.getConceptByURI(context.getEntity().getSegment().getExplicitMembers().get(i).getDomainMember().getLocalpart(), uri);
				if(!keyset.contains(uri)) {
					namespaceSystemIdMap.put(context.getEntity().getSegment().getExplicitMembers().get(i).getDomainMember().getLocalpart(), tmpconcept);
				}
			}
		}
		// Stored with the worker before process runs, so the map for this context is already in
		// the score book while process handles it.
		getScoreBook().updateScore(key, namespaceSystemIdMap, worker);
		process(context, concept, extendedLinkwiseHCGraph);
		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
