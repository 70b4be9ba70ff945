/*
 * Holds the read model and its errors in one object that is also its own error report, so
 * getErrorReport().getErrors() returns the very list errors are added to.
 */
package com.valrotra.dm;

import java.util.ArrayList;
import java.util.List;

public class MetaDataReportImpl<T> implements MetaDataReport<T>, MetaDataReport.ErrorReport {

	private T report = null;
	private final List<Err> errors = new ArrayList<Err>(1);

	@Override
	public T getReport() {
		return report;
	}

	public void setReport(T report) {
		this.report = report;
	}

	@Override
	public ErrorReport getErrorReport() {
		return this;
	}

	@Override
	public List<Err> getErrors() {
		return errors;
	}
}
