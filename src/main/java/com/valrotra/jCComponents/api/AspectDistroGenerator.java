package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.xbrldm.instance.Dimension;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;

import java.util.List;

/**
 * Builds an AspectDistroModel from the limited primary keys of the contexts and units of one or
 * more instances: ids with equal keys share the aspect's value.
 */
public interface AspectDistroGenerator {

	public void generatePeriodDistro(InstanceStore.IdRefsWithLimitedKey contexts);

	public void generateEntityDistro(InstanceStore.IdRefsWithLimitedKey contexts);

	public void generateCompleteSegmentDistro(InstanceStore.IdRefsWithLimitedKey contexts);

	public void generateCompleteScenarioDistro(InstanceStore.IdRefsWithLimitedKey contexts);

	public void generateNonXDTSegmentDistro(InstanceStore.IdRefsWithLimitedKey contexts);

	public void generateNonXDTScenarioDistro(InstanceStore.IdRefsWithLimitedKey contexts);

	public void generateUnitDistro(InstanceStore.IdRefsWithLimitedKey units);

	/**
	 * @param dimensions one entry per dimension of a context, with the key of its member
	 * @param nonDimensionalContextRefs the contexts that carry no dimension
	 */
	public void generateDimensionDistro(List<Dimension> dimensions, List<String> nonDimensionalContextRefs);

	public AspectDistroModel getAspectDistroModel();
}
