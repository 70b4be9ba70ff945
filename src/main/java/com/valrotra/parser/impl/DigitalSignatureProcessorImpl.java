package com.valrotra.parser.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.parser.DigitalSignatureProcessor;
import com.valrotra.parser.impl.parser.SignatureEntity;
import com.valrotra.parser.impl.util.DSRuleReporterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of the DigitalSignatureProcessor interface.
 *
 * <p>This class handles the parsing and validation of digital signatures (DGS)
 * within an XBRL Report Package.</p>
 *
 * <p>The primary purpose is to parse DGS JSON files (e.g., signature headers,
 * targets, and entry points) and verify them against the specification rules.</p>
 */
public class DigitalSignatureProcessorImpl implements DigitalSignatureProcessor {
    /** Logger for this class */
    private static final Logger LOGGER = LogManager.getLogger(DigitalSignatureProcessorImpl.class);

    /** Source document to be processed */
    private final Source sourceDgs;

    /** Error handler for reporting validation errors */
    private final ErrorHamper eh;

    /** Output path for processing files */
    private final String outputPath;

    /** Parse result containing all parsed signature elements */
    private ParseResult parseResult;

    /** List of file paths within the zip archive */
    private List<String> filePathsInZip;

    /**
     * Filename must start with a letter or underscore, then letters, digits, underscore, dot or
     * hyphen; no colon is allowed.
     */
    private static final Pattern NCNAME_PATTERN = Pattern.compile("^[A-Za-z_][A-Za-z0-9_.-]*$");

    /**
     * Constructor for DigitalSignatureProcessorImpl.
     *
     * @param sourceDgs The source document to be processed
     * @param eh The error hamper for error reporting
     * @param outputPath The output directory for processed files
     */
    public DigitalSignatureProcessorImpl(Source sourceDgs, ErrorHamper eh, String outputPath) {
        this.sourceDgs = sourceDgs;
        this.eh = eh;
        this.outputPath = outputPath;
        this.parseResult = new ParseResult();
        this.filePathsInZip = new ArrayList<>();
    }

    /**
     * Processes the digital signature file and validates its contents.
     *
     * @throws URISyntaxException If the URI syntax is invalid.
     * @throws MalformedURLException If the URL is malformed.
     * @throws IOException If an I/O error occurs.
     */
    @Override
    public void process() throws URISyntaxException, MalformedURLException, IOException {
        // Results and recorded zip paths are reset so that calling process twice does not mix
        // entries from earlier runs.
        this.parseResult = new ParseResult();
        this.filePathsInZip.clear();

        // Get the file path from the source and parse the files
        String filePath = sourceDgs.getResolvedSystemId().getPath();
        // Target and digest checks below read only what this call collected, so parsing must
        // finish first.
        try {
            parseResult = parseFiles(filePath);
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }

        // Validate signature targets in parsed result
        validateSignatureTargets();

        // Validate target digest values
        validateTargetDigest();
    }

