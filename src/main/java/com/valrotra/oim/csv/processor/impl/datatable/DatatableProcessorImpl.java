/*
 * Loads the CSV data files named by table metadata and checks them against their table templates.
 * process walks each table and reports a required table whose file is missing or resolves outside
 * the metadata base directory. For each file it does find, it checks the file's detected charset,
 * parses it and stores the result in a new container keyed by table name. When all tables are
 * loaded, validateDtc revisits each stored datatable, builds per-template column index sets, and
 * checks every header cell and every body row. All findings go through the rule reporter, together
 * with the shared handler and version.
 */
package com.valrotra.oim.csv.processor.impl.datatable;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Optional;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.parser.datatable.DatatableParser;
import com.valrotra.oim.csv.parser.datatable.impl.DatatableParserImpl;
import com.valrotra.oim.csv.processor.datatable.DatatableContainer;
import com.valrotra.oim.csv.processor.datatable.DatatableProcessor;
import com.valrotra.oim.csv.util.CSVRowValidationHelper;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.sf.saxon.om.NameChecker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.universalchardet.UniversalDetector;

public class DatatableProcessorImpl implements DatatableProcessor {

	/**
	 * Source of the tables, templates, base path and namespace prefixes; it is set once in the
	 * constructor.
	 */
	private final MetaData effectiveMetaData;
	/**
	 * Created only when process finds table metadata, so it stays null before that or when the
	 * metadata has no tables.
	 */
	private DatatableContainer datatableContainer;
	private ErrorHamper eh;
	/**
	 * Passed with every rule report and to each DatatableParserImpl.
	 */
	private final String version;
	
	private static Logger LOGGER = LogManager.getLogger(DatatableProcessorImpl.class);

	/**
	 * Only stores its arguments; the container is built later by process.
	 */
	public DatatableProcessorImpl(final MetaData effectiveMetaData,
			final ErrorHamper eh, final String version) {
		this.effectiveMetaData = effectiveMetaData;
		this.eh = eh;
		this.version = version;
	}

	/*
	 * For each table with a url: a required table whose CSV file is missing is
	 * reported; an existing CSV file is checked for its encoding, parsed and
	 * added to the datatable container. The container is validated afterwards.
	 */
	@Override
	public void process() {
		
		// An exception anywhere is logged and ends the run; tables stored before it stay in the
		// container, and an exception in the table loop skips validateDtc entirely.
		try {

			Tables tbls = effectiveMetaData.getTables();

			if (tbls != null) {

				datatableContainer = new DatatableContainerImpl();

				Set<String> tblNames = tbls.getTableNames();
				if (tblNames != null && !tblNames.isEmpty()) {
					for (String tableName : tbls.getTableNames()) {

						Table tbl = tbls.getTableFor(tableName);
						if (tbl != null && tbl.getUrl() != null) {

							String csvFileURLStr = tbl.getUrl().getUrl();

							// The table url is joined as a plain path to the path of the metadata
							// source's base system id.
							String basePath = effectiveMetaData.getSource()
									.getBaseSystemId().getPath();
							File csvFile = new File(
									basePath
											+ File.separator + csvFileURLStr);
							// A file counts as existing only when its normalized path stays under
							// the base directory; e.g. base /data with url ../x.csv normalizes to
							// /x.csv and is treated as missing.
							boolean csvFileExists = isInsideBase(
									new File(basePath + File.separator), csvFile)
									&& csvFile.exists();

							// Missing optional tables are skipped without a report; a missing
							// required one gets xbrlcsv06 at the table's position in the metadata.
							if (isRequired(tbl.getOptional())
									&& !csvFileExists) {

								XBRLCSVRuleReporterImpl
								.report(this.version,"xbrlcsv06", -1, new String []{tableName, csvFile.getAbsolutePath()} ,  tbl.getLine(), tbl.getColumn(),tbl.getSource().getSystemId().toString(),eh);
							} else if (csvFileExists) {

								final int CHUNK_SIZE = 4096;
								try (InputStream in = new BufferedInputStream(
										new FileInputStream(csvFile))) {

									byte[] buffer = new byte[CHUNK_SIZE];

									int bytesRead = 0;
									UniversalDetector detector = new UniversalDetector(
											null);
									// Data is fed in 4096-byte chunks until the stream ends or the
									// detector has decided; an empty file feeds it nothing.
									while ((bytesRead = in.read(buffer)) > 0
											&& !detector.isDone()) { // feed the
																	// detector
										detector.handleData(buffer, 0,
												bytesRead);
									}
									detector.dataEnd();
									String encoding = detector
											.getDetectedCharset();
									// Only these four charsets pass; a null result from the
									// detector matches none of them, so it is reported as well.
									if (!"ISO-8859-1".equalsIgnoreCase(encoding)
											&& !"ISO-8859-2".equalsIgnoreCase(encoding)
											&& !"UTF-8".equalsIgnoreCase(encoding)
											&& !"US-ASCII".equalsIgnoreCase(encoding)) {
										XBRLCSVRuleReporterImpl
										.report(this.version,"xbrlcsv99", -1, new String []{ } ,-1,-1,csvFile.toURI().toString(),eh);
									}
									detector.reset();
									in.close();

								} catch (IOException e) {
									e.printStackTrace();
								}

								// Parsing runs after the charset check whatever its outcome, even
								// after an IOException there, so an encoding report does not stop
								// the table from being loaded.
								DatatableParser dp = new DatatableParserImpl(
										csvFile.toURI(), eh, this.version);
								dp.parse();
								datatableContainer.setDatatable(tableName,
										dp.getDatatable());
							}

						}
					}
				}

			}
			// Null here means there was no Tables metadata, so there is nothing to validate.
			if (datatableContainer != null) {
				validateDtc();
			}
			
		} catch (Exception e) {
			LOGGER.error("DatatableProcessorImpl : process", e);
		}
	

	}

