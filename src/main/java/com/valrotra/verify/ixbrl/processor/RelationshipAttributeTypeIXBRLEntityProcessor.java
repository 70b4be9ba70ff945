/*
 * Tertiary processor that resolves the ids in a Relationship's fromRefs or toRefs list, chosen by
 * the attribute-type string. For each id, it passes the relationship, the attribute type and the
 * resolved entity to process, up to and including the first id that does not resolve.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class RelationshipAttributeTypeIXBRLEntityProcessor<R extends Relationship, S extends String, T extends IXBRLEntity>
		extends AbstractTerProcessor<Relationship, String, IXBRLEntity> {

	public RelationshipAttributeTypeIXBRLEntityProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Relationship relationship, String AttributeType) {
		
       List<String> idList=null;
		
		// Any attribute type other than these two literals leaves idList null, so nothing is
		// processed.
		if("fromRefs".equals(AttributeType)) {
			
			idList=relationship.getFromRefs();
			
		}else if("toRefs".equals(AttributeType)) {
			
			idList=relationship.getToRefs();
		}
		// A null or empty list of refs also makes no call.
		if(idList!=null && !idList.isEmpty()) {
			
			for(String Id:idList ) {
			    IXBRLApi api = (IXBRLApi) getApi();
			    IXBRLEntity ixbrlEntity=api.getIXBRLEntityById(Id);
			    // process runs before the null check, so the unresolved id is still reported with
			    // a null entity. For example, refs ["a","b","c"] with "b" missing give calls for
			    // "a" and for "b" with null, and "c" is never looked up.
			    this.process(relationship, AttributeType, ixbrlEntity);
			    // stop at the first id that does not resolve to an entity
			    if(ixbrlEntity==null) {
			    	break;
			    }
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
