/*
 * Reads a delimited CSV made of Header, row and Footer blocks and builds one Bootstrap accordion
 * of formula panels, written to FORMULA_ERROR.html in an output folder beside the CSV. The error
 * file is first seeded with an empty accordion and parsed back as errorDoc. Each Header loads a
 * fresh copy of the formulaErrorTemplate.html classpath resource, and the body rows feed one
 * shared ErrorTableBuilder. The Footer fills the template panel according to reportVA, the panel
 * is moved into errorDoc's accordion, and the builder is reset before the next block. The
 * accordion is written out only if at least one panel was appended.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.bean.BushchatTransBean;
import com.valrotra.bushchat.transformer.utility.CsvRowMapper;
import com.valrotra.bushchat.transformer.utility.CsvToFormulaEntityConvertorImpl;
import com.valrotra.bushchat.transformer.utility.ErrorTableBuilder;
import com.valrotra.bushchat.transformer.utility.HTMLFileWriter;
import com.valrotra.bushchat.transformer.utility.HtmlConfigReader;
import com.valrotra.bushchat.transformer.utility.VAMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class FormulaCsvToBootstrapHTML {

	/**
	 * Labels for the three counts shown together in the badge when reportVA is neither TRUE nor
	 * FALSE.
	 */
	private static final String UNEVALUATED = "unevaluated: ";
	private static final String TRUE = "satisfied: ";
	private static final String FALSE = "unsatisfied: ";
	private static final String SPACE = " ";
	private static final String FORMULA_ID = "<b>ID: <//b>";
	private static final String FORMULA_LABEL = "";
	private static final String P_START = "<p>";
	private static final String P_END = "<//p>";

	/**
	 * reportVA picks the panel content: "TRUE" shows the true count and builds a panel only when
	 * that count is above zero; "FALSE" does the same with the false count plus a severity badge;
	 * any other value always builds a panel showing all three counts. A blank or null path throws
	 * at once, and any later failure is wrapped in a RuntimeException.
	 */
	public static void convertToHtml(String path, BushchatTransBean btb, String reportVA) {
		if (path == null || path.trim().isEmpty()) {
			throw new RuntimeException("paths in null");
		}
		HtmlConfigReader config = new HtmlConfigReader("", btb.getDelimeter(), reportVA);
		CsvToFormulaEntityConvertorImpl csvConvertor = new CsvToFormulaEntityConvertorImpl(config);

		File csvFile = new File(path);
		File parentFolder = csvFile.getParentFile();
		File outputFolder = new File(parentFolder, btb.getOutputFolder());
		// mkdir creates only the last folder level and its result is ignored, so an existing
		// output folder is reused.
		outputFolder.mkdir();
		File errorFile = new File(outputFolder, "FORMULA_ERROR" + ".html");

		InputStream templateStream = null;
		InputStream templateFormulaErrorStream = null;
		Document templateDoc = null;
		Document errorDoc = null;

		BufferedReader csvReader = null;
		FileWriter fileWriter = null;
		try {

			// Seeding the file with an empty accordion gives Jsoup a document whose "accordion"
			// element can receive the finished panels; the file is overwritten at the end.
			fileWriter = new FileWriter(errorFile, false);
			fileWriter.append("<div class=\"panel-group\" id=\"accordion\"></div>");
			fileWriter.flush();
			fileWriter.close();

			templateFormulaErrorStream = new FileInputStream(errorFile);
			errorDoc = Jsoup.parse(templateFormulaErrorStream, "UTF-8", "http://reports.example/");

			// id for div purpose that is displaying data based on collapse value
			int id = 0;
			String line;
			csvReader = new BufferedReader(new FileReader(csvFile));
			Element formulaErrorPanel = null;
			Element errorMainPanel = null;
			AtomicInteger count = new AtomicInteger();

			ErrorTableBuilder errorTable = null;
			errorTable = new ErrorTableBuilder();

			// Lines before the first Header, or between a Footer and the next Header, are skipped
			// here.
			while ((line = csvReader.readLine()) != null) {
				if (line.startsWith("Header")) {
					String error = null;
					VAMapper mapper = new VAMapper();
					mapper.setID(id + "");
					csvConvertor.setVAMapperWithHeader(line, mapper);

					// instantiate the template html file whenever a new va is passed
					templateStream = FormulaCsvToBootstrapHTML.class.getClassLoader().getResourceAsStream("formulaErrorTemplate.html");
					// Parsing the template again for each block is needed because filling a panel
					// renames its ids (errorPanel becomes errorPanel3), so a reused template would
					// no longer find the original ids.
					templateDoc = Jsoup.parse(templateStream, "UTF-8", "http://reports.example/");
					// Cleared so that a block whose count does not qualify leaves the panel null
					// and is skipped at the append check, instead of appending the previous
					// block's panel again.
					formulaErrorPanel = null;
					error = FORMULA_LABEL + mapper.getLabel();

					// Consumes body rows up to the Footer; if the file ends first, the panel stays
					// null and this block produces no output.
					while ((line = csvReader.readLine()) != null) {
						if (line.startsWith("Footer")) {
							count.set(0);
							csvConvertor.setVAMapperWithFooter(line, mapper);

							if ("TRUE".equalsIgnoreCase(reportVA)) {
								// A count that is not numeric throws NumberFormatException, which
								// ends the whole conversion through the catch below.
								if (Integer.parseInt(mapper.getTrueCount()) > 0) {

									// The template must contain the ids accordion, errorPanel,
									// formulaErrorLink, errorLink, formulaErrorTest,
									// formulaErrorNum, formulaErrorContent and formulaError, or
									// these lookups hit null.
									formulaErrorPanel = templateDoc.getElementById("accordion");
									// With id 2 this gives errorPanel2 and a data-target of
									// "#formulaError2", which matches the content div renamed to
									// formulaError2 later, so each collapse link opens its own
									// panel.
									formulaErrorPanel.getElementById("errorPanel").attr("id", "errorPanel" + id);
									formulaErrorPanel.getElementById("formulaErrorLink")
											.attr("data-target", "#formulaError" + id).attr("id", "formulaErrorLink" + id);

									if (error == null) {
										formulaErrorPanel.getElementById("errorLink").html(mapper.getLabel());
									} else {
										formulaErrorPanel.getElementById("errorLink").html(error);
									}

									formulaErrorPanel.getElementById("formulaErrorTest").html(mapper.getFormulaExpr());
									formulaErrorPanel.getElementById("formulaErrorTest").attr("id", "formulaErrorTest" + id);

									// Renamed only after its content is set, because the lookup by
									// the original id would fail once it is renamed.
									formulaErrorPanel.getElementById("errorLink").attr("id", "errorLink" + id);
									formulaErrorPanel.getElementById("formulaErrorNum").html(mapper.getTrueCount());
									formulaErrorPanel.getElementById("formulaErrorNum").attr("id", "formulaErrorNum" + id);
								}
							}

							else if ("FALSE".equalsIgnoreCase(reportVA)) {
								if (Integer.parseInt(mapper.getFalseCount()) > 0) {
									formulaErrorPanel = templateDoc.getElementById("accordion");
									formulaErrorPanel.getElementById("errorPanel").attr("id", "errorPanel" + id);
									formulaErrorPanel.getElementById("formulaErrorLink")
											.attr("data-target", "#formulaError" + id).attr("id", "formulaErrorLink" + id);

									if (error == null) {
										formulaErrorPanel.getElementById("errorLink").html(mapper.getLabel());
									} else {
										formulaErrorPanel.getElementById("errorLink").html(error);
									}
									formulaErrorPanel.getElementById("formulaErrorTest").html(mapper.getFormulaExpr());
									formulaErrorPanel.getElementById("formulaErrorTest").attr("id", "formulaErrorTest" + id);

									// The badge colour comes from the block's severity through
									// getBadgeClass.
									formulaErrorPanel.getElementById("formulaErrorNum").addClass(getBadgeClass(mapper.getSeverity()));
									formulaErrorPanel.getElementById("errorLink").attr("id", "errorLink" + id);
									formulaErrorPanel.getElementById("formulaErrorNum").html(mapper.getFalseCount());
									formulaErrorPanel.getElementById("formulaErrorNum").attr("id", "formulaErrorNum" + id);
								}
							}

							else {
								formulaErrorPanel = templateDoc.getElementById("accordion");
								formulaErrorPanel.getElementById("errorPanel").attr("id", "errorPanel" + id);
								formulaErrorPanel.getElementById("formulaErrorLink")
										.attr("data-target", "#formulaError" + id).attr("id", "formulaErrorLink" + id);

								if (error == null) {
									formulaErrorPanel.getElementById("errorLink").html(mapper.getLabel());
								} else {
									formulaErrorPanel.getElementById("errorLink").html(error);
								}
								formulaErrorPanel.getElementById("formulaErrorTest").html(mapper.getFormulaExpr());
								formulaErrorPanel.getElementById("formulaErrorTest").attr("id", "formulaErrorTest" + id);
								formulaErrorPanel.getElementById("errorLink").attr("id", "errorLink" + id);
								formulaErrorPanel.getElementById("formulaErrorNum").addClass(getBadgeClass(mapper.getSeverity()));
								// For example, notEvaluated 1, true 4 and false 2 give
								// "unevaluated: 1 satisfied: 4 unsatisfied: 2".
								formulaErrorPanel.getElementById("formulaErrorNum").html(UNEVALUATED + mapper.getNotEvaluated() + SPACE + TRUE
										+ mapper.getTrueCount() + SPACE + FALSE + mapper.getFalseCount());
								formulaErrorPanel.getElementById("formulaErrorNum").attr("id", "formulaErrorNum" + id);
							}
							break;
						} else {
							// Every body row is mapped and added to the shared builder, with
							// reportVA passed along.
							CsvRowMapper rowM = csvConvertor.getCsvRowMapper(line);
							errorTable.addFormulaErrorTable(rowM, reportVA);
						}
					}
					// collect the error tables built for this formula
					String errorTableData = errorTable.getFormulaErrorTables();

					// Tables are attached only when the Footer produced a panel for this block.
					if (errorTableData != null && formulaErrorPanel != null) {

						errorMainPanel = errorDoc.getElementById("accordion");
						formulaErrorPanel.getElementById("formulaErrorContent").html(errorTableData);
						formulaErrorPanel.getElementById("formulaErrorContent").attr("id", "formulaErrorContent" + id);
						formulaErrorPanel.getElementById("formulaError").attr("id", "formulaError" + id);

						// Append the template into errorMainPanel
						errorMainPanel.appendChild(formulaErrorPanel.getElementById("errorPanel" + id));
					}
					// Runs even when the panel was skipped, so the next block's tables never
					// include this block's rows.
					errorTable.resetAllFormulaErrorTable();
					templateStream.close();
					// The id advances once per Header, so skipped blocks leave gaps in the panel
					// numbering.
					id++;
				}
			}

			// attach the accordion id
			if (errorMainPanel != null) {
				errorMainPanel.attr("id", "accordionFormula");
			}

			// finally write the bootstrap html content in the file

			if (errorMainPanel != null) {
				// Replaces the seeded shell with the filled accordion's outer HTML.
				fileWriter = new FileWriter(errorFile, false);
				HTMLFileWriter.writeContentToFile(fileWriter, errorMainPanel.outerHtml(), btb);
			}
		} catch (Exception exp) {
			throw new RuntimeException("Unable to create formula error html", exp);
		}

		finally {
			try {
				if (csvReader != null) {
					csvReader.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}

				if (templateStream != null) {
					templateStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Case-insensitive: "warning" gives badge-warning and "ok" gives badge-ok, while null or any
	 * other severity gives badge-danger.
	 */
	private static String getBadgeClass(String severity) {
		String cssClass = null;
		if ("WARNING".equalsIgnoreCase(severity)) {
			cssClass = "badge-warning";
		} else if ("OK".equalsIgnoreCase(severity)) {
			cssClass = "badge-ok";
		} else {
			cssClass = "badge-danger";
		}
		return cssClass;
	}

	public static void main(String[] args) {
	}
}
