package com.valrotra.jCComponents.xbrldm.formula;

/**
 * formula:typedDimension rule: either an xpath giving the value or the value fragment as XML
 * text.
 */
public interface TypedDimensionAspect extends AbstractDimensionAspect {

	String getXpath();

	void setXpath(String xpath);

	String getValue();

	void setValue(String value);
}
