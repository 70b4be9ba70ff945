/*
 * Builds a combined HTML report folder from the result CSV files that sit directly in one
 * directory. createAbstractHTML scans those files and hands the formula and table outputs to their
 * own converters. It gathers the standard specification CSVs into parallel path and name lists for
 * one SpecificationCsvToHTML call, then calls prepareAbstractHTML. The three static presence flags
 * are set during the scan and read when abstract.js is written, so the scan must run before the
 * script is generated.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.utility.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AbstractHTML {
	
	private static final String JS_FILE_NAME="abstract.js";
	private static final String INDEX_HOME_FILE_NAME= "index.html";
	
	private static final String FORMULA_OUT		= "FORMULAout.csv";
	private static final String TABLE_OUT		= "TABLEout.csv";
	
	/**
	 * Exact file names that count as specification results; a matching file is added to the
	 * specification report.
	 */
	private static final List<String> STD_FILE_LIST;
	
	static{
		STD_FILE_LIST = new ArrayList<String>();
		STD_FILE_LIST.add("XBRL.csv");
		STD_FILE_LIST.add("DIMENSION.csv");
		STD_FILE_LIST.add("FORMULA.csv");
		STD_FILE_LIST.add("FRIS.csv");
		STD_FILE_LIST.add("FRTA.csv");
		STD_FILE_LIST.add("SCHEMA.csv");
		STD_FILE_LIST.add("TABLE.csv");
		STD_FILE_LIST.add("USGAAP.csv");
	}
	
	
	/**
	 * Set to true when the matching input is found; a false flag makes abstract.js disable the
	 * button for that section.
	 */
	private static boolean isFormulaPresent=false;
	private static boolean isTablePresent=false;
	private static boolean isSpecPresent=false;
	
	
	/**
	 * 
	 * @param path is the folder path for output
	 * @throws Exception
	 */
	public static void createAbstractHTML(String path, String delimiter) throws Exception {
		
		File parentDir = new File(path);
		List<String> pathList = new ArrayList<String>();
		List<String> specList = new ArrayList<String>();
		
		// When path is not a directory, nothing is converted and no script or home page is
		// written.
		if( parentDir.isDirectory()){
			
			for(File f : parentDir.listFiles() ){
				if( !f.isDirectory() ){
					if( FORMULA_OUT.equals( f.getName() ) ){
						isFormulaPresent = true;
						FormulaCsvToHTML.convertToHtml(f.getAbsolutePath(), delimiter, "all");
					}else if( TABLE_OUT.equals( f.getName() ) ){
						isTablePresent = true;
						TableCSVToHTML.convertToHTML(f.getAbsolutePath());
					}else if( STD_FILE_LIST.contains( f.getName() ) ){
						isSpecPresent=true;
						pathList.add( f.getAbsolutePath() );
						// The spec name is the file name up to its last dot, so DIMENSION.csv
						// gives DIMENSION; it goes in at the same index as its path so the two
						// lists stay aligned.
						specList.add( f.getName().substring( 0, f.getName().lastIndexOf(".") ) );
					}	
				}//end if
			}//end for
			
			if( !pathList.isEmpty() && !specList.isEmpty() ){
				SpecificationCsvToHTML.convertToHtml(pathList.toArray(new String[0]), specList.toArray(new String[0]), delimiter);
			}
			
			/*
			 * Copy homepage html
			 * Create js for enabling button
			 */
			prepareAbstractHTML(parentDir);
			
		}
		
	}

	/**
	 * Writes js/abstract.js first, then copies index.html from the html resources into the same
	 * folder.
	 */
	private static void prepareAbstractHTML(File path) throws IOException {
		createAbstractJS( path);
		FileUtils.copyFileToFolder("html", INDEX_HOME_FILE_NAME, path, false);
	}

	private static void createAbstractJS(File path) throws IOException {
		
		File jsDirPath = new File(path , "js");
		// The result of mkdir is ignored, so an existing js folder is reused.
		jsDirPath.mkdir();
		
		File abstractJS = new File( jsDirPath, JS_FILE_NAME);
		FileWriter sideOut = new FileWriter(abstractJS, false);
		sideOut.write("window.onload = function() { ");
		sideOut.write("\n");
		
		// Each missing section gets three statements inside window.onload that disable its button,
		// set a not-allowed cursor and grey it out; if all three sections are present, the handler
		// body is empty.
		if( !isFormulaPresent ){
			sideOut.write("document.getElementById(\"formula\").disabled = true; \n");
			sideOut.write("document.getElementById(\"formula\").style.cursor = \"not-allowed\"; \n");
			sideOut.write("document.getElementById(\"formula\").style.backgroundColor = \"#A9A9A9\"; \n");
		}
		
		if( !isSpecPresent ){
			sideOut.write("document.getElementById(\"specification\").disabled = true; \n");
			sideOut.write("document.getElementById(\"specification\").style.cursor = \"not-allowed\"; \n");
			sideOut.write("document.getElementById(\"specification\").style.backgroundColor = \"#A9A9A9\"; \n");
		}
		
		if( !isTablePresent ){
			sideOut.write("document.getElementById(\"table\").disabled = true; \n");
			sideOut.write("document.getElementById(\"table\").style.cursor = \"not-allowed\"; \n");
			sideOut.write("document.getElementById(\"table\").style.backgroundColor = \"#A9A9A9\"; \n");
		}
		
		sideOut.write("};");
		sideOut.flush();
		sideOut.close();
		
	}

}
