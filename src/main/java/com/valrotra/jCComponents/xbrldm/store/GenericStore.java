package com.valrotra.jCComponents.xbrldm.store;

import com.valrotra.jCComponents.util.BatchExtractor;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

import java.net.URI;
import java.util.List;

/**
 * A store that keeps the entities of one parsed document (schema, linkbase or instance). The
 * parser hands every entity to {@link #add(Object, String)}; {@link #commit()} ends the loading,
 * after which the entities can be read.
 */
public interface GenericStore extends BatchExtractor {

	/**
	 * Prepares the store for loading; the document id should be set before.
	 */
	void init();

	void add(Object any, String fragment);

	boolean commit();

	boolean rollback();

	boolean close();

	/**
	 * Frees what the store holds unless it is locked.
	 */
	void purge();

	String getDocumentId();

	void setDocumentId(String documentId);

	URI getLocation();

	void setLocation(URI location);

	void setDocumentType(String documentType);

	void setDocumentIdType(String documentIdType);

	/**
	 * Marks the store as shared: a locked store keeps its content on {@link #purge()}.
	 */
	void lock();

	boolean isLocked();

	/**
	 * The locators and resources at the two ends of an arc: every vertice whose label is the
	 * arc's from is a source, every one whose label is its to is a target.
	 */
	public interface ArcSourceTarget {

		List<Vertice> getSourceList();

		List<Vertice> getTargetList();
	}
}
