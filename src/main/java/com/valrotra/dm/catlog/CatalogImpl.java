package com.valrotra.dm.catlog;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog read from its document (CatalogParser); its rewrite prefixes are absolute.
 */
public class CatalogImpl implements Catalog {

	private final List<ReWriteUri> reWriteUris = new ArrayList<ReWriteUri>();

	@Override
	public List<ReWriteUri> getReWriteUris() {
		return reWriteUris;
	}
}
