/*
 * Renders each data grid as an HTML table placed beside an empty div, all inside one XHTML page
 * that ends with the collected header data as a JSON variable and a compressed script loaded from
 * the classpath. Callers are expected to call startRendering once, then render once per table,
 * then endRendering once, because endRendering closes the writer. Each render call increments
 * tableCount, which numbers every element id of that table. prepareRenderer appends one JSON
 * object per table to the X and Y arrays. Those arrays live for the whole renderer and are emitted
 * only at the end, by addJavascript.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.Constant;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.mozilla.javascript.EvaluatorException;

public class TableHTMLWithAspectRenderer extends AbstractHTMLRenderer {
	
	/**
	 * Compressed script text, loaded once for the class. It stays null if reading the resource
	 * throws an IOException, and then addJavascript emits only the JSON variable inside the script
	 * element.
	 */
	private static String javascript = null;

	static {
		URL javascriptF;
		try {
			// The resource is looked up through the class loader, so the script file must be on
			// the classpath under html/js.
			javascriptF = TableHTMLRenderer.class.getClassLoader().getResource("html/js/javascript_table.js");
			javascript = getYUICompressedJavascript(javascriptF.openStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the compressed script, or an empty string when compression fails, because output is
	 * appended to js only after compress succeeds. Errors are printed rather than thrown, so
	 * callers never see a failure.
	 */
	private static String getYUICompressedJavascript(InputStream javascriptIn) {
		StringBuilder js = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(javascriptIn));
			JavaScriptCompressor jComp = new JavaScriptCompressor(reader, null);
			StringWriter out = new StringWriter();
			// Arguments to the YUI compressor: break lines after about 100 columns, shorten local
			// names, no verbose output, do not keep every semicolon, and leave optimizations
			// enabled.
			jComp.compress(out, 100, true, false, false, false);
			js.append(out.toString());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (EvaluatorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader wraps the caller's stream, so closing it here also closes the resource
			// stream opened in the static block.
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return js.toString();
	}
	
	public TableHTMLWithAspectRenderer(Path location, TableWorkflowReader twfReader) {
		super(location, twfReader);

		// prepareRenderer adds one entry per table to jsonArrX and jsonArrY. addJavascript
		// combines the three arrays when rendering ends.
		jsonArrX = new JsonArray();
		jsonArrY = new JsonArray();
		jsonArrZ = new JsonArray();

		createJson = true;
	}
	
	@Override 
	public void render(boolean isRenderingStart, boolean hasNextZ) throws Exception {
		// Incrementing before rendering makes the first table number 1, so its ids are table_1,
		// table_tr_0_1, table_td_0_0_1 and table_0_1.
		tableCount++;
		parameterCount++;
		// prepareRenderer sets equivalentHeaderX and yHeaders for this table before
		// renderHTMLTable runs.
		prepareRenderer();
		renderHTMLTable();
        if (hasNextZ || parameterCount > 0) {
    		bWriter.write(renderNewLine());
        } 		
		bWriter.flush();
	}
	
	/**
	 * Render table start tags to HTML 
	 * 
	 * @return Nil
	 */
	@Override
	public void renderStartTags() throws IOException {
		//render table start tag
		StringBuilder sb = new StringBuilder();
		String table_id = "table_"+tableCount;
		// Outer layout table spanning the page width. Its single row holds the data table in the
		// first cell and the aspect div in the second cell, which renderClosingTags adds.
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE).append(" id=\"").append(table_id).append("\"").append(Constant.NEW_SPACE);
		sb.append(" style=\"display:block; width:100%;\"") 
		  .append(Constant.CLOSE_TAG)
		  .append(Constant.NEW_LINE);	
		
		//row 1, col 1 : table render
		String row_id = "table_tr_0_"+tableCount;
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TR).append(" id=\"").append(row_id).append("\"").append(Constant.CLOSE_TAG)
		  .append(Constant.NEW_LINE);
		
		String td_id = "table_td_0_0_"+tableCount;
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TD).append(" id=\"").append(td_id).append("\"").append(Constant.CLOSE_TAG)
		  .append(Constant.NEW_LINE);
		
		//start actual table render
		table_id = "table_0_"+tableCount;
		// Inner data table with a border and no cell spacing. renderClosingTags must close it
		// before it closes the first cell.
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE).append(" id=\"").append(table_id).append("\"").append(Constant.NEW_SPACE)
			.append(Constant.ATTR_BORDER).append("=\"1\"").append(Constant.NEW_SPACE)
			.append(Constant.ATTR_CELLSPACING).append("=\"0\"").append(Constant.CLOSE_TAG)
			.append(Constant.NEW_LINE);
		writeAndFlush(sb);
	}
	
	/**
	 * Render table close tags to HTML 
	 * 
	 * @return Nil
	 */
	@Override
	public void renderClosingTags(String div_id) throws IOException {
		//close table tag
		StringBuilder sb = new StringBuilder();
		// Closing order mirrors renderStartTags: first the inner table and first cell, then, after
		// the aspect cell, the row and the outer table.
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TD).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		
		//row 1 , col 2 for the divs to render table aspect nodes
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TD).append(" style=\"vertical-align:top;\"")
		  .append(Constant.CLOSE_TAG)
		  .append(Constant.NEW_LINE);
		
		// The div is written empty, with an id supplied by the caller.
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_DIV)
		  .append(" id=\"").append(div_id).append("\"")
		  .append(" style=\"margin-left:15px;\"")
		  .append(Constant.CLOSE_TAG)
		  .append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_DIV).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TD).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TR).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		
		//for table with aspects
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		writeAndFlush(sb);
	}
	
	/**
	 * HTML rendering is started
	  * 
	 * @return Nil
	 */
	@Override
	public void startRendering() throws Exception {
		// Must be the first write, since it emits the XML declaration, the doctype, the head and
		// the opening body tag.
		bWriter.write(renderHTMLStart());
		bWriter.flush();
	}
	
	/**
	 * HTML rendering is complete
	 * 
	 * @return Nil
	 */
	@Override
	public void endRendering() throws Exception {
		renderHTMLEnd();
		bWriter.flush();
		// The writer is closed here, so no render or write call may follow.
		bWriter.close();
	}
	
	/**
	 * Prepare the renderer by pre-processing headers and grid
	 * 
	 * @return Nil
	 */
	private void prepareRenderer() {
		initializeHeaders();
		JsonObject jsonObj = new JsonObject();
		// Each table adds one object to jsonArrX, filled from its X headers with the label row; Y
		// headers use the label col.
		equivalentHeaderX = getEquivalentHeaderRows(xhs.getHeader(), jsonObj, "row");
		jsonArrX.add(jsonObj);
		jsonObj = new JsonObject();
		List<HTMLRenderer.HTMLRow> equivalentHeaderY = getEquivalentHeaderRows(yhs.getHeader(), jsonObj, "col");
		jsonArrY.add(jsonObj);
		jsonObj = null;
		//Transpose Y headers
		yHeaders = transposeHeaders(equivalentHeaderY);
		initializeAspectNodeHeaders();
	}
	
	/**
	 * Provide the starting tags of HTML table
	 * 
	 * @return String builder which contains starting tags of HTML table
	 */
	private String renderHTMLStart() {
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n");
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"> \n");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HTML);
		sb.append(" xmlns=").append("\"").append(Constant.XHTML_NAMESPACE).append("\"").append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
	
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HEAD).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		sb.append("<link href=\"http://code.jquery.com/ui/1.10.4/themes/ui-lightness/jquery-ui.css\" rel=\"stylesheet\" />")
		  .append(Constant.NEW_LINE);
		// The page loads jQuery and jQuery UI scripts and the jQuery UI stylesheet from a public
		// CDN, so viewing the output with them working needs network access.
		sb.append("<script src=\"http://code.jquery.com/jquery-1.10.2.js\"></script>").append(Constant.NEW_LINE);
		sb.append("<script src=\"http://code.jquery.com/ui/1.10.4/jquery-ui.js\"></script>").append(Constant.NEW_LINE);
		
		if (css != null) {
			sb.append("<style>").append(css).append("</style>").append(Constant.NEW_LINE);
		}
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HEAD).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_BODY).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		return sb.toString();
	}
	
	
	/**
	 * Provide the closing tags of HTML table and write to the BufferedWriter
	 * 
	 * @return Nil
	 */
	private void renderHTMLEnd() throws IOException {
		StringBuilder sb = new StringBuilder("");
		// The hidden field carries the final tableCount, which equals the number of render calls,
		// into the page.
		sb.append("<input type=\"hidden\" name=\"tableCount\" value=\"").append(tableCount).append("\" />").append(Constant.NEW_LINE);
		// The script block is written before the closing body tag, so it sits inside the body.
		sb.append(addJavascript());
		
		// writeAndFlush clears the buffer after this write, so the second writeAndFlush writes
		// only the closing tags.
		writeAndFlush(sb);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_BODY).append(Constant.CLOSE_TAG)
			.append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HTML).append(Constant.CLOSE_TAG);
		writeAndFlush(sb);
	}

	private String addJavascript() {
		StringBuilder constraintJavaScript = new StringBuilder("");
		JsonArray jsonArray = new JsonArray();
		// The X and Y arrays each hold one object per rendered table, in render order. For
		// example, after two tables jsonArrX has two entries.
		jsonArray.add(jsonArrX);
		jsonArray.add(jsonArrY);
		jsonArray.add(jsonArrZ);
		
		constraintJavaScript.append("<script>").append(Constant.NEW_LINE);
		
		// The variable is declared before the compressed script text, so that script can read it
		// when it runs.
		constraintJavaScript.append("var jsonArrayConstraint = ").append(jsonArray.toString()).append(";").append(Constant.NEW_LINE);
		
		if(javascript !=null ) {
			constraintJavaScript.append(javascript).append(Constant.NEW_LINE);
		}
		
		constraintJavaScript.append("</script>").append(Constant.NEW_LINE);
		
		return constraintJavaScript.toString();
	}
}
