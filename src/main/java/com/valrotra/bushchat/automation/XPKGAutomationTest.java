/*
 * Runs a taxonomy package conformance suite from a single test case file. That file is either XML
 * with variation elements or CSV with one variation per row. Each variation becomes an
 * XPKGVariation with a list of expected EsefResult entries and is run through processBushchat. The
 * XPKG and RPKG messages it reports are then compared with the expected error codes. Rows go to
 * the inherited inValidTestCase list, which processAutomation resets, sorts and passes to
 * generateFile. The public counters, failErrors and the variation count are static and keep
 * growing across runs. The zip helpers at the end extract .zip, .xbr and .xbri packages into a
 * directory.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.automation.pojo.EsefResult;
import com.valrotra.bushchat.automation.pojo.TaxonomyPackage;
import com.valrotra.bushchat.automation.pojo.XPKGVariation;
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

public class XPKGAutomationTest extends AutomationTest {

    /**
     * The following cases raise statusCount: a valid expectation with no reported messages (also
     * passcount), an invalid one with no codes but some reported messages (statusCount alone), and
     * an invalid one with codes (passcount or failcount as errorMatch decides). A valid
     * expectation with reported messages, or an invalid one with no codes and nothing reported, is
     * recorded as failed without touching any counter.
     */
    public static int statusCount = 0;
    public static int passcount = 0;
    public static int failcount = 0;
    /**
     * Gathers the expected codes of every variation whose errorMatch fails, keeping repeats across
     * variations.
     */
    public static List<String> failErrors = new ArrayList<>();
    private static int VARIATION_COUNT = 0;

    /**
     * indexPath is the test case file itself, .xml or .csv. Any other file yields a report with no
     * rows.
     */
    public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {
        inValidTestCase = new ArrayList<>();
        processTestCase(indexPath, specification, isErrorMsg);
        List<String> invalidTestCaseList = new ArrayList<>(inValidTestCase);
        Collections.sort(invalidTestCaseList);
        generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);
        System.err.println("Variation Count in conf suite : " + VARIATION_COUNT);
    }

    private static void processTestCase(File file, String specification, boolean isErrorMsg) throws Exception {
        if (file.isFile()) {
            // The extension test ignores letter case, so TESTS.XML is accepted as well as
            // tests.xml.
            if (file.getName().toLowerCase().endsWith(".xml")) {
                NodeList list = getNodeListFromFile(file, "variation");
                VARIATION_COUNT += list.getLength();
                boolean isMinimal = Boolean.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
                for (int i = 0; i < list.getLength(); i++) {
                    XPKGVariation xpkgVariation = getVariationByNode(list.item(i), isMinimal);
                    try {
                        Bushchat bushchat = processBushchat(file.getParent(), xpkgVariation, specification, file);
                        if (bushchat.getResult() != null) {
                            processPostValidation(file.getName(), bushchat, xpkgVariation, isErrorMsg);
                        }
                    } catch (Exception | InvalidInputDocError e) {
                        e.printStackTrace();
                        if (!(e instanceof InvalidInputDocError)) {
                            // For a failing XML variation the status cell is empty and the
                            // exception message is passed as the error text.
                            inValidTestCase
                                    .add(getTestCaseInfo(file.getName(), xpkgVariation.getId(), "", e.getMessage(), false));
                        }
                    }
                }
            } else if (file.getName().toLowerCase().endsWith(".csv")) {
                List<XPKGVariation> xpkgVariationList = new ArrayList<>();
                try (CSVReader csvReader = new CSVReader(new FileReader(file))) {

                    Map<String, Integer> headerMap = new HashMap<>();
                    // The first CSV row is the header. Each column name maps to its index, and if
                    // a name repeats, the later column wins. Every remaining row is a variation.
                    String[] headers = csvReader.readNext();
                    if (headers != null) {
                        for (int i = 0; i < headers.length; i++) {
                            headerMap.put(headers[i], i);
                        }
                    }
                    List<String[]> rows = csvReader.readAll();
                    XPKGVariation variation = null;
                    for (String[] row : rows) {
                        XPKGVariation xpkgVariation = null;
                        // Every data row is counted, including rows that fail to parse.
                        VARIATION_COUNT ++;
                        try {
                            xpkgVariation = getVariationForCSVByNode(row, headerMap);
                            Bushchat bushchat = processBushchat(file.getParent(), xpkgVariation, specification, file);
                            if (bushchat.getResult() != null) {
                                processPostValidation(file.getName(), bushchat, xpkgVariation, isErrorMsg);
                            }
                        } catch (Exception | InvalidInputDocError e) {
                            e.printStackTrace();
                            if (!(e instanceof InvalidInputDocError)) {
                                inValidTestCase
                                        .add(getTestCaseInfo(file.getName(),
                                                xpkgVariation != null ? xpkgVariation.getId() : String.join(";", row), "",
                                                e.getMessage(), false));
                            }
                        }
                    }
                }
            }
        }
    }

    private static void processPostValidation(String path, Bushchat bushchat, XPKGVariation xpkgVariation, boolean isErrorMsg)
            throws Exception {
        if (xpkgVariation.getXpkgResult() != null && !xpkgVariation.getXpkgResult().isEmpty()) {
            Result result = bushchat.getResult();
            boolean isValid = false;
            Set<String> errMsgs = new HashSet<>();
            String status = null;
            List<String> errorTraces = new ArrayList<>();
            // Messages from both the XPKG and RPKG specifications are gathered, each from its
            // first message group.
            if (result.getSpecificationMessages(Specification.XPKG) != null) {
                errorTraces.addAll(
                        getBushchatErrorMsg(result.getSpecificationMessages(Specification.XPKG).get(0)));
            }
            if (result.getSpecificationMessages(Specification.RPKG) != null) {
                errorTraces
                        .addAll(getBushchatErrorMsg(result.getSpecificationMessages(Specification.RPKG).get(0)));
            }
            String errorTracesCommaSeparated = String.join("\t\r", errorTraces);
            // A valid entry passes only when nothing was reported and writes its own report row at
            // once. Each invalid entry of error type adds its comma-separated codes, whitespace
            // removed, to errMsgs.
            for (EsefResult esefResult : xpkgVariation.getXpkgResult()) {
                status = esefResult.getValue();
                if ("invalid".equalsIgnoreCase(status)) {
                    if (ResultTypeEnum.ERROR == esefResult.getResultTypeEnum()) {
                        String errMsg = esefResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
                        for (String msg : errMsg.split(",")) {
                            errMsgs.add(msg.trim());
                        }
                    }
                } else if ("valid".equalsIgnoreCase(status)) {
                    if (errorTraces.isEmpty()) {
                        isValid = true;
                        statusCount++;
                        passcount++;
                    }
                    if (isErrorMsg) {
                        inValidTestCase.add(
                                getTestCaseInfo(path, xpkgVariation.getId(), status, errorTracesCommaSeparated, isValid));
                    } else {
                        inValidTestCase.add(getTestCaseInfo(path, xpkgVariation.getId(), status, isValid));
                    }
                }
            }
            // status now holds the value of the last expected entry, so this branch runs only when
            // that entry is invalid. With no codes, any reported message sets isValid; otherwise
            // errorMatch decides, and on failure the codes go to failErrors.
            if (status.equalsIgnoreCase("invalid")) {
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
                            getTestCaseInfo(path, xpkgVariation.getId(), status, errorTracesCommaSeparated, isValid));
                } else {
                    inValidTestCase.add(getTestCaseInfo(path, xpkgVariation.getId(), status, isValid));
                }
            }
        }
    }

    /**
     * Returns true only when every expected code is a substring of some reported message. With no
     * expected codes, it returns true only if nothing was reported. Unmatched codes are printed to
     * stdout: expected {P, Q} against [P found] prints Q and returns false.
     */
    private static boolean errorMatch(Set<String> variationErrMsgs, List<String> bushchatErrMsgs) {
        boolean isValid = true;
        List<String> cloneBushchatErrorMsgs = new ArrayList<>();
        cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);
        Set<String> cloneVariationErrMsgs = new HashSet<>();
        cloneVariationErrMsgs.addAll(variationErrMsgs);
        if (variationErrMsgs.isEmpty() && !bushchatErrMsgs.isEmpty()) {
            isValid = false;
        }
        for (String errMsg : variationErrMsgs) {
            isValid = false;
            for (String resultErrMsg : bushchatErrMsgs) {
                if (resultErrMsg.contains(errMsg)) {
                    isValid = true;
                    cloneBushchatErrorMsgs.remove(resultErrMsg);
                    cloneVariationErrMsgs.remove(errMsg);
                }
            }
            if (!isValid) {
                System.out.println(errMsg);
            }
        }
        return isValid && cloneVariationErrMsgs.isEmpty();
    }

    /**
     * Each error child of a result element becomes its own invalid EsefResult with that child's
     * text, not one joined message. A result element without error children adds a single valid
     * entry instead.
     */
    private static XPKGVariation getVariationByNode(Node node, boolean isMinimal) {
        XPKGVariation variation = new XPKGVariation();
        List<EsefResult> resultList = new ArrayList<>();
        variation.setId(getAttributeValue(node, "id"));
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (Node.ELEMENT_NODE == childNode.getNodeType()) {
                if ("description".equals(childNode.getNodeName())) {
                    variation.setDescription(childNode.getTextContent());
                } else if ("data".equals(childNode.getNodeName())) {
                    processDataNode(variation, childNode);

                } else if ("result".equals(childNode.getNodeName())) {
                    String expectedAttrValue = "valid";
                    NodeList resultChildNodes = childNode.getChildNodes();
                    for (int j = 0; j < resultChildNodes.getLength(); j++) {
                        // A fresh EsefResult is made for every child node, text nodes included,
                        // but only error elements are kept.
                        EsefResult esefResult = new EsefResult();
                        esefResult.setValue(expectedAttrValue);
                        Node resultChildNode = resultChildNodes.item(j);
                        if (Node.ELEMENT_NODE == resultChildNode.getNodeType()) {
                            if ("error".equals(resultChildNode.getNodeName())) {
                                expectedAttrValue = "invalid";
                                esefResult.setValue(expectedAttrValue);
                                esefResult.setResultTypeEnum(ResultTypeEnum.ERROR);
                                esefResult.setErrMsg(resultChildNode.getTextContent());
                                resultList.add(esefResult);
                            }
                        }
                    }
                    // expectedAttrValue is declared per result element, so this test sees only
                    // that element's error children.
                    if ("valid".equals(expectedAttrValue)) {
                        EsefResult esefResult = new EsefResult();
                        esefResult.setValue(expectedAttrValue);
                        resultList.add(esefResult);
                    }
                }
            }
        }
        variation.setXpkgResult(resultList);
        return variation;
    }

    /**
     * The input column gives both the package file name and the variation id, and the readme is
     * always set to the taxonomy package kind. With no input column, unboxing the null index
     * throws, and a short row throws an index error; processTestCase records either one under the
     * raw row.
     */
    private static XPKGVariation getVariationForCSVByNode(String[] row, Map<String, Integer> headerMap) {
        XPKGVariation variation = new XPKGVariation();
        List<TaxonomyPackage> taxonomyList = new ArrayList<>();
        TaxonomyPackage taxonomyPackage = new TaxonomyPackage();
        taxonomyPackage.setFileName(row[headerMap.get("input")]);
        taxonomyList.add(taxonomyPackage);
        variation.setTaxonomyPackages(taxonomyList);
        variation.setId(row[headerMap.get("input")]);
        variation.setReadMeFirst(ReadMeFirstEnum.TAXONOMY_PACKAGE);
        if (headerMap.containsKey("description")) {
            variation.setDescription(row[headerMap.get("description")]);
        }
        if (headerMap.containsKey("errors")) {
            String errors = row[headerMap.get("errors")];
            // Codes are separated by single spaces. "A B" gives two invalid entries, and an empty
            // cell gives one valid entry. Two adjacent spaces yield an empty code, which every
            // reported message contains. Without an errors column no expected results are set.
            String[] errorTokens = errors.split(" ");
            List<EsefResult> resultList = new ArrayList<>();
            if (errors.isEmpty()) {
                EsefResult esefResult = new EsefResult();
                esefResult.setValue("valid");
                resultList.add(esefResult);
            } else {
                for (String error : errorTokens) {
                    EsefResult esefResult = new EsefResult();
                    esefResult.setValue("invalid");
                    esefResult.setErrMsg(error);
                    esefResult.setResultTypeEnum(ResultTypeEnum.ERROR);
                    resultList.add(esefResult);
                }
            }
            variation.setXpkgResult(resultList);
        }
        return variation;
    }

    /**
     * Only names ending exactly in .zip, .xbr or .xbri are extracted, and all of them go into the
     * packages' own directory. Entries from several packages therefore share one tree, and a later
     * file overwrites an earlier one at the same path.
     */
    private static void unZipTaxonomyPackage(String parent, List<TaxonomyPackage> taxPack) throws IOException {
        for (TaxonomyPackage tp : taxPack) {
            if (tp.getFileName().endsWith(".zip") || tp.getFileName().endsWith(".xbr") || tp.getFileName().endsWith(".xbri")) {
                String zipFileName = parent + File.separator + tp.getFileName();
                unzip(zipFileName, parent);
            }
        }
    }

    private static void unzip(String zipFileName, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        // mkdir creates only the last directory level, so the parent of destDirectory must already
        // exist.
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry entry = zipIn.getNextEntry();
        // iterates over entries in the zip file
        while (entry != null) {
            // Entry names are joined to the destination as they stand. A file entry whose
            // directory neither exists nor appeared as an earlier directory entry fails with an
            // IOException when its output is opened.
            String filePath = destDirectory + File.separator + entry.getName();
            if (!entry.isDirectory()) {
                // if the entry is a file, extracts it
                extractFile(zipIn, filePath);
            } else {
                // if the entry is a directory, make the directory
                File dir = new File(filePath);
                dir.mkdir();
            }
            // closeEntry moves past the current entry so that getNextEntry reads the next header.
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        zipIn.close();
    }

    private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        // read returns -1 at the end of the current entry, not of the whole archive, so this
        // copies exactly one entry in 4096-byte chunks.
        byte[] bytesIn = new byte[4096];
        int read = 0;
        while ((read = zipIn.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        bos.close();
    }
}
