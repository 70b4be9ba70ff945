/*
 * Walks the non-standard extended links of the default link base and processes the first link
 * found for each role.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CustomExtLBProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink> {
	/**
	 * Held in a field, so roles are remembered across validate calls and a later call skips any
	 * role already processed.
	 */
	private Set<String> extendedLinkSet = new HashSet<>(10);

	public CustomExtLBProcessor(Engine engine, Worker worker) {

		super(engine, worker);
	}

	@Override
	public void validate() {
		XBRLApi api = (XBRLApi) getApi();
		Iterator<ExtendedLink> extendedLinks = api.getNonStandardExtendedLinks(LinkbaseType.defaultLink);
		ExtendedLink extendedLink = null;
		while (extendedLinks.hasNext()) {
			extendedLink = extendedLinks.next();

			// Later links that share a role already seen are dropped without processing.
			if (extendedLinkSet.add(extendedLink.getRole())) {
				process(extendedLink);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
