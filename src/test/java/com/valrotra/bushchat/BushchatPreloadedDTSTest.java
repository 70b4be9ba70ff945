/*
 * Writes a tiny taxonomy into a temporary folder and validates two instances of it, one after the
 * other, in the same process. The taxonomy is a schema with three monetary items plus a
 * calculation linkbase that sums Apple and Pear into Fruit. Each run uses a fresh Bushchat object:
 * the first with Feature.p, the second with Feature.P. A log4j appender on XBRLCachedDTS captures
 * the debug line of the cache lookup, which shows the second run finding a held DTS. The XBRL.csv
 * of each run must still name only that run's own instance and facts.
 */
package com.valrotra.bushchat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.cache.XBRLCachedDTS;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;

import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two validations of one taxonomy in one process: the first stores the DTS model (Feature.p), the
 * second validates its own instance against the stored model (Feature.P).
 */
class BushchatPreloadedDTSTest {

	@TempDir
	Path dir;

	/**
	 * Writes the content as UTF-8 into the temporary folder and returns its path; Files.write
	 * truncates a file that already has that name.
	 */
	private Path write(String name, String content) throws Exception {
		return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The three values go unescaped into the fact elements, so they must be plain XML text. The
	 * schemaRef is relative, so the instance must sit beside tax.xsd in the same folder. The
	 * single context covers the 2020 duration and the unit is EUR, matching the duration, monetary
	 * items of the schema.
	 */
	private String instance(String apple, String pear, String total) {
		return "<xbrli:xbrl xmlns:xbrli='http://www.xbrl.org/2003/instance' xmlns:link='http://www.xbrl.org/2003/linkbase'"
				+ " xmlns:xlink='http://www.w3.org/1999/xlink' xmlns:iso4217='http://www.xbrl.org/2003/iso4217' xmlns:t='http://example.com/t'>"
				+ "<link:schemaRef xlink:type='simple' xlink:href='tax.xsd'/>"
				+ "<xbrli:context id='d'><xbrli:entity><xbrli:identifier scheme='http://example.com/entity'>E1</xbrli:identifier></xbrli:entity>"
				+ "<xbrli:period><xbrli:startDate>2020-01-01</xbrli:startDate><xbrli:endDate>2020-12-31</xbrli:endDate></xbrli:period></xbrli:context>"
				+ "<xbrli:unit id='EUR'><xbrli:measure>iso4217:EUR</xbrli:measure></xbrli:unit>"
				+ "<t:Apple contextRef='d' unitRef='EUR' decimals='0'>" + apple + "</t:Apple>"
				+ "<t:Pear contextRef='d' unitRef='EUR' decimals='0'>" + pear + "</t:Pear>"
				+ "<t:Fruit contextRef='d' unitRef='EUR' decimals='0'>" + total + "</t:Fruit>"
				+ "</xbrli:xbrl>";
	}

	/**
	 * Each call builds its own Bushchat, so whatever the second run finds in the cache cannot come
	 * from the first object's fields. The output subfolder is created before the run and its path
	 * is passed in. Files.readString throws NoSuchFileException if the run wrote no XBRL.csv
	 * there.
	 */
	private String validate(Path instance, Feature cache, String out) throws Exception {
		Bushchat bushchat = new Bushchat();
		bushchat.setFeature(Feature.x);
		bushchat.setFeature(cache);
		bushchat.setProperty(Property.input, new String[] { instance.toString() });
		bushchat.setProperty(Property.specification, EnumSet.of(Specification.XBRL));
		bushchat.setProperty(Property.repository, dir.resolve("repo").toString());
		bushchat.setProperty(Property.output, Files.createDirectories(dir.resolve(out)).toString());
		bushchat.validate();
		return Files.readString(dir.resolve(out).resolve("XBRL.csv"));
	}

	@Test
	void secondValidationRunsOnTheStoredDTSAndReportsItsOwnFacts() throws Exception {
		Path repo = Files.createDirectories(dir.resolve("repo/www.xbrl.org/2003"));
		for (String xsd : new String[] { "xbrl-instance-2003-12-31.xsd", "xbrl-linkbase-2003-12-31.xsd" }) {
			try (InputStream in = getClass().getResourceAsStream("/repository/www.xbrl.org/2003/" + xsd)) {
				Files.copy(in, repo.resolve(xsd));
			}
		}
		// Shared tail of the three element declarations, which also closes each element.
		String item = " type='xbrli:monetaryItemType' substitutionGroup='xbrli:item' xbrli:periodType='duration' xbrli:balance='credit'/>";
		write("tax.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:xbrli='http://www.xbrl.org/2003/instance'"
				+ " xmlns:link='http://www.xbrl.org/2003/linkbase' xmlns:xlink='http://www.w3.org/1999/xlink'"
				+ " targetNamespace='http://example.com/t' elementFormDefault='qualified'>"
				+ "<xs:annotation><xs:appinfo><link:linkbaseRef xlink:type='simple' xlink:href='tax-cal.xml'"
				+ " xlink:arcrole='http://www.w3.org/1999/xlink/properties/linkbase' xlink:role='http://www.xbrl.org/2003/role/calculationLinkbaseRef'/>"
				+ "</xs:appinfo></xs:annotation>"
				+ "<xs:import namespace='http://www.xbrl.org/2003/instance' schemaLocation='http://www.xbrl.org/2003/xbrl-instance-2003-12-31.xsd'/>"
				+ "<xs:element name='Fruit' id='t_Fruit'" + item + "<xs:element name='Apple' id='t_Apple'" + item
				+ "<xs:element name='Pear' id='t_Pear'" + item + "</xs:schema>");
		// The prefix stops at xlink:to= so that each use supplies the quoted target label and its
		// order. Both arcs have weight 1 from fruit, so Fruit is expected to equal Apple plus
		// Pear.
		String arc = "<link:calculationArc xlink:type='arc' xlink:arcrole='http://www.xbrl.org/2003/arcrole/summation-item' weight='1' xlink:from='fruit' xlink:to=";
		write("tax-cal.xml", "<link:linkbase xmlns:link='http://www.xbrl.org/2003/linkbase' xmlns:xlink='http://www.w3.org/1999/xlink'>"
				+ "<link:calculationLink xlink:type='extended' xlink:role='http://www.xbrl.org/2003/role/link'>"
				+ "<link:loc xlink:type='locator' xlink:href='tax.xsd#t_Fruit' xlink:label='fruit'/>"
				+ "<link:loc xlink:type='locator' xlink:href='tax.xsd#t_Apple' xlink:label='apple'/>"
				+ "<link:loc xlink:type='locator' xlink:href='tax.xsd#t_Pear' xlink:label='pear'/>"
				+ arc + "'apple' order='1'/>" + arc + "'pear' order='2'/>"
				+ "</link:calculationLink></link:linkbase>");
		// Both instances break the sum: in a, 55 + 45 = 100 against a reported 210; in b, 60 + 40
		// = 100 against 97. Each report therefore quotes its own reported total.
		Path a = write("a.xbrl", instance("55", "45", "210"));
		Path b = write("b.xbrl", instance("60", "40", "97"));

		// the cache lookup is logged at debug level
		StringWriter log = new StringWriter();
		// With %m%n each message is written bare on its own line, so the contains checks match the
		// message text alone.
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
		Logger logger = Logger.getLogger(XBRLCachedDTS.class);
		// The old level, possibly null when inherited, is saved here. The finally block restores
		// it and removes the appender, so debug output does not leak into other tests.
		Level level = logger.getLevel();
		logger.setLevel(Level.DEBUG);
		logger.addAppender(appender);
		try {
			// On the first run nothing is held yet, so the lookup logs null.
			String first = validate(a, Feature.p, "out-a");
			assertTrue(first.contains("reports {210}"), first);
			assertTrue(log.toString().contains("Preloaded DTS ....null"), log.toString());

			// The second run must log a DTSCacheHolder. Its report must name b.xbrl with 97
			// against the sum 100 and must not mention a.xbrl: the held model is reused, but the
			// facts come from b.
			String second = validate(b, Feature.P, "out-b");
			assertTrue(log.toString().contains("Preloaded DTS ....com.valrotra.bushchat.cache.DTSCacheHolder"), log.toString());
			assertTrue(second.contains("b.xbrl") && second.contains("reports {97}") && second.contains("sum to {100}"), second);
			assertFalse(second.contains("a.xbrl"), second);
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
	}
}
