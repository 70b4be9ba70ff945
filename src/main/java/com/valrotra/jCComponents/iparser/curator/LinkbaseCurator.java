/*
 * Singleton curator for linkbase documents. create wraps a freshly instantiated store of the
 * configured class, while select wraps the store already held by an existing document.
 */
package com.valrotra.jCComponents.iparser.curator;

import com.valrotra.jCComponents.iparser.app.AppProperties;
import com.valrotra.jCComponents.iparser.document.LinkbaseDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.registry.Curator;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;

public class LinkbaseCurator implements Curator<LinkbaseStore> {
	private static LinkbaseCurator lbCurator = null;

	private LinkbaseCurator() {
	}

	public synchronized static LinkbaseCurator getInstance() {
		if (lbCurator == null) {
			lbCurator = new LinkbaseCurator();
		}
		return lbCurator;
	}

	@Override
	public void gc() {
		lbCurator = null;
	}

	@Override
	public Document<LinkbaseStore> select(Document[] documents) {
		// The new document shares the first document's store rather than getting a new one. An
		// empty array throws ArrayIndexOutOfBoundsException, and a handler that is not a
		// LinkbaseStore throws ClassCastException.
		return new LinkbaseDocument(
				(LinkbaseStore) documents[0].getHandler());
	}

	@Override
	public Document<LinkbaseStore> create() throws DocumentGenerationException {
		try {
			return new LinkbaseDocument(
					AppProperties.getLinkbaseStoreClass()
									 .newInstance());
		} catch (Exception e) {
			// Any failure, including a configured class without a no-argument constructor, is
			// rethrown wrapped in a DocumentGenerationException.
			throw new DocumentGenerationException(e);
		}
	}
}
