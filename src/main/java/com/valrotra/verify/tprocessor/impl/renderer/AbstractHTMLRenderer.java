/*
 * Builds the HTML markup for one table and streams it through bWriter. The rows come out in a
 * fixed order: start tags, an optional Z-axis caption row, the X-axis header rows, the breakdown
 * label rows, then one row per Y header with its data cells, closing tags and footnotes. Header
 * groups become lists of HTMLRow: multi-line labels are split into rows, narrower blocks are
 * padded with roll-up cells, and roll-up runs are folded into rowspans; Y headers are then
 * transposed into a [row][level] matrix. equivalentHeaderX, yHeaders, grid and the shared helper
 * hg must be ready before renderHTMLTable runs. Each data cell's concept is resolved from
 * tag-selected constraints on the Z, X and Y cells, and that concept picks the cell's scale.
 */
package com.valrotra.verify.tprocessor.impl.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.fprocessor.workflow.TableWorkflowReader;
import com.valrotra.verify.tprocessor.Labeled;
import com.valrotra.verify.tprocessor.NODE_TYPE;
import com.valrotra.verify.tprocessor.impl.renderer.layoutModel.GroupImpl;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Group;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Header;
import com.valrotra.verify.tprocessor.renderer.layoutModel.HeaderCell;
import com.valrotra.verify.tprocessor.renderer.layoutModel.LayoutLabel;
import com.valrotra.verify.tprocessor.renderer.layoutModel.util.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base for HTML table renderers; subclasses supply the opening and closing markup, and this class
 * does the header layout, the data cells and the footnotes.
 */
public abstract class AbstractHTMLRenderer extends AbstractRenderer implements HTMLRenderer {

    /** Original X-Axis dimension headers. */
    protected List<HTMLRow> equivalentHeaderX = Collections.emptyList();

    /** Original Y-Axis dimension header tree Structure. */
    protected HTMLCell[][] yHeaders =null;

    /**
     * Breakdown labels shown above the Y headers. initializeAspectNodeHeaders replaces this only
     * with a non-null list, so it is never null.
     */
    protected List<Labeled.LabelOrder> aspectNodeLabels = Collections.emptyList();
    /**
     * Both counters feed into element ids and into the onclick arguments, where each is passed
     * minus one.
     */
    protected int parameterCount = 0;
    protected int tableCount = 0;
    protected JsonArray jsonArrX = null;
    protected JsonArray jsonArrY = null;
    /**
     * Receives one JSON object of Z constraints per rendered table when createJson is set; it is
     * null by default, so it must be assigned before JSON output is enabled.
     */
    protected JsonArray jsonArrZ = null;
    /**
     * When true, cells get a displayConstraints click handler, rows carry a div id, and Z
     * constraints are collected as JSON.
     */
    protected boolean createJson = false;
  
   /**
    * Stylesheet text, loaded once per class load by the static block below.
    */
   protected static  String css;

   static
   {
       try {
           // The resource path is resolved against the classpath root through TableHTMLRenderer's
           // class loader.
           URL cssF = TableHTMLRenderer.class.getClassLoader().getResource("html/css/iris_style.css");
           css = readFile(cssF.openStream());
       } catch (IOException e) {
           e.printStackTrace();
       }
   }

