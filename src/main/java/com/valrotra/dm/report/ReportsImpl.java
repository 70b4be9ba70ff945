/*
 * Keeps reports in the order they were added; getReports hands out the live list, so changes made
 * through it alter this store.
 */
package com.valrotra.dm.report;

import java.util.ArrayList;
import java.util.List;

public class ReportsImpl implements Reports {

	private final List<Report> reports = new ArrayList<Report>(1);

	@Override
	public List<Report> getReports() {
		return reports;
	}

	@Override
	public void addReport(Report report) {
		reports.add(report);
	}
}
