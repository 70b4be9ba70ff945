package com.valrotra.jCComponents.xbrldm.instance;

/**
 * An xbrli:unit: either a list of measures or a divide, never both. A unit with a divide has no
 * measure list (getMeasure gives null), which is how the unit checks tell the two kinds apart.
 */
public interface Unit extends HasMeasure {

	Divide getDivide();

	void setDivide(Divide divide);

	long getLimitedPkey();

	void setLimitedPKey(long limitedPKey);
}
