/*
 * Runs the conformance stylesheet, loaded from the classpath root, through Saxon's command-line
 * Transform with the index file as source. Returns the path of the <specification>.html report
 * written beside the index. That path is returned even when the transform throws, since errors are
 * only printed.
 */
package com.valrotra.bushchat.automation;

import java.io.File;

import net.sf.saxon.Transform;

/**
 * Transformation registry 3 specific automation. 
 *
 */
public class TREG3AutomationTest {

	public static String processAutomation(File indexPath, String specification) {
		File outputDirectory = indexPath.getParentFile();
		String xsltPath = TREG3AutomationTest.class.getClassLoader()
				.getResource("ixt-reference-transforms-conformance-with-io-validation.xsl").toString();
		String[] args = new String[3];
		args[0] = "-xsl:" + xsltPath;
		args[1] = "-o:" + (outputDirectory.getAbsolutePath() + File.separator + specification + ".html");
		args[2] = "-s:" + indexPath.getAbsolutePath();
		String outputFile = outputDirectory.getAbsolutePath() + File.separator + specification + ".html";
		try {
			Transform.main(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.err.println("Validation Completed.");
		return outputFile;
	}
}
