/*
 * Plain holder for one cells level of the layout: an axis name, nested Cells for further axes, and
 * leaf Cell entries; each setter replaces the stored list by reference, and every field starts
 * null.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.verify.tprocessor.renderer.layoutModel.Cell;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Cells;

import java.util.List;

/**
 * Cells implementation.
 *
 */
public class CellsImpl implements Cells {
	private String axis = null;
	private List<Cells>cells = null;
	private List<Cell>cell = null;
	@Override
	public String getAxis() {
		return this.axis;
	}

	@Override
	public void setAxis(String axis) {
		this.axis = axis;
	}

	@Override
	public List<Cells> getAxisCells() {
		return this.cells;
	}

	@Override
	public void setAxisCells(List<Cells> cells) {
		this.cells = cells;

	}

	@Override
	public List<Cell> getCell() {
		return this.cell;
	}

	@Override
	public void setCell(List<Cell> cell) {
		this.cell = cell;

	}

}
