/*
 * Gathers HTML files listed in a CSV, one path per line, into a TABLE folder beside that CSV and
 * builds a menu page that links each one. The static pathNames list is shared by every call. It is
 * rebuilt by copyAllTableHtmlToHtmlFolder and read by prepeareAbstractHTML and prepareTableCSV, so
 * the copy must run before either reader.
 */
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

public class TableCSVToHTML {
	private static final String CSS_FILE_NAME = "template.css";
	private static final String JS_FILE_NAME = "template.js";
	private static final String TABLE_HOME_FILE_NAME = "tableHome.html";
	private static final String MENU_FILE_NAME = "abstract.html";
	private static final String NEXT_LINE ="\n";
	private static final String TABLE = "TABLE";
	private static List<String> pathNames =null;

	/**
	 * A null path does nothing. Otherwise it rebuilds TABLE/html/html, copies the listed files,
	 * writes the menu, then copies the shared assets.
	 */
	public static void convertToHTML(String path) throws Exception{
		if(path != null ){
		File f = new File(path);
    	File parentFolder = f.getParentFile();
    	File outputFolder = new File(parentFolder, TABLE);
    	// Clear any TABLE output left from an earlier run.
    	deleteRecursively(outputFolder);
		if(!outputFolder.exists())
			outputFolder.mkdir();
		File htmlFolder = new File(outputFolder, "html/html");
		if(!htmlFolder.exists()){
			htmlFolder.mkdirs();
		}
		copyAllTableHtmlToHtmlFolder(f ,htmlFolder);
		prepeareAbstractHTML(htmlFolder);
		FileUtils.copyFileToFolder("html/css", CSS_FILE_NAME, outputFolder);
		FileUtils.copyFileToFolder("html/js"  , JS_FILE_NAME, outputFolder);
		FileUtils.copyFileToFolder("html"     , TABLE_HOME_FILE_NAME, outputFolder, false);
		FileUtils.copyFileToFolder("html/image"     , "index.png", outputFolder);
		}
	}
	
	/**
	 * Copies the listed files straight into TABLE, with no html/html subfolder, menu or assets.
	 */
	public static void copyRenderedFilesToTableFolder(String path) throws Exception{
		if(path != null){
			File f = new File(path);
			File folderContainingRenderedFiles = new File(f.getParentFile(), TABLE);
			deleteRecursively(folderContainingRenderedFiles);
			if(!folderContainingRenderedFiles.exists()){
				folderContainingRenderedFiles.mkdir();
			}
			copyAllTableHtmlToHtmlFolder(f,folderContainingRenderedFiles);
		}
	}
	
	/**
	 * Writes one line per pathNames entry, each prefixed "TABLE/", into a file that is deleted and
	 * recreated first.
	 */
	private static void prepareTableCSV(File file) throws IOException {
		file.delete();
		file.createNewFile();
		FileWriter csvWriter = new FileWriter(file,false);
		for(String path: pathNames){
			csvWriter.append(TABLE).append("/").append(path);
			csvWriter.append(NEXT_LINE);
		}
		csvWriter.flush();
		csvWriter.close();
	}
	
	/**
	 * Only each file's name is kept, so two lines naming files with the same name make Files.copy
	 * throw on the second, since it does not replace existing targets. The entries are sorted
	 * afterwards, so the menu follows file-name order rather than CSV order.
	 */
	private static void copyAllTableHtmlToHtmlFolder(File csvFilePath,File htmlFolderPath) throws IOException {
		pathNames = new ArrayList<String>();
		String line = "";
		BufferedReader br = new BufferedReader(new FileReader(csvFilePath));
		try {
		while((line = br.readLine())!=null){
			File filePath = new File(line);
			pathNames.add("html/html/"+filePath.getName() + NEXT_LINE);
			Files.copy(Paths.get(filePath.toURI()), Paths.get(htmlFolderPath.toURI()).resolve(filePath.getName()));
		}
		} finally {
			br.close();
		}
		Collections.sort(pathNames);
	}
	
	private static void prepeareAbstractHTML(File HTMLFolder) throws IOException {
		File abstractHtml = new File(HTMLFolder, MENU_FILE_NAME);
		FileWriter sideOut = new FileWriter(abstractHtml, false);
		addCssFileTag(sideOut);
		addJsFileTag(sideOut);
		sideOut.append("<div class=\"menu\"> <ul>").append(NEXT_LINE);
		for(String path : pathNames) {
			// Both substrings depend on the last dot. In "html/html/report.html" the name is
			// "report" and the format starts after that dot; a name with no dot makes lastIndexOf
			// return -1 and substring throw.
			String filename = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
			String format = path.substring(path.lastIndexOf(".")+1);
			sideOut.append("<li><a href=\"javascript:loadiframe('"+path+"','body')\">"+filename+" - "+format+"</a></li>");
			sideOut.append(NEXT_LINE);
		}
		sideOut.append("</ul></div>");
		sideOut.flush();
		sideOut.close();
	}
	
	private static void deleteRecursively(File file) throws IOException {
		// A symbolic link is removed without being descended into, so its target keeps its
		// contents. A path that does not exist has no children and is skipped by deleteIfExists.
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		Files.deleteIfExists(Paths.get(file.toURI()));
	}
	
	/**
	 * The link is relative to the folder holding the menu page.
	 */
	private static void addCssFileTag(Writer writer) throws IOException{
		writer.write("<link href=\"../css/"+CSS_FILE_NAME+"\" rel=\"stylesheet\" type=\"text/css\">");
	}
	
	private static void addJsFileTag(Writer writer) throws IOException{
		writer.write("<script src=\"../js/"+JS_FILE_NAME+"\"></script>");
	}
	
}
