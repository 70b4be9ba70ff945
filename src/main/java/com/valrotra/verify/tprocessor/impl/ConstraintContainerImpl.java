/*
 * Turns dimension-member pairs and aspect-label pairs into constraint objects and keeps them in
 * one map, which callers read back as a collection. The nested constraint type only stores what
 * its setters are given.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.ConstraintContainer;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one constraint per non-dimensional aspect and one per dimension; a later put for the same
 * aspect or dimension replaces the earlier constraint. Constraints come back in the order their
 * keys were first put.
 */
public class ConstraintContainerImpl implements ConstraintContainer {

	/**
	 * Keys are either a dimension QName or an Aspect in the same map. LinkedHashMap keeps a key's
	 * first position even when its value is replaced.
	 */
	private final Map<Object, Constraint> constraints = new LinkedHashMap<Object, Constraint>();

	@Override
	public void put(final QName dimension, final String memberLocalName) {
		SimpleConstraint c = new SimpleConstraint();
		c.setAspect(Aspect.DIMENSION);
		c.setDimension(dimension);
		c.setValue(memberLocalName);
		// Keyed by the dimension itself, not by Aspect.DIMENSION, so several dimensions can
		// coexist. A second member for the same dimension replaces the first.
		constraints.put(dimension, c);
	}

	@Override
	public void put(final Aspect aspect, final String label) {
		SimpleConstraint c = new SimpleConstraint();
		c.setAspect(aspect);
		c.setValue(label);
		// The dimension stays null here, and an Aspect.DIMENSION put is stored under the aspect
		// key, apart from the per-dimension entries.
		constraints.put(aspect, c);
	}

	@Override
	public Collection<Constraint> getConstraints() {
		// The map's live values view, so later puts show through it.
		return constraints.values();
	}

	/**
	 * A constraint that only holds what it is given.
	 */
	private static final class SimpleConstraint implements Constraint {
		/**
		 * Neither put sets a tag, so it stays null unless setTag is called.
		 */
		private String tag = null;
		private Aspect aspect = null;
		private QName dimension = null;
		private Object value = null;
		private boolean dimensionDefault = false;
		private boolean typedDimension = false;

		@Override
		public Aspect getAspect() {
			return aspect;
		}

		@Override
		public QName getDimension() {
			return dimension;
		}

		@Override
		public String getTag() {
			return tag;
		}

		@Override
		public void setTag(String tag) {
			this.tag = tag;
		}

		@Override
		public void setAspect(Aspect aspect) {
			this.aspect = aspect;
		}

		@Override
		public void setDimension(QName dimension) {
			this.dimension = dimension;
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public void setValue(Object value) {
			this.value = value;
		}

		@Override
		public boolean isDimensionDefault() {
			return dimensionDefault;
		}

		@Override
		public void setDimensionDefault() {
			// One-way: nothing here clears the default flag once it is set.
			this.dimensionDefault = true;
		}

		@Override
		public boolean isTypedDimensional() {
			return typedDimension;
		}

		@Override
		public void setTypedDimension(boolean flag) {
			this.typedDimension = flag;
		}

		@Override
		public boolean isIncludeUnreportedValue() {
			// Fixed at false, so these constraints never ask for unreported values.
			return false;
		}
	}
}
