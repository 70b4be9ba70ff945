/*
 * Merges validation report CSVs into one JSON document. The path may be a folder, whose top-level
 * files are all checked, or a single file. Formula results go through FormulaCsvToJSON, and listed
 * spec files go through SpecCsvToJSON, whose returned entries are merged into a single map. That
 * map is then reordered to follow the spec list, with the formula result last. Gson writes it to a
 * file in a JSON output folder created next to the input.
 */
package com.valrotra.bushchat.transformer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrotra.bushchat.transformer.utility.BushchatTransConfig;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractJSON {

	private static final Logger LOGGER = LogManager.getLogger(AbstractJSON.class);
	/**
	 * This list also includes CALCULATION.csv, which the HTML list does not; its order sets the
	 * key order of the written JSON.
	 */
	private static final List<String> STD_FILE_LIST = new ArrayList<String>();

	private static final String FORMULA_OUT = "FORMULAout.csv";
	
	static {
		STD_FILE_LIST.add("XBRL.csv");
		STD_FILE_LIST.add("IXBRL.csv");
		STD_FILE_LIST.add("IXBRL_SCHEMA.csv");
		STD_FILE_LIST.add("DIMENSION.csv");
		STD_FILE_LIST.add("FORMULA.csv");
		STD_FILE_LIST.add("FRIS.csv");
		STD_FILE_LIST.add("FRTA.csv");
		STD_FILE_LIST.add("XBRL_SCHEMA.csv");
		STD_FILE_LIST.add("TABLE.csv");
		STD_FILE_LIST.add("USGAAP.csv");
		STD_FILE_LIST.add("EXT_ENUMERATION.csv");
		STD_FILE_LIST.add("DUPS.csv");
		STD_FILE_LIST.add("UTR.csv");
		STD_FILE_LIST.add("ESEF.csv");
		STD_FILE_LIST.add("XPKG.csv");
		STD_FILE_LIST.add("CALCULATION.csv");
		// schema validation reports of the XBRL and IXBRL builders
		STD_FILE_LIST.add("schema.csv");
		STD_FILE_LIST.add("ixbrl_schema.csv");
	}
	
	public static void createAbstractJSON(String path, String delimiter) {
		
		File pathDir = new File(path);
		File outputFolder;
		Map<String, Object> jsonObjMap = new HashMap<>();
		// HTML escaping is off, so characters such as < and & in messages are written as-is rather
		// than as unicode escapes.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		boolean isFolder = pathDir.isDirectory();
		
		if (isFolder) {
			// Output goes into a subfolder of the input folder; an existing folder is reused, and
			// mkdir then just returns false.
			outputFolder = new File(path, BushchatTransConfig.getJSONOutputFolderName());
			outputFolder.mkdir();
			File[] fileList = pathDir.listFiles();
			
			if(fileList != null && fileList.length > 0) {
				for (File f: fileList) {
					if(f.isDirectory()) continue;
					if(FORMULA_OUT.equals(f.getName())){
						// The formula result is stored under its file name without extension,
						// "FORMULAout".
						jsonObjMap.put(f.getName().substring(0, f.getName().lastIndexOf('.')), FormulaCsvToJSON.convertToJSON(f.getAbsolutePath(), delimiter));
					}else if(STD_FILE_LIST.contains(f.getName())) {
						Map<String, Object> specObjMap = SpecCsvToJSON.convertToJSON(f.getAbsolutePath(), delimiter);
						// Entries are copied one by one, so a key returned for a later file
						// replaces the same key from an earlier one.
						for(Map.Entry<String, Object> entry: specObjMap.entrySet()) {
							jsonObjMap.put(entry.getKey(), entry.getValue());
						}
					}
				}
			} else {
				LOGGER.info("No Files Present in Folder");
			}
		} else {
			// For a single file, the output folder is placed beside it in the file's parent
			// directory.
			outputFolder = new File(pathDir.getParentFile(), BushchatTransConfig.getJSONOutputFolderName());
			outputFolder.mkdir();
			if(FORMULA_OUT.equals(pathDir.getName())){
				jsonObjMap.put(pathDir.getName().substring(0, pathDir.getName().lastIndexOf('.')), FormulaCsvToJSON.convertToJSON(pathDir.getAbsolutePath(), delimiter));
			}else if(STD_FILE_LIST.contains(pathDir.getName())) {
				 Map<String, Object> specObjMap = SpecCsvToJSON.convertToJSON(pathDir.getAbsolutePath(), delimiter);
				 for(Map.Entry<String, Object> entry: specObjMap.entrySet()) {
						jsonObjMap.put(entry.getKey(), entry.getValue());
					}
			}
		}
		
		
		
		if(jsonObjMap.isEmpty()) {
			LOGGER.info("No Validation Report CSV Files Present in Folder");
		} else {
			Map<String, Object> jsonObjOrderedMap = new LinkedHashMap<>();
			
			// Only keys that match a listed file name minus its extension are kept, in list order.
			// Any other key a converter returned is dropped here.
			for(String s: STD_FILE_LIST) {
				String key = s.substring(0, s.lastIndexOf('.'));
				if(jsonObjMap.containsKey(key)) {
					jsonObjOrderedMap.put(key, jsonObjMap.get(key));
				}
			}
			
			// The formula result is added after all spec entries, so it comes last in the JSON.
			String formulaOutKey = FORMULA_OUT.substring(0, FORMULA_OUT.lastIndexOf('.'));
			
			if(jsonObjMap.containsKey(formulaOutKey)) {
				jsonObjOrderedMap.put(formulaOutKey, jsonObjMap.get(formulaOutKey));
			}
			
			File jsonFile = new File(outputFolder, BushchatTransConfig.getMergedJSONFileName() + ".json");
			
			// Opening with append set to false replaces any earlier merged file.
			try(FileWriter fileWriter = new FileWriter(jsonFile, false);) {
				String json = gson.toJson(jsonObjOrderedMap);
				fileWriter.write(json);
				fileWriter.flush();
				fileWriter.close();
			} catch (Exception e) {
				LOGGER.error("Error While Writing JSON Output to " + jsonFile.getAbsolutePath(), e);
			}
		}
	}
	
	
	public static void createAbstractJSON(String path) {
		
		// Default field delimiter used when none is given on the command line.
		createAbstractJSON(path, "##");
		
	}
	
}
