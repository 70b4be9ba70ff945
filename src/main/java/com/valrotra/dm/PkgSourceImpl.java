/*
 * Extracts a package archive lazily: the first call to getBase, a listing or a file lookup unpacks
 * the archive into a new temporary folder and caches the outcome. Every later lookup resolves
 * relative paths against that folder. All four listing methods share one routine that filters by
 * kind and extension and returns sorted relative paths. File content is read straight from the
 * extracted copies, and the media type is guessed from a file's first bytes. The flags are set by
 * callers such as the report package parser and read back through their getters.
 */
package com.valrotra.dm;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A package archive on disk, extracted into a temporary folder. Entries whose names lead out of
 * that folder are listed but not extracted. The flags record what the package checks found.
 */
public class PkgSourceImpl implements PkgSource {

	private static final Logger LOGGER = LogManager.getLogger(PkgSourceImpl.class);

	private final Path archive;
	/**
	 * Stays null when the archive cannot be opened as a zip; the lookups treat a null base as an
	 * empty package.
	 */
	private Path base = null;
	/**
	 * Null means extraction has not been tried yet; afterwards it holds the cached outcome, so a
	 * failed archive is not retried.
	 */
	private Boolean extracted = null;
	/**
	 * Entry names in archive order, filled during extraction; getExtractedPaths hands out this
	 * list itself.
	 */
	private final List<String> extractedPaths = new ArrayList<String>();

	private boolean invalidArchive = false;
	private boolean invalidDirectory = false;
	private boolean invalidJSON = false;
	private boolean invalidJSONStructure = false;
	private boolean reportsDirectoryMissing = false;

	public PkgSourceImpl(Path archive) {
		this.archive = archive;
	}

	@Override
	public String getSourceName() {
		return archive.getFileName().toString();
	}

	@Override
	public String getSourceMimeType() {
		String name = getSourceName();
		// Text after the last dot: "report.zip" gives "zip", "a.b.xbri" gives "xbri", and a name
		// without a dot gives "".
		int idx = name.lastIndexOf('.');
		return idx < 0 ? "" : name.substring(idx + 1);
	}

	/**
	 * Synchronized so that concurrent first calls extract only once and all of them see the same
	 * outcome.
	 */
	@Override
	public synchronized boolean performExtract() {
		if (extracted == null) {
			extracted = extract();
		}
		return extracted;
	}

