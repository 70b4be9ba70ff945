/*
 * Checks that URI rewrites read from a package's META-INF/catalog.xml control how URIs are
 * resolved, and that a document that is not a catalog is reported as an error. Each test writes
 * its files into a JUnit temporary directory and parses the catalog with CatalogParser. The first
 * test then passes the parsed catalog, with a local repository, to EntityResolverImpl.
 */
package com.valrotra.jCComponents.entity.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.dm.MetaDataReportImpl;
import com.valrotra.dm.catlog.CatalogImpl;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.xbrltp.parser.impl.CatalogParser;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntityResolverImplTest {

	@TempDir
	Path dir;

	@Test
	void catalogRewritesAreReadFromThePackage() throws Exception {
		Path catalogFile = dir.resolve("pkg/META-INF/catalog.xml");
		Files.createDirectories(catalogFile.getParent());
		Files.write(catalogFile, ("<catalog xmlns='urn:oasis:names:tc:entity:xmlns:xml:catalog'>"
				+ "<rewriteURI uriStartString='http://example.com/' rewritePrefix='../all/'/>"
				+ "<rewriteURI uriStartString='http://example.com/tax/' rewritePrefix='../tax/'/>"
				+ "</catalog>").getBytes(StandardCharsets.UTF_8));
		Path tax = dir.resolve("pkg/tax/a.xsd");
		Files.createDirectories(tax.getParent());
		Files.write(tax, "<a/>".getBytes(StandardCharsets.UTF_8));

		MetaDataReportImpl<CatalogImpl> report = CatalogParser.getInstance()
				.validateCatalogXml(new Src(null, catalogFile.toUri(), null));
		assertTrue(report.getErrors().isEmpty());
		EntityResolver resolver = new EntityResolverImpl(new LocalRepoImpl(dir.resolve("repo").toString()),
				report.getReport());
		resolver.setBaseDocument(new Src(null, URI.create("http://example.com/tax/entry.xsd"), null));

		// relative to the base document, then the longest matching start string wins
		Source source = resolver.resolveURI(URI.create("a.xsd"));
		assertEquals(URI.create("http://example.com/tax/a.xsd"), source.getPublicId());
		assertEquals(tax.toFile().toURI(), source.getResolvedSystemId());
	}

	@Test
	void aDocumentThatIsNoCatalogIsAnError() throws Exception {
		Path file = dir.resolve("catalog.xml");
		Files.write(file, "<other/>".getBytes(StandardCharsets.UTF_8));
		MetaDataReportImpl<CatalogImpl> report = CatalogParser.getInstance().validateCatalogXml(new Src(null, file.toUri(), null));
		// The parser returns no catalog and exactly one error, instead of throwing.
		assertNull(report.getReport());
		assertEquals(1, report.getErrors().size());
	}
}
