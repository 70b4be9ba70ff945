/*
 * Sets up ArelleXULE with a three-fact instance, a rule file, the temporary folder as taxonomy and
 * output location, and then calls process. One test checks that a failing rule shows up both in
 * xuleoutput.csv and in the errors that generateResult passes to an ErrorTrace. The other checks
 * that a rule file that does not exist makes process throw XULEException.
 */
package com.valrotra.bushchat.arellePlugin.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.xule.XULEException;

/**
 * Runs the adapter against the Arelle stand-in of stubs/arelle (the setting's default path).
 */
class ArelleXULETest {

	@TempDir
	Path dir;

	/**
	 * The facts are Assets 100, Liabilities 60 and Equity 40. The output location is given with a
	 * trailing slash, and the tests read xuleoutput.csv straight from the temporary folder.
	 */
	private ArelleXULE adapter(Path rules) throws Exception {
		Path instance = dir.resolve("report.xbrl");
		Files.writeString(instance, "<xbrli:xbrl xmlns:xbrli='http://www.xbrl.org/2003/instance' xmlns:f='http://f'>"
				+ "<f:Assets contextRef='c'>100</f:Assets><f:Liabilities contextRef='c'>60</f:Liabilities>"
				+ "<f:Equity contextRef='c'>40</f:Equity></xbrli:xbrl>");
		ArelleXULE xule = new ArelleXULE();
		xule.setInstanceDocument(instance.toString());
		xule.setRuleSet(rules.toString());
		xule.setTaxonomy(dir.toString());
		xule.setOutputLocation(dir.toString() + "/");
		return xule;
	}

	@Test
	void failingRuleReachesCsvAndTrace() throws Exception {
		Path rules = dir.resolve("rules.txt");
		// Each line holds a code, an expression and a message separated by pipes. 100 = 60 + 40
		// holds, so the first rule yields nothing. 100 < 60 is false, so only the second rule
		// yields a row.
		Files.writeString(rules, "FERC.0001 | Assets = Liabilities + Equity | Balance does not hold\n"
				+ "FERC.0002 | Assets < Liabilities | Assets exceed liabilities\n");
		ArelleXULE xule = adapter(rules);
		xule.process();

		List<String> csv = Files.readAllLines(dir.resolve("xuleoutput.csv"));
		assertEquals(1, csv.size());
		assertTrue(csv.get(0).startsWith("FERC.0002##error##"), csv.get(0));

		List<String> hoarded = new ArrayList<String>();
		// The second argument is null; the Recorder turns each reported error into a code: message
		// string.
		xule.generateResult(new Recorder(hoarded), null);
		assertEquals(List.of("FERC.0002: Assets exceed liabilities"), hoarded);
	}

	@Test
	void missingRuleSetIsReported() throws Exception {
		ArelleXULE xule = adapter(dir.resolve("absent.txt"));
		assertThrows(XULEException.class, xule::process);
	}

	/**
	 * An ErrorTrace that keeps only errors, as code: message strings in the given list, and drops
	 * warnings, oks, traces and output. Its error count is the list size. The raw List parameter
	 * of writeXBRLFinalOutput is why rawtypes is suppressed.
	 */
	@SuppressWarnings("rawtypes")
	private static final class Recorder implements ErrorTrace {
		private final List<String> hoarded;

		Recorder(List<String> hoarded) {
			this.hoarded = hoarded;
		}

		public Object getErrors() { return hoarded; }
		public Object getOutput() { return null; }
		public Object getTrace() { return null; }
		public long getErrorCount() { return hoarded.size(); }
		public void hoardError(String code, int line, int col, String msg, String publicId, String systemId) {
			hoarded.add(code + ": " + msg);
		}
		public void hoardWarning(String code, int line, int col, String msg, String publicId, String systemId) { }
		public void hoardTrace(String msg) { }
		public void hoardOutput(char[][] msg) { }
		public void hoardOk(String code, int line, int col, String msg, String publicId, String systemId) { }
		public void updateErrorCount() { }
		public void updateWarningCount() { }
		public String getDelimiter() { return ","; }
		public void hoardXBRL(char[][] msg) { }
		public void hoardFinalCA(String msg) { }
		public void writeXBRLFinalOutput(String namespaces, List schemaRefs) { }
		public void close() { }
	}
}
