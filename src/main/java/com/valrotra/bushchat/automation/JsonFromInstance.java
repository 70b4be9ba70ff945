/*
 * Turns two XBRL instances into legacy OIM JSON with one Bushchat object and compares them with
 * the JSONComparison built at construction. createJson validates the first input and moves
 * JSONOutput/OIM.json, under the folder given by getErrorHamperRepo, to <base name>.json in that
 * folder. It does the same for the second input before comparing. Each move must come before the
 * next validate, since both are taken from the same OIM.json path. The formatting flag only
 * reaches JSONComp's constructor, and getJsonComp exposes the comparator whose compared file path
 * main prints.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.util.JSONComp;
import com.valrotra.bushchat.util.JSONComparison;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.oim.OIMFactory;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JsonFromInstance {
	
	/**
	 * One comparator per instance, reused by every createJson call on it.
	 */
	private final JSONComparison jsonComp;
	
	public JsonFromInstance(boolean isFormattingReq) {
		this.jsonComp = new JSONComp(isFormattingReq);
	}
	
	public JSONComparison getJsonComp() {
		return jsonComp;
	}
	
	private static Logger LOGGER = LogManager.getLogger(JsonFromInstance.class);
	
	public void createJson(File bushOutputXMLpath, File variationResultXMLpath) throws Exception {
		getMemory();
		long st = System.currentTimeMillis();
		
		Bushchat bushchat = new Bushchat();
		
		bushchat.setFeature(Feature.x);
		String[] inputFiles = { bushOutputXMLpath.getPath() };
		bushchat.setProperty(Property.input, inputFiles);
		Set<Specification> flaggedSpecification = EnumSet.noneOf(Specification.class);
		// The set is left empty, so no specification is flagged for these runs.
		bushchat.setProperty(Property.specification, flaggedSpecification);
		bushchat.setProperty(Property.oim, OIMFactory.OIM_TYPE.JSON_LEGACY);
		bushchat.validate();
		// The base name is the text before the last dot, so a.b.xbrl gives a.b. A name without a
		// dot makes substring(0, -1) throw.
		String trimxml = bushOutputXMLpath.getName().substring(0, bushOutputXMLpath.getName().lastIndexOf('.'));
		File path = new File(new File(bushchat.getPolicy().getVeeryPolicy().getErrorHamperRepo()).getAbsolutePath());
		File bushOutputJson = new File(path + File.separator + trimxml + ".json");
		// Files.move without options fails on an existing target, hence the delete first.
		Files.deleteIfExists(bushOutputJson.toPath());
		// The OIM.json location arrives as a URI string and goes through URLHandler.uriHandler
		// before Paths.get.
		Files.move(Paths.get(URLHandler.uriHandler(getOIMJsonFromOIMCSV(path))), bushOutputJson.toPath());
		
		inputFiles[0] = variationResultXMLpath.getPath();
		bushchat.setProperty(Property.input, inputFiles);
		bushchat.validate();
		trimxml = variationResultXMLpath.getName().substring(0, variationResultXMLpath.getName().lastIndexOf('.'));
		File variationResultJson = new File(path + File.separator + trimxml + ".json");
		Files.deleteIfExists(variationResultJson.toPath());
		Files.move(Paths.get(URLHandler.uriHandler(getOIMJsonFromOIMCSV(path))), variationResultJson.toPath());
		
		// JSON Comparison
		try {
			jsonComp.runComparator(bushOutputJson, variationResultJson);
		} catch(Exception e) {
			// Only the message survives; the original exception type and stack trace are dropped.
			throw new Exception(e.getMessage());
		}
		LOGGER.info("Completed. Total time :" + (System.currentTimeMillis() - st) + " ms");
	}
	
	/**
	 * Builds two File objects from fixed strings, runs createJson with formatting on and prints
	 * the comparator's output path to standard error. Any exception is only printed.
	 */
	public static void main(String[] args) {
		//Reports Folder File path: 
		File file1 = new File("file:///D:/Sample_Backup/demo/delta_rendering_test/Sample_Taxonomy_v1.7/reports/rep01/1.0.0/REP01_11001000_2076-03-05.xbrl");
		//Variations Folder File path: 
		File file2 = new File("file:///D:/Sample_Backup/demo/delta_rendering_test/Sample_Taxonomy_v1.7/reports/rep01/1.0.0/REP01_11001000_2076-03-05_dup.xbrl");
		
		try {
			JsonFromInstance c = new JsonFromInstance(true);
			c.createJson(file1, file2);
			System.err.println(c.getJsonComp().getComparedJsonFilePath());
		}catch(Exception e) {e.printStackTrace();}
	}
	
	/**
	 * The OIM JSON of the last run: OIM.json, which the run writes in JSONOutput under the report
	 * folder.
	 */
	private String getOIMJsonFromOIMCSV(File outputDirPath) throws IOException {
		// For an output folder /r this gives a URI string such as file:/r/JSONOutput/OIM.json.
		return new File(new File(outputDirPath, "JSONOutput"), "OIM.json").toURI().toString();
	}
	
	public static void getMemory() {
		long freeMemory = Runtime.getRuntime().freeMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long maxMemory = Runtime.getRuntime().maxMemory();
		
		long memoryUsed = totalMemory - freeMemory;
		
		// 1 << 20 is 1048576, so values are whole megabytes, truncated: 3145727 bytes logs as 2.
		LOGGER.debug(memoryUsed / (1 << 20) + " of " + maxMemory / (1 << 20) + " MB used");
	}
}
