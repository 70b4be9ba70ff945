/*
 * Turns formula-error CSV files into a browsable HTML specification report. Each CSV path is
 * paired by index with a spec name. convertToHtml creates SPECIFICATION/html/html beside the first
 * path and opens the shared menu page abstract.html. For each named spec it calls
 * generateErrorFileAndSetSidePanel, which writes that spec's error table page and appends its
 * entries to the same menu writer. Once every page is written, the menu is closed and the static
 * CSS, JS, home page and image are copied into the output folder.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.utility.CsvToFormulaEntityConvertor;
import com.valrotra.bushchat.transformer.utility.CsvToFormulaEntityConvertorImpl;
import com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertor;
import com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertorImpl;
import com.valrotra.bushchat.transformer.utility.FileUtils;
import com.valrotra.bushchat.transformer.utility.FormulaErrorCsvRowMapper;
import com.valrotra.bushchat.transformer.utility.HtmlConfigReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

public class SpecificationCsvToHTML {
	private static final String CSS_FILE_NAME = "template.css";
	private static final String JS_FILE_NAME = "template.js";
	private static final String SPECIFICATION_HOME_FILE_NAME = "errorHome.html";
	private static final String MENU_FILE_NAME = "abstract.html";
	
	/**
	 * Writes one spec's error page and appends its menu block to sideOut, which the caller owns
	 * and closes. Each CSV line becomes one table row. An error code gets a menu entry only the
	 * first time it appears in this file, because errorIds is new on each call. For example, codes
	 * A, B, A give rows A, B, A and menu entries A, B, while the same code in two specs appears
	 * under both.
	 */
	public static void generateErrorFileAndSetSidePanel(String specification,
			String path, File outputFolder,
			String outFileName, Writer sideOut,
			CsvToHtmlConvertor csvHtmlConv, CsvToFormulaEntityConvertor imp) throws Exception{
		Set<String> errorIds = new HashSet<String>();
		File out = new File(outputFolder, outFileName);
		File f = new File(path);
		FileWriter fw = null;
		BufferedReader br  = null;
		FileReader fr = null;
		try {			
			// The menu entry is written before the CSV is opened, so a missing file leaves an
			// opened spec entry in the menu before the FileNotFoundException is rethrown as
			// IOException.
			csvHtmlConv.addSpecificationInMenu(sideOut, specification, outFileName);
			fr = new FileReader(f);
			br = new BufferedReader(fr);
			fw = new FileWriter(out, false);
			csvHtmlConv.addCssFileTag(fw);
			csvHtmlConv.addJsFileTag(fw);
			csvHtmlConv.addTable(fw);
			csvHtmlConv.addTableHeaderForFormulaError(fw);
			String line = null;
			while ((line = br.readLine()) != null) {
				FormulaErrorCsvRowMapper formulaErrMapper = imp
						.getFormulaErrorCsvRowMapper(line);
				csvHtmlConv.convertFormulaErrCsvRowMapperToTableRow(formulaErrMapper, fw);
				if (errorIds.add(formulaErrMapper.getErrorCode())) {
					csvHtmlConv.convertSideMenuForFormulaErrCsvRowMapper(formulaErrMapper, sideOut);
				}
			}
			// The submenu is closed only when every line was read and converted; an exception
			// skips it and the table end.
			csvHtmlConv.addEndSpecSubMenu(sideOut);
			csvHtmlConv.addEndTable(fw);
		} catch (FileNotFoundException e) {
			throw new IOException(e);
		} finally {
			// fr is the stream that br wraps, so closing it releases the CSV file.
			if (fw != null) {
				fw.close();
			}
			if (fr != null) {
				fr.close();
			}
		}
	}

	/**
	 * Empty arrays pass every check and write nothing. The length check keeps paths[i] valid for
	 * each specs[i].
	 */
	public static void convertToHtml(String[] paths, String[] specs, String delimiter) throws Exception{
		if(paths == null) {
			throw new Exception("paths in null");
		}
		if(specs == null) {
			throw new Exception("specs in null");
		}
		if(paths.length != specs.length){
			throw new Exception("Paths and Specs specified is not same in lenght.");
		}
		if (paths.length > 0 && specs.length > 0) {
			HtmlConfigReader config = new HtmlConfigReader("", delimiter, "");
			CsvToFormulaEntityConvertor imp = new CsvToFormulaEntityConvertorImpl(
					config);
			CsvToHtmlConvertor csvHtmlConv = new CsvToHtmlConvertorImpl(config);
			// Every page goes under the folder of paths[0], even when other CSVs live elsewhere.
			File f = new File(paths[0]);
			File parentFolder = f.getParentFile();
			File outputFolder = new File(parentFolder, "SPECIFICATION");
			if(!outputFolder.exists()){
				outputFolder.mkdir();
			}
			File htmlFolder = new File(outputFolder, "html/html");
			if(!htmlFolder.exists()){
				htmlFolder.mkdirs();
			}
			File abstractHtml = new File(htmlFolder, MENU_FILE_NAME);
			FileWriter sideOut = new FileWriter(abstractHtml, false);
			try {
			csvHtmlConv.addCssFileTag(sideOut);
			csvHtmlConv.addJsFileTag(sideOut);
			sideOut.write("<div class=\"menu\">");
			sideOut.write("<ul>");
			for (int i = 0; i < specs.length; i++) {
				// A null spec is skipped along with its path; other names are uppercased, so "abc"
				// writes ABCError.html.
				if(specs[i] != null){
					String spec= specs[i].toUpperCase();
					generateErrorFileAndSetSidePanel(spec, paths[i], htmlFolder, spec+"Error.html", sideOut, csvHtmlConv, imp);
				}
			}
			sideOut.write("</ul>");
			sideOut.write("</div>");
			sideOut.flush();
			} finally {
				sideOut.close();
			}
			FileUtils.copyFileToFolder("html/css", CSS_FILE_NAME, outputFolder);
			FileUtils.copyFileToFolder("html/js"  , JS_FILE_NAME, outputFolder);
			FileUtils.copyFileToFolder("html"     , SPECIFICATION_HOME_FILE_NAME, outputFolder, false);
			FileUtils.copyFileToFolder("html/image"     , "index.png", outputFolder);
		} 
	}
	
}
