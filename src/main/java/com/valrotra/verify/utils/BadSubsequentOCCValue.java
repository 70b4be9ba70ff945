package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;

/**
 * Unchecked exception: an OCC rule of a formula with the dimensional aspect model yields
 * dimension content; carries the rule and its formula.
 */
@SuppressWarnings("serial")
public class BadSubsequentOCCValue extends RuntimeException {
	private final AbstractOccAspect aspect;
	private final Formula formula;

	public BadSubsequentOCCValue(AbstractOccAspect aspect, Formula formula) {
		this.aspect = aspect;
		this.formula = formula;
	}

	public AbstractOccAspect getNode() {
		return aspect;
	}

	public Formula getParentNode() {
		return formula;
	}
}
