/*
 * Compares two instances with JsonFromInstance.createJson and checks the failed facts its
 * comparison collects. Setup copies the taxonomy and the base instance into a fresh temporary
 * folder and points the local repository property at the test repository. Teardown puts the
 * earlier value back.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The comparison behind the formula suite's expected instances: both instances go to OIM JSON and
 * their facts are paired.
 */
class JsonFromInstanceTest {

	@TempDir
	Path dir;

	/**
	 * Earlier repository setting; null means none was set, and teardown then restores the
	 * property's default instead.
	 */
	private Object repository;

	@BeforeEach
	void copyTaxonomy() throws Exception {
		for (String f : new String[] { "ex.xsd", "ex-definition.xml", "valid.xbrl" }) {
			Files.copy(Paths.get(JsonFromInstanceTest.class.getResource("suites/" + f).toURI()), dir.resolve(f));
		}
		// the XBRL 2.1 and dimension schemas come from the test repository, not the network
		repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(JsonFromInstanceTest.class.getResource("/repository").toURI()).toString());
	}

	@AfterEach
	void restore() {
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				repository == null ? PipitProperty.repository_local.getDefaultValue() : repository);
	}

	@Test
	void onlyTheChangedFactFails() throws Exception {
		// A byte-identical copy, so any failed fact would come from the comparison itself.
		Files.writeString(dir.resolve("same.xbrl"), Files.readString(dir.resolve("valid.xbrl")));
		// Every '>40<' is changed to '>45<'; the expected count of one holds while valid.xbrl has
		// that value only in its Sales fact.
		Files.writeString(dir.resolve("changed.xbrl"), Files.readString(dir.resolve("valid.xbrl")).replace(">40<", ">45<"));

		JsonFromInstance same = new JsonFromInstance(false);
		same.createJson(dir.resolve("valid.xbrl").toFile(), dir.resolve("same.xbrl").toFile());
		// The failed facts are printed as the assertion message, so a failure shows which facts
		// differed.
		assertTrue(same.getJsonComp().getFailedJsonFacts().isEmpty(), same.getJsonComp().getFailedJsonFacts().toString());

		JsonFromInstance changed = new JsonFromInstance(false);
		changed.createJson(dir.resolve("valid.xbrl").toFile(), dir.resolve("changed.xbrl").toFile());
		assertEquals(1, changed.getJsonComp().getFailedJsonFacts().size());
		assertTrue(changed.getJsonComp().getFailedJsonFacts().toString().contains("Sales"));
	}
}
