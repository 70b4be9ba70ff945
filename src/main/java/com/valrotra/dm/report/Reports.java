package com.valrotra.dm.report;

import java.util.List;

/**
 * The reports of a report package, in the order they were found.
 */
public interface Reports {

	List<Report> getReports();

	void addReport(Report report);
}
