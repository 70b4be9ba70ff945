package com.valrotra.jCComponents.bx.index;

import com.valrotra.jCComponents.bx.BXConnection;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.Index;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import org.basex.core.BaseXException;
import org.basex.core.Context;
import org.basex.core.cmd.CreateIndex;

/**
 * A BaseX index built for a database while it is the one open in the connection's context. The
 * database is not opened for it: opening another database would discard a main-memory one.
 */
abstract class OpenDatabaseIndex implements Index {

	private final Connection connection;

	private final String type;

	OpenDatabaseIndex(Connection connection, String type) {
		this.connection = connection;
		this.type = type;
	}

	public void createIndex(Database database) throws XProcessorException {
		Context context = ((BXConnection) connection).getContext();
		if (context.data() == null || !context.data().meta.name.equals(database.getName()))
			return;
		try {
			new CreateIndex(type).execute(context);
		} catch (BaseXException e) {
			throw new XProcessorException(e);
		}
	}

}
