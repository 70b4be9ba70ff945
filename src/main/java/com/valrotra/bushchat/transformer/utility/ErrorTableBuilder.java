package com.valrotra.bushchat.transformer.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class internally uses StringBuilder for creating a tabular view of the error
 * messages of Formula and Specification. The class is responsible for the format and
 * elements of the tables' header and body. It only returns the StringBuilder formatted
 * with a HTML tabular structure but it does not write anything to its own html file.
 */
public class ErrorTableBuilder {

    /** HTML table header for Formula Error messages. */
    private static final String[] formulaHeader = { "Variable", "Name", "Value",
            "Context", "Unit", "Decimal", "Precision" };

    /** HTML table row tag (open tag). */
    private static final String TR = "<tr>";

    /** HTML table row tag (close tag). */
    private static final String CLOSE_TR = "</tr>";

    /** HTML table data tag (open tag). */
    private static final String OPEN_TD_START_TAG = "<td ";

    /** HTML tag end marker (or open tag end marker). */
    private static final String OPEN_TD_END_TAG = ">";

    /** HTML table data tag (open tag) with a default CSS class for Specification. */
    private static final String DIRECT_MSG_TD = "<td class='directMsg'>";

    /** HTML table data tag (close tag). */
    private static final String CLOSE_TD = "</td>";

    /** HTML table data tag (open tag) with a default CSS class for Formula. */
    private static final String MSG_BODY_TD = "<td class='msgBodyCell'>";

    /**
     * HTML table row(header or first row in table) tag (open tag) with a default CSS
     * class for Formula.
     */
    private static final String MSG_HEAD_TR = "<tr class='msgHead'>";

    /** HTML table body(data rows) tag(open tag) with a CSS class for Formula. */
    private static final String MSG_TBODY = "<tbody class='msgBody formulaFvTBody'>";

    /** Line break followed by the open span tag that includes the error message details. */
    private static final String MSG_DETAILS_SPAN = "</br><span class='msgDetails'>";

    /** HTML table body tag(close tag). */
    private static final String CLOSE_TBODY = "</tbody>";

    /** HTML span tag(close tag) appended after Specification error message. */
    private static final String CLOSE_SPAN = "</span>";

    /**
     * HTML table data tag(open tag) with a pre-defined CSS class for Formula.
     */
    private static final String HEDER_TD = "<td class='headerCell'>";

    /** HTML table row tag (open tag) with a CSS class for hiding the rows. */
    private static final String TR_HIDE_ROW = "<tr class='hide '>";

    /** HTML table row tag (open tag) with a CSS class for hiding the rows. */
    private static final String TR_HIDE_ROW_FV = "<tr class='hide fv'>";

    /** HTML table StringBuilder to hold the Specification Error messages. */
    private StringBuilder specErrorTable;

    /** HTML table StringBuilder to hold the Formula Error messages. */
    private StringBuilder allFormulaErrorTable;

    /**
     * It creates space in the Heap for StringBuilder and adds the first tag of html
     * Table.
     */
    public void addHeaderToSpecErrorTable() {
        // Creates the builder only once. Further calls keep the rows already added.
        if (specErrorTable == null) {
            specErrorTable = new StringBuilder(
                    "<table class='table table-condensed table-striped'>");
        }
    }

    /**
     * It constructs the specification error row and adds it to the Specification
     * StringBuilder. It fetches error message body and parses it accordingly then sets
     * the error message details (Type of error, lineNo, columnNo, file etc) with it.
     * 
     * @param formulaErrMapper
     *            The mapper object which will contain the Specification error.
     */
    public void addRowToSpecErrorTable(FormulaErrorCsvRowMapper formulaErrMapper) {
        // The message is escaped first and then given b tags, so only this markup survives.
        // addHeaderToSpecErrorTable must have run beforehand or specErrorTable is null.
        String message = parseMessage(escapeHtml(formulaErrMapper.getMessage()));
        specErrorTable.append(TR);
        specErrorTable.append(DIRECT_MSG_TD).append(dataWrapper(message));
        specErrorTable.append(msgDetailsSpanAdder(formulaErrMapper))
                .append(CLOSE_TD);
        specErrorTable.append(CLOSE_TR);
    }

