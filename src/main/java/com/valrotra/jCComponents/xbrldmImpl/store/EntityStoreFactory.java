package com.valrotra.jCComponents.xbrldmImpl.store;

import com.valrotra.jCComponents.datastore.lucene.EntityStoreLucene;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

import org.apache.lucene.document.Document;

/**
 * Makes the entity stores of the model. Both kinds keep the values as the fields of a Lucene
 * Document: "MEMORY" for the entities the parsers build, "DUMMY_STORE" for the copies a store
 * writes into its index.
 */
public class EntityStoreFactory {

	public static final String MEMORY = "MEMORY";
	public static final String DUMMY_STORE = "DUMMY_STORE";

	private EntityStoreFactory() {
	}

	/**
	 * @param entityType "MEMORY" or "DUMMY_STORE"
	 * @return a new, empty store
	 */
	public static EntityStore<Document> getEntityStore(String entityType) {
		if (MEMORY.equals(entityType) || DUMMY_STORE.equals(entityType)) {
			return new EntityStoreLucene();
		}
		throw new IllegalArgumentException("Unknown entity store type: " + entityType);
	}

	/**
	 * @return a store over a document read back from an index
	 */
	public static EntityStore<Document> getEntityStore(Document document) {
		return new EntityStoreLucene(document);
	}
}
