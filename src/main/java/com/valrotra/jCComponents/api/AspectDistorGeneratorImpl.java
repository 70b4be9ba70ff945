/*
 * Each generate call routes its ids and keys into the one shared model under a fixed aspect, so
 * calls add up: calling generatePeriodDistro for two instances puts the contexts of both into the
 * period distribution. getAspectDistroModel returns that same model at any time, including one
 * still being filled.
 */
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.xbrldm.instance.Dimension;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xprocessor.Connection;

import java.util.List;

/**
 * Fills one AspectDistroModel from the limited keys the instance stores hand out; a null set of
 * keys (no matching store) adds nothing. The keys are enough to group the ids, so the x-processor
 * connection is not queried.
 */
public class AspectDistorGeneratorImpl implements AspectDistroGenerator {

	private final AspectDistroModel model = new AspectDistroModel();

	public AspectDistorGeneratorImpl(Connection connection) {
	}

	@Override
	public void generatePeriodDistro(InstanceStore.IdRefsWithLimitedKey contexts) {
		add(Aspect.PERIOD, contexts);
	}

	@Override
	public void generateEntityDistro(InstanceStore.IdRefsWithLimitedKey contexts) {
		add(Aspect.ENTITY_IDENTIFIER, contexts);
	}

	@Override
	public void generateCompleteSegmentDistro(InstanceStore.IdRefsWithLimitedKey contexts) {
		add(Aspect.SEGMENT, contexts);
	}

	@Override
	public void generateCompleteScenarioDistro(InstanceStore.IdRefsWithLimitedKey contexts) {
		add(Aspect.SCENARIO, contexts);
	}

	@Override
	public void generateNonXDTSegmentDistro(InstanceStore.IdRefsWithLimitedKey contexts) {
		add(Aspect.NON_XDT_SEGMENT, contexts);
	}

	@Override
	public void generateNonXDTScenarioDistro(InstanceStore.IdRefsWithLimitedKey contexts) {
		add(Aspect.NON_XDT_SCENARIO, contexts);
	}

	@Override
	public void generateUnitDistro(InstanceStore.IdRefsWithLimitedKey units) {
		add(Aspect.UNIT, units);
	}

	@Override
	public void generateDimensionDistro(List<Dimension> dimensions, List<String> nonDimensionalContextRefs) {
		if (dimensions != null) {
			for (Dimension dimension : dimensions) {
				// The dimension name is rebuilt as a javax QName from its uri and local part; a
				// context with two dimensions arrives as two entries and so adds two members.
				javax.xml.namespace.QName dim = new javax.xml.namespace.QName(dimension.getDimensionName().getUri(),
						dimension.getDimensionName().getLocalpart());
				model.addDimensionMember(dim, dimension.getContextRef(), dimension.getMemberLimitedPKey());
			}
		}
		// Either list may be null on its own; a null list is skipped while the other is still
		// recorded.
		if (nonDimensionalContextRefs != null) {
			model.addNonDimensionalContextRefs(nonDimensionalContextRefs);
		}
	}

	@Override
	public AspectDistroModel getAspectDistroModel() {
		return model;
	}

	private void add(Aspect aspect, InstanceStore.IdRefsWithLimitedKey keys) {
		if (keys == null) {
			return;
		}
		// ids and limitedKeys are parallel arrays, where id i gets key i: ids {c1, c2} with keys
		// {7, 7} put c1 and c2 under the same value of the aspect. The loop runs over ids, so the
		// keys array must be at least as long.
		String[] ids = keys.getIds();
		long[] limitedKeys = keys.getLimitedKeys();
		for (int i = 0; i < ids.length; i++) {
			model.addAspectValue(aspect, ids[i], limitedKeys[i]);
		}
	}
}
