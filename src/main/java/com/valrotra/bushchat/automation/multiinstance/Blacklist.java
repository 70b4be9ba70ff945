/*
 * Builds a formulaError.txt report from the FORMULAout.csv files one level below an output folder.
 * processFormulaOut lists those files through getFormulaOutFiles, asks hasErr for each file's
 * failing header values, and writes one comma-separated line for each file that has any. Header
 * and footer lines are paired in reading order. Headers whose third or fourth field is in the
 * shared blacklisted set are left out.
 */
package com.valrotra.bushchat.automation.multiinstance;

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

	/**
	 * A header is not reported when either of its checked fields matches an entry here.
	 */
	private static Set<String> blacklisted = new HashSet<>(10);

	/**
	 * Collects the FORMULAout.csv files found in the direct sub folders of the given folder.
	 */
	private static List<File> getFormulaOutFiles(  String outputFolderPath) {
		
		File dir = new File(outputFolderPath);
		// Only direct sub folders are searched, so files in the top folder itself or at deeper
		// levels are ignored.
		File[] files = dir.listFiles();
		List<File> outs = new ArrayList<File>(500);
		for(File file :files){
			File[] arr = null;
			if(file.isDirectory()){
				arr = file.listFiles( new FilenameFilter() {
				
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith("FORMULAout.csv");
					};
				});
				if( arr != null && arr.length != 0 ){
					for (File f : arr){
						outs.add(f);
					}
				}else{
					System.out.println("No formula out :"+file);
				}
			}
		}
		return outs;
	}


	/**
	 * Writes every formula out file with failing entries to formulaError.txt in the given folder.
	 */
	public static void processFormulaOut( String outputFolderPath ) throws IOException {
		
		// The report is created before scanning, so an existing formulaError.txt is overwritten,
		// and it is left empty when no errors are found.
		BufferedWriter bw = new BufferedWriter( new FileWriter( new File(outputFolderPath+File.separator+"formulaError.txt")) ) ;
		
		try{
		List<File> files = getFormulaOutFiles( outputFolderPath );
		for (File file :files){
			String err = hasErr(file);
			// hasErr returns an empty string for a file without failures, so such a file adds no
			// line.
			if( err != null && !"".equals(err.trim()) ){
				bw.write(err+"\n");
				bw.flush();
			}
		}
		}finally{
			bw.close();
		}
	}


	/**
	 * Returns the file followed by the non blacklisted header values whose footer count is not 0,
	 * or an empty string when there are none.
	 */
	private static String hasErr(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		List<String> list = new ArrayList<>();
		try{
			String line = null;
			// header stays true only while a non-blacklisted header waits for its footer; for
			// example, Header##p##q##V1 followed by Footer##r##2 records V1, while a footer count
			// of 0 records nothing.
			boolean header = false;
			String VA = null;
			while((line= br.readLine()) != null){
				if(line.startsWith("Header")){
					header = false;
					String[] data = line.split("##");
					VA = data[3];
					if(!(blacklisted.contains(data[2] ) || blacklisted.contains(data[3]))){
						header = true;
					}
				}else if(line.startsWith("Footer")){
					String[] data = line.split("##");
					if(!"0".equals(data[2].trim()) && header){
						list.add(VA);	
					}
					// Resetting here means a second footer with no new header cannot record the
					// same value again.
					header = false;
				}
			}
		}finally{
			// The result is built in finally, so a read error still returns the values collected
			// so far, for example dir/FORMULAout.csv,V1,V2.
			StringBuilder sb = new StringBuilder();
			if(!list.isEmpty()) {
				sb.append(file);
				for (String h : list) {
					sb.append(","+h);
				}
			}
			br.close();
			return sb.toString();
		}
	}
	
	
}
