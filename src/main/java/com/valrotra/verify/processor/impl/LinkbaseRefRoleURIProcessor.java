/*
 * Pairs a linkbaseRef with the linkbase it points to. The pair is processed only when the ref has
 * a role, that role maps to a linkbase type in Constants.uriLBtype, and the resolved linkbase
 * exists with a non-empty type.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.LinkbaseRefRoleURIWorker;

public class LinkbaseRefRoleURIProcessor<R extends LinkbaseRef, S extends Linkbase> extends
AbstractSecProcessor<LinkbaseRef, Linkbase> {

	public LinkbaseRefRoleURIProcessor(Engine engine, LinkbaseRefRoleURIWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(LinkbaseRef linkbaseRef) {
		// A ref with no role, or with a role that has no type mapping, is skipped silently without
		// asking the API to resolve it.
		if(linkbaseRef.getRole()!=null){
			LinkbaseType lType = Constants.uriLBtype.get(linkbaseRef.getRole());
			XBRLApi api = (XBRLApi) getApi();
			if (lType != null) {
				Linkbase linkbase = api.getLinkbase(linkbaseRef);
				// Both checks gate processing: a null linkbase and one with an empty type are each
				// passed over.
				if (linkbase != null && !linkbase.getLinkbaseType().isEmpty()) {
					process(linkbaseRef, linkbase);
				}
			}
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
