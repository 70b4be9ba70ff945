package com.valrotra.bushchat.automation;

import java.io.File;

import net.sf.saxon.Transform;

/**
 * Transformation registry 5 specific automation. 
 *
 */
public class TREG5AutomationTest {

	/**
	 * Runs the bundled TRR5 XSLT with Saxon. On failure it only prints the error and returns the
	 * expected path anyway; the output goes beside the index.
	 */
	public static String processAutomation(File indexPath, String specification) {
		File outputDirectory = indexPath.getParentFile();
		String xsltPath = TREG5AutomationTest.class.getClassLoader()
				.getResource("ixt-trr5-conformance-with-io-validation.xsl").toString();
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
