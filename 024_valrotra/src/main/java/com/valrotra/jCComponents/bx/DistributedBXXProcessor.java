/*
 * Creates one named BaseX database on request and loads sources into it. Construction gets an
 * embedded connection from BXConnectionFactory, either over a fresh BaseX Context or from a
 * configuration path. createDB sets the create filter and main-memory options on the inherited
 * context, then creates the database and keeps it in rdb. load adds each source to that database,
 * so createDB must run first.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.net.URI;

import org.apache.log4j.Logger;
import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.cmd.Set;

public class DistributedBXXProcessor extends AXProcessor {

	/**
	 * Stays null until createDB sets it.
	 */
	private Database rdb = null;
	private static final Logger LOGGER = Logger
			.getLogger(DistributedBXXProcessor.class);

	public DistributedBXXProcessor() {
		super(BXConnectionFactory.getEmbeddedConnection(new Context()));
	}

	public DistributedBXXProcessor(String basexConfPath) {
		super(BXConnectionFactory.getEmbeddedConnection(basexConfPath));
	}

	@Override
	public void load(URI source) throws XProcessorException {
		rdb.addSource(source);
	}

	@Override
	public void createDB(String db, boolean inMemory)
			throws XProcessorException {
		try {
			// Options are set before creation so they apply to it; MAINMEM is set on the
			// context for each database created.
			new Set("CREATEFILTER", "*.xml,*.xbrl,*.xsd").execute(context);
			new Set("MAINMEM", inMemory).execute(context);
		} catch (BaseXException e) {
			// An option failure is only logged, and the database is still created with whatever
			// options the context already had.
			LOGGER.error(e, e);
		}
		rdb = connection.createDatabase(db);
	}
}
