/*
 * Singleton curator for schema documents. It follows the same create and select pattern as the
 * linkbase curator, but over SchemaStore and SchemaDocument.
 */
package com.valrotra.jCComponents.iparser.curator;

import com.valrotra.jCComponents.iparser.app.AppProperties;
import com.valrotra.jCComponents.iparser.document.SchemaDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.registry.Curator;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;

public class SchemaCurator implements Curator<SchemaStore> {
	private static SchemaCurator schemaCurator = null;

	private SchemaCurator() {
	}

	public synchronized static SchemaCurator getInstance() {
		if (schemaCurator == null) {
			schemaCurator = new SchemaCurator();
		}
		return schemaCurator;
	}

	public void gc() {
		// Clearing the static reference lets the next getInstance create a new curator.
		schemaCurator = null;
	}

	public Document<SchemaStore> select(Document[] documents) {
		// Reuses the first document's store. Empty input, or a handler of another store type,
		// throws.
		return new SchemaDocument((SchemaStore) documents[0].getHandler());
	}

	public Document<SchemaStore> create() throws DocumentGenerationException {
		try {
			return new SchemaDocument(
					AppProperties.getSchemaStoreClass()
											   .newInstance());
		} catch (Exception e) {
			throw new DocumentGenerationException(e);
		}
	}
}
