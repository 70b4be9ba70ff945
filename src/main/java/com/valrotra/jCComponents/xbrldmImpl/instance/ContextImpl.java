package com.valrotra.jCComponents.xbrldmImpl.instance;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * An xbrli:context. Its own properties are entity store entries; entity, period and scenario are
 * objects of their own. A context read back from a store whose entity, period or scenario was
 * flattened into the context's entries gets them as views over its own entity store. A context
 * inside ix:resources is the same object, so it is also the inline model's context.
 */
public class ContextImpl extends XBRLEntityImpl implements Context, com.valrotra.jCComponents.ixbrldm.Context {

	private static final long serialVersionUID = 1L;

	private Entity entity;

	private Period period;

	private Scenario scenario;

	public ContextImpl(String entityStore) {
		super(entityStore);
	}

	public ContextImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public Entity getEntity() {
		if (entity == null) {
			entity = new EntityImpl(entityStore);
		}
		return entity;
	}

	@Override
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	public boolean hasScenario() {
		return Boolean.parseBoolean(entityStore.get("hasScenario"));
	}

	@Override
	public void setHasScenario(boolean hasScenario) {
		entityStore.set("hasScenario", hasScenario + "");
	}

	/**
	 * A context without scenario answers an empty one (no members); hasScenario tells them apart.
	 */
	@Override
	public Scenario getScenario() {
		if (scenario == null) {
			scenario = new ScenarioImpl(entityStore);
		}
		return scenario;
	}

	@Override
	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}

	@Override
	public Period getPeriod() {
		if (period == null) {
			period = new PeriodImpl(entityStore);
		}
		return period;
	}

	@Override
	public void setPeriod(Period period) {
		this.period = period;
	}

	/**
	 * 0 when no key was set.
	 */
	@Override
	public long getLimitedPkey() {
		Long key = entityStore.getLong("limitedPrimaryKey");
		return key == null ? 0 : key;
	}

	@Override
	public void setLimitedPKey(long uniqueCode) {
		entityStore.set("limitedPrimaryKey", uniqueCode);
	}

	@Override
	public Long getPeriodLimitedPkey() {
		return entityStore.getLong("PKeyPeriod");
	}

	@Override
	public void setPeriodLimitedPKey(Long periodLimitedPkey) {
		entityStore.set("PKeyPeriod", periodLimitedPkey);
	}

	@Override
	public Long getEntityIdentityLimitedPkey() {
		return entityStore.getLong("PKeyEntity");
	}

	@Override
	public void setEntityIdentityLimitedPKey(Long entityIdentityLimitedPkey) {
		entityStore.set("PKeyEntity", entityIdentityLimitedPkey);
	}

	@Override
	public Long getCompleteSegmentLimitedPkey() {
		return entityStore.getLong("PKeyCompleteSegment");
	}

	@Override
	public void setCompleteSegmentLimitedPKey(Long completeSegmentLimitedPkey) {
		entityStore.set("PKeyCompleteSegment", completeSegmentLimitedPkey);
	}

	@Override
	public Long getCompleteScenarioLimitedPkey() {
		return entityStore.getLong("PKeyCompleteScenario");
	}

	@Override
	public void setCompleteScenarioLimitedPKey(Long completeScenarioLimitedPkey) {
		entityStore.set("PKeyCompleteScenario", completeScenarioLimitedPkey);
	}

	@Override
	public Long getNonXDTSegmentLimitedPkey() {
		return entityStore.getLong("PKeyNonXDTSegment");
	}

	@Override
	public void setNonXDTSegmentLimitedPKey(Long nonXDTSegmentLimitedPkey) {
		entityStore.set("PKeyNonXDTSegment", nonXDTSegmentLimitedPkey);
	}

	@Override
	public Long getNonXDTScenarioLimitedPkey() {
		return entityStore.getLong("PKeyNonXDTScenario");
	}

	@Override
	public void setNonXDTScenarioLimitedPKey(Long nonXDTScenarioLimitedPkey) {
		entityStore.set("PKeyNonXDTScenario", nonXDTScenarioLimitedPkey);
	}

	@Override
	public String getStructuralSequence() {
		return entityStore.get("structuralSequence");
	}

	@Override
	public void setStructuralSequence(String structuralSequence) {
		entityStore.set("structuralSequence", structuralSequence);
	}

	/**
	 * 1 when the context has a dimension member, 0 otherwise (also when never set).
	 */
	@Override
	public int isDimensional() {
		Integer dimensional = entityStore.getInt("isDimensionalContext");
		return dimensional == null ? 0 : dimensional;
	}

	@Override
	public void setDimensional(int dimensional) {
		entityStore.set("isDimensionalContext", dimensional);
	}
}
