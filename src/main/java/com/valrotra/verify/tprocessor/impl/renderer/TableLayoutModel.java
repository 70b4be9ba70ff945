/*
 * Writes a table layout model as XML text through the buffered writer `bWriter`, which is not
 * declared here and so is inherited from `AbstractRenderer`, as are `x`, `y`, `z`, `hg`, `grid`,
 * `tableParameters` and the header group fields. `startRendering` opens the model and table-set
 * elements. Each `render` call then writes one z slice, and a call with `renderWithTableSet` set
 * first emits the table's labels, parameter attributes, header groups and the opening z cells
 * element. `endRendering` closes the set and the model and closes the writer. Calls must therefore
 * run start, one or more render calls, then end.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.Datagrid;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.GroupImpl;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Group;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Header;
import com.valrotra.verify.tprocessor.renderer.layoutModel.HeaderCell;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.Constant;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.LabelSource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class TableLayoutModel extends AbstractRenderer {

	public TableLayoutModel(Path location, TableWorkflowReader twfReader) {
		super(location, twfReader);
	}

	@Override
	public void startRendering() throws Exception {
		bWriter.write(renderTableModelStart());
		bWriter.write(renderTableSetStart());

	}

	@Override
	public void endRendering() throws Exception {
		bWriter.write(renderTableSetEnd());
		bWriter.write(renderTableModelEnd());
		bWriter.flush();
		// The writer is closed here, so no render or start call may follow on this instance.
		bWriter.close();
	}

	private void writeHeaders() throws IOException {
		// Only the first group returned for each axis is used; a null or empty axis gets a fresh
		// `GroupImpl` instead of a lookup. Headers are written in z, y, x order.
		xhs = x != null && !x.isEmpty() ? hg.getHeaders(x).getGroup().get(0) : new GroupImpl();
		yhs = y != null && !y.isEmpty() ? hg.getHeaders(y).getGroup().get(0) : new GroupImpl();
		zhs = z != null && !z.isEmpty() ? hg.getHeaders(z).getGroup().get(0) : new GroupImpl();
		bWriter.write(renderTableStart());
		bWriter.write(renderHeaders(zhs, Axis.z));
		bWriter.write(renderHeaders(yhs, Axis.y));
		bWriter.write(renderHeaders(xhs, Axis.x));
		bWriter.write(renderStartDataCells());
	}

	@Override
	public void render(boolean renderWithTableSet, boolean hasNextZ) throws Exception {
		// A true flag starts a new table element: it writes headers and opens the z cells element
		// that later slices append into.
		if (renderWithTableSet) {
			writeHeaders();
		}

		bWriter.write(renderCells(grid));
		// Only the last z slice closes the z cells element and the table, so a caller that never
		// passes false leaves both open.
		if (!hasNextZ) {
			bWriter.write(renderEndDataCells());
			bWriter.write(renderTableEnd());
		}
		bWriter.flush();
	}

	private String renderTableModelStart() {
		// The document declares UTF-8 and binds the `xbrli` prefix on the root model element.
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE_MODEL);
		sb.append(" xmlns:xbrli=\"").append("http://www.xbrl.org/2003/instance").append("\"").append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		return sb.toString();
	}

	private String renderTableSetStart() {
		StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE_SET).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		return sb.toString();
	}

	private String renderTableStart() {
		StringBuilder sb = new StringBuilder("");
		// Table-level labels come from the table processor and are written before the table
		// element opens, each with an optional language attribute.
		for (Labeled.LabelOrder lo : tworkflowReader.getTableProcessor().getLabels()) {
			sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_LABEL);
			if (lo.lbl.getXmllang() != null) {
				sb.append(Constant.NEW_SPACE).append(Constant.ATTR_LANG).append("=\"").append(lo.lbl.getXmllang())
						.append("\"");
			}
			sb.append(Constant.CLOSE_TAG);
			sb.append(escapeXml(String.valueOf(lo.lbl.getTextContent())));
			sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_LABEL).append(Constant.CLOSE_TAG)
					.append(Constant.NEW_LINE);
		}

		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TABLE);
		// Each table parameter becomes an attribute on the table element, qualified by its prefix
		// when it has a namespace.
		if (tableParameters.getSize() > 0) {
			StringBuilder params = new StringBuilder("");
			// The set drops repeated namespace declarations when several parameters share the same
			// uri and prefix pair, using `XMLNS.equals` and `hashCode`.
			Set<XMLNS> xmlnsSet = new HashSet<XMLNS>(tableParameters.getSize());
			for (int i = 0; i < tableParameters.getSize(); i++) {
				QName qName = tableParameters.getName(i);
				String uri = qName.getUri();
				String prefix = qName.getPrefix();
				if (uri != null) {
					// namespaced parameter without a prefix gets a default one, numbered by its position
					if (prefix == null) {
						// For example, a parameter at index 2 with a uri but no prefix is written
						// as `pre2:localpart`, with `xmlns:pre2` declared below.
						prefix = "pre" + i;
					}
					xmlnsSet.add(new XMLNS(uri, prefix));
				}
				if (uri == null) {
					params.append(qName.getLocalpart());
				} else {
					params.append(prefix).append(":").append(qName.getLocalpart());
				}
				// Parameter values go through `escapeXml`, so quotes or ampersands in a value
				// cannot end the attribute early.
				params.append("= \"").append(escapeXml(tableParameters.getValue(i))).append("\"");
				sb.append(Constant.NEW_SPACE).append(params);
				// The buffer is cleared so that each iteration appends only its own attribute.
				params.setLength(0);
			}
			// Namespace declarations follow all parameter attributes, in whatever order the
			// `HashSet` yields.
			for (XMLNS xmlns : xmlnsSet) {
				sb.append(Constant.NEW_SPACE).append("xmlns:").append(xmlns.prefix).append("=\"").append(xmlns.uri)
						.append("\"");
			}

		}
		sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		return sb.toString();
	}

	private String renderTableEnd() {
		return new StringBuilder("").append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE).toString();
	}

	private String renderTableSetEnd() {
		StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE_SET).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		return sb.toString();
	}

	private String renderTableModelEnd() {
		StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TABLE_MODEL).append(Constant.CLOSE_TAG);
		return sb.toString();
	}

	private char[] renderHeaders(Group group, Axis axis) {

		// A group with no labels and no headers produces no `headers` element at all for that
		// axis.
		if (group.getLabel().isEmpty() && group.getHeader().isEmpty()) {
			return "".toCharArray();
		}
		StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HEADERS);
		sb.append(Constant.NEW_SPACE).append(Constant.ATTR_AXIS).append("=\"").append(axis).append("\"")
				.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_GROUP).append(Constant.CLOSE_TAG)
			.append(Constant.NEW_LINE);
		for (LayoutLabel label : group.getLabel()) {
			renderLabel(label, sb);
		}

		for (Header header : group.getHeader()) {
			renderHeader(header, sb);
		}
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_GROUP).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HEADERS).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		return sb.toString().toCharArray();

	}

	private void renderLabel(LayoutLabel label, StringBuilder sb) {
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_LABEL);
		// The source attribute is written only for non-explicit labels, so an explicit label is
		// marked by the attribute's absence.
		if (label.getSource() != LabelSource.EXPLICIT) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_SOURCE).append("=\"").append(label.getSource())
					.append("\"");
		}
		if (label.getLanguage() != null) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_LANG).append("=\"").append(label.getLanguage())
					.append("\"");
		}
		sb.append(Constant.CLOSE_TAG);
		sb.append(escapeXml(String.valueOf(label.getLabel())));
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_LABEL).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
	}

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped again. For example, `a<b&c` becomes `a&lt;b&amp;c`.
	 */
	static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void renderHeader(Header header, StringBuilder sb) {
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_HEADER).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		for (HeaderCell headerCell : header.getHeaderCell()) {
			renderHeaderCell(headerCell, sb);
		}
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_HEADER).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
	}

	private void renderHeaderCell(HeaderCell headerCell, StringBuilder sb) {
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CELL);
		// A span of 1 or less writes no attribute, so a cell without one counts as a single column
		// or row.
		if (headerCell.getSpan() > 1) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_SPAN).append("=\"").append(headerCell.getSpan())
					.append("\"");
		}
		// The rollup attribute is written only when true, never as `false`.
		if (headerCell.getRollup()) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_ROLLUP).append("=\"").append(true).append("\"");
		}
		if (headerCell.getTagSelector() != null) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_TAG_SELECTOR).append("=\"")
					.append(headerCell.getTagSelector()).append("\"");
		}
		sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

		for (LayoutLabel label : headerCell.getLabel()) {
			renderLabel(label, sb);
		}
		for (Constraint constraint : headerCell.getConstraint()) {
			renderConstraint(constraint, sb);
		}
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CELL).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
	}

	private void renderConstraint(Constraint constraint, StringBuilder sb) {
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CONSTRAINT);
		if (constraint.getTag() != null) {
			sb.append(Constant.NEW_SPACE).append(Constant.ATTR_TAG).append("=\"").append(constraint.getTag())
					.append("\"");
		}
		sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

		// For a dimension aspect, the aspect element holds the dimension itself rather than the
		// generic aspect name.
		String aspect = constraint.getAspect() == Aspect.DIMENSION ? constraint.getDimension().toString()
				: constraint.getAspect().toString();
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_ASPECT).append(Constant.CLOSE_TAG).append(aspect);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_ASPECT).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);

		// For a concept aspect, the value is cast to `Concept` and written as its QName. Any other
		// aspect writes the raw value's string form.
		Object value = constraint.getAspect() == Aspect.CONCEPT ? ((Concept) constraint.getValue()).getQName()
				: constraint.getValue();
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_VALUE).append(Constant.CLOSE_TAG)
				.append(value == null ? "" : escapeXml(value.toString()));
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_VALUE).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CONSTRAINT).append(Constant.CLOSE_TAG)
				.append(Constant.NEW_LINE);
	}

	/**
	 * Writes one z slice as a y cells element holding one x cells element per row, with one cell
	 * per column and one fact element per `char[]` in that cell. For example, a 2 by 3 grid gives
	 * two x blocks with three cells each. Fact characters are appended directly, without
	 * `escapeXml`.
	 */
	private String renderCells(Datagrid dg) {
		StringBuilder sb = new StringBuilder("");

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
				char[][] data = dg.get(row, col);
				for (char[] fact : data) {
					sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_FACT).append(Constant.CLOSE_TAG);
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
		return sb.toString();
	}

	/**
	 * Opened once per table in `writeHeaders`, this z cells element wraps every y block that the
	 * following render calls append, until it is closed in `render`.
	 */
	private String renderStartDataCells() {
		StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_CELLS);
		sb.append(Constant.NEW_SPACE).append(Constant.ATTR_AXIS).append("=\"").append(Axis.z).append("\"")
				.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		return sb.toString();
	}

	private String renderEndDataCells() {
		StringBuilder sb = new StringBuilder("");
		sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_CELLS).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
		return sb.toString();
	}

	/**
	 * A namespace uri and prefix pair used to collect each needed `xmlns` declaration once.
	 */
	private static class XMLNS {
		public String uri = null;
		public String prefix = null;

		public XMLNS(String namespace, String pre) {
			uri = namespace;
			prefix = pre;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof XMLNS) {
				// Both fields are non-null for every instance built in `renderTableStart`, since
				// it adds only namespaced names and supplies a missing prefix.
				return uri.equals(((XMLNS) obj).uri) && prefix.equals(((XMLNS) obj).prefix);
			}
			return false;
		}

		@Override
		public int hashCode() {
			// The hash of the concatenated uri and prefix agrees with `equals`, because equal
			// pairs always produce the same string.
			return (uri + prefix).hashCode();
		}

	}
}
