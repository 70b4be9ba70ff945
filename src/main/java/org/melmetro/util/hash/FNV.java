package org.melmetro.util.hash;

import java.nio.charset.StandardCharsets;

/**
 * Fowler-Noll-Vo hashes.
 */
public class FNV {

	private static final long FNV1A_64_OFFSET_BASIS = 0xcbf29ce484222325L;
	private static final long FNV1A_64_PRIME = 0x100000001b3L;

	private FNV() {
	}

	/**
	 * 64-bit FNV-1a of the UTF-8 bytes of the text. The values are stored as keys, so the byte
	 * encoding must not change.
	 *
	 * @param text the text to hash
	 * @return the hash
	 */
	public static long getFNV1a64(String text) {
		long hash = FNV1A_64_OFFSET_BASIS;
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			hash ^= (b & 0xff);
			hash *= FNV1A_64_PRIME;
		}
		return hash;
	}
}
