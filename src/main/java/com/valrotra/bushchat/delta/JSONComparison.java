package com.valrotra.bushchat.delta;

import java.io.File;

/**
 * Comparator of two JSON files.
 */

public interface JSONComparison {

	public void runComparator(File inputFile1, File inputFile2)  throws Exception;
	
	/**
	 * gets the generated output path
	 * 
	 * @return String path to the compared JSON file
	 */
	public String getComparedJsonFilePath();
	
	
}
