/*
 * Builds two report pages from error CSVs: spec errors go into SPECIFICATION_ERROR.html and
 * quality-check errors into QUALITY-CHECK_ERROR.html. Both pages are written to a folder named by
 * the bean, beside the first CSV. Two Jsoup templates are loaded once from the classpath. Each
 * CSV's rows are parsed into mappers, sorted by spec name and error code into the tables of a
 * fresh UpdatedErrorTableBuilder, and placed in the templates at element ids built from the
 * uppercased file name. After all CSVs are read, the inner HTML of one div from each template is
 * written out through HTMLFileWriter.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.bean.BushchatTransBean;
import com.valrotra.bushchat.transformer.utility.CsvToFormulaEntityConvertor;
import com.valrotra.bushchat.transformer.utility.CsvToFormulaEntityConvertorImpl;
import com.valrotra.bushchat.transformer.utility.FormulaErrorCsvRowMapper;
import com.valrotra.bushchat.transformer.utility.HTMLFileWriter;
import com.valrotra.bushchat.transformer.utility.HtmlConfigReader;
import com.valrotra.bushchat.transformer.utility.UpdatedErrorTableBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class UpdatedSpecCsvToBootstrapHTML {
	private static final Logger LOGGER = LogManager.getLogger(UpdatedSpecCsvToBootstrapHTML.class);

	/**
	 * A null array throws, and an empty array writes nothing.
	 */
	public static void convertToHtml(String[] paths,BushchatTransBean btb) throws Exception {
		if (paths == null) {
			throw new Exception("paths in null");
		} else if(paths.length > 0){
			HtmlConfigReader config = new HtmlConfigReader("", btb.getDelimeter(), "");
			CsvToFormulaEntityConvertor csvConverter = new CsvToFormulaEntityConvertorImpl(config);
			File csvFile = new File(paths[0]);
			File parentFolder = csvFile.getParentFile();
			File outputFolder = new File(parentFolder, btb.getOutputFolder());
			// mkdir creates only the last folder level.
			outputFolder.mkdir();
			File errorFile = new File(outputFolder,"SPECIFICATION_ERROR.html");	
			// Both templates are shared by every CSV, so a later CSV with the same name replaces
			// the content an earlier one placed.
			InputStream templateStream = SpecCsvToBootstrapHTML.class.getClassLoader().getResourceAsStream("updatedSpecErrorTemplate.html");
			Document templateDocument = Jsoup.parse(templateStream, "UTF-8", "http://reports.example/");
			
			File qcErrorFile = new File(outputFolder,"QUALITY-CHECK_ERROR.html");	
			InputStream qcTemplateStream = SpecCsvToBootstrapHTML.class.getClassLoader().getResourceAsStream("qcErrorTemplate.html");
			Document qcTemplateDocument = Jsoup.parse(qcTemplateStream, "UTF-8", "http://reports.example/");
			UpdatedErrorTableBuilder errorTable = null;
			// Read Csv file
			String line = null; 
			try{
				for(int i=0; i<paths.length; i++)
				{	 
					csvFile = new File(paths[i]);
					// A new builder for each CSV keeps rows from carrying over between files.
					errorTable = new UpdatedErrorTableBuilder();
					errorTable.addHeaderToSpecErrorTable();
					// The text before the last dot is uppercased, so "xbrl.csv" gives "XBRL". That
					// name picks the branch below and ids such as XBRLErrorContent; a file name
					// with no dot makes substring throw.
					String specName = csvFile.getName().substring(0,
							csvFile.getName().lastIndexOf('.')).toUpperCase();
					try(BufferedReader csvReader = new BufferedReader(new FileReader(csvFile))){
						LOGGER.info("bushchat-trans reading: "+csvFile.getAbsolutePath());
						int errorNum = 0;
						int qcErrorNum = 0;
						int consCalcErrorNum = 0;
						boolean truncated = false;
						while ((line = csvReader.readLine()) != null) {
							// The limits are checked before the next line is parsed, so the button
							// appears only when more input follows a counter reaching 100.
							// consCalcErrorNum has no limit. The single truncated flag adds "+" to
							// every count from this file, including counts that never reached 100.
							if(errorNum>=100){
								errorTable.addMessageRow("<button type='button' class='download-report' >Download to view full report</button>");
								truncated = true;
								break;
							} else if(qcErrorNum>=100){
								errorTable.addMessageRow("<button type='button' class='download-report' >Download to view full report</button>");
								truncated = true;
								break;
							} else { 
								FormulaErrorCsvRowMapper formulaErrMapper = csvConverter.getFormulaErrorCsvRowMapper(line);
								
								// Every DUPS row goes to the duplicates table whatever its code
								// and counts toward errorNum.
								if(specName.equals("DUPS")){
									errorTable.addHeaderToDupsErrorTable();
									errorTable.addRowToDupsErrorTable(formulaErrMapper);
									errorNum ++;
								}else {
									// Other files sort rows by code: x67_1 and x67_2 go to one
									// table, x67_3 to another, and all other codes to the spec
									// table.
									if(formulaErrMapper.getErrorCode().equals("x67_1") || formulaErrMapper.getErrorCode().equals("x67_2")){
										errorTable.addHeaderToInconsCalcErrorTable();
										errorTable.addRowToInconsCalcErrorTable(formulaErrMapper);
										qcErrorNum ++;
										LOGGER.debug("Reading Calculation Error"+formulaErrMapper.getErrorCode());
									}else if(formulaErrMapper.getErrorCode().equals("x67_3")){
										errorTable.addHeaderToConsCalcErrorTable();
										errorTable.addRowToConsCalcErrorTable(formulaErrMapper);
										consCalcErrorNum ++;
										LOGGER.debug("Reading Calculation Error"+formulaErrMapper.getErrorCode());
									}else{
										errorTable.addRowToSpecErrorTable(formulaErrMapper);
										errorNum ++;
									}
								}
							}
						}//while
						if(specName.equals("DUPS")) {
							// getElementById returns null when the template lacks the id, and the
							// html call on it then throws.
							Element dupsContent = qcTemplateDocument.getElementById(specName +"ErrorContent");
							if(errorNum >0){
								dupsContent.html(errorTable.getDupsErrorTable());
							} else {
								dupsContent.html("-");
							}
							Element qcErrorCount = qcTemplateDocument.getElementById(specName +"ErrorNum");
							// Boolean.TRUE.equals treats a null flag as false, giving the danger
							// badge.
							if(Boolean.TRUE.equals(btb.getWarnQC())){
								qcErrorCount.addClass("badge-warning");
							} else {
								qcErrorCount.addClass("badge-danger");
							}
							// A "+" marks a count cut at the limit: 101 rows show "100+", 100 rows
							// "100".
							qcErrorCount.html(Integer.toString(errorNum)+(truncated?"+":""));
						} else if(specName.equals("XBRL")) {
							Element content = templateDocument.getElementById(specName +"ErrorContent");
							if(errorNum >0){
								content.html(errorTable.getSpecErrorTable());
							} else {
								content.html("-");
							}
							Element errorCount = templateDocument.getElementById(specName +"ErrorNum");
							errorCount.html(Integer.toString(errorNum)+(truncated?"+":""));
							
							Element inconsCalcContent = qcTemplateDocument.getElementById("inconsCALCErrorContent");
							if(qcErrorNum >0){
								
								inconsCalcContent.html(errorTable.getInconsCalcErrorTable());
							} else {
								inconsCalcContent.html("-");
							}
							Element qcErrorCount = qcTemplateDocument.getElementById("inconsCALCErrorNum");
							if(Boolean.TRUE.equals(btb.getWarnQC())){
								qcErrorCount.addClass("badge-warning");
							} else {
								qcErrorCount.addClass("badge-danger");
							}
							qcErrorCount.html(Integer.toString(qcErrorNum)+(truncated?"+":""));
							
							Element consCalcContent = qcTemplateDocument.getElementById("consCALCErrorContent");
							if(consCalcErrorNum >0){
								
								consCalcContent.html(errorTable.getConsCalcErrorTable());
							} else {
								consCalcContent.html("-");
							}
							qcErrorCount = qcTemplateDocument.getElementById("consCALCErrorNum");
							// This badge takes badge-ok whatever the bean's warning flag says.
							qcErrorCount.addClass("badge-ok");
							qcErrorCount.html(Integer.toString(consCalcErrorNum)+(truncated?"+":""));
							
							
						}else {
							Element content = templateDocument.getElementById(specName +"ErrorContent");
							if(errorNum >0){
								content.html(errorTable.getSpecErrorTable());
							} else {
								content.html("-");
							}
							Element errorCount = templateDocument.getElementById(specName +"ErrorNum");
							errorCount.html(Integer.toString(errorNum)+(truncated?"+":""));
						}
					}
			}//for
			
				 
			}catch(Exception e){
				// The exception is rethrown unchanged, so no page is written when any CSV fails.
				throw e;
			}
			//Write the template to output file
			FileWriter fileWriter = null;
			FileWriter fileWriter1 = null;
			try {
				// Both output files are recreated empty before writing.
				if (!errorFile.exists()) {
					errorFile.createNewFile();
				} else {
					errorFile.delete();
					errorFile.createNewFile();
				}
				if (!qcErrorFile.exists()) {
					qcErrorFile.createNewFile();
				} else {
					qcErrorFile.delete();
					qcErrorFile.createNewFile();
				}

				if (templateDocument != null) {					
					// Renaming the accordion ids gives the two pages different ids.
					templateDocument.getElementById("accordion").attr("id","accordionSpecs");
				}
				if (qcTemplateDocument != null) {					
					qcTemplateDocument.getElementById("accordion").attr("id","accordionQC");
				}
				
				fileWriter = new FileWriter(errorFile, false);
				// Only the inner HTML of errorDiv and calcDiv is passed to the writer, along with
				// the bean.
				HTMLFileWriter.writeContentToFile(fileWriter,templateDocument.getElementById("errorDiv").html(), btb);

				fileWriter1 = new FileWriter(qcErrorFile, false);
				HTMLFileWriter.writeContentToFile(fileWriter1, qcTemplateDocument.getElementById("calcDiv").html(), btb);

			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				// Both writers are closed even when the second write fails.
				if (fileWriter != null) {
					fileWriter.close();
				}
				if (fileWriter1 != null) {
					fileWriter1.close();
				}
			}	
	     } 
	}
}
