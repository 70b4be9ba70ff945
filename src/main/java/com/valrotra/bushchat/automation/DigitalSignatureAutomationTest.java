/*
 * Runs digital-signature conformance cases and records each outcome as a report row.
 * processAutomation resets the shared inValidTestCase list. processTestCase then reads an XML
 * index (one variation element per case) or a CSV file (one row per case) into DGSVariation
 * objects and hands each to processBushchat. processPostValidation compares the digital-signature
 * messages that come back with the expected results. Rows are sorted before generateFile writes
 * them beside the index. The static counters and failErrors are shared across calls and are not
 * reset anywhere in this class.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.automation.pojo.DGSVariation;
import com.valrotra.bushchat.automation.pojo.DigitalSignatureResult;
import com.valrotra.bushchat.automation.pojo.TaxonomyPackage;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;
import com.opencsv.CSVReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DigitalSignatureAutomationTest extends AutomationTest {

	/**
	 * Incremented for each expected valid entry with no traces, and for each invalid case that is
	 * decided either by trace presence or by errorMatch.
	 */
	public static int statusCount = 0;
	public static int passcount = 0;
	/**
	 * Incremented only when an invalid case lists expected error codes and errorMatch does not
	 * find all of them in the traces.
	 */
	public static int failcount = 0;

	/**
	 * Receives the whole expected code set of every failed case, so codes repeat across cases.
	 */
	public static List<String> failErrors = new ArrayList<>();

	public static void processAutomation(final File indexPath, final String specification, final boolean isErrorMsg) throws Exception {
		// Only the row list is reset; statusCount, passcount, failcount and failErrors keep
		// accumulating across runs.
		inValidTestCase = new ArrayList<String>();
		processTestCase(indexPath, specification, isErrorMsg);
		// The copy lets the sort order the rows lexicographically without reordering the shared
		// list.
		final List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
		Collections.sort(invalidTestCaseList);
		generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
	}

	private static void processTestCase(final File file, final String specification, final boolean isErrorMsg) throws Exception {
		// Directories and files that are neither .xml nor .csv produce no rows at all.
		if (file.isFile()) {
			if (file.getName().toLowerCase().endsWith(".xml")) {
				final NodeList list = getNodeListFromFile(file, "variation");
				// Boolean.parseBoolean yields true only for "true" in any case, so an absent
				// minimal attribute means false.
				final boolean isMinimal = Boolean.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
				for (int i = 0; i < list.getLength(); i++) {
					DGSVariation dgsVariation = getVariationByNode(list.item(i), isMinimal);
					try {
						Bushchat bushchat = processBushchat(file.getParent(), dgsVariation, specification, file);
						// Without a result no post-validation runs, so such a variation leaves no
						// row.
						if(bushchat.getResult()!=null) {
						processPostValidation(file.getName(), bushchat, dgsVariation, isErrorMsg);
						}
					} catch (Exception | InvalidInputDocError e) {
						e.printStackTrace();
						// A multi-catch needs InvalidInputDocError to be outside the Exception
						// hierarchy. Such errors are only printed and add no row. Any other
						// failure adds a row with an empty status, the exception message and
						// false.
						if(!(e instanceof InvalidInputDocError)) {
						inValidTestCase.add(
								getTestCaseInfo(file.getName(), dgsVariation.getId(), "", e.getMessage(), false));
						}
					}
				}
			} else if (file.getName().toLowerCase().endsWith(".csv")) {
				try (CSVReader csvReader = new CSVReader(new FileReader(file))) {
					Map<String, Integer> headerMap = new HashMap<>();
					// The first record is taken as the header and mapped from column name to
					// index; readAll then returns only the data rows.
					String[] headers = csvReader.readNext();
					if (headers != null) {
						for (int i = 0; i < headers.length; i++) {
							headerMap.put(headers[i], i);
						}
					}
					List<String[]> rows = csvReader.readAll();
					DGSVariation dgsVariation = null;
					for (String[] row : rows) {
						// This call sits outside the try, so a file without an "input" header
						// column throws here and abandons the remaining rows.
						dgsVariation = getVariationForCSVByNode(row, headerMap);
						try {
							Bushchat bushchat = processBushchat(file.getParent(), dgsVariation, specification, file);
							if (bushchat.getResult() != null) {
								processPostValidation(file.getName(), bushchat, dgsVariation, isErrorMsg);
							}
						} catch (Exception | InvalidInputDocError e) {
							e.printStackTrace();
							if(!(e instanceof InvalidInputDocError)) {
							inValidTestCase.add(
									getTestCaseInfo(file.getName(), dgsVariation.getId(), "", e.getMessage(), false));
							}
						}
					}
				}
			}
		}
	}

	private static void processPostValidation(final String path, final Bushchat bushchat, final DGSVariation dgsVariation, final boolean isErrorMsg) throws Exception {
		// Variations with no expected results are skipped entirely and produce no row.
		if (dgsVariation.getDgsResult() != null && !dgsVariation.getDgsResult().isEmpty()) {
			final Result result = bushchat.getResult();
			boolean isValid = false;
			final Set<String> errMsgs = new HashSet<String>();
			String status = null;
			List<String> errorTraces = new ArrayList<>();
			// Only the first digital-signature message is expanded into traces.
			if(result.getSpecificationMessages(Specification.DIGITALSIGNATURE)!=null){
			errorTraces.addAll(getBushchatErrorMsg(
					result.getSpecificationMessages(Specification.DIGITALSIGNATURE).get(0)));
			}
			// Traces are joined with a tab and carriage return into one report cell.
			String errorTracesCommaSeparated = String.join("\t\r", errorTraces);
			for (final DigitalSignatureResult dgsResult : dgsVariation.getDgsResult()) {
				status = dgsResult.getValue();
				if ("invalid".equalsIgnoreCase(status)) {
					if (ResultTypeEnum.ERROR == dgsResult.getResultTypeEnum()) {
						// All whitespace is removed before splitting, so an expected text like
						// "codeA, codeB\n" becomes the set {"codeA", "codeB"}.
						final String errMsg = dgsResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
						for (String msg : errMsg.split(",")) {
							errMsgs.add(msg.trim());
						}
					}
				} else if ("valid".equalsIgnoreCase(status)) {
					// A valid expectation passes only when no traces were produced. Otherwise it
					// is recorded as not valid but is not counted in failcount.
					if (errorTraces.isEmpty()) {
						isValid = true;
						statusCount++;
						passcount++;
					}
					// One row is added per valid entry; the invalid path below adds a single row
					// after the loop.
					if (isErrorMsg) {
						inValidTestCase.add(
								getTestCaseInfo(path, dgsVariation.getId(), status, errorTracesCommaSeparated, isValid));
					} else {
						inValidTestCase.add(getTestCaseInfo(path, dgsVariation.getId(), status, isValid));
					}
				}
			}
			// status now holds the value of the last expected result in the list.
			if(status.equalsIgnoreCase("invalid")) {
			// An invalid case with no expected codes passes when any trace exists. It then raises
			// statusCount but neither passcount nor failcount.
			if (errMsgs.isEmpty()) {
				if (!errorTraces.isEmpty()) {
					isValid = true;
					statusCount++;
				}
			} else {
				isValid = errorMatch(errMsgs, errorTraces);
				statusCount++;
				if (isValid) {
					passcount++;
				} else {
					failcount++;
					failErrors.addAll(errMsgs);
				}
			}
			if (isErrorMsg) {
				inValidTestCase.add(
						getTestCaseInfo(path, dgsVariation.getId(), status, errorTracesCommaSeparated, isValid));
			} else {
				inValidTestCase.add(getTestCaseInfo(path, dgsVariation.getId(), status, isValid));
			}
		  }
		}
	}

	/**
	 * Returns true only if every expected code is a substring of at least one trace. Each matched
	 * code is removed from a copy of the set, and the copy must end empty. For example, expected
	 * {"X1", "X2"} against traces ["sig X1 bad"] leaves X2 unmatched, so the result is false. With
	 * both inputs empty the result is true.
	 */
	private static boolean errorMatch(final Set<String> variationErrMsgs,
			final List<String> bushchatErrMsgs) {
		boolean isValid = true;

		final List<String> cloneBushchatErrorMsgs = new ArrayList<String>();
		cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);

		final Set<String> cloneVariationErrMsgs = new HashSet<String>();
		cloneVariationErrMsgs.addAll(variationErrMsgs);

		if(variationErrMsgs.isEmpty() && !bushchatErrMsgs.isEmpty()) {
			isValid=false;
		}
		for (String errMsg : variationErrMsgs) {
			isValid = false; // by default invalid
			for (final String resultErrMsg : bushchatErrMsgs) {
				if (resultErrMsg.contains(errMsg)) {
					isValid = true;
					cloneBushchatErrorMsgs.remove(resultErrMsg);
					cloneVariationErrMsgs.remove(errMsg);
				}
			}
		}

		return (isValid && cloneVariationErrMsgs.isEmpty());
	}

	/**
	 * Builds one variation from its id attribute and its description, data and result children.
	 * Any result child that has no error element contributes a single valid expectation.
	 */
	private static DGSVariation getVariationByNode(final Node node, final boolean isMinimal) {
		final DGSVariation dgsVariation = new DGSVariation();
		final List<DigitalSignatureResult> resultList = new ArrayList<DigitalSignatureResult>();
		DigitalSignatureResult digitalSignatureResult = null;
		dgsVariation.setId(getAttributeValue(node, "id"));
		final NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (Node.ELEMENT_NODE == childNode.getNodeType()) {
				if ("description".equals(childNode.getNodeName())) {
					dgsVariation.setDescription(childNode.getTextContent());
				} else if ("data".equals(childNode.getNodeName())) {
					processDataNode(dgsVariation, childNode);
				} else if ("result".equals(childNode.getNodeName())) {
					String expectedAttrValue="valid";
					final NodeList resultChildNodes = childNode.getChildNodes();
					for (int j = 0; j < resultChildNodes.getLength(); j++) {
						 // A fresh result is made for every child node, including text nodes, but
						 // only error elements are added to the list.
						 digitalSignatureResult = new DigitalSignatureResult();
						 digitalSignatureResult.setValue(expectedAttrValue);

						final Node cN = resultChildNodes.item(j);
						if (Node.ELEMENT_NODE == cN.getNodeType()) {
							if ("error".equals(cN.getNodeName())) {
								// Once an error element is seen, the valid fallback below is
								// suppressed for this result element.
								expectedAttrValue="invalid";
								digitalSignatureResult.setValue(expectedAttrValue);
								digitalSignatureResult.setResultTypeEnum(ResultTypeEnum.ERROR);
								digitalSignatureResult.setErrMsg(cN.getTextContent());
								resultList.add(digitalSignatureResult);
							}
						}
					}
					
					if("valid".equals(expectedAttrValue)) {
						digitalSignatureResult = new DigitalSignatureResult();
						digitalSignatureResult.setValue(expectedAttrValue);
						resultList.add(digitalSignatureResult);
					}

				}
			}
		}
		dgsVariation.setDgsResult(resultList);
		return dgsVariation;
	}

	/**
	 * Uses the "input" column both as the single taxonomy package file name and as the variation
	 * id.
	 */
	private static DGSVariation getVariationForCSVByNode(final String[] row,
			final Map<String, Integer> headerMap) {
		final DGSVariation dgsVariation = new DGSVariation();
		List<TaxonomyPackage> taxonomyList = new ArrayList<>();
		TaxonomyPackage taxonomyPackage = new TaxonomyPackage();
		taxonomyPackage.setFileName(row[headerMap.get("input")]);
		
		taxonomyList.add(taxonomyPackage);
		dgsVariation.setTaxonomyPackages(taxonomyList);
		dgsVariation.setId(row[headerMap.get("input")]);
		dgsVariation.setReadMeFirst(ReadMeFirstEnum.TAXONOMY_PACKAGE);
		
		if(headerMap.containsKey("description")) {
			dgsVariation.setDescription(row[headerMap.get("description")]);
		}
		
		if(headerMap.containsKey("errors")) {
			String errors= row[headerMap.get("errors")];
			
			// Error codes are separated by single spaces. For example, "e1 e2" yields two invalid
			// expectations, while an empty cell yields one valid expectation.
			String[] errorTokens= errors.split(" ");
			
			final List<DigitalSignatureResult> resultList = new ArrayList<DigitalSignatureResult>();
			
			if(errors.isEmpty()) {
				DigitalSignatureResult digitalSignatureResult = new DigitalSignatureResult();
				digitalSignatureResult.setValue("valid");
				resultList.add(digitalSignatureResult);
			}
			else {
				for (String error : errorTokens) {
					DigitalSignatureResult digitalSignatureResult = new DigitalSignatureResult();
					digitalSignatureResult.setValue("invalid");
					digitalSignatureResult.setErrMsg(error);
					digitalSignatureResult.setResultTypeEnum(ResultTypeEnum.ERROR);
					resultList.add(digitalSignatureResult);
				}
			}
			dgsVariation.setDgsResult(resultList);
		}
		
		return dgsVariation;
	}

	/**
	 * The suffix check is case-sensitive. Every archive is extracted into the same parent, so a
	 * later archive overwrites same-named files from an earlier one.
	 */
	private static void unZipTaxonomyPackage(final String parent, final List<TaxonomyPackage> taxPack) throws IOException {
		for (TaxonomyPackage tp :taxPack) {
			if (tp.getFileName().endsWith(".zip") || tp.getFileName().endsWith(".xbr") ||  tp.getFileName().endsWith(".xbri")) {
				String zipFileName = parent + File.separator + tp.getFileName();
				unzip(zipFileName, parent);
			}
		}
	}

	private static void unzip(String zipFileName, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);
		if (!destDir.exists()) {
			// mkdir creates only the last directory level, so the parent of destDirectory must
			// already exist.
			destDir.mkdir();
		}
		String destCanonical = destDir.getCanonicalPath();
		// The trailing separator stops a sibling such as "dest2" from passing the prefix test for
		// "dest".
		if (!destCanonical.endsWith(File.separator)) {
			destCanonical = destCanonical + File.separator;
		}
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFileName));
		ZipEntry entry = zipIn.getNextEntry();

		while (entry != null) {
			String filePath = destDirectory + File.separator + entry.getName();
			String entryCanonical = new File(filePath).getCanonicalPath();
			// The entry must resolve inside the destination or be the destination itself.
			// Otherwise the stream is closed and extraction stops with an IOException.
			if (!entryCanonical.startsWith(destCanonical)
					&& !(entryCanonical + File.separator).equals(destCanonical)) {
				zipIn.close();
				throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
			}
			if (!entry.isDirectory()) {
				extractFile(zipIn, filePath);
			} else {
				// if the entry is a directory, make the directory
				File dir = new File(filePath);
				// Only one level is created, so nested directories depend on their parent entries
				// appearing earlier in the archive.
				dir.mkdir();
			}
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}
		zipIn.close();
	}
	
	/**
	 * Writes the current zip entry to the given file.
	 */
	private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
		byte[] bytesIn = new byte[4096];
		int read = 0;
		// read returns -1 at the end of the current entry, and only the bytes actually read from
		// each 4096-byte chunk are written.
		while ((read = zipIn.read(bytesIn)) != -1) {
			bos.write(bytesIn, 0, read);
		}
		bos.close();
	}
}
