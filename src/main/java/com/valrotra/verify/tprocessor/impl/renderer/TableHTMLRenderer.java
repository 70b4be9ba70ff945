package com.valrotra.verify.tprocessor.impl.renderer;

import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.Constant;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * Renderer class responsible for rendering HTML table for each data grid
 */
public class TableHTMLRenderer extends AbstractHTMLRenderer {
	
	/**
	 * Constructor :
	 * 		Creates a type of Renderer which renders data table to HTML
	 * 		@param location : Provide a file location to which data table can be rendered
	 * 		@param twfReader : TableWorkflowReader object to get the workflow
	 */
	public TableHTMLRenderer(Path location, TableWorkflowReader twfReader) {
		super(location, twfReader);
	}
	
	/**
	 * Render data table to HTML 
	 * 		@param isRenderStart : Start rendering a data table
	 * 		@param hasNextZ : has more data tables to render
	 *  
	 * @return Nil
	 */
	@Override 
	public void render(boolean isRenderStart, boolean hasNextZ) throws Exception {
		tableCount++;
		parameterCount++;
		prepareRenderer();
		renderHTMLTable();
        // parameterCount was just incremented from a field, so unless it started negative this is
        // always true and a new line follows every table.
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
		// The counter was already incremented in render(), so the first table gets id "table_1"
		// and each later one a distinct id.
		String table_id = "table_"+tableCount;
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE).append(Constant.NEW_SPACE)
			.append(Constant.ATTR_BORDER).append("=\"1\"").append(Constant.NEW_SPACE).append(" id=\"").append(table_id).append("\"").append(Constant.NEW_SPACE)
			.append(Constant.ATTR_CELLSPACING).append("=\"0\"").append(Constant.CLOSE_TAG)
			.append(Constant.NEW_LINE);
		writeAndFlush(sb);
	}
	
	/**
	 * Render table close tags to HTML 
	 * 		@param div_id : Provide the empty div ID, div tag is used for rendering new table
	 *  
	 * @return Nil
	 */
	@Override
	public void renderClosingTags(String div_id) throws IOException {
		//close table tag
		StringBuilder sb = new StringBuilder();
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
		// Body and html must be closed before the writer is closed; no rendering call may follow
		// endRendering.
		renderHTMLEnd();
		bWriter.flush();
		bWriter.close();
	}
	
	/**
	 * Prepare the renderer by pre-processing headers and grid
	 *  
	 * @return Nil
	 */
	private void prepareRenderer() {
		initializeHeaders();
		// Passing null JSON target and key means no constraint JSON is collected here, unlike the
		// aspect renderer.
		equivalentHeaderX = getEquivalentHeaderRows(xhs.getHeader(), null, null);
		List<HTMLRenderer.HTMLRow> equivalentHeaderY = getEquivalentHeaderRows(yhs.getHeader(), null, null);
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
		// The XML prolog and XHTML Strict doctype require the output to stay well-formed XML, so
		// every open tag written later must be closed.
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n");
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"> \n");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HTML);
		sb.append(" xmlns=").append("\"").append(Constant.XHTML_NAMESPACE).append("\"").append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
	
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HEAD).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE)
			.append("<link href=\"http://code.jquery.com/ui/1.10.4/themes/ui-lightness/jquery-ui.css\" rel=\"stylesheet\" />")
			.append(Constant.NEW_LINE);
		// Custom CSS is optional; with no CSS the head holds only the stylesheet link.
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
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_BODY).append(Constant.CLOSE_TAG)
			.append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HTML).append(Constant.CLOSE_TAG);
		writeAndFlush(sb);
	}

}
