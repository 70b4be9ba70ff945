/*
 * Command-line entry point that dispatches on the first argument. sp renders spec CSVs, fr renders
 * a formula CSV, json merges reports into JSON, and any other value is treated as a folder path
 * for the combined HTML report.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.bean.BushchatTransBean;

import java.io.File;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BushchatTrans {
	
	private static final Logger LOGGER = LogManager.getLogger(BushchatTrans.class);
	
	public static void main(String[] args) {
		try
		{
			BushchatTransBean bushchatTranBean = new BushchatTransBean();
			// In the sp and fr modes the settings (delimiter, applyQC, ...) follow the mode and its input.
			boolean isFileMode = "sp".equalsIgnoreCase(args[0]) || "fr".equalsIgnoreCase(args[0]);
			// For sp and fr the mode word is dropped before the bean parses the rest; the other
			// modes pass every argument, including json's.
			bushchatTranBean.prepareTransBean(isFileMode ? Arrays.copyOfRange(args, 1, args.length) : args);
			if("sp".equalsIgnoreCase(args[0]))
			{   
			    
				// The second argument is a comma-separated list of CSV paths, e.g. "a.csv,b.csv".
				SpecCsvToBootstrapHTML.convertToHtml(args[1].split(","), bushchatTranBean);
			}
			else if("fr".equalsIgnoreCase(args[0]))
			{   
				// With exactly three arguments no filter is given and "all" is used; otherwise the
				// fourth argument is passed.
				if(args.length==3){
					FormulaCsvToBootstrapHTML.convertToHtml(args[1], bushchatTranBean, "all");
				}else {
					FormulaCsvToBootstrapHTML.convertToHtml(args[1], bushchatTranBean, args[3]);
				}
			} else if ("json".equalsIgnoreCase(args[0])) {
				if(args.length==2){
					AbstractJSON.createAbstractJSON(args[1]);
				} else if (args.length==3){
					AbstractJSON.createAbstractJSON(args[1], args[2]);
				}
			}
			else {
				File f = new File(args[0].trim());
				if(f.isDirectory()) {
					AbstractHTML.createAbstractHTML(bushchatTranBean);
				}
			}
		}catch(Exception e) {
			// Any failure, including an empty argument array, is only logged.
			LOGGER.error(e, e);
		}
	}
}
