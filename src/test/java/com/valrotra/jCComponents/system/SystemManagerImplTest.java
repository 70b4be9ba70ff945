/*
 * Tests the system manager, which keeps a two-way map between document locations and identifiers
 * and resolves relative references against the location registered for an identifier. It also
 * picks out the extended taxonomy: the registered sources whose locations match none of the given
 * patterns.
 */
package com.valrotra.jCComponents.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrotra.jCComponents.datastructure.Source;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SystemManagerImplTest {

	@Test
	void mapsLocationsAndIdentifiersBothWays() {
		SystemManager sm = new SystemManagerImpl();
		sm.registerSystemId("http://www.example.com/t/a.xsd", "id-a");
		assertEquals("id-a", sm.getIdentifier("http://www.example.com/t/a.xsd"));
		assertEquals("http://www.example.com/t/a.xsd", sm.getSystemId("id-a"));
		// The reference is resolved against the location registered for id-a, so b.xml#x lands
		// beside a.xsd and keeps its fragment.
		assertEquals(URI.create("http://www.example.com/t/b.xml#x"), sm.resolveURI("b.xml#x", "id-a"));
		// An identifier that was never registered gives null.
		assertNull(sm.resolveURI("b.xml", "unknown"));
	}

	@Test
	void extendedTaxonomyLeavesOutTheBase() {
		SystemManager sm = new SystemManagerImpl();
		sm.registerSystemId("http://www.esma.europa.eu/taxonomy/2022/esef_cor.xsd", "1");
		sm.registerSystemId("http://www.xbrl.org/2003/xbrl-instance-2003-12-31.xsd", "2");
		sm.registerSystemId("file:/filing/abc-2022.xsd", "3");
		sm.registerSystemId("file:/filing/abc-2022_pre.xml", "4");
		Set<URI> extended = new HashSet<URI>();
		// The patterns are regular expressions; the first matches the esma.europa.eu schema and
		// the second the xbrl.org one, which leaves only the two filing documents.
		for (Source source : sm.getExtendedTaxonomy(new String[] { "www.esma.europa.eu\\/taxonomy\\/", "www.xbrl.org\\/.*\\.xsd$" })) {
			extended.add(source.getPublicId());
		}
		assertEquals(Set.of(URI.create("file:/filing/abc-2022.xsd"), URI.create("file:/filing/abc-2022_pre.xml")), extended);
	}
}
