/*
 * For each fact that has both a concept and a context, collects the explicit member domains from
 * the context's scenario and entity segment. Each domain goes into a shared score-book map with
 * the concept the API resolves for it. Fact, concept, context and the hypercube model are then
 * passed to process. The map is created once and guarded by a lock on KEY, so concurrent calls
 * share one instance.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.HypercubeModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashMap;
import java.util.Map;

/**
 * This Processor Populates a HashMap(namespaceSystemIdMap) with the domain member QName as key and concept object as value 
 * from DomainMember of ExplicitMember object present in Context Object.
 */
public class FactConceptContextHCProcessor <R extends Fact,S extends Concept,T extends Context,U extends HypercubeModel> extends AbstractQuadProcessor<Fact,Concept,Context,HypercubeModel> {

	/**
	 * new String makes a distinct instance, which serves both as the score-book key and as the
	 * lock object.
	 */
	public static final String KEY= new String("namespaceSystemIdMap");	  
	
	public FactConceptContextHCProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}
	
	/**
	 * Holds the hypercube model, fetched on the first validate call and reused for all later
	 * facts.
	 */
	private HypercubeModel extendedLinkwiseHCGraph = null;

	@Override
	public void validate(Fact fact,Concept concept,Context context) {
		// Facts missing a concept or a context are skipped without calling process.
		if(context==null || concept==null)
			return;
		XBRLApi api=(XBRLApi)getApi();
		
		// The second check inside the lock stops two threads that both saw no map from each
		// installing a separate one.
		if (getScoreBook().fetchScore(KEY) == null) {
			synchronized (KEY) {				
				if (getScoreBook().fetchScore(KEY) == null)
					getScoreBook().updateScore(KEY, new HashMap(30));
			}
		}
		
		if (extendedLinkwiseHCGraph == null) {
			
			extendedLinkwiseHCGraph = api.getHypercubeModel();
		}
		
		QName domain = null;
		if (context.hasScenario()) {
			for (int i = 0; i < context.getScenario().getExplicitMembers().size(); i++) {
				domain = context.getScenario().getExplicitMembers().get(i).getDomainMember();
				updateDomainConceptMap(domain);
			}
		}
		
		if (context.getEntity() != null && context.getEntity().hasSegment()) {
			for (int i = 0; i < context.getEntity().getSegment().getExplicitMembers().size(); i++) {
				domain = context.getEntity().getSegment().getExplicitMembers().get(i).getDomainMember();
				updateDomainConceptMap(domain);
			}
		}
		
		process(fact,concept,context,extendedLinkwiseHCGraph);
	}
	
	@SuppressWarnings("unchecked")
	private void updateDomainConceptMap(QName domain) {
		XBRLApi api=(XBRLApi)getApi();
		synchronized (KEY) {
			// Each domain is resolved only once, and later occurrences are skipped. A null
			// resolution is still stored, so it is not retried.
			if (!((Map<QName, Concept>) getScoreBook().fetchScore(KEY)).containsKey(domain)) {
				((Map<QName, Concept>) getScoreBook().fetchScore(KEY)).put(domain,api.getConceptByURI(domain.getLocalpart(), domain.getUri()));
			}
		}
	}
	
	@Override
	public int getIteratorPosition() {
		return 0;
	}
	
}
