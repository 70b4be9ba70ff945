/*
 * Runs a series of report package checks over an extracted package source; most of them lodge
 * errors for rules[0] through the ErrorHamper, and several set flags on the PkgSourceImpl that
 * later checks read. The archive check sets the invalid-archive flag, which the directory,
 * extension and taxonomy package checks consult, and the directory check sets the
 * invalid-directory flag that the extension check reads. Checks that need the report package
 * metadata each find the JSON among the extracted paths and parse it again with a new
 * ReportPackageParser and DocumentPackage, so the parser can lodge its own errors on every such
 * call. The layout checks resolve the single top-level directory and look inside its reports
 * subdirectory, and the reports layout check depends on a field set by the reports directory
 * check, so those two must run in that order on the same instance.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.dm.Err;
import com.valrotra.dm.MetaDataReport;
import com.valrotra.dm.PkgSource;
import com.valrotra.dm.PkgSourceImpl;
import com.valrotra.dm.report.DocumentPackage;
import com.valrotra.dm.report.ReportPackageParser;
import com.valrotra.dm.tp.TaxonomyPackage;
import com.valrotra.dm.tp.TaxonomyPackageType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.worker.ReportPackageWorker;
import com.valrotra.xbrltp.parser.impl.TaxonomyPackageParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds one piece of mutable state, reportPackageMissing, so an instance is stateful across calls;
 * every check also casts the source to PkgSourceImpl, so callers must pass that implementation or
 * the cast fails.
 */
public class ReportPackageWorkerImpl implements ReportPackageWorker {

