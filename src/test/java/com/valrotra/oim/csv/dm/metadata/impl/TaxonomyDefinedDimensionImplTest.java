/*
 * Builds dimensions over a NamespacesImpl in which eg and ex map to one namespace, so that
 * equality can be seen to follow the resolved axis and not its prefix text. One dimension is also
 * filed in a DimensionsImpl and found again by its axis name.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;

import java.net.URI;

import org.junit.jupiter.api.Test;

/**
 * A taxonomy-defined dimension is named by its axis and compared by the axis QName and its value.
 */
class TaxonomyDefinedDimensionImplTest {

	/**
	 * One source location shared by the namespaces and every dimension made here.
	 */
	private final Src src = new Src(null, URI.create("file:/m.json"), null);

	private TaxonomyDefinedDimension dimension(NamespacesImpl ns, String axis, String value) {
		TaxonomyDefinedDimension tdd = new TaxonomyDefinedDimensionImpl(src, ns);
		tdd.setAxis(axis);
		tdd.setValue(value);
		return tdd;
	}

	@Test
	void theAxisNamesTheDimensionAndItsQNameDecidesEquality() {
		// Two prefixes for one namespace, so eg:RegionAxis and ex:RegionAxis resolve to the same
		// QName.
		NamespacesImpl ns = new NamespacesImpl(src, null);
		ns.addNS("eg", "http://example.com/t");
		ns.addNS("ex", "http://example.com/t");

		TaxonomyDefinedDimension europe = dimension(ns, "eg:RegionAxis", "eg:Europe");
		assertEquals("eg:RegionAxis", europe.getAspectName());
		assertEquals("eg:Europe", europe.getAspectValue());
		// another prefix for the same namespace names the same axis
		assertEquals(europe, dimension(ns, "ex:RegionAxis", "eg:Europe"));
		assertEquals(europe.hashCode(), dimension(ns, "ex:RegionAxis", "eg:Europe").hashCode());
		// A different value or a different axis local part each break equality.
		assertNotEquals(europe, dimension(ns, "eg:RegionAxis", "eg:Asia"));
		assertNotEquals(europe, dimension(ns, "eg:ProductAxis", "eg:Europe"));
	}

	@Test
	void dimensionsFileADimensionUnderItsAxis() {
		NamespacesImpl ns = new NamespacesImpl(src, null);
		ns.addNS("eg", "http://example.com/t");
		DimensionsImpl dims = new DimensionsImpl(src, ns);
		TaxonomyDefinedDimension europe = dimension(ns, "eg:RegionAxis", "eg:Europe");

		dims.addAspect(europe);

		// getValue gives the list held for that axis name, and its first entry is the very object
		// added.
		assertSame(europe, dims.getValue("eg:RegionAxis").get(0));
	}
}
