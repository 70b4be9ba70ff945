package com.valrotra.bushchat.utils;

/**
 * The constant name is the single command-line flag letter, and it is case-sensitive (x and X, p
 * and P differ). toString gives the long name, not the letter. e2023 has no flag: the esef suite
 * runner sets it for a suite of 2023 or later.
 */
public enum Feature {

	x("xbrl"), X("ixbrl"), s("schema"), t("validationTracing"), m("fileInMemory"), j(
			"errorOverwriteDisable"), d("SchemaDisabled"), c("outputAtInstance"), I("validateOnlyInstance"), p(
					"preloadTaxonomy"), P("usePreloadedTaxonomy"),T("tableRenderingEnable"),J("OIMJSON"),n("normalizeRendering"),H("htmlReportPackage"),
	e2023("esef2023");

	private String flag;

	Feature(String flagValue) {
		this.flag = flagValue;
	}

	public String getfeature() {
		return this.flag;
	}

	public String toString() {
		return this.flag;
	}

}
