package com.valrotra.jCComponents.api;

import java.io.File;
import java.io.IOException;

/**
 * Writes the facts, footnotes and DTS references of the instances behind an XBRLApi as an OIM
 * JSON report.
 */
public interface OIMApi {

	/**
	 * Writes the OIM JSON report of the api's instances into the folder "JSONOutput" under the
	 * given root directory.
	 * 
	 * @param api the loaded instances and their DTS
	 * @param parentRootDir the directory the output folder is made in
	 * @return the written file
	 * @throws IOException when the file cannot be written
	 */
	public File createOIMJson(XBRLApi api, String parentRootDir) throws IOException;
}
