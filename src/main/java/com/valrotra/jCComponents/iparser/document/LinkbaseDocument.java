package com.valrotra.jCComponents.iparser.document;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;

/**
 * A linkbase; its model is kept in a LinkbaseStore.
 */
public class LinkbaseDocument extends StoreDocument<LinkbaseStore> {

	public LinkbaseDocument(LinkbaseStore linkbaseStore) {
		super(linkbaseStore);
	}
}
