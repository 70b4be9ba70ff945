package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Processor Class which processes the concept against the graph of each non-standard
 * definition extended link, marking the last one in the scorebook.
 * 
 * @param <R> is a concept object
 * @param <S> is an extended graph from which the tree model is build
 */
public class ConceptDefLBProcessor<R extends Concept, S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>> extends AbstractSecProcessor <Concept, Graph<NVerticeConcept,NArc<NVerticeConcept>>>{

	/**
	 * Scorebook key that is true only while the last extended link is being processed.
	 */
	public static final String LAST_ELR = "LAST_ELR";
	/**
	 * Class Constructor to extends the class.
	 * @param engine This will be the object of it's Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */	
	public ConceptDefLBProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept) {
		
		Map<String,ExtendedLink> extendedLinksMap = new HashMap<String, ExtendedLink>();
		ExtendedLink extendedLink ;
		XBRLApi api = (XBRLApi) getApi();
		Iterator<ExtendedLink> extendedLinks = api.getNonStandardExtendedLinks(LinkbaseType.definitionLink);	
		// one extended link per role
		while(extendedLinks.hasNext()) {
			ExtendedLink tempElr = extendedLinks.next();
			// Links that share a role overwrite each other, so only the last one per role is kept.
			extendedLinksMap.put(tempElr.getRole(), tempElr);
		}
		extendedLink = null;
		extendedLinks = extendedLinksMap.values().iterator();
		while(extendedLinks.hasNext()) {
			extendedLink = extendedLinks.next();			
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = api.getDefinitionLBGraph(extendedLink.getRole(), false);
			// Set before process so the worker can tell whether this is the final role. HashMap
			// iteration order is unspecified, so which role ends up last is not fixed.
			getScoreBook().updateScore(LAST_ELR, !extendedLinks.hasNext());
			process(concept, graph);			
		}
	}
	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
