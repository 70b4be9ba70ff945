package com.valrotra.jCComponents.xbrldm.formula;

/**
 * Whether a unit rule measure multiplies or divides.
 */
public enum UnitTypeEnum {
	MULTIPLYBY, DIVIDEBY
}
