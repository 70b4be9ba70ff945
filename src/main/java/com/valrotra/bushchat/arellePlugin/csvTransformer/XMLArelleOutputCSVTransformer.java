/*
 * Converts an XML log file into a delimited CSV file by running Saxon's command-line Transform
 * with a stylesheet loaded from the classpath. getInstance passes the source file, output path and
 * delimiter to the superclass constructor. transformToCSV then reads these as the inherited fields
 * arelleOutputFile, transformedFilePath and CSVDelimiter.
 */
package com.valrotra.bushchat.arellePlugin.csvTransformer;

import java.io.File;

import net.sf.saxon.Transform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XMLArelleOutputCSVTransformer extends AbstractArelleOutputCSVTransformer{

	private static Logger LOGGER = LogManager.getLogger(XMLArelleOutputCSVTransformer.class);

	private XMLArelleOutputCSVTransformer(File xmlFileToTransform,String transformedFilePath,String CSVDelimiter){
		super(xmlFileToTransform,transformedFilePath,CSVDelimiter);
	}

	public static ArelleOutputCSVTransformer getInstance(File xmlFileToTransform,String transformedFilePath,String CSVDelimiter){
		return new XMLArelleOutputCSVTransformer(xmlFileToTransform,transformedFilePath,CSVDelimiter);
	}
	@Override
	public File transformToCSV() {
		// The source file is required, because its URI becomes the -s: argument below.
		if (arelleOutputFile == null) {
            throw new IllegalStateException("arelleOutputFile cannot be null");
        }
		try {
			String delimiter = CSVDelimiter;
			// If the stylesheet is not on the classpath, getResource returns null and toString
			// throws, which the catch below rethrows as IllegalStateException.
			String xsltPath = XMLArelleOutputCSVTransformer.class.getClassLoader()
									.getResource("arelleOutToCSV.xsl").toString();
			String[] args = new String[6];
			args[0] = "-xsl:"+xsltPath;
			args[1] = "-o:"+ transformedFilePath;
			// Starts at the stylesheet's named template main and passes the delimiter as a
			// stylesheet parameter on the next line.
			args[2] = "-it:main";
			args[3] =  "delimiter="+delimiter;
			args[4] = "-s:"+ arelleOutputFile.toURI().toString();
			// With -quit:off Saxon throws on failure instead of exiting the JVM, so errors reach
			// the catch block.
			args[5] = "-quit:off";
			Transform.main(args);

		} catch (Exception e) {
			LOGGER.error("Transformation exp !", e);
			throw new IllegalStateException("Transformation to CSV failed", e);
		}
		// The existence of the output file is not checked here.
		return new File(transformedFilePath);
	}
	
	public static void main(String[] args) {
		ArelleOutputCSVTransformer xmlArelleOutputCSVTransformer = XMLArelleOutputCSVTransformer.getInstance(new File("D:\\ValidatorData\\bushchat_folderStructure\\veery\\arelleOutefm08.xml"), "D:\\ValidatorData\\bushchat_folderStructure\\veery\\csvOutputefm.csv", "##");
		xmlArelleOutputCSVTransformer.transformToCSV();
	}

}
