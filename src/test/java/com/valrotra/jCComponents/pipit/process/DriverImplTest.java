/*
 * Drives a schema with three concepts, a role type and a presentation linkbase reference, plus an
 * imported instance schema served from a local repository, through DriverImpl with the instance,
 * schema and xlink resolvers. The result is read back from the XBRLContainer. A listener records
 * each driven URI with its root element, showing the import was driven under its remote location
 * and each document once. The assertions then check concept attributes resolved through the
 * imported types, the trimmed role type definition, the two presentation arcs and that locator
 * hrefs come out as absolute file URIs.
 */
package com.valrotra.jCComponents.pipit.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.iparser.app.IparserPolicy;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.iparser.app.XBRLRequest;
import com.valrotra.jCComponents.iparser.document.DocumentFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.ResolverFactoryImpl;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.ContextResolver1;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.FactResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.InstanceResolver;
import com.valrotra.jCComponents.iparser.resolver.xbrl.instance.UnitResolver;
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
import com.valrotra.jCComponents.pipit.registry.DefaultRegistry;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistryImpl;
import com.valrotra.jCComponents.pipit.resolver.Resolver;
import com.valrotra.jCComponents.pipit.resolver.ResolverRegistryHandler;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives a small taxonomy (a schema with three concepts, a role type and a presentation linkbase,
 * importing a schema kept in the repository under its remote location) through the pipeline into
 * the model.
 */
class DriverImplTest {

	/**
	 * Remote location of the imported schema; the repository file below is laid out by its host
	 * and path.
	 */
	private static final String XBRLI = "http://www.xbrl.org/2003/xbrl-instance-2003-12-31.xsd";

	@TempDir
	Path dir;

