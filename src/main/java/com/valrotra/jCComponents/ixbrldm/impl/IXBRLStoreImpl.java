package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.IXBRLStore;
import com.valrotra.jCComponents.util.Batch;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldmImpl.store.AbstractGenericStoreImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the entities of one inline document in memory. The document's consumer threads add
 * concurrently, so entities arrive in no particular order; commit puts them back in document order
 * (line, then column). Entity types for the batch methods are element local names, e.g.
 * "nonNumeric".
 */
public class IXBRLStoreImpl extends AbstractGenericStoreImpl implements IXBRLStore {

	private static final Comparator<Object> DOCUMENT_ORDER = new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			XBRLEntity e1 = (XBRLEntity) o1;
			XBRLEntity e2 = (XBRLEntity) o2;
			int byLine = Integer.compare(e1.getLineNumber(), e2.getLineNumber());
			return byLine != 0 ? byLine : Integer.compare(e1.getColNumber(), e2.getColNumber());
		}
	};

	private final List<Object> entities = new ArrayList<Object>();

	public IXBRLStoreImpl() {
		super("MEMORY");
	}

	@Override
	public void init() {
		entities.clear();
	}

	/**
	 * Only entities of the model (XBRLEntity) are kept; anything else is ignored. Each is marked
	 * with the document's id, by which the report names the document.
	 */
	@Override
	public void add(Object any, String fragment) {
		if (any instanceof XBRLEntity) {
			((XBRLEntity) any).setGroupIdentifier(getDocumentId());
			synchronized (entities) {
				entities.add(any);
			}
		}
	}

	@Override
	public boolean commit() {
		synchronized (entities) {
			Collections.sort(entities, DOCUMENT_ORDER);
		}
		return true;
	}

	@Override
	public boolean rollback() {
		synchronized (entities) {
			entities.clear();
		}
		return true;
	}

	@Override
	public boolean close() {
		return true;
	}

	/**
	 * A locked store keeps its entities.
	 */
	@Override
	public void purge() {
		if (!isLocked()) {
			rollback();
		}
	}

	@Override
	public <T> List<T> getEntities(Class<T> type) {
		List<T> list = new ArrayList<T>();
		synchronized (entities) {
			for (Object entity : entities) {
				if (type.isInstance(entity)) {
					list.add(type.cast(entity));
				}
			}
		}
		return list;
	}

	private List<Object> getByLocalName(String localName) {
		List<Object> list = new ArrayList<Object>();
		for (XBRLEntity entity : getEntities(XBRLEntity.class)) {
			if (localName.equals(entity.getLocalName())) {
				list.add(entity);
			}
		}
		return list;
	}

	@Override
	public int getTotalEntities(String entityType, Object[] parameters) {
		return getByLocalName(entityType).size();
	}

	@Override
	public <R> Batch<R> getBatch(int start, int batchSize, String entityType) {
		List<R> list = getBatchList(start, batchSize, entityType, null);
		return new Batch<R>(list.iterator());
	}

	/**
	 * The entities of that local name from position start, at most batchSize of them.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <R> List<R> getBatchList(int start, int batchSize, String entityType, Object[] parameters) {
		List<Object> all = getByLocalName(entityType);
		int from = Math.min(start, all.size());
		int to = Math.min(from + batchSize, all.size());
		return (List<R>) new ArrayList<Object>(all.subList(from, to));
	}
}
