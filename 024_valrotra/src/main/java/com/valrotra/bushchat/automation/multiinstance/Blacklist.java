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
	
	private static Set<String> blacklisted = new HashSet<String>(10);
	
	/**
	 * Looks only one level down: FORMULAout.csv files directly in the output folder, or deeper
	 * than one subfolder, are not collected.
	 */
	private static List<File> getFormulaOutFiles(String outputFolderPath){
		File dir = new File(outputFolderPath);
		File files[] = dir.listFiles();
		List<File> outs = new ArrayList<File>(500);
		for(File file : files){
			File arr[] = null;
			if(file.isDirectory()){
				arr= file.listFiles(new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith("FORMULAout.csv");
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
	
	public static void processFormulaOut(String outputFolderPath) throws IOException{
		// formulaError.txt is overwritten each run and gets one line per file that has failing
		// blocks.
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outputFolderPath+File.separator+"formulaError"+".txt")));
		try{
		List<File> files = getFormulaOutFiles(outputFolderPath);
		for(File file : files){
			String err = hasErr(file);
			if(err != null && !"".equals(err.trim()))
			{
				bw.write(err+"\n");
				bw.flush();
			}
		}
		}finally{
			bw.close();
		}
	}
	
	private static String hasErr(File file) throws IOException{
		FileInputStream fis = new FileInputStream(file);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        List<String> list = new ArrayList<String>();
        try{
        String line = null;
       
        boolean header = false;
        String data[];
        String VA = null;
        while((line = br.readLine())!=null){
        	if(line.startsWith("Header")){
        		header = false;
        		data = line.split("##");
        		VA =data[3];
        		// A block is counted only if neither the third nor the fourth header field is in
        		// the blacklist.
        		if(!blacklisted.contains(data[2]) && !blacklisted.contains(data[3]) )
            		header = true;
        	}
        	else if(line.startsWith("Footer")){
        		data = line.split("##");
        		if(! "0".equals(data[2].trim()) && header){
        			list.add(VA);
        		}	
        		header = false;
        	}
        }
        
		}
        catch(Throwable e){}
        StringBuilder sb = new StringBuilder();
        if(!list.isEmpty()){
        	sb.append(file);
        for(String h : list)
        	sb.append(","+h);
        }
        br.close();
        return sb.toString();
	}

}
