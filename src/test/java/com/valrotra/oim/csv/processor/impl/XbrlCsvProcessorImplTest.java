/*
 * Runs XbrlCsvProcessorImpl end to end on a small report that is copied from the test resources
 * into a fresh temporary folder. Most tests first edit the copied metadata JSON or the table CSV
 * by plain string replacement, so each edit depends on the exact text of the resource files.
 * transform builds a pipit driver over a local repository inside that folder, registers an
 * in-memory error trace for XBRLCSV, runs the processor, records the reported error codes in
 * codes, and returns the written instance. The tests then parse that instance with a
 * namespace-aware DOM parser and find facts and contexts by their id attributes. copyReport must
 * run before transform, because transform reads only from the temporary folder.
 */
package com.valrotra.oim.csv.processor.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.iparser.app.IparserPolicy;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.document.DocumentFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.ResolverFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.AppInfoResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.ConceptResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.ImportResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.SchemaResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.schema.XSDElementResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.RoleTypeResolver;
import com.valrotra.jCComponents.pipit.application.PipitFeature;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.pipit.process.DriverImpl;
import com.valrotra.jCComponents.pipit.registry.DefaultRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistryImpl;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A small xBRL-CSV report (metadata JSON, one table CSV, a taxonomy with a dimension) loaded
 * through the pipeline and written as XBRL XML.
 */
class XbrlCsvProcessorImplTest {

	/**
	 * The XBRL instance namespace, used to look up units, contexts, segments and period dates in
	 * the written instance.
	 */
	private static final String XBRLI = "http://www.xbrl.org/2003/instance";
	private static final String XBRLDI = "http://xbrl.org/2006/xbrldi";

	/**
	 * JUnit makes a new folder for each test; copyReport fills it, and transform adds the repo and
	 * out subfolders to it.
	 */
	@TempDir
	Path dir;

	/**
	 * Error codes in the order the trace reports them; JUnit makes a new test instance for each
	 * test method, so the list starts empty in every test.
	 */
	private final List<String> codes = new ArrayList<String>();

