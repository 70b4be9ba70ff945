/*
 * A constraint set that also stores closed child sets under string tags, which can be read all
 * together or one tag at a time, along with its ordered labels.
 */
package com.valrotra.verify.tprocessor;

import java.util.Collection;
import java.util.List;

public interface ClosedDefinitionConstraintSet extends ConstraintSet {

	public void setTaggedConstraintSet(final String tag, final ClosedDefinitionConstraintSet taggedConstraintSet);

	public Collection<ClosedDefinitionConstraintSet> getTaggedConstraintSet();

	public ConstraintSet getTaggedConstraintSet(final String tag);

	public List<Labeled.LabelOrder> getLabels();

}
