/*
 * Scans one fixed output folder and prints, for each file whose name ends in out.csv in an
 * immediate subfolder, every header whose line is followed by another header before any footer.
 * getFormulaOutFiles gathers the files, main prints a banner line and hasErr checks each file in
 * turn, writing its findings to standard output.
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

/**
 * 
 * This class checks for invalid header,footers. 
 * It prints the headers that are not closed by a footer before the next header.
 *
 */
public class InvalidHeaderFooter {
	/**
	 * Collects the out.csv files from every subfolder of the output folder.
	 */
	private static List<File> getFormulaOutFiles(){
		// Only the direct subfolders of this fixed path are searched; files lying directly in it,
		// or deeper than one level, are not picked up.
		File dir = new File("/backup/share/output/SIR");
		File files[] = dir.listFiles();
		List<File> outs = new ArrayList<File>(500);
		if(files == null){
			System.out.println("Cannot read :"+dir);
			return outs;
		}
		for(File file : files){
			File arr[] = null;
			if(file.isDirectory()){
				arr= file.listFiles(new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith("out.csv");
					}
				});
				if(arr != null && arr.length != 0)
					for(File f : arr){
						outs.add(f);
					}
				else
					System.out.println("No formula out :"+file);
			}
		}
		return outs;
	}
	
	public static void main(String[] args) throws IOException {
		List<File> files = getFormulaOutFiles();
		
		System.out.println("*****************************Output******************************************");
		for(File file : files){
			 hasErr(file);
		}
	}

	/**
	 * chk is 1 while a header is open and 0 after a footer. A Header arriving while one is open
	 * records the previous header's fourth field. For example, headers A and B followed by a
	 * footer yield [A] and print "path,A". The result is false on every normal return, so the
	 * printed list is the only output.
	 */
	private static boolean hasErr(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        List<String> list = new ArrayList<String>();
        try{
        String line = null;
        int chk = 0;
        String data[];
        String VA = null;
        while((line = br.readLine())!=null){
        	if(line.startsWith("Header")){
        		data = line.split("##");
        		if(chk == 0)
        			chk++;
        		else
        		{
        			list.add(VA);
            		chk=1;
        		}
        		VA=data[3];
        	}
        	else if(line.startsWith("Footer"))
        	{
        		chk = 0;
        	}
        		
        	
        }
        return false;
        }finally{
        	// Printing sits in finally, so headers found before a read error are still reported
        	// for that file.
        	if(!list.isEmpty()){
        		System.out.println();
        		System.out.print(file);
        		for(String h: list)
        			System.out.print(","+h);
        	}
        	br.close();
        }
	}

}
