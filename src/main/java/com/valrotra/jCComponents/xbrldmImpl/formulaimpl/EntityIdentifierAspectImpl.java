/*
 * The entity identifier rule keeps scheme and value as text entries of the entity store. Both are
 * handed as expressions to AbstractAspectImpl, which gathers the variables they refer to as the
 * rule's dependencies.
 */
package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

/**
 * formula:entityIdentifier rule; scheme and value are entity store entries of those names.
 */
public class EntityIdentifierAspectImpl extends AbstractAspectImpl implements EntityIdentifierAspect {

	private static final long serialVersionUID = 1L;

	public EntityIdentifierAspectImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public EntityIdentifierAspectImpl(String entityType) {
		super(entityType);
	}

	@Override
	public Aspect getAspect() {
		return Aspect.ENTITY_IDENTIFIER;
	}

	@Override
	public String getScheme() {
		return entityStore.get("scheme");
	}

	@Override
	public void setScheme(String scheme) {
		entityStore.set("scheme", scheme);
	}

	@Override
	public String getValue() {
		return entityStore.get("value");
	}

	@Override
	public void setValue(String value) {
		entityStore.set("value", value);
	}

	@Override
	protected String[] getExpressions() {
		// Scheme comes first, so its dependencies precede those of the value. Either element is
		// null when its entry is unset.
		return new String[] { getScheme(), getValue() };
	}
}
