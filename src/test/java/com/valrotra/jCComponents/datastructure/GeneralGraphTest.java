package com.valrotra.jCComponents.datastructure;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GeneralGraphTest {

	@Test
	void findsCycleOnlyWhenPathReturns() {
		BaseGraph<String, String> g = new GeneralGraph<String, String>(String.class);
		for (String v : new String[] { "a", "b", "c" })
			g.addVertex(v);
		g.addEdge("a", "b", "a b");
		g.addEdge("b", "c", "b c");
		g.addEdge("a", "c", "a c");
		assertFalse(g.hasCycles());
		g.addEdge("c", "a", "c a");
		assertTrue(g.hasCycles());
	}
}
