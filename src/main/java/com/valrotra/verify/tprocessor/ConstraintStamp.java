/*
 * Identifies a constraint by its aspect together with a dimension qualified name.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;

public interface ConstraintStamp {

	public Aspect getAspect();

	public QName getDimension();

}
