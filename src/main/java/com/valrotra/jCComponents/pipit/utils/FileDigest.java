package com.valrotra.jCComponents.pipit.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of a document's content, used as document keys. DefaultDocumentKeyGenerator picks the
 * method by name ("get" + algorithm), so each method takes one URI and returns the hex digest.
 */
public class FileDigest {

	private FileDigest() {
	}

	public static String getMD5(URI location) throws IOException, NoSuchAlgorithmException {
		return digest(location, "MD5");
	}

	private static String digest(URI location, String algorithm) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		byte[] buffer = new byte[8192];
		InputStream in = location.toURL().openStream();
		try {
			int read;
			while ((read = in.read(buffer)) != -1) {
				md.update(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder(64);
		for (byte b : md.digest()) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
