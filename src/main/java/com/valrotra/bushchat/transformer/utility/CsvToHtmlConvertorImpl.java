/*
 * Writes fragments of an HTML validation report straight to a Writer, without building a whole
 * page itself. Lists of strings become header or data rows, and each CsvRowMapper becomes a block
 * of table rows filtered by its result. Each VAMapper or specification becomes a side-menu entry
 * whose link and detail div share one id, and formula error records become table rows under a
 * configured header. The HtmlConfigReader given to the constructor supplies the header sequences
 * and the output option. Some methods write only an opening or closing half, so the caller must
 * pair addTable with addEndTable and addSpecificationInMenu with addEndSpecSubMenu.
 */
package com.valrotra.bushchat.transformer.utility;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class CsvToHtmlConvertorImpl.
 */
public class CsvToHtmlConvertorImpl implements CsvToHtmlConvertor {

    /** The config reader. */
    HtmlConfigReader configReader = null;

    /**
     * Instantiates a new csv to html convertor impl.
     *
     * @param config
     *            the config
     */
    public CsvToHtmlConvertorImpl(HtmlConfigReader config) {
        // The reader is kept for later calls: it supplies the VA header sequence, the formula
        // error header sequence and the output option that decides which result rows are rendered.
        this.configReader = config;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#
     * convertCsvRowToTableHeader(java.lang.String, java.io.Writer)
     */
    @Override
    public void convertCsvRowToTableHeader(String csvRow, Writer write) {

    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertCsvRowToTableRow
     * (java.lang.String, java.io.Writer)
     */
    @Override
    public void convertCsvRowToTableRow(String csvRow, Writer write) {

    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertListToTableHeader
     * (java.util.List, java.io.Writer)
     */
    @Override
    public void convertListToTableHeader(List<String> list, Writer writer)
            throws IOException {
        // Cells are th elements inside a row with class sub-head; convertCsvRowMapperToTable uses
        // this for the configured column names under its main heading. Unlike
        // convertListToTableColumns, a null entry is not replaced, so that cell shows the word
        // null.
        writer.append("<tr class=\"sub-head\">");
        for (String str : list) {
            writer.append("<th>").append(escapeHtml(str)).append("</th>");
        }
        writer.append("</tr>");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertListToTableRow
     * (java.util.List, java.io.Writer)
     */
    @Override
    public void convertListToTableRow(List<String> list, Writer writer)
            throws IOException {
        // Same loop as the header form but with td cells in a plain row; an empty list yields an
        // empty row element.
        writer.append("<tr>");
        for (String str : list) {
            writer.append("<td>").append(escapeHtml(str)).append("</td>");
        }
        writer.append("</tr>");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertListToTableColumns
     * (java.util.List, java.io.Writer)
     */
    @Override
    public void convertListToTableColumns(List<String> list, Writer writer)
            throws IOException {
        // Writes cells only, with no enclosing row, so the caller must open and close the row;
        // convertCsvRowMapperToTable writes the variable key cell first. Null values become empty
        // cells, so a fact with no unit still keeps every later value in its own column.
        for (String str : list) {
            writer.append("<td>").append((str == null) ? "" : escapeHtml(str))
                    .append("</td>");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertCsvRowMapperToTable
     * (com.valrotra.bushchat.transformer.utility.CsvRowMapper, java.io.Writer,
     * java.lang.String)
     */
    @Override
    public void convertCsvRowMapperToTable(CsvRowMapper rowMapper,
            Writer writer, String option) throws IOException {
        // Writes nothing unless the row's result matches option ignoring case, or option is all in
        // any case: result true with option TRUE is written, with option FALSE it is skipped.
        Map<String, List<Fact>> varFacts = rowMapper.getVariableFacts();
        String vaResult = rowMapper.getVaResult();
        if (vaResult.equalsIgnoreCase(option)
                || ("all".equalsIgnoreCase(option))) {
            String preCond = rowMapper.getPrecondition();
            String message = rowMapper.getMessage();
            // The counter from getId is raised before it is written, so the printed number is the
            // new value: a counter at 4 prints 5. Skipped rows leave it unchanged.
            rowMapper.getId().set(rowMapper.getId().get() + 1);
            // The first heading row is seven columns wide: number, Result label, result,
            // Precondition label and the precondition spanning three, 1+1+1+1+3 = 7, matching the
            // colspan of the message row and of the separator row.
            writer.append("<thead><tr class=\"main-head\"><th>")
                    .append(rowMapper.getId().get() + "")
                    .append("</th><th>Result</th><th >").append(escapeHtml(vaResult));
            writer.append("</th><th>Precondition</th><th colspan=\"3\">")
                    .append(escapeHtml(preCond))
                    .append("</th></tr><tr class=\"main-head\"><th colspan=\"7\">");
            // A message that is exactly two double-quote characters, a quoted empty CSV field, is
            // shown as an empty heading instead of the quotes.
            if (message.equals("\"\"")) {
                message = "";
            }
            writer.append(escapeHtml(message)).append("</th></tr>");
            // The sub-head row with the configured column names goes inside thead, before any fact
            // rows.
            convertListToTableHeader(configReader.getVAHeaderSequence(), writer);
            writer.append("</thead>");
            Set<String> keySet = varFacts.keySet();
            // Each fact of each variable becomes its own row: the variable name cell followed by
            // the six values of getFactValueSequence (name, value, context, unit, decimal,
            // precision), giving seven cells. A variable with two facts writes its name twice.
            for (String key : keySet) {
                List<Fact> facts = varFacts.get(key);
                for (Fact f : facts) {
                    List<String> values = f.getFactValueSequence();
                    writer.append("<tr><td>").append(escapeHtml(key)).append("</td>");
                    convertListToTableColumns(values, writer);
                    writer.append("</tr>");
                }
            }
            // A dash row spanning all seven columns separates this block from the next one in the
            // same table.
            writer.append("<tr><td colspan='7'> - </td></tr>");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertCsvVAMapperToTable
     * (com.valrotra.bushchat.transformer.utility.VAMapper, java.io.Writer)
     */
    @Override
    public void convertCsvVAMapperToTable(VAMapper vaM, Writer writer)
            throws IOException {
        // Chooses the rows to render from the output option. TRUE and FALSE are matched with exact
        // case and select only the list stored under that key.
        Map<String, List<CsvRowMapper>> map = vaM.getRowMapper();
        List<CsvRowMapper> rows = null;
        String option = configReader.getOutputOption();
        if ("TRUE".equals(option)) {
            rows = map.get(option);
        } else if ("FALSE".equals(option)) {
            rows = map.get(option);
        } else {
            // Any other option, all included, puts the FALSE list after the TRUE list, so TRUE
            // rows come first in the table.
            rows = map.get("TRUE");
            rows.addAll(map.get("FALSE"));
        }
        // One table wraps every block; each rendered row opens its own thead, so the output has
        // one thead per rendered row.
        writer.append("<table>");
        for (CsvRowMapper row : rows) {
            // Each row is rendered with the configured option, so "FALSE" shows the FALSE rows
            // and "all" shows every row of the merged list.
            convertCsvRowMapperToTable(row, writer, option);
        }
        writer.append("</table>");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertSideMenuForVA
     * (com.valrotra.bushchat.transformer.utility.VAMapper, java.io.Writer,
     * java.lang.String)
     */
    @Override
    public void convertSideMenuForVA(VAMapper vaM, Writer writer,
            String reportVA) throws IOException {
        // Three branches write the same menu entry. With reportVA true in any case it is written
        // only when the true count parses above zero, with false only when the false count does,
        // and with any other value always. Counts are strings parsed by Integer.valueOf, so a
        // non-numeric count throws NumberFormatException.
        if ("true".equalsIgnoreCase(reportVA)) {
            if ((Integer.valueOf(vaM.getTrueCount())) > 0) {
                // The link passes html/html/ plus VA name, ID and .html to HideAllShowOne, escaped
                // for a script string; for name v and ID 3 that is html/html/v3.html. The div
                // below uses the same path as its id, escaped for HTML, so both must be built the
                // same way.
                writer.append("<li><a href=\"javascript:HideAllShowOne('")
                        .append("html/html")
                        .append("/")
                        .append(escapeJsString(vaM.getVaName() + vaM.getID() + ".html") + "')")
                        .append("\">").append(escapeHtml(vaM.getLabel())).append("</a>");
                writer.append("<div id=\"")
                        .append("html/html")
                        .append("/")
                        .append(escapeHtml(vaM.getVaName() + vaM.getID() + ".html") + "\"")
                        .append(" class=\"vld-desc\">");
                // The detail panel lists, each after a horizontal rule, the counts such as 2 True
                // | 0 False, then type, VA name, formula expression and formula file path.
                writer.append("<hr id='hr' /><p>").append(escapeHtml(vaM.getTrueCount()))
                        .append(" True | ").append(escapeHtml(vaM.getFalseCount()))
                        .append(" False </p>");
                writer.append("<hr id='hr' /><p>").append(escapeHtml(vaM.getType()))
                        .append("</p>");
                writer.append("<hr id='hr'/><p>").append(escapeHtml(vaM.getVaName()))
                        .append("</p>");
                writer.append("<hr id='hr'/><p>").append(escapeHtml(vaM.getFormulaExpr()))
                        .append("</p>");
                writer.append("<hr id='hr'/><p>")
                        .append(escapeHtml(vaM.getFormulaFilePath())).append("</p>");
                String preCond = vaM.getPreCondtion();
                // A null, empty or whitespace-only precondition adds no line at all rather than an
                // empty Precondition label.
                if (preCond != null && !preCond.trim().equals("")) {
                    writer.append("<hr id='hr' /><p>Precondition : ")
                            .append(escapeHtml(vaM.getPreCondtion())).append("</p>");
                }
                writer.append("</div></li>");
            }
        } else if ("false".equalsIgnoreCase(reportVA)) {
            if ((Integer.valueOf(vaM.getFalseCount())) > 0) {
                writer.append("<li><a href=\"javascript:HideAllShowOne('")
                        .append("html/html")
                        .append("/")
                        .append(escapeJsString(vaM.getVaName() + vaM.getID() + ".html") + "')")
                        .append("\">").append(escapeHtml(vaM.getLabel())).append("</a>");
                writer.append("<div id=\"")
                        .append("html/html")
                        .append("/")
                        .append(escapeHtml(vaM.getVaName() + vaM.getID() + ".html") + "\"")
                        .append(" class=\"vld-desc\">");
                writer.append("<hr id='hr' /><p>").append(escapeHtml(vaM.getTrueCount()))
                        .append(" True | ").append(escapeHtml(vaM.getFalseCount()))
                        .append(" False </p>");
                writer.append("<hr id='hr' /><p>").append(escapeHtml(vaM.getType()))
                        .append("</p>");
                writer.append("<hr id='hr'/><p>").append(escapeHtml(vaM.getVaName()))
                        .append("</p>");
                writer.append("<hr id='hr'/><p>").append(escapeHtml(vaM.getFormulaExpr()))
                        .append("</p>");
                writer.append("<hr id='hr'/><p>")
                        .append(escapeHtml(vaM.getFormulaFilePath())).append("</p>");
                String preCond = vaM.getPreCondtion();
                if (preCond != null && !preCond.trim().equals("")) {
                    writer.append("<hr id='hr' /><p>Precondition : ")
                            .append(escapeHtml(vaM.getPreCondtion())).append("</p>");
                }
                writer.append("</div></li>");
            }
        } else {
            // Written whatever the counts, since reportVA is neither true nor false here.
            writer.append("<li><a href=\"javascript:HideAllShowOne('")
                    .append("html/html")
                    .append("/")
                    .append(escapeJsString(vaM.getVaName() + vaM.getID() + ".html") + "')")
                    .append("\">").append(escapeHtml(vaM.getLabel())).append("</a>");
            writer.append("<div id=\"").append("html/html")
                    .append("/")
                    .append(escapeHtml(vaM.getVaName() + vaM.getID() + ".html") + "\"")
                    .append(" class=\"vld-desc\">");
            writer.append("<hr id='hr' /><p>").append(escapeHtml(vaM.getTrueCount()))
                    .append(" True | ").append(escapeHtml(vaM.getFalseCount()))
                    .append(" False </p>");
            writer.append("<hr id='hr' /><p>").append(escapeHtml(vaM.getType()))
                    .append("</p>");
            writer.append("<hr id='hr'/><p>").append(escapeHtml(vaM.getVaName()))
                    .append("</p>");
            writer.append("<hr id='hr'/><p>").append(escapeHtml(vaM.getFormulaExpr()))
                    .append("</p>");
            writer.append("<hr id='hr'/><p>")
                    .append(escapeHtml(vaM.getFormulaFilePath())).append("</p>");
            String preCond = vaM.getPreCondtion();
            if (preCond != null && !preCond.trim().equals("")) {
                writer.append("<hr id='hr' /><p>Precondition : ")
                        .append(escapeHtml(vaM.getPreCondtion())).append("</p>");
            }
            writer.append("</div></li>");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#
     * convertSideMenuForFormulaErrCsvRowMapper
     * (com.valrotra.bushchat.transformer.utility.FormulaErrorCsvRowMapper,
     * java.io.Writer)
     */
    @Override
    public void convertSideMenuForFormulaErrCsvRowMapper(
            FormulaErrorCsvRowMapper csvRowF, Writer writer)
                    throws IOException {
        String id = csvRowF.getErrorCode();
        // The error code is used twice: escaped for a script string as the showElementWithID
        // argument and escaped for HTML as the link text. convertFormulaErrCsvRowMapperToTableRow
        // puts the same code in the row's class attribute.
        writer.append("<p><a href=\"javascript:showElementWithID('").append(escapeJsString(id))
                .append("')\">").append(escapeHtml(id)).append("</a></p>");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#addSpecificationInMenu
     * (java.io.Writer, java.lang.String, java.lang.String)
     */
    @Override
    public void addSpecificationInMenu(Writer writer, String spec,
            String fileName) throws Exception {
        // Leaves both the list item and the detail div open so the caller can write the
        // specification's content into the div; addEndSpecSubMenu must follow to close them. Link
        // target and div id are both html/html/ plus fileName.
        writer.append("<li><a href=\"javascript:HideAllShowOne('")
                .append("html/html").append("/")
                .append(escapeJsString(fileName) + "')")
                .append("\">").append(escapeHtml(spec)).append("</a>");
        writer.append("<div id=\"").append("html/html")
                .append("/")
                .append(escapeHtml(fileName) + "\"").append(" class=\"vld-desc\">");

    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#addEndSpecSubMenu(
     * java.io.Writer)
     */
    @Override
    public void addEndSpecSubMenu(Writer writer) throws Exception {
        // Closes the div and list item left open by addSpecificationInMenu; called without that
        // pairing it writes unmatched closing tags.
        writer.append("</div></li>");

    }

    /*
     * (non-Javadoc)
     * @see com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#addEndTable(java.
     * io.Writer)
     */
    @Override
    public void addEndTable(Writer writer) throws IOException {
        writer.append("</table>");
    }

    /*
     * (non-Javadoc)
     * @see com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#addTable(java.io.
     * Writer)
     */
    @Override
    public void addTable(Writer writer) throws IOException {
        // Opens a bordered table that addEndTable closes; the rows written in between come from
        // the other methods.
        writer.append("<table class=\"table table-bordered\">");

    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#convertFormulaErrCsvRowMapperToTableRow
     * (com.valrotra.bushchat.transformer.utility.FormulaErrorCsvRowMapper,
     * java.io.Writer)
     */
    @Override
    public void convertFormulaErrCsvRowMapperToTableRow(
            FormulaErrorCsvRowMapper formulaErrMapper, Writer writer)
                    throws IOException {
        // One row of six cells in the order type, error code, line, column, file path, message,
        // matching the six header cells from addTableHeaderForFormulaError.
        writer.append("<tr class=\"").append(escapeHtml(formulaErrMapper.getErrorCode()))
                .append("\">");
        writer.append("<td>").append(escapeHtml(formulaErrMapper.getType()))
                .append("</td>");
        writer.append("<td>").append(escapeHtml(formulaErrMapper.getErrorCode()))
                .append("</td>");
        writer.append("<td>").append(escapeHtml(formulaErrMapper.getLineNo()))
                .append("</td>");
        writer.append("<td>").append(escapeHtml(formulaErrMapper.getColNo()))
                .append("</td>");
        writer.append("<td>").append(escapeHtml(formulaErrMapper.getFilePath()))
                .append("</td>");
        writer.append("<td>").append(escapeHtml(formulaErrMapper.getMessage()))
                .append("</td>");
        writer.append("</tr>");

    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#addCssFileTag(java.io
     * .Writer)
     */
    @Override
    public void addCssFileTag(Writer writer) throws IOException {
        // The href is relative, resolved against the page's own location, so the generated page
        // must sit one folder below the folder holding css; addJsFileTag makes the same assumption
        // for js.
        writer.write("<link href=\"../css/template.css\" rel=\"stylesheet\" type=\"text/css\">");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#addJsFileTag(java.io
     * .Writer)
     */
    @Override
    public void addJsFileTag(Writer writer) throws IOException {
        writer.write("<script src=\"../js/template.js\"></script>");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor#
     * addTableHeaderForFormulaError(java.io.Writer)
     */
    @Override
    public void addTableHeaderForFormulaError(Writer writer) throws IOException {
        // Uses the first six entries of the configured sequence as header cells; a shorter list
        // makes header.get throw IndexOutOfBoundsException, and entries past six are ignored.
        List<String> header = configReader.getFormulaErrHeaderSequence();
        writer.append("<thead><tr id='error_head' class=\"main-head\"><th>")
                .append(header.get(0) + "").append("</th><th>")
                .append(header.get(1)).append("</th><th>")
                .append(header.get(2));
        writer.append("</th><th>").append(header.get(3)).append("</th><th>")
                .append(header.get(4)).append("</th></th><th>")
                .append(header.get(5)).append("</th></tr></thead>");
    }

    /**
     * Escapes the five HTML-special characters for text and attribute values. Null stays null, and
     * Writer.append then writes "null". Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Makes text usable inside a single-quoted script string placed in a double-quoted href.
     * Letters, digits, slash, dot, underscore, hyphen and space pass through; every other char
     * becomes a backslash, the letter u and four lowercase hex digits, so the apostrophe in
     * a'b.html becomes that escape for 0027. Quotes, ampersands and angle brackets are all turned
     * into such escapes, so no HTML escaping is applied on top. Null is returned as null.
     */
    private static String escapeJsString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '/' || c == '.' || c == '_'
                    || c == '-' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
