package com.valrotra.jCComponents.xbrldm.formula;

import java.util.List;

/**
 * formula:unit rule: its multiplyBy and divideBy measures in document order; augment keeps the
 * measures of the source unit.
 */
public interface UnitAspect extends GenericAspect {

	boolean getAugment();

	void setAugment(boolean augment);

	List<UnitType> getUnitTypes();

	void setUnitTypes(List<UnitType> unitTypes);
}
