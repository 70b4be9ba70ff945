package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Feeds a fact, its concept and context, together with all definition graphs, to the worker; the
 * heavy setup runs once per run of facts sharing one context id.
 */
public class FactConceptContextDefGraphProcessor<R extends Fact, S extends Concept, T extends Context, U extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>
		extends AbstractQuadProcessor<Fact, Concept,Context, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> {

	private HashMap<QName, Concept> conceptMap = new HashMap<QName ,Concept>();

	/**
	 * Starts empty so the first context with a non-null id always differs from it.
	 */
	private String prevContexRef = "";

	public FactConceptContextDefGraphProcessor(Engine engine, Worker worker) {
		super(engine, worker);

	}

	/**
	 * When the context id differs from the previous one, stores the concept list
	 * and the complex typed-domain elements in the score book; every fact with a
	 * context id is then processed with the definition graphs.
	 */
	@Override
	public void validate(final Fact fact, final Concept concept, final Context context) {
		if(context!=null) {
			if(context.getId()!=null) {
				// Only a change of context id triggers the setup; consecutive facts with the same
				// context reuse it and are still passed to the worker below.
				if(!prevContexRef.equals(context.getId())) {
					prevContexRef = context.getId();
					XBRLApi api = (XBRLApi) getApi();
					Iterator<Concept> conceptIterator = api.getConcepts();
					List<Concept> conceptList = new ArrayList<Concept>();
					// Holds typed-domain elements whose grammar type is complex; workers read it
					// from the score book under "complexConceptList".
					List<XMLElement> complexConceptList = new ArrayList<XMLElement>();
					while (conceptIterator.hasNext()) {
						Concept conceptItem = conceptIterator.next();					
						conceptList.add(conceptItem);
					}
					
					for (Concept conceptItem : conceptList) {
						
						if(conceptItem.getTypedDomainRef()!=null) {
							XMLElement element;
							try {
								element = api.getTypedDomainRefConcept(conceptItem);
								// Unboxing the Short throws if the grammar store returns no type
								// for the element.
								Short type = api.getGrammarStore().getComplexorSimpleType(element.getTargetNamespace(),element.getName());
								// 15 marks a complex type
								if (type == 15) {
									complexConceptList.add(element);
								}
							} catch (IOException | URISyntaxException e) {
								// elements that cannot be resolved are skipped
							}
							
						}
}
					// Both lists replace the score-book entries on every context change, so
					// workers always see lists built for the current pass.
					getScoreBook().updateScore("conceptList", conceptList);
					getScoreBook().updateScore("complexConceptList", complexConceptList);
				}
				Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> labelGraphs = ((XBRLApi) getApi()).getDefinationGraphs();
				process(fact, concept, context, labelGraphs);
			}
		}
		
	}


	/**
	 * Looks a concept up by QName, caching hits; misses are not cached, so an unknown name queries
	 * the API every time.
	 */
	private Concept getConcept(QName qName) {
		Concept c = null;
		if (qName != null) {
			c = conceptMap.get(qName);
			if (c == null) {
				XBRLApi api = (XBRLApi) getApi();
				c = api.getConceptByURI(qName.getLocalpart(), qName.getUri());
				if(c!=null)
					conceptMap.put(qName, c);
			}
		}
		return c;
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
