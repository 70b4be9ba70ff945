/*
 * Rewrites a delimited error report into another locale. Each line's first field is an error code
 * that is looked up in the "err" resource bundle. Values extracted from the last field are
 * substituted into the message's ? marks. The line is then written, with its last field replaced
 * by the localized text, to a sibling file whose name ends in -locale.csv. The static locale field
 * must be set before the bundle is first loaded, and the bundle is cached after that.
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

public class CSVToLocaleConversion {

	private static Pattern pattern = Pattern.compile("(\\{.*?\\})+|(@[\\w:]+\\s*=\\s*[^\\s,]+)+");
	/**
	 * Loaded once, so later calls with another locale keep the first bundle.
	 */
	private static ResourceBundle eprops = null;
	private static String locale = null;

	private static void convertToDifferentLocale(String filePath, String delimitor,String loc) throws IOException {
		locale = loc;
		File file = new File(filePath);
		if (file.isFile()) {
			BufferedReader br = getInputFileBufferedReader(file);
			BufferedWriter bw = null;
			try {
				bw = getoutputFileBufferedWriter(file);
				String line = null;
				while ((line = br.readLine()) != null) {
					// The delimiter is treated as a regular expression by String.split.
					String[] arg = line.split(delimitor);
					// Placeholder values come from the last field, which holds the message text.
					String[] msgDataSet = getMessageDataSet(arg[arg.length - 1]);
					String evaluatedMsg = evaluateErrorMsg(arg[0], msgDataSet);
					bw.write(getOutputError(arg, evaluatedMsg, delimitor));
					bw.flush();
				}
				bw.close();
			} finally {
				try {
					br.close();
				} finally {
					if (bw != null) {
						bw.close();
					}
				}
			}
		}
	}

	/**
	 * Copies every field except the last, each followed by the delimiter, then appends the new
	 * message and a newline; e.g. fields [E1, f.xml, old] give "E1,f.xml,msg\n".
	 */
	private static String getOutputError(String[] arg,String evaluateMsg,String delimitor) {
		StringBuffer buffer = new StringBuffer("");
		int c=0;
		for(String s:arg) {
			if(c==arg.length-1) {
				buffer.append(evaluateMsg).append("\n");
				break;
			}
			buffer.append(s).append(delimitor);
			c++;
		}
		return buffer.toString();
	}
	
	private static String evaluateErrorMsg(String errorCode, String[] msgDataSet) {
		StringBuilder msg = new StringBuilder(getErrorMsg(errorCode));
		int index = -1;
		for (String data : msgDataSet) {
			data = data == null ? "" : data;
			// Searching from the end of the last insertion keeps a ? inside inserted data from
			// being replaced. For example, "? in ?" with values [a?, b] gives "a? in b". Data
			// values beyond the number of ? marks are ignored.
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
		// A code missing from the bundle makes getString throw MissingResourceException.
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
			// For example, "fr_CA" gives language fr and country CA; a value with more than three
			// parts leaves English.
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
				// Strips the braces, so {Assets} yields Assets.
				msgDataSet.add(matchedString.substring(1, matchedString.length() - 1));
			} else if (matchedString.startsWith("@")) {
				// Keeps only the value, e.g. "@id = x1" yields x1; a value that contains = splits
				// into three parts and is skipped.
				String[] arr = matchedString.split("=");
				if (arr.length == 2) {
					msgDataSet.add(arr[1].trim());
				}
			}
		}
		return msgDataSet.toArray(new String[msgDataSet.size()]);
	}

	private static BufferedReader getInputFileBufferedReader(File file) throws FileNotFoundException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	}
	
	private static BufferedWriter getoutputFileBufferedWriter(File inputFile) throws IOException{
		// For example, /r/XBRL.csv with locale fr becomes /r/XBRL-fr.csv.
		final String outputFilePath = inputFile.getParent() + File.separator + inputFile.getName().substring(0, inputFile.getName().lastIndexOf(".")) + "-"+ locale + ".csv";
		return new BufferedWriter(new FileWriter(new File(outputFilePath)));
	}

	public static void main(String[] args) throws IOException {
		// Arguments are the input file path, the field delimiter and a locale such as fr_CA.
		convertToDifferentLocale(args[0], args[1], args[2]);
	}


}