	/**
	 * Creates parent folders first, so nested paths need no setup, and returns the path written.
	 */
	private Path write(Path path, String content) throws IOException {
		Files.createDirectories(path.getParent());
		return Files.write(path, content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void drivesSchemaAndLinkbaseIntoTheModel() throws Exception {
		Path repo = dir.resolve("repo");
		// stand-in for the instance schema, found in the repository, so nothing is fetched
		write(repo.resolve("www.xbrl.org/2003/xbrl-instance-2003-12-31.xsd"),
				"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='http://www.xbrl.org/2003/instance'"
						+ " xmlns:xbrli='http://www.xbrl.org/2003/instance'>"
						+ "<xs:element name='item' abstract='true' type='xs:anyType'/>"
						+ "<xs:complexType name='monetaryItemType'><xs:simpleContent><xs:extension base='xs:decimal'/></xs:simpleContent></xs:complexType>"
						+ "<xs:complexType name='stringItemType'><xs:simpleContent><xs:extension base='xs:string'/></xs:simpleContent></xs:complexType>"
						+ "</xs:schema>");
		// Its appinfo points at tax-pre.xml and defines role r1 for presentation links; Statement
		// is abstract, Assets and Cash are instant debit monetary items.
		Path schema = write(dir.resolve("tax/tax.xsd"),
				"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:xbrli='http://www.xbrl.org/2003/instance'"
						+ " xmlns:link='http://www.xbrl.org/2003/linkbase' xmlns:xlink='http://www.w3.org/1999/xlink'"
						+ " targetNamespace='http://example.com/t' elementFormDefault='qualified'>"
						+ "<xs:annotation><xs:appinfo>"
						+ "<link:linkbaseRef xlink:type='simple' xlink:href='tax-pre.xml' xlink:arcrole='http://www.w3.org/1999/xlink/properties/linkbase'/>"
						+ "<link:roleType roleURI='http://example.com/role/r1' id='r1'><link:definition> Statement </link:definition>"
						+ "<link:usedOn>link:presentationLink</link:usedOn></link:roleType>"
						+ "</xs:appinfo></xs:annotation>"
						+ "<xs:import namespace='http://www.xbrl.org/2003/instance' schemaLocation='" + XBRLI + "'/>"
						+ "<xs:element name='Statement' id='t_Statement' type='xbrli:stringItemType' substitutionGroup='xbrli:item' abstract='true' xbrli:periodType='duration'/>"
						+ "<xs:element name='Assets' id='t_Assets' type='xbrli:monetaryItemType' substitutionGroup='xbrli:item' xbrli:periodType='instant' xbrli:balance='debit'/>"
						+ "<xs:element name='Cash' id='t_Cash' type='xbrli:monetaryItemType' substitutionGroup='xbrli:item' xbrli:periodType='instant' xbrli:balance='debit'/>"
						+ "</xs:schema>");
		// Role r1 holds stmt to assets to cash as two parent-child arcs, with locators pointing
		// into tax.xsd by element id.
		Path linkbase = write(dir.resolve("tax/tax-pre.xml"),
				"<link:linkbase xmlns:link='http://www.xbrl.org/2003/linkbase' xmlns:xlink='http://www.w3.org/1999/xlink'>"
						+ "<link:roleRef roleURI='http://example.com/role/r1' xlink:type='simple' xlink:href='tax.xsd#r1'/>"
						+ "<link:presentationLink xlink:type='extended' xlink:role='http://example.com/role/r1'>"
						+ "<link:loc xlink:type='locator' xlink:href='tax.xsd#t_Statement' xlink:label='stmt'/>"
						+ "<link:loc xlink:type='locator' xlink:href='tax.xsd#t_Assets' xlink:label='assets'/>"
						+ "<link:loc xlink:type='locator' xlink:href='tax.xsd#t_Cash' xlink:label='cash'/>"
						+ "<link:presentationArc xlink:type='arc' xlink:arcrole='http://www.xbrl.org/2003/arcrole/parent-child' xlink:from='stmt' xlink:to='assets' order='1'/>"
						+ "<link:presentationArc xlink:type='arc' xlink:arcrole='http://www.xbrl.org/2003/arcrole/parent-child' xlink:from='assets' xlink:to='cash' order='2'/>"
						+ "</link:presentationLink></link:linkbase>");

		// The driver and the document factory both receive this policy, with the repository
		// location and schema validation off.
		PipitPolicy policy = new PipitPolicy();
		policy.setProperty(PipitProperty.repository_local, repo.toString());
		policy.setFeature(PipitFeature.validate_with_schema, false);
		LocalRepoImpl repository = new LocalRepoImpl(repo.toString());

		// The thirteen resolver classes registered for this run, from instance and schema down to
		// roleType and appinfo.
		Set<Class<? extends Resolver>> resolvers = new HashSet<Class<? extends Resolver>>();
		for (Class<? extends Resolver> c : java.util.Arrays.<Class<? extends Resolver>>asList(InstanceResolver.class,
				SchemaResolver.class, LinkbaseResolver.class, UnitResolver.class, FactResolver.class,
				ExtendedLinkResolver.class, SimpleResolver.class, RoleTypeResolver.class, ImportResolver.class,
				ConceptResolver.class, ContextResolver1.class, AppInfoResolver.class, XSDElementResolver.class)) {
			resolvers.add(c);
		}
		XBRLContainer container = new XBRLContainer();
		// Only the taxonomy schema is given as entry point; the import and the linkbase reference
		// are found while driving.
		DriverImpl driver = new DriverImpl(new XBRLRequest(null, new String[] { schema.toUri().toString() }, policy),
				repository, policy);
		driver.setResolverFactory(new ResolverFactoryImpl(new ResolverRegistryHandler(resolvers)));
		driver.setDocumentFactory(new DocumentFactoryImpl(new DocumentRegistryImpl(new DefaultRegistry()), policy,
				new IparserPolicy(policy)));
		driver.setContainer(container);
		// Maps URIs against the repository's cache root; the assertion on the import's remote URI
		// below depends on this.
		driver.setURIMapping(repository.getCacheRoot());
		// Keyed by URI, so the size check counts distinct documents driven.
		final Map<URI, QName> driven = new HashMap<URI, QName>();
		driver.registerDriverEventListener(new DriverEventListener() {
			public void onDriveStart() {
			}

			public void beforeDrivingURI(URI uri) {
			}

			// root is the element name of the document just driven.
			public void afterDrivingURI(URI uri, QName root) {
				driven.put(uri, root);
			}

			public void onDriveEnd() {
			}
		});

		driver.drive();

		// the schema, the imported schema (by its remote location) and the linkbase, once each
		assertEquals(3, driven.size());
		// Recorded under the remote URI, not a file path inside the repository.
		assertEquals(new QName("http://www.w3.org/2001/XMLSchema", "schema"), driven.get(URI.create(XBRLI)));
		assertEquals(new QName("http://www.xbrl.org/2003/linkbase", "linkbase"), driven.get(linkbase.toUri()));
		// The container holds all three documents, split into two schema stores and one linkbase
		// store.
		assertEquals(3, container.getDocuments().size());
		assertEquals(2, container.getSchemaRefs().size());
		assertEquals(1, container.getLinkbaseRefs().size());

		SchemaStore taxonomy = null;
		// Picks the taxonomy out of the two schema stores by file name.
		for (SchemaStore store : container.getSchemaRefs()) {
			if (store.getLocation().toString().endsWith("tax.xsd")) {
				taxonomy = store;
			}
		}
		Map<String, Concept> concepts = new HashMap<String, Concept>();
		for (Concept concept : taxonomy.getConcepts()) {
			concepts.put(concept.getName(), concept);
		}
		assertEquals(Set.of("Statement", "Assets", "Cash"), concepts.keySet());
		Concept assets = concepts.get("Assets");
		assertEquals("http://example.com/t", assets.getTargetNamespace());
		assertEquals("instant", assets.getPeriodType());
		assertEquals("debit", assets.getBalanceType());
		// Base substitution group and base type resolve through xbrli:item and
		// xbrli:monetaryItemType in the imported schema.
		assertEquals("item", assets.getBaseSubstitutionGroup());
		assertEquals("monetaryItemType", assets.getBaseType());
		assertTrue(concepts.get("Statement").isAbstract());

		RoleType roleType = taxonomy.getRoleTypeById("r1");
		assertEquals("http://example.com/role/r1", roleType.getRoleURI());
		// The definition comes back trimmed from " Statement ".
		assertEquals("Statement", roleType.getDefinition());
		assertEquals("presentationLink", roleType.getUsedOn().get(0).getLocalpart());

		LinkbaseStore presentation = container.getLinkbaseRefs().get(0);
		// Arcs report xlink labels as from and to, not concept names.
		List<Arcs> arcs = presentation.getAllArcs(LinkbaseType.presentationLink);
		List<String> relationships = new ArrayList<String>();
		for (Arcs arc : arcs) {
			relationships.add(arc.getFrom() + "->" + arc.getTo());
		}
		// Compared as a set, so arc order does not matter.
		assertEquals(Set.of("stmt->assets", "assets->cash"), new HashSet<String>(relationships));
		Set<String> hrefs = new HashSet<String>();
		for (Vertice vertice : presentation.getAllVertices(LinkbaseType.presentationLink)) {
			if (vertice instanceof Locator) {
				hrefs.add(((Locator) vertice).getHref());
			}
		}
		// The relative href tax.xsd#t_Assets comes back resolved against the schema's file URI.
		assertTrue(hrefs.contains(schema.toFile().toURI() + "#t_Assets"), hrefs.toString());
	}
}
