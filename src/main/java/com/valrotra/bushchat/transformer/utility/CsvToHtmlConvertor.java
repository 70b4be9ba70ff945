/*
 * Declares the operations that write HTML fragments to a Writer the caller supplies. These cover
 * table rows and headers built from CSV rows or string lists, tables and side-menu entries built
 * from the parsed mappers, specification menu entries, and the CSS, script and table tags. Most
 * methods declare IOException, leaving write errors to the caller.
 */
package com.valrotra.bushchat.transformer.utility;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public interface CsvToHtmlConvertor {
	
	void convertCsvRowToTableRow(String csvRowCol,Writer bw);

	void convertCsvRowToTableHeader(String csvRow, Writer writer);

	void convertListToTableHeader(List<String> columns, Writer writer) throws IOException;

	void convertListToTableRow(List<String> headerRow, Writer writer) throws IOException;

	void convertCsvRowMapperToTable(CsvRowMapper rowMapper, Writer writer, String subMenuTable) throws IOException;

	void convertFormulaErrCsvRowMapperToTableRow(FormulaErrorCsvRowMapper mapper, Writer writer) throws IOException;
	
	void convertCsvVAMapperToTable(VAMapper mapper, Writer writer) throws IOException;

	void convertListToTableColumns(List<String> columns, Writer writer) throws IOException;

	void convertSideMenuForVA(VAMapper mapper, Writer writer, String label) throws IOException;

	void convertSideMenuForFormulaErrCsvRowMapper(FormulaErrorCsvRowMapper mapper, Writer writer) throws IOException;

	/**
	 * Declared to throw any Exception, unlike the IOException-only methods, so callers must catch
	 * more broadly.
	 */
	void addSpecificationInMenu(Writer writer, String specification, String report) throws Exception;

	void addEndSpecSubMenu(Writer writer) throws Exception;

	void addTableHeaderForFormulaError(Writer writer) throws IOException;

	void addCssFileTag(Writer writer) throws IOException;

	void addJsFileTag(Writer writer) throws IOException;

	void addTable(Writer writer) throws IOException;

	void addEndTable(Writer writer) throws IOException;

}
