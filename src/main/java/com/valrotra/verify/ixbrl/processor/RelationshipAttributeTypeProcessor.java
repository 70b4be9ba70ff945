/*
 * Secondary processor that fans each Relationship out into two process calls, first with
 * "fromRefs" and then with "toRefs". These are the same literals that
 * RelationshipAttributeTypeIXBRLEntityProcessor matches to pick which id list to resolve.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class RelationshipAttributeTypeProcessor<R extends Relationship, S extends String>
		extends AbstractSecProcessor<Relationship, String> {

	public RelationshipAttributeTypeProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Relationship relationship) {

		this.process(relationship, "fromRefs");
		this.process(relationship, "toRefs");
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
