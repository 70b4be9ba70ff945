package com.valrotra.jCComponents.xp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The book-keeping of the entities read from an ixds, by entity id. Entities that do not come
 * from an inline document have none.
 */
public class IXBRLBookKeepingManager {

	private final Map<String, IXBRLBookKeeping> bookKeepings = new ConcurrentHashMap<String, IXBRLBookKeeping>();

	/**
	 * Records where the entity with this id was read.
	 */
	public void add(String entityId, IXBRLBookKeeping bookKeeping) {
		bookKeepings.put(entityId, bookKeeping);
	}

	/**
	 * @return the book-keeping of the entity, null when the id is null or was not read from an
	 *         inline document
	 */
	public IXBRLBookKeeping getIXBRLBookKeeping(String entityId) {
		return entityId == null ? null : bookKeepings.get(entityId);
	}
}
