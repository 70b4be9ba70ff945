package com.valrotra.jCComponents.xbrldmImpl.instance;

import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * The entity of a context: identifier scheme and value, and the segment. An entity gets its
 * segment over its own entity store on first request (an empty one when it has none), so the
 * parser can fill the segment it announced and a store can read a flattened one back.
 */
public class EntityImpl extends XBRLEntityImpl implements Entity {

	private static final long serialVersionUID = 1L;

	private Segment segment;

	public EntityImpl(String entityStore) {
		super(entityStore);
	}

	public EntityImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public String getIdentifierScheme() {
		return entityStore.get("identifierScheme");
	}

	@Override
	public String getIdentifierValue() {
		return entityStore.get("identifierValue");
	}

	@Override
	public void setIdentifierScheme(String identifierScheme) {
		entityStore.set("identifierScheme", identifierScheme);
	}

	@Override
	public void setIdentifierValue(String identifierValue) {
		entityStore.set("identifierValue", identifierValue);
	}

	/**
	 * An entity without segment answers an empty one (no members); hasSegment tells them apart.
	 */
	@Override
	public Segment getSegment() {
		if (segment == null) {
			segment = new SegmentImpl(entityStore);
		}
		return segment;
	}

	@Override
	public void setSegment(Segment segment) {
		this.segment = segment;
	}

	@Override
	public boolean hasSegment() {
		return Boolean.parseBoolean(entityStore.get("hasSegment"));
	}

	@Override
	public void setHasSegment(boolean hasSegment) {
		entityStore.set("hasSegment", hasSegment + "");
	}
}
