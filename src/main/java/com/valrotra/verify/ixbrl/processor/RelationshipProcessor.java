/*
 * Root processor that drains the API's relationship iterator and calls process once per
 * Relationship, in iteration order. An empty iterator yields no calls, and the processor takes no
 * input besides the API from its base class.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RelationshipProcessor<R extends Relationship> extends AbstractRootProcessor<Relationship> {
	
	private final static Logger logger = LogManager.getLogger(RelationshipProcessor.class);

	public RelationshipProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);

	}

	@Override
	public void validate() {
		// The cast requires getApi to return an IXBRLApi; any other type throws
		// ClassCastException.
		IXBRLApi api = (IXBRLApi) this.getApi();

		Iterator<Relationship> relationships = api.getRelationships();

		while (relationships.hasNext()) {
			Relationship relationship = relationships.next();
			this.process(relationship);
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
