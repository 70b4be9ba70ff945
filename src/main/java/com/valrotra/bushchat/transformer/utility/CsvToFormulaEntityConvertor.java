/*
 * Declares how separator-delimited CSV report lines are parsed into mapper objects: variable names
 * and bracketed facts from one column, row mappers, error rows, and header and footer values
 * copied onto VA and formula mappers.
 */
package com.valrotra.bushchat.transformer.utility;

import java.util.List;

public interface CsvToFormulaEntityConvertor {
	
	String getVariableName(String csvRowCol);
	
	List<Fact> getFacts(String variableName);
	
	CsvRowMapper getCsvRowMapper(String csvRow);
	
	EvalRowMapper getEvalRowMapper(String csvRow);
	
	VAMapper getVAMapper(String headerCsvRow, String footerCsvRow, List<String> rows);
	
	VAMapper setVAMapperWithHeader(String csvRow, VAMapper map);
	
	VAMapper setVAMapperWithFooter(String csvRow, VAMapper map);

	FormulaMapper setFormulaMapperWithHeader(String headerCsvRow, FormulaMapper mapper);

	FormulaMapper setFormulaMapperWithFooter(String footerCsvRow, FormulaMapper mapper);
	
	FormulaErrorCsvRowMapper getFormulaErrorCsvRowMapper(String csvRow);

}
