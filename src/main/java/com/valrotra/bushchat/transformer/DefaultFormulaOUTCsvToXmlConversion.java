/*
 * Turns delimited text from formula and validation runs into XML files. getOutputXML calls
 * getUniqueFileName to collect the file names named by Header rows. It then rescans the input once
 * per name, nesting each Header's assertion, result rows and Footer summary under a filename
 * element, and writes FormulaError.xml. getErrorXML uses getUniqueErrorCode to group each error
 * file's rows by their first column, rescans the file per code to build Error and Warning
 * sections, and ends with totals over all files. Every exception is logged and swallowed, so the
 * log is the only sign of failure.
 */
package com.valrotra.bushchat.transformer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultFormulaOUTCsvToXmlConversion {
	
	/**
	 * Element names are bare, while attribute constants carry a leading space and a trailing '='
	 * so that concatenation yields ` name="..."`.
	 */
	private static final String  ErrorDetail = "ErrorDetail";
	private static final String  ErrorDescription = "ErrorDescription";
	private static final String  Description = "Description";
	private static final String  ElementName = "ElementName";
	private static final String  ElementNameAttribute1 = " linenumber=";
	private static final String  ElementNameAttribute2 = " column=";
	private static final String  ErrorCount = "ErrorCount";
    private static final String  WarningCount = "WarningCount";
    private static final String  filename = "filename";
    private static final String  filenameAttribute1 =  " name=";
	private static final String  Error = "Error";
	private static final String  ErrorAttribute1 = " code=";
	private static final String  ErrorAttribute2 = " Type=";
	private static final String  FormulaResult = "FormulaResult";
	private static final String  Header = "Header";
	private static final String  Footer = "Footer";
	private static final String  assertion = "assertion";
	private static final String  id = " id=";
	private static final String  label = " label="; 
	private static final String  type = " type=";
	private static final String  expression = " expression=";
	private static final String  precondition = " precondition=";
	private static final String  result = "result";
	private static final String  valueAttr = " value= ";
	private static final String  preconditionResult = " preconditionResult= ";
	private static final String  summary = "summary";
	private static final String  trueCount = " trueCount=";
	private static final String  falseCount = " falseCount=";
	private static final String  notevaluated = " notevaluated=";
	private static final String  total = " total=";
	private static final String  var = "var";
	private static final String  value = "value";
	private static final String  contextRef =  " contextref=";
	private static final String  factname = " factname=";
	private static final String  reportvalue = " reportvalue=";
	private static final String  unit = " unit=";
	private static final String  decimal = " decimal=";
	private static final String message = "message";
	private static final String fallbackvalue = " fallbackvalue=";

	private static final Logger LOGGER = LogManager.getLogger(DefaultFormulaOUTCsvToXmlConversion.class);
	/**
	 * Returns the first field of every line, which is why the delimiter goes to String.split and
	 * is read as a regex. A null file gives an empty set, and a read failure returns the codes
	 * gathered so far. Being a HashSet, the set fixes no order for the Error sections built from
	 * it.
	 */
	private static Set<String> getUniqueErrorCode(File errorFile, String deliminator) {
		
		Scanner sc = null;
		Set<String> errorCode = new HashSet<String>();
		try {
			if (errorFile != null) {
				sc = new Scanner(errorFile);
				while (sc.hasNextLine()) {
					String[] row = sc.nextLine().split(deliminator, 6);
					errorCode.add(row[0]);
				}
			}
		} catch (FileNotFoundException e) {
			LOGGER.error(e,e);
			return errorCode;
		} catch (Exception e) {
			LOGGER.error(e,e);
			return errorCode;
		} finally {
			if(sc != null) {
				sc.close();
			}
		}

		return errorCode;
	}
	/**
	 * Split limit 7 keeps any delimiters inside the seventh field, the file name. A Header row
	 * with fewer than seven fields throws, and the names gathered up to that row are returned.
	 */
	private static Set<String> getUniqueFileName(File errorFile, String deliminator) {
		
		Scanner sc = null;
		Set<String> fileName = new HashSet<String>();
		try {
			if (errorFile != null) {
				sc = new Scanner(errorFile);
				while (sc.hasNextLine()) {
					String[] row = sc.nextLine().split(deliminator,7);
					if(row[0].equals(Header)){
						fileName.add(row[6]);
					}	
					
				}
			}
		} catch (FileNotFoundException e) {
			LOGGER.error(e,e);
			return fileName;
		} catch (Exception e) {
			LOGGER.error(e,e);
			return fileName;
		} finally {
			if(sc != null) {
				sc.close();
			}
		}

		return fileName;
	}

	/**
	 * The output is built fully in memory and written only at the end, so any exception leaves no
	 * FormulaError.xml.
	 */
	public static  void getOutputXML(String outputFilePath, String outputXMLFilePath,String deliminator) {
		Scanner outputFileSc = null;
		FileOutputStream os = null;
		StringBuilder mainXML = new StringBuilder();
		StringBuilder resultXML = null;
		String fileName = null;
		File outputFileLoc = null;
		// Result ids restart at 1 for each matching Header, so ids are unique only within one
		// assertion.
		int resultCount=1;
		String[] row = null;
		String[][] mainString = null;
		
		try {
				mainXML.append("<?xml version='1.0' encoding='utf-8'?>");
				mainXML.append("<" + ErrorDetail + ">");
				mainXML.append("<" + FormulaResult + ">");

		    File outputFile = new File(outputFilePath);				
					
				    Set<String> uniqueFileName = getUniqueFileName(outputFile,deliminator);
					
				    if(outputFile != null && uniqueFileName != null) {
						
						for (String filePath : uniqueFileName) {
							// Set to 1 while inside an assertion of the current file name; result
							// and Footer rows outside one are ignored.
							int flag = 0;
							resultXML = new StringBuilder();
							mainXML.append("<"+filename+ filenameAttribute1+ "\""+ StringEscapeUtils.escapeXml(filePath) + "\"" + ">");
							// A new Scanner rereads the whole input for each unique name, so the
							// work is names × lines.
							outputFileSc = new Scanner(outputFile);
							
							while (outputFileSc.hasNextLine()) {
								String str = outputFileSc.nextLine();
								// With no limit, trailing empty fields are dropped, so row.length
								// counts only up to the last non-empty column.
								row = str.split(deliminator);
								
								// a Header row opens an assertion only for the current file; other Header rows are skipped
								if(row[0].equals(Header)){
									// For "Header,T,7,L,E,P,a.xml" this opens assertion id 7,
									// label L, type T, expression E, precondition P, only while
									// a.xml is being processed.
									if(str.split(deliminator, 7)[6].equals(filePath)){
									resultCount=1; 
								flag=1;
								mainXML.append("<"+assertion + id + "\"" + StringEscapeUtils.escapeXml(row[2]) + "\"" +  label + "\"" + StringEscapeUtils.escapeXml(row[3]) + "\"" + type + "\"" + StringEscapeUtils.escapeXml(row[1]) + "\""+ expression +"\""+StringEscapeUtils.escapeXml(row[4])+ "\"" + precondition +"\"" + StringEscapeUtils.escapeXml(row[5]) +"\""+ ">");  
									}
									continue;
								}
								if(row[0].equals(Footer)){
									if(flag==1){										
										// The second to fourth fields are summed. For
										// "Footer,3,1,2", trueCount is 3, falseCount is 1 and
										// total is 6; the fourth field shows up only inside the
										// total.
										int Total = Integer.parseInt(row[1])+ Integer.parseInt(row[2])+ Integer.parseInt(row[3]);	
										mainXML.append("<"+summary + trueCount + "\"" + row[1] + "\""+ falseCount + "\"" + row[2] + "\""+ total + "\"" + Total + "\"" + "></"+summary +">");
										flag=0;
										mainXML.append("</"+ assertion + ">");
									}
								}
								else{
									if(flag==1){
									// Result rows carry the precondition result, value and message
									// in the first three fields; every later field describes one
									// variable.
									mainXML.append("<"+result + id+ "\"" + resultCount + "\"" + preconditionResult + "\"" + StringEscapeUtils.escapeXml(row[0]) + "\""+ valueAttr+"\"" + StringEscapeUtils.escapeXml(row[1]) + "\"" + ">");
									mainXML.append("<"+message  + ">" + StringEscapeUtils.escapeXml(row[2])+"</"+message + ">");
									for(int i=3;i<row.length;i++){
										// variable columns look like "name"[fact;context;unit;...;value][fallback]...
										if(row[i].contains("[")){											
											// For `"x"[f;c;u;a;b;42][7]` the parts are `"x"`,
											// `f;c;u;a;b;42]` and `7]`. The name is x, the text
											// between the first two quotes.
											String[] variableName=row[i].split("\\[");
											mainXML.append("<"+var  + " name=" + "\"" + StringEscapeUtils.escapeXml((variableName[0].split("\""))[1]) + "\"" + ">");
											for(int j=1;j<variableName.length;j++){
												String[] variableDetails=variableName[j].split("\\;");
												// A part with ';' must have at least six fields. The
												// first gives factname, the second contextref, the
												// third unit, and the sixth up to ']' gives
												// reportvalue; in the example that is f, c, u and
												// 42.
												if(variableDetails.length>1){
													mainXML.append("<"+value + factname + "\"" + StringEscapeUtils.escapeXml(variableDetails[0]) + "\""+ contextRef + "\"" + StringEscapeUtils.escapeXml(variableDetails[1]) + "\"" +reportvalue+"\"" + StringEscapeUtils.escapeXml(variableDetails[5].split("\\]")[0]) + "\"" + unit +"\"" + StringEscapeUtils.escapeXml(variableDetails[2]) + "\""+"/>");
													
												}
												else{
													// A part with no ';' is a fallback value, cut at
													// ']', which turns `7]` into 7.
													mainXML.append("<"+value + fallbackvalue + "\"" + StringEscapeUtils.escapeXml((variableDetails[0].split("\\]"))[0]) + "\""+"/>");
												}
												
											}
											mainXML.append("</"+ var +">");
										}
										else{
											// A column with no '[' still gets a var element,
											// holding only its raw text as name.
											mainXML.append("<"+var +" name=" + "\"" + StringEscapeUtils.escapeXml(row[i]) + "\"" + ">");
											mainXML.append("</"+ var +">");
										}
									}
									mainXML.append("</"+ result +">");
									resultCount++;
									continue;
								}
								}

							}
							outputFileSc.close();
							mainXML.append("</"+filename+ ">");
						}
						
							mainXML.append("</"+FormulaResult+ ">");
							mainXML.append("</"+ErrorDetail+ ">");
							
							// Any existing FormulaError.xml is replaced; the bytes are encoded
							// as utf-8 to match the declaration.
							outputFileLoc = new File(outputXMLFilePath+"/FormulaError.xml");
							os = new FileOutputStream(outputFileLoc);
							os.write(mainXML.toString().getBytes("UTF-8"));
							os.flush();
							os.close();
							
						}

			} catch (FileNotFoundException e) {
				LOGGER.error(e,e);
				return;
			} catch (IOException e) {
				LOGGER.error(e,e);
				return;
			} catch (Exception e) {
				LOGGER.error(e,e);
				return;
			} finally {
				// Closes the stream again when an exception came between opening and the normal
				// close.
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						LOGGER.error(e,e);
					}
				}
				os = null;
				mainXML = null;
				// Releases a Scanner left open when an exception interrupted a per-file scan.
				if (outputFileSc != null) {
					outputFileSc.close();
					outputFileSc = null;
				}
			}
	}

	/**
	 * Writes one section per error file, named by the file name before its first dot; a name with
	 * no dot is used whole. Always returns null.
	 */
	public static String getErrorXML(List<String> errorFileList, String errorXMLFilePath, String deliminator) 
	{

		// The flags and builders below are reset after each code's sections are emitted.
		// errorCount and warningCount are never reset, so they total over all files.
		Scanner errorFileSc = null;
		FileOutputStream os = null;
		StringBuilder mainXML = new StringBuilder();
		StringBuilder warningXML = null;
		StringBuilder errorXML = null;
		String fileName = null;
		File outputErrorFile = null;
		int errorCount = 0;
		int warningCount = 0;
		int warningflag = 0, errorflag = 0;
		String[] row = null;

		try 
		{
			
			mainXML.append("<" + ErrorDetail + ">");
			for (String errorFile1 : errorFileList)
			{
				File errorFile = new File(errorFile1);		
				fileName = errorFile.getName();
				// For "rules.v1.csv" the element name is "rules"; it is used unescaped as a tag
				// name.
				String Name = fileName.indexOf('.') >= 0 ? fileName.substring(0, fileName.indexOf('.')) : fileName;
				Set<String> errorWarningErrorCode = getUniqueErrorCode(errorFile,deliminator);
				mainXML.append("<"+Name + ">" );
				mainXML.append("<"+filename + filenameAttribute1+ "\""+ fileName + "\"" + ">" );
				// errorFile is never null here, since it was just constructed.
				if(errorFile != null && errorWarningErrorCode != null )
				{
				
				for (String errorCode : errorWarningErrorCode) 
				{
					errorXML = new StringBuilder();
					warningXML = new StringBuilder();
					// Each error code triggers a fresh full read of the file.
					errorFileSc = new Scanner(errorFile);
					while (errorFileSc.hasNextLine()) 
					{
						String str = errorFileSc.nextLine();
						// Limit 6 lets the sixth field, the message, keep any delimiters. Field 1
						// is the code, field 2 the type, fields 3 and 4 the line and column, and
						// field 5 is unused.
						row = str.split(deliminator, 6);
						// Rows with fewer than six columns, or types other than E and W, are
						// ignored; row[5] is inserted escaped.
						if (row.length == 6 && row[0].equals(errorCode))
						{
								if(row[1].equals("E") ) 
								{
									errorflag = 1;
									errorCount++;
									errorXML.append("<"+ElementName+ ElementNameAttribute1 +"\""+row[2]+"\""+ElementNameAttribute2 +"\""+row[3]+"\"" +">"+StringEscapeUtils.escapeXml(row[5])+"</"+ElementName+ ">");
									
									continue;
								}
								else if(row[1].equals("W") ) 
								{
									warningflag = 1;
									warningCount++;
									warningXML.append("<"+ElementName+ ElementNameAttribute1 +"\""+row[2]+"\""+ElementNameAttribute2 +"\""+row[3]+"\"" +">"+StringEscapeUtils.escapeXml(row[5])+"</"+ElementName+ ">");
									
									continue;
								}
						}
						
					 }
					errorFileSc.close();
					row = null;
					// An Error section appears only for codes with at least one E row, and a
					// Warning section only for codes with at least one W row. A code with both
					// gives two sections.
					if(errorflag ==1 )
					{
						mainXML.append("<"+Error + ErrorAttribute1+ "\"" +errorCode +"\""+ ErrorAttribute2 + "\"Error\">" );
			        	mainXML.append("<"+ ErrorDescription + ">");
			        	mainXML.append("<"+  Description +">These are Errors..."+ "</"+ Description +">");
						mainXML.append(errorXML);
			        	mainXML.append("</"+ ErrorDescription + ">");
			        	mainXML.append("</"+Error+ ">");
			        	errorXML = null;
			        	errorflag = 0;
					}
					
					if(warningflag ==1 )
					{
						mainXML.append("<"+Error + ErrorAttribute1+ "\"" +errorCode +"\""+ ErrorAttribute2 + "\"Warning\">" );
			        	mainXML.append("<"+ ErrorDescription + ">");
			        	mainXML.append("<"+  Description +"> These are Warnings..."+ "</"+ Description +">");
						mainXML.append(warningXML);
			        	mainXML.append("</"+ ErrorDescription + ">");
			        	mainXML.append("</"+Error+ ">");
			        	warningXML = null;
			        	warningflag = 0;
					}
					
					
				}
				
				}
				mainXML.append("</"+filename + ">" );
				mainXML.append("</"+Name + ">" );
			}
			// Totals are written after all files, so they cover every file in the list.
			mainXML.append("<"+ErrorCount + ">" +errorCount+ "</"+ErrorCount + ">" );
			mainXML.append("<"+WarningCount + ">" +warningCount+ "</"+ WarningCount + ">" );
			mainXML.append("</"+ErrorDetail+ ">");
			// Unlike getOutputXML, this argument is the full output file path.
			outputErrorFile = new File(errorXMLFilePath);
			os = new FileOutputStream(outputErrorFile);
			// getBytes() uses the platform default charset, and no XML declaration is written.
			os.write(mainXML.toString().getBytes());		
			os.flush();
			os.close();
		} 
		catch (FileNotFoundException e) 
		{
			LOGGER.error(e,e);
			return null;
		} catch (IOException e) {
			LOGGER.error(e,e);
			return null;
		} catch (Exception e) {
			LOGGER.error(e,e);
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					LOGGER.error(e,e);
				}
			}
			os = null;
			errorXML = null;
			if (errorFileSc != null) {
				errorFileSc.close();
				errorFileSc = null;
			}
		}

		return null;
	}
}
