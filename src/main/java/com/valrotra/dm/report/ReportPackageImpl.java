package com.valrotra.dm.report;

/**
 * The report package part of a package: its reports.
 */
public class ReportPackageImpl {

	private Reports reports = null;

	public Reports getReports() {
		return reports;
	}

	public void setReports(Reports reports) {
		this.reports = reports;
	}
}
