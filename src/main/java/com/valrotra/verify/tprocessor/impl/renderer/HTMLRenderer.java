/*
 * Declares a renderer type whose output is a Path and carries two nested helpers for HTML header
 * layouts. HTMLRow keeps an ordered list of HTMLCell. HTMLCell wraps an optional HeaderCell and
 * adds its own label, rowspan, colspan, constraints and tag selector. Given a HeaderCell, the cell
 * copies its span and constraints and forwards the rollup, order, abstract and node type queries
 * to it. Given null, it falls back to neutral defaults.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.verify.tprocessor.NODE_TYPE;
import com.valrotra.verify.tprocessor.renderer.Renderer;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.HeaderCell;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public interface HTMLRenderer extends Renderer<Path> {
	
	static class HTMLRow {
		
		private List<HTMLCell> cells = new ArrayList<HTMLCell>();
		
		public void addCell(HTMLCell cell) {
			cells.add(cell);
		}
		
		/**
		 * Indices past the end do not throw: any such ii yields a new cell built from
		 * HeaderCell.ROLL_UP, which is not stored in the row, so shorter rows read as if padded
		 * with roll-up cells. A negative ii still reaches cells.get and throws.
		 */
		public HTMLCell getCell(int ii) {
			if(ii <= (cells.size()-1) ) {
				return cells.get(ii);
			} else {
				return new HTMLCell(HeaderCell.ROLL_UP);
			}
		}

		public int getsize() {
			return cells.size();
		}

		public HTMLCell getLastCell() {
			if(cells.size()>0) {
				return cells.get(cells.size()-1);
			} else {
				return null;
			}
			
		}

		/**
		 * Removes and then inserts at the same index, so the size is unchanged. i must be an
		 * existing index or remove throws IndexOutOfBoundsException.
		 */
		public void replaceWith(int i, HTMLCell cell) {
			cells.remove(i);
			cells.add(i, cell);
		}
		
		
	}
	
	static class HTMLCell {

		private String label = "";
		int colspan= 1;
		int rowspan = 1;
		private String tagSelector = null;
		/**
		 * Starts as the shared immutable empty list. addConstraints replaces it only while it is
		 * still empty, so the first non-empty collection kept here wins.
		 */
		private Collection<Constraint> constraints = Collections.EMPTY_LIST;
		private HeaderCell headerCell;

		/**
		 * With a null headerCell the cell keeps colspan 1 and no constraints. rowspan is never
		 * taken from the HeaderCell and stays 1 until addRowspan.
		 */
		HTMLCell(HeaderCell headerCell) {
			if(headerCell !=null) {
				this.headerCell = headerCell;
				this.colspan = headerCell.getSpan();
				this.constraints = headerCell.getConstraint();
			}
		}

		public void addLabel(String label) {
			this.label =  label;
		}

		public void addRowspan(int rowspan) {
			this.rowspan = rowspan;
		}

		public void addColspan(int colspan) {
			this.colspan = colspan;
		}

		public boolean isRollUp() {
			return headerCell == null ? false : headerCell.getRollup();
		}

		public String getLabel() {
			return label;
		}

		public int getRowspan() {
			return rowspan;
		}

		public int getColspan() {
			return colspan;
		}

		public void addConstraints(Collection<Constraint> constraints) {
			if(this.constraints.isEmpty()) {
				this.constraints = constraints;
			}
		}

		public Collection<Constraint> getConstraints() {
			return this.constraints;
		}

		public ParentChildOrderEnum getParentChildOrderEnum() {
			return headerCell == null ? null : headerCell.getParentChildOrder();
		}

		public String getTagSelector() {
			// A selector set explicitly takes priority over the HeaderCell's. With neither, the
			// empty string is returned rather than null.
			return tagSelector != null ? tagSelector :  headerCell == null ? "" : headerCell.getTagSelector();
		}
		
		public void setTagSelector(String tagSelector) {
			this.tagSelector = tagSelector;
		}

		public boolean isAbstract() {
			return headerCell == null ? false : headerCell.isAbstract();
		}

		public NODE_TYPE getNodeType() {
			return headerCell == null ? null : headerCell.getNodeType();
		}
	}
	
}
