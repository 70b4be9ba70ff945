/*
 * Checks NGraph over NVerticeConcept vertices and NArc edges: roots, directed paths, cycles,
 * vertex identity by concept and role, sub-graphs chosen by axis and arcrole, and duplicate arc
 * detection. Each test builds its own vertices with concept and links them through arc, which adds
 * both ends before the edge. JUnit creates a new test instance per test, so the graph field starts
 * empty each time.
 */
package com.valrotra.jCComponents.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NGraphTest {

	private static final String ELR = "http://example.com/role/a";
	private static final String PARENT_CHILD = "http://www.xbrl.org/2003/arcrole/parent-child";
	private static final String SUMMATION = "http://www.xbrl.org/2003/arcrole/summation-item";

	private final NGraph<NVerticeConcept, NArc<NVerticeConcept>> graph = new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(NArc.class);

	/**
	 * The concept name doubles as the locator label, which arc copies into the arc's from and to.
	 */
	private static NVerticeConcept concept(String name, String elr) {
		Locator loc = new LocatorImpl("MEMORY");
		loc.setExtendedLinkRole(elr);
		loc.setLabel(name);
		// Vertex identity rests on the concept name and the locator's role, as
		// aVertexIsFoundByConceptNameWithinItsRole shows.
		return new NVerticeConcept(new QNameImpl("http://example.com/t", name, "t"), loc);
	}

	private static NVerticeConcept concept(String name) {
		return concept(name, ELR);
	}

	/**
	 * Every arc gets group doc1 and extended id 3:4, so arcs differ only by arcrole and ends
	 * unless a test changes them; repeatedArcsOfOneLinkAreDuplicates relies on this.
	 */
	private NArc<NVerticeConcept> arc(NVerticeConcept from, NVerticeConcept to, String arcrole) {
		Arcs a = new ArcsImpl("MEMORY");
		a.setGroupIdentifier("doc1");
		a.setExtendedId("3:4");
		a.setArcRole(arcrole);
		a.setFrom(from.getVertice().getLabel());
		a.setTo(to.getVertice().getLabel());
		NArc<NVerticeConcept> e = new NArc<NVerticeConcept>(a);
		graph.addVertex(from);
		graph.addVertex(to);
		graph.addEdge(from, to, e);
		return e;
	}

	private static Set<NVerticeConcept> set(NVerticeConcept... v) {
		return new HashSet<NVerticeConcept>(Arrays.asList(v));
	}

	@Test
	void rootsAreTheVerticesWithoutParents() {
		NVerticeConcept a = concept("a"), b = concept("b"), c = concept("c"), d = concept("d"), e = concept("e");
		arc(a, b, PARENT_CHILD);
		arc(a, c, PARENT_CHILD);
		arc(d, c, PARENT_CHILD);
		graph.addVertex(e);
		// a and d have no incoming arc, c has two parents and b one; e has no arcs at all yet
		// counts as a root.
		assertEquals(set(a, d, e), graph.getRoots());
	}

	@Test
	void pathsFollowTheArcDirection() {
		NVerticeConcept a = concept("a"), b = concept("b"), c = concept("c");
		NArc<NVerticeConcept> ab = arc(a, b, PARENT_CHILD);
		NArc<NVerticeConcept> bc = arc(b, c, PARENT_CHILD);
		NArc<NVerticeConcept> ac = arc(a, c, PARENT_CHILD);
		assertTrue(graph.pathExists(a, c));
		assertFalse(graph.pathExists(c, a));
		// Each directed path comes back as its list of arcs: a to c directly, and a to b to c.
		List<List<NArc<NVerticeConcept>>> paths = graph.getPath(a, c);
		assertEquals(new HashSet<List<NArc<NVerticeConcept>>>(Arrays.asList(Arrays.asList(ac), Arrays.asList(ab, bc))),
				new HashSet<List<NArc<NVerticeConcept>>>(paths));
		// Against the arc direction there is no path, giving an empty list.
		assertTrue(graph.getPath(c, a).isEmpty());
	}

	@Test
	void cyclesAreFound() {
		NVerticeConcept a = concept("a"), b = concept("b"), c = concept("c");
		arc(a, b, SUMMATION);
		arc(b, c, SUMMATION);
		// a to b to c alone is acyclic.
		assertFalse(graph.hasCycles());
		assertTrue(graph.getCycles().isEmpty());

		// c to a closes the loop, which is reported once with all three vertices.
		arc(c, a, SUMMATION);
		assertTrue(graph.hasCycles());
		List<List<NVerticeConcept>> cycles = graph.getCycles();
		assertEquals(1, cycles.size());
		assertEquals(set(a, b, c), new HashSet<NVerticeConcept>(cycles.get(0)));
	}

	@Test
	void aVertexIsFoundByConceptNameWithinItsRole() {
		NVerticeConcept a = concept("a"), b = concept("b");
		arc(a, b, PARENT_CHILD);
		// another locator for the same concept in the same role is the same vertex
		NVerticeConcept probe = concept("a");
		assertTrue(graph.containsVertex(probe));
		assertEquals(1, graph.outgoingEdgesOf(probe).size());
		// the same concept in another role is another vertex
		NVerticeConcept other = concept("a", "http://example.com/role/b");
		assertNotEquals(a, other);
		assertFalse(graph.containsVertex(other));
		// equivalent(ELR) gives the vertex for the same concept in the given role, equal to a with
		// the same hash, so the graph finds it.
		assertEquals(a, other.equivalent(ELR));
		assertEquals(a.hashCode(), other.equivalent(ELR).hashCode());
		assertTrue(graph.containsVertex(other.equivalent(ELR)));
	}

	@Test
	void subGraphsFollowTheAxisAndArcrole() {
		NVerticeConcept a = concept("a"), b = concept("b"), c = concept("c"), d = concept("d"), x = concept("x");
		arc(a, b, PARENT_CHILD);
		arc(a, c, PARENT_CHILD);
		arc(c, d, PARENT_CHILD);
		arc(a, x, SUMMATION);

		// From a along parent-child arcs: CHILD gives b and c, DESCEDENT adds d, SELF_DESCEDENT
		// adds a; the arcrole filter leaves out the summation arc to x.
		assertEquals(set(b, c), graph.getSubGraph(set(a), PARENT_CHILD, null, Graph.Axis.CHILD, 0).vertexSet());
		assertEquals(set(b, c, d), graph.getSubGraph(set(a), PARENT_CHILD, null, Graph.Axis.DESCEDENT, 0).vertexSet());
		assertEquals(set(a, b, c, d), graph.getSubGraph(set(a), PARENT_CHILD, null, Graph.Axis.SELF_DESCEDENT, 0).vertexSet());
		// The single-vertex form follows every arc, so x is included.
		assertEquals(set(a, b, c, d, x), graph.getSubGraph(a).vertexSet());
		// siblings of b are the other children of its parent
		assertEquals(set(b, c, x), graph.getSubGraph(set(b), null, null, Graph.Axis.get(AxisEnum.sibling_or_self), 0).vertexSet());
	}

	@Test
	void siblingsOfARootAreTheRootsWithArcsOfTheArcrole() {
		NVerticeConcept a = concept("a"), b = concept("b"), d = concept("d"), e = concept("e");
		arc(a, b, PARENT_CHILD);
		arc(d, e, SUMMATION);
		// a has no parent, so its siblings are roots with parent-child arcs; d only roots a
		// summation arc, leaving just a.
		assertEquals(set(a), graph.getSubGraph(set(a), PARENT_CHILD, null, Graph.Axis.SIBLING, 0).vertexSet());
	}

	@Test
	void repeatedArcsOfOneLinkAreDuplicates() {
		NVerticeConcept a = concept("a"), b = concept("b");
		arc(a, b, PARENT_CHILD);
		// Same ends, arcrole, group and extended id make a duplicate; the summation arc between
		// the same ends does not.
		assertTrue(graph.getDuplicateArcs().isEmpty());
		arc(a, b, SUMMATION);
		assertTrue(graph.getDuplicateArcs().isEmpty());
		NArc<NVerticeConcept> again = arc(a, b, PARENT_CHILD);
		assertEquals(1, graph.getDuplicateArcs().size());
		// Moving the repeated arc to extended id 9:1 places it in another link, and the list
		// becomes empty.
		again.getArc().setExtendedId("9:1");
		assertEquals(Collections.emptyList(), graph.getDuplicateArcs());
	}
}
