/*
 * Reads a dimensions concept value, which must be a string, checks it and adds it to the
 * Dimensions entity as an aspect. The prefix check only raises reports when the XBRLJSON
 * specification is active. The Concept entity is added even when the value was of the wrong type,
 * in which case it carries only its position.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.impl.ConceptImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ConceptParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConceptParserImpl extends AbstractMetaDataEntityParser<Dimensions> implements ConceptParser<Dimensions> {

	private static Logger LOGGER = LogManager.getLogger(ConceptParserImpl.class);

	public ConceptParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(Dimensions t) {
		Concept c = new ConceptImpl(t.getSource(), helper.getEffectiveNS());
		try {
			addLineAndCol(c);
			if (JsonToken.STRING.equals(reader.peek())) {
				String propertyValue = reader.nextString();
				// Both checks run before the value is stored, and neither prevents it from being
				// stored.
				validatePrefix(propertyValue, c);
				validateSpecialValue(c, propertyValue);
				c.setAspectValue(propertyValue);
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		t.addAspect(c);
	}

	/**
	 * Collects the prefixes of the effective namespace map and, for a value such as eg:Assets,
	 * reports xbrljson12 with eg when eg is not among them; an empty map makes every prefix
	 * unknown. A value that is not a QName or has no colon, such as Assets, is instead reported as
	 * a data type error expecting a QName.
	 */
	private void validatePrefix(String value, Concept c) {
		List<String> nameSpaces = new ArrayList<>();
		if (NameChecker.isQName(value) && value.contains(":")) {
			if (!helper.getEffectiveNS().getAllEntries().isEmpty()) {
				Set<Map.Entry<String, String>> nameSpaceEntries = helper.getEffectiveNS().getAllEntries();
				for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
					nameSpaces.add(nameSpaceEntry.getKey());
				}
			}
			if (!nameSpaces.contains(value.substring(0, value.indexOf(':')))) {
				if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson12", -1,
							new String[] { value.substring(0, value.indexOf(':')) }, c.getLine(), c.getColumn(),
							c.getSource().getSystemId().toString(), helper.getErrorHamper());
				}
			}
		} else if (helper.getSpecifications().contains(Specification.XBRLJSON)) {
			reportDataTypeError(c.getSource().getSystemId().toString(), "QName");
		}
	}
}
