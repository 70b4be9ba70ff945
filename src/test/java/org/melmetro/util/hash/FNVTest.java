package org.melmetro.util.hash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FNVTest {

	@Test
	void matchesPublishedFnv1a64Vectors() {
		assertEquals(0xcbf29ce484222325L, FNV.getFNV1a64(""));
		assertEquals(0xaf63dc4c8601ec8cL, FNV.getFNV1a64("a"));
		assertEquals(0x85944171f73967e8L, FNV.getFNV1a64("foobar"));
	}

	@Test
	void hashesUtf8Bytes() {
		// "\u00e9" is C3 A9 in UTF-8; ISO-8859-1 (E9) would give another value.
		assertEquals(0x0ac21707b7181e01L, FNV.getFNV1a64("\u00e9"));
	}
}
