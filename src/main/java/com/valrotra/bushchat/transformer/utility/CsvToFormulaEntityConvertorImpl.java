/*
 * Parses CSV report lines into mapper objects, splitting each line on the row separator from the
 * HtmlConfigReader passed to the constructor. String.split treats that separator as a regular
 * expression. The row parsers take precondition, result and message from the first three columns.
 * They pass every remaining column to getVariableRelatedFactsMap, which pairs each variable name
 * with its bracketed facts. getVAMapper applies header and footer to the summary fields, then
 * files each parsed row under the mapper's "TRUE" or "FALSE" list.
 */
package com.valrotra.bushchat.transformer.utility;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CsvToFormulaEntityConvertorImpl implements CsvToFormulaEntityConvertor {

	/**
	 * Supplies the row separator read by every parsing method, so it must be non-null before any
	 * of them runs.
	 */
	private HtmlConfigReader configReader = null;

	public CsvToFormulaEntityConvertorImpl(HtmlConfigReader config) {
		configReader = config;
	}

	/**
	 * Retrieves Variable Name from the csv column span string eg ';ABC[...]'
	 * 
	 * @return 'ABC'
	 */
	@Override
	public String getVariableName(String csvRowCol) {
		int end = csvRowCol.indexOf('[');

		// With no '[' or one at index 0, the whole column is returned; otherwise the first
		// character is skipped, so ";ABC[x]" ('[' at 4) gives substring(1, 4) = "ABC".
		if (end == -1 || end == 0) {
			return csvRowCol;
		} else {
			return csvRowCol.substring(1, end);
		}
	}

	/**
	 * Retrieves Facts related to variable in a row
	 * 
	 * @return Map of variable name to its list of Fact
	 */
	private Map<String, List<Fact>> getVariableRelatedFactsMap(String[] cols,
			int start) {
		// LinkedHashMap keeps column order; a repeated variable name replaces the earlier facts
		// but keeps its first position.
		Map<String, List<Fact>> varFactsMap = new LinkedHashMap<String, List<Fact>>();

		// start is the first variable column (3 from the row parsers); the map is empty when start
		// is at or past the end.
		while (start < cols.length) {
			String varName = getVariableName(cols[start]);
			List<Fact> facts = getFacts(cols[start]);
			varFactsMap.put(varName, facts);
			start++;
		}
		return varFactsMap;
	}

	/**
	 * Retrieves the facts enclosed in square brackets of the csv column span string eg 'ABC[xyz]'
	 * 
	 * @return List of type Fact
	 */
	@Override
	public List<Fact> getFacts(String factContent) {

		List<Fact> facts = new ArrayList<Fact>();
		// The reluctant .*? matches each bracket pair on its own, so "A[x][y]" yields two facts;
		// group(0) keeps the brackets, which getFact strips.
		String pattern = "\\[(.*?)\\]";
		Pattern r = Pattern.compile(pattern);

		Matcher m = r.matcher(factContent);
		while (m.find()) {
			facts.add(getFact(m.group(0)));
		}
		return facts;
	}

	private Fact getFact(String factString) {
		int start = factString.indexOf('[');
		int end = factString.lastIndexOf(']');

		String factS = factString.substring(start + 1, end);
		// The limit of 6 keeps any ';' inside the value, so "[n;c;u;0;2;1;5]" gives the value
		// "1;5"; with fewer fields, as in "[abc]", the whole text becomes a fallback value.
		String[] cols = factS.split(";", 6);
		Fact fact = new Fact();

		if (cols.length == 6) {
			fact.setName(cols[0]);
			fact.setContextId(cols[1]);
			fact.setUnitId(cols[2]);
			fact.setDecimal(cols[3]);
			fact.setPrecision(cols[4]);
			fact.setFactValue(cols[5]);
		} else {
			fact.setFactValue(factS);
			fact.setFallbackValue(true);
		}
		return fact;
	}

	@Override
	public CsvRowMapper getCsvRowMapper(String csvRow) {

		String sep = configReader.getRowSeperator();
		CsvRowMapper rowMap = new CsvRowMapper();
		// With no limit, split drops trailing empty columns, so a row ending in separators yields
		// fewer columns.
		String[] cols = csvRow.split(sep);
		for (int i = 0; i < cols.length; i++) {
			if (i == 0) {
				rowMap.setPrecondition(cols[i]);
			} else if (i == 1) {
				rowMap.setVaResult(cols[i]);
			} else if (i == 2) {
				if (cols[i].length() >= 3) {
					rowMap.setMessage(cols[i].substring(0, cols[i].length()));
				} else {
					rowMap.setMessage(cols[i]);
				}

			} else if (i == 3) {
				// All columns from index 3 on are read here, and setting i to cols.length ends the
				// loop.
				rowMap.setVariableFacts(getVariableRelatedFactsMap(cols, i));
				i = cols.length;
			}

		}
		return rowMap;
	}

	@Override
	public EvalRowMapper getEvalRowMapper(String csvRow) {
		String sep = configReader.getRowSeperator();
		EvalRowMapper rowMap = new EvalRowMapper();
		String[] cols = csvRow.split(sep);
		for (int i = 0; i < cols.length; i++) {
			if (i == 0) {
				rowMap.setPrecondition(cols[i]);
			} else if (i == 1) {
				rowMap.setVaResult(cols[i]);
			} else if (i == 2) {
				if (cols[i].length() >= 3) {
					// Drops the first and last character, so "\"abc\"" becomes abc; a column
					// shorter than three characters leaves the parsed message unset.
					rowMap.setParsedMessage(cols[i].substring(1,
							cols[i].length() - 1));
				}

			} else if (i == 3) {
				rowMap.setVariableFacts(getVariableRelatedFactsMap(cols, i));
				i = cols.length;
			}

		}
		return rowMap;
	}

	@Override
	public VAMapper getVAMapper(String header, String footer, List<String> rows) {

		VAMapper mapper = new VAMapper();
		// Header and footer fill the summary fields before any row is parsed.
		setVAMapperWithHeader(header, mapper);
		setVAMapperWithFooter(footer, mapper);
		Map<String, List<CsvRowMapper>> map = mapper.getRowMapper();
		for (String row : rows) {
			CsvRowMapper csvrowMap = getCsvRowMapper(row);
			// Only an exact, case-sensitive "TRUE" goes to the TRUE list, and every other result
			// goes to FALSE; both keys must already exist in getRowMapper's map.
			if (csvrowMap.getVaResult().equals("TRUE")) {
				map.get("TRUE").add(csvrowMap);
			} else {
				map.get("FALSE").add(csvrowMap);
			}
		}

		return mapper;

	}

	@Override
	public VAMapper setVAMapperWithFooter(String footer, VAMapper mapper) {
		// Column 0 is skipped and columns 1 to 3 give the counts; a footer with fewer than four
		// fields throws ArrayIndexOutOfBoundsException.
		String[] fcols = footer.split(configReader.getRowSeperator(), 5);
		mapper.setTrueCount(fcols[1]);
		mapper.setFalseCount(fcols[2]);
		mapper.setNotEvaluated(fcols[3]);
		return mapper;
	}

	@Override
	public VAMapper setVAMapperWithHeader(String header, VAMapper mapper) {
		// The limit of 8 keeps any separators inside the file path in column 7; the header needs
		// all eight fields.
		String[] hcols = header.split(configReader.getRowSeperator(), 8);
		mapper.setType(hcols[1]);
		mapper.setVaName(hcols[2]);
		mapper.setLabel(hcols[3]);
		mapper.setFormulaExpr(hcols[4]);
		mapper.setPreCondtion(hcols[5]);
		mapper.setSeverity(hcols[6]);
		mapper.setFormulaFilePath(hcols[7]);
		return mapper;
	}

	@Override
	public FormulaMapper setFormulaMapperWithFooter(String footer,
			FormulaMapper mapper) {
		String[] fcols = footer.split(configReader.getRowSeperator(), 5);
		mapper.setTrueCount(fcols[1]);
		mapper.setFalseCount(fcols[2]);
		mapper.setNotEvaluated(fcols[3]);
		return mapper;

	}

	@Override
	public FormulaMapper setFormulaMapperWithHeader(String header,
			FormulaMapper mapper) {
		// Same layout as the VA header, except that column 2 holds the formula id.
		String[] hcols = header.split(configReader.getRowSeperator(), 8);
		mapper.setType(hcols[1]);
		mapper.setFormulaId(hcols[2]);
		mapper.setLabel(hcols[3]);
		mapper.setFormulaExpr(hcols[4]);
		mapper.setPreCondtion(hcols[5]);
		mapper.setSeverity(hcols[6]);
		mapper.setFormulaFilePath(hcols[7]);
		return mapper;
	}

	@Override
	public FormulaErrorCsvRowMapper getFormulaErrorCsvRowMapper(String csvRow) {

		// The limit of 6 keeps separators inside the trailing message; the columns are, in order,
		// code, type, line, column, file path and message.
		String[] hcols = csvRow.split(configReader.getRowSeperator(), 6);
		FormulaErrorCsvRowMapper mapper = new FormulaErrorCsvRowMapper();
		mapper.setErrorCode(hcols[0]);
		mapper.setType(hcols[1]);
		mapper.setLineNo(hcols[2]);
		mapper.setColNo(hcols[3]);
		mapper.setFilePath(hcols[4]);
		mapper.setMessage(hcols[5]);
		return mapper;
	}

	/**
	 * Builds a reader with a "##" separator, parses one sample error row and prints the mapper as
	 * JSON through Gson.
	 */
	public static void main(String[] args) {

		HtmlConfigReader config = new HtmlConfigReader("", "##", "all");
		CsvToFormulaEntityConvertorImpl csvConvertor = new CsvToFormulaEntityConvertorImpl(
				config);

		FormulaErrorCsvRowMapper mapper = csvConvertor
				.getFormulaErrorCsvRowMapper("x67_1##W##4823##241##Submission1a.xhtml##(5.2.5 The\u00a0" +

						"<calculationLink\u00a0" +
						"element) "
						+ " Value of Parent Reported is inconsistent with calculation relationship defined in Taxonomy "
						+ "  @role = http://xbrl.cipc.co.za/taxonomy/role/520.000/StatementOfCashFlowsIndirectMethod PARENT @name = CashFlowsFromUsedInOperatingActivities @fact =-45140222 @context =Current_Period_Movement_2017_contextRef1 @unit =unitRef_ZAR @decimals = 0 @precision =  @actualsumofchildren = -45,415,940 CHILD "
						+ "[@name = CashFlowsFromUsedInOperations @fact = -45278081 @context = Current_Period_Movement_2017_contextRef1 @unit = unitRef_ZAR @decimals = 0 @precision = ,"
						+ " @name = InterestPaidClassifiedAsOperatingActivities @fact = 137859 @context = Current_Period_Movement_2017_contextRef1 @unit ="
						+ " unitRef_ZAR @decimals = 0 @precision = ]");

		Gson gson = new Gson();

		String jsonInString = gson.toJson(mapper);

		System.out.println(jsonInString);
	}

}
