/*
 * Rewrites a delimited formula-result file in place. Rows starting with NA, TRUE or FALSE keep
 * their first three fields; every later field is cut before its first '['. Its bracket groups move
 * into extra rows below, each under its own column, while all other lines are copied unchanged.
 */
package com.valrotra.bushchat.transformer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class FormulaCsvTOExcel.
 */
public class FormulaCsvTOExcel {
	
	private static final Logger LOGGER =  LogManager.getLogger(FormulaCsvTOExcel.class);

	/**
	 * Convert to csv.
	 *
	 * @param path
	 *            the path
	 * @throws Exception
	 *             the exception
	 */
	public static void convertToCsv(String path) throws Exception{
		// Uses a comma as the delimiter; a null delimiter in the two-argument form falls back to a
		// comma as well.
		convertToCsv(path,",");
	}

	/**
	 * Convert to csv.
	 *
	 * @param path
	 *            the path
	 * @param delimiter
	 *            the delimiter
	 * @throws Exception
	 *             the exception
	 */
	public static void convertToCsv(String path,String delimiter) throws Exception{
		String thisLine;
		delimiter=(delimiter==null)? "," : delimiter;
		long startTime = System.currentTimeMillis();

		StringBuilder mainString=new StringBuilder();
		String start="[";

		// The lazy match makes "[a][b]" yield two groups, "[a]" and "[b]", brackets included.
		Pattern pattern = Pattern.compile("\\[(.*?)\\]");
		FileReader fis = new FileReader(new File(path));
		BufferedReader myInput = new BufferedReader(fis);		
		while ((thisLine = myInput.readLine()) != null)
		{
			int max=0;
			String[] strarr;
			if(thisLine.startsWith("NA") ||thisLine.startsWith("TRUE") || thisLine.startsWith("FALSE")){
				List<List<String>> storeddata=new ArrayList<List<String>>();

				strarr=thisLine.split(delimiter);

				// Needs at least three fields, or the loop throws and the file is left untouched.
				for(int i=0;i<3;i++){
					mainString.append(strarr[i]);
					mainString.append(delimiter);
				}
				for(int i=3;i<strarr.length;i++){
					String prevString=null;
					int count=0;
					List<String> tempdata=new ArrayList<String>();
					if(strarr[i].contains(start)){
						prevString=strarr[i].substring(0,strarr[i].indexOf(start));
						String endString=strarr[i].substring(strarr[i].indexOf(start));
						Matcher matcher = pattern.matcher(endString);
						while (matcher.find()) {
							count++;
							tempdata.add(matcher.group(0));
						}
					}	
					else{
						prevString=strarr[i];
						// A field with no '[' has a single blank entry, so later rows print a
						// space in its column.
						tempdata.add(" ");
					}

					storeddata.add(tempdata);
					mainString.append(prevString+delimiter);
					if(count > max){
						max=count;
					}

				}
				mainString.append("\n");

				// For "TRUE,v,m,x[a][b],y" the main line becomes "TRUE,v,m,x,y," and is followed
				// by ", , ,[a], ," and ", , ,[b], ,".
				for(int i=0;i<max;i++){
					mainString.append(delimiter+" "+delimiter+" "+delimiter);
					for(List<String> data : storeddata){
						if(data.size()>i){
							mainString.append(data.get(i));
							mainString.append(delimiter);
						}
						else{
							mainString.append(" ");
							mainString.append(delimiter);
						}
					}
					mainString.append("\n");
				}
			}
			else{
				mainString.append(thisLine);
				mainString.append("\n");	
			}
		}
		myInput.close();
		// The source file is overwritten only after all input was read, using FileWriter's default
		// charset.
		BufferedWriter bwr = new BufferedWriter(new FileWriter(new File(path)));
		bwr.write(mainString.toString());
	
		bwr.flush();
		bwr.close();
		
		if(LOGGER.isDebugEnabled()) LOGGER.debug("file writing is completed");

	}

}
