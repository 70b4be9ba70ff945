/*
 * Builds HTML table markup for several kinds of formula check output: specification errors,
 * inconsistent and consistent calculation errors, duplicate-fact errors, and one fact table per
 * formula result. Each error kind has its own StringBuilder, created by its addHeaderTo method;
 * the matching addRowTo method appends to it and throws NullPointerException if the header method
 * was never called. Each get method for an error table appends the closing table tag and returns
 * the markup, or null when no header was added, so it should run once, after every row is in. Row
 * messages carry structured detail after markers such as "PARENT", "CHILD", "|", "@" and "=",
 * which private parsers turn into extra rows.
 */
package com.valrotra.bushchat.transformer.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdatedErrorTableBuilder {
	private static final Logger LOGGER = LogManager
			.getLogger(UpdatedErrorTableBuilder.class);
	private static final String[] formulaHeader = {
		"Variable", "Concept","Reported Value", "Context",	"Unit", "Decimal", "Precision"
	};
	/**
	 * Seven headers for calculation detail rows. calcMsgRowAdder writes one cell for each
	 * unrecognised key, in message order, and then five fixed cells, so the columns line up only
	 * when a message holds exactly two such keys, name first and unit second.
	 */
	private static final String[] calcHeader = { 
		"Name", "Unit","Reported Value", "Implied Reported Value","Calculated Value", "Decimal", "Precision"
	};
	private static final String TR = "<tr>";
	private static final String TR_HIDE_ROW = "<tr class='hide'>";
	private static final String CLOSE_TR = "</tr>";
	private static final String OPEN_TD_START_TAG = "<td ";
	private static final String OPEN_TD_END_TAG = ">";
	private static final String TD = "<td>";
	private static final String DIRECT_MSG_TD = "<td class='directMsg'>";
	private static final String MSG_BODY_TD = "<td class='msgBodyCell'>";
	private static final String CLOSE_TD = "</td>";
	private static final String HEDER_TD = "<td class='headerCell'>";
	private static final String MSG_HEAD_TR = "<tr class='msgHead'>";
	private static final String MSG_TBODY = "<tbody class='msgBody'>";
	private static final String MSG_DETAILS_SPAN = "</br><span class='msgDetails'>";
	private static final String CLOSE_TBODY = "</tbody>";
	private static final String CLOSE_SPAN = "</span>";
	private static final String CALC_REL_TD = "<td colspan='7' class='calcRelHeader'>";
	/**
	 * Spacer row added after an error whose message has no detail part, so consecutive error
	 * headings stay visually apart.
	 */
	private static final String EMPTY_FORMATTING_TR = "<tr style='background-color:white;'><td colspan='5'></td></tr>";

	private StringBuilder specErrorTable;
	private StringBuilder inconsCalcErrorTable;
	private StringBuilder consCalcErrorTable;
	/**
	 * Scratch buffer that calcMessageParser replaces on each call and that calcMsgRowAdder appends
	 * to.
	 */
	private StringBuilder calcMessage;
	private StringBuilder dupsErrorTable;
	private StringBuilder allFormulaErrorTable;
	
	/**
	 * Sets both which keys of a duplicate message are kept and the column order; the header row
	 * and the data rows both iterate this list, so they stay aligned.
	 */
	private static final List<String> DUPS_KEY_LIST = new ArrayList<String>();
	
	static {
		DUPS_KEY_LIST.add("name");
		DUPS_KEY_LIST.add("value");
		DUPS_KEY_LIST.add("context");
		DUPS_KEY_LIST.add("unit");
		DUPS_KEY_LIST.add("decimal");
		DUPS_KEY_LIST.add("precision");
	}
	
	/**
	 * A second call keeps the existing builder and its rows.
	 */
	public void addHeaderToInconsCalcErrorTable() {
		if (inconsCalcErrorTable == null) {
			inconsCalcErrorTable = new StringBuilder("<table class='table table-condensed table-striped'>");
			LOGGER.info("Adding Calculation Error!");
		}
	}
	
	/**
	 * For code x67_1 the message is cut at the first "PARENT": the escaped text before it becomes
	 * the heading, and the text after it is parsed into a calculation detail table. For example,
	 * "Sum off PARENT fact=5 CHILD [fact=2]" gives the heading "Sum off " and the detail " fact=5
	 * CHILD [fact=2]". Other codes, and x67_1 messages with no "PARENT", get only the heading and
	 * a spacer row.
	 */
	public void addRowToInconsCalcErrorTable(FormulaErrorCsvRowMapper formulaErrMapper) {
		String[] msg = null;
		inconsCalcErrorTable.append(MSG_HEAD_TR).append("<td colspan='7'>");
		if(formulaErrMapper.getErrorCode().equals("x67_1")){
			msg = formulaErrMapper.getMessage().split("PARENT",2);
			inconsCalcErrorTable.append(StringEscapeUtils.escapeHtml(msg[0]));
		}else{
			inconsCalcErrorTable.append(StringEscapeUtils.escapeHtml(formulaErrMapper.getMessage()));
		}
		inconsCalcErrorTable.append(msgDetailsSpanAdder(formulaErrMapper));
		inconsCalcErrorTable.append(CLOSE_TD).append(CLOSE_TR);
		if(msg != null && msg.length > 1){
			inconsCalcErrorTable.append(TR);
			for (String header : calcHeader) {
				inconsCalcErrorTable.append(HEDER_TD).append(header).append(CLOSE_TD);
			}
			inconsCalcErrorTable.append(CLOSE_TR);
			inconsCalcErrorTable.append(calcMessageParser(msg[1]));
		}
		else{
			inconsCalcErrorTable.append(EMPTY_FORMATTING_TR);
		}
	}
	
	public void addHeaderToConsCalcErrorTable() {
		if (consCalcErrorTable == null) {
			consCalcErrorTable = new StringBuilder("<table class='table table-condensed table-striped'>");
			LOGGER.info("Adding Calculation Error!");
		}
	}
	
	/**
	 * Every message is split and msg[1] is read with no length check, so a message without
	 * "PARENT" throws ArrayIndexOutOfBoundsException.
	 */
	public void addRowToConsCalcErrorTable(FormulaErrorCsvRowMapper formulaErrMapper) {
		String[] msg = null;
		consCalcErrorTable.append(MSG_HEAD_TR).append("<td colspan='7'>");
		msg = formulaErrMapper.getMessage().split("PARENT",2);
		consCalcErrorTable.append(StringEscapeUtils.escapeHtml(msg[0]));
		consCalcErrorTable.append(msgDetailsSpanAdder(formulaErrMapper));
		consCalcErrorTable.append(CLOSE_TD).append(CLOSE_TR);
		consCalcErrorTable.append(TR);
		for (String header : calcHeader) {
			consCalcErrorTable.append(HEDER_TD).append(header).append(CLOSE_TD);
		}
		consCalcErrorTable.append(CLOSE_TR);
		consCalcErrorTable.append(calcMessageParser(msg[1]));
	}
	
	public void addHeaderToDupsErrorTable() {
		if (dupsErrorTable == null) {
			dupsErrorTable = new StringBuilder("<table class='table table-condensed table-striped'>");
			LOGGER.info("Adding Duplicates Error!");
		}
	}
	
	/**
	 * Messages with codes dp1 to dp4 are cut at the first '|' into a heading and an '@'-separated
	 * detail part. Code dp2 uses a layout with no unit column and a context cell two columns wide.
	 * Either way the row has six columns, matching the colspan of 6 on the heading cell.
	 */
	public void addRowToDupsErrorTable(FormulaErrorCsvRowMapper formulaErrMapper) {
		String[] msg = null;
		dupsErrorTable.append(MSG_HEAD_TR).append("<td colspan='6'>");
		if(formulaErrMapper.getErrorCode().equals("dp1") || formulaErrMapper.getErrorCode().equals("dp2") ||
				formulaErrMapper.getErrorCode().equals("dp3") || formulaErrMapper.getErrorCode().equals("dp4")){
			msg = formulaErrMapper.getMessage().split("\\|",2);
			dupsErrorTable.append(StringEscapeUtils.escapeHtml(msg[0]));
		}else{
			dupsErrorTable.append(StringEscapeUtils.escapeHtml(formulaErrMapper.getMessage()));
		}
		dupsErrorTable.append(msgDetailsSpanAdder(formulaErrMapper));
		dupsErrorTable.append(CLOSE_TD).append(CLOSE_TR);
		if(msg != null && msg.length > 1){
			// The tbody opened here is closed by dupsMessageParser, and the header row opened here
			// is closed by dupsHeaderRowAdder.
			dupsErrorTable.append(MSG_TBODY).append(TR);
			if(formulaErrMapper.getErrorCode().equals("dp2")){
				dupsHeaderRowAdder(false);
				dupsMessageParser(formulaErrMapper, msg[1], false);
			}else{
				dupsHeaderRowAdder(true);
				dupsMessageParser(formulaErrMapper, msg[1], true);
			}
		}
		else{
			dupsErrorTable.append(EMPTY_FORMATTING_TR);
		}
	}
	
	/**
	 * Capitalises only the first letter of each key, so "decimal" becomes the header "Decimal".
	 */
	private void dupsHeaderRowAdder(boolean isDp134) {
		for (String key : DUPS_KEY_LIST) {
			if(!isDp134 && key.equals("unit")){
				continue;
			}else if(!isDp134 && key.equals("context")){
				dupsErrorTable.append("<td class='headerCell' colspan='2'>").append
						(key.substring(0,1).toUpperCase() + key.substring(1)).append(CLOSE_TD);
			}else{
				dupsErrorTable.append(HEDER_TD).append
						(key.substring(0,1).toUpperCase() + key.substring(1)).append(CLOSE_TD);
			}
		}
		dupsErrorTable.append(CLOSE_TR);
	}
	
	public void addHeaderToSpecErrorTable() {
		if (specErrorTable == null) {
			specErrorTable = new StringBuilder("<table class='table table-condensed table-striped'>");
			LOGGER.info("Adding Specification Error!");
		}
	}
	
	/**
	 * The message is escaped first and only then given bold tags and line breaks, so the added
	 * tags stay live markup. Reversing the order would print them as text.
	 */
	public void addRowToSpecErrorTable(FormulaErrorCsvRowMapper formulaErrMapper) {
		String message = parseMessage(escapeText(formulaErrMapper.getMessage()));
		specErrorTable.append(TR);
		specErrorTable.append(DIRECT_MSG_TD).append(dataWrapper(message));
		specErrorTable.append(msgDetailsSpanAdder(formulaErrMapper)).append(CLOSE_TD);
		specErrorTable.append(CLOSE_TR);
	}

	/**
	 * Adds a table only when the row's vaResult equals option ignoring case, or when option is
	 * "all"; a null vaResult throws NullPointerException. Each call builds one complete, closed
	 * table and appends it to allFormulaErrorTable.
	 */
	public void addFormulaErrorTable(CsvRowMapper rowMapper, String option) {
		StringBuilder formulaErrorTable = new StringBuilder(	"<table class='table table-condensed table-striped'>");
		Map<String, List<Fact>> varFacts = rowMapper.getVariableFacts();
		String vaResult = rowMapper.getVaResult();
		if (vaResult.equalsIgnoreCase(option) || "all".equalsIgnoreCase(option)) {
			if (allFormulaErrorTable == null) {
				allFormulaErrorTable = new StringBuilder();
			}
			rowMapper.getPrecondition();
			// Several messages are separated by the literal "[]", and each gets its own title row;
			// for example "a[]b" gives two titles. A null message gives a single empty title.
			String[] messages = rowMapper.getMessage() != null ? rowMapper.getMessage().split("\\[\\]") :new String[]{""};
			for (String message : messages) {
				formulaErrorTable.append(MSG_HEAD_TR);
				formulaErrorTable.append("<td class='formulaErrorTitle' colspan='7'>");
				// A message made only of two double-quote characters is shown as "-".
				if(message.equals("\"\"")){
					message = "-";
				}
				formulaErrorTable.append(" &#x25BC; &nbsp;").append(escapeText(message)).append("</td>")	.append("</tr>");
			}
			formulaErrorTable.append(TR_HIDE_ROW);
			for (String header : formulaHeader) {
				formulaErrorTable.append(HEDER_TD).append(header).append(CLOSE_TD);
			}
			formulaErrorTable.append(CLOSE_TR);
			formulaErrorTable.append(MSG_TBODY);
			Set<String> keySet = varFacts.keySet();
			// One hidden body row per fact: the variable key fills the first cell, and each value
			// from the fact's sequence fills one cell after it.
			for (String key : keySet) {
				List<Fact> facts = varFacts.get(key);
				for (Fact fact : facts) {
					List<String> values = fact.getFactValueSequence();
					formulaErrorTable.append(TR_HIDE_ROW);
					formulaErrorTable.append(MSG_BODY_TD).append(escapeText(key)).append("</td>");
					for(String value : values) {
						// A null value still produces an empty cell, so later values keep their
						// columns.
						formulaErrorTable.append(MSG_BODY_TD).append(value == null?"":escapeText(value))
								.append("</td>");
					}
					formulaErrorTable.append("</tr>");
				}
			}
			formulaErrorTable.append(CLOSE_TBODY).append("</table>");
			allFormulaErrorTable.append(formulaErrorTable);
		}
	}

	public String getInconsCalcErrorTable() {
		if (inconsCalcErrorTable == null) {
			return null;
		}
		inconsCalcErrorTable.append("</table>");
		LOGGER.info("Inconsistent Calculation Error Added!");
		return inconsCalcErrorTable.toString();
	}
	
	public String getConsCalcErrorTable() {
		if (consCalcErrorTable == null) {
			return null;
		}
		consCalcErrorTable.append("</table>");
		LOGGER.info("Consistent Calculation Error Added!");
		return consCalcErrorTable.toString();
	}
	
	public String getDupsErrorTable() {
		if (dupsErrorTable == null) {
			return null;
		}
		dupsErrorTable.append("</table>");
		LOGGER.info("Duplicates Error Added!");
		return dupsErrorTable.toString();
	}
	
	public String getSpecErrorTable() {
		if (specErrorTable == null) {
			return null;
		}
		specErrorTable.append("</table>");
		LOGGER.info("Specification Error Added!");
		return specErrorTable.toString();
	}
	
	/**
	 * Adds no closing tag, because each appended table already closed itself. Returns null until a
	 * matching addFormulaErrorTable call or resetAllFormulaErrorTable has run.
	 */
	public String getFormulaErrorTables() {
		if (allFormulaErrorTable != null) {
			return allFormulaErrorTable.toString();
		}
		return null;
	}

	/**
	 * After a reset, getFormulaErrorTables returns an empty string instead of null.
	 */
	public void resetAllFormulaErrorTable() {
		allFormulaErrorTable = new StringBuilder();
	}

	/**
	 * The message goes into the cell unescaped, so any markup in it is rendered. This requires
	 * addHeaderToSpecErrorTable to have run.
	 */
	public void addMessageRow(String message) {
		specErrorTable.append(TR);
		specErrorTable.append(OPEN_TD_START_TAG).append("colspan='7' ").append(OPEN_TD_END_TAG).append(message);
		specErrorTable.append(CLOSE_TD);
		specErrorTable.append(CLOSE_TR);
	}
	
	/**
	 * Builds the detail line under a message: severity word, code, file name only (File.getName
	 * drops the folders), line and column. A code, line or column of "-1" or "0" counts as absent
	 * and becomes &nbsp;. For example, type "E", code "x1", path "a/b/c.xml", line "12" and column
	 * "0" give "Error&nbsp;Code: x1 FileName: c.xml LineNo: 12&nbsp;".
	 */
	private String msgDetailsSpanAdder(FormulaErrorCsvRowMapper errMapper){
		StringBuilder msgDetailsSpan = new StringBuilder();
		msgDetailsSpan.append(MSG_DETAILS_SPAN).append(getSeverityType(errMapper.getType()))
				.append("&nbsp;").append("Code: "+(textResolver(errMapper.getErrorCode())? 
						escapeText(errMapper.getErrorCode()):"&nbsp;"));
		msgDetailsSpan.append(" FileName: ").append(escapeText(new File(errMapper.getFilePath()).getName()));
		msgDetailsSpan.append(textResolver(errMapper.getLineNo()) ? " LineNo: " + 
				escapeText(errMapper.getLineNo()):"&nbsp;").append(textResolver(errMapper.getColNo()) ? " ColumnNo: " + 
						escapeText(errMapper.getColNo()):"&nbsp;").append(CLOSE_SPAN);
		return msgDetailsSpan.toString();
	}

	/**
	 * The apostrophe is also turned into an entity because this class puts values inside
	 * single-quoted attributes, such as data-ctxRef. Null passes through as null.
	 */
	private String escapeText(String text) {
		return text == null ? null : StringEscapeUtils.escapeHtml(text).replace("'", "&#39;");
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	private boolean textResolver(String text){
		boolean isPresent = true;
		if(text.equals("-1") || text.equals("0")){
			isPresent = false;
		}
		return isPresent;
	}
	
	/**
	 * Any type other than exactly "W" or "E", lowercase included, is reported as "OK".
	 */
	private String getSeverityType(String type){
		String severityType;
		if(type.equals("W")){
			severityType = "Warning";
		}else if(type.equals("E")){
			severityType = "Error";
		}else{
			severityType = "OK";
		}
		return severityType;
	}
	
	/**
	 * Bolds everything up to and including the first ']' after the first '[', but only when that
	 * '[' is not the first character. For example, "Rule [R1] failed" becomes "<b>Rule [R1]</b>
	 * failed".
	 */
	private String parseMessage(String message) {
		int sqStartIndex = message.indexOf('[');
		int match = 0;
		if(sqStartIndex > 0) {
			match = message.indexOf(']', sqStartIndex);
			if(match > sqStartIndex) {
				message = message.substring(0, match + 1) + "</b>"
						+ message.substring(match + 1);
				message = "<b>" + message;
			}
		}
		return message;
	}
	
	/**
	 * Expects parent data, then "CHILD", then bracketed, comma-separated child entries. Without
	 * "CHILD", parent[1] throws ArrayIndexOutOfBoundsException. All whitespace is removed,
	 * including spaces inside values. Child rows are written first. The PARENT heading that
	 * follows shows the context returned for the last child. For example, "fact=5@context=C1 CHILD
	 * [fact=2@context=C1, fact=3@context=C2]" gives two child rows and a heading with C2.
	 */
	private String calcMessageParser(String info) {
		calcMessage = new StringBuilder();
		String context = null;
		String[] parent = info.split("CHILD");
		String[] children = parent[1].replace("[", "").replace("]", "")
				.replaceAll("\\s+", "").split("\\,");
		calcMessage.append(MSG_TBODY).append(TR)
				.append(CALC_REL_TD).append("CHILD : ").append(CLOSE_TD)
				.append(CLOSE_TR);
		for (String child : children) {
			context = calcMsgRowAdder(child, false);
		}
		String parentData = parent[0].replaceAll("\\s+", "");
		calcMessage.append("<tr data-ctxRef='" + context + "'>").append(CALC_REL_TD)
				.append("PARENT : (Context-Ref = ").append(context)
				.append(")").append(CLOSE_TD).append(CLOSE_TR);
		context = calcMsgRowAdder(parentData, true);
		calcMessage.append(CLOSE_TBODY);
		return calcMessage.toString();
	}
	
	/**
	 * Splits the data at '@' and each pair at '='; only the text between the first and second '='
	 * is used, and a blank value becomes "-". Unrecognised keys are written as cells at once, in
	 * message order, before the five fixed cells; a recognised key that is missing is printed as
	 * "null". For example,
	 * "name=A@unit=USD@fact=10@impliedfact=12@context=C1@decimal=0@precision=INF" gives A, USD,
	 * 10, 12, 12, 0, INF and returns C1.
	 */
	private String calcMsgRowAdder(String dataToParse, Boolean isParent) {
		String fact = null;
		String context = null;
		String decimal = null;
		String precision = null;
		String calculatedfact = null;
		String actualsumofchildren = null;
		calcMessage.append("<tr class='calcDetailsRow'>");
		String[] dataPair = dataToParse.split("@");
		for (String data : dataPair) {
			if (data == null || data.equals("") || data.isEmpty()) {
				continue;
			}
			String[] keyValue = data.split("=");
			String key = keyValue[0];			
			String value = keyValue != null && keyValue.length > 1 ? escapeText(emptyStringResolver(keyValue[1])) : "-";
			if (key.equals("fact")) {
				fact = value;
			} else if (key.equals("impliedfact")) {
				calculatedfact = value;
			} else if (key.equals("context")) {
				context = value;
			} else if (key.equals("actualsumofchildren")) {
				actualsumofchildren = value;
			}else if (key.equals("decimal")) {
				decimal = value;
			}else if (key.equals("precision")) {
				precision = value;
			} else {
				calcMessage.append(MSG_BODY_TD).append(value).append(CLOSE_TD);
			}
		}
		calcMessage.append(MSG_BODY_TD).append(fact).append(CLOSE_TD);
		calcMessage.append(MSG_BODY_TD).append(calculatedfact).append(CLOSE_TD);
		// The calculated column falls back to the implied value when actualsumofchildren is
		// absent.
		calcMessage.append(MSG_BODY_TD).append(actualsumofchildren == null ? calculatedfact
				: actualsumofchildren).append(CLOSE_TD);
		calcMessage.append(MSG_BODY_TD).append(decimal).append(CLOSE_TD);
		calcMessage.append(MSG_BODY_TD).append(precision).append(CLOSE_TD);
		calcMessage.append(CLOSE_TR);
		return context;
	}
	
	/**
	 * Element 0 of the split, the text before the first '@', is skipped, and the rest is halved
	 * into two rows. For example, a split of length 7 gives rows from indices 1 to 3 and 4 to 6.
	 * This assumes both facts list the same number of pairs.
	 */
	private void dupsMessageParser(FormulaErrorCsvRowMapper formulaErrMapper, String msg, boolean isDp134) {
		String[] dataPair = msg.split("@");
		dupsMsgRowAdder(dataPair,1,dataPair.length/2+1,isDp134);
		dupsMsgRowAdder(dataPair,dataPair.length/2+1,dataPair.length,isDp134);
		dupsErrorTable.append(CLOSE_TBODY);
	}
	
	/**
	 * Keys outside DUPS_KEY_LIST are dropped, a repeated key keeps its last value, and a missing
	 * key is printed as "null". The unit and context rule matches dupsHeaderRowAdder, so cells
	 * line up with the headers.
	 */
	private void dupsMsgRowAdder(String[] dataPair, int startIndex, int endIndex, boolean isDp134) {
		Map<String, String> keyVal = new HashMap<String,String>(5);
		for(int i = startIndex; i < endIndex;i++){
			String data = dataPair[i];
			if (data == null || data.equals("") || data.isEmpty()) {
				LOGGER.info("Data is NULL in Duplicates (Log with Debug to know more..)");
				LOGGER.debug("Data Null at"+Arrays.toString(dataPair));
				continue;
			}
			String[] keyValue = data.split("=");
			String key = keyValue[0].trim();
			String value = keyValue != null && keyValue.length > 1 ? escapeText(emptyStringResolver(keyValue[1])) : "-";
			if(DUPS_KEY_LIST.contains(key)){
				keyVal.put(key, value);
			}
		}
		dupsErrorTable.append(TR);
		for (String key : DUPS_KEY_LIST) {
			if(!isDp134 && key.equals("unit")){
				continue;
			}else if(!isDp134 && key.equals("context")){
				dupsErrorTable.append("<td class='msgBodyCell' colspan='2'>").
						append(keyVal.get(key)).append(CLOSE_TD);
			}else{
				dupsErrorTable.append(MSG_BODY_TD).append(keyVal.get(key))
						.append(CLOSE_TD);
			}
		}
		dupsErrorTable.append(CLOSE_TR);
	}
	/**
	 * Null, empty or space-only text becomes "-". Only the space character is checked, so a value
	 * of just tabs is kept.
	 */
	private String emptyStringResolver(String stringToCheck) {
		boolean stringIsEmpty = true;
		if(stringToCheck != null && !stringToCheck.equals("") && !stringToCheck.isEmpty() && 
				!stringToCheck.replace(" ", "").equals("")){
			stringIsEmpty = false;
		}
		return stringIsEmpty ? "-" : stringToCheck;
	}
	
	private String dataWrapper(String data){ 
		StringBuilder msgData = new StringBuilder();
		int lastPipeIndex = data.lastIndexOf('|');
		List<String> keyList = new ArrayList<String>();
		if(lastPipeIndex > 0){
			String temp = data.substring(lastPipeIndex);
			Pattern pattern = Pattern.compile("\\|+\\s+\\@");
			Matcher matcher = pattern.matcher(temp);
			if (matcher.find()){
				msgData.append(data.substring(0, lastPipeIndex) +"</br>");
				String[] dataGrid = temp.split("@", 2)[1].split("@");
				String firstKey = null;
				for(String dataPair:dataGrid){
					String[] kvPair = dataPair.split("=");
					if(keyList.contains(kvPair[0].trim())){
						if(firstKey !=null ){
							if(firstKey.equals(kvPair[0].trim())){
								msgData.append("</br>").append(dataPair);
							}else{
								msgData.append(dataPair);
							}
						}else{
							firstKey = kvPair[0].trim();
							msgData.append("</br>").append(dataPair);
						}
					}else{
						msgData.append(dataPair);
						keyList.add(kvPair[0].trim());
					}
				}
			}
		}
		if(msgData.toString().isEmpty()){
			return data;
		}
		return msgData.toString();
	}
}
