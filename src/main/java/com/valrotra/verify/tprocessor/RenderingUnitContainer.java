/*
 * Groups rendering units under one Axis and lets callers relate them to a ConstraintSet, flatten
 * them into a list with empty ones optionally dropped, or normalize them into a new container that
 * keeps a given set of units.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;

import java.util.List;
import java.util.Set;

public interface RenderingUnitContainer {

	public List<RenderingUnit> getRenderingUnits();
	public void addRenderingUnit(RenderingUnit renderingUnit);
	
	public void relateRenderingUnits(ConstraintSet constraintSet);

	public List<RenderingUnit> flatten(boolean removeEmpty);

	public List<RenderingUnit> getNormalizedRootsRenderingUnits();
	public RenderingUnitContainer normalize(Set<RenderingUnit> retainedRenderingUnits);
	
	public boolean isOpenEnded();
	
	public Axis getAxis();
	
	public boolean isEmpty();

	public List<ConstraintSet> getChildrenFor(ConstraintSet parent);
}
