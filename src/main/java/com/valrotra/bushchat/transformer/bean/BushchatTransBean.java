/*
 * Holds the settings for one transformation request. Delimiter, output folder and HTML styling
 * start with the values BushchatTransConfig reads from its resource bundle when the bean is
 * created. The other fields stay null until a setter or prepareTransBean fills them.
 * prepareTransBean maps a positional argument array onto the fields, so arguments that are left
 * out keep their default or null.
 */
package com.valrotra.bushchat.transformer.bean;

import com.valrotra.bushchat.transformer.utility.BushchatTransConfig;

/**
 * Encapsulates the Trannsformation request parameter values
 */
public class BushchatTransBean {
	
	//Used for providing name for folder which holds the json files
		private String parentFolder;	
		
		//Indicates the seperator used in CSV header
		private String delimeter = BushchatTransConfig.getDefaultDelimeter();
		
		//Indicates whether BGC QC is applied or not
		private Boolean applyQC;
		
		//Indicates whether tool should exit on warnings or continue with processing json files
		private Boolean warnQC;
		
		/**
		 * Starts as the configured parent folder name and is replaced by argument index 4.
		 */
		private String outputFolder = BushchatTransConfig.getParentFolderName();
		
		/**
		 * True only when the configured property reads "true" in any letter case.
		 */
		private boolean htmlStyle = BushchatTransConfig.isHTMLStylingOn();
		
		private String json;
		
		private String mergeJsonFileName;

		public String getParentFolder() {
			return parentFolder;
		}

		public void setParentFolder(String parentFolder) {
			this.parentFolder = parentFolder;
		}

	
		public String getDelimeter() {
			return delimeter;
		}

		public void setDelimeter(String delimeter) {
			this.delimeter = delimeter;
		}

		/**
		 * This is a Boolean wrapper, so it returns null unless a setter has run or
		 * prepareTransBean received at least three arguments.
		 */
		public Boolean getApplyQC() {
			return applyQC;
		}

		public void setApplyQC(Boolean applyQC) {
			this.applyQC = applyQC;
		}

		public Boolean getWarnQC() {
			return warnQC;
		}

		public void setWarnQC(Boolean warnQC) {
			this.warnQC = warnQC;
		}
		
		public String getOutputFolder() {
			return outputFolder;
		}

		public void setOutputFolder(String outputFolder) {
			this.outputFolder = outputFolder;
		}

		public boolean getHtmlStyle() {
			return htmlStyle;
		}

		public void setHtmlStyle(boolean htmlStyle) {
			this.htmlStyle = htmlStyle;
		}

		public String getJson() {
			return json;
		}

		public void setJson(String json) {
			this.json = json;
		}
		
		

		public String getMergeJsonFileName() {
			return mergeJsonFileName;
		}

		public void setMergeJsonFileName(String mergeJsonFileName) {
			this.mergeJsonFileName = mergeJsonFileName;
		}



		/**
		 * Each array position maps to one field, from 0 (parentFolder) to 7 (mergeJsonFileName);
		 * for example {"out", ",", "true"} sets parentFolder "out", delimeter "," and applyQC
		 * TRUE, and leaves the rest unchanged.
		 */
		public void prepareTransBean(String[] arguments){
			
			for(int i=0;i<arguments.length;i++){
				switch (i) {
				case 0:
					this.parentFolder=arguments[i].trim();
					break;
				case 1:
					// The delimiter is not trimmed, so any spaces stay part of the separator.
					this.delimeter=arguments[i];
					break;
				case 2:
					// Boolean.valueOf gives TRUE only for "true" in any case, so "yes" or "1"
					// gives FALSE.
					this.applyQC=Boolean.valueOf(arguments[i].trim());
					break;
				case 3:
					this.warnQC=Boolean.valueOf(arguments[i].trim());
					break;
				case 4:
					this.outputFolder=arguments[i];
					break;
				case 5:
					this.htmlStyle=Boolean.valueOf(arguments[i].trim());
					break;
				case 6:
					this.json=arguments[i];
					break;
				case 7:
					this.mergeJsonFileName=arguments[i];
					break;
				// Arguments past index 7 are ignored.
				default:
					break;
				}
			}
			
		}

}
