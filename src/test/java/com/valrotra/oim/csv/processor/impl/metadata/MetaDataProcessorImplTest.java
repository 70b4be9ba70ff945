/*
 * Runs MetaDataProcessorImpl alone on a metadata JSON that each test builds from a fixed
 * documentInfo prefix plus a test-specific tail, then returns every reported error as its code, a
 * space and its message. The one-argument parse puts the given object under "final" inside
 * documentInfo and checks only against XBRLCSV. The two-argument form takes any tail and any set
 * of specifications, which the key tests use to add TABLE and top-level tableTemplates. The policy
 * gets an empty catalog and a local repository inside the temporary folder, and errors reach the
 * result only through the XBRLCSV trace.
 */
package com.valrotra.oim.csv.processor.impl.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.datastructure.Src;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.csv.util.XbrlCsvPolicy;
import com.valrotra.oim.csv.util.XbrlCsvProperty;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of metaDataRules.csv as the metadata parsers apply them: "final" is not extensible, so
 * only properties the rule file names may stand in it.
 */
class MetaDataProcessorImplTest {

	@TempDir
	Path dir;

	/**
	 * For example, "{\"namespaces\": true}" yields documentInfo with documentType, namespaces and
	 * final {namespaces: true}, then the outer object closes.
	 */
	private List<String> parse(String finalObject) throws Exception {
		return parse(", \"final\": " + finalObject + "}", EnumSet.of(Specification.XBRLCSV));
	}

	/**
	 * The tail follows the namespaces object, and a closing brace is always appended for the outer
	 * object, so a tail either closes documentInfo itself or starts with "}" to add top-level
	 * members.
	 */
	private List<String> parse(String rest, Set<Specification> specs) throws Exception {
		Path meta = dir.resolve("meta.json");
		Files.write(meta, ("{\"documentInfo\": {\"documentType\": \"https://xbrl.org/2021/xbrl-csv\","
				+ " \"namespaces\": {\"eg\": \"http://example.com/t\"}" + rest + "}")
				.getBytes(StandardCharsets.UTF_8));
		XbrlCsvPolicy policy = XbrlCsvConfig.getPolicy();
		// The specifications decide which rules apply; the tc:keys tests need TABLE besides
		// XBRLCSV.
		policy.setSpecifications(specs);
		policy.setProperty(XbrlCsvProperty.catalog, Catalog.EMPTY_CATALOG);
		policy.setProperty(XbrlCsvProperty.repository, new LocalRepoImpl(dir.resolve("repo").toString()));
		ErrorHamperImpl eh = new ErrorHamperImpl(VeeryPolicy.get());
		ErrorTrace<List<ErrorTraceImpl.Err>, List<String>> trace = ErrorTraceFactory.getErrorTrace("MEMORY", null, false, false);
		eh.addToHamper(Specification.XBRLCSV, trace);

		// The processor gets the same document type URI that the metadata declares.
		MetaDataProcessorImpl processor = new MetaDataProcessorImpl(new Src(null, meta.toUri(), dir.toUri()), policy, eh,
				"https://xbrl.org/2021/xbrl-csv");
		processor.process();

		List<String> codes = new ArrayList<String>();
		for (ErrorTraceImpl.Err e : trace.getErrors()) {
			// Joining with a space lets a test take the code with split(" ")[0] and search the
			// message for a property name.
			codes.add(e.getErrorCode() + " " + e.getMsg());
		}
		return codes;
	}

	@Test
	void propertiesNamedInTheRuleFileMayBeFinal() throws Exception {
		// namespaces and tableTemplates are both allowed in final, so no error is expected.
		assertEquals(List.of(), parse("{\"namespaces\": true, \"tableTemplates\": true}"));
	}

	@Test
	void anUnknownPropertyInFinalIsReported() throws Exception {
		// colours is not allowed, so exactly one error is expected, and its message names the
		// property.
		List<String> codes = parse("{\"namespaces\": true, \"colours\": true}");

		assertEquals(1, codes.size(), codes.toString());
		assertEquals("xbrlcsv12", codes.get(0).split(" ")[0]);
		assertEquals(true, codes.get(0).contains("colours"), codes.toString());
	}

	@Test
	void aUniqueKeyWithNameAndColumnsIsNotReported() throws Exception {
		// The leading brace closes documentInfo, so tableTemplates is a top-level member with one
		// template t whose single column a forms a unique key named k.
		List<String> codes = parse("}, \"tableTemplates\": {\"t\": {\"columns\": {\"a\": {}},"
				+ " \"tc:keys\": {\"unique\": {\"name\": \"k\", \"columns\": [\"a\"]}}}}",
				EnumSet.of(Specification.XBRLCSV, Specification.TABLE));

		assertEquals(List.of(), codes);
	}

	@Test
	void aReferenceKeyWithAKeyRefIsNotReported() throws Exception {
		// The reference key r refers by keyRef to key k of template t itself, which exists, so no
		// error is expected.
		List<String> codes = parse("}, \"tableTemplates\": {\"t\": {\"columns\": {\"a\": {}},"
				+ " \"tc:keys\": {\"unique\": {\"name\": \"k\", \"columns\": [\"a\"]},"
				+ " \"reference\": {\"name\": \"r\", \"columns\": [\"a\"], \"keyRef\": {\"tableTemplate\": \"t\", \"key\": \"k\"}}}}}",
				EnumSet.of(Specification.XBRLCSV, Specification.TABLE));

		assertEquals(List.of(), codes);
	}
}
