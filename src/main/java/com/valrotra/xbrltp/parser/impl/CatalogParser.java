package com.valrotra.xbrltp.parser.impl;

import com.valrotra.dm.MetaDataReportImpl;
import com.valrotra.dm.catlog.CatalogImpl;
import com.valrotra.dm.catlog.ReWriteUri;
import com.valrotra.jCComponents.datastructure.Source;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads META-INF/catalog.xml: its rewriteURI entries, with the rewrite prefixes resolved against
 * the catalog's location. A document that is not a catalog yields an error and no model.
 */
public class CatalogParser {

	static final String CATALOG_NS = "urn:oasis:names:tc:entity:xmlns:xml:catalog";

	private static final CatalogParser INSTANCE = new CatalogParser();

	private CatalogParser() {
	}

	public static CatalogParser getInstance() {
		return INSTANCE;
	}

	public MetaDataReportImpl<CatalogImpl> validateCatalogXml(Source source) {
		MetaDataReportImpl<CatalogImpl> report = new MetaDataReportImpl<CatalogImpl>();
		Element root = TaxonomyPackageParser.read(new InputSource(source.getResolvedSystemId().toString()), CATALOG_NS,
				"catalog", report);
		if (root == null) {
			return report;
		}
		CatalogImpl catalog = new CatalogImpl();
		for (Element rewrite : TaxonomyPackageParser.children(root, "rewriteURI")) {
			String prefix = rewrite.getAttribute("rewritePrefix");
			catalog.getReWriteUris().add(new ReWriteUri(rewrite.getAttribute("uriStartString"),
					source.getResolvedSystemId().resolve(prefix).toString()));
		}
		report.setReport(catalog);
		return report;
	}
}
