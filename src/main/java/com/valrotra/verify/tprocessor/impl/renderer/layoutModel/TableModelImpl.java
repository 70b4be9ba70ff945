/*
 * Top of the layout model: a list of extra attributes and a list of table sets, each built up by
 * repeated setter calls. The list overloads copy their argument into a new list on first use and
 * append on later calls; the single-item overloads add one element, creating a one-slot list when
 * needed.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.tprocessor.renderer.layoutModel.TableModel;
import com.valrotra.verify.tprocessor.renderer.layoutModel.TableSet;

import java.util.ArrayList;
import java.util.List;

/**
 * TableModel implementation.
 *
 */
public class TableModelImpl implements TableModel {
	private List<OtherAttribute>attributes = null;
	/**
	 * Null until a setTableSet call, so callers of getTableSet must handle null.
	 */
	private List<TableSet>tableSet = null;
	
	@Override
	public List<OtherAttribute> getAttributes() {
		return attributes;
	}

	@Override
	public void setAttributes(List<OtherAttribute> attributes) {
		if (this.attributes == null) {
			this.attributes = new ArrayList<OtherAttribute>(attributes);
		} else {
			this.attributes.addAll(attributes);
		}
	}

	@Override
	public void setAttributes(OtherAttribute attr) {
		if (this.attributes == null) {
			this.attributes = new ArrayList<OtherAttribute>(1);
		}
		this.attributes.add(attr);

	}

	@Override
	public List<TableSet> getTableSet() {
		return tableSet;
	}

	@Override
	public void setTableSet(List<TableSet> tableSet) {
		if (this.tableSet == null) {
			this.tableSet = new ArrayList<TableSet>(tableSet);
		} else {
			this.tableSet.addAll(tableSet);
		}

	}

	@Override
	public void setTableSet(TableSet tableSet) {
		if (this.tableSet == null) {
			this.tableSet = new ArrayList<TableSet>(1);
		}
		this.tableSet.add(tableSet);
	}

}
