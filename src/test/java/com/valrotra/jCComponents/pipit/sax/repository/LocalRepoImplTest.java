/*
 * Checks that the local repository maps a remote document URI, over http or https alike, onto the
 * file kept at host and path below the repository root, and that file URIs come back as they are.
 */
package com.valrotra.jCComponents.pipit.sax.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalRepoImplTest {

	@TempDir
	Path dir;

	@Test
	void remoteDocumentsAreReadFromTheirCopy() throws Exception {
		// The copy sits at root/host/path, the place both remote URIs below must resolve to.
		Path copy = dir.resolve("repo/www.example.com/t/a.xsd");
		Files.createDirectories(copy.getParent());
		Files.write(copy, "<a/>".getBytes("UTF-8"));
		// The root is passed as a plain path string, not as a URI.
		LocalRepoImpl repository = new LocalRepoImpl(dir.resolve("repo").toString());

		assertEquals(copy.toFile().toURI(), repository.getLocalURI(URI.create("http://www.example.com/t/a.xsd")));
		// The scheme plays no part in the lookup, so https finds the same copy as http.
		assertEquals(copy.toFile().toURI(), repository.getLocalURI(URI.create("https://www.example.com/t/a.xsd")));
		// a copy named by its place in the repository is itself
		assertEquals(copy.toFile().toURI(), repository.getLocalURI(copy.toFile().toURI()));
		// local documents outside the repository are their own copy
		URI local = new File(dir.toFile(), "b.xml").toURI();
		assertEquals(local, repository.getLocalURI(local));
	}
}
