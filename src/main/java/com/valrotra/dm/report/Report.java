package com.valrotra.dm.report;

import java.nio.file.Path;
import java.util.List;

/**
 * A report of a report package and the files it is made of.
 */
public interface Report {

	List<Path> getSrc();

	void setSrc(List<Path> src);
}
