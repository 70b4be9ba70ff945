/*
 * Scans result CSV files in the direct sub folders of a fixed folder and prints, for each file,
 * the header values whose block was never closed by a footer. main collects every file ending in
 * out.csv through getFormulaOutFiles and then runs hasErr on each one, which does all the
 * printing.
 */
package com.valrotra.bushchat.automation.multiinstance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InvalidHeaderFooter {
	
	private static List<File> getFormulaOutFiles() {
		
		File dir = new File("/backup/share/output/SIR");
		File[] files = dir.listFiles();
		List<File> outs = new ArrayList<File>(500);
		if (files == null) {
			System.out.println("Cannot read :"+dir);
			return outs;
		}
		for(File file :files){
			File[] arr = null;
			if(file.isDirectory()){
				// The filter accepts any name ending in out.csv, so both TABLEout.csv and
				// FORMULAout.csv are checked.
				arr = file.listFiles( new FilenameFilter() {
				
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith("out.csv");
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


	public static void main(String[] args) throws IOException {
		
		List<File> files = getFormulaOutFiles();
		System.out.println("*****************************Output******************************************");
		for (File file :files){
			if(hasErr(file)){
			}
		}
	}


	/**
	 * Prints the file followed by the header values that were not closed by a footer
	 * before the next header started.
	 */
	private static boolean hasErr(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		List<String> list = new ArrayList<>();
		try{
			String line = null;
			// chk is 1 while a header is open and 0 after a footer; for example, Header V1, then
			// Header V2, then Footer prints V1 only, because V2 was closed.
			int chk = 0;
			String VA = null;
			while((line= br.readLine()) != null){
				if(line.startsWith("Header")){
					String[] data = line.split("##");
					if(chk == 0){
						chk++;
					}else{
						// VA still holds the previous header's value at this point, so it has to
						// be recorded before it is overwritten below.
						list.add(VA);
						chk = 1;
					}
					VA = data[3];
				}else if(line.startsWith("Footer")){
						// A footer closes the open header; a footer without one leaves chk at 0.
						chk = 0;
				}
			}
		}finally{
			// Each reported file starts on a new line and prints as path,V1,V2; a header still
			// open at the end of the file is not reported.
			if(!list.isEmpty()) {
				System.out.println();
				System.out.print(file);
				for (String h : list) {
					System.out.print(","+h);
				}
			}
			br.close();
		}
		return false;
	}
}