    /**
     * It constructs the table html structure for formula and adds it to the existing
     * StringBuilder of the Builder. It basically has a header and body. The header is
     * static (formulaHeader) and body contains the error message details that includes
     * error message body and fact values of it. After creating each table it appends it
     * to a common StringBuilder, initializing that builder first if needed.
     * 
     * @param rowMapper
     *            The mapper object which will contain the Formula error.
     * @param option
     *            The result to include, or "all".
     */
    public void addFormulaErrorTable(CsvRowMapper rowMapper, String option) {
        // Each call builds a separate table. It is appended to the shared builder only when the
        // result filter matches, which follows the same rule as the convertor: match ignoring
        // case, or "all".
        StringBuilder formulaErrorTable = new StringBuilder(
                "<table class='table table-condensed table-striped'>");
        Map<String, List<Fact>> varFacts = rowMapper.getVariableFacts();
        String vaResult = rowMapper.getVaResult();
        if (vaResult.equalsIgnoreCase(option) || ("all".equalsIgnoreCase(option))) {
            if (allFormulaErrorTable == null) {
                allFormulaErrorTable = new StringBuilder();
            }
            // creating formula error message headline that will contain all associated
            // messages compatible with the variable details.
            String[] messages = (rowMapper.getMessage() != null)
                    ? rowMapper.getMessage().split("\\[\\]") : new String[] { "" };
            for (String message : messages) {
                formulaErrorTable.append(MSG_HEAD_TR);
                formulaErrorTable
                        .append("<td class='formulaErrorTitle' colspan='7'>");
                if (message.equals("\"\"")) {
                    message = "-";
                }
                formulaErrorTable.append(" &#x25BC; &nbsp;").append(escapeHtml(message))
                        .append(CLOSE_TD).append(CLOSE_TR);
            }

            // creating formula error message body which will contain all variable facts
            if (!varFacts.isEmpty()) {

                // The header row and body are written only when facts exist. The tbody close at
                // the end is appended in either case.
                formulaErrorTable.append(TR_HIDE_ROW);
                for (String str : formulaHeader) {
                    formulaErrorTable.append(HEDER_TD).append(str).append(CLOSE_TD);
                }
                formulaErrorTable.append(CLOSE_TR);

                formulaErrorTable.append(MSG_TBODY);
                Set<String> keySet = varFacts.keySet();
                for (String key : keySet) {
                    List<Fact> facts = varFacts.get(key);
                    for (Fact f : facts) {
                        List<String> values = f.getFactValueSequence();
                        formulaErrorTable.append(TR_HIDE_ROW_FV).append(MSG_BODY_TD)
                                .append(escapeHtml(key)).append(CLOSE_TD);
                        for (String value : values) {
                            formulaErrorTable.append(MSG_BODY_TD)
                                    .append((value == null) ? "" : escapeHtml(value))
                                    .append(CLOSE_TD);
                        }
                        formulaErrorTable.append(CLOSE_TR);
                    }
                }
            }

            formulaErrorTable.append(CLOSE_TBODY).append("</table>");
            allFormulaErrorTable.append(formulaErrorTable);
        }
    }

    /**
     * It closes and returns the formatted Specification Error table as a String, if the
     * error message exist.
     * 
     * @return The Specification Table
     */
    public String getSpecErrorTable() {
        if (specErrorTable == null) {
            return null;
        } else {
            // Appends the closing tag on every call, so calling this twice yields two closing
            // tags.
            specErrorTable.append("</table>");
            return specErrorTable.toString();
        }
    }

    /**
     * Returns the collected Formula error tables as a String, if the error message
     * exist.
     * 
     * @return The Formula tables, or null if none were added.
     */
    public String getFormulaErrorTables() {
        if (allFormulaErrorTable != null) {
            return allFormulaErrorTable.toString();
        } else {
            return null;
        }
    }

    /**
     * Discards the collected formula tables. The following getFormulaErrorTables then returns ""
     * instead of null.
     */
    public void resetAllFormulaErrorTable() {
        allFormulaErrorTable = new StringBuilder();
    }

    /**
     * The message is appended without escaping, and addHeaderToSpecErrorTable must have run first.
     */
    public void addMessageRow(String message) {
        specErrorTable.append(TR);
        specErrorTable.append(OPEN_TD_START_TAG).append("colspan='6' ")
                .append(OPEN_TD_END_TAG).append(message);
        specErrorTable.append(CLOSE_TD);
        specErrorTable.append(CLOSE_TR);
    }

