package com.valrotra.bushchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.verify.utils.Specification;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The validator with feature X on a small iXBRL 1.1 report (test resources "ixbrl"), started with
 * the command line's arguments: the IXBRL report, and with DIMENSION the transformed instance
 * validated by a child run whose reports land in the same output folder.
 */
class IXBRLTest {

	@TempDir
	Path dir;

	private Path out;

	@BeforeEach
	void copyReports() throws Exception {
		for (String f : new String[] { "example.xsd", "report.xhtml", "faulty.xhtml" }) {
			try (InputStream in = getClass().getResourceAsStream("ixbrl/" + f)) {
				Files.copy(in, dir.resolve(f));
			}
		}
		Path repo = Files.createDirectories(dir.resolve("repo/www.xbrl.org/2003"));
		for (String xsd : new String[] { "xbrl-instance-2003-12-31.xsd", "xbrl-linkbase-2003-12-31.xsd" }) {
			try (InputStream in = getClass().getResourceAsStream("/repository/www.xbrl.org/2003/" + xsd)) {
				Files.copy(in, repo.resolve(xsd));
			}
		}
		out = Files.createDirectories(dir.resolve("out"));
	}

	private Bushchat validate(String report, String specs) throws BushchatException {
		Bushchat bushchat = new Bushchat(new String[] { dir.resolve(report).toString(), "-o", out.toString(), "-r",
				dir.resolve("repo").toString(), "-sp", specs, "-X" });
		bushchat.validate();
		return bushchat;
	}

	/** The codes of a CSV report, sorted. */
	private List<String> codes(String report) throws Exception {
		return Files.readAllLines(out.resolve(report)).stream().map(l -> l.split("##")[0]).sorted().collect(Collectors.toList());
	}

	@Test
	void cleanReportWithDimensionWritesTheIXBRLAndTheChildReports() throws Exception {
		Bushchat bushchat = validate("report.xhtml", "IXBRL,DIMENSION");

		assertEquals(List.of(), codes("IXBRL.csv"));
		assertEquals(List.of(), codes("ixbrl_schema.csv"));
		// the child run on the transformed instance
		assertEquals(List.of(), codes("DIMENSION.csv"));
		assertEquals(List.of(), codes("schema.csv"));
		String xbrl = Files.readString(dir.resolve("default_output.xbrl"));
		assertTrue(xbrl.contains(">1234567000</ex:Revenue>") && xbrl.contains(">-2500000</ex:ProfitLoss>"), xbrl);
		assertEquals(Set.of(Specification.IXBRL, Specification.DIMENSION), bushchat.getResult().getSpecifications());
		assertEquals(2, bushchat.getResult().getSchemaMessages().size());
	}

	@Test
	void faultyReportEndsWithTheErrorsThatStopItsTransformation() throws Exception {
		// the wrong format and the continuation cycle stop the transformation: no child run follows
		validate("faulty.xhtml", "IXBRL,DIMENSION");

		assertEquals(List.of("IX06", "IX15", "IX25_2", "IX27"), codes("IXBRL.csv"));
		String schema = Files.readString(out.resolve("ixbrl_schema.csv"));
		assertTrue(schema.startsWith("-1##E##-1##-1##") && schema.contains("ix:InvalidValue: The content '1.234.567,8'")
				&& schema.contains("ix:ContinuationCycle: "), schema);
		assertFalse(Files.exists(out.resolve("DIMENSION.csv")));
	}
}
