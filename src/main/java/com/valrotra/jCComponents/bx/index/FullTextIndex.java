/*
 * Builds a BaseX full-text index by running a CreateIndex command on the stored connection's
 * context, and rethrows BaseX failures as XProcessorException.
 */
package com.valrotra.jCComponents.bx.index;

import com.valrotra.jCComponents.bx.AbstractBXConnection;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.jCComponents.xprocessor.Database;
import com.valrotra.jCComponents.xprocessor.Index;
import com.valrotra.jCComponents.xprocessor.XProcessorException;

import org.basex.core.BaseXException;
import org.basex.core.cmd.CreateIndex;

public class FullTextIndex implements Index {

	private Connection connection;
	
	public FullTextIndex(Connection connection) {
		this.connection = connection;
	}
	
	@Override
	public void createIndex(Database database) throws XProcessorException {
		try {
			// The index is built in the connection's BaseX context, and the cast throws
			// ClassCastException unless the connection is an AbstractBXConnection.
			new CreateIndex("fulltext").execute(((AbstractBXConnection)(connection)).getContext());
		} catch (BaseXException e) {
			throw new XProcessorException(e);
		}
	}

	
}
