/*
 * For concepts that carry a typed domain reference, it resolves the referenced XML element through
 * the API and passes the concept and that element to process. Concepts without a reference are
 * skipped.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConceptTypeDomainRefProcessor<R extends Concept, S extends XMLElement> extends AbstractSecProcessor<Concept, XMLElement> {

	private static final Logger logger = LogManager.getLogger(ConceptTypeDomainRefProcessor.class);
	
	public ConceptTypeDomainRefProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept) {
		XBRLApi api = (XBRLApi)getApi();
		XMLElement typeDomainRefConcept = null;
		// A null reference skips the concept entirely, and process is not called.
		if(concept.getTypedDomainRef()!=null){
			try {
				// An empty reference still reaches process, but with a null element, because the
				// lookup runs only for a non-empty value.
				if(!concept.getTypedDomainRef().isEmpty()){
				typeDomainRefConcept = api.getTypedDomainRefConcept(concept);
				}
				// Because process sits inside the try, an IOException or URISyntaxException from
				// the lookup skips process for this concept and is only logged.
				process(concept, typeDomainRefConcept);
			} catch (IOException e) {
				logger.error(e);
			} catch (URISyntaxException e){
				logger.error(e);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
