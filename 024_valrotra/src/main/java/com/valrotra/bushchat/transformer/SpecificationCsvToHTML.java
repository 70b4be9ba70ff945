/*
 * Turns one or more specification error CSV files into an HTML viewer under a SPECIFICATION folder
 * next to the first input. convertToHtml opens one shared menu writer for abstract.html. For each
 * spec it calls generateErrorFileAndSetSidePanel, which writes that spec's error table page and
 * appends its entries to the same menu. After the menu is closed, the stylesheet, script, home
 * page and image are copied from the html resources. The converter objects built from one config
 * are shared by all specs.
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
	
	private static final String CSS_FILE_NAME="template.css";
	private static final String JS_FILE_NAME="template.js";
	private static final String SPECIFICATION_HOME_FILE_NAME= "errorHome.html";
	private static final String MENU_FILE_NAME= "abstract.html";
	

	/**
	 * 
	 * @param sideOut pointer to the side panel/top menu file
	 * @throws Exception
	 */
	public static void generateErrorFileAndSetSidePanel(String specification, String path, File outputFolder, String outFileName,
			Writer sideOut, CsvToHtmlConvertor csvHtmlConv, CsvToFormulaEntityConvertor imp) throws Exception {

		// Tracks the error codes already listed, so each code gets one side-menu entry, taken from
		// its first row, while every row still goes into the table.
		Set<String> errorIds = new HashSet<String>();
		
		File out = new File(outputFolder, outFileName);
		
		File f = new File(path);
		
		FileWriter fw = null ;
		BufferedReader br = null;
		FileReader fr = null ;
		try {
			// The spec's menu entry is written before its rows and addEndSpecSubMenu runs after
			// the loop, so the spec heading comes before its error codes in the menu.
			csvHtmlConv.addSpecificationInMenu(sideOut, specification, outFileName );

			fr = new FileReader(f);
			
			br = new BufferedReader(fr);
			fw = new FileWriter(out, false);
			
			csvHtmlConv.addCssFileTag(fw);
			csvHtmlConv.addJsFileTag(fw);
			
			csvHtmlConv.addTable(fw);
			
			
			
			csvHtmlConv.addTableHeaderForFormulaError(fw);
			
			String line = null;
			while ((line = br.readLine()) != null) {
				
				FormulaErrorCsvRowMapper formulaErrMapper = imp.getFormulaErrorCsvRowMapper(line);
				
				csvHtmlConv.convertFormulaErrCsvRowMapperToTableRow(formulaErrMapper, fw);
				
				if(errorIds.add(formulaErrMapper.getErrorCode())){
					//add side menu
					csvHtmlConv.convertSideMenuForFormulaErrCsvRowMapper(formulaErrMapper, sideOut);
				}
				
			}
			
			csvHtmlConv.addEndSpecSubMenu(sideOut);
			csvHtmlConv.addEndTable(fw);
			
		} catch (FileNotFoundException e) {
			// A missing input file is rethrown as an IOException, which matches the other I/O
			// failures.
			throw new IOException(e);
		}finally{
			if( fw != null ){
				fw.close();
			}
			if( fr != null ){
				fr.close();
			}
		}
		
	}
	
	public static void convertToHtml(String[] paths, String[] specs, String delimiter) throws Exception{
		
		if( paths == null ){
			throw new Exception("paths in null");
		}
		
		if( specs == null ){
			throw new Exception("specs in null");
		}
		
		// paths and specs are parallel arrays: paths[i] is the CSV for specs[i].
		if( paths.length != specs.length ){
			throw new Exception("Paths and Specs specified is not same in lenght.");
		}
		
		// Empty arrays return before any folder or file is created.
		if( paths.length <=0 || specs.length<=0 ){
			return;
		}
		
		HtmlConfigReader config = new HtmlConfigReader("",delimiter, "");
		CsvToFormulaEntityConvertor imp = new CsvToFormulaEntityConvertorImpl(config);
		
		CsvToHtmlConvertor csvHtmlConv = new CsvToHtmlConvertorImpl(config);
		
		
		File f = new File( paths[0] );
		File parentFolder = f.getParentFile();
		
		// Output goes under the parent of paths[0], so all specs land in one folder even when
		// their files sit elsewhere.
		File outputFolder = new File(parentFolder, "SPECIFICATION");
		if( !outputFolder.exists()){
			outputFolder.mkdir();
		}
		File htmlFolder = new File( outputFolder,  "html/html" );
		
		if( !htmlFolder.exists()){
			htmlFolder.mkdirs();
		}
		
		File abstractHtml = new File( htmlFolder, MENU_FILE_NAME );
		
		FileWriter sideOut = new FileWriter(abstractHtml, false);
		try {
		
		csvHtmlConv.addCssFileTag(sideOut);
		csvHtmlConv.addJsFileTag(sideOut);
		
		sideOut.write("<div class=\"menu\">");
		
		sideOut.write("<ul>");
		
		for (int i = 0; i < specs.length; i++) {
			
			// A null spec name is skipped along with its path; the rest are upper-cased, so xbrl
			// writes XBRLError.html.
			if( specs[i] == null ){
				continue;
			}
			String spec = specs[i].toUpperCase();
			generateErrorFileAndSetSidePanel(spec, paths[i], htmlFolder, spec+"Error.html",
					sideOut, csvHtmlConv, imp);
			
		}

		sideOut.write("</ul>");
		sideOut.write("</div>");
		
		//close the writer
		sideOut.flush();
		sideOut.close();
		} finally {
			sideOut.close();
		}
		
		//Copy CSS and JS files to folder
		FileUtils.copyFileToFolder("html/css", CSS_FILE_NAME, outputFolder);
		FileUtils.copyFileToFolder("html/js", JS_FILE_NAME, outputFolder);
		
		//preparation of home page
		FileUtils.copyFileToFolder("html", SPECIFICATION_HOME_FILE_NAME, outputFolder, false);
		FileUtils.copyFileToFolder("html/image", "index.png", outputFolder);

	}
}
