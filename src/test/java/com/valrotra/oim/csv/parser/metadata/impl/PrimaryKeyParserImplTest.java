/*
 * Sets up the xbrl-csv error hamper and a helper for the XBRLCSV and TABLE specifications, parses
 * one primary key object from JSON into table constraint keys, and checks that no error is traced
 * and that the key keeps its field list.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.stream.JsonReader;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.impl.TableConstraintKeysImpl;
import com.valrotra.oim.csv.validator.metadata.HelperImpl;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.StringReader;
import java.net.URI;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A primary key of the table constraints is checked for its members once it is read.
 */
class PrimaryKeyParserImplTest {

	@Test
	void aKeyWithFieldsAndKnownMembersIsNotReported() throws Exception {
		ErrorHamperImpl eh = new ErrorHamperImpl(VeeryPolicy.get());
		// An in-memory trace registered for XBRLCSV collects every error the parser reports, so an
		// empty list means the key passed the checks.
		ErrorTrace<List<ErrorTraceImpl.Err>, List<String>> trace = ErrorTraceFactory.getErrorTrace("MEMORY", null, false, false);
		eh.addToHamper(Specification.XBRLCSV, trace);
		HelperImpl helper = new HelperImpl(eh, "https://xbrl.org/2021/xbrl-csv");
		helper.setSpecifications(EnumSet.of(Specification.XBRLCSV, Specification.TABLE));
		// The keys resolve prefixes through the helper's effective namespaces.
		TableConstraintKeys keys = new TableConstraintKeysImpl(new Src(null, URI.create("file:/m.json"), null), helper.getEffectiveNS());

		// The key has a name and a one-field list; parse writes it into keys.
		new PrimaryKeyParserImpl(new JsonReader(new StringReader("{\"name\": \"pk\", \"fields\": [\"id\"]}")), helper).parse(keys);

		// An empty error list and the kept field show the key was both accepted and stored.
		assertEquals(List.of(), trace.getErrors());
		assertEquals(List.of("id"), keys.getPrimaryKey().getFields());
	}
}
