/*
 * Holds constraint sets as a tree built by relating pairs of sets, and offers lookup of roots,
 * parents and children. The sets can also be read as a linear collection or iterated as lists. It
 * can project another container onto this one and exposes its rendering unit container.
 */
package com.valrotra.verify.tprocessor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface ConstraintSetContainer {

	public void relate(final ConstraintSet a, final ConstraintSet b);

	public Collection<ConstraintSet> getRoots();

	public void projection(final ConstraintSetContainer csc);

	public Collection<ConstraintSet> linearize();

	public Iterator<List<ConstraintSet>> iterator();

	public List<ConstraintSet> getChildren(final ConstraintSet cs);

  public RenderingUnitContainer getRenderingUnitContainer();

	public ConstraintSet getParent(final ConstraintSet cs);

	public boolean isOpenEnded();

	public boolean isEmpty();

	public ConstraintSet getNonMergedParent(final ConstraintSet parent);

}