	private boolean extract() {
		try (ZipFile zip = new ZipFile(archive.toFile())) {
			// The temporary folder is created only after the zip has opened, so an unreadable
			// archive leaves base null and creates no folder.
			base = Files.createTempDirectory("pkg");
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				extractedPaths.add(entry.getName());
				// Normalizing before the prefix check folds "..": entry "../x" resolves to a
				// sibling of base and fails startsWith.
				Path target = base.resolve(entry.getName()).normalize();
				if (!target.startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					// Parent folders are created here because an archive need not list a directory
					// entry before the files in it.
					Files.createDirectories(target.getParent());
					try (InputStream in = zip.getInputStream(entry)) {
						// REPLACE_EXISTING lets a later entry with the same name overwrite an
						// earlier one instead of failing.
						Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			return true;
		} catch (IOException e) {
			// Any I/O failure, including one part way through the entries, makes the extraction
			// report false.
			LOGGER.error(archive + ": " + e.getMessage());
			return false;
		}
	}

	@Override
	public Path getBase() {
		performExtract();
		return base;
	}

	@Override
	public List<String> getExtractedPaths() {
		performExtract();
		return extractedPaths;
	}

	@Override
	public List<String> getExtractedPathswithBase() {
		List<String> list = new ArrayList<String>(getExtractedPaths().size());
		for (String path : getExtractedPaths()) {
			// Names are joined as written, without normalizing.
			list.add(base.resolve(path).toString());
		}
		return list;
	}

	@Override
	public List<Path> getFilePaths(String folder, FILE_OPTIONS option) {
		return list(folder, false, option, null);
	}

	@Override
	public List<Path> getFilePaths(String folder, String[] extensions) {
		return list(folder, false, FILE_OPTIONS.FILE, extensions);
	}

	@Override
	public List<Path> getFilePathsWalk(String folder, FILE_OPTIONS option) {
		return list(folder, true, option, null);
	}

	@Override
	public List<Path> getFilePathsWalk(String folder, String[] extensions) {
		return list(folder, true, FILE_OPTIONS.FILE, extensions);
	}

	/**
	 * The matching paths relative to the extraction folder, sorted; none for a package that
	 * could not be extracted or a folder that does not exist.
	 */
	private List<Path> list(String folder, boolean walk, FILE_OPTIONS option, String[] extensions) {
		// getBase() is called first so that extraction has run before the field base is read.
		if (getBase() == null || !Files.isDirectory(base.resolve(folder))) {
			return Collections.emptyList();
		}
		Path start = base.resolve(folder);
		try (Stream<Path> stream = walk ? Files.walk(start) : Files.list(start)) {
			// Files.walk also yields the start folder itself, so it is dropped; e.g. folder
			// "reports" holding a.xhtml yields "reports/a.xhtml", relative to base.
			return stream.filter(p -> !p.equals(start))
					.filter(p -> option == FILE_OPTIONS.DIRECTORY ? Files.isDirectory(p) : Files.isRegularFile(p))
					.filter(p -> extensions == null || endsWithAny(p, extensions))
					.map(p -> base.relativize(p)).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			// A listing failure is rethrown unchecked rather than returning a partial list.
			throw new UncheckedIOException(e);
		}
	}

	private static boolean endsWithAny(Path path, String[] extensions) {
		// Compares the end of the whole file name without regard to case, so extension "xhtml"
		// matches "Report.XHTML"; an empty extensions array matches nothing.
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		for (String extension : extensions) {
			if (name.endsWith(extension.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Also true for directories; it triggers extraction and is false when the archive could not be
	 * read.
	 */
	@Override
	public boolean isFileExist(String path) {
		return getBase() != null && Files.exists(base.resolve(path));
	}

	@Override
	public InputStream getInputStream(String path) {
		try {
			// The caller owns the returned stream and must close it; null covers both a missing
			// file and one that fails to open.
			return isFileExist(path) ? Files.newInputStream(base.resolve(path)) : null;
		} catch (IOException e) {
			LOGGER.error(path + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Judged from the start of the file: an html root in the XHTML namespace is XHTML, other html
	 * is HTML, other markup XML.
	 */
	@Override
	public String getFileMediaType(String path) {
		if (!isFileExist(path)) {
			return null;
		}
		// Only what one read returns, at most 4096 bytes, is inspected; an empty file reads -1,
		// which is clamped to 0 and falls through to application/octet-stream.
		byte[] head = new byte[4096];
		int read;
		try (InputStream in = Files.newInputStream(base.resolve(path))) {
			read = Math.max(in.read(head), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Lowercasing makes the tag tests case-insensitive, and a leading byte order mark is
		// dropped because trim would not remove it and it would hide the first "<" or "{".
		String start = new String(head, 0, read, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT).replaceFirst("^\\uFEFF", "");
		// XHTML is tested first because an XHTML document also contains "<html": a root with the
		// XHTML namespace gives XHTML, while "<!doctype html><html>" without it gives text/html.
		if (start.contains("<html") && start.contains("http://www.w3.org/1999/xhtml")) {
			return "application/xhtml+xml";
		} else if (start.contains("<html") || start.contains("<!doctype html")) {
			return "text/html";
		} else if (start.trim().startsWith("<")) {
			// Any other markup, such as a document starting with "<?xml", counts as XML.
			return "application/xml";
		} else if (start.trim().startsWith("{")) {
			return "application/json";
		}
		return "application/octet-stream";
	}

	/**
	 * These flags only record findings; nothing in this class reads them to change how files are
	 * served.
	 */
	public boolean isInvalidArchive() {
		return invalidArchive;
	}

	public void setInvalidArchive(boolean invalidArchive) {
		this.invalidArchive = invalidArchive;
	}

	public boolean isInvalidDirectory() {
		return invalidDirectory;
	}

	public void setInvalidDirectory(boolean invalidDirectory) {
		this.invalidDirectory = invalidDirectory;
	}

	/**
	 * True once the report package JSON was found unreadable or of the wrong structure.
	 */
	public boolean isInvalidJSON() {
		return invalidJSON || invalidJSONStructure;
	}

	public void setInvalidJSON(boolean invalidJSON) {
		this.invalidJSON = invalidJSON;
	}

	/**
	 * Kept apart from invalidJSON but reported through the same getter, so either setter alone
	 * makes isInvalidJSON true.
	 */
	public void setInvalidJSONStructure(boolean invalidJSONStructure) {
		this.invalidJSONStructure = invalidJSONStructure;
	}

	public void setReportsDirectoryMissing(boolean reportsDirectoryMissing) {
		this.reportsDirectoryMissing = reportsDirectoryMissing;
	}
}
