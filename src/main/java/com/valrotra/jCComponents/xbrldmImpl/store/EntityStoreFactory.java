package com.valrotra.jCComponents.xbrldmImpl.store;

import com.valrotra.jCComponents.datastore.lucene.EntityStoreLucene;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

import org.apache.lucene.document.Document;

/**
 * Makes the entity stores of the model. Every kind keeps the values as the fields of a Lucene
 * Document: "MEMORY" for the entities the parsers build, "DUMMY_STORE" for the copies a store
 * writes into its index, "" for the look-up entities the workers build to find a vertex.
 */
public class EntityStoreFactory {

	private EntityStoreFactory() {
	}

	/**
	 * @param entityType "MEMORY", "DUMMY_STORE" or ""
	 * @return a new, empty store
	 */
	public static EntityStore<Document> getEntityStore(String entityType) {
		return new EntityStoreLucene();
	}

	/**
	 * @return a store over a document read back from an index
	 */
	public static EntityStore<Document> getEntityStore(Document document) {
		return new EntityStoreLucene(document);
	}
}
