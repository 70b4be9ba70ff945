/*
 * Represents one named BaseX database on a shared Context, and each constructor creates it at once
 * with CreateDB. addSource runs an Add command and records the URI. open delegates to the
 * Connection, while drop and info run commands on the context. Equality and hash codes depend only
 * on the name.
 */
package com.valrotra.jCComponents.bx.emb;

import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.Index;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.cmd.Add;
import org.basex.core.cmd.CreateDB;
import org.basex.core.cmd.DropDB;
import org.basex.core.cmd.InfoDB;

public class BXDatabase implements Database {
	/**
	 * Only URIs whose Add command succeeded are recorded, in the order they were added.
	 */
	private List<URI> src = null;
	private Context context = null;
	private Connection connection = null;
	private String name;

	private static final Logger LOGGER = Logger.getLogger(BXDatabase.class);

	public BXDatabase(Connection connection, Context context, String name,
			URI source) throws XProcessorException {
		this(connection, context, name);
		addSource(source);
	}

	public BXDatabase(Connection connection, Context context, String name)
			throws XProcessorException {
		this.context = context;
		this.connection = connection;
		this.name = name;

		src = new ArrayList<URI>();
		createDatabase();
	}

	public BXDatabase(Connection connection, Context context)
			throws XProcessorException {
		// With no name given, the current time in milliseconds is used, so two databases created
		// in the same millisecond share a name.
		this(connection, context, new StringBuilder(System.currentTimeMillis()
				+ "").toString());
	}

	private void createDatabase() throws XProcessorException {
		try {
			// CreateDB also opens the new database on the context, so later Add commands go to the
			// most recently created or opened database.
			new CreateDB(this.name).execute(context);
		} catch (BaseXException e) {
			throw new XProcessorException(e);
		}
	}

	public List<URI> getSource() {
		return src;
	}

	public void addSource(URI source) throws XProcessorException {
		try {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(source);
			String uriString = source.toString();
			// The target is the text after the last slash, so file:/data/a.xml gives a.xml; with
			// no slash it is empty.
			int index = uriString.lastIndexOf('/');
			String target = (index == -1) ? ""
					: uriString.substring(uriString.lastIndexOf('/') + 1);
			// Paths.get needs a file-system URI, and its exceptions for other schemes are not
			// BaseXException, so they propagate unwrapped.
			new Add(target, Paths.get(source).toFile().getAbsolutePath())
					.execute(context);
			src.add(source);
		} catch (BaseXException e) {
			throw new XProcessorException(e);
		}
	}

	public void dropSource(URI source) {
	}

	public void createIndex(Index index) throws XProcessorException {
		index.createIndex(this);
	}

	public void dropIndex(Index index) {
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public int hashCode() {
		return this.name == null ? 0 : this.name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof BXDatabase))
			return false;
		BXDatabase temp = (BXDatabase) obj;
		// A null name on the other side is never equal, which keeps equals in step with hashCode
		// for named databases.
		if (temp.getName() == null)
			return false;
		return temp.getName().equals(this.name);
	}

	@Override
	public void open() throws XProcessorException {
		connection.openDatabase(this);
	}

	@Override
	public void drop() throws XProcessorException {
		try {
			new DropDB(this.name).execute(context);
		} catch (BaseXException e) {
			throw new XProcessorException(e);
		}
	}

	@Override
	public void info() {
		try {
			// InfoDB reports on the context's open database, which is this one only if open was
			// called first.
			LOGGER.info(new InfoDB().execute(context));
		} catch (BaseXException e) {
			LOGGER.error(e, e);
		}
	}
}
