/*
 * Declares the entry point for processing an xBRL-CSV report: process() does the work, and the
 * getters expose its results, including the parsed metadata, the primary metadata source, the data
 * table container, an XML path and a transformed file. The repository and catalog are the only
 * members that can also be set.
 */
package com.valrotra.oim.csv.processor;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.processor.datatable.DatatableContainer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.Path;

/**
 * XbrlCsvProcessor interface has methods to process an xBRL-CSV report and
 * fetch its metadata and data tables.
 * 
 *
 */
public interface XbrlCsvProcessor {

	public Path getXbrlXml();

	/**
	 * Callers must handle the checked URI, URL and I/O exceptions that this declares, such as bad
	 * locations or read failures.
	 */
	public void process() throws URISyntaxException, MalformedURLException, IOException;

	public Source getPrimaryMetaData();

	public Repository getRepository();

	public void setRepository(Repository repository);

	public Catalog getCatalog();

	public void setCatalog(Catalog catalog);

	public MetaData getMetaData();

	public DatatableContainer getDatatableContainer();

	public File getTransformedFile();
}
