package com.valrotra.dm;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;

/**
 * A package archive (taxonomy or report package) and its extracted content. Paths handed in and
 * out are relative to the folder the archive is extracted into (getBase).
 */
public interface PkgSource {

	enum FILE_OPTIONS {
		DIRECTORY, FILE
	}

	/**
	 * The file name of the archive.
	 */
	String getSourceName();

	/**
	 * The extension of the archive's file name as written, e.g. "zip" or "xbri".
	 */
	String getSourceMimeType();

	/**
	 * Extracts the archive once; false when it is no readable zip archive.
	 */
	boolean performExtract();

	Path getBase();

	/**
	 * The entry names of the archive as written in it.
	 */
	List<String> getExtractedPaths();

	/**
	 * The entry names resolved against the extraction folder.
	 */
	List<String> getExtractedPathswithBase();

	/**
	 * The directories or files directly in the folder.
	 */
	List<Path> getFilePaths(String folder, FILE_OPTIONS option);

	/**
	 * The files directly in the folder whose names end with one of the extensions, ignoring case.
	 */
	List<Path> getFilePaths(String folder, String[] extensions);

	/**
	 * The directories or files anywhere below the folder.
	 */
	List<Path> getFilePathsWalk(String folder, FILE_OPTIONS option);

	/**
	 * The files anywhere below the folder whose names end with one of the extensions, ignoring
	 * case.
	 */
	List<Path> getFilePathsWalk(String folder, String[] extensions);

	boolean isFileExist(String path);

	/**
	 * The content of the file, null when there is none.
	 */
	InputStream getInputStream(String path);

	/**
	 * The media type of the file judged from its content, e.g. "application/xhtml+xml".
	 */
	String getFileMediaType(String path);
}
