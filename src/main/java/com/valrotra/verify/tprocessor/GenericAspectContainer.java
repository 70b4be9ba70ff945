/*
 * Collects formula aspects, each wrapped with an optional aspect node, and answers typed lookups
 * for the concept, period, entity identifier, unit, both open-context aspects and the dimensional
 * aspects. A container is filled from a single wrapper, a collection or another container. It can
 * be compared with a parent container to list the aspects that may be overridden. The interface
 * and its EMPTY instance are marked deprecated.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractOccAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.EntityIdentifierAspect;
import com.valrotra.jCComponents.xbrldm.formula.PeriodAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@Deprecated
public interface GenericAspectContainer {
	/**
	 * Unlike the other two populate overloads, this one returns a boolean, so an implementation
	 * can report an outcome for each wrapper; EMPTY always returns false.
	 */
	public boolean populate(final AAWrapper aa);

	public void populate(final GenericAspectContainer gac);

	public void populate(final Collection<AAWrapper> aas);

	public Collection<AAWrapper> getAspects();

	public ConceptAspect getConceptAspect();

	public PeriodAspect getPeriodAspect();

	public EntityIdentifierAspect getEntityIdentifierAspect();

	public UnitAspect getUnitAspect();

	public AbstractOccAspect getOCCSegmentAspect();

	public AbstractOccAspect getOCCScenarioAspect();

	public boolean isEmpty();

	public Set<AAWrapper> getOverRideableAspects(final GenericAspectContainer parentGAC);

	/**
	 * Pairs a formula aspect with an aspect node. The one-argument constructor leaves the node
	 * null, so callers of getAspectNode must check for null on wrappers built without a node.
	 */
	public static class AAWrapper {

		private final AbstractAspect aa;

		private final AspectNode an;

		public AAWrapper(final AbstractAspect aa) {
			this.aa = aa;
			this.an = null;
		}

		public AAWrapper(final AspectNode an, final AbstractAspect aa) {
			this.aa = aa;
			this.an = an;
		}

		public AbstractAspect getAbstractAspect() {
			return this.aa;
		}

		public AspectNode getAspectNode() {
			return this.an;
		}
	}

	public Set<Aspect> getQualifiedAspects();

	public List<AbstractDimensionAspect> getDimensionalAspects();

	/**
	 * Shared instance with no content: isEmpty is true, getAspects returns the immutable empty
	 * list, and both void populate methods ignore their input. Every other getter, including
	 * getQualifiedAspects, getDimensionalAspects and getOverRideableAspects, returns null rather
	 * than an empty collection, so callers must check isEmpty or null before iterating.
	 */
	public static GenericAspectContainer EMPTY = new GenericAspectContainer() {

		@Override
		public void populate(GenericAspectContainer gac) {
		}

		@Override
		public boolean populate(AAWrapper aa) {
			return false;
		}

		@Override
		public Collection<AAWrapper> getAspects() {
			return Collections.EMPTY_LIST;
		}

		@Override
		public void populate(Collection<AAWrapper> aas) {
		}

		@Override
		public ConceptAspect getConceptAspect() {
			return null;
		}

		@Override
		public List<AbstractDimensionAspect> getDimensionalAspects() {
			return null;
		}

		@Override
		public PeriodAspect getPeriodAspect() {
			return null;
		}

		@Override
		public EntityIdentifierAspect getEntityIdentifierAspect() {
			return null;
		}

		@Override
		public UnitAspect getUnitAspect() {
			return null;
		}

		@Override
		public AbstractOccAspect getOCCSegmentAspect() {
			return null;
		}

		@Override
		public AbstractOccAspect getOCCScenarioAspect() {
			return null;
		}

		@Override
		public boolean isEmpty() {
			return true;
		}

		@Override
		public Set<AAWrapper> getOverRideableAspects(GenericAspectContainer gac) {
			return null;
		}

		@Override
		public Set<Aspect> getQualifiedAspects() {
			return null;
		}
	};
}