	/*
	 * Do additional checks on the datatable objects added in the data table
	 * container
	 */
	private void validateDtc() {

		// Each stored table is matched back to its metadata and to the template it names; if it
		// names none, the template with the table's own name is used.
		for (String tableName : datatableContainer.getTableNames()) {

			Datatable dt = datatableContainer.getDatatable(tableName);

			Table table = this.effectiveMetaData.getTables().getTableFor(tableName);


			String templateName = table.getTemplate() == null ? tableName :  table.getTemplate().getTemplateName();
			TableTemplate tableTemplate = effectiveMetaData.getTableTemplates().getTableTemplateFor(templateName);

                        // A table is skipped if it has no template, its template has no columns,
                        // it has no parsed datatable, or its header row is empty.
                        if (tableTemplate != null) {
                            if (tableTemplate.getColumns() != null) {
                                if (dt != null && !dt.getHeader().isEmpty()) {
                                    // Set of columns from template
                                    Set<String> columnNames = tableTemplate.getColumns().getColumnNames();
                                    // Headers from datatable
                                    List<String> headers = dt.getHeader();
                                    // Helper object which holds values of different columns types to validate value of a cell in that column
                                    CSVRowValidationHelper crvh = initCSVRowValidationHelper(tableTemplate, headers);

                                    // uniqueHeaders is shared across all columns, so a repeated
                                    // header is caught at its second and each later occurrence.
                                    Set<String> uniqueHeaders = new HashSet<>();
                                    IntStream.range(0, headers.size()).forEach(col -> validateHeaderRow(table, templateName, columnNames, headers, uniqueHeaders, col));

                                    // visitedRowIds is created anew for each table, so duplicate
                                    // row ids are detected within a table, not across tables.
                                    Set<String> visitedRowIds = new HashSet<>();
                                    IntStream.range(0, dt.getRows()).forEach(rowNum -> validateCsvRow(dt, table, tableTemplate, headers, crvh, visitedRowIds, rowNum, tableName));

                                }
                            }
                        }

		}
	}

	/**
	 * Builds, once per table, the column index sets that every row check looks up; e.g. headers
	 * [id, , v] give the empty-header column set {1}.
	 */
	private CSVRowValidationHelper initCSVRowValidationHelper(TableTemplate tableTemplate, List<String> headers) {
		CSVRowValidationHelper crvh = new CSVRowValidationHelper();
		crvh.setColumnsReferedForDecimalsValue(CSVUtils.extractIndices(tableTemplate, headers, CSVUtils::isReferedForDecimals));
		crvh.setEmptyHeaderColumns(IntStream.range(0, headers.size()).filter(col -> headers.get(col).isEmpty()).boxed().collect(Collectors.toSet()));
		crvh.setFactColumnIndices(CSVUtils.extractIndices(tableTemplate, headers, CSVUtils::isFactColumn));
		crvh.setNonExcludedDimColumnIndices(CSVUtils.extractIndices(tableTemplate, headers, CSVUtils::isnonExcludedDimColumn));
		crvh.setPropertyGroupsColumnIndices(CSVUtils.extractIndices(tableTemplate, headers, CSVUtils::isPropertyGroupsColumn));
		return crvh;
	}

