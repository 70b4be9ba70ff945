package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;

import java.util.List;

/**
 * formula:formula: a variable set whose value expression and aspect rules make a new fact. It is
 * an aspect too: its source is the default source of its aspect rules.
 */
public interface Formula extends AbstractVariableSet, AbstractAspect {

	/**
	 * The value expression.
	 */
	String getValue();

	void setValue(String value);

	String getDecimals();

	void setDecimals(String decimals);

	String getPrecision();

	void setPrecision(String precision);

	/**
	 * The aspect rules of all formula:aspects children, in document order.
	 */
	List<AbstractAspect> getAspects();

	void setAspects(List<AbstractAspect> aspects);
}
