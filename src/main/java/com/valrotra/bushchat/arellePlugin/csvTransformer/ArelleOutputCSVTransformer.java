package com.valrotra.bushchat.arellePlugin.csvTransformer;

import java.io.File;

/**
 * Turns the log that Arelle writes into a delimited file, one row per message.
 */
public interface ArelleOutputCSVTransformer {

	/**
	 * @return the delimited file written
	 */
	File transformToCSV();
}
