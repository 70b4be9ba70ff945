/*
 * Builds a small dimensional network by hand in one NGraph and checks the HyperCubeGraph built
 * from its all arc: the primary elements, the dimension and the members that count. The members
 * check shows that an unusable domain-member arc drops its target but not what is reached through
 * it. Adding an arc back to the domain then makes a rebuilt hypercube graph report a cycle.
 */
package com.valrotra.jCComponents.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.schema.ConceptImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class HyperCubeNGraphTest {

	private static final String NS = "http://example.com/t";
	private static final String ELR = "http://example.com/role/dims";
	/**
	 * Arcrole prefix; each arc appends its own role name, such as all or domain-member.
	 */
	private static final String DIM = "http://xbrl.org/int/dim/arcrole/";

	/**
	 * NArc.class is handed to the graph as its edge type.
	 */
	private final NGraph<NVerticeConcept, NArc<NVerticeConcept>> graph = new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(NArc.class);

	private static NVerticeConcept concept(String name) {
		Concept c = new ConceptImpl("MEMORY");
		c.setTargetNamespace(NS);
		c.setName(name);
		Locator loc = new LocatorImpl("MEMORY");
		loc.setExtendedLinkRole(ELR);
		// All concepts share one role through their locators; the third argument gives each
		// concept its own href fragment.
		return new NVerticeConcept(c, loc, "t.xsd#t_" + name);
	}

	/**
	 * Adds both ends before the edge and returns the edge, so a caller can keep the all arc.
	 */
	private NArc<NVerticeConcept> arc(NVerticeConcept from, NVerticeConcept to, String arcrole, boolean usable) {
		Arcs a = new ArcsImpl("MEMORY");
		a.setExtendedLinkRole(ELR);
		a.setArcRole(DIM + arcrole);
		a.setUsable(usable);
		NArc<NVerticeConcept> e = new NArc<NVerticeConcept>(a);
		graph.addVertex(from);
		graph.addVertex(to);
		graph.addEdge(from, to, e);
		return e;
	}

	/**
	 * No prefix is given; only namespace and local name are set.
	 */
	private static QName q(String name) {
		return new QNameImpl(NS, name, null);
	}

	@Test
	void membersAreTheUsableDomainMembersOfEachDimension() {
		NVerticeConcept items = concept("Items"), item = concept("Item"), table = concept("Table"), axis = concept("Axis"),
				domain = concept("Domain"), m1 = concept("M1"), m2 = concept("M2"), m3 = concept("M3");
		arc(items, item, "domain-member", true);
		// The all arc links the primary item Items to the hypercube Table and is what
		// getHypercubeGraph starts from.
		NArc<NVerticeConcept> all = arc(items, table, "all", true);
		arc(table, axis, "hypercube-dimension", true);
		arc(axis, domain, "dimension-domain", true);
		arc(domain, m1, "domain-member", true);
		// Domain to M2 is not usable.
		arc(domain, m2, "domain-member", false);
		arc(m2, m3, "domain-member", true);

		HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hc = graph.getHypercubeGraph(all);
		assertTrue(hc.hasPrimaryElement(q("Items")));
		assertTrue(hc.hasPrimaryElement(q("Item")));
		assertFalse(hc.hasPrimaryElement(q("M1")));
		assertEquals(new HashSet<QName>(Arrays.asList(q("Axis"))), hc.getDimensions());
		// Domain and M1 count, M2 drops out through its unusable arc, yet M3 below M2 stays a
		// member, giving {Domain, M1, M3}.
		assertEquals(new HashSet<QName>(Arrays.asList(q("Domain"), q("M1"), q("M3"))), hc.getMembers(q("Axis")));
		assertFalse(hc.isDimensionMemberPair(q("Axis"), q("M2")));
		assertFalse(hc.hasCycles());

		// M3 back to Domain closes Domain, M2, M3, Domain; the hypercube graph is rebuilt so the
		// new arc is seen.
		arc(m3, domain, "domain-member", true);
		assertTrue(graph.getHypercubeGraph(all).hasCycles());
	}
}
