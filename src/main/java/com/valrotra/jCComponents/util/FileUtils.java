package com.valrotra.jCComponents.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Reads and writes whole files as bytes. A failure is thrown as {@link UncheckedIOException}.
 */
public class FileUtils {

	private FileUtils() {
	}

	public static byte[] convertFileToBytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void convertBytesToFile(byte[] bytes, File file) {
		try {
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
