/*
 * Writes a schema with one decimal item and an instance whose only fact refers to context c4,
 * which the instance never defines. It validates the instance through
 * OIMXBRLAutomationTest.processBushchat with the oimxbrl keyword. The test expects an [X122]
 * message among the first XBRL messages and an unchanged modification time on JSONOutput/OIM.json
 * under the getErrorHamperRepo() folder. The local repository property points at the test
 * repository for each test and is restored afterwards.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The oimxbrl runner validates with the OIM JSON export under oimErrorHandling TERMINATE: a report
 * with errors in its XBRL trace gets no export, and the run ends with its messages.
 */
class OimXbrlTerminateTest {

	@TempDir
	Path dir;

	private Object repository;

	@BeforeEach
	void useTestRepository() throws Exception {
		repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(OimXbrlTerminateTest.class.getResource("/repository").toURI()).toString());
	}

	@AfterEach
	void restore() {
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				repository == null ? PipitProperty.repository_local.getDefaultValue() : repository);
	}

	@Test
	void factOnMissingContextStopsTheExport() throws Exception {
		// The XBRL instance schema is imported by its web address, to be resolved from the test
		// repository set up before each test.
		Files.writeString(dir.resolve("robin.xsd"), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:xbrli=\"http://www.xbrl.org/2003/instance\""
				+ " targetNamespace=\"http://robin.example\" elementFormDefault=\"qualified\">"
				+ "<xs:import namespace=\"http://www.xbrl.org/2003/instance\" schemaLocation=\"http://www.xbrl.org/2003/xbrl-instance-2003-12-31.xsd\"/>"
				+ "<xs:element name=\"Nests\" id=\"robin_Nests\" type=\"xbrli:decimalItemType\" substitutionGroup=\"xbrli:item\" xbrli:periodType=\"instant\"/></xs:schema>");
		// A unit is declared but no context, so contextRef c4 points at nothing.
		Files.writeString(dir.resolve("robin.xbrl"), "<xbrli:xbrl xmlns:xbrli=\"http://www.xbrl.org/2003/instance\" xmlns:link=\"http://www.xbrl.org/2003/linkbase\""
				+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:robin=\"http://robin.example\"><link:schemaRef xlink:type=\"simple\" xlink:href=\"robin.xsd\"/>"
				+ "<xbrli:unit id=\"u\"><xbrli:measure>xbrli:pure</xbrli:measure></xbrli:unit>"
				+ "<robin:Nests contextRef=\"c4\" unitRef=\"u\" decimals=\"0\">3</robin:Nests></xbrli:xbrl>");
		File json = new File(VeeryPolicy.get().getErrorHamperRepo(), "JSONOutput/OIM.json");
		// lastModified gives 0 for a missing file, so the comparison also works when no earlier
		// run wrote the export.
		long before = json.lastModified();

		Bushchat bushchat = OIMXBRLAutomationTest.processBushchat(List.of(dir.resolve("robin.xbrl").toString()), null, "oimxbrl");
		String messages = AutomationTest.getBushchatErrorMsg(bushchat.getResult().getSpecificationMessages(Specification.XBRL).get(0)).toString();
		assertTrue(messages.contains("[X122]"), messages);
		// Equal times mean nothing wrote the file during the run, including the case where it is
		// still missing and both are 0.
		assertEquals(before, json.lastModified(), "no OIM JSON written");
	}
}
