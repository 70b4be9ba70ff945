/*
 * Reads a unit aspect value, which must be a JSON string, into a Unit that is added to the
 * Dimensions passed in. The string first goes through validatePrefix and validateSpecialValue and
 * is then stored; under XBRLJSON, a value that fails isValidUnitRepresentation, or equals "#nil",
 * raises xbrljson11. validatePrefix compares a QName's prefix with the keys of the effective
 * namespace map. Exceptions are logged, and the unit is added to t either way.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Unit;
import com.valrotra.oim.csv.dm.metadata.impl.UnitImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.UnitParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UnitParserImpl class implements UnitParser
 *
 */
public class UnitParserImpl extends AbstractMetaDataEntityParser<Dimensions> implements UnitParser<Dimensions> {
	private static Logger LOGGER = LogManager.getLogger(UnitParserImpl.class);

	public UnitParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valrotra.oim.csv.parser.metadata.UnitParser#parse(com.valrotra.oim.csv.dm.
	 * metadata.Dimensions)
	 */
	@Override
	public void parse(Dimensions t) {
		Unit u = new UnitImpl(t.getSource(), helper.getEffectiveNS());

		try {
			addLineAndCol(u);
			if (JsonToken.STRING.equals(reader.peek())) {
				String propertyValue = reader.nextString();
				validatePrefix(propertyValue, u);
				// The order matters: both checks run on the raw string before it is stored as the
				// aspect value.
				validateSpecialValue(u, propertyValue);
				u.setAspectValue(propertyValue);
				// "#nil" is reported whatever the representation check returns; that check runs
				// first and may itself report xbrljson32.
				if ((!isValidUnitRepresentation(propertyValue, u) || propertyValue.equals("#nil"))
						&& helper.getSpecifications().contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson11", -1,
							new String[] { u.getAspectValue() }, t.getLine(), t.getColumn(),
							t.getSource().getSystemId().toString(), helper.getErrorHamper());
				}
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		t.addAspect(u);
	}


	private void validatePrefix(String key, Unit t) {
		List<String> nameSpaces = new ArrayList<String>();
		// Only QNames that contain a colon are checked, so unprefixed names pass; for
		// "iso4217:EUR" the prefix "iso4217" is looked up.
		if (NameChecker.isQName(key)) {
			if (key.contains(":")) {
				// With an empty namespace map the list stays empty, so any prefix is reported.
				if (!helper.getEffectiveNS().getAllEntries().isEmpty()) {
					Set<Map.Entry<String, String>> nameSpaceEntries = helper.getEffectiveNS().getAllEntries();
					for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
						nameSpaces.add(nameSpaceEntry.getKey());
					}
				}
				if (!nameSpaces.contains(key.substring(0, key.indexOf(':')))) {
					// When both specifications are active only xbrlcsv91 is raised, because the
					// XBRLCSV branch is tested first.
					if (helper.getSpecifications().contains(Specification.XBRLCSV)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv91", -1,
								new String[] { key.substring(0, key.indexOf(':')) }, t.getLine(), t.getColumn(),
								t.getSource().getSystemId().toString(), helper.getErrorHamper());
					} else if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson12", -1,
								new String[] { key.substring(0, key.indexOf(':')) }, t.getLine(), t.getColumn(),
								t.getSource().getSystemId().toString(), helper.getErrorHamper());
					}
				}
			}
		}
	}

	private boolean isValidUnitRepresentation(String representation, Unit u) {
		boolean flag = false;
		// The empty string and "#none" are accepted without further checks.
		if ("".equals(representation) || representation.equals("#none")) {
			flag = true;
		} else {
			if (representation.contains("/")) {
				// The value is split at the first slash, so "a:b/c:d" gives numerator "a:b" and
				// denominator "c:d", and any later slashes stay in the denominator.
				String numerator = representation.substring(0, representation.indexOf('/'));
				String denominator = representation.substring(representation.indexOf('/') + 1, representation.length());
				if (isValidPart(numerator)) {
					if (isValidPart(denominator)) {
						flag = true;
					}
				}
			} else {
				flag = isValidQNameList(representation);
				// This report is independent of flag: "xbrli:pure" raises xbrljson32 under
				// XBRLJSON even when the list check accepts it.
				if ("xbrli:pure".equals(representation) && helper.getSpecifications().contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson32", -1,
							new String[] { representation }, u.getLine(), u.getColumn(),
							u.getSource().getSystemId().toString(), helper.getErrorHamper());
				}
			}
		}
		return flag;
	}
}
