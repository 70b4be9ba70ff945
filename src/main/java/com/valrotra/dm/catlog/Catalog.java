package com.valrotra.dm.catlog;

import java.util.List;

/**
 * The catalog of a taxonomy package (META-INF/catalog.xml): the rewrites that map published
 * locations to files of the package.
 */
public interface Catalog {

	/**
	 * A catalog without rewrites.
	 */
	Catalog EMPTY_CATALOG = new CatalogImpl();

	/**
	 * The rewriteURI entries in document order.
	 */
	List<ReWriteUri> getReWriteUris();
}