	/*
	 * Method for validations for a header element and report errors/warnings
	 */
	private void validateHeaderRow(Table table, String templateName, Set<String> columnNames, List<String> headers, Set<String> uniqueHeaders, int col) {
		String header = headers.get(col);
		// Empty header cells are ignored here; the row check handles them through the empty-header
		// column set.
		if (!header.isEmpty()) {
			// Set.add returns false for a header already seen, so the header list [a, b, a]
			// reports xbrlcsv19 once, for the third cell.
			if(!uniqueHeaders.add(header)) {
				XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv19", -1, new String []{header,templateName} ,table.getLine(), table.getColumn(),table.getSource().getSystemId().toString(),eh);
			}
			if (!columnNames.contains(header)) {
				XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv20", -1, new String []{header,templateName} ,table.getLine(), table.getColumn(),table.getSource().getSystemId().toString(),eh);
			}
		}
	}

	/*
	 * Method for validations for a body row element and report errors/warnings
	 */
	private void validateCsvRow(Datatable dt, Table table, TableTemplate tableTemplate, List<String> headers, CSVRowValidationHelper crvh, Set<String> visitedRowIds, int rowNum, String tableName) {
		// Row id checks apply only when the template names a row id column; if that name is absent
		// from the headers, the row id is empty and xbrlcsv21 is not raised.
		if (tableTemplate.getRowIdColumn() != null && tableTemplate.getRowIdColumn().getRowIdColumn() != null) {
			String rowIdColName = tableTemplate.getRowIdColumn().getRowIdColumn();
			int rowIdColIndex = headers.indexOf(rowIdColName);
			String rowId = rowIdColIndex == -1 ? "" : String.valueOf(dt.get(rowNum, rowIdColIndex));
			Column rowIdCol = tableTemplate.getColumns().getColumnFor(rowIdColName);
			// While the row id column is declared a comment column, xbrlcsv106 is raised again for
			// each row.
			if (rowIdCol != null && rowIdCol.getComment() != null && rowIdCol.getComment().isComment()) {
				
				XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv106", -1, new String []{rowIdColName} ,rowIdCol.getLine(), rowIdCol.getColumn(),rowIdCol.getSource().getSystemId().toString(),eh);	
			}
			if (rowId.isEmpty()) {
				// xbrlcsv21 is raised only when every fact cell of the row is filled; with no fact
				// columns anyMatch is false, so an empty id in a present row id column is
				// reported.
				if (rowIdColIndex != -1 && !crvh.getFactColumnIndices().stream().anyMatch(e -> String.valueOf(dt.get(rowNum, e)).isEmpty())) {
					
					XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv21", -1, new String []{rowIdColName} ,tableTemplate.getLine(), tableTemplate.getColumn(),tableTemplate.getSource().getSystemId().toString(),eh);
				}
			}
                        else{
				// The id is checked as an identifier with r_ prepended; e.g. id 12 is checked as
				// r_12.
				Boolean validIdentifier = CSVUtils.isIdentifier("r_"+rowId);
				if (!validIdentifier) {
					
					XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv23", -1, new String []{rowId,tableName} ,table.getLine(), table.getColumn(),table.getSource().getSystemId().toString(),eh);
				}
				// A repeated id is reported twice: xbrlcsv22 at the table's metadata position and
				// xbrlcsv24 at the cell itself, with 0-based row and column shifted to 1-based.
				if (!visitedRowIds.add(rowId)) {
					
					XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv22", -1, new String []{rowId, tableName} ,table.getLine(), table.getColumn(),table.getSource().getSystemId().toString(),eh);
					XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv24", 2, new String []{rowId} ,rowNum + 1, rowIdColIndex + 1,table.getUrl().getUrl().toString(),eh);
					
				}
				// Empty fact cells are reported only for rows with a non-empty row id; a column
				// index beyond the header list is reported with an empty column name.
				crvh.getFactColumnIndices().stream().filter(cN -> dt.getAsString(rowNum, cN).isEmpty()).forEach(cN -> {
					XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv24", 2, new String []{cN < headers.size()? headers.get(cN) : ""} ,rowNum + 1, cN + 1,table.getUrl().getUrl().toString(),eh);
				});
			}
		}
		// Any text in a column whose header is empty is reported, with the cell value as the
		// message argument.
		crvh.getEmptyHeaderColumns().stream().filter(e -> !String.valueOf(dt.get(rowNum, e)).isEmpty()).forEach(e -> {
			XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv24", 1, new String []{String.valueOf(dt.get(rowNum, e))} ,rowNum + 1, e + 1,table.getUrl().getUrl().toString(),eh);
		});
		// The literal #none in a fact column, or in a property group column below, is reported as
		// xbrlcsv25.
		crvh.getFactColumnIndices().stream().filter(e -> "#none".equals(dt.getAsString(rowNum, e))).forEach(colN -> 
		XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv25",-1,new String [] {headers.get(colN)},rowNum + 1,colN + 1,table.getUrl().getUrl().toString(),eh));
		crvh.getPropertyGroupsColumnIndices().stream().filter(e -> "#none".equals(String.valueOf(dt.get(rowNum, e)))).forEach(colN -> {
			
			XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv25", -1, new String []{headers.get(colN)} ,rowNum + 1, colN + 1,table.getUrl().getUrl().toString(),eh);
		});
		// The scan spans the datatable's full width, which can exceed the header count, so the
		// report guards the header lookup and uses an empty name for such extra columns.
		List<Integer> nonemptyCellIndicesForCurrentRow = IntStream.range(0, dt.getCols()).filter(cN -> !dt.getAsString(rowNum, cN).isEmpty()).boxed().collect(Collectors.toList());
		nonemptyCellIndicesForCurrentRow.stream()
										.filter(cN -> !crvh.getFactColumnIndices().contains(cN)
														&& !crvh.getPropertyGroupsColumnIndices().contains(cN)
														&& !crvh.getColumnsReferedForDecimalsValue().contains(cN)
														&& !crvh.getNonExcludedDimColumnIndices().contains(cN)
														&& !(tableTemplate.getRowIdColumn() != null && headers.indexOf(tableTemplate.getRowIdColumn().getRowIdColumn()) == cN)
										).forEach(cN -> {
											// cells containing text outside fact, property group, decimals, dimension and row id columns
											XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv24", 2, new String [] {cN < headers.size() ? headers.get(cN) : "" } ,rowNum + 1, cN + 1,table.getUrl().getUrl().toString(),eh);
										});
	}

	/**
	 * Collects the declared namespace prefixes from the document info keys, then reports xbrlcsv91
	 * when s is a QName whose prefix is not among them; e.g. with prefixes {xbrli}, ex:Foo is
	 * reported, while Foo has no colon and is not.
	 */
	private void validatePrefix(Table table, String s, int rowNum, int colN) {
		List<String> nameSpaces = new ArrayList<>();
		DocumentInfo docInfo = effectiveMetaData.getDocumentInfo();
		if (docInfo != null && docInfo.getNamespaces() != null) {
			Set<Map.Entry<String, String>> nameSpaceEntries = effectiveMetaData.
					getDocumentInfo().getNamespaces().getAllEntries();
			for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
				nameSpaces.add(nameSpaceEntry.getKey());
			}
		}

		if (NameChecker.isQName(s) && s.contains(":") && !nameSpaces.contains(s.substring(0, s.indexOf(':')))) {
			
			XBRLCSVRuleReporterImpl.report(this.version,"xbrlcsv91", -1, new String []{} ,rowNum + 1, colN + 1,table.getUrl().getUrl().toString(),eh);
			
		}
	}

	/**
	 * Both paths are made absolute and normalized so that .. segments are resolved before
	 * comparing; Path.startsWith compares whole name elements, so /data2 is not inside /data.
	 */
	private static boolean isInsideBase(final File baseDir, final File file) {
		Path base = baseDir.toPath().toAbsolutePath().normalize();
		Path target = file.toPath().toAbsolutePath().normalize();
		return target.startsWith(base);
	}

	/**
	 * A table with no optional setting counts as required.
	 */
	private static boolean isRequired(final Optional optional) {

		return optional == null || !optional.isOptional();
	}

	@Override
	public DatatableContainer getDatatableContainer() {
		// Null until process has run and found table metadata.
		return datatableContainer;
	}
}
