/*
 * Writes a tiny taxonomy with its definition linkbase and a one-fact xBRL-JSON report into a
 * temporary folder, then runs Bushchat on that report with the XBRL and DIMENSION specifications.
 * The taxonomy ties the Sales concept through an all arc to a closed hypercube with one axis whose
 * contextElement is scenario. The test expects an empty DIMENSION.csv in the output folder, and an
 * r.xml next to the input whose context carries the axis member inside xbrli:scenario. Both files
 * are written by Bushchat, so this test checks the converted XML together with the dimension check
 * on it.
 */
package com.valrotra.oim.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An xBRL-JSON report through Bushchat whose dimension belongs to a hypercube with
 * xbrldt:contextElement="scenario": the XBRL XML made from it holds the member in the scenario,
 * so the dimension check finds the fact valid.
 */
class XbrlJsonScenarioDimensionTest {

	@TempDir
	Path dir;

	/**
	 * Writes UTF-8 text under the temporary folder and returns the path of the written file.
	 */
	private Path write(String name, String content) throws Exception {
		return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void dimensionOfAScenarioHypercubeGoesToTheScenario() throws Exception {
		// A shared prefix for an abstract string item with a duration period type; it ends in a
		// space so that the id and name attributes can follow it directly.
		String element = "<xs:element substitutionGroup='xbrli:item' type='xbrli:stringItemType' abstract='true' xbrli:periodType='duration' ";
		// The schema refers to t-def.xml as its definition linkbase, and the replace calls turn
		// the shared prefix into a hypercube item (Cube) and a dimension item (Axis), while All
		// and Web stay plain items.
		write("t.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:xbrli='http://www.xbrl.org/2003/instance'"
				+ " xmlns:xbrldt='http://xbrl.org/2005/xbrldt' xmlns:link='http://www.xbrl.org/2003/linkbase' xmlns:xlink='http://www.w3.org/1999/xlink'"
				+ " targetNamespace='http://example.org/t' elementFormDefault='qualified'><xs:annotation><xs:appinfo>"
				+ "<link:linkbaseRef xlink:type='simple' xlink:href='t-def.xml' xlink:arcrole='http://www.w3.org/1999/xlink/properties/linkbase'"
				+ " xlink:role='http://www.xbrl.org/2003/role/definitionLinkbaseRef'/></xs:appinfo></xs:annotation>"
				+ "<xs:import namespace='http://www.xbrl.org/2003/instance' schemaLocation='http://www.xbrl.org/2003/xbrl-instance-2003-12-31.xsd'/>"
				+ "<xs:import namespace='http://xbrl.org/2005/xbrldt' schemaLocation='http://www.xbrl.org/2005/xbrldt-2005.xsd'/>"
				+ "<xs:element id='t_Sales' name='Sales' type='xbrli:monetaryItemType' substitutionGroup='xbrli:item' xbrli:periodType='duration'/>"
				+ element.replace("xbrli:item", "xbrldt:hypercubeItem") + "id='t_Cube' name='Cube'/>"
				+ element.replace("xbrli:item", "xbrldt:dimensionItem") + "id='t_Axis' name='Axis'/>"
				+ element + "id='t_All' name='All'/>" + element + "id='t_Web' name='Web'/></xs:schema>");
		// The prefix stops inside the arcrole value, so each use appends the arcrole name and
		// closes the quote, e.g. arc + "all'" gives the arcrole .../dim/arcrole/all.
		String arc = "<link:definitionArc xlink:type='arc' xlink:arcrole='http://xbrl.org/int/dim/arcrole/";
		// The chain runs Sales to Cube (all, scenario, closed), Cube to Axis, Axis to its domain
		// All, and All to the member Web, so t:Web is a valid member of t:Axis only in the
		// scenario.
		write("t-def.xml", "<link:linkbase xmlns:link='http://www.xbrl.org/2003/linkbase' xmlns:xlink='http://www.w3.org/1999/xlink'"
				+ " xmlns:xbrldt='http://xbrl.org/2005/xbrldt'><link:definitionLink xlink:type='extended' xlink:role='http://www.xbrl.org/2003/role/link'>"
				+ "<link:loc xlink:type='locator' xlink:href='t.xsd#t_Sales' xlink:label='s'/><link:loc xlink:type='locator' xlink:href='t.xsd#t_Cube' xlink:label='c'/>"
				+ "<link:loc xlink:type='locator' xlink:href='t.xsd#t_Axis' xlink:label='a'/><link:loc xlink:type='locator' xlink:href='t.xsd#t_All' xlink:label='d'/>"
				+ "<link:loc xlink:type='locator' xlink:href='t.xsd#t_Web' xlink:label='w'/>"
				+ arc + "all' xlink:from='s' xlink:to='c' xbrldt:contextElement='scenario' xbrldt:closed='true'/>"
				+ arc + "hypercube-dimension' xlink:from='c' xlink:to='a'/>" + arc + "dimension-domain' xlink:from='a' xlink:to='d'/>"
				+ arc + "domain-member' xlink:from='d' xlink:to='w'/></link:definitionLink></link:linkbase>");
		// The single fact f1 carries the concept, entity, a one-year period, the unit and the
		// member t:Web for t:Axis.
		Path report = write("r.json", "{\"documentInfo\": {\"documentType\": \"https://xbrl.org/2021/xbrl-json\", \"taxonomy\": [\"t.xsd\"],"
				+ " \"namespaces\": {\"xbrl\": \"https://xbrl.org/2021\", \"xbrli\": \"http://www.xbrl.org/2003/instance\","
				+ " \"iso4217\": \"http://www.xbrl.org/2003/iso4217\", \"t\": \"http://example.org/t\", \"lei\": \"http://example.org/lei\"}},"
				+ " \"facts\": {\"f1\": {\"value\": \"4711\", \"decimals\": 0, \"dimensions\": {\"concept\": \"t:Sales\", \"entity\": \"lei:E1\","
				+ " \"period\": \"2023-01-01T00:00:00/2024-01-01T00:00:00\", \"unit\": \"iso4217:EUR\", \"t:Axis\": \"t:Web\"}}}}");

		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.x);
		bushchat.setProperty(Property.input, new String[] { report.toString() });
		// DIMENSION is requested so that the dimension check runs on the converted instance.
		bushchat.setProperty(Property.specification, EnumSet.of(Specification.XBRL, Specification.DIMENSION));
		// The repository comes from the /repository folder on the test classpath.
		bushchat.setProperty(Property.repository, Paths.get(getClass().getResource("/repository").toURI()).toString());
		bushchat.setProperty(Property.output, Files.createDirectories(dir.resolve("out")).toString());
		bushchat.validate();

		// An empty DIMENSION.csv means that the dimension check reported nothing for the fact.
		assertEquals("", Files.readString(dir.resolve("out/DIMENSION.csv")));
		// The converted instance is read from beside the input file, not from the output folder,
		// and must hold the member inside the scenario.
		assertTrue(Files.readString(dir.resolve("r.xml")).contains("<xbrli:scenario><xbrldi:explicitMember dimension=\"t:Axis\">t:Web<"));
	}
}
