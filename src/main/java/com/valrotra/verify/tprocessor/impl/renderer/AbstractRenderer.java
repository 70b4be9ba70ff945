/*
 * Base for renderers that write a table to a file path. The constructor opens a UTF-8 buffered
 * writer on the location, which creates or truncates the file, and builds a HeadersUtil helper.
 * Callers then pass in the data grid, the x, y and z rendering unit containers, the z rendering
 * unit and the table parameters through setters. These setters only store references in protected
 * fields for subclasses to read. getFootnotes reads the grid, so setDatagrid must run before it.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;
import com.valrotra.verify.tprocessor.renderer.Renderer;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Group;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public abstract class AbstractRenderer implements Renderer<Path> {

	protected Path location;

	protected TableWorkflowReader tworkflowReader;

	/**
	 * Opened by the constructor on location; after construction it is non-null.
	 */
	protected BufferedWriter bWriter;

	/**
	 * Replaced in the constructor, so it is non-null once construction succeeds despite this
	 * initializer.
	 */
	protected HeadersUtil hg = null;

	protected RenderingUnitContainer x;

	protected RenderingUnitContainer y;

	protected RenderingUnitContainer z;

	protected RenderingUnit zRU;

	protected Datagrid grid;
	
	protected TableParameters tableParameters;

	protected Group xhs = null; 

	protected Group yhs = null;

	protected Group zhs = null;

	protected boolean footnoteAvailable;

	public AbstractRenderer(Path location, TableWorkflowReader twfReader) {
		this.location = location;
		tworkflowReader = twfReader;
		try {
			// The stream creates or truncates the file here. If opening fails, the exception is
			// printed and rethrown unchecked with the cause attached.
			bWriter = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(location.toFile()), StandardCharsets.UTF_8));
		} catch (IOException e) {
		
			e.printStackTrace();
			throw new UncheckedIOException("Cannot open output file " + location, e);
		}
		// Reached only when the file opened, because a failed open throws before this line.
		hg = new HeadersUtil();
	}
	


	/**
	 * Builds a rows by cols nested JSON array from the grid: one array per row and one per cell,
	 * each cell holding its footnotes as strings. A cell with a null or empty footnote array still
	 * gets an empty array, so the shape always matches the grid. For example, a 1x3 grid with one
	 * footnote at (0,1) gives [[[],["text"],[]]]. If grid was never set, the first line throws
	 * NullPointerException.
	 */
	protected JsonArray getFootnotes() {

		int rows = grid.getRows();
		int cols = grid.getCols();

		JsonArray footnotes = new JsonArray();

		for (int r = 0; r < rows; r++) {
			JsonArray footRow = new JsonArray();
			for (int c = 0; c < cols; c++) {
				char[][] data = grid.getFootnote(r, c);
				JsonArray footCell = new JsonArray();
				if((data != null ) && (data.length >0)) {
					for (char[] f : data) {
						JsonPrimitive value = new JsonPrimitive(new String(f));
						footCell.add(value);
					}
				}
				footRow.add(footCell);
			}
			footnotes.add(footRow);
		}
			
		return footnotes;
	}
	

	@Override
	public void setDatagrid(Datagrid grid) {
		this.grid = grid;
	}

	@Override
	public void setRenderingUnitContainerX(RenderingUnitContainer x) {
		this.x = x;
		
	}

	@Override
	public void setRenderingUnitContainerY(RenderingUnitContainer y) {
		this.y = y;
		
	}

	@Override
	public void setRenderingUnitContainerZ(RenderingUnitContainer z) {
		this.z = z;
		
	}

	/**
	 * Returns the same path that bWriter was opened on.
	 */
	@Override
	public Path output() {
		return location;
	}



	@Override
	public void setRenderingUnitZ(RenderingUnit z) {
		this.zRU = z;		
	}



	@Override
	public void setTableParameters(TableParameters tableParameters) {
		this.tableParameters = tableParameters;
	}

}
