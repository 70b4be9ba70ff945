/*
 * Collects constraints given either as a dimension with a member local name or as an aspect with a
 * label, and returns them all as one collection.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

import java.util.Collection;

public interface ConstraintContainer {

	public void put(final QName dimension, final String memberLocalName);

	public void put(final Aspect aspect, final String label);

	public Collection<Constraint> getConstraints();

}
