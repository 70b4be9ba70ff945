/*
 * Parses a JSON object of two axis-to-value pairs through the xbrl-csv helper into a
 * DimensionsImpl, and checks that each pair comes out as a taxonomy-defined dimension of its own,
 * in source order, with axis and value as written.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.stream.JsonReader;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.impl.DimensionsImpl;
import com.valrotra.oim.csv.validator.metadata.HelperImpl;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.StringReader;
import java.net.URI;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Each axis-value pair of a taxonomy-defined dimension object becomes a dimension of its own.
 */
class TaxonomyDefinedDimensionParserImplTest {

	@Test
	void everyPairOfTheObjectIsKept() throws Exception {
		ErrorHamperImpl eh = new ErrorHamperImpl(VeeryPolicy.get());
		// Errors are traced in memory under XBRLCSV; this test asserts only on the dimensions.
		ErrorTrace<List<ErrorTraceImpl.Err>, List<String>> trace = ErrorTraceFactory.getErrorTrace("MEMORY", null, false, false);
		eh.addToHamper(Specification.XBRLCSV, trace);
		HelperImpl helper = new HelperImpl(eh, "https://xbrl.org/2021/xbrl-csv");
		helper.setSpecifications(EnumSet.of(Specification.XBRLCSV));
		// The dimensions resolve prefixes through the helper's effective namespaces.
		Dimensions dims = new DimensionsImpl(new Src(null, URI.create("file:/m.json"), null), helper.getEffectiveNS());

		new TaxonomyDefinedDimensionParserImpl(new JsonReader(new StringReader(
				"{\"eg:ChannelAxis\": \"eg:Shop\", \"eg:RegionAxis\": \"eg:North\"}")), helper).parse(dims);

		// Each dimension is written as axis=value so order and content are checked in one
		// comparison; ChannelAxis comes before RegionAxis, as in the JSON.
		assertEquals(List.of("eg:ChannelAxis=eg:Shop", "eg:RegionAxis=eg:North"), dims.getTaxonomyDefinedDimensions().stream()
				.map(d -> d.getAxis() + "=" + d.getValue()).collect(Collectors.toList()));
	}
}
