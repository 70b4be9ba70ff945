/*
 * Runs Arelle with the xule plugin against an instance document, turns its XML log into a
 * "##"-delimited CSV, and reads that CSV into an ErrorTrace. The four setters fill one shared
 * ArelleBeanProperties. process must run before generateResult, since process stores the CSV path
 * that generateResult reads. Each intermediate file is deleted after it is consumed.
 */
package com.valrotra.bushchat.arellePlugin.validator;

import com.valrotra.bushchat.arellePlugin.config.Config;
import com.valrotra.bushchat.arellePlugin.csvTransformer.ArelleOutputCSVTransformer;
import com.valrotra.bushchat.arellePlugin.csvTransformer.XMLArelleOutputCSVTransformer;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.xule.XULEException;
import com.valrotra.xule.XULEProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ArelleXULE implements XULEProcessor{
	
	private ArelleBeanProperties abp = new ArelleBeanProperties();
	
	private static final String xuleoutput = "xuleoutput";
	
	@Override
	public void process() throws XULEException, IOException {
		File logFile = new File(abp.getOutput(), xuleoutput+".xml");
		// Each path is wrapped in double quotes so paths containing spaces stay single arguments.
		String cmdLine = "\""+Config.getArelleExe()+"\" --plugins \"xule\" --xule-rule-set \""+abp.getRuleset()+"\" -f \""+abp.getInput()+"\" -v --logFile \""+logFile+"\" --packages \""+abp.getTaxonomy()+"\"";
		abp.setArelleCmd(cmdLine);
		abp.setArelleOutput(logFile);
		// Stored so that generateResult can find the CSV later.
		abp.setCsvOutputLocation(new File(abp.getOutput(), xuleoutput+".csv").getPath());
		ArelleValidator.arelleValidation(abp);
		// The conversion runs only if Arelle wrote its log, and the XML log is deleted once the
		// CSV exists.
		if(abp.getArelleOutput().exists()) {
			ArelleOutputCSVTransformer xmlArelleOutputCSVTransformer = XMLArelleOutputCSVTransformer.getInstance(abp.getArelleOutput(),abp.getCsvOutputLocation(), "##");
			xmlArelleOutputCSVTransformer.transformToCSV();
			abp.getArelleOutput().delete();
		}
	}

	@Override
	public void generateResult(ErrorTrace et,String properties) throws IOException {
		BufferedReader br = null;
		File xuleCsvFile = null;
		try {
			// A non-null properties string triggers template rendering before the CSV is read.
			if(properties != null) {
				abp.setFerc(properties);
				FERCRender.renderFERCTeplate(abp);
			}
			if(abp.getCsvOutputLocation() != null) {
				xuleCsvFile = new File(abp.getCsvOutputLocation());
				if(xuleCsvFile.exists()) {
					br = new BufferedReader(new FileReader(xuleCsvFile));
					String st;
					while ((st = br.readLine()) != null)
						if(!"".equals(st.trim())) {
							String[] s = st.trim().split("##");
							// For example "FERC-1##a##12##3##b##msg" gives hoardError("FERC-1",
							// 12, 3, "msg", null, "b"). A non-numeric third or fourth field throws
							// NumberFormatException, which is not caught here.
							if(s.length == 6 && s[0].startsWith("FERC")) {
								et.hoardError(s[0], Integer.parseInt(s[2]), Integer.parseInt(s[3]), s[5], null, s[4]);
							}
						}
				}
			}
		} catch (XULEException e) {
			// Wrapped because this method declares only IOException.
			throw new IOException(e);
		} finally {
			// The CSV is deleted only if a reader was opened, and only after the reader is closed.
			if(br != null) {
				try {
					br.close();
					xuleCsvFile.delete();
				}catch(IOException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	@Override
	public void setInstanceDocument(String filePath) {
		abp.setInput(filePath);
	}

	@Override
	public void setRuleSet(String ruleSetPath) {
		abp.setRuleset(ruleSetPath);
	}

	@Override
	public void setTaxonomy(String taxonomyPath) {
		abp.setTaxonomy(taxonomyPath);
	}

	@Override
	public void setOutputLocation(String outputPath) {
		abp.setOutput(outputPath);
	}
	
	/**
	 * Expects the instance, rule set, taxonomy and output paths in that order. It runs process
	 * only.
	 */
	public static void main(String[] args) throws XULEException, IOException {
		ArelleXULE arelleXULE = new ArelleXULE();
		arelleXULE.setInstanceDocument(args[0]);
		arelleXULE.setRuleSet(args[1]);
		arelleXULE.setTaxonomy(args[2]);
		arelleXULE.setOutputLocation(args[3]);
		arelleXULE.process();
		System.out.println("Arelle Process completed...");
	}

}
