/*
 * For a given linkbase type, fetches the non-standard arcrole references from the XBRL API and
 * runs process on each pair of linkbase type and reference, in the iterator's order.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class ArcRoleRefProcessor<R extends LinkbaseType, S extends ArcroleRef> extends AbstractSecProcessor<LinkbaseType, ArcroleRef> {

	public ArcRoleRefProcessor (Engine engine,Worker worker) {
		super(engine,worker);
	}

	public void validate(LinkbaseType linkbaseType) {
		XBRLApi api = (XBRLApi)this.getApi();
		Iterator<ArcroleRef> arcRoleRefs = api.getNonStandardArcRoleRefs(linkbaseType);
		while(arcRoleRefs.hasNext()){
			process(linkbaseType, arcRoleRefs.next());
		}	
	}

	/**
	 * Fixed at 0, because no count of processed references is kept.
	 */
	public int getIteratorPosition() {
		return 0;
	}
}
