package com.valrotra.bushchat;

import com.valrotra.jCComponents.pipit.process.DriverEventListener;
import com.valrotra.jCComponents.xprocessor.XProcessor;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/**
 * Driver event listener which loads the driven documents into the xProcessor
 * database on a background thread. Instances and schemas are held back until
 * the drive ends.
 */
public class XProcessorLoader implements DriverEventListener {

	private static final Logger logger = Logger.getLogger(XProcessorLoader.class);

	private XProcessor xProcessor = null;

	private ExecutorService executorService = null;

	private CompletionService<Boolean> completionService = null;

	private int submitted = 0;

	/**
	 * URIs of documents with an XBRL instance or schema root, held until onDriveEnd.
	 */
	private List<URI> pending = null;

	private static final QName SCHEMA_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "schema");

	private static final QName INSTANCE_QNAME = new QName("http://www.xbrl.org/2003/instance", "xbrl");

	/**
	 * Constructor.
	 * 
	 * @param xProcessor
	 *            the processor to load the documents into.
	 */
	public XProcessorLoader(final XProcessor xProcessor) {
		this.xProcessor = xProcessor;
		pending = new ArrayList<URI>();
	}

	public void afterDrivingURI(final URI uri, final QName root) {

		// QName equality compares namespace and local part, so any prefix on the root matches.
		if (INSTANCE_QNAME.equals(root) || SCHEMA_QNAME.equals(root)) {
			pending.add(uri);
		} else {
			load(uri);
		}
	}

	/**
	 * Submits the loading of a document to the executor.
	 * 
	 * @param uri
	 *            location of the document.
	 */
	private void load(final URI uri) {
		// The pool has one thread, so loads run one at a time in the order they were submitted.
		// onDriveStart must have run first, or the executor is null.
		completionService.submit(new Runnable() {

			@Override
			public void run() {
				try {
					xProcessor.load(uri);
				} catch (final XProcessorException ex) {
					logger.error(ex, ex);
				}
			}

		}, Boolean.TRUE);
		submitted++;
	}

	public void beforeDrivingURI(final URI uri) {
	}

	public void onDriveEnd() {
		try {
			for (; submitted > 0; submitted--) {
				completionService.take();
			}
		} catch (final InterruptedException e) {
			logger.error(e, e);
			Thread.currentThread().interrupt();
		}

		// Created after the other documents are submitted and before the held-back ones.
		createDatabase(new StringBuilder("SI_").append(System.nanoTime()).toString(), true);

		for (final URI uri : pending) {
			load(uri);
		}

		pending.clear();

		while ((completionService.poll() != null))
			;

		executorService.shutdown();
		try {
			// Waits in 20-minute slices until every queued load has finished; commit and indexing
			// come only after that.
			while (!executorService.isTerminated()) {
				executorService.awaitTermination((long) 20, TimeUnit.MINUTES);
			}
			xProcessor.commit();
			xProcessor.initiateStandardIndexing();
		} catch (final InterruptedException e) {
			// An interrupt skips commit and indexing, but info() still runs.
			logger.error(e, e);
		} catch (final XProcessorException e) {
			logger.error(e, e);
		}
		xProcessor.info();

	}

	public void onDriveStart() {

		executorService = Executors.newFixedThreadPool(1);
		completionService = new ExecutorCompletionService<Boolean>(executorService);
		submitted = 0;

		// Create a default database.
		createDatabase(new StringBuilder("L_").append(System.nanoTime()).toString(), false);

	}

	/**
	 * Creates a database on the xProcessor object.
	 * 
	 * @param dbname
	 *            database name.
	 * @param mem
	 *            memory indicator.
	 */
	private void createDatabase(final String dbname, final boolean mem) {
		try {
			// A failed creation is only logged, and the drive carries on.
			xProcessor.createDB(dbname, mem);
		} catch (final XProcessorException e) {
			logger.error(e, e);
		}
	}

}
