/*
 * Mutable state of one header cell in the layout model, read and written through the HeaderCell
 * interface; labels accumulate across setLabel calls while constraints, tag selector, parent-child
 * order, abstract flag and node type are replace-on-set fields. ConstraintSetHeaderCell extends it
 * and overrides the label and constraint accessors.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.verify.tprocessor.NODE_TYPE;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.HeaderCell;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * HeaderCell implementation.
 *
 */
public class HeaderCellImpl implements HeaderCell {
	/**
	 * Defaults to 1; setSpan stores any int, including zero or negative values, without checking.
	 */
	private int span = 1;
	private boolean rollup = false;
	/**
	 * Null until the first setLabel call, so getLabel can return null.
	 */
	private List<LayoutLabel> label = null;
	private Collection<Constraint> constraints = null;
	private String tagSelector = null;
	private ParentChildOrderEnum parentChildOreder = null;
	private boolean isAbstract = false;
	private NODE_TYPE nodeType = null;
	
	@Override
	public int getSpan() {
		return span;
	}

	@Override
	public void setSpan(int span) {
		this.span = span;
	}

	@Override
	public boolean getRollup() {
		return rollup;
	}

	@Override
	public void setRollup(boolean rollup) {
		this.rollup = rollup;
	}


	@Override
	public List<LayoutLabel> getLabel() {
		return label;
	}

	@Override
	public void setLabel(List<LayoutLabel> label) {
		// The first list is copied and later lists appended, so calls with [a] then [b] leave [a,
		// b]; a null argument throws NullPointerException from the ArrayList constructor or
		// addAll.
		if (this.label == null) {
			this.label = new ArrayList<LayoutLabel>(label);
		} else {
			this.label.addAll(label);
		}
	}

	@Override
	public void setLabel(LayoutLabel label) {
		if (this.label == null) {
			this.label = new ArrayList<LayoutLabel>(1);
		}
		this.label.add(label);
	}

	@Override
	public Collection<Constraint> getConstraint() {
		return constraints;
	}

	@Override
	public void setConstraint(Collection<Constraint> constraints) {
		// Stored by reference, unlike labels, so later edits to the caller's collection are
		// visible through getConstraint.
		this.constraints = constraints;
	}

	@Override
	public String getTagSelector() {
		return this.tagSelector;
	}

	@Override
	public void setTagSelector(String tagSelector) {
		this.tagSelector = tagSelector;
	}

	@Override
	public ParentChildOrderEnum getParentChildOrder() {
		return parentChildOreder;
	}

	@Override
	public void setParentChildOrder(ParentChildOrderEnum pco) {
		this.parentChildOreder = pco;
	}
	@Override
	public boolean isAbstract() {
		return isAbstract;
	}
	@Override
	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}
	@Override
	public NODE_TYPE getNodeType() {
		return nodeType;
	}
	@Override
	public void setNodeType(NODE_TYPE nodeType) {
		this.nodeType = nodeType;
	}
}