    /**
     * Walks the entries of a zip archive, unpacks it into the matching directories
     * next to it, records the file paths and parses the known JSON files.
     *
     * @param filePath The path to the zip archive.
     * @return ParseResult containing all parsed signature elements
     */
    public ParseResult parseFiles(String filePath) {
        // The directory is named after the archive without its extension, e.g. /data/pkg.zip gives
        // /data/pkg; a path without a dot makes lastIndexOf return -1 and substring throw.
        File destDir = new File(filePath.substring(0, filePath.lastIndexOf('.')));

        if (!destDir.exists()) {
            destDir.mkdir();
        }

        // Set from the first entry outside META-INF that contains a slash and then kept for the
        // whole archive.
        String rootDirectory = "";

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath))) {
            String destDirPath = destDir.getCanonicalPath();
            ZipEntry zipEntry;

            while ((zipEntry = zis.getNextEntry()) != null) {
                // Adjust path handling to account for a potential top-level directory
                String entryPath = zipEntry.getName();

                // Determine the root directory name (if any)
                if (rootDirectory.isEmpty() && entryPath.contains("/") && !entryPath.startsWith("META-INF/")) {
                    // For "pkg/META-INF/x.json" the root becomes "pkg"; later entries under that
                    // folder are recorded without it.
                    rootDirectory = entryPath.substring(0, entryPath.indexOf('/'));
                }

                // Adjust entry path to exclude the root directory if present
                if (!rootDirectory.isEmpty() && entryPath.startsWith(rootDirectory + "/")) {
                    // Stripping the root makes paths such as "META-INF/signatures/..." match the
                    // checks below whatever the top folder is named.
                    entryPath = entryPath.substring((rootDirectory + "/").length());
                }

                // Build the absolute output path of the entry under the destination directory
                String outputPath = new File(destDir, entryPath).getAbsolutePath();
                File outputFile = new File(outputPath);

                // Skip entries that resolve outside the destination directory
                String canonicalOutputPath = outputFile.getCanonicalPath();
                // The canonical path must be the destination itself or lie under it; entries using
                // ".." to climb out are skipped before any directory is created.
                if (!canonicalOutputPath.equals(destDirPath)
                        && !canonicalOutputPath.startsWith(destDirPath + File.separator)) {
                    LOGGER.error("Skipping zip entry outside destination directory: " + zipEntry.getName());
                    zis.closeEntry();
                    continue;
                }

                // If it's a directory, create the folder
                if (zipEntry.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    // Ensure that the parent directory exists. If not, create it.
                    outputFile.getParentFile().mkdirs();

                    // Write the entry, which the parsers below read from outputPath, and store its
                    // path
                    Files.copy(zis, outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    filePathsInZip.add(entryPath);
                }

                // Now, proceed with parsing or further processing
                ParserFactory parserFactory = new ParserFactory(eh, sourceDgs);
                try {
                    // Any entry ending in "d6.json" is treated as a signature header, even under
                    // META-INF/signatures/, because this branch is tested first.
                    if (entryPath.endsWith("d6.json")) {
                        // Parse Signature Header file
                        SignatureEntity signatureHeader = parserFactory.parseSignatureHeader(outputPath);
                        parseResult.addSignatureHeader(signatureHeader);
                    } else if (entryPath.startsWith("META-INF/signatures/") && entryPath.endsWith(".json")) {
                        // Parse Signature Target file
                        SignatureEntity signatureTarget = parserFactory.parseSignatureTargetFile(outputPath);
                        parseResult.addSignatureTarget(signatureTarget);
                    } else if (entryPath.startsWith("META-INF/entry-points/") && entryPath.endsWith(".json")) {
                        // Parse Entry Point file
                        SignatureEntity entryPoint = parserFactory.parseEntryPoint(outputPath);
                        parseResult.addEntryPoint(entryPoint);
                    }
                } catch (Exception e) {
                    // A failure in one file is logged and the walk continues with the next entry,
                    // so that file adds nothing to the result.
                    LOGGER.error("Error parsing file: " + outputPath, e);
                }

                // Close the zip entry when done with the current file
                zis.closeEntry();
            }
        } catch (IOException e) {
            // An archive that cannot be read is logged and the failure is passed on to the caller.
            LOGGER.error("IOException during file parsing", e);
            throw new UncheckedIOException(e);
        }

        // Returns the field itself, so repeated calls without a reset keep adding to the same
        // lists.
        return parseResult;
    }
    /**
     * Validates all signature targets in the parsed result against
     * DGS specification rules, including checks for name conventions,
     * allowed types, file existence, and target reference validity.
     */
    private void validateSignatureTargets() {
        List<SignatureEntity> signatureHeaders = parseResult.getSignatureHeaders();

        for (SignatureEntity signature : signatureHeaders) {
            // A header with no targets is reported as dgs6, yet the remaining checks still run for
            // it.
            if (signature.getTargets() == null || signature.getTargets().isEmpty()) {
                DSRuleReporterImpl.report("dgs6", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
            }
            validateFilename(signature);
            validateType(signature);
            validateTargets(signature);
            validateSignature(signature);
        }
    }

        /**
         * Checks that the signature's target exists exactly at META-INF/ in the zip.
         */
        private void validateTargets(SignatureEntity signature) {
            // Only the single target field is checked here, not the targets list.
            String target = signature.getTarget();
            if (target == null) {
                return;
            }

            String expectedEntry = "META-INF/";
            // Exact match: the target must sit directly under META-INF/ after root stripping, e.g.
            // target "a.json" needs "META-INF/a.json".
            boolean targetExists = filePathsInZip.stream()
                    .anyMatch(path -> path.equals(expectedEntry + target));

            if (!targetExists) {
                DSRuleReporterImpl.report("dgs3", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
            }
        }
        /**
         * Checks that some file in the zip ends with the signature's target under META-INF/.
         */
        private void validateSignature(SignatureEntity signature) {
            String target = signature.getTarget();

            if (target == null) {
                return;
            }
            String expectedEntry = "META-INF/";
            // Suffix match: any recorded path ending in "META-INF/" plus the target passes,
            // including ones under a different root.
            boolean targetExists = filePathsInZip.stream()
                    .anyMatch(path -> path.endsWith(expectedEntry+target));

            if (!targetExists) {
                DSRuleReporterImpl.report("dgs2", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
            }
        }

    /**
     * Validates the signature type against the required DGS type.
     * A missing type is skipped; an error is reported if the type does not match the expected value.
     *
     * @param signature The signature entity to validate
     */
    private void validateType(SignatureEntity signature) {
        String signatureType = signature.getType();

        if (signatureType == null) {
            return;
        }

        // Compared without regard to case, so upper-case variants of this URI pass.
        String expectedType = "https://xbrl.org/WGWD/YYYY-MM-DD/d6/conformance/sha256";
        if (!signatureType.equalsIgnoreCase(expectedType)) {
            DSRuleReporterImpl.report("dgs4", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
        }
    }

    /**
     * Validates the filename of a signature entity against naming conventions
     * and required zip file rules.
     *
     * <p>A null filename is skipped. Otherwise the filename must conform to the NCName pattern
     * and must exist as a file inside the {@code META-INF/signatures/} directory
     * within the processed zip package.</p>
     *
     * <p>If any rule is violated, an appropriate validation error is reported.</p>
     *
     * @param signature The signature entity containing the filename to validate
     */
    private void validateFilename(SignatureEntity signature) {
        String filename = signature.getFilename();

        if (filename == null) {
            return;
        }

        // NCName validation
        if (!NCNAME_PATTERN.matcher(filename).matches()) {
            DSRuleReporterImpl.report("dgs1", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
        }

        // Exact match against the recorded path; a name that passes the pattern but is absent from
        // the zip still fails here.
        boolean fileExistsInSignaturesDir = filePathsInZip.stream()
                .anyMatch(path -> path.equals("META-INF/signatures/" + filename));

        if (!fileExistsInSignaturesDir) {
            DSRuleReporterImpl.report("dgs1", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
            // A missing file reports both dgs1 and dgs7.
            DSRuleReporterImpl.report("dgs7", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
        }
    }

    /**
     * Validates target digest values for each signature target in the parsed result.
     * Ensures that the digest value length matches the expected length for the
     * digest algorithm (sha256, sha384, or sha512).
     */
    private void validateTargetDigest() {
        // Only targets parsed from META-INF/signatures/ files reach this check.
        List<SignatureEntity> signatureTargets = parseResult.getSignatureTargets();
        for (SignatureEntity signature : signatureTargets) {
            String targetDigest = signature.getTargetDigest();
            if (targetDigest != null) {
                //sha256 should be 64 + 7 = 71
                if(targetDigest.startsWith("sha256") && targetDigest.length() != 71){
                    DSRuleReporterImpl.report("dgs5", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
                    //sha384 should be 96 + 7 = 103
                } else if (targetDigest.startsWith("sha384") && targetDigest.length() != 103){
                    DSRuleReporterImpl.report("dgs5", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
                }
                //sha512 should be 128 + 7 = 135
                else if (targetDigest.startsWith("sha512") && targetDigest.length() != 135) {
                    DSRuleReporterImpl.report("dgs5", new String[]{}, -1, -1, sourceDgs.getSystemId().toString(), eh);
                }
            } else {
                // A null digest is only logged, not reported as a rule violation.
                LOGGER.error("Invalid: TargetDigest is null.");
            }
        }
    }
}
