/*
 * Runs XbrlJsonProcessorImpl on an xBRL-JSON report that is assembled in a temporary folder from
 * two resource folders and then often edited by string replacement. transform wires a pipit driver
 * with schema and link resolvers over a local repository, registers an in-memory trace for
 * XBRLJSON, runs the processor, records the error codes in codes, and returns the written instance
 * as a namespace-aware DOM. The tests then check facts by element name in the taxonomy namespace,
 * and find their contexts through contextRef. copyReport must run before transform, which reads
 * report.json from the temporary folder.
 */
package com.valrotra.oim.json.processor.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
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
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.ExtendedLinkResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.LinkbaseResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.RoleTypeResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.xlink.SimpleResolver;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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
 * A small xBRL-JSON report (a fact with a dimension, a text fact) checked against its taxonomy and
 * written as XBRL XML.
 */
class XbrlJsonProcessorImplTest {

	/**
	 * The XBRL instance namespace, used to find contexts.
	 */
	private static final String XBRLI = "http://www.xbrl.org/2003/instance";

	@TempDir
	Path dir;

	/**
	 * Error codes in trace order; each test method gets a new instance, so the list starts empty.
	 */
	private final List<String> codes = new ArrayList<String>();

	/** The taxonomy stand-ins of the xBRL-CSV test, then this test's taxonomy and report. */
	private void copyReport() throws Exception {
		// The order matters: both folders hold a report.json, and the one copied second, from this
		// test's own folder, is the one transform reads.
		for (String resource : new String[] { "/com/valrotra/oim/csv/processor/impl/report/report.json", "report/report.json" }) {
			Path from = Paths.get(getClass().getResource(resource).toURI()).getParent();
			try (Stream<Path> files = Files.walk(from)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					// Maps each file to the same relative place under dir, and the root itself to
					// dir.
					Path to = dir.resolve(from.relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(to);
					} else {
						// REPLACE_EXISTING lets the second folder overwrite files of the same
						// name, where a plain copy would throw.
						Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}

	private Document transform() throws Exception {
		PipitPolicy policy = new PipitPolicy();
		policy.setProperty(PipitProperty.repository_local, dir.resolve("repo").toString());
		policy.setFeature(PipitFeature.validate_with_schema, false);
		LocalRepoImpl repository = new LocalRepoImpl(dir.resolve("repo").toString());
		// Besides the schema resolvers, the linkbase, extended-link and simple-link resolvers are
		// registered.
		Set<Class<? extends Resolver>> resolvers = new HashSet<Class<? extends Resolver>>(Arrays.<Class<? extends Resolver>>asList(
				SchemaResolver.class, ImportResolver.class, ConceptResolver.class, AppInfoResolver.class,
				XSDElementResolver.class, RoleTypeResolver.class, LinkbaseResolver.class, ExtendedLinkResolver.class,
				SimpleResolver.class));
		DriverImpl driver = new DriverImpl(null, repository, policy);
		driver.setResolverFactory(new ResolverFactoryImpl(new ResolverRegistryHandler(resolvers)));
		driver.setDocumentFactory(new DocumentFactoryImpl(new DocumentRegistryImpl(new DefaultRegistry()), policy,
				new IparserPolicy(policy)));
		driver.setContainer(new XBRLContainer());
		driver.setURIMapping(repository.getCacheRoot());

		ErrorHamperImpl eh = new ErrorHamperImpl(VeeryPolicy.get());
		ErrorTrace<List<ErrorTraceImpl.Err>, List<String>> trace = ErrorTraceFactory.getErrorTrace("MEMORY", null, false, false);
		// Only errors filed under XBRLJSON reach this trace, and so codes.
		eh.addToHamper(Specification.XBRLJSON, trace);
		Path report = dir.resolve("report.json");
		Path out = Files.createDirectories(dir.resolve("out"));
		// The output name comes from the temporary folder's name, e.g. "json-" plus that name, and
		// the instance is written into dir/out.
		XbrlJsonProcessorImpl processor = new XbrlJsonProcessorImpl(new Src(null, report.toUri(), dir.toUri()),
				EnumSet.of(Specification.XBRLJSON), "", eh, "https://xbrl.org/2021/xbrl-json", "json-" + dir.getFileName(),
				driver, out.toString(), null);
		processor.process();
		// Codes are collected only after process returns, and before the output is parsed.
		for (ErrorTraceImpl.Err e : trace.getErrors()) {
			codes.add(e.getErrorCode());
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// The parse needs the transformed file, so transform fails here when no instance was
		// written.
		return f.newDocumentBuilder().parse(processor.getTransformedFile());
	}

	/**
	 * Returns the context whose id equals the fact's contextRef, or null when none does.
	 */
	private static Element context(Document doc, Element fact) {
		NodeList contexts = doc.getElementsByTagNameNS(XBRLI, "context");
		for (int i = 0; i < contexts.getLength(); i++) {
			if (fact.getAttribute("contextRef").equals(((Element) contexts.item(i)).getAttribute("id"))) {
				return (Element) contexts.item(i);
			}
		}
		return null;
	}

	@Test
	void eachFactGetsTheMembersOfItsOwnDimensions() throws Exception {
		copyReport();
		Document doc = transform();

		// The report as shipped must convert without any error.
		assertEquals(List.of(), codes);
		Element revenue = (Element) doc.getElementsByTagNameNS("http://example.com/t", "Revenue").item(0);
		Element name = (Element) doc.getElementsByTagNameNS("http://example.com/t", "Name").item(0);
		assertEquals("1000", revenue.getTextContent());
		assertEquals("0", revenue.getAttribute("decimals"));
		// The member comes from the revenue fact's own dimensions.
		Element member = (Element) context(doc, revenue).getElementsByTagNameNS("http://xbrl.org/2006/xbrldi", "explicitMember").item(0);
		assertEquals("eg:RegionAxis", member.getAttribute("dimension"));
		assertEquals("eg:Europe", member.getTextContent());
		// the text fact has no dimension, no unit and no decimals
		assertEquals(0, context(doc, name).getElementsByTagNameNS("http://xbrl.org/2006/xbrldi", "explicitMember").getLength());
		assertFalse(name.hasAttribute("unitRef") || name.hasAttribute("decimals"));
	}

	@Test
	void aMemberNoDefinitionArcReachesIsReported() throws Exception {
		copyReport();
		Path report = dir.resolve("report.json");
		// Replaces the member eg:Europe with eg:Name, which the definition arcs do not reach as a
		// member of the axis.
		String json = new String(Files.readAllBytes(report), StandardCharsets.UTF_8).replace("\"eg:Europe\"", "\"eg:Name\"");
		Files.write(report, json.getBytes(StandardCharsets.UTF_8));

		transform();

		// Only containment is checked, because other codes may be reported as well.
		assertTrue(codes.contains("xbrljson57"), codes.toString());
	}

	@Test
	void theLinksOfEveryLinkedFactAreWritten() throws Exception {
		copyReport();
		Path report = dir.resolve("report.json");
		// Declares the explanatoryFact link type and the link group "_", then links the fact
		// valued 1000 to f2 and the fact valued ACME Ltd to f1, each by inserting links after its
		// value.
		String json = new String(Files.readAllBytes(report), StandardCharsets.UTF_8)
				.replace("\"taxonomy\": [\"tax.xsd\"]", "\"taxonomy\": [\"tax.xsd\"], \"linkTypes\": {\"explanatoryFact\": "
						+ "\"http://www.xbrl.org/2009/arcrole/fact-explanatoryFact\"}, \"linkGroups\": {\"_\": \"http://www.xbrl.org/2003/role/link\"}")
				.replace("\"value\": \"1000\",", "\"value\": \"1000\", \"links\": {\"explanatoryFact\": {\"_\": [\"f2\"]}},")
				.replace("\"value\": \"ACME Ltd\",", "\"value\": \"ACME Ltd\", \"links\": {\"explanatoryFact\": {\"_\": [\"f1\"]}},");
		Files.write(report, json.getBytes(StandardCharsets.UTF_8));

		Document doc = transform();

		assertEquals(List.of(), codes);
		// Links in both directions are expected to produce two footnoteLink elements and no
		// errors.
		assertEquals(2, doc.getElementsByTagNameNS("http://www.xbrl.org/2003/linkbase", "footnoteLink").getLength());
	}

	@Test
	void aLargeIntegerAmountIsConverted() throws Exception {
		copyReport();
		Path report = dir.resolve("report.json");
		// 25000000000 is larger than the largest int, 2147483647, and is expected to come through
		// exactly as written.
		String json = new String(Files.readAllBytes(report), StandardCharsets.UTF_8).replace("\"1000\"", "\"25000000000\"");
		Files.write(report, json.getBytes(StandardCharsets.UTF_8));

		Document doc = transform();

		assertEquals(List.of(), codes);
		assertEquals("25000000000", doc.getElementsByTagNameNS("http://example.com/t", "Revenue").item(0).getTextContent());
	}

	@Test
	void emptyLinkTypesAreNoLinkTypes() throws Exception {
		copyReport();
		Path report = dir.resolve("report.json");
		String json = new String(Files.readAllBytes(report), StandardCharsets.UTF_8)
				.replace("\"taxonomy\": [\"tax.xsd\"]", "\"taxonomy\": [\"tax.xsd\"], \"linkTypes\": {}");
		Files.write(report, json.getBytes(StandardCharsets.UTF_8));

		Document doc = transform();

		assertEquals(List.of(), codes);
		assertEquals("1000", doc.getElementsByTagNameNS("http://example.com/t", "Revenue").item(0).getTextContent());
	}

	@Test
	void aFactWithoutIdIsReportedAsAnInvalidId() throws Exception {
		copyReport();
		Path report = dir.resolve("report.json");
		// Renames the key "f2" to the empty string, so that fact has an empty id.
		String json = new String(Files.readAllBytes(report), StandardCharsets.UTF_8).replace("\"f2\":", "\"\":");
		Files.write(report, json.getBytes(StandardCharsets.UTF_8));

		transform();

		// Exactly one code is expected for the empty id.
		assertEquals(List.of("xbrljson67"), codes);
	}

	@Test
	void anInstanceThatCannotBeWrittenIsNoOutput() throws Exception {
		copyReport();
		// a folder that is not empty already takes the name of the XML instance
		Files.createDirectories(dir.resolve("out").resolve("report.xml").resolve("kept"));

		// The whole transform is expected to fail with IllegalStateException.
		assertThrows(IllegalStateException.class, this::transform);
	}

	@Test
	void linksWithoutDeclaredLinkTypesAndGroupsAreReported() throws Exception {
		copyReport();
		Path report = dir.resolve("report.json");
		String json = new String(Files.readAllBytes(report), StandardCharsets.UTF_8)
				.replace("\"value\": \"1000\",", "\"value\": \"1000\", \"links\": {\"explanatoryFact\": {\"_\": [\"f2\"]}},");
		Files.write(report, json.getBytes(StandardCharsets.UTF_8));

		transform();

		// Both codes must appear, in any order, among any others.
		assertTrue(codes.containsAll(List.of("xbrljson24", "xbrljson25")), codes.toString());
	}
}