    /**
     * Reads the stream line by line, trims each line, drops blank ones and concatenates the rest
     * with no separator, so "  a {\n\n  color: red; }" becomes "a {color: red; }". On an I/O error
     * it prints the trace and returns whatever was read so far; the reader, and with it the
     * stream, is closed in the finally block.
     */
    private static String readFile(InputStream in)
    {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));

            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if(! line.equals(""))
                    sb.append(line);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    public AbstractHTMLRenderer(Path location, TableWorkflowReader workflowReader)
    {
        super(location, workflowReader);
    }




    /**
     * Only the first group of each axis is used; an axis that is null or empty yields an empty
     * GroupImpl, so later code always has a non-null xhs and yhs.
     */
    protected void initializeHeaders()
    {
        //FIXME X and Y headers can have more than one group, might need to handle it later
        this.xhs = x != null && ! x.isEmpty() ? hg.getHeaders(x).getGroup().get(0): new GroupImpl();
        this.yhs = y != null && ! y.isEmpty() ? hg.getHeaders(y).getGroup().get(0): new GroupImpl();

    }

    protected void initializeAspectNodeHeaders()
    {
        // A null result leaves the previous list in place, which keeps the empty-list default.
        List<Labeled.LabelOrder> labelForAspectNodeTemp = hg.processBreakdownLabels(tworkflowReader);
        if (labelForAspectNodeTemp != null)
            aspectNodeLabels = labelForAspectNodeTemp;
    }

    /**
     * Clearing the builder after the flush lets each render step reuse one StringBuilder for
     * successive rows without writing a row twice.
     */
    protected void writeAndFlush(StringBuilder sb) throws IOException
    {
        bWriter.write(sb.toString());
        bWriter.flush();
        sb.setLength(0);
    }

    /**
     * Yields the type of the concept resolved for the cell, or null when no concept constraint
     * matches.
     */
    private QName getDataType(int row_i, int col_i)
    {
        Concept c = getConcept(row_i, col_i);
        return c== null ? null : c.getType();
    }

    /**
     * Builds an unprefixed QName from the concept's namespace and name, then asks the policy for
     * the render scale of that concept and data type in the current table. renderData reads the
     * result as "scale" or "scale,round".
     */
    private String getScale(QName dataType, Concept concept)
    {
        QName qn = new QNameImpl(concept.getTargetNamespace(), concept.getName(), null);
        String scale = "";
        scale =tworkflowReader.getWHelper().getScoreBook().getVeeryPolicy().
                getTableRenderScale(dataType, qn, tworkflowReader.getTableProcessor().getTable().getId());
        return scale;
    }

    /**
     * The X leaf is the cell at col_i in the last X header row; the Y leaf is the last level of
     * row_i. An empty equivalentHeaderX makes the get call throw.
     */
    private Concept getConcept(int row_i, int col_i)
    {
        int lastIndexX = equivalentHeaderX.size() -1;
        HTMLCell xCell = equivalentHeaderX.get(lastIndexX).getCell(col_i);

        int lastIndexY = yHeaders[row_i].length -1;
        HTMLCell yCell =  yHeaders[row_i][lastIndexY];

        return getConcept(xCell, yCell);
    }

    /**
     * Picks the concept constraint for one cell in one of four cases, chosen by which axis carries
     * a tag selector. Z's tag outranks Y's, and Y's outranks X's. The X-tag case also runs after
     * the Z or Y case whenever those found nothing, including their fallback. In every case the
     * result is null when no concept constraint qualifies.
     */
    private Concept getConcept(HTMLCell xCell, HTMLCell yCell)
    {
        Concept concept = null;

        String tagSelectorX = xCell.getTagSelector();
        String tagSelectorY = yCell.getTagSelector();
        String tagSelectorZ = zRU != null ? zRU.getTagSelector() : null;

        // With no tag anywhere, the first untagged concept constraint wins, searched in Z, then X,
        // then Y.
        if(tagSelectorX == null && tagSelectorY == null && tagSelectorZ == null) // scenario - 1 when none of the tags present
        {
            if(zRU != null)
            {
                for (Constraint c : zRU.getConstraints()) {
                    if(c.getTag() == null && Aspect.CONCEPT == c.getAspect())
                    {
                        concept = (Concept)c.getValue();
                        break;
                    }
                }
            }

            if(concept == null)
            {
               for (Constraint c : xCell.getConstraints()) {
                    if(c.getTag() == null && Aspect.CONCEPT == c.getAspect())
                    {
                        concept = (Concept)c.getValue();
                        break;
                    }
                }

                if(concept == null)
                {
                    for (Constraint c : yCell.getConstraints()) {
                        if(c.getTag() == null && Aspect.CONCEPT == c.getAspect())
                        {
                            concept = (Concept)c.getValue();
                            break;
                        }
                    }
                }
            }
        }
        else if(tagSelectorZ != null) // scenario - 2
        {
            Concept defaultConcept = null;
            if(zRU != null) {

                for (Constraint c : zRU.getConstraints()) {
                    if(Aspect.CONCEPT == c.getAspect() && c.getTag() == null)
                    {
                        concept = (Concept)c.getValue();
                        break;
                    }
                }
            }

            if(concept == null)
            {
                for (Constraint c : xCell.getConstraints()) {
                    if(Aspect.CONCEPT == c.getAspect())
                    {
                        if(tagSelectorZ.equals(c.getTag()))
                        {
                            concept = (Concept)c.getValue();
                            break;
                        }
                        else if(defaultConcept == null && c.getTag() == null)
                            defaultConcept = (Concept)c.getValue();
                    }
                }

                if(concept == null) {
                    for (Constraint c : yCell.getConstraints()) {
                        if (Aspect.CONCEPT == c.getAspect()) {
                            if (tagSelectorZ.equals(c.getTag())) {
                                concept = (Concept) c.getValue();
                                break;
                            } else if(defaultConcept == null && c.getTag() == null ) {
                                defaultConcept = (Concept) c.getValue();
                            }
                        }
                    }
                }
            }

            if(concept == null)
                concept = defaultConcept;
        }
        else if(tagSelectorY != null) // scenario - 3
        {
            Concept defaultConcept = null;
            if(zRU != null) {

                for (Constraint c : zRU.getConstraints()) {
                    if(Aspect.CONCEPT == c.getAspect())
                    {
                        if(tagSelectorY.equals(c.getTag())) {
                            concept = (Concept)c.getValue();
                            break;
                        }
                        else if(defaultConcept == null && c.getTag() == null)
                            defaultConcept = (Concept)c.getValue();
                    }
                }
            }

            if(concept == null)
            {
                for (Constraint c : xCell.getConstraints()) {
                    if(Aspect.CONCEPT == c.getAspect())
                    {
                        if(tagSelectorY.equals(c.getTag())) {
                            concept = (Concept) c.getValue();
                            break;
                        }
                        else if(defaultConcept == null && c.getTag() == null)
                            defaultConcept = (Concept)c.getValue();
                    }
                }

                if(concept == null) {
                    for (Constraint c : yCell.getConstraints()) {
                        if (Aspect.CONCEPT == c.getAspect() && c.getTag() == null)
                        {
                            concept = (Concept) c.getValue();
                            break;
                        }
                    }
                }
            }

            if(concept == null)
                concept = defaultConcept;
        }

        // With an X tag, Z and then Y are searched for a concept tagged with X's selector, with
        // the first untagged one as the fallback; on X itself only untagged concepts count. For
        // example, X tag "t" and a Y constraint tagged "t" yields the Y concept.
        if(tagSelectorX != null  && concept == null) // scenario - 4
        {
            Concept defaultConcept = null;
            if(zRU != null) {

                for (Constraint c : zRU.getConstraints()) {
                    if(Aspect.CONCEPT == c.getAspect())
                    {
                        if(tagSelectorX.equals(c.getTag())) {
                            concept = (Concept) c.getValue();
                            break;
                        }
                        else if(defaultConcept == null && c.getTag() == null)
                            defaultConcept = (Concept)c.getValue();
                    }
                }
            }

            if(concept == null)
            {
                for (Constraint c : yCell.getConstraints()) {
                    if(Aspect.CONCEPT == c.getAspect())
                    {
                        if(tagSelectorX.equals(c.getTag())) {
                            concept = (Concept) c.getValue();
                            break;
                        }
                        else if(defaultConcept == null && c.getTag() == null)
                            defaultConcept = (Concept)c.getValue();
                    }
                }

                if(concept == null) {
                    for (Constraint c : xCell.getConstraints()) {
                        if (Aspect.CONCEPT == c.getAspect() && c.getTag() == null)
                        {
                            concept = (Concept) c.getValue();
                            break;
                        }
                    }
                }
            }

            if(concept == null)
                concept = defaultConcept;

        }

        return concept;
    }



    /**
     * Turns a list of header levels into a [column][level] matrix, using the first row's size as
     * the column count, so every row must be at least that long. Each placed cell has its colspan
     * and rowspan swapped to suit the new orientation: three rows of five cells give a 5x3 matrix,
     * and a cell spanning 2 columns now spans 2 rows.
     */
    protected HTMLCell[][] transposeHeaders(List<HTMLRow> headers)
    {

        int rowSize = headers.size();
        int maxColSize = headers.get(0).getsize();

        HTMLCell[][] transposeMatrix = new HTMLCell[maxColSize][rowSize];

        for (int i=0; i<maxColSize; i++)
        {
            for (int j=0; j<rowSize; j++)
            {
                transposeMatrix[i][j] = headers.get(j).getCell(i);

                int colspan = transposeMatrix[i][j].getColspan();
                transposeMatrix[i][j].colspan = transposeMatrix[i][j].getRowspan();
                transposeMatrix[i][j].rowspan = colspan;
            }
        }

        return transposeMatrix;
    }

    /**
     * After flattening the headers, each roll-up leaf in the last row is merged upward. The run of
     * roll-ups above it is counted until the first real cell c, and c is stretched down over the
     * run. The leaf then inherits c's constraints and tag selector, so concept lookup on the last
     * row sees them. When jsonConstraint is given, each column's constraints are stored under
     * key_i.
     */
    protected List<HTMLRow> getEquivalentHeaderRows(List<Header> headers, JsonObject jsonConstraint, String key)
    {
        List<HTMLRow> equivRows = processMultiLabels(headers);
        int totalRows = equivRows.size();

        HTMLRow rowLast = equivRows.get(totalRows -1);
        int rowPointer = totalRows -2;
        int rowspan = 0;
        for(int i=0; i< rowLast.getsize(); i++)
        {
            JsonObject jsonTemp = jsonConstraint != null ? new JsonObject() : null;
            rowPointer = totalRows -2;
            rowspan = 0;
            // Example: with three rows, if row 2 and row 1 are roll-ups in column 4 and row 0 has
            // a label, rowspan becomes 2 and c is the row 0 cell.
            if(rowLast.getCell(i).isRollUp())
            {
                ++rowspan;
                HTMLCell c = null;
                for (; rowPointer >= 0; rowPointer--) {
                    c = equivRows.get(rowPointer).getCell(i);
                    if(c.isRollUp())
                        ++rowspan;
                    else
                        break;
                }

                // A label spanning several columns cannot also stretch down for just one column,
                // so a fresh unlabeled cell with c's constraints is put in the row just below c
                // and covers the rest of that column instead.
                if(c.colspan > 1 )
                {
                    rowPointer++;
                    HTMLCell emptyCell = new HTMLCell((HeaderCell)null);
                    emptyCell.addConstraints(c.getConstraints());
                    emptyCell.setTagSelector(c.getTagSelector());

                    emptyCell.rowspan = rowspan;
                    equivRows.get(rowPointer).replaceWith(i, emptyCell);
                }
                else
                    c.rowspan += rowspan;

                rowLast.getCell(i).addConstraints(c.getConstraints());
                rowLast.getCell(i).setTagSelector(c.getTagSelector());

                if(jsonConstraint != null)
                    hg.addConstraintToJSON(c.getConstraints(), c.getTagSelector(), jsonTemp);
            }
            else if(jsonConstraint != null)
            {
                hg.addConstraintToJSON(rowLast.getCell(i).getConstraints(), rowLast.getCell(i).getTagSelector(), jsonTemp);
            }

            if(jsonConstraint != null)
                jsonConstraint.add(key+"_"+i, jsonTemp);
        }

        return equivRows;
    }

    /**
     * Splits each header into rows and stacks the blocks; before each append, the narrower block
     * gets roll-up cells at the end of every row to match the wider one. For example, an existing
     * block 4 cells wide met by a block 6 wide gets 2 roll-ups per existing row.
     */
    private List<HTMLRow> processMultiLabels(List<Header> headers)
    {
        List<HTMLRow> equivRows = new ArrayList<>(splitMultiLabel(headers.get(0)));

        for (int i=1; i< headers.size(); i++)
        {
            List<HTMLRow> tempRows = splitMultiLabel(headers.get(i));

            int firstRowSize = equivRows.get(0).getsize();
            int firstTempRowSize = tempRows.get(0).getsize();

            if(firstRowSize > firstTempRowSize)
            {
                for(HTMLRow row: tempRows)
                {
                    for (int j=0; j< firstRowSize - firstTempRowSize; j++) {
                        row.addCell(getHTMLCell(HeaderCell.ROLL_UP));
                    }
                }
            }
            else if(firstRowSize < firstTempRowSize)
            {
                for(HTMLRow row: equivRows)
                {
                    for (int j=0; j< firstTempRowSize - firstRowSize; j++) {
                        row.addCell(getHTMLCell(HeaderCell.ROLL_UP));
                    }
                }
            }

            equivRows.addAll(tempRows);
        }
        return equivRows;
    }

    /**
     * Makes one row per label line, using the largest label count in the header. Label i of a cell
     * goes to row i, and the rows below a cell's last label get unlabeled copies of that cell. For
     * example, cell A with labels [a1,a2] and cell B with [b1] give rows (a1,b1) and (a2,
     * unlabeled B).
     */
    private List<HTMLRow> splitMultiLabel(Header header)
    {
        int rowSplit = getMaxLabel(header);
        List<HTMLRow> htmlRows = new ArrayList<>(rowSplit);
        for (int i=0; i<rowSplit; i++)
            htmlRows.add(new HTMLRow());

        for (int j=0; j<header.getHeaderCell().size(); j++) {
            HeaderCell hc = header.getHeaderCell().get(j);

            // A roll-up header cell becomes a roll-up on every split row, keeping the columns
            // aligned.
            if(hc == HeaderCell.ROLL_UP)
            {
                for(HTMLRow row:htmlRows)
                    row.addCell(getHTMLCell(HeaderCell.ROLL_UP));
            }
            else {
                List<LayoutLabel> labels = hc.getLabel();

                if (!labels.isEmpty()) {
                    for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                        HTMLRow row = htmlRows.get(labelIndex);
                        HTMLCell cell = getHTMLCell(hc);

                        cell.addLabel(labels.get(labelIndex).getLabel());

                        row.addCell(cell);

                        if(labelIndex == labels.size() - 1)
                        {
                            int rowspan = rowSplit - labelIndex;
                            if (rowspan > 1)
                            {
                                for (int i=labelIndex+1; i< htmlRows.size(); i++)
                                {
                                    HTMLCell emptyLabelHtmlCell = getHTMLCell(hc);

                                    htmlRows.get(i).addCell(emptyLabelHtmlCell);
                                }
                            }
                        }
                    }

                } else {
                    // A cell without labels still needs a placeholder on each row.
                    for (HTMLRow row : htmlRows) {
                        HTMLCell cell = getHTMLCell(hc);
                        row.addCell(cell);
                    }
                }
            }

            // This runs after every header cell, so the padding follows each cell's own colspan.
            addDummyCell(htmlRows);
        }
        return htmlRows;
    }

    /**
     * If the first row's last cell spans k columns, k-1 roll-ups are appended after it so that
     * cell positions match data columns. Every other row is then padded to the first row's length;
     * for example, a colspan of 3 adds 2 roll-ups.
     */
    private void addDummyCell(List<HTMLRow> rowList)
    {
        HTMLRow rowFirst = rowList.get(0);
        HTMLCell lastCell = rowFirst.getLastCell();

        if(lastCell.getColspan() > 1)
        {
            for (int i=0; i<lastCell.getColspan()-1; i++)
            {
                rowFirst.addCell(getHTMLCell(HeaderCell.ROLL_UP));
            }

            int rowFirstSize = rowFirst.getsize();

            for (HTMLRow row:rowList)
            {
                if(row == rowFirst)
                    continue;

                int rowSize = row.getsize();

                for(int i=0; i< rowFirstSize-rowSize; i++)
                    row.addCell(getHTMLCell(HeaderCell.ROLL_UP));
            }

        }
    }

    /**
     * The floor of 1 gives headers with no labels one row.
     */
    private int getMaxLabel(Header header)
    {
        int maxLabelCount = 1;
        for (HeaderCell hc:header.getHeaderCell())
        {
            if(hc.getLabel().size() > maxLabelCount)
                maxLabelCount = hc.getLabel().size();
        }
        return maxLabelCount;
    }

    private HTMLCell getHTMLCell(HeaderCell headerCell)
    {
        return new HTMLCell(headerCell);
    }

    //Rendering Table Methods - Steps
    protected void renderHTMLTable() throws IOException
    {
        // This is reset per table and set by renderData as soon as any cell has a footnote.
        footnoteAvailable = false;
        renderStartTags();

        // The Z caption row is emitted only when the Z rendering unit and its units exist.
        if (zRU != null && zRU.getRenderingUnits() != null) {
            renderZAxisLabels();
        }

        renderXAxisLabels();

        renderAspectNodeLabels();

        // Names the container that cell click handlers refer to; it is null when JSON output is
        // off.
        String div_id = createJson ? "div_" + tableCount : null;
        JsonArray footnoteArray = new JsonArray();
        // renderData fills footnoteArray row by row in the same order renderFootnotes walks it, so
        // the list numbers match the superscripts in the cells.
        renderYAxisLabelsAndData(div_id, footnoteArray);

        renderClosingTags(div_id);

        if (footnoteAvailable) {
            renderFootnotes(footnoteArray);
        }
    }

    //Start Tags
    abstract public void renderStartTags() throws IOException;

    //Close Tags
    abstract public void renderClosingTags(String divId) throws IOException;

    //Footnotes
    protected void renderFootnotes(JsonArray footnoteArray) throws IOException {
        // Numbers every footnote string in order starting at 1, matching the count used in
        // renderData. A cell with one string and a cell with several both produce one numbered
        // line per string.
        StringBuilder sb = new StringBuilder("</br>");
        int footnoteCount = 0;
        sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_DIV).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
        for (int i = 0; i < footnoteArray.size(); i++) {
            JsonArray footnoteRow = (JsonArray) footnoteArray.get(i);
            for (int j = 0; j < footnoteRow.size(); j++) {
                JsonArray footnoteCell = (JsonArray) footnoteRow.get(j);
                if (footnoteCell.size() > 0) {
                    if (footnoteCell.size() == 1) {
                        footnoteCount++;
                        sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_SUP).append(Constant.CLOSE_TAG);
                        sb.append("[" + footnoteCount + "]");
                        sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_SUP).append(Constant.CLOSE_TAG);
                        sb.append(footnoteCell.get(0).getAsString()).append("</br>");
                    } else {
                        for (int k = 0; k < footnoteCell.size(); k++) {
                            footnoteCount++;
                            sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_SUP).append(Constant.CLOSE_TAG);
                            sb.append("[" + footnoteCount + "]");
                            sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_SUP).append(Constant.CLOSE_TAG);
                            sb.append(footnoteCell.get(k).getAsString()).append("</br>");
                        }
                    }
                }
            }
        }
        sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_DIV).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
        sb.append("</br>");
        writeAndFlush(sb);
    }
    //Footnotes

    //Z-axis labels
    protected void renderZAxisLabels() throws IOException {
        // The caption spans the Y header columns plus the width of the first X header row, which
        // covers the whole table.
        int totalColums = yHeaders[0].length + equivalentHeaderX.get(0).getsize();
        StringBuilder sb = new StringBuilder();

        StringBuilder zsb = null;
        // Takes the first label of each non-empty list and adds ", " only when the next list is
        // also non-empty; for example, [[A],[B]] gives "A, B".
        List<List<LayoutLabel>> labelsList = hg.inheritLabels(z, zRU);
        zsb = new StringBuilder("");
        for (int i = 0; i < labelsList.size(); i++) {
            List<LayoutLabel> l = labelsList.get(i);
            if (!l.isEmpty()) {
                zsb.append(l.get(0).getLabel());
                if (i < (labelsList.size() - 1) && !labelsList.get(i + 1).isEmpty()) {
                    zsb.append(",").append(Constant.NEW_SPACE);
                }
            }
        }

        sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TR);
        String row_id = "zheader_tr_" + "0" + "_" + tableCount;
        sb.append(" id=\"").append(row_id).append("\"");
        sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

        sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TH);
        String th_id = "zheader_th_" + "0" + "_" + "0" + "_" + tableCount;
        sb.append(" id=\"").append(th_id).append("\"");

        sb.append(Constant.NEW_SPACE).append(Constant.ATTR_COLSPAN).append("=\"").append(totalColums).append("\"").append(Constant.CLOSE_TAG);

        sb.append(zsb);
        sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TH).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
        sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TR).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
        zsb.setLength(0);
        // jsonArrZ must be set when createJson is true.
        if (createJson) {
            JsonObject json = new JsonObject();
            hg.addConstraintToJSON(zRU.getConstraints(), zRU.getTagSelector(), json);
            jsonArrZ.add(json);
        }
        writeAndFlush(sb);
    }
    //Z-axis labels

    //X-axis labels
    protected void renderXAxisLabels() throws IOException {
        // Emits one row per X header row and flushes after each row. The table label cell is
        // placed on row 0, and on later rows while unused table labels remain.
        StringBuilder sb = new StringBuilder();

        int tableLabelIndex = 0;
        for (int rowIndex = 0; rowIndex < equivalentHeaderX.size(); rowIndex++) {
            sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TR);
            String row_id = "xheader_tr_" + rowIndex + "_" + tableCount;
            sb.append(" id=\"").append(row_id).append("\"");
            sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

            List<Labeled.LabelOrder> tableLabels = tworkflowReader.getTableProcessor().getLabels();
            if (rowIndex == 0 || tableLabelIndex < tableLabels.size()) { /*First Row For the multi line x labels*/
                renderTableLabel(sb, tableLabels, tableLabelIndex);
                tableLabelIndex++;
            }

            renderXColumnLabel(sb, rowIndex);

            sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TR).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
            writeAndFlush(sb);
        }

    }

    /**
     * Works out the label cell's rowspan. When there are as many labels as X rows, each label gets
     * one row; with zero or one label, the single cell spans all rows; otherwise the last label
     * stretches over what is left. For example, 4 rows and 2 labels give spans 1 and 3. Its
     * colspan equals the number of Y header columns.
     */
    private void renderTableLabel(StringBuilder sb, List<Labeled.LabelOrder> tableLabels, int tableLabelIndex) {
        StringBuilder style = new StringBuilder();
        style.append(" style=\"vertical-align: middle; ");
        int rowspan = 1;
        if (tableLabels.size() == equivalentHeaderX.size())
            rowspan = 1;
        else if (tableLabels.isEmpty() || tableLabels.size() == 1)
            rowspan = equivalentHeaderX.size();
        else if (tableLabels.size() - 1 == tableLabelIndex)
            rowspan = equivalentHeaderX.size() - tableLabels.size() + 1;

        sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TH).append(Constant.NEW_SPACE).append(Constant.ATTR_ROWSPAN).append("=\"")
                .append(rowspan).append("\"").append(Constant.NEW_SPACE).append(Constant.ATTR_COLSPAN).append("=\"")
                .append(yHeaders[0].length).append("\"");

        // Stacked labels drop their borders so they read as one block.
        if (tableLabels.size() > 1)
            style.append(" border:none;");

        style.append("\"");

        sb.append(style).append(Constant.CLOSE_TAG);
        style.setLength(0);

        // The fallback text "Table" is used when the processor has no labels.
        if (tableLabels.isEmpty())
            sb.append("Table");
        else
            sb.append(tableLabels.get(tableLabelIndex).lbl.getTextContent().trim());

        sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TH).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
    }

    /**
     * Roll-up cells are skipped because an earlier cell's span already covers them. Ids take the
     * form xheader_th_<cell>_<row>_<table>.
     */
    private void renderXColumnLabel(StringBuilder sb, int rowIndex) {
        StringBuilder style = new StringBuilder();
        HTMLRow htmlRow = equivalentHeaderX.get(rowIndex);
        for (int cellCount = 0; cellCount < htmlRow.getsize(); cellCount++) {
            HTMLCell htmlCell = htmlRow.getCell(cellCount);
            if (!htmlCell.isRollUp()) {

                style.setLength(0);
                style.append(" style=\"vertical-align: middle; ");

                sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TH);
                String th_id = "xheader_th_" + cellCount + "_" + rowIndex + "_" + tableCount;
                sb.append(" id=\"").append(th_id).append("\"");

                if (htmlCell.getColspan() > 1)
                    sb.append(Constant.NEW_SPACE).append(Constant.ATTR_COLSPAN).append("=\"")
                            .append(htmlCell.getColspan()).append("\"");

                if (htmlCell.getRowspan() > 1)
                    sb.append(Constant.NEW_SPACE).append(Constant.ATTR_ROWSPAN).append("=\"")
                            .append(htmlCell.getRowspan()).append("\"");

                // Only the last X row keeps its bottom border, so multi-row headers look
                // continuous.
                if (rowIndex != equivalentHeaderX.size() - 1)
                    style.append("border-bottom:none;");

                if (htmlCell.getLabel() == "")
                    style.append(" border-top:none;");

                // On non-leaf rows, a concrete cell with an ordering is aligned left for
                // parent-first order and right for any other order.
                if (rowIndex < equivalentHeaderX.size() - 1 && !htmlCell.isAbstract() && htmlCell.getParentChildOrderEnum() != null) {
                    if (htmlCell.getParentChildOrderEnum() == ParentChildOrderEnum.PARENT_FIRST)
                        style.append(" text-align: left;");
                    else
                        style.append(" text-align: right;");
                }

                style.append("\"");

                sb.append(style).append(Constant.CLOSE_TAG);
                style.setLength(0);

                String label = htmlCell.getLabel();
                // With an empty grid, open nodes print no label.
                if (grid.isEmpty() && htmlCell.getNodeType() == NODE_TYPE.OPEN)
                    label = "";
                sb.append(label);

                sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TH).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
            }
        }
    }
    //X-axis labels

    //Aspect node labels
    protected void renderAspectNodeLabels() throws IOException
    {
        // The breakdown rows are emitted only when there is one breakdown per Y header column. Row
        // i shows each breakdown's i-th label, or a blank when that breakdown is shorter. For
        // example, breakdowns with 2 and 1 labels give 2 rows, with the second cell of row 2
        // empty. The builder is flushed even when nothing was added.
        int maxLabelsInAnyBreakdown = getmaxLabelsInAnyBreakdown(aspectNodeLabels);

        StringBuilder sb = new StringBuilder();

        if (aspectNodeLabels.size() == yHeaders[0].length){
            int rowCount = 0;

            for (int i = 0; i < maxLabelsInAnyBreakdown; i++) {
                sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TR);
                String row_id = "aspectnode_tr_" + rowCount + "_" + tableCount;
                sb.append(" id=\"").append(row_id).append("\"");
                sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

                int count = 0;
                for (Labeled.LabelOrder bd : aspectNodeLabels) {
                    String th_id = "aspectnode_th_" + count + "_" + rowCount + "_" + tableCount;
                    sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TH).append(" id=\"").append(th_id).append("\"");
                    if (rowCount == 0) {
                        sb.append(" style=\" border-bottom:none;\" ").append(Constant.CLOSE_TAG);
                    } else
                        sb.append("style=\" border-top:none; border-bottom:none; \"").append(Constant.CLOSE_TAG);
                    sb.append(bd.lblList.size() - 1 >= i ? bd.lblList.get(i).getTextContent() : "");
                    sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TH).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
                    count++;
                }
                // On the first row, one extra cell spans all breakdown rows and the width of the
                // first X row, filling the area above the data columns.
                if (rowCount == 0) {
                    String th_id_rhs = "aspectnode_th_" + (aspectNodeLabels.size() - 1) + "_" + rowCount + "_" + tableCount;
                    sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TH).append(" id=\"").append(th_id_rhs).append("\"").append(Constant.NEW_SPACE);
                    sb.append(Constant.ATTR_ROWSPAN).append("=\"").append(maxLabelsInAnyBreakdown).append("\"").append(" ");
                    sb.append(Constant.ATTR_COLSPAN).append("=\"").append(equivalentHeaderX.get(0).getsize()).append("\"").append(Constant.CLOSE_TAG);
                    sb.append("");
                    sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TH).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
                }
                sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TR).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
                rowCount++;
            }
        }
        writeAndFlush(sb);
    }

    /**
     * Returns the longest label list among the breakdowns, or 0 when there are none, which makes
     * renderAspectNodeLabels emit no rows.
     */
    private int getmaxLabelsInAnyBreakdown(List<Labeled.LabelOrder> labels)
    {
        int max = 0;
        for (Labeled.LabelOrder lb:aspectNodeLabels)
        {
            if(lb.lblList.size() > max)
                max = lb.lblList.size();
        }

        return max;
    }
    //Aspect node labels

    //Y-axis labels
    protected void renderYAxisLabelsAndData(String div_id, JsonArray footnoteArray) throws IOException
    {
        StringBuilder sb = new StringBuilder();

        int footnoteCount = 0;
        // footnoteCount is carried across rows, so superscript numbers keep rising through the
        // whole table.
        for (int rowIndex = 0; rowIndex < yHeaders.length; rowIndex++) {

            JsonArray footnoteRow = new JsonArray();

            sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TR);
            String row_id = "tr_" + rowIndex + "_" + tableCount;
            sb.append(" id=\"").append(row_id).append("\"");
            sb.append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

            renderYColumnLabel(sb, rowIndex);

            footnoteCount = renderData(sb, rowIndex, div_id, footnoteCount, footnoteRow);

            sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TR).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

            // Each row's footnote array is added even when empty, so its index matches the row
            // index.
            footnoteArray.add(footnoteRow);

            writeAndFlush(sb);
        }

    }

    /**
     * Roll-up cells are skipped because a spanning cell above covers them. Empty labels lose the
     * left border and others the right.
     */
    private void renderYColumnLabel(StringBuilder sb, int rowIndex) {
        StringBuilder style = new StringBuilder();
        for (int colIndex = 0; colIndex < yHeaders[0].length; colIndex++) {

            if (!yHeaders[rowIndex][colIndex].isRollUp()) {
                style.setLength(0);
                style.append(" style=\"");

                sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TH);
                String th_id = "th_" + colIndex + "_" + rowIndex + "_" + tableCount;
                sb.append(" id=\"").append(th_id).append("\"");

                if (yHeaders[rowIndex][colIndex].rowspan > 1)
                    sb.append(Constant.NEW_SPACE).append(Constant.ATTR_ROWSPAN).append("=\"")
                            .append(yHeaders[rowIndex][colIndex].rowspan).append("\"");

                if (yHeaders[rowIndex][colIndex].colspan > 1)
                    sb.append(Constant.NEW_SPACE).append(Constant.ATTR_COLSPAN).append("=\"")
                            .append(yHeaders[rowIndex][colIndex].colspan).append("\"");

                if (yHeaders[rowIndex][colIndex].getLabel() == "")
                    style.append("border-left:none;");
                else
                    style.append("border-right:none;");

                // On non-leaf levels, concrete cells with an ordering align to the top for
                // parent-first and to the bottom otherwise; leaf, abstract and unordered cells are
                // centred.
                if (colIndex < yHeaders[0].length - 1 && !yHeaders[rowIndex][colIndex].isAbstract() && yHeaders[rowIndex][colIndex].getParentChildOrderEnum() != null) {
                    if (yHeaders[rowIndex][colIndex].getParentChildOrderEnum() == ParentChildOrderEnum.PARENT_FIRST)
                        style.append(" vertical-align: top;");
                    else
                        style.append(" vertical-align: bottom;");
                } else {
                    style.append(" vertical-align: middle;");
                }

                style.append("\"");

                sb.append(style).append(Constant.CLOSE_TAG);
                style.setLength(0);

                String label = yHeaders[rowIndex][colIndex].getLabel();
                // As on the X axis, open nodes print no label when the grid is empty.
                if (grid.isEmpty() && yHeaders[rowIndex][colIndex].getNodeType() == NODE_TYPE.OPEN)
                    label = "";
                sb.append(label);


                sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TH).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);
            }
        }
    }
    //Y-axis labels

    // Cell Data
    private int renderData(StringBuilder sb, int rowIndex, String div_id, int footnoteCount, JsonArray footnoteRow) {
        // The column count comes from the last X header row, or 1 when there are no X headers.
        int colSize = equivalentHeaderX.isEmpty() ? 1 : equivalentHeaderX.get(equivalentHeaderX.size() - 1).getsize();
        for (int colIndex = 0; colIndex < colSize; colIndex++) {

            JsonArray footnoteCell = new JsonArray();

            sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_TD);
            // The column index follows "row_" and the row index follows "col_"; the click handler
            // is passed the same pieces.
            String cell_id = "row_" + colIndex + "_col_" + rowIndex + "_" + tableCount;

            sb.append(" id=\"").append(cell_id).append("\"");
            if (createJson) {
                sb.append(" onclick=\"displayConstraints('row_").append(colIndex)
                        .append("', ").append("'col_").append(rowIndex).append("', '").append(cell_id)
                        .append("', '").append(div_id).append("', ").append(tableCount - 1).append(", ").append(parameterCount - 1).append(")\"");
            }
            sb.append(Constant.CLOSE_TAG);

            // With an empty grid, every cell is rendered blank.
            if (!grid.isEmpty()) {
                char[][] footnote = grid.getFootnote(rowIndex, colIndex);
                // Once set, the flag stays true for the rest of the table, so later cells also
                // enter the footnote block below; that block checks each cell again.
                if (footnote != null && footnote.length > 0)
                    footnoteAvailable = true;

                char[][] data = grid.get(rowIndex, colIndex);
                if (data != null && data.length > 0) {
                    QName dataType = getDataType(rowIndex, colIndex);
                    Concept concept = getConcept(rowIndex, colIndex);
                    // The scale is read as "scale,round" or "scale". For example, "3,2" gives
                    // scaleInt 3 and round 2, and "3" gives round 0. Any other part count passes
                    // both as 0, and a non-numeric part falls back to the raw extracted text.
                    String scale = concept == null ? null : getScale(dataType, concept);
                    if (scale != null && !scale.trim().equals("")) {
                        try {
                            String[] arr = scale.split(",");
                            int scaleInt = 0;
                            int round = 0;
                            if (arr.length == 2) {
                                scaleInt = Integer.parseInt(arr[0].trim());
                                round = Integer.parseInt(arr[1].trim());
                            } else if (arr.length == 1) {
                                scaleInt = Integer.parseInt(arr[0].trim());
                            }

                            sb.append(hg.extractScaleData(data, scaleInt, round));

                        } catch (NumberFormatException ne) {
                            sb.append(hg.extractData(data));
                        }
                    }
                    else {
                        // Unscaled text is HTML-unescaped and then XML-escaped, so "a &amp; b"
                        // stays "a &amp; b" and does not become doubly escaped.
                        String str = TableLayoutModel.escapeXml(StringEscapeUtils.unescapeHtml(hg.extractData(data).toString()));
                        sb.append(str);
                    }
                }
            }

            if (footnoteAvailable) {

                char[][] footnote = grid.getFootnote(rowIndex, colIndex);
                if (footnote != null && footnote.length > 0) {
                    // Each footnote string is recorded for the footnote list and marked in the
                    // cell with the next running number.
                    for (char[] f : footnote) {
                        JsonPrimitive  value = new JsonPrimitive(new String(f));
                        footnoteCell.add(value);
                        footnoteCount++;
                        sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_SUP).append(Constant.CLOSE_TAG);
                        sb.append("[" + footnoteCount + "]");
                        sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_SUP).append(Constant.CLOSE_TAG);
                    }
                }

            }

            sb.append(Constant.OPEN_END_TAG).append(Constant.ELE_TD).append(Constant.CLOSE_TAG).append(Constant.NEW_LINE);

            footnoteRow.add(footnoteCell);
        }
        return footnoteCount;
    }
    // Cell Data

    protected char[] renderNewLine()
    {
        // Returns two self-closing line breaks followed by a newline, as a char array.
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.OPEN_START_TAG).append(Constant.ELE_BR).append(Constant.CLOSE_END_TAG).append(Constant.OPEN_START_TAG).append(Constant.ELE_BR).append(Constant.CLOSE_END_TAG).append(Constant.NEW_LINE);
        return sb.toString().toCharArray();
    }

}
