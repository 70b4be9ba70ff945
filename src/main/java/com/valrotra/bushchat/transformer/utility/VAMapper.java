/*
 * Holds one value-assertion result as plain string fields plus the evaluated rows, grouped under
 * the result strings "TRUE" and "FALSE". A converter fills the header, footer and row data, and
 * Gson turns the whole object into JSON. The main method runs that sequence once on sample
 * "##"-delimited strings and prints the JSON.
 */
package com.valrotra.bushchat.transformer.utility;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VAMapper {
	private String ID;
	private String type;
	private String vaName;
	private String label;
	private String test;
	private String preCondtion;
	private String formulaFilePath;
	private String formulaExpr;
	private String trueCount;
	private String falseCount;
	private String notEvaluated;
	private String severity;
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * Rows are keyed by their result string. The constructor creates the "TRUE" and "FALSE" lists,
	 * so callers can append to either one without first checking that it exists.
	 */
	private Map<String, List<CsvRowMapper>> rowMapper = new HashMap<String, List<CsvRowMapper>>();

	public VAMapper() {
		rowMapper.put("TRUE", new ArrayList<CsvRowMapper>());
		rowMapper.put("FALSE", new ArrayList<CsvRowMapper>());
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getPreCondtion() {
		return preCondtion;
	}

	public void setPreCondtion(String preCondtion) {
		this.preCondtion = preCondtion;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVaName() {
		return vaName;
	}

	public void setVaName(String vaName) {
		this.vaName = vaName;
	}

	public String getFormulaFilePath() {
		return formulaFilePath;
	}

	public void setFormulaFilePath(String formulaFilePath) {
		this.formulaFilePath = formulaFilePath;
	}

	public String getFormulaExpr() {
		return formulaExpr;
	}

	public void setFormulaExpr(String formulaExpr) {
		this.formulaExpr = formulaExpr;
	}

	public String getTrueCount() {
		return trueCount;
	}

	public void setTrueCount(String trueCount) {
		this.trueCount = trueCount;
	}

	public String getFalseCount() {
		return falseCount;
	}

	public void setFalseCount(String falseCount) {
		this.falseCount = falseCount;
	}

	public Map<String, List<CsvRowMapper>> getRowMapper() {
		return rowMapper;
	}

	/**
	 * Replacing the map discards the two lists the constructor created. The new map must already
	 * hold every key that callers will look up.
	 */
	public void setRowMapper(Map<String, List<CsvRowMapper>> rowMapper) {
		this.rowMapper = rowMapper;
	}

	public String getNotEvaluated() {
		return notEvaluated;
	}

	public void setNotEvaluated(String notEvaluated) {
		this.notEvaluated = notEvaluated;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	/**
	 * Demonstrates the call order: create the mapper, apply the header, apply the footer, parse
	 * and file a row, set the counts, then serialise.
	 */
	public static void main(String[] args) {
		VAMapper mapper = new VAMapper();
		// The "##" argument matches the delimiter used in the sample header, footer and row
		// strings below.
		HtmlConfigReader config = new com.valrotra.bushchat.transformer.utility.HtmlConfigReader("", "##", "all");
		CsvToFormulaEntityConvertorImpl csvConvertor = new CsvToFormulaEntityConvertorImpl(config);
		String str = "Header##Value Assertion##ec_52##valueAssertion_70##(not(empty($v1))) and (xs:date(xfi:period-end(xfi:period($v1))) eq (xs:date($v2) + xs:dayTimeDuration('P1D')))## ##ERROR##http://xbrl.cipc.co.za/taxonomy/2016-08-31/rep/cipc/formula/for_cipc_full_ifrs_2016-08-31.xml";
		csvConvertor.setVAMapperWithHeader(str, mapper);
		String footer = "Footer##1##0##0##";
		csvConvertor.setVAMapperWithFooter(footer, mapper);
		String rowStr = "NA##TRUE##\"\"##\"v2[DateOfEndOfReportingPeriod2013;Current_Period_Movement_2017_contextRef1;;;;2017-12-31]\"##\"v1[Liabilities;Current_Period_Closing_2017_contextRef3;unitRef_ZAR;;;528632764]\"";
		CsvRowMapper rowmapper = csvConvertor.getCsvRowMapper(rowStr);
		// The row's result must be "TRUE" or "FALSE", the only keys the constructor creates. Any
		// other value makes get return null, and the add on the next line would then fail.
		List<CsvRowMapper> listRowMapper = mapper.getRowMapper().get(rowmapper.getVaResult());
		listRowMapper.add(rowmapper);
		// These calls overwrite whatever counts the footer step stored.
		mapper.setTrueCount("0");
		mapper.setFalseCount("0");
		mapper.setNotEvaluated("0");
		Gson gson = new Gson();
		// Gson reads the fields by reflection, so the JSON keys are the field names as spelled,
		// such as "preCondtion". Fields that are null are left out by default.
		String jsonInString = gson.toJson(mapper);
		System.out.println(jsonInString);

	}
}
