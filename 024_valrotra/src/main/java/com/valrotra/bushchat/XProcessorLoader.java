/*
 * Listens to a drive over URIs and loads each driven file through an XProcessor. onDriveStart
 * creates a one-thread executor with a completion service and creates a database with the
 * in-memory flag false. afterDrivingURI loads most files at once, but holds instance and schema
 * documents in a pending list, de-duplicated by file name. onDriveEnd creates a second database
 * with the flag true, loads the pending files, waits for the executor to stop, then commits and
 * starts standard indexing. onDriveEnd uses the executor and completion service, so onDriveStart
 * must run first.
 */
package com.valrotra.bushchat;

import com.valrotra.jCComponents.pipit.process.DriverEventListener;
import com.valrotra.jCComponents.xprocessor.XProcessor;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/*
 * 
 * Driver listener that loads the driven files
 * Use XProcessor Interface for loading the file
 * 
 */
public class XProcessorLoader implements DriverEventListener {
	private static final org.apache.log4j.Logger logger = Logger.getLogger(XProcessorLoader.class);
	private XProcessor xp = null;
	private ExecutorService es = null;
	private CompletionService<Boolean> cs = null;
	/**
	 * Deferred instance and schema URIs, kept in arrival order until onDriveEnd loads and clears
	 * them.
	 */
	private List<URI> pending = null;

	/**
	 * Root elements whose documents are deferred: an XML Schema schema or an XBRL instance xbrl
	 * element.
	 */
	private static final QName SCHEMA_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "schema");
	private static final QName INSTANCE_QNAME = new QName("http://www.xbrl.org/2003/instance", "xbrl");   

	public XProcessorLoader(XProcessor xp) {
		this.xp = xp;
		this.pending = new ArrayList<URI>();
	}

	public void onDriveEnd() {

		 while( cs.poll() != null);
		 // The second database is created before the pending files are loaded, and the nanoTime
		 // suffix keeps its name apart from the start database's name.
		 createD("SI_" + System.nanoTime(), true);			
		for (URI uri : pending) {
			load( uri);
		}
		pending.clear();

		while( cs.poll() != null);
		es.shutdown();

		try {
			// The loop waits in 20-minute slices until termination, so commit and indexing run
			// only afterwards; an interrupt or commit failure is logged, and info still runs.
			while (!es.isTerminated()) {
				es.awaitTermination(20, TimeUnit.MINUTES);
			}
			xp.commit();
			xp.initiateStandardIndexing();
		} catch (InterruptedException e) {
			logger.error(e,e);
		} catch (XProcessorException e) {
			logger.error(e,e);
		}
		xp.info();
	}

	@Override
	public void onDriveStart() {
		this.es =  Executors.newFixedThreadPool(1);
		this.cs =  new ExecutorCompletionService<>(es); 
		createD("L_" + System.nanoTime(), false);
	}

	@Override
	public void beforeDrivingURI(URI uri) {

	} 

	// Instances and schemas are deferred until the drive ends; everything else loads at once
	@Override
	public void afterDrivingURI(URI uri, QName root) {

		if ( INSTANCE_QNAME.equals( root) || SCHEMA_QNAME.equals( root))
		{
			if (!isAlreadyPresent(uri)) {
				pending.add( uri);
			}
		}
		else{
			load( uri);
		}
	}
	
	/**
	 * Only the last path segment is compared, so file:/a/x.xsd and file:/b/x.xsd count as the same
	 * file and the second is dropped. Paths.get needs a URI scheme with an installed file system
	 * provider, such as file.
	 */
	private boolean isAlreadyPresent(URI uri) {
		boolean found = false;
		String passedFileName = Paths.get(uri).getFileName().toString();
		for (URI u : pending) {
			String presentFileName = Paths.get(u).getFileName().toString();
			if (passedFileName.equals(presentFileName)){
				found = true;
				break;
			}
		}
		return found;
	}


	 
	/**
	 * Load failures are logged and swallowed, so one bad file does not end the drive.
	 */
	private void load(URI uri) {				
		try {
			xp.load( uri);
		} catch (XProcessorException e) {
			logger.error(e,e);
		}
	}	

	/**
	 * Creation failures are only logged, so the drive goes on even if no database was made.
	 */
	private void createD(String name, boolean inM) {				
		try {
			 xp.createDB(name, inM);
		} catch (XProcessorException e) {
			logger.error(e,e);
		}
	}	
}
