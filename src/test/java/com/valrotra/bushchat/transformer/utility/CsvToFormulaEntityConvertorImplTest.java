package com.valrotra.bushchat.transformer.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CsvToFormulaEntityConvertorImplTest {

	private CsvToFormulaEntityConvertorImpl convertor(String delimiter) {
		return new CsvToFormulaEntityConvertorImpl(new HtmlConfigReader("", delimiter, "all"));
	}

	@Test
	void errorRowSplitsOnTheReportDelimiterAndKeepsItInTheMessage() {
		FormulaErrorCsvRowMapper row = convertor("##")
				.getFormulaErrorCsvRowMapper("xbrl.4.6.1##E##12##8##/data/a.xbrl##Context ##c9## missing");

		assertEquals("xbrl.4.6.1", row.getErrorCode());
		assertEquals("E", row.getType());
		assertEquals("12", row.getLineNo());
		assertEquals("8", row.getColNo());
		assertEquals("/data/a.xbrl", row.getFilePath());
		assertEquals("Context ##c9## missing", row.getMessage());
	}

	@Test
	void delimiterIsARegularExpression() {
		FormulaErrorCsvRowMapper row = convertor("\\|").getFormulaErrorCsvRowMapper("dp1|W|1|2|b.xbrl|Duplicate | fact");
		assertEquals("dp1", row.getErrorCode());
		assertEquals("Duplicate | fact", row.getMessage());
	}

	@Test
	void evaluationRowBindsTheFactsOfEachVariable() {
		CsvRowMapper row = convertor("##").getCsvRowMapper(
				"NA##FALSE##Too low##\"a[Assets;c1;u1;0;;-5]\"##\"b[Cash;c1;u1;0;;3][Cash;c2;u1;0;;4]\"");

		assertEquals("NA", row.getPrecondition());
		assertEquals("FALSE", row.getVaResult());
		assertEquals("Too low", row.getMessage());
		assertEquals(List.of("a", "b"), List.copyOf(row.getVariableFacts().keySet()));
		assertEquals("-5", row.getVariableFacts().get("a").get(0).getFactValue());
		assertEquals("c2", row.getVariableFacts().get("b").get(1).getContextId());
	}
}
