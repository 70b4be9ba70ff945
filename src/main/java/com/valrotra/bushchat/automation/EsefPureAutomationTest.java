/*
 * Runs a conformance suite without a year argument: reads the test case paths listed by a root
 * index file, turns each file's variation elements into expected results, runs each variation
 * through processBushchat, and checks the reported messages against the expected and ignorable
 * codes. processAutomation resets the inherited inValidTestCase collection, and processTestCase
 * and processPostValidation append one line per checked variation. The sorted lines are then
 * passed to generateFile in the index's folder. Reported messages come only from the first trace
 * of the generic schema and ESEF specifications. Zip helpers extract taxonomy package archives
 * into a folder.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.automation.pojo.EsefResult;
import com.valrotra.bushchat.automation.pojo.EsefVariation;
import com.valrotra.bushchat.automation.pojo.TaxonomyPackage;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EsefPureAutomationTest extends AutomationTest {

    /**
     * Each path from the index is resolved against the index file's folder. The collected lines
     * are sorted before writing, so the output order follows the line text rather than processing
     * order.
     */
    public static void processAutomation(File indexPath, String specification, boolean isErrorMsg) throws Exception {

        // Reset before the loop so that lines from an earlier run do not end up in this report.
        inValidTestCase = new ArrayList<>();
        String rootDir = indexPath.getParent();
        for (String path : processRootIndexFile(indexPath))
            processTestCase(rootDir, path, specification, isErrorMsg);

        List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
        Collections.sort(invalidTestCaseList);

        generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);

    }

    /**
     * Index entries that are not regular files are skipped. An exception ends only its own
     * variation, which is recorded as failed with an empty status and the exception message.
     * InvalidInputDocError is not a subclass of Exception, which the multi-catch requires; it is
     * only printed and leaves no line.
     */
    private static void processTestCase(String rootDir, String path, String specification, boolean isErrorMsg) throws Exception {
        File file = Paths.get(rootDir).resolve(path).toFile();
        if (file.isFile()) {
            NodeList list = getNodeListFromFile(file, "variation");
            // Only the first testcase element's minimal attribute is read. A missing value or any
            // text other than "true" parses to false.
            boolean isMinimal = Boolean.parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
            for (int i = 0; i < list.getLength(); i++) {
                EsefVariation esefVariation = getVariationByNode(list.item(i), isMinimal);
                try {
                    Bushchat bushchat = processBushchat(file.getParent(), esefVariation, specification, file);
                    // A run without a result adds no line for that variation.
                    if (bushchat.getResult() != null)
                        processPostValidation(path, bushchat, esefVariation, isErrorMsg);

                } catch (Exception | InvalidInputDocError e) {
                    e.printStackTrace();
                    if (!(e instanceof InvalidInputDocError))
                        inValidTestCase.add(getTestCaseInfo(path, esefVariation.getId(), "", e.getMessage(), false));
                }

            }
        }
    }


    /**
     * Variations without expected results produce no line. Reported messages are gathered first,
     * and expected results then add codes to a set of required codes and a set of ignorable codes.
     * status keeps the value of the last result, and that value is written on the line.
     */
    private static void processPostValidation(String path, Bushchat bushchat, EsefVariation esefVariation, boolean isErrorMsg) throws Exception {
        if (esefVariation.getEsefResult() != null && !esefVariation.getEsefResult().isEmpty()) {
            Result result = bushchat.getResult();
            boolean isValid = false;
            Set<String> variationErrMsgs = new HashSet<>();
            Set<String> variationIgnoreErrMsgs = new HashSet<>();
            String status = null;
            List<String> bushchatErrMsgs = new ArrayList<>();

            // Only the first trace per specification is read, with schema messages placed before
            // ESEF ones. If a specification returns no traces, get(0) throws, and the caller
            // records the variation as failed.
            bushchatErrMsgs.addAll(getBushchatErrorMsg(result.getSpecificationMessages(Specification.GENERIC_SCHEMA).get(0)));
            bushchatErrMsgs.addAll(getBushchatErrorMsg(result.getSpecificationMessages(Specification.ESEF).get(0)));


            // Messages are joined with a tab and carriage return. The joined text is used only
            // when isErrorMsg is set.
            String errorTracesCommaSeparated = String.join("\t\r", bushchatErrMsgs);
            for (EsefResult esefResult : esefVariation.getEsefResult()) {
                status = esefResult.getValue();
                // A missing value counts as invalid, the same default that getVariationByNode
                // assigns.
                if (status == null)
                    status = "invalid";

                if ("invalid".equalsIgnoreCase(status)) {
                    if (ResultTypeEnum.ERROR == esefResult.getResultTypeEnum()) {
                        // All whitespace is removed before splitting on commas, so "codeA,\n
                        // codeB" yields codeA and codeB. An empty element yields the empty string,
                        // which every reported message contains.
                        String errMsg = esefResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
                        for (String msg : errMsg.split(","))
                            variationErrMsgs.add(msg.trim());
                    }

                    // These codes only excuse reported messages; they do not have to appear.
                    if (ResultTypeEnum.IGNORE_CODE == esefResult.getResultTypeEnum()) {
                        String ignoreErrMsg = esefResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
                        for (String msg : ignoreErrMsg.split(","))
                            variationIgnoreErrMsgs.add(msg.trim());

                    }

                } else if ("valid".equalsIgnoreCase(status)) {
                    // A valid expectation reads no error elements, so every reported message must
                    // be excused by an ignore code. When nothing was reported, nothing needs
                    // excusing and the ignore codes are skipped.
                    if (!bushchatErrMsgs.isEmpty())
                        if (ResultTypeEnum.IGNORE_CODE == esefResult.getResultTypeEnum()) {

                            String ignoreErrMsg = esefResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s", "");
                            for (String msg : ignoreErrMsg.split(",")) variationIgnoreErrMsgs.add(msg.trim());
                        }
                }

            }

            // The outcome is not counted in this class; it goes only into the result line.
            isValid = errorMatch(variationErrMsgs, variationIgnoreErrMsgs, bushchatErrMsgs);
            if (isErrorMsg) {
                inValidTestCase.add(getTestCaseInfo(path, esefVariation.getId(), status, errorTracesCommaSeparated, isValid));
            } else {
                inValidTestCase.add(getTestCaseInfo(path, esefVariation.getId(), status, isValid));
            }
        }

    }

    /**
     * Returns true only when each expected code is a substring of some reported message and each
     * reported message contains an expected or ignore code. Trace: expected {A}, ignore {B},
     * reported [msg with A, msg with B]. A clears the first message, B clears the second, and the
     * result is true. The reported list is printed first.
     */
    private static boolean errorMatch(Set<String> variationErrMsgs, Set<String> variationIgnoreErrMsgs, List<String> bushchatErrMsgs) {
        boolean isValid = true;
        System.out.println(bushchatErrMsgs);
        List<String> cloneBushchatErrorMsgs = new ArrayList<>();
        cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);
        Set<String> cloneVariationErrMsgs = new HashSet<>();
        cloneVariationErrMsgs.addAll(variationErrMsgs);
        for (String errMsg : variationErrMsgs) {
            // The flag is reset for each code, so after the loop it reflects only the last code.
            // The emptiness check on cloneVariationErrMsgs covers the rest.
            isValid = false;
            for (String resultErrMsg : bushchatErrMsgs) {
                if (resultErrMsg.contains(errMsg)) {
                    isValid = true;
                    // Removals go to copies while the loops read the originals. Each duplicate
                    // message in the original list triggers its own remove, so repeated messages
                    // are all cleared.
                    cloneBushchatErrorMsgs.remove(resultErrMsg);
                    cloneVariationErrMsgs.remove(errMsg);

                }
            }
            // Because the flag was just reset, this prints exactly the expected codes that no
            // reported message contains.
            if (!isValid) {
                System.out.println(errMsg);
            }
        }

        for (String errMsg : variationIgnoreErrMsgs) {
            for (String resultErrMsg : bushchatErrMsgs) {
                if (resultErrMsg.contains(errMsg)) {
                    cloneBushchatErrorMsgs.remove(resultErrMsg);
                }
            }
        }
        return ((isValid) && (cloneBushchatErrorMsgs.isEmpty()) && (cloneVariationErrMsgs.isEmpty()));
    }

    /**
     * Reads the id attribute, the description text and the data children, which are passed to
     * processDataNode. Entries from every result element are collected into one list.
     */
    private static EsefVariation getVariationByNode(Node node, boolean isMinimal) {

        EsefVariation variation = new EsefVariation();
        List<EsefResult> esefResults = new ArrayList<>();

        variation.setId(getAttributeValue(node, "id"));
        NodeList childNodes = node.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {

            Node childNode = childNodes.item(i);
            if (Node.ELEMENT_NODE == childNode.getNodeType()) {

                if ("description".equals(childNode.getNodeName()))
                    variation.setDescription(childNode.getTextContent());

                else if ("data".equals(childNode.getNodeName()))
                    processDataNode(variation, childNode);

                else if ("result".equals(childNode.getNodeName())) {
                    String expectedAttrValue = getAttributeValue(childNode, "expected");

                    NodeList resultChildNodes = childNode.getChildNodes();
                    // Every child node adds an entry, including whitespace text and comments.
                    // Entries for nodes other than error or ignore-error stay untyped and are
                    // skipped later, but they keep the list non-empty.
                    for (int j = 0; j < resultChildNodes.getLength(); j++) {
                        EsefResult esefResult = new EsefResult();
                        esefResult.setValue(expectedAttrValue == null ? "invalid" : expectedAttrValue);

                        Node cN = resultChildNodes.item(j);
                        if (Node.ELEMENT_NODE == cN.getNodeType()) {

                            if ("error".equals(cN.getNodeName())) {
                                esefResult.setResultTypeEnum(ResultTypeEnum.ERROR);
                                esefResult.setErrMsg(cN.getTextContent());

                            } else if ("ignore-error".equals(cN.getNodeName())) {
                                esefResult.setResultTypeEnum(ResultTypeEnum.IGNORE_CODE);
                                esefResult.setErrMsg(cN.getTextContent());

                            }
                        }
                        esefResults.add(esefResult);
                    }
                    // Reached with an empty list only when no result element had children. Only a
                    // valid expectation then adds one untyped entry, so the variation is checked
                    // and must report nothing.
                    if (esefResults.isEmpty())
                        if ("valid".equalsIgnoreCase(expectedAttrValue)) {
                            EsefResult esefResult = new EsefResult();
                            esefResult.setValue(expectedAttrValue);
                            esefResults.add(esefResult);
                        }
                }
            }
        }
        variation.setEsefResult(esefResults);
        return variation;
    }

    /**
     * Extracts each .zip package into parent, resolving the name relative to that folder. Other
     * packages are left untouched.
     */
    private static void unZipTaxonomyPackage(String parent, List<TaxonomyPackage> taxPack) throws IOException {

        for (TaxonomyPackage tp : taxPack)
            if (tp.getFileName().endsWith(".zip")) {
                String zipFileName = parent + File.separator + tp.getFileName();
                unzip(zipFileName, parent);
            }
    }

    /**
     * Creates the final folder level if it is missing. Any entry whose canonical path falls
     * outside the canonical target closes the stream and throws, while files already written
     * remain. Directory entries use mkdir, so their parent must already exist.
     */
    private static void unzip(String zipFileName, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists())
            destDir.mkdir();

        Path destRoot = destDir.getCanonicalFile().toPath();
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry entry = zipIn.getNextEntry();
        while (entry != null) {
            String filePath = destDirectory + File.separator + entry.getName();
            if (!new File(filePath).getCanonicalFile().toPath().startsWith(destRoot)) {
                zipIn.close();
                throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
            }
            if (!entry.isDirectory())
                extractFile(zipIn, filePath);
            else {
                File dir = new File(filePath);
                dir.mkdir();
            }
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        zipIn.close();
    }

    /**
     * Copies the current entry in 4096-byte chunks until read returns -1 at the end of the entry,
     * overwriting any existing file.
     */
    private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[4096];
        int read = 0;
        while ((read = zipIn.read(bytesIn)) != -1)
            bos.write(bytesIn, 0, read);
        bos.close();
    }

}
