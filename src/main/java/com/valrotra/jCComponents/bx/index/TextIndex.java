package com.valrotra.jCComponents.bx.index;

import com.valrotra.jCComponents.xprocessor.Connection;

/**
 * Index of text node values, so that lookups by element content do not scan the documents.
 */
public class TextIndex extends OpenDatabaseIndex {

	public TextIndex(Connection connection) {
		super(connection, "text");
	}

}
