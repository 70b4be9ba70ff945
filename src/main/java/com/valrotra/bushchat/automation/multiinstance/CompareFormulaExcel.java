/*
 * Compares the formula results of two validation output trees and lists failed formula ids. main
 * reads two paths from standard input, and each may be a single file or a folder searched
 * recursively. compareForulaOut summarises each side's FORMULAout.csv files into
 * header-plus-footer strings, keyed by file or folder name, and writes the entries of the first
 * side that are missing from the second to comparedResult.txt. checkFailedFormula then collects
 * ids from the FORMULA.csv files of the first side only into formulaError.txt. Both reports go to
 * the folder that contains the first path.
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
	private static final String FORMULA_FILE_NAME = "FORMULA.csv";
	
	private static final String CLOSED_SQUARE_BRACKET = "]";
	private static final String OPEN_SQUARE_BRACKET = "[";
	private static final String COMMA = ",";
	private static final String HYPHEN = "-";
	private static final String NEXT_LINE = "\n";
	
	public static void main(String[] args) throws IOException {
		
		System.out.println("Enter 1st input path : ");
		Scanner sc1 = new Scanner(System.in);
		File f1 = new File(sc1.nextLine().trim());
		
		System.out.println("Enter 2st input path : ");
		File f2 = new File(sc1.nextLine().trim());
		
		compareForulaOut(f1,  f2);
		
		// Runs after the comparison; both steps write into the parent folder of the first path,
		// under different file names.
		checkFailedFormula(f1);
	}

	/**
	 * Writes the expression ids found in the FORMULA.csv files under f1 to formulaError.txt.
	 */
	private static void checkFailedFormula(File f1) throws IOException {
		List<File> ls1 = readFormulaFilePath(f1, FORMULA_FILE_NAME);
		Map<String, Set<String>> summ1 = getForExpSuummaryByList(ls1);
		// getAbsoluteFile gives a relative input such as out a parent folder to write into.
		writeResultToFile(f1.getAbsoluteFile().getParentFile(), summ1, "formulaError.txt");
		
	}

	/**
	 * Writes the formula summaries of f1 that are missing in f2 to comparedResult.txt.
	 */
	private static void compareForulaOut(File f1, File f2) throws IOException {
		List<File> ls1 = readFormulaFilePath(f1, FORMULA_OUT_FILE_NAME);
		List<File> ls2 = readFormulaFilePath(f2, FORMULA_OUT_FILE_NAME);
		
		Map<String, Set<String>> summ1 = getForSummaryByList(ls1);
		Map<String, Set<String>> summ2 = getForSummaryByList(ls2);
		
		Map<String, Set<String>> compareResult = compareData(summ1, summ2);
		
		writeResultToFile(f1.getAbsoluteFile().getParentFile(), compareResult, "comparedResult.txt");
	}

	private static void writeResultToFile(File outFoldPath, Map<String, Set<String>> compareResult, String outputFileName) throws IOException {
		// An existing file of the same name is overwritten; each non-empty entry becomes one line,
		// key-[v1, v2], using Set.toString, and the key order follows the HashMap.
		BufferedWriter bw = new BufferedWriter( new FileWriter(new File(outFoldPath + File.separator + outputFileName))) ;
		for (String key : compareResult.keySet()) {
			
			if(compareResult.get(key) != null && !compareResult.get(key).isEmpty()){
				bw.write( key + HYPHEN + compareResult.get(key).toString()+NEXT_LINE);
			}
		}
		bw.flush();
		bw.close();
	}

	/**
	 * Returns, per key, the values of summ1 that are not present in summ2.
	 */
	private static Map<String, Set<String>> compareData(Map<String, Set<String>> summ1, Map<String, Set<String>> summ2) {
		Map<String, Set<String>> result = new HashMap<>();
		Set<String> summ2Values  = null;
		Set<String> resultValueSet=null;
		for (String key : summ1.keySet()) {
			// A key found only in summ1 is copied whole: summ1 {A:[x,y]} with summ2 {} gives
			// A:[x,y], and with summ2 {A:[y]} it gives A:[x]; keys found only in summ2 are
			// ignored.
			if(summ2.containsKey(key)){
				resultValueSet= new HashSet<>();
				summ2Values = summ2.get(key);
				for (String summ1Value : summ1.get(key)) {
					if(!summ2Values.contains(summ1Value)){
						resultValueSet.add(summ1Value);
					}
				}
				// A key whose values all appear in summ2 is left out of the result.
				if(!resultValueSet.isEmpty()){
					result.put(key, resultValueSet);
				}
			}else{
				result.put(key, summ1.get(key));
			}
		}
		return result;
	}

	private static Map<String, Set<String>> getForExpSuummaryByList(List<File> ls) throws IOException {
		Map<String, Set<String>> summary = new HashMap<>();
		// With a single file the key is the file's own name, otherwise it is the parent folder's
		// name; two files under folders with the same name share a key, and the later one replaces
		// the earlier.
		if(ls.size() == 1){
			summary.put(ls.get(0).getName(), getExpectionIdByFormulaFile(ls.get(0)));
		} else{
			for (File filePath : ls) {
				summary.put(filePath.getParentFile().getName(), getExpectionIdByFormulaFile(filePath));
			}
		}
		return summary;
	}

	/**
	 * Collects the text before the first ':' of each line's last "##" field.
	 */
	private static Set<String> getExpectionIdByFormulaFile(File filePath) throws IOException {
		try (FileInputStream fis = new FileInputStream(filePath);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
		
		Set<String> s = new HashSet<>();
		
		String line = null;
		while((line = br.readLine()) != null){
			// For "a##b##Err1: text" the message is "Err1: text", and the id kept is "Err1".
			String message = line.lastIndexOf("##") < 0 ? line : line.substring(line.lastIndexOf("##") + 2);
			if(message.contains(":")){
				s.add(message.substring(0, message.indexOf(":")).trim());
			}
		}
		return s;
		}
	}

	private static Map<String, Set<String>> getForSummaryByList(List<File> ls) throws IOException {
		Map<String, Set<String>> summary = new HashMap<>();
		// Same keying as getForExpSuummaryByList, so a side with one file is keyed by the file
		// name and cannot match the folder keys of a side with several files.
		if(ls.size() == 1){
			summary.put(ls.get(0).getName(), getSummaryByFormulaFile(ls.get(0)));
		} else{
			for (File filePath : ls) {
				summary.put(filePath.getParentFile().getName(), getSummaryByFormulaFile(filePath));
			}
		}
		return summary;
	}

	/**
	 * Builds one entry per header/footer pair: the header value followed by the footer fields in brackets.
	 */
	private static Set<String> getSummaryByFormulaFile(File filePath) throws IOException {
		try (FileInputStream fis= new FileInputStream(filePath);
				BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
		Set<String> s = new HashSet<>();
		String line = null;
		boolean header = false;
		StringBuilder sb = null;
		while((line = br.readLine()) != null){
			String[] data = line.split("##");
			// The match uses the ending of the first field, whereas Blacklist tests the start of
			// the line; for example, Header##a##b##V1 followed by Footer##1##2##3 gives V1[1,2,3].
			if(data[0].endsWith("Header")){
				sb = new StringBuilder(data[3]);
				header = true;
			} else if(data[0].endsWith("Footer")){
				if(header){
					sb.append(OPEN_SQUARE_BRACKET).append(data[1]).append(COMMA).append(data[2]).append(COMMA).append(data[3]).append(CLOSED_SQUARE_BRACKET);
					s.add(sb.toString());
					// A footer with no open header is ignored, and a header that is not followed
					// by a footer is dropped when the next header replaces sb.
					sb = null;
				}
				header = false;
			}
		}
		return s;
		}
	}

	private static List<File> readFormulaFilePath(File f, String fileName) {
		List<File> list = new ArrayList<>();
		// A file argument counts only if its name ends with fileName; any other file, or a path
		// that does not exist, yields an empty list.
		if(f.isFile() && f.getName().endsWith(fileName)) {
			list.add(f.getAbsoluteFile());
		} else if(f.isDirectory()){
			ReadForFilePathFromDir(f, list, fileName);
		}
		return list;
	}

	/**
	 * Recursively adds the files under f whose names end with fileName.
	 */
	private static void ReadForFilePathFromDir(File f, List<File> forPathList, String fileName) {
		// listFiles returns null for unreadable folders, which are skipped.
		File[] files = f.listFiles();
		if (files == null) {
			return;
		}
		for (File listFile : files) {
			if(listFile.isFile()){
				if(listFile.getName().endsWith(fileName)){
					forPathList.add(listFile.getAbsoluteFile());
				}
			} else if(listFile.isDirectory()){
				ReadForFilePathFromDir(listFile, forPathList, fileName);
			}
		}
	}
}
