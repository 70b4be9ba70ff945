/*
 * Holds the rendering-unit tree for one axis and turns it into an ordered flat list for output.
 * relateRenderingUnits attaches units: each constraint set's units go under those of its
 * non-merged parent set, or become roots. flatten sorts siblings by order and walks the tree
 * depth-first, placing each unit before or after its children as it asks. normalize prunes units
 * that have empty result sets or are listed as garbage; the public form works on a cloned tree and
 * leaves this container unchanged.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.ConstraintSetProperties;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Set;

public class RenderingUnitContainerImpl
		implements
			RenderingUnitContainer,
			Comparator<ConstraintSetProperties> {

	/**
	 * Roots of the tree, changed in place by relateRenderingUnits, addRenderingUnit, the sorting
	 * in flatten and the pruning in normalize.
	 */
	private List<RenderingUnit> rootRenderingUnits = new ArrayList<>(1);
	private final Axis axis;
	private final ConstraintSetContainer csc;

	public RenderingUnitContainerImpl(
			ConstraintSetContainer constraintSetContainer,
			Axis axis) {
		this.axis = axis;
		csc = constraintSetContainer;
	}

	private RenderingUnitContainerImpl(RenderingUnitContainerImpl ruc,
			List<RenderingUnit> rootRenderingUnits) {
		this(ruc.csc, ruc.axis);
		this.rootRenderingUnits = rootRenderingUnits;
	}

	@Override
	public Axis getAxis() {
		return axis;
	}

	@Override
	public boolean isEmpty() {
		// Emptiness is judged by the constraint-set container's roots, not by the rendering units
		// held here.
		return csc.getRoots().isEmpty();
	}

	@Override
	public List<RenderingUnit> getRenderingUnits() {
		return rootRenderingUnits;
	}

	@Override
	public void relateRenderingUnits(ConstraintSet cs) {

		ConstraintSet parentCS = csc.getNonMergedParent(cs);
		List<RenderingUnit> _rus = cs.getRenderingUnits();

		if (parentCS == null) {
			rootRenderingUnits.addAll(_rus);
		} else {
			// To partition the children on upper axis (& level)
			List<RenderingUnit> parentRUs = parentCS.getRenderingUnits();
			// Child units are split evenly across the parent's units in order: with 6 child units
			// and 3 parent units, partition is 2, so parent 0 gets children 0 and 1, parent 1 gets
			// 2 and 3, and parent 2 gets 4 and 5.
			int partition = _rus.size() / parentRUs.size();
			for (int i = 0, j = 0; i < parentRUs.size(); i++) {
				for (int k = 0; k < partition; k++) {
					parentRUs.get(i).addRenderingUnit(_rus.get(j));
					j++;
				}

			}

		}

	}

	@Override
	public void addRenderingUnit(RenderingUnit ru) {
		rootRenderingUnits.add(ru);

	}

	@Override
	public List<RenderingUnit> flatten(boolean doNormalize) {
		// An empty garbage set means only normalizable units whose result set is non-null and
		// empty are pruned.
		if (doNormalize)
			normalize(Collections.EMPTY_SET, rootRenderingUnits);
		final List<RenderingUnit> flatten = new ArrayList<>(5);
		// Sort rules
		Collections.sort(rootRenderingUnits, this);
		for (RenderingUnit root : rootRenderingUnits) {
			traverse(root, flatten);
		}
		return flatten;
	}

	private void traverse(final RenderingUnit source,
			final List<RenderingUnit> flatten) {

		// Abstract or merged units stay out of the list, but their children are still visited.
		if (source.getParentChildOrder() == ParentChildOrderEnum.PARENT_FIRST) {
			if (!source.isAbstract() && !source.isMerged())
				flatten.add(source);
		}

		// Children are sorted in place before descent; Collections.sort is stable, so units with
		// equal order keep their insertion sequence.
		List<RenderingUnit> children = source.getRenderingUnits();
		// Sort rules
		Collections.sort(children, this);
		for (RenderingUnit child : children) {
			traverse(child, flatten);
		}

		if (source.getParentChildOrder() == ParentChildOrderEnum.CHILDREN_FIRST) {
			if (!source.isAbstract() && !source.isMerged())
				flatten.add(source);
		}
	}

	private void printConstraintsOfRenderingUnit(RenderingUnit ru) {
		System.err.println("+++++++++++++");
		ru.getConstraints().stream()
				.forEach(e -> System.err.println(e.getValue()));
		System.err.println("+++++++++++++");

	}

	/**
	 * Normalizes the Rendering Unit Tree
	 */
	private void normalize(final Set<RenderingUnit> garbageRU,
			List<RenderingUnit> rootRUs) {

		// For upward traversal, it is easy to remove as it has reference to all its ancestors.
		Deque<RenderingUnit> stack = new ArrayDeque<>();

		// Iterates a copy because pruning removes entries from rootRUs.
		List<RenderingUnit> roots = new ArrayList<>(rootRUs);
		for (RenderingUnit root : roots) {
			traverseAndRemove(root, stack, garbageRU, rootRUs);
		}

	}

	private void traverseAndRemove(final RenderingUnit source,
			Deque<RenderingUnit> stack,
			final Collection<RenderingUnit> garbageRU,
			final List<RenderingUnit> rootRUs) {

		// Post-order pruning: the stack top is the current unit's parent, or nothing at a root,
		// which decides which list a pruned unit is removed from.
		if (source.getRenderingUnits().size() == 0) {
			// Leaf node
			if (removeRenderingUnit(source, garbageRU)) {
				RenderingUnit parent = stack.peekFirst();
				if (parent != null)
					parent.getRenderingUnits().remove(source);
				else
					rootRUs.remove(source);
			}
		} else {
			// Intermediate node
			List<RenderingUnit> children = new ArrayList<>(
					source.getRenderingUnits());
			stack.push(source);
			for (RenderingUnit child : children)
				traverseAndRemove(child, stack, garbageRU, rootRUs);
			stack.pop();

			// An intermediate unit becomes removable only after all its children were pruned, so
			// empty branches collapse upward.
			if (source.getRenderingUnits().size() == 0
					&& removeRenderingUnit(source, garbageRU)) {
				RenderingUnit parent = stack.peekFirst();
				if (parent != null)
					parent.getRenderingUnits().remove(source);
				else
					rootRUs.remove(source);
			}

		}
	}

	private boolean removeRenderingUnit(RenderingUnit source,
			Collection<RenderingUnit> garbageRU) {
		// A unit is pruned only if it is normalizable and either has a non-null empty result set
		// or appears in garbageRU.
		return (source.normalizable()
				&& ((source.getResultSet() != null
						&& source.getResultSet().isEmpty())
						|| garbageRU.contains(source)));

	}

	@Override
	public List<RenderingUnit> getNormalizedRootsRenderingUnits() {
		// Returns the held roots when any exist; otherwise builds a fresh tree, not stored, by
		// cloning the first rendering unit of each root constraint set and of each child set below
		// it.
		if (!rootRenderingUnits.isEmpty()) {
			return rootRenderingUnits;
		}

		List<RenderingUnit> rootsRUList = new ArrayList<>();
		for (ConstraintSet cs : csc.getRoots()) {
			RenderingUnit clonedRootRu = cs.getRenderingUnits().get(0).clone();
			rootsRUList.add(clonedRootRu);

			traverseConstraint(cs, clonedRootRu);
		}

		return rootsRUList;

	}

	private void traverseConstraint(ConstraintSet cs,
			RenderingUnit parentClonedru) {

		for (ConstraintSet child : csc.getChildren(cs)) {

			RenderingUnit childClonedRU = child.getRenderingUnits().get(0)
					.clone();
			parentClonedru.addRenderingUnit(childClonedRU);
			traverseConstraint(child, childClonedRU);
		}
	}

	@Override
	public int compare(ConstraintSetProperties o1, ConstraintSetProperties o2) {
		// Orders ascending by getOrder; equal orders compare as 0.
		if (o1.getOrder() == o2.getOrder())
			return 0;
		return o1.getOrder() > o2.getOrder() ? 1 : -1;
	}

	@Override
	public RenderingUnitContainer normalize(Set<RenderingUnit> garbageRU) {
		// Shallow copy returned after normalization.
		// No need to clone if you have nothing to normalize
		if (garbageRU.isEmpty())
			return this;

		// The tree is copied unit by unit before pruning, so the removals touch only the new
		// container's lists.
		List<RenderingUnit> clonedRoots = new ArrayList<>(
				rootRenderingUnits.size());
		for (RenderingUnit root : rootRenderingUnits) {
			RenderingUnit clonedRoot = root.clone();
			shallowClone(root, clonedRoot);
			clonedRoots.add(clonedRoot);
		}

		RenderingUnitContainerImpl newRUC = new RenderingUnitContainerImpl(this,
				clonedRoots);
		newRUC.normalize(garbageRU, clonedRoots);
		return newRUC;
	}

	private void shallowClone(RenderingUnit originalParent,
			RenderingUnit cloneParent) {

		for (RenderingUnit originalChild : originalParent
				.getRenderingUnits()) {
			RenderingUnit clonedchild = originalChild.clone();
			cloneParent.addRenderingUnit(clonedchild);
			shallowClone(originalChild, clonedchild);
		}

	}

	@Override
	public boolean isOpenEnded() {
		return csc.isOpenEnded();
	}

	@Override
	public List<ConstraintSet> getChildrenFor(ConstraintSet parent) {
		return csc.getChildren(parent);
	}

}
