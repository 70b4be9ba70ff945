package com.valrotra.jCComponents.iparser.document;

import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;

/**
 * A taxonomy schema; its model is kept in a SchemaStore.
 */
public class SchemaDocument extends StoreDocument<SchemaStore> {

	public SchemaDocument(SchemaStore schemaStore) {
		super(schemaStore);
	}
}
