package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * An aspect constrained by a table node, with the rule (X) it comes from.
 */
public interface TableAspect<X> {

	public Aspect getAspect();

	/**
	 * The dimension, for a dimension aspect.
	 */
	public QName getDimension();

	public X getType();
}
