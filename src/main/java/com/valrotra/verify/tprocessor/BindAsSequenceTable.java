/*
 * Adds two inputs to TProcessor: a flat list of constraint identifiers and a list of such lists.
 * The nested Permutation sorts one list by constraint aspect when it is constructed, and it
 * ignores identifiers whose aspect is not matched.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface BindAsSequenceTable extends TProcessor {

	public void input(final List<ConstraintIdentifier> l);

	public void input2(final List<List<ConstraintIdentifier>> l);

	/**
	 * Splits constraint identifiers into concept, unit and context
	 * (period, entity identifier, dimension) parts.
	 */
	public static final class Permutation {
		/**
		 * Stores the caller's list reference. init reads it only once, from the constructor, so
		 * later changes to that list do not re-sort the parts.
		 */
		private final List<ConstraintIdentifier> cis;

		private ConstraintIdentifier<QName> conceptCI = null;
		private ConstraintIdentifier<String> unitCI = null;
		/**
		 * Starts as the shared immutable empty list, and setContextCIs replaces it with a fresh
		 * ArrayList on the first add. A Permutation with no period, entity or dimension parts
		 * therefore returns that shared list, and callers must not add to it.
		 */
		private List<ConstraintIdentifier<String>> contextCIs = Collections.EMPTY_LIST;

		public Permutation(final List<ConstraintIdentifier> cis) {
			this.cis = cis;
			this.init();

		}

		private void init() {
			for (final ConstraintIdentifier<?> ci : this.cis) {

				if (Aspect.CONCEPT == ci.getConstraint().getAspect()) {
					// Overwrites any earlier concept identifier, so with two concept entries only
					// the second survives; unit identifiers behave the same way, and both casts
					// are unchecked.
					this.setConceptCI((ConstraintIdentifier<QName>) ci);
					continue;
				}

				if (Aspect.UNIT == ci.getConstraint().getAspect()) {
					this.setUnitCI((ConstraintIdentifier<String>) ci);
					continue;
				}

				if (Aspect.PERIOD == ci.getConstraint().getAspect()) {
					this.setContextCIs((ConstraintIdentifier<String>) ci);
					continue;
				}

				if (Aspect.ENTITY_IDENTIFIER == ci.getConstraint().getAspect()) {
					this.setContextCIs((ConstraintIdentifier<String>) ci);
					continue;
				}

				if (Aspect.DIMENSION == ci.getConstraint().getAspect()) {
					this.setContextCIs((ConstraintIdentifier<String>) ci);
					continue;
				}
			}
		}

		public void setConceptCI(final ConstraintIdentifier<QName> conceptCI) {
			this.conceptCI = conceptCI;
		}

		public void setUnitCI(final ConstraintIdentifier<String> unitCI) {
			this.unitCI = unitCI;
		}

		/**
		 * Appends rather than replaces: each call adds one identifier, in call order.
		 */
		public void setContextCIs(final ConstraintIdentifier<String> contextCIs) {
			if (this.contextCIs == Collections.EMPTY_LIST) {
				this.contextCIs = new ArrayList<>();
			}
			this.contextCIs.add(contextCIs);
		}

		public ConstraintIdentifier<QName> getConceptConstraintIdentifier() {
			return this.conceptCI;
		}

		public List<ConstraintIdentifier<String>> getContextConstraintIdentifiers() {
			return this.contextCIs;
		}

		public ConstraintIdentifier<String> getUnitConstraintIdentifier() {
			return this.unitCI;
		}
	}
}
