package com.valrotra.jCComponents.bx.index;

import com.valrotra.jCComponents.xprocessor.Connection;

/**
 * Index of attribute values (ids, contextRef, unitRef), so that lookups by attribute value do not
 * scan the documents.
 */
public class AttributeIndex extends OpenDatabaseIndex {

	public AttributeIndex(Connection connection) {
		super(connection, "attribute");
	}

}
