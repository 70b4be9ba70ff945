package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.utility.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class prepares 3 things so the csv data can be viewed.<br/>
 * 1. Creation of abstract.html for navigation in left panel<br/>
 * 2. Copy of template.css and template.js for style and scripts.<br/>
 * 3. Copy of tableHome.html page.<br/>
 * <br/>
 * The csv data generally contains absolute file path of the generated table module. The file is then copied to html/html folder and displayed.
 * <br>
 * Note: Table modules are sorted in alphabetical order
 */

public class TableCSVToHTML {
	
	private static final String CSS_FILE_NAME="template.css";
	private static final String JS_FILE_NAME="template.js";
	private static final String TABLE_HOME_FILE_NAME= "tableHome.html";
	private static final String MENU_FILE_NAME= "abstract.html";
	private static final String TABLE = "TABLE" ;
	private static final String NEXT_LINE = "\n";
	
	
	/**
	 * Filled by copyAllTableHtmlToHtmlFolder. It must run before prepeareAbstractHTML reads it.
	 */
	private static List<String> pathNames = null;
	
	
	
	//Create file abstract.html
	
	
	public static void convertToHTML(String path) throws Exception{
		
		if( path!= null ){
			
			File f = new File(path);
			//creation of the table folder
			File parentFolder = f.getParentFile();
			File outputFolder = new File(parentFolder, TABLE);
			
			// The old TABLE folder is removed first, because Files.copy without REPLACE_EXISTING
			// fails when a target file already exists.
			FileUtils.deleteDir(outputFolder);
			
			if( !outputFolder.exists()){
				outputFolder.mkdir();
			}
			
			File htmlFolder = new File( outputFolder,  "html/html" );
			
			if( !htmlFolder.exists()){
				htmlFolder.mkdirs();
			}
			
			//copy all html file and for each add entry in menu
			//create abstract.html
			
			copyAllTableHtmlToHtmlFolder(f, htmlFolder);
			prepeareAbstractHTML(htmlFolder);
			
			
			//Copy CSS and JS files to folder
			FileUtils.copyFileToFolder("html/css", CSS_FILE_NAME, outputFolder);
			FileUtils.copyFileToFolder("html/js", JS_FILE_NAME, outputFolder);
			
			//preparation of home page
			FileUtils.copyFileToFolder("html", TABLE_HOME_FILE_NAME, outputFolder, false);
			FileUtils.copyFileToFolder("html/image", "index.png", outputFolder);

		}
		
		
	}

	private static void prepareTableCSV(File file) throws IOException {
		file.delete();
		file.createNewFile();
		
		FileWriter csvWriter = new FileWriter(file, false);
		
		for( String path : pathNames ){
			csvWriter.append(TABLE).append("/").append(path);
			csvWriter.append(NEXT_LINE);
		}
		
		csvWriter.flush();
		csvWriter.close();
	}

	private static void copyAllTableHtmlToHtmlFolder(File csvFilePath, File htmlFolderPath) throws IOException {
		pathNames = new ArrayList<String>();
		String line = "";
		BufferedReader br = new BufferedReader( new FileReader(csvFilePath ) );
		try {
		while( ( line = br.readLine() ) != null  ){
			File filePath = new File( line );
			// Each entry keeps a trailing "\n". Every entry has the same prefix, so the sort
			// orders them by file name.
			pathNames.add( "html/html/"+filePath.getName() + NEXT_LINE);
			// Two CSV lines naming files with the same name in different folders make the second
			// copy throw FileAlreadyExistsException.
			Files.copy( Paths.get(filePath.toURI() ), Paths.get( htmlFolderPath.toURI() ).resolve(filePath.getName())   );
		}
		} finally {
			br.close();
		}
		Collections.sort(pathNames);
	}

	private static void prepeareAbstractHTML(File htmlFolder) throws IOException {
		File abstractHtml = new File( htmlFolder, MENU_FILE_NAME );
		FileWriter sideOut = new FileWriter(abstractHtml, false);
		addCssFileTag(sideOut);
		addJsFileTag(sideOut);
		
		sideOut.append("<div class=\"menu\"> <ul>").append(NEXT_LINE);
		String filename,format;
		for( String path : pathNames ){
			
			// "html/html/T1.html\n" gives filename "T1" and format "html\n". A name without a dot
			// makes substring throw.
			filename = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
			format = path.substring(path.lastIndexOf(".")+1);
			sideOut.append("<li><a href=\"javascript:loadiframe('"+path+"','body')\">").append(filename).append(" - ").append(format).append("</a></li>");
			sideOut.append(NEXT_LINE);
		}

		sideOut.append("</ul></div>");
		sideOut.flush();
		sideOut.close();
	}

	private static void addCssFileTag(Writer writer) throws IOException {
		// Resolved from html/html, so this points to html/css/template.css.
		writer.write("<link href=\"../css/template.css\" rel=\"stylesheet\" type=\"text/css\">");
	}
	
	private static void addJsFileTag(Writer writer) throws IOException {
		writer.write("<script src=\"../js/template.js\"></script>");
	}
	
	public static void main(String[] args) throws Exception	{
		convertToHTML("D:\\backup\\veery\\TABLEout.csv");
	}

}
