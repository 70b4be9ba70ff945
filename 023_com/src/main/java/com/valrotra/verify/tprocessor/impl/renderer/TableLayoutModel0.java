/*
 * Writes a table layout model as a UTF-8 XML file, building every element by hand from the tag and
 * attribute strings in Constant. The constructor opens the file and startRendering writes the root
 * element. The setters supply the x, y and z constraint containers, the Z rendering unit and the
 * data grid. Each render(boolean, boolean) call adds one table for the current Z value, optionally
 * opening or closing the enclosing table set, and endRendering closes the root and the file. The x
 * and y header blocks are rendered once per table set into char arrays and written again for every
 * table.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.RenderingUnit;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.CellsImpl;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.GroupImpl;
import com.valrotra.verify.tprocessor.renderer.Renderer;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Cells;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Group;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Header;
import com.valrotra.verify.tprocessor.renderer.layoutModel.HeaderCell;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.Constant;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.LabelSource;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public class TableLayoutModel0 implements Renderer<Path> {

	private static final Cells CELLS_Z = new CellsImpl();
	static {
		CELLS_Z.setAxis(Axis.z.toString());
	}

	/**
	 * Only x and y are read in this class, by prepareRenderer; an empty container gives an empty
	 * header group rather than no headers element.
	 */
	private ConstraintSetContainer x;
	private ConstraintSetContainer y;
	private ConstraintSetContainer z;
	/**
	 * When null, render() writes no z headers element for the table.
	 */
	private RenderingUnit zRU;
	private Datagrid grid;
	private final Path location;
	/**
	 * Opened in the constructor and closed by endRendering, so no render call may follow
	 * endRendering.
	 */
	private BufferedWriter bWriter;

	/**
	 * Null until prepareRenderer runs, so render() needs an earlier render(true, ...) call to have
	 * filled both arrays.
	 */
	private char[] xHeadersRenderer = null;
	private char[] yHeadersRenderer = null;

	/**
	 * FileOutputStream truncates any existing file at location; an open failure is rethrown
	 * unchecked, so no instance exists with a null writer.
	 */
	public TableLayoutModel0(final Path location) {
		this.location = location;
		try {
			bWriter = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(location.toFile()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException("Cannot open output file " + location, e);
		}
	}

	@Override
	public void setDatagrid(final Datagrid grid) {
		this.grid = grid;
	}

	@Override
	public void setConstraintSetContainerX(final ConstraintSetContainer x) {
		this.x = x;
	}

	@Override
	public void setConstraintSetContainerY(final ConstraintSetContainer y) {
		this.y = y;
	}

	@Override
	public void setConstraintSetContainerZ(final ConstraintSetContainer z) {
		this.z = z;
	}

	@Override
	public void setRenderingUnitZ(final RenderingUnit z) {
		this.zRU = z;
	}

	@Override
	public void startRendering() throws Exception {
		// Must precede every render call so that tables land inside the root element.
		bWriter.write(renderTableModelStart());

	}

	@Override
	public void endRendering() throws Exception {
		// The root end tag is written without a trailing newline, and closing the writer also
		// flushes it.
		bWriter.write(renderTableModelEnd());
		bWriter.flush();
		bWriter.close();
	}

	/**
	 * Since {@code x} and {@code y} headers both are Z agnostic, we need to write
	 * headers only once and reuse it for every Z value.
	 */
	private void prepareRenderer() {
		final HeadersUtil hg = new HeadersUtil();
		// Only the first group returned by getHeaders is rendered; any further groups are ignored.
		final Group xhs = !this.x.isEmpty() ? (Group) hg.getHeaders(this.x).getGroup().get(0) : new GroupImpl();
		final Group  yhs = !this.y.isEmpty() ? (Group) hg.getHeaders(this.y).getGroup().get(0) : new GroupImpl();
		
		xHeadersRenderer = renderHeaders(xhs, Axis.x);
		yHeadersRenderer = renderHeaders(yhs, Axis.y);
	}

	@Override
	public void render(final boolean renderWithTableSet, final boolean hasNextZ) throws Exception {

		if (renderWithTableSet)
		{
			prepareRenderer();
			bWriter.write(renderTableSetStart());
		}
		render();
		if (!hasNextZ) {
			bWriter.write(renderTableSetEnd());
		}
		bWriter.flush();
	}

	@Override
	public void render() throws Exception {
		// Elements are written in a fixed order: table start, optional z headers, cached y
		// headers, cached x headers, the cells, then table end.
		bWriter.write(renderTableStart());
		if(zRU != null)
		{
			final HeadersUtil hg = new HeadersUtil();
			// The z header is rebuilt on each call because it depends on the current Z rendering
			// unit, unlike the x and y headers.
			final Header zHeader = hg.getHeader(zRU);
			bWriter.write(renderZHeaders(zHeader));
		}
		bWriter.write(yHeadersRenderer);
		bWriter.write(xHeadersRenderer);
		bWriter.write(renderCells(this.grid));
		bWriter.write(renderTableEnd());
	}

	@Override
	public Path output() {
		return location;
	}

	private String renderTableModelStart() {

		// The root element declares the xbrli namespace prefix used by XBRL instance documents.
		final StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE_MODEL);
		sb.append(" xmlns:xbrli=\"")
				.append("http://www.xbrl.org/2003/instance")
				.append("\"").append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		return sb.toString();
	}

	private String renderTableSetStart() {

		final StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE_SET).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		return sb.toString();
	}
	
	private String renderTableStart()
	{
		return new StringBuilder("").append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE).toString();
	}

	private String renderTableEnd() {
		return new StringBuilder("").append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE).toString();
	}

	private String renderTableSetEnd() {
		final StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE_SET).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		return sb.toString();
	}

	private String renderTableModelEnd() {

		final StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE_MODEL).append(Constant.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * Wraps a single header in a headers and group pair for the z axis; unlike renderHeaders it
	 * writes no group labels.
	 */
	private String renderZHeaders(final Header zHeader) {
		final StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HEADERS);
		sb.append(Constant.NEW_SPACE).append(Constant.ATTR_AXIS).append("=\"").append(Axis.z).append("\"")
				.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_GROUP).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		renderHeader(zHeader, sb);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_GROUP).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HEADERS).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);

		return sb.toString();
	}

	/**
	 * Writes the group's labels before its headers. The result is returned as a char array so the
	 * same text can be written once per table.
	 */
	private char[] renderHeaders(final Group group, final Axis axis) {

		final StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HEADERS);
		sb.append(Constant.NEW_SPACE).append(Constant.ATTR_AXIS).append("=\"").append(axis).append("\"")
				.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_GROUP).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);

		for (final LayoutLabel label : group.getLabel()) {
			renderLabel(label, sb);
		}
		for (final Header header : group.getHeader()) {
			renderHeader(header, sb);
		}

		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_GROUP).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HEADERS).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);

		return sb.toString().toCharArray();
	}

	private void renderLabel(final LayoutLabel label, final StringBuilder sb) {

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_LABEL);

		// The source attribute is left out for EXPLICIT labels, and lang is left out when no
		// language is set.
		if (label.getSource() != LabelSource.EXPLICIT) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_SOURCE).append("=\"").append(label.getSource())
					.append("\"");
		}
		if (label.getLanguage() != null) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_LANG).append("=\"").append(label.getLanguage())
					.append("\"");
		}
		sb.append(Constant.CLOSE_TAG);
		// Only the label text passes through escapeXml; the attribute values above are appended as
		// they are.
		sb.append(escapeXml(String.valueOf(label.getLabel())));
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_LABEL).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
	}

	/**
	 * The ampersand is replaced first so that the entities produced by the later replacements are
	 * not escaped again. For example, "a<b&c" becomes "a<b&amp;c" and then "a&lt;b&amp;c". Quotes
	 * are left unchanged.
	 */
	private static String escapeXml(final String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void renderHeader(final Header header, final StringBuilder sb) {

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HEADER).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		for (final HeaderCell headerCell : header.getHeaderCell()) {
			renderHeaderCell(headerCell, sb);
		}
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HEADER).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
	}

	private void renderHeaderCell(final HeaderCell headerCell, final StringBuilder sb) {

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CELL);
		// A span of 1 is treated as the default and omitted, rollup is written only when true, and
		// the tag selector only when present.
		if (headerCell.getSpan() > 1) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_SPAN).append("=\"").append(headerCell.getSpan())
					.append("\"");
		}
		if (headerCell.getRollup()) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_ROLLUP).append("=\"").append(true).append("\"");
		}
		if (headerCell.getTagSelector() != null) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_TAG_SELECTOR).append("=\"")
					.append(headerCell.getTagSelector()).append("\"");
		}

		sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

		// Within a header cell, labels are written before constraints.
		for (final LayoutLabel label : headerCell.getLabel()) {
			renderLabel(label, sb);
		}

		for (final Constraint constraint : headerCell.getConstraint()) {
			renderConstraint(constraint, sb);
		}

		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CELL).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
	}

	private void renderConstraint(final Constraint constraint, final StringBuilder sb) {

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CONSTRAINT);

		if (constraint.getTag() != null) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_TAG).append("=\"").append(constraint.getTag())
					.append("\"");
		}
		sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		// For a dimension aspect, the dimension itself is written as the aspect text; for any
		// other aspect, the aspect's own name is written.
		final String aspect = (constraint.getAspect() == Aspect.DIMENSION) ? constraint.getDimension().toString()
				: constraint.getAspect().toString();
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_ASPECT).append(Constant.CLOSE_TAG).append(aspect);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_ASPECT).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_VALUE).append(Constant.CLOSE_TAG)
				.append((constraint.getValue() == null) ? "" : constraint.getValue());
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_VALUE).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);

		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CONSTRAINT).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
	}

	/**
	 * Nests the cells three levels deep as z, then y, then x. Each table gets one z and one y
	 * wrapper, one x element per row, one cell per column, and one fact per entry. For example, a
	 * grid with 2 rows and 3 columns gives two x elements holding six cell elements in all.
	 */
	private String renderCells(final Datagrid dg) {

		final StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CELLS);
		sb.append(Constant.NEW_SPACE).append(Constant.ATTR_AXIS).append("=\"").append(Axis.z).append("\"")
				.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CELLS);
		sb.append(Constant.NEW_SPACE).append(Constant.ATTR_AXIS).append("=\"").append(Axis.y).append("\"")
				.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

		for (int row = 0; row < dg.getRows(); row++) {
			sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CELLS);
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_AXIS).append("=\"").append(Axis.x).append("\"")
					.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

			for (int col = 0; col < dg.getCols(); col++) {
				sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CELL).append(Constant.CLOSE_TAG)
						.append(Constant.NEW_LINE);
				// Each entry of the returned array is one fact, and an empty array leaves an empty
				// cell element.
				final char[][] data = dg.get(row, col);
				for (final char[] fact : data) {

					sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_FACT).append(Constant.CLOSE_TAG);
					// The fact characters are appended unescaped.
					sb.append(fact);
					sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_FACT).append(Constant.CLOSE_TAG)
							.append(Constant.NEW_LINE);
				}
				sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CELL).append(Constant.CLOSE_TAG)
						.append(Constant.NEW_LINE);
			}

			sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CELLS).append(Constant.CLOSE_TAG)
					.append(Constant.NEW_LINE);
		}
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CELLS).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CELLS).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);

		return sb.toString();
	}
}
