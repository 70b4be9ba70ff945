package com.valrotra.jCComponents.xbrldmImpl.store;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;

/**
 * Base of everything whose properties live in an {@link EntityStore}: either a store handed in
 * (an entity read back from an index) or a new one of the given kind (see
 * {@link EntityStoreFactory#getEntityStore(String)}).
 */
public abstract class AbstractEntityStore {

	@SuppressWarnings("rawtypes")
	protected EntityStore entityStore;

	@SuppressWarnings("rawtypes")
	public AbstractEntityStore(EntityStore entityStore) {
		this.entityStore = entityStore;
	}

	public AbstractEntityStore(String entityType) {
		this(EntityStoreFactory.getEntityStore(entityType));
	}

	@SuppressWarnings("rawtypes")
	public EntityStore getEntityStore() {
		return entityStore;
	}
}
