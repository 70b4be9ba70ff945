/*
 * Compares two sets of formula output files and reports header/footer entries present in the first
 * set but not the second. Each input path is either one file ending in FORMULAout.csv or a folder
 * searched recursively for such files. Every file is summarised into a set of strings keyed by its
 * name or its parent folder's name. The two keyed summaries are diffed one way, and non-empty
 * differences are written to comparedResult.txt beside the first input.
 */
package com.valrotra.bushchat.automation.multiinstance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class CompareFormulaExcel {
	
	private static final String FORMULA_OUT_FILE_NAME = "FORMULAout.csv";
	private static final String CLOSED_SQUARE_BRACKET = "]";
	private static final String OPEN_SQUARE_BRACKET = "[";
	private static final String COMMA = ",";
	private static final String HYPHEN = "-";
	private static final String NEXT_LINE = "\n";

	public static void main(String[] args) throws IOException{
		System.out.println("Enter 1st input path : ");
		Scanner sc1 = new Scanner(System.in);
		File f1 = new File(sc1.nextLine().trim());
		System.out.println("Enter 2st input path : ");
		File f2 = new File(sc1.nextLine().trim());
		
		// The comparison is one-directional: entries only in the second input never appear in the
		// output.
		compareForulaOut(f1,f2);
	}

	private static void compareForulaOut(File f1, File f2) throws IOException {
		List<File> ls1 = readFormulaFilePath(f1);
		List<File> ls2 = readFormulaFilePath(f2);
		Map<String, Set<String>> summ1 = getForSummaryByList(ls1);
		Map<String, Set<String>> summ2 = getForSummaryByList(ls2);
		Map<String, Set<String>> compareResult = compareData(summ1, summ2);
		// The output goes to the parent folder of the first input, whether that input is a file or
		// a folder.
		writeResultToFile(f1.getAbsoluteFile().getParentFile(), compareResult);
	}

	private static void writeResultToFile(File outFoldPath, Map<String, Set<String>> compareResult) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outFoldPath+File.separator +"comparedResult"+".txt")));
		for(String key : compareResult.keySet()){
			if(compareResult.get(key) != null && !compareResult.get(key).isEmpty()){
				bw.write(key + HYPHEN + compareResult.get(key).toString()+ NEXT_LINE);
			}
		}
		bw.flush();
		bw.close();
	}
	
	/**
	 * For a key in both maps, only values missing from the second map's set are kept, and keys
	 * with no such values are dropped. A key absent from the second map has its whole set copied.
	 */
	private static Map<String, Set<String>> compareData(Map<String, Set<String>> summ1, Map<String, Set<String>> summ2){
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for(String key: summ1.keySet()){
			if(summ2.containsKey(key)){
				Set<String> resultValueSet = new HashSet<String>();
				Set<String> summ2Values = summ2.get(key);
				for(String summ1Value: summ1.get(key)){
					if(!summ2Values.contains(summ1Value)){
						resultValueSet.add(summ1Value);
					}
				}
				if(!resultValueSet.isEmpty())
					result.put(key, resultValueSet);
			} else {
				result.put(key, summ1.get(key));
			}
		}
		return result;
	}

	/**
	 * A single file is keyed by its own name; otherwise each file is keyed by its parent folder's
	 * name. A later file in a same-named folder replaces an earlier one, and an empty list gives
	 * an empty map. Comparing one file against a folder therefore matches no keys, and every entry
	 * of the first input is reported.
	 */
	private static Map<String, Set<String>> getForSummaryByList(List<File> ls) throws IOException {
		Map<String, Set<String>> summary = new HashMap<String, Set<String>>();
		if(ls.size() != 1){
			for(File filePath : ls){
				summary.put(filePath.getParentFile().getName(), getSummaryByFormulaFile(filePath));
			}
		} else
			summary.put(ls.get(0).getName(), getSummaryByFormulaFile(ls.get(0)));
		return summary;
	}
	
	/**
	 * Lines are split on "##". A line whose first field ends with "Header" starts an entry with
	 * its fourth field, and a following Footer line appends its second to fourth fields. For
	 * example, "Header##a##b##X" then "Footer##1##2##3" gives "X[1,2,3]". A footer with no open
	 * header is ignored, and a second header before a footer replaces the first. Both kinds of
	 * line need at least four fields.
	 */
	private static Set<String> getSummaryByFormulaFile(File filePath) throws IOException {
		FileInputStream fis = new FileInputStream(filePath);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        Set<String> s = new HashSet<String>();
        String line = null;
        String[] data = null;
        boolean header = false;
        StringBuilder sb = null;
        try {
        while((line = br.readLine())!=null){
        	data = line.split("##");
        	if(data[0].endsWith("Header")){
        		sb = new StringBuilder(data[3]);
        		header = true;
        	} else if(data[0].endsWith("Footer")){
        		if(header){
        			sb.append(OPEN_SQUARE_BRACKET).append(data[1]).append(COMMA).append(data[2]).append(COMMA).append(data[3]).append(CLOSED_SQUARE_BRACKET);
        			s.add(sb.toString());
        			sb = null;
        		}
        		header = false;
        	}
        }
        } finally {
        	// The reader is closed in finally so the file handle is released even when a short
        	// line makes the split-field lookup throw.
        	br.close();
        }
        return s;
	}
	
	private static List<File> readFormulaFilePath(File f){
		List<File> list = new ArrayList<File>();
		if(f.isFile() && f.getName().endsWith(FORMULA_OUT_FILE_NAME)){
			list.add(f.getAbsoluteFile());
		} else if(f.isDirectory()) {
			ReadForFilePathFromDir(f, list);
		}
		return list;
	}
	
	
	/**
	 * listFiles returns null for unreadable folders, which ends that branch quietly; subfolders
	 * are descended depth-first into the shared list.
	 */
	private static void ReadForFilePathFromDir(File f, List<File> forPathList) {
		File[] files = f.listFiles();
		if(files == null)
			return;
		for(File listFile: files){
			if(listFile.isFile()){
				if(listFile.getName().endsWith(FORMULA_OUT_FILE_NAME))
					forPathList.add(listFile.getAbsoluteFile());
			} else if(listFile.isDirectory()) {
				ReadForFilePathFromDir(listFile, forPathList);
			}
		}
	}

}