	/** Copies the report folder of the test resources into the temporary folder. */
	private void copyReport() throws Exception {
		// Finds the report folder as the parent of report.json on the classpath; Paths.get on the
		// resource URI works only while the resources are plain files on disk.
		Path from = Paths.get(getClass().getResource("report/report.json").toURI()).getParent();
		// Files.walk yields the root first and each folder before its contents, so the folders are
		// created before files are copied into them; try-with-resources closes the walk.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// Maps each source path to the same relative place under dir, e.g.
				// report/sales.csv becomes dir/sales.csv, and the root itself maps to dir.
				Path to = dir.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					// Without a copy option, Files.copy throws if the target exists, so copyReport
					// may run only once per test.
					Files.copy(p, to);
				}
			}
		}
	}

	/** Runs the processor on the metadata file and returns the written instance, or null. */
	private File transform(String metadata) throws Exception {
		// The policy points pipit at dir/repo as its local repository and turns off schema
		// validation of the loaded documents.
		PipitPolicy policy = new PipitPolicy();
		policy.setProperty(PipitProperty.repository_local, dir.resolve("repo").toString());
		policy.setFeature(PipitFeature.validate_with_schema, false);
		LocalRepoImpl repository = new LocalRepoImpl(dir.resolve("repo").toString());
		// The resolvers cover schemas, imports, concepts, appinfo, XSD elements and role types; no
		// linkbase resolvers are registered here.
		Set<Class<? extends Resolver>> resolvers = new HashSet<Class<? extends Resolver>>(Arrays.<Class<? extends Resolver>>asList(
				SchemaResolver.class, ImportResolver.class, ConceptResolver.class, AppInfoResolver.class,
				XSDElementResolver.class, RoleTypeResolver.class));
		DriverImpl driver = new DriverImpl(null, repository, policy);
		driver.setResolverFactory(new ResolverFactoryImpl(new ResolverRegistryHandler(resolvers)));
		driver.setDocumentFactory(new DocumentFactoryImpl(new DocumentRegistryImpl(new DefaultRegistry()), policy,
				new IparserPolicy(policy)));
		driver.setContainer(new XBRLContainer());
		// Maps URIs onto the cache root of the same repository that the policy names.
		driver.setURIMapping(repository.getCacheRoot());

		// Only errors filed under XBRLCSV reach this in-memory trace, and those are the only
		// errors that codes records.
		ErrorHamperImpl eh = new ErrorHamperImpl(VeeryPolicy.get());
		ErrorTrace<List<ErrorTraceImpl.Err>, List<String>> trace = ErrorTraceFactory.getErrorTrace("MEMORY", null, false, false);
		eh.addToHamper(Specification.XBRLCSV, trace);
		// The metadata path is relative to the temporary folder, which also serves as the base URI
		// of the Src.
		Path meta = dir.resolve(metadata);
		Path out = Files.createDirectories(dir.resolve("out"));
		// The output is named after the metadata file, e.g. "csv-report.json", and is written into
		// dir/out.
		XbrlCsvProcessorImpl processor = new XbrlCsvProcessorImpl(new Src(null, meta.toUri(), dir.toUri()),
				EnumSet.of(Specification.XBRLCSV), eh, "https://xbrl.org/2021/xbrl-csv", "csv-" + metadata, driver,
				out.toString(), null);
		processor.process();
		// Codes are read only after process returns, so codes holds every error of this run in the
		// trace's order.
		for (ErrorTraceImpl.Err e : trace.getErrors()) {
			codes.add(e.getErrorCode());
		}
		// Null when no instance was written; the tests for broken metadata and a missing table
		// expect exactly that.
		return processor.getTransformedFile();
	}

	/**
	 * Namespace awareness is needed because every lookup in these tests uses
	 * getElementsByTagNameNS.
	 */
	private static Document parse(File file) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(file);
	}

	/**
	 * Scans every element in the taxonomy namespace in document order and returns the first one
	 * whose id matches, or null; the tests expect ids of the form table.r_row.column, e.g.
	 * sales.r_2.revenue.
	 */
	private static Element fact(Document doc, String id) {
		NodeList facts = doc.getElementsByTagNameNS("http://example.com/t", "*");
		for (int i = 0; i < facts.getLength(); i++) {
			Element e = (Element) facts.item(i);
			if (id.equals(e.getAttribute("id"))) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns the first xbrli:context whose id equals the given contextRef, or null when none
	 * does.
	 */
	private static Element context(Document doc, String id) {
		NodeList contexts = doc.getElementsByTagNameNS(XBRLI, "context");
		for (int i = 0; i < contexts.getLength(); i++) {
			if (id.equals(((Element) contexts.item(i)).getAttribute("id"))) {
				return (Element) contexts.item(i);
			}
		}
		return null;
	}

	/**
	 * With the resources as shipped, no error is expected, there is exactly one schemaRef, and
	 * both revenue facts share a single unit.
	 */
	@Test
	void rowsBecomeFactsWithTheirUnitDecimalsAndDimensionMember() throws Exception {
		copyReport();
		File xml = transform("report.json");

		assertEquals(List.of(), codes);
		Document doc = parse(xml);
		assertEquals(1, doc.getElementsByTagNameNS("http://www.xbrl.org/2003/linkbase", "schemaRef").getLength());
		assertEquals(1, doc.getElementsByTagNameNS(XBRLI, "unit").getLength());
		Element europe = fact(doc, "sales.r_1.revenue");
		assertEquals("1000", europe.getTextContent());
		assertEquals("0", europe.getAttribute("decimals"));
		Element asia = fact(doc, "sales.r_2.revenue");
		assertEquals("2500.5", asia.getTextContent());
		assertEquals(europe.getAttribute("unitRef"), asia.getAttribute("unitRef"));

		// the member comes from the row, the axis from the template
		Element member = (Element) context(doc, asia.getAttribute("contextRef")).getElementsByTagNameNS(XBRLDI, "explicitMember").item(0);
		assertEquals("eg:RegionAxis", member.getAttribute("dimension"));
		assertEquals("eg:Asia", member.getTextContent());
		// The context start date of the Asia fact is written with a zero time of day.
		assertEquals("2023-01-01T00:00:00", context(doc, asia.getAttribute("contextRef")).getElementsByTagNameNS(XBRLI, "startDate").item(0).getTextContent());
	}

	/**
	 * Adds an empty lang column and a name column whose concept is eg:Name and whose language
	 * comes from $lang, inserted just before the revenue column definition.
	 */
	@Test
	void aTextColumnTakesNeitherUnitNorDecimalsAndAnUnknownLanguageIsReported() throws Exception {
		copyReport();
		String meta = new String(Files.readAllBytes(dir.resolve("report.json")), StandardCharsets.UTF_8).replace(
				"\"revenue\": {",
				"\"lang\": {}, \"name\": {\"dimensions\": {\"concept\": \"eg:Name\", \"language\": \"$lang\"}}, \"revenue\": {");
		Files.write(dir.resolve("report.json"), meta.getBytes(StandardCharsets.UTF_8));
		// The CSV gets a header for each of the four columns, and row 2 carries the language
		// xx-ZZ.
		Files.write(dir.resolve("sales.csv"), "region,revenue,name,lang\neg:Europe,1000,Acme,en\neg:Asia,10,Acme Asia,xx-ZZ\n".getBytes(StandardCharsets.UTF_8));

		Document doc = parse(transform("report.json"));

		Element name = fact(doc, "sales.r_1.name");
		assertEquals("Acme", name.getTextContent());
		// A text fact carries neither a unitRef nor a decimals attribute.
		assertTrue(!name.hasAttribute("unitRef") && !name.hasAttribute("decimals"));
		assertEquals("1000", fact(doc, "sales.r_1.revenue").getTextContent());
		// "en" is a listed language, "xx-ZZ" is not
		assertEquals(List.of("xbrlcsv97", "xbrlcsv127"), codes);
	}

	/**
	 * Adds a name column with the concept eg:Name and no other dimensions, then writes a value
	 * that contains backslashes.
	 */
	@Test
	void aBackslashInAValueIsKeptAsWritten() throws Exception {
		copyReport();
		String meta = new String(Files.readAllBytes(dir.resolve("report.json")), StandardCharsets.UTF_8).replace(
				"\"revenue\": {", "\"name\": {\"dimensions\": {\"concept\": \"eg:Name\"}}, \"revenue\": {");
		Files.write(dir.resolve("report.json"), meta.getBytes(StandardCharsets.UTF_8));
		// the CSV reader takes a doubled backslash as one
		Files.write(dir.resolve("sales.csv"), "region,revenue,name\neg:Europe,1000,C:\\\\users\\\\new\n".getBytes(StandardCharsets.UTF_8));

		Document doc = parse(transform("report.json"));

		assertEquals("C:\\users\\new", fact(doc, "sales.r_1.name").getTextContent());
	}

	/**
	 * Removing the RegionAxis entry, including its leading comma and indentation, leaves the
	 * revenue facts with no dimension; the replace only matches that exact text.
	 */
	@Test
	void aFactWithoutDimensionsHasNoSegment() throws Exception {
		copyReport();
		String meta = new String(Files.readAllBytes(dir.resolve("report.json")), StandardCharsets.UTF_8).replace(
				",\n        \"eg:RegionAxis\": \"$region\"", "");
		Files.write(dir.resolve("report.json"), meta.getBytes(StandardCharsets.UTF_8));

		Document doc = parse(transform("report.json"));

		// an empty segment is not valid XBRL
		assertEquals(0, doc.getElementsByTagNameNS(XBRLI, "segment").getLength());
		// The fact is still written; only the segment is gone.
		assertEquals("1000", fact(doc, "sales.r_1.revenue").getTextContent());
	}

	@Test
	void aMemberWithAnUndeclaredPrefixIsReported() throws Exception {
		copyReport();
		// Row 2 uses the prefix zz, which the metadata does not declare, and exactly one error is
		// expected.
		Files.write(dir.resolve("sales.csv"), "region,revenue\neg:Europe,1000\nzz:Asia,10\n".getBytes(StandardCharsets.UTF_8));

		transform("report.json");

		assertEquals(List.of("xbrlcsv91"), codes);
	}

	@Test
	void metadataThatIsNotJsonIsReportedAndNoInstanceIsWritten() throws Exception {
		copyReport();
		// the file ends before the closing brace of the top object
		String meta = new String(Files.readAllBytes(dir.resolve("report.json")), StandardCharsets.UTF_8);
		// Cuts the text just before its last closing brace, and exactly one error is expected.
		Files.write(dir.resolve("report.json"), meta.substring(0, meta.lastIndexOf('}')).getBytes(StandardCharsets.UTF_8));

		// No instance file is produced from metadata that cannot be read.
		assertNull(transform("report.json"));
		assertEquals(List.of("xbrlcsv12"), codes);
	}

	@Test
	void aHeaderNamingNoColumnOfTheTemplateIsReportedAndTheOtherColumnsBecomeFacts() throws Exception {
		copyReport();
		// The header adds a note column that the template lacks, and row 1 leaves it empty.
		Files.write(dir.resolve("sales.csv"), "region,revenue,note\neg:Europe,1000,\n".getBytes(StandardCharsets.UTF_8));

		Document doc = parse(transform("report.json"));

		// Exactly one error is expected, and the known columns still yield facts.
		assertEquals(List.of("xbrlcsv20"), codes);
		assertEquals("1000", fact(doc, "sales.r_1.revenue").getTextContent());
	}

	@Test
	void aMissingTableFileIsReportedAndNoInstanceIsWritten() throws Exception {
		copyReport();
		// The metadata still names sales.csv, but the file is gone before transform runs.
		Files.delete(dir.resolve("sales.csv"));

		assertNull(transform("report.json"));
		assertEquals(List.of("xbrlcsv06"), codes);
	}

	@Test
	void aLinkSourceOrTargetInATableThatDoesNotExistIsReported() throws Exception {
		copyReport();
		// Declares a footnote link type and a link group "_", then adds links in both directions
		// between sales.r_1.revenue and notes.r_1.revenue, which lies in a table the metadata
		// never defines.
		String meta = new String(Files.readAllBytes(dir.resolve("report.json")), StandardCharsets.UTF_8).replace(
				"\"taxonomy\": [\"tax.xsd\"]", "\"taxonomy\": [\"tax.xsd\"],\n"
						+ "    \"linkTypes\": {\"footnote\": \"http://www.xbrl.org/2003/arcrole/fact-footnote\"},\n"
						+ "    \"linkGroups\": {\"_\": \"http://www.xbrl.org/2003/role/link\"}")
				.replace("\"tables\": {", "\"links\": {\"footnote\": {\"_\": {\"notes.r_1.revenue\": [\"sales.r_1.revenue\"],"
						+ " \"sales.r_1.revenue\": [\"notes.r_1.revenue\"]}}},\n  \"tables\": {");
		Files.write(dir.resolve("report.json"), meta.getBytes(StandardCharsets.UTF_8));

		transform("report.json");

		// Only containment is checked, because more codes than these two may be reported; the list
		// is shown when an assertion fails.
		assertTrue(codes.contains("xbrlcsv93"), codes.toString());
		assertTrue(codes.contains("xbrlcsv92"), codes.toString());
	}

	@Test
	void linksWithoutDeclaredLinkGroupsAreReported() throws Exception {
		copyReport();
		// Declares linkTypes but no linkGroups, and links the two revenue facts through the group
		// "_".
		String meta = new String(Files.readAllBytes(dir.resolve("report.json")), StandardCharsets.UTF_8).replace(
				"\"taxonomy\": [\"tax.xsd\"]", "\"taxonomy\": [\"tax.xsd\"],\n"
						+ "    \"linkTypes\": {\"footnote\": \"http://www.xbrl.org/2003/arcrole/fact-footnote\"}").replace("\"tables\": {",
				"\"links\": {\"footnote\": {\"_\": {\"sales.r_1.revenue\": [\"sales.r_2.revenue\"]}}},\n  \"tables\": {");
		Files.write(dir.resolve("report.json"), meta.getBytes(StandardCharsets.UTF_8));
		// The CSV is reduced to two rows so that both linked facts exist.
		Files.write(dir.resolve("sales.csv"), "region,revenue\neg:Europe,1000\neg:Asia,10\n".getBytes(StandardCharsets.UTF_8));

		File instance = transform("report.json");

		// Exactly these two codes are expected, in this order, and the instance is still written.
		assertEquals(List.of("xbrlcsv45", "xbrlcsv94"), codes);
		assertEquals("1000", fact(parse(instance), "sales.r_1.revenue").getTextContent());
	}
}
