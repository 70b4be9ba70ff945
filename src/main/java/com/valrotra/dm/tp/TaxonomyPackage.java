/*
 * A mutable holder for the parts the package checks fill in. Each field stays null until its
 * setter runs, so a reader must expect null for any part that was never set; a setter replaces the
 * part rather than merging into it.
 */
package com.valrotra.dm.tp;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.dm.report.ReportPackageImpl;

/**
 * What the package checks learn about a package: its metadata, its catalog and its reports.
 */
public class TaxonomyPackage {

	private TaxonomyPackageType taxonomyPackageType = null;
	private Catalog catalog = null;
	private ReportPackageImpl reportPackage = null;

	public TaxonomyPackageType getTaxonomyPackageType() {
		return taxonomyPackageType;
	}

	public void setTaxonomyPackageType(TaxonomyPackageType taxonomyPackageType) {
		this.taxonomyPackageType = taxonomyPackageType;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}

	public ReportPackageImpl getReportPackage() {
		return reportPackage;
	}

	public void setReportPackage(ReportPackageImpl reportPackage) {
		this.reportPackage = reportPackage;
	}
}
