/*
 * Scans the folder named by the bean's parent folder and renders its validation CSVs as HTML
 * pages. The formula result file is converted on its own through FormulaCsvToBootstrapHTML. Every
 * file whose name is on the fixed list is gathered and passed as one batch to either the QC-aware
 * or the plain spec converter. Only top-level files are examined, so subfolders are skipped.
 */
package com.valrotra.bushchat.transformer;

import com.valrotra.bushchat.transformer.bean.BushchatTransBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AbstractHTML {

	/**
	 * Exact, case-sensitive file names treated as spec validation reports; List.contains is used,
	 * so a file named XBRL.CSV is not picked up.
	 */
	private static final List<String> STD_FILE_LIST = new ArrayList<String>();
	/**
	 * These flags are static, so a value set during one call stays set for later calls in the same
	 * JVM.
	 */
	private static boolean isFormulaPresent = false;
	private static boolean isTablePresent = false;
	private static boolean isSpecPresent = false;
	
	private static final String JS_FILE_NAME = "abstract.js";
	private static final String INDEX_HOME_FILE_NAME = "index.html";
	private static final String FORMULA_OUT = "FORMULAout.csv";
	private static final String TABLE_OUT = "TABLEout.csv";
	
	static {
		STD_FILE_LIST.add("XBRL.csv");
		STD_FILE_LIST.add("IXBRL.csv");
		STD_FILE_LIST.add("IXBRL_SCHEMA.csv");
		STD_FILE_LIST.add("DIMENSION.csv");
		STD_FILE_LIST.add("FORMULA.csv");
		STD_FILE_LIST.add("FRIS.csv");
		STD_FILE_LIST.add("FRTA.csv");
		STD_FILE_LIST.add("XBRL_SCHEMA.csv");
		STD_FILE_LIST.add("TABLE.csv");
		STD_FILE_LIST.add("USGAAP.csv");
		STD_FILE_LIST.add("EXT_ENUMERATION.csv");
		STD_FILE_LIST.add("DUPS.csv");
		STD_FILE_LIST.add("UTR.csv");
		STD_FILE_LIST.add("ESEF.csv");
		STD_FILE_LIST.add("XPKG.csv");
		// schema validation reports of the XBRL and IXBRL builders
		STD_FILE_LIST.add("schema.csv");
		STD_FILE_LIST.add("ixbrl_schema.csv");
	}
	
	public static void createAbstractHTML(BushchatTransBean btb) throws Exception {
		File parentDir = new File(btb.getParentFolder());
		List<String> pathList = new ArrayList<String>();
		List<String> specList = new ArrayList<String>();
		if(parentDir.isDirectory()){
			File[] fileList = parentDir.listFiles();
			for (File f: fileList) {
				if(f.isDirectory()) continue;
				if(FORMULA_OUT.equals(f.getName())){
					isFormulaPresent = true;
					// The third argument is the string "false"; the fr mode in BushchatTrans
					// passes "all" or a user value in this position.
					FormulaCsvToBootstrapHTML.convertToHtml(f.getAbsolutePath(), btb, "false");
				}else if(STD_FILE_LIST.contains(f.getName())) {
					isSpecPresent = true;
					pathList.add(f.getAbsolutePath());
					// Name without its extension, e.g. "XBRL.csv" becomes "XBRL".
					specList.add(f.getName().substring(0, f.getName().lastIndexOf(".")));
				}
			}
			if(!pathList.isEmpty() && !specList.isEmpty()){
				// Boolean.TRUE.equals treats a null applyQC as false, so the plain converter runs
				// when the flag is unset.
				if(Boolean.TRUE.equals(btb.getApplyQC()))
				{
					UpdatedSpecCsvToBootstrapHTML.convertToHtml(pathList.toArray(new String[]{}), btb);
				}
				else
				{
					SpecCsvToBootstrapHTML.convertToHtml(pathList.toArray(new String[]{}), btb);
				}
			}
		}
	}
	
	
}
