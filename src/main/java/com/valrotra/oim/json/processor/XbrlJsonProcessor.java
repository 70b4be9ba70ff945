/*
 * Declares a processor whose process() call may fail with URI, URL or I/O errors. It exposes the
 * parsed JSONReport, a transformed File, an XBRL XML Path and the isCalc11Compatible flag, plus a
 * settable Repository and Catalog.
 */
package com.valrotra.oim.json.processor;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.oim.json.report.JSONReport;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.Path;

public interface XbrlJsonProcessor {
	void process() throws URISyntaxException, MalformedURLException, IOException ;
	JSONReport getJsonReport();
	Repository getRepository();
	void setRepository(Repository repository);
	Catalog getCatalog();
	void setCatalog(Catalog catalog);
	File getTransformedFile();
	Path getXbrlXml() ;
	boolean isCalc11Compatible() ;
}
