/*
 * Holds the ordered header cells of one header; setHeaderCell appends a copied batch and append
 * adds a single cell, both creating the list lazily, so getHeaderCell is null until either is
 * called.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.Header;
import com.valrotra.verify.tprocessor.renderer.layoutModel.HeaderCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Header implementation.
 *
 */
public class HeaderImpl implements Header {
	private List<HeaderCell>headerCell = null;
	
	@Override
	public List<HeaderCell> getHeaderCell() {
		return this.headerCell;
	}
	@Override
	public void setHeaderCell(List<HeaderCell> headerCell) {
		if (this.headerCell == null) {
			this.headerCell = new ArrayList<HeaderCell>(headerCell);
		} else {
			this.headerCell.addAll(headerCell);
		}
	}
	@Override
	public void append(HeaderCell headerCell) {
		if (this.headerCell == null) {
			this.headerCell = new ArrayList<HeaderCell>();
		}
		this.headerCell.add(headerCell);
	}

}