    /**
     * Parses the Specification error message body, making the text up to the first
     * bracketed part bold.
     * 
     * @param message
     *            the raw message
     * @return parsed message
     */
    private String parseMessage(String message) {
        // Bolds from the start up to and including the first "]". Example: "Bad [x] y" becomes
        // "<b>Bad [x]</b> y". A "[" at index 0 or a missing "]" leaves the message unchanged.
        int sqStartIndex = message.indexOf('[');
        if (sqStartIndex > 0) {
            int sqEndIndex = message.indexOf(']', sqStartIndex);
            if (sqEndIndex > sqStartIndex) {
                message = message.substring(0, sqEndIndex + 1) + "</b>"
                        + message.substring(sqEndIndex + 1);
                message = "<b>" + message;
            }
        }
        return message;
    }

    /**
     * Defines the error message details format which includes error type, error code,
     * lineNo, columnNo, and fileName directly attached to it for Specification errors
     * only.
     * 
     * @param errMapper
     *            the mapper holding the error details
     * @return Parsed error message details message.
     */
    private String msgDetailsSpanAdder(FormulaErrorCsvRowMapper errMapper) {
        StringBuilder msgDetailsSpan = new StringBuilder();
        msgDetailsSpan.append(MSG_DETAILS_SPAN)
                .append(getSeverityType(errMapper.getType())).append("&nbsp;")
                .append("Code: " + (textResolver(errMapper.getErrorCode())
                        ? escapeHtml(errMapper.getErrorCode()) : "&nbsp;"));
        msgDetailsSpan.append(" FileName: ")
                .append(escapeHtml(new File(errMapper.getFilePath()).getName()));
        msgDetailsSpan
                .append((textResolver(errMapper.getLineNo())
                        ? " LineNo: " + escapeHtml(errMapper.getLineNo())
                        : "&nbsp;"))
                .append((textResolver(errMapper.getColNo())
                        ? " ColumnNo: " + escapeHtml(errMapper.getColNo())
                        : "&nbsp;"))
                .append(CLOSE_SPAN);
        return msgDetailsSpan.toString();
    }

    /**
     * If code or lineNo or columnNo is "-1" or "0" there are no details about it. So to
     * omit those details "text resolver" helps.
     * 
     * @param text
     *            the value to check
     * @return false for "-1" or "0", true otherwise
     */
    private boolean textResolver(String text) {
        // Throws on null. Only the exact strings "-1" and "0" count as absent.
        boolean isPresent = true;
        if (text.equals("-1") || text.equals("0")) {
            isPresent = false;
        }
        return isPresent;
    }

    /**
     * Formats the severity type word for the error message details.
     * 
     * @param type
     *            the severity code
     * @return "Warning" for "W", "Error" for "E", "OK" otherwise
     */
    private String getSeverityType(String type) {
        String severityType;
        // Throws on null. Any code other than "W" or "E" is labelled "OK".
        if (type.equals("W")) {
            severityType = "Warning";
        } else if (type.equals("E")) {
            severityType = "Error";
        } else {
            severityType = "OK";
        }
        return severityType;
    }

    /**
     * Splits the "@key=value" pairs after the last pipe onto separate lines, starting a
     * new line each time the first repeated key comes up again.
     */
    private String dataWrapper(String data) {
        StringBuilder msgData = new StringBuilder();
        // Only acts when the text after the last "|" matches pipes, whitespace and then "@".
        // Otherwise the data is returned unchanged.
        int lastPipeIndex = data.lastIndexOf('|');
        List<String> keyList = new ArrayList<String>();
        if (lastPipeIndex > 0) {
            String temp = data.substring(lastPipeIndex);
            Pattern pattern = Pattern.compile("\\|+\\s+\\@");
            Matcher matcher = pattern.matcher(temp);
            if (matcher.find()) {
                msgData.append(data.substring(0, lastPipeIndex) + "</br>");
                // Takes the "@"-separated pairs after the first "@". The first key seen a second
                // time becomes the line-break key. Example: "@a=1@b=2@a=3@b=4" gives "a=1b=2",
                // then a break, then "a=3b=4".
                String[] dataGrid = temp.split("@", 2)[1].split("@");
                String firstKey = null;
                for (String dataPair : dataGrid) {
                    String[] kvPair = dataPair.split("=");
                    if (keyList.contains(kvPair[0].trim())) {
                        if (firstKey != null) {
                            if (firstKey.equals(kvPair[0].trim())) {
                                msgData.append("</br>").append(dataPair);
                            } else {
                                msgData.append(dataPair);
                            }
                        } else {
                            firstKey = kvPair[0].trim();
                            msgData.append("</br>").append(dataPair);
                        }
                    } else {
                        msgData.append(dataPair);
                        keyList.add(kvPair[0].trim());
                    }
                }
            }
        }
        if (msgData.toString().isEmpty()) {
            return data;
        } else {
            return msgData.toString();
        }
    }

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
}
