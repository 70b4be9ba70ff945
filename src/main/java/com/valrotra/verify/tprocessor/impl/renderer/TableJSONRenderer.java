/*
 * Streams every rendered table into one JSON array, writing it piece by piece to the writer rather
 * than building it in memory. startRendering opens the array. Each render call appends one table
 * as a two-element array: an aspects object and a fact grid. endRendering closes the array and the
 * writer. firstTable is the only state carried between render calls, placing a comma before every
 * table except the first. With no render calls, the output is [].
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.renderer.Renderer;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class to render table in JSON format. Each table's aspects and all data cell values in grid representation will be rendered.
 */
public class TableJSONRenderer extends AbstractRenderer {

	private boolean firstTable = true;

	public TableJSONRenderer(Path location, TableWorkflowReader twfReader) {
		super(location, twfReader);
	}
	
	/**
	 * @param tableParameters : object containing parameter details of the table to be rendered
	 */
	@Override
	public void setTableParameters(Renderer.TableParameters tableParameters) {
		this.tableParameters = tableParameters;
	}
	
	/**
	 * Render JSON
	 */
	@Override 
	public void render(boolean renderingStart, boolean hasNextZ) throws Exception {
		
		if(!firstTable) {
			bWriter.write(",");
		} else {
			firstTable = false;
		}
		bWriter.write("[");
		writeAspects();
		bWriter.write(",");
		bWriter.write("[");
		writeFacts();
		bWriter.write("]");
		bWriter.write("]");
	}
	
	/**
	 * Start Rendering JSON
	 */
	@Override
	public void startRendering() throws Exception {
		bWriter.write("[");
	}
	
	/**
	 * End of Rendering JSON
	 */
	@Override
	public void endRendering() throws Exception {
		bWriter.write("]");
		bWriter.flush();
		bWriter.close();
	}
	
	/**
	 * This method is used to write the table aspects in JSON format.
	 * @throws IOException
	 */
	private void writeAspects() throws IOException {
		
		// A null axis contributes no entries, so its object is written as {}.
		Collection<RenderingUnit> xRUs = x == null ? Collections.EMPTY_LIST : x.flatten(false);
		Collection<RenderingUnit> yRUs = y == null ? Collections.EMPTY_LIST : y.flatten(false);
		List<Constraint> constraints;
		 
		bWriter.write("{\"X\":{");
		bWriter.flush();		
		// i starts at -1 and is incremented before use, so keys run col_0, col_1, and so on, in
		// flatten order.
		int i=-1;
		for(Iterator<RenderingUnit> xRuIter = xRUs.iterator(); xRuIter.hasNext();) {
			RenderingUnit ru = xRuIter.next();
			i++;
			JsonObject tempJsonX = new JsonObject();
			constraints = hg.getConstraints(ru);	
			hg.addConstraintToJSON(constraints, ru.getTagSelector(), tempJsonX);
			// Each key maps to the object hg fills from that unit's constraints and tag selector.
			// The comma is written only when another unit follows, which avoids a trailing comma.
			bWriter.write("\"col_"+i+"\":"+tempJsonX.toString());
			if(xRuIter.hasNext()) {
				bWriter.write(",");
			}
		}
		
		bWriter.write("},");
		bWriter.flush();
		
		bWriter.write("\"Y\":{");		
		i=-1;
		for(Iterator<RenderingUnit> yRuIter = yRUs.iterator(); yRuIter.hasNext();) {
			RenderingUnit ru = yRuIter.next();
			i++;
			JsonObject tempJsonY = new JsonObject();
			constraints = hg.getConstraints(ru); 	
			hg.addConstraintToJSON(constraints, ru.getTagSelector(), tempJsonY);
			bWriter.write("\"row_"+i+"\":"+tempJsonY.toString());
			if(yRuIter.hasNext()) {
				bWriter.write(",");
			}
		}
		bWriter.write("},");
		bWriter.flush();
		bWriter.write("\"Z\":{");
		i=-1;
			// Z holds at most one unit, so its object is either z_0 alone or empty.
			if(zRU !=null) {
				RenderingUnit ru = zRU;
				i++;
				JsonObject tempJsonZ = new JsonObject();
				constraints = hg.getConstraints(ru); 
				hg.addConstraintToJSON(constraints, ru.getTagSelector(), tempJsonZ);
				bWriter.write("\"z_"+i+"\":"+tempJsonZ.toString());
			}			
		bWriter.write("}");
		bWriter.write("}");
		bWriter.flush();
	}
	
	/**
	 * This method is used to write the table facts in JSON format.
	 * @throws IOException
	 */
	private void writeFacts() throws IOException {
		// Each row becomes an array of cells, and each cell becomes a pair [facts, footnotes]. For
		// example, a 1x2 grid with one fact per cell and no footnotes writes
		// [[["a"],[]],[["b"],[]]].
		int rows = this.grid.getRows();
		int cols = this.grid.getCols();
		
		char[][] data;
		String fact;
		for(int r=0; r < rows; r++) {
			JsonArray rowArr = new JsonArray();
			for(int c=0; c < cols; c++) {
				
				JsonArray columnArr = new JsonArray();
				
				data = this.grid.get(r, c);
				JsonArray factCell = new JsonArray();
				// Null or empty cells still get an empty fact array, so every cell keeps its
				// two-element shape.
				if(data != null && data.length > 0) {
					for (char[] d : data) {
						fact = hg.getFactValue(d);
						JsonPrimitive value = new JsonPrimitive(fact);
						factCell.add(value);
					}
				}
				columnArr.add(factCell);
				
				//Footnotes
				char[][] footnote = this.grid.getFootnote(r, c);
				JsonArray footCell = new JsonArray();
				if(footnote != null && footnote.length > 0) {
					for (char[] f : footnote) {
						JsonPrimitive value = new JsonPrimitive(new String(f));
						footCell.add(value);
					}
				}
				columnArr.add(footCell);
				rowArr.add(columnArr);
			}	
			// Rows are written and flushed one at a time, with commas only between rows.
			bWriter.write(rowArr.toString());
			rowArr=null;
			if(r < rows-1) {
				bWriter.write(",");
			}
			bWriter.flush();
		}
		bWriter.flush();
		// Clearing grid releases it after writing. A new grid must be set before the next render
		// call, or getRows fails.
		this.grid = null;
	}
}
