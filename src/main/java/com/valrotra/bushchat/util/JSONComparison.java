package com.valrotra.bushchat.util;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Set;

/**
 * Runs a fact-by-fact comparison of a generated JSON report against a reference report.
 */
public interface JSONComparison {
	
	/**
	 * Returns the facts from the generated report that had no matching reference fact in the last
	 * run.
	 */
	public Set<JsonObject> getFailedJsonFacts();
	
	/**
	 * Get file path of compared bush json file and our generated json
	 * 
	 * @return file path
	 */
	public String getComparedJsonFilePath();

	/**
	 * 
	 * This function is used to run the comparator on bush json and our generated
	 * json
	 * 
	 * @param bushJson    bush json file
	 * @param resultJson  generated json file
	 * @throws Exception
	 */
	public void runComparator(File bushJson, File resultJson) throws Exception;



}
