/*
 * For each Relationship, gathers the IXBRL entities that the API returns for its toRefs and passes
 * the relationship with that list to process. This happens only when the list is non-empty.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class RelationshipToRefIXBRLEntityListProcessor<R extends Relationship, S extends List<IXBRLEntity>>
		extends AbstractSecProcessor<Relationship, List<IXBRLEntity>> {

	public RelationshipToRefIXBRLEntityListProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Relationship relationship) {
		IXBRLApi api = (IXBRLApi) getApi();
		List<IXBRLEntity> IXBRList= api.getIXBRLEntityForRelationshipToref(relationship.getToRefs());
		// An empty list makes no call, so process never receives an empty entity list from here.
		if(!IXBRList.isEmpty()) {
			this.process(relationship,IXBRList);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
