/*
 * Converts the same Header, row and Footer CSV into a static HTML site in a FORMULA folder beside
 * the CSV. Each block becomes its own table page in html/html, named from the block's VA name plus
 * its index, and abstract.html collects one menu entry per block. The menu writer stays open
 * across the whole read, and each entry is added after its page is closed and the Footer has been
 * applied. When reading succeeds, the css, js, home page and image files are copied into the
 * output folder. resolveInside keeps every generated file name inside its target folder.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.utility.CsvRowMapper;
import com.valrotra.bushchat.transformer.utility.CsvToFormulaEntityConvertorImpl;
import com.valrotra.bushchat.transformer.utility.CsvToHtmlConvertorImpl;
import com.valrotra.bushchat.transformer.utility.FileUtils;
import com.valrotra.bushchat.transformer.utility.HtmlConfigReader;
import com.valrotra.bushchat.transformer.utility.VAMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class FormulaCsvToHTML {

	private static final String CSS_FILE_NAME = "template.css";
	private static final String JS_FILE_NAME = "template.js";
	private static final String FORMULA_HOME_FILE_NAME = "formulaHome.html";
	private static final String MENU_FILE_NAME = "abstract.html";

	/**
	 * Writes a single VAMapper table page named from the VA name alone, with no index. The writer
	 * is flushed and closed even when the conversion throws.
	 */
	public static void createVAHTMLFile(File outputFolder, VAMapper vam, CsvToHtmlConvertorImpl csvHtmlConv)
			throws IOException {
		if (!outputFolder.isDirectory()) {
			throw new RuntimeException("OutPut Folder is not directory");
		}
		File f = null;
		FileWriter fw = null;
		f = resolveInside(outputFolder, vam.getVaName() + ".html");
		try {
			fw = new FileWriter(f);
			csvHtmlConv.convertCsvVAMapperToTable(vam, fw);
		} catch (IOException exp) {
			throw new IOException(exp);
		} finally {
			if (fw != null) {
				fw.flush();
				fw.close();
			}
		}
	}

	/**
	 * Any failure while reading or writing is wrapped in a checked Exception, and the asset
	 * copying at the end runs only when the CSV was processed without error.
	 */
	public static void convertToHtml(String path, String delimiter, String reportVA) throws Exception {

		HtmlConfigReader config = new HtmlConfigReader("", delimiter, reportVA);
		CsvToFormulaEntityConvertorImpl imp = new CsvToFormulaEntityConvertorImpl(config);

		CsvToHtmlConvertorImpl csvHtmlConv = new CsvToHtmlConvertorImpl(config);
		File f = new File(path);
		File parentFolder = f.getParentFile();
		FileWriter fw = null;
		BufferedReader br = null;
		File outputFolder = new File(parentFolder, "FORMULA");
		File htmlFolder = null;
		// CREATING FOLDER IF NOT EXIST
		if (!outputFolder.exists()) {
			outputFolder.mkdir();
			htmlFolder = new File(outputFolder, "html/html");
			if (!htmlFolder.exists()) {
				htmlFolder.mkdirs();
			}
		} else {
			htmlFolder = new File(outputFolder, "html/html");
			if (!htmlFolder.exists()) {
				htmlFolder.mkdirs();
			}
		}

		try {
			File abstractHtml = new File(htmlFolder, MENU_FILE_NAME);
			// Opened with append false, so every run rewrites the menu from scratch.
			fw = new FileWriter(abstractHtml, false);

			csvHtmlConv.addCssFileTag(fw);
			csvHtmlConv.addJsFileTag(fw);
			fw.write("<div><div class=\"menu\">");
			fw.write("<ul>");
			br = new BufferedReader(new FileReader(f));
			String line = null;
			// id for div purpose that is displaying data based on collapse value
			int id = 0;

			while ((line = br.readLine()) != null) {
				String header = null;
				String footer = null;
				AtomicInteger count = new AtomicInteger();

				if (line.startsWith("Header")) {

					File vaFile = null;
					FileWriter vaWriter = null;

					header = line;

					VAMapper mapper = new VAMapper();
					mapper.setID(id + "");
					imp.setVAMapperWithHeader(header, mapper);

					// The name is built after the header has been parsed. For example, VA name
					// "Alpha" with id 0 gives Alpha0.html, while a name containing "../" makes
					// resolveInside throw.
					vaFile = resolveInside(htmlFolder, mapper.getVaName() + mapper.getID() + ".html");
					try {
						id++;// incrementing the value of id so that file is saved with va name and the
								// corresponding id to that particular file;
						vaWriter = new FileWriter(vaFile, false);

						csvHtmlConv.addCssFileTag(vaWriter);
						csvHtmlConv.addJsFileTag(vaWriter);
						csvHtmlConv.addTable(vaWriter);
						String r = null;
						while ((r = br.readLine()) != null) {
							if (r.startsWith("Footer")) {
								footer = r;
								count.set(0);
								imp.setVAMapperWithFooter(footer, mapper);
								// The table is closed only on a Footer; if the file ends first,
								// the page is left without its closing table markup.
								csvHtmlConv.addEndTable(vaWriter);
								break;
							} else {
								CsvRowMapper rowM = imp.getCsvRowMapper(r);
								rowM.setId(count);
								csvHtmlConv.convertCsvRowMapperToTable(rowM, vaWriter, reportVA);

							}
						}
					} catch (IOException exp) {
						throw new IOException(exp);
					} finally {
						if (vaWriter != null) {
							vaWriter.flush();
							vaWriter.close();
						}

					}

					// Called after the Footer has been applied to mapper, so the menu entry sees
					// the block's footer values.
					csvHtmlConv.convertSideMenuForVA(mapper, fw, reportVA);

				}

			}
			// Closes the menu list and the two divs opened before the loop.
			fw.write("</ul></div></div>");

		} catch (Exception exp) {
			throw new Exception(exp);
		} finally {
			if (br != null) {
				br.close();
			}
			if (fw != null) {
				fw.flush();
				fw.close();
			}
		}
		FileUtils.copyFileToFolder("html/css", CSS_FILE_NAME, outputFolder);
		FileUtils.copyFileToFolder("html/js", JS_FILE_NAME, outputFolder);
		FileUtils.copyFileToFolder("html", FORMULA_HOME_FILE_NAME, outputFolder, false);
		FileUtils.copyFileToFolder("html/image", "index.png", outputFolder);
	}

	/**
	 * Compares canonical paths, which resolve ".." segments and links, against the folder path
	 * plus a separator, so a sibling such as "out2" does not pass as inside "out". For example,
	 * folder /x/out with the name "../a.html" resolves to /x/a.html and throws IOException.
	 */
	private static File resolveInside(File folder, String name) throws IOException {
		File file = new File(folder, name);
		String base = folder.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("File name resolves outside the output folder: " + name);
		}
		return file;
	}
}
