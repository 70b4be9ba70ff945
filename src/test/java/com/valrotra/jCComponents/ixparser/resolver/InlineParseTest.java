/*
 * Drives report11.xhtml through DriverImpl with the inline document, header and fact resolvers and
 * an IXBRLContainer. The single resulting store is wrapped in IXBRLApiImpl, and facts, contexts,
 * units and continuations are checked through that api. Each test calls parse itself, so each gets
 * its own pipeline and a fresh repository directory. The first test covers the raw attributes of a
 * non-fraction fact, hidden versus body facts and lookups by id; the second covers ix:exclude and
 * the continuation chain graph.
 */
package com.valrotra.jCComponents.ixparser.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.api.IXBRLApiImpl;
import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.ixbrldm.Context;
import com.valrotra.jCComponents.ixbrldm.Exclude;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Unit;
import com.valrotra.jCComponents.ixparser.app.IXBRLContainer;
import com.valrotra.jCComponents.ixparser.app.IXBRLRequest;
import com.valrotra.jCComponents.ixparser.document.IXBRLDocumentFactoryImpl;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.pipit.process.DriverImpl;
import com.valrotra.jCComponents.pipit.registry.DefaultRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistryImpl;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Parses a small iXBRL 1.1 report through the inline pipeline as the IXBRL builder wires it, and
 * reads the model back through the inline api.
 */
class InlineParseTest {

	/**
	 * Local repository for the driver, new for each test, so nothing carries over between tests.
	 */
	@TempDir
	Path repo;

	private IXBRLApi parse() throws Exception {
		// The report is passed as a URI string of the classpath resource beside this class.
		String report = getClass().getResource("report11.xhtml").toURI().toString();
		PipitPolicy policy = new PipitPolicy();
		policy.setProperty(PipitProperty.repository_local, repo.toString());
		IXBRLRequest request = new IXBRLRequest(new String[] { report }, policy);
		// The request must report version 1.1 for this input before driving, so the rest exercises
		// the 1.1 handling.
		assertEquals("1.1", request.getVersion());

		// Only these three resolvers are registered; ResolverRegistryHandler hands out registered
		// classes only, as AbstractResolverTest shows.
		Set<Class<? extends Resolver>> resolvers = new HashSet<Class<? extends Resolver>>(
				Arrays.<Class<? extends Resolver>>asList(IXBRLDocumentResolver.class, HeaderTagResolver.class,
						FactTagResolver.class));
		IXBRLContainer container = new IXBRLContainer();
		DriverImpl driver = new DriverImpl(request, new LocalRepoImpl(repo.toString()), policy);
		driver.setParseGrammar(false);
		driver.setResolverFactory(new IXBRLResolverFactoryImpl(new ResolverRegistryHandler(resolvers)));
		driver.setContainer(container);
		driver.setDocumentFactory(new IXBRLDocumentFactoryImpl(new DocumentRegistryImpl(new DefaultRegistry()), null));
		driver.drive();
		// One input report gives one store, and the api below is built over that list of stores.
		assertEquals(1, container.getIXBRLStoreRefs().size());
		return new IXBRLApiImpl(container.getIXBRLStoreRefs(), null, container.getGrammarStore());
	}

	private static Map<String, NonNumeric> nonNumerics(IXBRLApi api) {
		// Keyed by id attribute; two facts with one id would leave only the later one.
		Map<String, NonNumeric> byId = new HashMap<String, NonNumeric>();
		for (Iterator<NonNumeric> it = api.getNonNumeric(); it.hasNext();) {
			NonNumeric n = it.next();
			byId.put(n.getIdAttrbute(), n);
		}
		return byId;
	}

	@Test
	void factsContextAndUnitOfTheReport() throws Exception {
		IXBRLApi api = parse();

		Iterator<NonFraction> nonFractions = api.getNonFraction();
		NonFraction assets = nonFractions.next();
		// The report holds exactly one non-fraction fact.
		assertFalse(nonFractions.hasNext());
		assertEquals("Assets", assets.getName().getLocalpart());
		assertEquals("http://example.com/t", assets.getName().getUri());
		// Values stay raw: the text keeps its grouping comma and scale 3 is not applied, whereas
		// the transformed instance multiplies by the scale, as 1,234 would become 1234000.
		assertEquals("1,234", assets.getTextValue());
		assertEquals("3", assets.getScale());
		assertEquals("-3", assets.getDecimals());
		assertEquals("numdotdecimal", assets.getFormat().getLocalpart());
		assertFalse(assets.isHidden());
		// Only presence is checked; the identifier's value is left to the parser.
		assertNotNull(assets.getGroupIdentifier());

		// the hidden fact sits in ix:header, the other in the body
		Map<String, NonNumeric> byId = nonNumerics(api);
		// Set.of compares the key set exactly, so an extra or absent nonNumeric fails here.
		assertEquals(Set.of("h1", "n1"), byId.keySet());
		assertTrue(byId.get("h1").isHidden());
		assertEquals("Example Ltd", byId.get("h1").getTextValue());
		assertFalse(byId.get("n1").isHidden());

		// the contexts and units of ix:resources are ordinary instance ones, found by id
		Context context = api.getContextById(assets.getContextRef());
		assertEquals("X1", context.getEntity().getIdentifierValue());
		assertEquals("2024-12-31", context.getPeriod().getInstantDate());
		// Ids that are not in the report give null rather than an exception.
		assertNull(api.getContextById("c2023"));
		Unit unit = api.getUnitById(assets.getUnitRef());
		assertEquals("EUR", unit.getMeasure().get(0).getLocalpart());
		assertNull(api.getUnitById("USD"));
		// One header with one references and one resources section is expected.
		assertEquals(1, api.getHeader().size());
		assertEquals(1, api.getReferences().size());
		assertEquals(1, api.getResources().size());
	}

	@Test
	void continuationChainAndExcludedText() throws Exception {
		IXBRLApi api = parse();
		NonNumeric policy = nonNumerics(api).get("n1");
		// the text of ix:exclude is not part of the fact's value
		assertEquals("First part", policy.getTextValue());
		List<Exclude> excludes = api.getExclude();
		assertEquals(1, excludes.size());
		// The exclude records the local name of the element it sits in.
		assertEquals("nonNumeric", excludes.get(0).getParentElement());

		BaseGraph<String, String> chain = api.getContinuationChainGraph("n1");
		// Vertices are ids: the fact n1, continued at k1, which is continued at k2.
		assertEquals(Set.of("n1", "k1", "k2"), chain.vertexSet());
		assertFalse(chain.hasCycles());
		// Reverse lookup: the entity whose continuedAt is k2 is k1.
		assertEquals("k1", api.getIXBRLEntityByContinuedAt("k2").getId());
		// k2 ends the chain.
		assertNull(api.getContinuationById("k2").getContinuedAt());
	}
}
