/*
 * Pairs each Bushchat property with its command-line option text, which getValue returns.
 * BushchatConfig.configure matches arguments against its own string literals instead of these
 * values, and handles only some of the listed options.
 */
package com.valrotra.bushchat.utils;

public enum Property {
	
		/**
		 * The input list is taken from the first argument, not from "-i".
		 */
		input("-i"), specification("-sp"), output("-o"), urimapping(
				"-u"), xprocessor("-xp"), repository("-r"), outputFormat("-of"),formulaLabelPolicy("-flp"),formulaLabelPolicySource("-flps"),globalParameterSource("-gp"),tableRendererType("-tr"),language("-l"),
				tableLabelPolicy("-tlp"),tableLabelPolicySource("-tlps"),tableRenderScale("-trs"),renderingTemplate("-rt"),
				unitRegistery("-ur"),otherUri("-ou"),oim("-oim"),oimErrorHandling("-oeh");
		private String value;

		Property(String value) {
			this.value = value;
		}

		public String getValue() {

			return value;
		}

}
