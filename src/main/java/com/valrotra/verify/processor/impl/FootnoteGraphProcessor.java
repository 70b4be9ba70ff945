/*
 * Turns an extended link into its structured footnote graph and passes the link and graph together
 * to process. The graph is looked up only by the link's role, so any two links with the same role
 * receive the same graph. The iterator position is fixed at 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.FootnoteGraphWorker;

public class FootnoteGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeFact,NArc<NVerticeFact>>> extends AbstractSecProcessor<ExtendedLink, Graph<NVerticeFact,NArc<NVerticeFact>>>{

	public FootnoteGraphProcessor(Engine engine, FootnoteGraphWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink) {
		XBRLApi api = (XBRLApi) this.getApi();
		Graph<NVerticeFact,NArc<NVerticeFact>> graph= api.getStructuredFootnoteLink(extendedLink.getRole());
		process(extendedLink, graph);		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

	
}
