package com.valrotra.jCComponents.xbrldmImpl.store;

import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * What every document store has: the document's key, kind and location, kept in the store's own
 * entity store, and the lock that keeps a shared store from being purged.
 */
public abstract class AbstractGenericStoreImpl extends AbstractEntityStore implements GenericStore {

	private URI location = null;
	private volatile boolean locked = false;

	public AbstractGenericStoreImpl(String entityType) {
		super(entityType);
	}

	@Override
	public String getDocumentId() {
		return entityStore.get("documentId");
	}

	@Override
	public void setDocumentId(String documentId) {
		entityStore.set("documentId", documentId);
	}

	@Override
	public void setDocumentType(String documentType) {
		entityStore.set("documentType", documentType);
	}

	@Override
	public void setDocumentIdType(String documentIdType) {
		entityStore.set("documentIdType", documentIdType);
	}

	@Override
	public URI getLocation() {
		return location;
	}

	@Override
	public void setLocation(URI location) {
		this.location = location;
	}

	@Override
	public void lock() {
		locked = true;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

	/**
	 * The two ends of an arc, filled by the store that resolves the arc's labels.
	 */
	public static class ArcSourceTargetImpl implements GenericStore.ArcSourceTarget {

		private final List<Vertice> sourceList = new ArrayList<Vertice>(1);
		private final List<Vertice> targetList = new ArrayList<Vertice>(1);

		public void addSource(Vertice vertice) {
			sourceList.add(vertice);
		}

		public void addTarget(Vertice vertice) {
			targetList.add(vertice);
		}

		@Override
		public List<Vertice> getSourceList() {
			return sourceList;
		}

		@Override
		public List<Vertice> getTargetList() {
			return targetList;
		}
	}
}
