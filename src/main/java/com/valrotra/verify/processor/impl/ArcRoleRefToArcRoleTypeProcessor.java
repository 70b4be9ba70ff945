/*
 * Given a linkbase type and an arcrole reference, looks up the matching arcrole type through the
 * XBRL API and runs the triple through AbstractTerProcessor.process, which then feeds any
 * executable child processors.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

public class ArcRoleRefToArcRoleTypeProcessor <R extends LinkbaseType, S extends ArcroleRef, T extends ArcroleType> extends AbstractTerProcessor<LinkbaseType, ArcroleRef, ArcroleType> {

	public ArcRoleRefToArcRoleTypeProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}

	public void validate(LinkbaseType linkbaseType, ArcroleRef arcroleRef) {
		XBRLApi api = (XBRLApi)this.getApi();	
		// The lookup result goes on to process unchecked, so whatever getArcroleType returns
		// reaches the rule methods.
		ArcroleType arcroleType = api.getArcroleType(arcroleRef);	
		process(linkbaseType, arcroleRef,arcroleType);
	}

	public int getIteratorPosition() {
		return 0;
	}

}
