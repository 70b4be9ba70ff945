/*
 * Setup redirects user.home to a temporary folder, copies the suite resources there and points the
 * local repository at the test repository. It also zips some of the copied files into the packages
 * the suites name. Each test answers the runner's console questions through System.in and then
 * picks its variations' rows out of <keyword>.csv. Teardown restores user.home and the repository
 * property.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runner's XPKG, rpkg and esef keywords on the small suites of test resources "packages": a
 * well-formed taxonomy package and one without META-INF/taxonomyPackage.xml; an inline report with
 * an inconsistent duplicate fact, alone and in a report package (zip and xbri), and one with a fact in
 * ix:hidden.
 */
class PackageAndEsefSuitesTest {

	@TempDir
	Path dir;

	private final String home = System.getProperty("user.home");

	private Object repository;

	@BeforeEach
	void copySuites() throws Exception {
		repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(PackageAndEsefSuitesTest.class.getResource("/repository").toURI()).toString());
		System.setProperty("user.home", dir.toString());
		URL suites = PackageAndEsefSuitesTest.class.getResource("packages");
		try (Stream<Path> files = Files.list(Paths.get(suites.toURI()))) {
			for (Path f : files.collect(Collectors.toList())) {
				Files.copy(f, dir.resolve(f.getFileName()));
			}
		}
		// Catalog, package metadata and schema, all under gullpkg.
		zip("gull.zip", "gullpkg/META-INF/catalog.xml", "catalog.xml", "gullpkg/META-INF/taxonomyPackage.xml", "taxonomyPackage.xml",
				"gullpkg/gull/gull.xsd", "gull.xsd");
		// The same package without META-INF/taxonomyPackage.xml.
		zip("gull-nometa.zip", "gullpkg/META-INF/catalog.xml", "catalog.xml", "gullpkg/gull/gull.xsd", "gull.xsd");
		zip("gull-report.zip", "gullrp/META-INF/taxonomyPackage.xml", "taxonomyPackage.xml", "gullrp/reports/gull-dup.xhtml",
				"gull-dup.xhtml", "gullrp/reports/gull.xsd", "gull.xsd");
		// Same entries as gull-report.zip; only the extension differs.
		zip("gull-report.xbri", "gullrp/META-INF/taxonomyPackage.xml", "taxonomyPackage.xml", "gullrp/reports/gull-dup.xhtml",
				"gull-dup.xhtml", "gullrp/reports/gull.xsd", "gull.xsd");
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", home);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				repository == null ? PipitProperty.repository_local.getDefaultValue() : repository);
	}

	/** A package of the suite's files: entry name, file, entry name, file ... */
	private void zip(String name, String... entries) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve(name)))) {
			// Names and files come in pairs; an odd count throws ArrayIndexOutOfBoundsException on
			// the last name.
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				// Files.copy appends the file's bytes to the current entry and leaves the zip
				// stream open for the next entry.
				Files.copy(dir.resolve(entries[i + 1]), (OutputStream) zip);
				zip.closeEntry();
			}
		}
	}

	private void run(String... lines) throws Exception {
		InputStream in = System.in;
		// Lines are joined with newlines plus a final one, so the last answer is also a complete
		// line.
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
		try {
			BushchatAutomation.main(new String[0]);
		} finally {
			System.setIn(in);
		}
	}

	/** The report row of one variation; its messages are joined with tab and carriage return. */
	private String row(String spec, String id) throws Exception {
		// Wrapping the id in commas keeps GULL-1 from matching a row of GULL-10. With no match the
		// result is empty, which fails the endsWith checks.
		return Stream.of(Files.readString(dir.resolve(spec + ".csv")).split("\n")).filter(l -> l.contains("," + id + ",")).findFirst().orElse("");
	}

	@Test
	void xpkgSuiteChecksThePackages() throws Exception {
		// The answer here is Y, unlike the N of runs whose rows lack a message column. These rows
		// carry one, empty for a clean package, as ',valid,,Pass' shows.
		run(dir.resolve("gull-cases.xml").toString(), "XPKG", "Y");
		assertTrue(row("XPKG", "GULL-1").endsWith(",valid,,Pass"), row("XPKG", "GULL-1"));
		String v2 = row("XPKG", "GULL-2");
		assertTrue(v2.contains("[XPKG4] ") && v2.endsWith(",Pass"), v2);
	}

	@Test
	void rpkgSuiteChecksThePackagesOfItsIndex() throws Exception {
		run(dir.resolve("gull-index.csv").toString(), "rpkg", "Y");
		assertTrue(row("rpkg", "gull.zip").endsWith(",valid,,Pass"), row("rpkg", "gull.zip"));
		String v2 = row("rpkg", "gull-nometa.zip");
		// The variation named after the package without taxonomyPackage.xml must be reported with
		// XPKG4.
		assertTrue(v2.contains("[XPKG4] ") && v2.endsWith(",Pass"), v2);
	}

	@Test
	void esefSuiteReportsTheDuplicateAndTheHiddenFact() throws Exception {
		// A fourth answer, 2023, follows the Y for this keyword.
		run(dir.resolve("esef-index.xml").toString(), "esef", "Y", "2023");
		String dup = row("esef", "GULL-DUP");
		assertTrue(dup.contains("[ESEF61] ") && dup.endsWith(",Pass"), dup);
		String hidden = row("esef", "GULL-HIDDEN");
		assertTrue(hidden.contains("[ESEF31] ") && hidden.endsWith(",Pass"), hidden);
		String reportPackage = row("esef", "GULL-PACKAGE");
		// The duplicate must be found as ESEF61 also when the report sits in a zip package.
		assertTrue(reportPackage.contains("[ESEF61] ") && reportPackage.endsWith(",Pass"), reportPackage);
		// a 2023 suite wants a report package to be a zip
		String xbri = row("esef", "GULL-XBRI");
		assertTrue(xbri.contains("[ESEF137] ") && xbri.endsWith(",Pass"), xbri);
	}
}
