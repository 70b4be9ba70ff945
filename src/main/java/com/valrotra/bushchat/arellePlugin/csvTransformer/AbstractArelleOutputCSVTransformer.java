package com.valrotra.bushchat.arellePlugin.csvTransformer;

import java.io.File;

/**
 * Holds the Arelle log to transform, the path to write and the delimiter of the columns.
 */
public abstract class AbstractArelleOutputCSVTransformer implements ArelleOutputCSVTransformer {

	protected final File arelleOutputFile;

	protected final String transformedFilePath;

	protected final String CSVDelimiter;

	protected AbstractArelleOutputCSVTransformer(File arelleOutputFile, String transformedFilePath, String CSVDelimiter) {
		this.arelleOutputFile = arelleOutputFile;
		this.transformedFilePath = transformedFilePath;
		this.CSVDelimiter = CSVDelimiter;
	}
}
