/*
 * Runs a conformance suite: reads the test case paths listed by a root index file, turns each
 * file's variation elements into expected results, runs each variation through processBushchat
 * with a year, and checks the reported messages against the expected codes. processAutomation
 * drives the run. processTestCase parses and runs each variation, processPostValidation gathers
 * expected and reported codes, and errorMatch decides pass or fail. The inherited inValidTestCase
 * collection is reset for each run and receives one line per checked variation, and those lines go
 * sorted to generateFile in the index's folder. statusCount, passcount and failcount are never
 * reset here, so they keep growing across runs. Zip helpers extract taxonomy package archives into
 * a folder.
 */
package com.valrotra.bushchat.automation;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.Result;
import com.valrotra.bushchat.automation.pojo.EsefResult;
import com.valrotra.bushchat.automation.pojo.EsefVariation;
import com.valrotra.bushchat.automation.pojo.TaxonomyPackage;
import com.valrotra.bushchat.utils.InvalidInputDocError;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.woods.ErrorTrace;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EsefAutomationTest extends AutomationTest {

    /**
     * Counts variations whose expected results were checked. It is static and never reset here, so
     * it grows over every processAutomation call in the same JVM.
     */
    public static int statusCount = 0;

    /**
     * Variations accepted by errorMatch. After each check, statusCount equals passcount plus
     * failcount.
     */
    public static int passcount = 0;

    /**
     * Variations rejected by errorMatch. Each rejection is also logged with its test case path.
     */
    public static int failcount = 0;

    // Initialise Logger
    private static final Logger logger = LogManager.getLogger(EsefAutomationTest.class);

    /**
     * Paths from the index are resolved against the index file's folder. The year and isErrorMsg
     * flag are passed through unchanged to each test case.
     */
    public static void processAutomation(File indexPath, String specification, String year, boolean isErrorMsg)
            throws Exception {

        // Reset before the loop so that lines from an earlier run do not end up in this report.
        inValidTestCase = new ArrayList<>();
        String rootDir = indexPath.getParent();
        for (String path : processRootIndexFile(indexPath))
            processTestCase(rootDir, path, specification, year, isErrorMsg);

        // A sorted copy is written, so the output order depends on the line text and not on
        // processing order.
        List<String> invalidTestCaseList = new ArrayList<String>(inValidTestCase);
        Collections.sort(invalidTestCaseList);

        generateFile(invalidTestCaseList, indexPath.getParent(), specification, isErrorMsg);

    }

    /**
     * Index entries that do not resolve to a regular file are skipped without a line. An exception
     * stops only its own variation, which is then recorded as failed with an empty status and the
     * exception message. The exception to this is InvalidInputDocError, which is only printed and
     * leaves no line.
     */
    private static void processTestCase(String rootDir, String path, String specification, String year,
            boolean isErrorMsg) throws Exception {
        File file = Paths.get(rootDir).resolve(path).toFile();
        if (file.isFile()) {

            NodeList list = getNodeListFromFile(file, "variation");
            // Only the first testcase element's minimal attribute is read. Boolean.parseBoolean
            // gives false for null or for any text other than "true" in any case.
            boolean isMinimal = Boolean
                    .parseBoolean(getAttributeValue(getNodeListFromFile(file, "testcase").item(0), "minimal"));
            for (int i = 0; i < list.getLength(); i++) {
                EsefVariation esefVariation = getVariationByNode(list.item(i), isMinimal);
                try {
                    Bushchat bushchat = processBushchat(file.getParent(), esefVariation, specification, file, year);
                    // A run with no result adds no line and changes no counter.
                    if (bushchat.getResult() != null)
                        processPostValidation(path, bushchat, esefVariation, isErrorMsg);

                } catch (Exception | InvalidInputDocError e) {
                    e.printStackTrace();
                    // The multi-catch compiles only because InvalidInputDocError is not a subclass
                    // of Exception, so this test is what separates the two kinds.
                    if (!(e instanceof InvalidInputDocError))
                        inValidTestCase.add(getTestCaseInfo(path, esefVariation.getId(), "", e.getMessage(), false));
                }

            }
        }
    }

    /**
     * Variations with no expected results are neither counted nor reported. Reported messages are
     * gathered first. Each expected result then adds codes to one of two sets: codes that must be
     * reported, and codes whose messages may be ignored. status ends as the value of the last
     * result, and that value is the status written on the report line.
     */
    private static void processPostValidation(String path, Bushchat bushchat, EsefVariation esefVariation,
            boolean isErrorMsg) throws Exception {
        if (esefVariation.getEsefResult() != null && !esefVariation.getEsefResult().isEmpty()) {
            Result result = bushchat.getResult();
            boolean isValid = false;
            Set<String> variationErrMsgs = new HashSet<>();
            Set<String> variationIgnoreErrMsgs = new HashSet<>();
            String status = null;
            List<String> bushchatErrMsgs = new ArrayList<>();

            // Every trace of each specification is read: for an inline report package the package's
            // messages are in the inline run's traces and the report's in those of the run of the
            // transformed instance. A specification without traces throws, and the variation is
            // then recorded as failed by the caller.
            for (Specification specification : Arrays.asList(Specification.XPKG, Specification.ESEF, Specification.RPKG)) {
                for (ErrorTrace errorTrace : result.getSpecificationMessages(specification)) {
                    bushchatErrMsgs.addAll(getBushchatErrorMsg(errorTrace));
                }
            }


            // Messages are joined with a tab and carriage return between them. The joined text is
            // used only when isErrorMsg asks for messages in the report.
            String errorTracesCommaSeparated = String.join("\t\r", bushchatErrMsgs);
            for (EsefResult esefResult : esefVariation.getEsefResult()) {
                status = esefResult.getValue();
                // A missing value counts as invalid, the same default that getVariationByNode
                // assigns.
                if (status == null)
                    status = "invalid";

                if ("invalid".equalsIgnoreCase(status)) {
                    if (ResultTypeEnum.ERROR == esefResult.getResultTypeEnum()) {
                        // All whitespace, including newlines and tabs, is removed before splitting
                        // on commas. An element holding "codeA,\n   codeB" therefore yields codeA
                        // and codeB. An empty element yields the empty string, and every reported
                        // message contains that.
                        String errMsg = esefResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "").replaceAll("\\s",
                                "");
                        for (String msg : errMsg.split(","))
                            variationErrMsgs.add(msg.trim());
                    }

                    // Under an invalid expectation, ignore codes only excuse reported messages.
                    // They are not required to appear.
                    if (ResultTypeEnum.IGNORE_CODE == esefResult.getResultTypeEnum()) {
                        String ignoreErrMsg = esefResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "")
                                .replaceAll("\\s", "");
                        for (String msg : ignoreErrMsg.split(","))
                            variationIgnoreErrMsgs.add(msg.trim());

                    }

                } else if ("valid".equalsIgnoreCase(status)) {
                    // For a valid expectation, error elements are not read, so every reported
                    // message must be excused by an ignore code or the variation fails. When
                    // nothing was reported, the ignore codes are skipped because there is nothing
                    // to excuse.
                    if (!bushchatErrMsgs.isEmpty())
                        if (ResultTypeEnum.IGNORE_CODE == esefResult.getResultTypeEnum()) {

                            String ignoreErrMsg = esefResult.getErrMsg().replaceAll("\n", "").replaceAll("\t", "")
                                    .replaceAll("\\s", "");
                            for (String msg : ignoreErrMsg.split(","))
                                variationIgnoreErrMsgs.add(msg.trim());
                        }
                }

            }

            isValid = errorMatch(variationErrMsgs, variationIgnoreErrMsgs, bushchatErrMsgs);
            statusCount++;
            if (isValid) {
                passcount++;
            } else {
                logger.info(path + " : Failed");
                failcount++;
            }

            // With isErrorMsg set, the line also carries the joined reported messages. Otherwise
            // it holds only the path, id, status and outcome.
            if (isErrorMsg) {
                inValidTestCase.add(getTestCaseInfo(path, esefVariation.getId(), status, errorTracesCommaSeparated,
                        isValid));
            } else {
                inValidTestCase.add(getTestCaseInfo(path, esefVariation.getId(), status, isValid));

            }
        }

    }

    /**
     * Returns true only when every expected code occurs inside at least one reported message and
     * every reported message contains some expected or ignore code. Matching is by substring, so
     * code x.a matches a message containing x.a.b. Trace: expected {A}, ignore {}, reported [m1
     * containing A, m2]. A removes m1 and itself, m2 is left over, and the result is false. With
     * no expected codes, the flag stays true and only leftover messages decide.
     */
    private static boolean errorMatch(Set<String> variationErrMsgs, Set<String> variationIgnoreErrMsgs,
            List<String> bushchatErrMsgs) {
        boolean isValid = true;

        List<String> cloneBushchatErrorMsgs = new ArrayList<>();
        cloneBushchatErrorMsgs.addAll(bushchatErrMsgs);
        Set<String> cloneVariationErrMsgs = new HashSet<>();
        cloneVariationErrMsgs.addAll(variationErrMsgs);
        for (String errMsg : variationErrMsgs) {
            // The flag is reset for each expected code, so it ends as the outcome of the last code
            // visited. The emptiness check on cloneVariationErrMsgs is what covers every code.
            isValid = false;
            for (String resultErrMsg : bushchatErrMsgs) {
                if (resultErrMsg.contains(errMsg)) {
                    isValid = true;
                    // Removals are made from copies while iteration runs over the unchanged
                    // originals. This lets one message satisfy several codes and one code clear
                    // several messages. Each duplicate in the original list triggers its own
                    // remove, so repeated identical messages are all cleared.
                    cloneBushchatErrorMsgs.remove(resultErrMsg);
                    cloneVariationErrMsgs.remove(errMsg);

                }
            }
        }

        // Ignore codes only clear reported messages. An ignore code that matches nothing has no
        // effect on the result.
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
     * Takes the variation's id attribute, its description text, and its data children, which are
     * handed to processDataNode. Every result element adds its entries to the same list, so a
     * variation with several result elements accumulates all of them.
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
                    // Every child node of the result element adds an entry, including whitespace
                    // text and comments. Those that are not error or ignore-error elements carry
                    // no type or message and are passed over later, but they still make the list
                    // non-empty.
                    for (int j = 0; j < resultChildNodes.getLength(); j++) {
                        EsefResult esefResult = new EsefResult();
                        // A result element without an expected attribute is treated as invalid.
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
                    // Reached with an empty list only when no result element had any child node. A
                    // valid expectation then gets one untyped entry, so the variation is still
                    // checked and must report nothing. Any other expected value leaves the list
                    // empty, and the variation goes unreported.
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
     * Each package whose file name ends in .zip is extracted into parent, the folder that holds
     * the archives. Other packages are left as they are. The name is appended to parent with the
     * platform separator, so it is taken as relative to that folder.
     */
    private static void unZipTaxonomyPackage(String parent, List<TaxonomyPackage> taxPack) throws IOException {

        for (TaxonomyPackage tp : taxPack)
            if (tp.getFileName().endsWith(".zip")) {
                String zipFileName = parent + File.separator + tp.getFileName();
                unzip(zipFileName, parent);
            }
    }

    /**
     * Creates only the last folder level if it is missing, then streams entries in archive order.
     * Each entry's canonical path must start with the canonical target, so a name such as ../x
     * closes the stream and throws. Entries already written stay on disk. Directories are created
     * with mkdir, which needs the parent to exist, so a file entry under a folder not yet created
     * fails when its output stream opens.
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
            // closeEntry skips any unread bytes, so the next getNextEntry starts at the following
            // entry header.
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        zipIn.close();
    }

    /**
     * Copies the current entry in 4096-byte chunks. read returns -1 at the end of this entry, not
     * at the end of the archive. An existing file at filePath is overwritten.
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
