package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.bx.index.AttributeIndex;
import com.valrotra.jCComponents.bx.index.TextIndex;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.Index;
import com.valrotra.jCComponents.xprocessor.XProcessor;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.basex.core.Context;

/**
 * XProcessor over one BaseX connection and its context; subclasses decide how databases are
 * created and sources loaded.
 */
public abstract class AXProcessor implements XProcessor {

	private static final Logger LOGGER = Logger.getLogger(AXProcessor.class);

	protected final Context context;

	protected final Connection connection;

	private final Set<Index> indexRegistry = new LinkedHashSet<Index>();

	private URI repository = null;

	public AXProcessor(BXConnection connection) {
		this.connection = connection;
		this.context = connection.getContext();
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Makes the loaded documents ready for queries (the connection loads its function library).
	 */
	public void commit() {
		connection.commit();
	}

	/**
	 * Nothing is held back before commit, so there is nothing to undo.
	 */
	public void rollback() {
	}

	/**
	 * Drops the databases and what was loaded into them.
	 */
	public void unLoad() {
		try {
			connection.drop();
		} catch (XProcessorException e) {
			LOGGER.error(e, e);
		}
	}

	public void registerIndex(Index index) {
		indexRegistry.add(index);
	}

	public void initiateRegisteredIndexing() throws XProcessorException {
		for (Database db : connection.getDatabases())
			for (Index index : indexRegistry)
				db.createIndex(index);
	}

	/**
	 * Builds the attribute index (ids, contextRef, unitRef lookups) and the text index of every
	 * database.
	 */
	public void initiateStandardIndexing() throws XProcessorException {
		for (Database db : connection.getDatabases()) {
			db.createIndex(new AttributeIndex(connection));
			db.createIndex(new TextIndex(connection));
		}
	}

	/**
	 * Logs the databases and the sources loaded into each.
	 */
	public void info() {
		for (Database db : connection.getDatabases())
			LOGGER.info(db.getName() + ": " + db.getSource().size() + " sources");
	}

	public URI getRepository() {
		return repository;
	}

	public void setRepository(URI repository) {
		this.repository = repository;
	}

}
