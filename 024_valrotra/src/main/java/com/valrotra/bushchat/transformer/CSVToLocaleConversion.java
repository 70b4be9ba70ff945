/*
 * Rewrites a delimited error CSV so that its last column holds a message from the "err" resource
 * bundle for a chosen locale. Each line's first field is the bundle key, and values pulled from
 * the last field by the pattern fill the "?" slots of that message. The line is written back with
 * only the last field replaced. The bundle and locale are static, and the bundle is loaded once on
 * first use, so later calls in the same run keep the first locale's bundle.
 */
package com.valrotra.bushchat.transformer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class can be used to generate the error in specific language. It requires the proper error message folder.
 * To supply the suitable data set to error template forming part of error message as @xml=.. or {errorcode_1}.
 * 
 */
public class CSVToLocaleConversion {

	private static Pattern pattern = Pattern.compile(
			// replace {errorcode_1} eg:RL0260
				"(\\{.*?\\})+" +
			"|" +
				// replace @xml=..
				"(@[\\w:]+\\s*=\\s*[^\\s,]+)+");

	private static ResourceBundle eprops = null;
	private static String locale = null;
	
	private static void convertToDifferentLocale(String filePath, String delimitor, String loc) throws IOException{
		
		locale = loc;
		
		File file = new File(filePath);
		if (file.isFile()) {
			BufferedReader br = getInputFileBufferedReader(file);
			BufferedWriter bw = null;
			try {
				bw = getoutputFileBufferedWriter(file);
				
				String line = null;
				while ((line = br.readLine()) != null) {
					// split takes a regular expression, so a delimiter such as | or . must be
					// passed already escaped.
					String[] arg = line.split(delimitor);

					// For example, a last field of "Bad {RL0260} @xml=a.xsd" gives the values
					// RL0260 and a.xsd, and a message "Code ? in ?" becomes "Code RL0260 in
					// a.xsd".
					String[] msgDataSet = getMessageDataSet(arg[arg.length - 1]);
					String evaluatedMsg = evaluateErrorMsg(arg[0], msgDataSet);
					bw.write(getOutputError(arg, evaluatedMsg, delimitor));
					bw.flush();
				}
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} finally {
					br.close();
				}
			}
		}
	}
	
	private static String getOutputError(String[] arg, String evaluateMsg,
			String delimitor) {
		StringBuffer buffer = new StringBuffer("");
		int count = 0;
		for(String s : arg){
			// The last field is dropped and the evaluated message takes its place to end the line,
			// so a,b,c becomes a,b,<message> followed by a newline.
			if(count == arg.length-1){
				buffer.append(evaluateMsg).append("\n");
				break;
			}
			buffer.append(s).append(delimitor);
			count++;
		}
		return buffer.toString();
	}

	/**
	 * Each value fills the next "?" in order. Extra values are ignored and unfilled "?" stay. The
	 * search goes on after the inserted value, so a "?" inside it stays as it is.
	 */
	private static String evaluateErrorMsg(String errorCode,
			String[] msgDataSet) {
		StringBuilder msg = new StringBuilder(getErrorMsg(errorCode));
		int index = -1;
		for (String data : msgDataSet) {
			data = (data == null) ? "" : data;
			index = msg.indexOf("?", index);
			if (index == -1) {
				break;
			}
			msg.replace(index, index + 1, data);
			index += data.length();
		}
		return msg.toString();
	}
	
	private static String getErrorMsg(String code) {
		initErrProperties();
		return eprops.getString(code);
	}
	
	private static void initErrProperties() {
		if (eprops == null) {
			eprops = ResourceBundle.getBundle("err", getLocale());
		}

	}
	
	private static Locale getLocale() {
		Locale l = Locale.ENGLISH;
		if (locale != null) {
			// A locale such as de_AT is split on underscores into up to three parts; more than
			// three parts, or a null locale, gives English.
			String[] cont_lang = locale.split("_");
			if (cont_lang.length == 1) {
				l = new Locale(cont_lang[0]);
			} else if (cont_lang.length == 2) {
				l = new Locale(cont_lang[0], cont_lang[1]);
			} else if (cont_lang.length == 3) {
				l = new Locale(cont_lang[0], cont_lang[1], cont_lang[2]);
			}
		}
		return l;
	}
	
	private static String[] getMessageDataSet(String msg) {
		List<String> msgDataSet = new ArrayList<String>();

		String matchedString = null;
		Matcher matcher = pattern.matcher(msg);
		while (matcher.find()) {
			matchedString = matcher.group(0);

			if (matchedString.startsWith("{")) {
				msgDataSet.add(matchedString.substring(1,
						matchedString.length() - 1));
			} else if (matchedString.startsWith("@")) {
				String[] arr = matchedString.split("=");
				// A value that itself contains = splits into more than two parts and is skipped.
				if (arr.length == 2) {
					msgDataSet.add(arr[1].trim());
				}
			}
		}

		return msgDataSet.toArray(new String[msgDataSet.size()]);
	}
	
	private static BufferedReader getInputFileBufferedReader(File file) throws FileNotFoundException{
		FileInputStream fis = new FileInputStream(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		return br;
	}
	
	private static BufferedWriter getoutputFileBufferedWriter(File inputFile) throws IOException {
		// The output sits beside the input with the locale appended, so errors.csv with de gives
		// errors-de.csv; an input name without a dot makes substring throw.
		String outputFilePath = inputFile.getParent()+File.separator+
				inputFile.getName().substring(0, inputFile.getName().lastIndexOf('.'))+"-"+locale+".csv";
		BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(new File(outputFilePath)));
		return bufferedWriter;
	}

	public static void main(String[] args) throws IOException {
		convertToDifferentLocale(args[0], args[1], args[2]);
	}
}
