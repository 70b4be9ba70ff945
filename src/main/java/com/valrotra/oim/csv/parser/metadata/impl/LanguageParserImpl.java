/*
 * Reads a language aspect given as a JSON string. The value is checked against the xs:language
 * pattern and passed to validateSpecialValue, then stored as the aspect value of a new Language,
 * and that Language is added to the Dimensions passed in. A non-string value is reported as a data
 * type error and skipped. The Language is added either way, so it may carry no aspect value.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Language;
import com.valrotra.oim.csv.dm.metadata.impl.LanguageImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.LanguageParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LanguageParserImpl extends AbstractMetaDataEntityParser<Dimensions> implements LanguageParser<Dimensions> {

	private static Logger LOGGER = LogManager.getLogger(LanguageParserImpl.class);

	public LanguageParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);

	}

	@Override
	public void parse(Dimensions t) {

		Language l = new LanguageImpl(t.getSource(), helper.getEffectiveNS());
		String propertyValue;
		try {

			addLineAndCol(l);
			if (JsonToken.STRING.equals(reader.peek())) {
				propertyValue = reader.nextString();
				// Both checks run before the value is stored, and the value is stored even when a
				// check reports a problem.
				validateLangage(propertyValue, t);
				validateSpecialValue(l, propertyValue);
				l.setAspectValue(propertyValue);
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		t.addAspect(l);
	}

	private void validateLangage(String propertyValue, Dimensions dim) {
		// Example: "en", "en-GB", "x-abc" and "EN" match, since letters of either case are
		// accepted in every subtag.
		String xs_language_regex = "[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*";
		// A mismatch is reported only when the XBRLJSON specification is active; it produces a
		// generic xs:language type error and also rule xbrljson23, which carries the offending
		// value. For example, "en_GB" fails because of the underscore, "" fails because at least
		// one letter is required, and "abcdefghi" fails because the first subtag has more than 8
		// letters.
		if(!Pattern.matches(xs_language_regex, propertyValue) && 
				helper.getSpecifications().contains(Specification.XBRLJSON)) {
			reportDataTypeError(dim.getSource().getSystemId().toString(), "xs:language");
			XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson23", -1, new String[] {propertyValue}, dim.getLine(),
					dim.getColumn(), dim.getSource().getSystemId().toString(), helper.getErrorHamper());
		}

	}

}
