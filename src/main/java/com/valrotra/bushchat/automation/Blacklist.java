/*
 * Finds failed assertions in out.csv result files, leaving out names on a blacklist. args[0] is a
 * parent directory and args[1] a comma-separated list of names. Each direct subdirectory's out.csv
 * files are collected, and subdirectories with none are noted in NoFormulaOut.txt. Each file is
 * then read as Header/Footer blocks split on "##". A block counts when its footer's third field is
 * not "0" and neither of its header's name fields is blacklisted. Matches are appended to
 * error.csv. The blacklist and writer are static and must be set up before hasErr runs.
 */
package com.valrotra.bushchat.automation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Blacklist {
	private static Set<String> blacklisted = null;
	private static BufferedWriter bw  = null;
	private static void prepareBlackListAssertion(String blackList) {
		blacklisted = new HashSet<>(10);
		// Names are not trimmed, so "a, b" stores " b" with a leading space, and it will not match
		// "b".
		String[] blackListAssertionNames = blackList.split(",");
		for (String name : blackListAssertionNames) {
			blacklisted.add(name);
		}
	}

	private static List<File> getFormulaOutFiles(String dirName) throws IOException {
		// Opened in append mode, so repeated runs add to the file rather than replace it.
		BufferedWriter formulaoutBW = new BufferedWriter(new FileWriter(dirName+File.separator+"NoFormulaOut.txt",true)); 
		File dir = new File(dirName);
		// dirName must be an existing directory, since listFiles returns null otherwise and the
		// loop would fail.
		File[] files = dir.listFiles();
		List<File> outs = new ArrayList<>(500);
		// Only one level is searched: plain files directly in dirName and deeper subdirectories
		// are not scanned.
		for(File file: files) {
			File[] arr = null;
			if(file.isDirectory()) {
				arr = file.listFiles(new FilenameFilter() {

					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith("out.csv");
					}
				});
				if(arr == null || arr.length == 0) {
					formulaoutBW.write("No formula out :" + file + " \n");					
				}else {
					for(File f: arr) {
						outs.add(f);	
					}
				}
			}
		}
		formulaoutBW.flush();;
		formulaoutBW.close();
		return outs;
	}

	public static void main(String[] args) throws IOException {
		prepareBlackListAssertion(args[1]);
		List<File> files = getFormulaOutFiles(args[0]);
		checkError(args[0],files);
	}

	private static void checkError(String dirName,List<File> files) throws IOException {
		bw = new BufferedWriter(new FileWriter(dirName+File.separator+"error.csv",true));
		for(File file: files) {
			hasErr(file);
		}
		bw.close();
	}

	private static boolean hasErr(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		boolean header = false;
		List<String> list = new ArrayList<>();
		try{
			String line = null;
			String VA = null;
			while((line = br.readLine()) != null) {
				if(line.startsWith("Header")) {
					// header is cleared first, so a blacklisted block leaves it false and its
					// footer is ignored.
					header = false;
					String[] data = line.split("##");
					// The header needs at least four "##" fields; the fourth is kept as the name
					// reported for this block.
					VA = data[3];
					if(blacklisted.contains(data[2]) || blacklisted.contains(data[3])) {
						continue;
					}
					header = true;
				}else if(line.startsWith("Footer")) {
					String[] data = line.split("##");
					// For example "Footer##x## 3" trims to "3" and records the block, while " 0 "
					// trims to "0" and does not.
					if(!"0".equals(data[2].trim()) && header) {
						list.add(VA);
					}
					// Reset so a second footer without a new header cannot record the same name
					// again.
					header = false;
				}
			}
		}finally {
			// Runs in finally, so names found before a read error are still written, as one line
			// like "/dir/sub/a-out.csv,NameA,NameB".
			if(!list.isEmpty()) {
				bw.write(file.getAbsolutePath());
				for(String h :list) {
					bw.write("," +h);
				}
				bw.write("\n");
			}
			bw.flush();
			br.close();
		}
		return false;
	}

}
