/*
 * An embedded BaseX processor that spreads loaded sources over a series of in-memory databases,
 * each holding up to BASEX_CONSTRAINT sources. The constructor builds a Context and a connection,
 * picks a timestamp name prefix and sets the MAINMEM and CREATEFILTER options. load chooses the
 * target database from a locked source count. The indexing and info methods walk the connection's
 * databases. createDB is unsupported, and unLoad, commit and rollback do nothing.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.bx.index.AttributeIndex;
import com.valrotra.jCComponents.bx.index.FullTextIndex;
import com.valrotra.jCComponents.bx.index.TextIndex;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.Index;
import com.valrotra.jCComponents.xprocessor.XProcessor;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.basex.core.BaseXException;
import org.basex.core.Context;

public class DefaultBXXProcessor implements XProcessor {
	/**
	 * Holds each Index once, by its equality, for initiateRegisteredIndexing.
	 */
	protected Set<Index> indexRegistry = null;
	/**
	 * Number of sources per database before load starts the next one.
	 */
	private static final int BASEX_CONSTRAINT = 100000;
	protected Connection connection = null;
	private Integer sourceCount = 0;
	private final Object sourceLock = new Object();
	/**
	 * Database names are this prefix followed by the source count at which each was started, such
	 * as the prefix plus 0 and then the prefix plus 100000.
	 */
	private String databasePrefix = null;
	protected Context context = null;
	private URI repositoryURI = null;

	private static final Logger LOGGER = Logger
			.getLogger(DefaultBXXProcessor.class);

	public DefaultBXXProcessor() {
		context = new Context();
		connection = BXConnectionFactory.getEmbeddedConnection(context);
		databasePrefix = new StringBuilder(System.currentTimeMillis() + "")
				.toString();
		indexRegistry = new HashSet<Index>(1);

		try {
			new org.basex.core.cmd.Set("MAINMEM", true).execute(context);
			new org.basex.core.cmd.Set("CREATEFILTER", "*.xml,*.xbrl,*.xsd").execute(context);
		} catch (BaseXException e) {
			// An option failure is logged and construction continues.
			LOGGER.error(e, e);
		}
	}

	public void load(URI source) throws XProcessorException {
		Database db = null;

		// a new database is started every BASEX_CONSTRAINT sources
		synchronized (sourceLock) {
			// Source 0 creates the first database, sources 1 to 99999 reuse it, and source 100000
			// creates the second. The lookup at index sourceCount / BASEX_CONSTRAINT relies on
			// databases being listed in creation order.
			if ((sourceCount % BASEX_CONSTRAINT) == 0) {
				connection.createDatabase(new StringBuilder(databasePrefix)
						.toString() + sourceCount);
			}
			db = connection.getDatabases().get(sourceCount / BASEX_CONSTRAINT);
			// The count advances before the add, so a source whose add throws still uses up a
			// slot.
			sourceCount++;
			// Added under the lock too, as the add works on the context's open database.
			db.addSource(source);
		}
	}

	public void unLoad() {

	}

	public void commit() {

	}

	public void rollback() {

	}

	public void registerIndex(Index index) {
		indexRegistry.add(index);
	}

	public void initiateRegisteredIndexing() throws XProcessorException {
		// Covers only databases that exist now, so call it after loading.
		for (Database db : connection.getDatabases()) {
			for (Index index : indexRegistry)
				index.createIndex(db);
		}
	}

	public Connection getConnection() {
		return connection;
	}

	public void info() {
		for (Database db : connection.getDatabases())
			try {
				// Opened first because info reports on whatever database the context has open; a
				// failure on one database is logged and the rest continue.
				db.open();
				db.info();
			} catch (XProcessorException ex) {
				LOGGER.error(ex, ex);
			}
	}

	@Override
	public void initiateStandardIndexing() throws XProcessorException {
		for (Database db : connection.getDatabases()) {
			new AttributeIndex(connection).createIndex(db);
			new TextIndex(connection).createIndex(db);
			new FullTextIndex(connection).createIndex(db);
		}
	}

	@Override
	public void createDB(String db, boolean inMemory)
			throws XProcessorException {
		throw new UnsupportedOperationException("Invalid operation");
	}

	public URI getRepository(){
		return repositoryURI;
	}

	public void setRepository(URI uri)throws Exception{
		repositoryURI = uri;
	}

}
