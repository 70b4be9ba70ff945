/*
 * Holds a report's file list as given; getSrc returns null until setSrc is called.
 */
package com.valrotra.dm.report;

import java.nio.file.Path;
import java.util.List;

public class ReportImpl implements Report {

	private List<Path> src;

	@Override
	public List<Path> getSrc() {
		return src;
	}

	@Override
	public void setSrc(List<Path> src) {
		this.src = src;
	}
}
