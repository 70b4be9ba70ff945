/*
 * The test copies three table resources into an "in" folder, editing their text so that an extra
 * subtree arc points at a label. It then runs Bushchat with the TABLE specification on the
 * instance and looks for a T1_16 row naming that label node. The report is read from TABLE.csv in
 * the temporary folder.
 */
package com.valrotra.verify.worker.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The table linkbase checks (rule T1) through Bushchat on the small table of src/test/resources/table.
 */
class TWorkflowWorkerTest {

	@TempDir
	Path dir;

	@Test
	void aSubtreeArcToALabelIsReported() throws Exception {
		Path in = Files.createDirectories(dir.resolve("in"));
		for (String name : new String[] { "t.xsd", "t-instance.xml", "t-table.xml" }) {
			// The same text replacement runs on all three files. Only a file containing the exact
			// arc to concept_c changes: a definitionNodeSubtreeArc from concept_root to
			// concept_a_label with order 4 is added after that arc. Files without that text are
			// copied unchanged.
			Files.writeString(in.resolve(name), Files.readString(Paths.get(getClass().getResource("/table/" + name).toURI()))
					.replace("xlink:to=\"concept_c\" order=\"1\"/>", "xlink:to=\"concept_c\" order=\"1\"/>"
							+ "<table:definitionNodeSubtreeArc xlink:type=\"arc\" xlink:arcrole=\"http://xbrl.org/arcrole/2014/definition-node-subtree\""
							+ " xlink:from=\"concept_root\" xlink:to=\"concept_a_label\" order=\"4\"/>"));
		}
		Bushchat bushchat = new Bushchat();
		// Unlike the other tests, the input is given as a file URI string rather than a plain
		// path.
		bushchat.setProperty(Property.input, new String[] { in.resolve("t-instance.xml").toUri().toString() });
		bushchat.setFeature(Feature.x);
		bushchat.setProperty(Property.specification, EnumSet.of(Specification.TABLE));
		bushchat.setProperty(Property.repository, Paths.get(getClass().getResource("/repository").toURI()).toString());
		bushchat.setProperty(Property.output, dir.toString());
		bushchat.validate();

		// Unlike the run helpers, this read has no existence check, so a missing TABLE.csv makes
		// readAllLines throw.
		List<String> report = Files.readAllLines(dir.resolve("TABLE.csv"), StandardCharsets.UTF_8);
		// anyMatch lets other rows exist. Only one row needs all three markers.
		assertTrue(report.stream().anyMatch(r -> r.startsWith("T1_16##E##")
				&& r.contains("xbrlte:definitionNodeSubtreeTargetError") && r.contains("t node {label}")), report.toString());
	}
}
