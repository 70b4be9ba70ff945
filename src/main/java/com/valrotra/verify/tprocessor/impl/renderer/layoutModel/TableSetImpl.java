/*
 * Holds a table set's labels and tables, each grown by setter calls that append rather than
 * replace; list arguments are copied on first use.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Table;
import com.valrotra.verify.tprocessor.renderer.layoutModel.TableSet;

import java.util.ArrayList;
import java.util.List;

/**
 * TableSet implementation.
 *
 */
public class TableSetImpl implements TableSet {
	private List<LayoutLabel>label = null;
	private List<Table>table = null;
	@Override
	public List<LayoutLabel> getLabel() {
		return this.label;
	}

	@Override
	public void setLabel(List<LayoutLabel> label) {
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
		// A null label is added as an element, since this overload does not check its argument and
		// ArrayList accepts null.
		this.label.add(label);
	}

	@Override
	public List<Table> getTable() {
		return this.table;
	}

	@Override
	public void setTable(List<Table> table) {
		if (this.table == null) {
			this.table = new ArrayList<Table>(table);
		} else {
			this.table.addAll(table);
		}
	}

	@Override
	public void setTable(Table table) {
		if (this.table == null) {
			this.table = new ArrayList<Table>(1);
		}
		// Calling setTable with t1 and then t2 makes getTable return [t1, t2], in call order.
		this.table.add(table);
	}
}
