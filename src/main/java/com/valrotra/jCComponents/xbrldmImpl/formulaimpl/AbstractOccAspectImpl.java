package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

/**
 * Common part of the OCC rules; occ is stored by its name under "occ".
 */
public abstract class AbstractOccAspectImpl extends AbstractAspectImpl implements AbstractOccAspect {

	private static final long serialVersionUID = 1L;

	public AbstractOccAspectImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractOccAspectImpl(String entityType) {
		super(entityType);
	}

	/**
	 * The non-XDT segment or scenario, as occ says; null while occ is unset.
	 */
	@Override
	public Aspect getAspect() {
		SegmentScenarioEnum occ = getOcc();
		if (occ == null) {
			return null;
		}
		return occ == SegmentScenarioEnum.segment ? Aspect.NON_XDT_SEGMENT : Aspect.NON_XDT_SCENARIO;
	}

	@Override
	public SegmentScenarioEnum getOcc() {
		String occ = entityStore.get("occ");
		return occ == null ? null : SegmentScenarioEnum.valueOf(occ);
	}

	@Override
	public void setOcc(SegmentScenarioEnum occ) {
		entityStore.set("occ", occ == null ? null : occ.name());
	}
}