  /**
   * Marks the archive as invalid unless it has a supported extension and could be extracted.
   */
  @Override
  public void chkRPKG0Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {
    // Each clause is true unless the extension equals that value and extraction succeeds, so the
    // whole condition is true only when no clause passes. Because equals short-circuits first,
    // performExtract runs at most once and only for a matching extension; for "zip", the first
    // clause returns true without extracting, and the second one calls performExtract.
    if ((!ps.getSourceMimeType().equals("xbri") || !ps.performExtract())
        && (!ps.getSourceMimeType().equals("zip") || !ps.performExtract())
        && (!ps.getSourceMimeType().equals("xbr") || !ps.performExtract())
        && (!ps.getSourceMimeType().equals("ZIP") || !ps.performExtract())) {
      // The same rule is lodged twice with different trailing integers, and the invalid-archive
      // flag set next is what chkRPKG1, chkRPKG2 and chkRPKG10 read to skip or redirect their
      // work.
      errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 1);
      errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 2);
      ((PkgSourceImpl) ps).setInvalidArchive(true);
    }
  }

  /**
   * Checks that the archive has a single top-level directory and that its entry paths are
   * neither relative, empty-segmented nor duplicated.
   */
  @Override
  public void chkRPKG1Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {

    // An archive already flagged by chkRPKG0 is not inspected again; it only gets its own pair of
    // errors and is marked as an invalid directory, so chkRPKG2 also stays silent.
    if (((PkgSourceImpl) ps).isInvalidArchive()) {
      errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 7);
      errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 8);
      ((PkgSourceImpl) ps).setInvalidDirectory(true);

    } else {

      // Lists only directories at the package root; a conforming package has exactly one, so zero
      // or several roots both fail below.
      List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);

      if (paths.size() != 1) {
        errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 1);
        errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 4);
        ((PkgSourceImpl) ps).setInvalidDirectory(true);
        return;
      }

      List<String> extractedPaths = ps.getExtractedPaths();
      Set<String> uniquePaths = new HashSet<>();

      for (String path : extractedPaths) {

        String pathStr = path.toString();
        // Any entry holding a dot-slash segment, a parent reference or an empty segment fails, for
        // example "pkg/./a.xml" or "pkg//a.xml". Since "../" also contains "./", both tests match
        // a parent reference, and the method returns on the first bad path, so at most one such
        // pair of errors is lodged.
        if (pathStr.contains("./") || pathStr.contains("../") || pathStr.contains("//")) {
          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 2);
          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 5);
          ((PkgSourceImpl) ps).setInvalidDirectory(true);
          return;
        }
        // HashSet.add returns false for a path already seen, so the second occurrence of
        // "pkg/a.xml" triggers the duplicate errors and stops the scan.
        if (!uniquePaths.add(pathStr)) {
          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 3);
          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 6);
          ((PkgSourceImpl) ps).setInvalidDirectory(true);
          return;
        }
      }
    }
  }

  /**
   * Reports an unsupported package extension for an otherwise valid archive.
   */
  @Override
  public void chkRPKG2Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {
    // Skips packages that earlier checks have already rejected, which keeps one broken archive
    // from being reported under several rules.
    if (((PkgSourceImpl) ps).isInvalidArchive() || ((PkgSourceImpl) ps).isInvalidDirectory()) {
      return;
    }
    String ext = ps.getSourceMimeType();
    // The comparison is case-sensitive, so "ZIP" is accepted but "Zip" or "XBRI" is reported.
    if (!(ext.equals("xbr")
        || ext.equals("xbri")
        || ext.equals("zip")
        || ext.equals("ZIP"))) {
      errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName());
    }
  }

  /**
   * Parses the report package JSON so that the parser can lodge its errors.
   */
  @Override
  public void chkRPKG3Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {
    // Paths here include the extraction base, so matches use endsWith against the platform
    // File.separator, e.g. "base/pkg/META-INF/reportPackage.json" on a forward-slash system.
    List<String> extractedPaths = ps.getExtractedPathswithBase();
    String jsonFilePath = null;

    // For xbri, only META-INF/reportPackage.json is accepted; for every other extension the first
    // path in list order that ends in ".json" is used, which may be any JSON file in the package.
    for (String path : extractedPaths) {
      if (ps.getSourceMimeType().equals("xbri")) {
        if (path.endsWith("META-INF" + File.separator + "reportPackage.json")) {
          jsonFilePath = path;
          break;
        }
      } else if (path.endsWith(".json")) {
        jsonFilePath = path;
        break;
      }
    }

    // With no JSON found, nothing is parsed and nothing is lodged here; any failure inside parse
    // is rethrown unchecked, so it aborts the calling check run rather than becoming a lodged
    // error.
    if (jsonFilePath != null) {
      try {
        ReportPackageParser rpkg = new ReportPackageParser();
        DocumentPackage documentPackage = new DocumentPackage();
        rpkg.parse(jsonFilePath, documentPackage, ps, rules, errorHamper);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Reports a report package JSON that has no document type.
   */
  @Override
  public void chkRPKG4Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {

    // Skips the check when the source is already flagged as invalid JSON, so a malformed file is
    // not reported again as missing its document type.
    if (((PkgSourceImpl) ps).isInvalidJSON()) {
      return;
    }
    List<String> extractedPaths = ps.getExtractedPathswithBase();
    String jsonFilePath = null;

    // Uses the same selection as chkRPKG3, so for a zip the first ".json" entry is the file that
    // is inspected.
    for (String path : extractedPaths) {
      if (ps.getSourceMimeType().equals("xbri")) {
        if (path.endsWith("META-INF" + File.separator + "reportPackage.json")) {
          jsonFilePath = path;
          break;
        }
      } else if (path.endsWith(".json")) {
        jsonFilePath = path;
        break;
      }
    }

    if (jsonFilePath != null) {
      try {
        ReportPackageParser rpkg = new ReportPackageParser();
        DocumentPackage documentPackage = new DocumentPackage();
        rpkg.parse(jsonFilePath, documentPackage, ps, rules, errorHamper);
        if (documentPackage.getDocumentInfo() != null
            && documentPackage.getDocumentInfo().getDocumentType() != null) {
          if (documentPackage.getDocumentInfo().getDocumentType() == null) {
            errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName());
            ((PkgSourceImpl) ps).setInvalidJSONStructure(true);
          }
        } else {
          // Reached when the parsed package has no document info or its document type is null; the
          // error is lodged and the invalid-JSON-structure flag is set on the source.
          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName());
          ((PkgSourceImpl) ps).setInvalidJSONStructure(true);
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Reports a document type that does not match the package extension.
   */
  @Override
  public void chkRPKG5Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {

    // Unlike chkRPKG3 and chkRPKG4, the JSON is sought only at META-INF/reportPackage.json for
    // every extension, so a zip with some other JSON file is not checked here.
    if (((PkgSourceImpl) ps).isInvalidJSON()) {
      return;
    }
    String extension = ps.getSourceMimeType();
    List<String> extractedPaths = ps.getExtractedPathswithBase();
    String jsonFilePath = null;

    for (String path : extractedPaths) {
      if (path.endsWith("META-INF" + File.separator + "reportPackage.json")) {
        jsonFilePath = path;
        break;
      }
    }

    if (jsonFilePath != null) {
      try {
        ReportPackageParser rpkg = new ReportPackageParser();
        DocumentPackage documentPackage = new DocumentPackage();
        rpkg.parse(jsonFilePath, documentPackage, ps, rules, errorHamper);
        if (documentPackage.getDocumentInfo() != null
            && documentPackage.getDocumentInfo().getDocumentType() != null) {
          String documentType = documentPackage.getDocumentInfo().getDocumentType();
          // Exact, case-sensitive match per extension: an "xbr" package whose document type is the
          // ".../2023/xbri" URI is reported. An extension outside xbri, xbr and zip, including
          // "ZIP", is never compared, and a null document type is left to chkRPKG4.
          if ((extension.equals("xbri")
                  && !documentType.equals("https://xbrl.org/report-package/2023/xbri"))
              || (extension.equals("xbr")
                  && !documentType.equals("https://xbrl.org/report-package/2023/xbr"))
              || (extension.equals("zip")
                  && !documentType.equals("https://xbrl.org/report-package/2023"))) {
            errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName());
            return;
          }
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Reports a missing reportPackage.json in xbri and xbr packages, and a document type that does
   * not match the package extension.
   */
  @Override
  public void chkRPKG6Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {
    // Combines a presence test with the extension match of chkRPKG5, and lodges at most one error
    // because the mismatch test runs only when the file was found.
    if (((PkgSourceImpl) ps).isInvalidJSON()) {
      return;
    }
    String extension = ps.getSourceMimeType();
    List<String> extractedPaths = ps.getExtractedPathswithBase();
    String jsonFilePath = null;
    for (String path : extractedPaths) {
      if (path.endsWith("META-INF" + File.separator + "reportPackage.json")) {
        jsonFilePath = path;
        break;
      }
    }
    // A zip may lack reportPackage.json without error here, while xbri and xbr must contain it.
    if ((extension.equals("xbri") || extension.equals("xbr")) && jsonFilePath == null) {
      errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName());
    }
    if (jsonFilePath != null) {
      try {
        ReportPackageParser rpkg = new ReportPackageParser();
        DocumentPackage documentPackage = new DocumentPackage();
        rpkg.parse(jsonFilePath, documentPackage, ps, rules, errorHamper);
        if (documentPackage.getDocumentInfo() != null
            && documentPackage.getDocumentInfo().getDocumentType() != null) {
          String documentType = documentPackage.getDocumentInfo().getDocumentType();
          if ((extension.equals("xbri")
                  && !documentType.equals("https://xbrl.org/report-package/2023/xbri"))
              || (extension.equals("xbr")
                  && !documentType.equals("https://xbrl.org/report-package/2023/xbr"))
              || (extension.equals("zip")
                  && !documentType.equals("https://xbrl.org/report-package/2023"))) {
            errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName());
          }
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * With the 2023 feature enabled, reports any package that is not a zip.
   */
  @Override
  public void chkESEF137Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {
    // The score is cast to Boolean and unboxed, so the ScoreBook must hold a Boolean under
    // "Feature.e2023" before this runs.
    boolean is2023 = (Boolean) scoreBook.fetchScore("Feature.e2023");
    String extension = ps.getSourceMimeType();
    if (is2023) {
      if (!extension.equals("zip")) {
        // Passes the extension as the message argument; an uppercase "ZIP" is reported because the
        // test is case-sensitive.
        errorHamper.lodgeError(rules[0], new String[] {extension}, -1, -1, ps.getSourceName());
      }
    }
  }

  // Set when a zip package has no reportPackage.json; chkRPKG8Actionable is then skipped.
  boolean reportPackageMissing = false;

  /**
   * Reports a package whose top-level directory has no reports directory. A zip without
   * reportPackage.json is not checked.
   */
  @Override
  public void chkRPKG7Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {

    // Only the lowercase "zip" extension can skip the check; xbri, xbr and "ZIP" are always
    // examined for a reports directory.
    if (ps.getSourceMimeType().equals("zip")) {
      List<String> extractedPath = ps.getExtractedPathswithBase();
      boolean reportPackage = false;
      for (String path : extractedPath) {
        if (path.endsWith("META-INF" + File.separator + "reportPackage.json")) {
          reportPackage = true;
          break;
        }
      }
      // Records the missing metadata in the instance field instead of on the source, so chkRPKG8
      // on this same instance then returns early. Nothing here resets the field to false, so once
      // set it stays true for later packages handled by the instance.
      if (!reportPackage) {
        reportPackageMissing = true;
        return;
      }
    }
    List<String> extractedPaths = ps.getExtractedPathswithBase();
    List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);

    // Without exactly one top-level directory nothing is checked, since chkRPKG1 already reports
    // that case.
    if (paths.size() == 1) {
      String reports = paths.get(0).toString() + File.separator + "reports";
      boolean reportsDirectoryFound = false;

      for (String path : extractedPaths) {
        // A substring match: any extracted path containing "top/reports", such as
        // "base/top/reports/a.xhtml", counts as proof that the directory exists.
        if (path.contains(reports)) {
          reportsDirectoryFound = true;
          break;
        }
      }

      if (!reportsDirectoryFound) {
        errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName());
        ((PkgSourceImpl) ps).setReportsDirectoryMissing(true);
      }
    }
  }

  /**
   * Checks the layout of the reports directory and the file types of the reports in it.
   */
  @Override
  public void chkRPKG8Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {

    // Depends on chkRPKG7 having run first on this instance; otherwise the field is still false
    // and a zip without metadata is checked too.
    if (reportPackageMissing) {
      return;
    }
    List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);

    if (paths.size() == 1) {
      String reports = paths.get(0).toString() + File.separator + "reports";
      // Files directly inside reports and subdirectories of reports are gathered separately; each
      // subdirectory is treated as one report, and loose files are checked after the loop.
      List<Path> reportFiles = ps.getFilePaths(reports, PkgSource.FILE_OPTIONS.FILE);
      List<Path> reportDirectories = ps.getFilePaths(reports, PkgSource.FILE_OPTIONS.DIRECTORY);
      for (Path dir : reportDirectories) {
        List<Path> subDirs = ps.getFilePaths(dir.toString(), PkgSource.FILE_OPTIONS.DIRECTORY);

        // A report subdirectory must not nest further directories; the first one found lodges the
        // error and ends the whole check, so later subdirectories and loose files are not
        // examined.
        if (!subDirs.isEmpty()) {
          errorHamper.lodgeError(
              rules[0], new String[] {dir.toString()}, -1, -1, ps.getSourceName(), 1);
          return;
        }

        List<Path> subDirFiles = ps.getFilePaths(dir.toString(), PkgSource.FILE_OPTIONS.FILE);

        // A subdirectory with several files must hold only HTML-family files; "r/a.xhtml" with
        // "r/b.html" passes, while "r/a.xhtml" with "r/data.json" fails and ends the check.
        if (subDirFiles.size() > 1) {

          boolean validExtensions =
              subDirFiles.stream()
                  .allMatch(
                      file -> {
                        String fileName = file.getFileName().toString();
                        return fileName.endsWith(".xhtml")
                            || fileName.endsWith(".html")
                            || fileName.endsWith(".htm");
                      });

          if (!validExtensions) {

            errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 3);
            return;
          }
        }
        // Any single report-type file is enough, so a subdirectory holding only "a.xbrl" passes,
        // while one holding only "notes.txt" or nothing at all lodges an error and the loop moves
        // on to the next subdirectory.
        boolean validReportFoundInSubDir = false;
        for (Path file : subDirFiles) {

          String fileName = file.getFileName().toString();
          boolean validFile =
              fileName.endsWith(".xhtml")
                  || fileName.endsWith(".html")
                  || fileName.endsWith(".htm")
                  || fileName.endsWith(".xbrl")
                  || fileName.endsWith(".json");
          if (validFile) {
            validReportFoundInSubDir = true;
          }
        }

        if (!validReportFoundInSubDir) {

          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 1);
        }
      }

      // Several files directly in reports are reported for xbri when all are report types. For
      // xbr, they are reported when more than one .json or more than one .xbrl is present.
      if (reportFiles.size() > 1) {
        boolean validExtensions =
            reportFiles.stream()
                .allMatch(
                    file -> {
                      String fileName = file.getFileName().toString();
                      return fileName.endsWith(".xhtml")
                          || fileName.endsWith(".html")
                          || fileName.endsWith(".htm")
                          || fileName.endsWith(".xbrl")
                          || fileName.endsWith(".json");
                    });
        // For xbri, "a.xhtml" with "b.htm" is reported, but "a.xhtml" with "notes.txt" is not,
        // because allMatch fails.
        if (ps.getSourceMimeType().equals("xbri") && validExtensions) {
          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 2);
          return;

        } else if (ps.getSourceMimeType().equals("xbr")) {
          // For xbr, files are counted by suffix: "a.json" and "b.json" give a jsonCount of 2 and
          // are reported, while one ".json" and one ".xbrl" pass. Other extensions pass this step
          // unchecked.
          long jsonCount =
              reportFiles.stream()
                  .filter(file -> file.getFileName().toString().endsWith(".json"))
                  .count();
          long xmlCount =
              reportFiles.stream()
                  .filter(file -> file.getFileName().toString().endsWith(".xbrl"))
                  .count();
          if (jsonCount > 1 || xmlCount > 1) {

            errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 2);
            return;
          }
        }
      }
      // Loose files are required to include a report only when there are no report subdirectories;
      // an empty reports directory therefore lodges the error. Suffix tests are case-sensitive, so
      // "A.XHTML" does not count.
      if (reportDirectories.isEmpty()) {
        boolean validReportFound = false;
        for (Path file : reportFiles) {

          String fileName = file.getFileName().toString();
          boolean validFile =
              fileName.endsWith(".xhtml")
                  || fileName.endsWith(".html")
                  || fileName.endsWith(".htm")
                  || fileName.endsWith(".xbrl")
                  || fileName.endsWith(".json");
          if (validFile) {
            validReportFound = true;
          }
        }
        if (!validReportFound) {
          errorHamper.lodgeError(rules[0], new String[] {}, -1, -1, ps.getSourceName(), 1);
        }
      }
    }
  }

  /**
   * For xbri and xbr packages, reports every report file when none of them matches the declared
   * document type.
   */
  @Override
  public void chkRPKG9Actionable(
      PkgSource ps,
      TaxonomyPackage tp,
      Rule[] rules,
      ScoreBook scoreBook,
      ErrorHamper errorHamper) {

    // Skips packages whose JSON is flagged invalid, because the declared document type cannot be
    // relied on.
    if (((PkgSourceImpl) ps).isInvalidJSON()) {
      return;
    }
    if (ps.getSourceMimeType().equals("xbri") || ps.getSourceMimeType().equals("xbr")) {
      List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);
      if (paths.size() == 1) {
        String reports = paths.get(0).toString() + File.separator + "reports";
        // Only files directly inside reports are considered; reports placed in subdirectories are
        // not seen by this check.
        List<Path> reportFiles = ps.getFilePaths(reports, PkgSource.FILE_OPTIONS.FILE);
        List<String> extractedPaths = ps.getExtractedPathswithBase();
        String jsonFilePath = null;
        for (String path : extractedPaths) {
          if (path.endsWith("META-INF" + File.separator + "reportPackage.json")) {
            jsonFilePath = path;
            break;
          }
        }
        if (jsonFilePath != null) {
          try {
            ReportPackageParser rpkg = new ReportPackageParser();
            DocumentPackage documentPackage = new DocumentPackage();
            rpkg.parse(jsonFilePath, documentPackage, ps, rules, errorHamper);
            if (documentPackage.getDocumentInfo() != null
                && documentPackage.getDocumentInfo().getDocumentType() != null) {
              String documentType = documentPackage.getDocumentInfo().getDocumentType();
              // Unlike chkRPKG5 and chkRPKG6, the document type is compared case-insensitively
              // here, and the check applies only when it names xbri or xbr.
              if (documentType.equalsIgnoreCase("https://xbrl.org/report-package/2023/xbri")
                  || documentType.equalsIgnoreCase("https://xbrl.org/report-package/2023/xbr")) {
                boolean validFileFound = false;
                for (Path file : reportFiles) {
                  String fileName = file.getFileName().toString();
                  if (documentType.equalsIgnoreCase("https://xbrl.org/report-package/2023/xbri")) {
                    if (fileName.endsWith(".xhtml")
                        || fileName.endsWith(".html")
                        || fileName.endsWith(".htm")) {
                      validFileFound = true;
                      break;
                    }
                  } else if (documentType.equalsIgnoreCase(
                      "https://xbrl.org/report-package/2023/xbr")) {
                    if (fileName.endsWith(".xbrl") || fileName.endsWith(".json")) {
                      validFileFound = true;
                      break;
                    }
                  }
                }
                // When nothing matches, each loose file is lodged with its own name; for an xbr
                // type with "report.xhtml" and "logo.png", two errors are lodged, and with no
                // loose files nothing is lodged.
                if (!validFileFound) {
                  for (Path file : reportFiles) {
                    String fileName = file.getFileName().toString();
                    errorHamper.lodgeError(rules[0], new String[] {fileName}, -1, -1, ps.getSourceName());
                  }
                }
              }
            }
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
  }

  /**
   * Validates META-INF/taxonomyPackage.xml and lodges its errors. Checking stops at the second
   * error that carries an extended identifier.
   */
    @Override
    public void chkRPKG10Actionable(
            PkgSource ps,
            TaxonomyPackage tp,
            Rule[] rules,
            ScoreBook scoreBook,
            ErrorHamper errorHamper) {


        // Only the invalid-archive flag is tested, so this still runs on a package that failed the
        // directory checks, provided it has one root directory.
        if (((PkgSourceImpl) ps).isInvalidArchive()) {
            return;
        }
        List<Path> paths = ps.getFilePaths(".", PkgSource.FILE_OPTIONS.DIRECTORY);

        if (paths.size() == 1) {
            // Resolves "top/META-INF/taxonomyPackage.xml"; a null stream from getInputStream means
            // the file is absent, and this check then lodges nothing.
            Path path = paths.get(0).resolve("META-INF").resolve("taxonomyPackage.xml");
            InputStream is = ps.getInputStream(path.toString());
            if (is != null) {
                try {
                    TaxonomyPackageParser parser = TaxonomyPackageParser.getInstance();
                    MetaDataReport<TaxonomyPackageType> mDR =
                            parser.validateTPXml(is, ps.getSourceName());
                    // The parsed TaxonomyPackageType is stored on tp before any error is looked
                    // at, so tp receives the report even when the XML has errors.
                    tp.setTaxonomyPackageType(mDR.getReport());
                    boolean errorLodged = false;
                    // Errors without an extended identifier are always lodged with their own line
                    // and column. Errors with one are lodged only until a second one appears, and
                    // the method then returns, dropping all remaining errors. For errors [plain A,
                    // ext B, plain C, ext D, plain E], A, B and C are lodged, and D and E are not.
                    for (Err err : mDR.getErrorReport().getErrors()) {
                        if (err.getExtIdentifier() != null) {
                            if (errorLodged) {
                                return;
                            }
                            // The extended identifier is converted with Integer.valueOf and passed
                            // as the trailing integer, and the error is reported against the
                            // taxonomyPackage.xml path rather than the source name.
                            errorHamper.lodgeError(
                                    rules[0],
                                    err.getArgs(),
                                    err.getLineNumber(),
                                    err.getColNumber(),
                                    path.toString(),
                                    Integer.valueOf(err.getExtIdentifier()));
                            errorLodged = true;
                        } else {
                            errorHamper.lodgeError(
                                    rules[0], err.getArgs(), err.getLineNumber(), err.getColNumber(), path.toString());
                        }
                    }
                } finally {
                    // Runs on every exit, including the early return inside the loop; an
                    // IOException on close is swallowed so that it cannot replace the result of
                    // the check.
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
