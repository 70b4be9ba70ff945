/*
 * A header cell tied to a ConstraintSet whose labels and constraints cannot be set: the label and
 * constraint setters throw UnsupportedOperationException and the getters return empty lists, while
 * span, rollup and the other inherited fields behave as in HeaderCellImpl.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * ConstraintSetHeaderCell implementation.
 *
 */
public class ConstraintSetHeaderCell extends HeaderCellImpl {
	private final ConstraintSet cs;
	public ConstraintSetHeaderCell(final ConstraintSet cs) {
		this.cs = cs;
	}
	@Override
	public void setLabel(List<LayoutLabel> label) {
		throw new UnsupportedOperationException("");
	}
	@Override
	public void setLabel(LayoutLabel label) {
		throw new UnsupportedOperationException("");
	}

	@Override
	public void setConstraint(Collection<Constraint> constraints) {
		throw new UnsupportedOperationException("");
	}
	@Override
	public Collection<Constraint> getConstraint() {
		// Collections.emptyList is immutable, so a caller adding to the result also gets
		// UnsupportedOperationException.
		return Collections.emptyList();
	}
	@Override
	public List<LayoutLabel> getLabel() {
		return Collections.emptyList();
	}
}
