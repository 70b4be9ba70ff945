package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.impl.DecimalsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.FactPropertyGroupDecimalsParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the parser for Decimals in  Fact Property Group properties.
 * 
 *
 */
public class FactPropertyGroupDecimalsParserImpl extends AbstractMetaDataEntityParser<FactPropertyGroup> implements FactPropertyGroupDecimalsParser<FactPropertyGroup> {
	private static Logger LOGGER = LogManager.getLogger(FactPropertyGroupDecimalsParserImpl.class);

	public FactPropertyGroupDecimalsParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * This method parse Decimals in fact property group. The decimal value can
	 * be string or number.
	 * 
	 * e.g. "decimals": 2,
	 * 
	 */
	@Override
	public void parse(FactPropertyGroup t) {
		Decimals d = new DecimalsImpl(t.getSource(), helper.getEffectiveNS());

		try {
			addLineAndCol(d);

			if (JsonToken.NUMBER.equals(reader.peek())) {
				// Read as int, so e.g. 2 becomes "2"; a fractional or larger number is stored in
				// its string form and validated later.
				try {
					d.setDecimals(String.valueOf(reader.nextInt()));
				} catch (NumberFormatException nfe) {
					d.setDecimals(reader.nextString());
				}
			} else if (JsonToken.STRING.equals(reader.peek())) {
				// String values such as "INF" are stored as given without checking here.
				d.setDecimals(reader.nextString());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "number");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		// Always set, even when the value was wrong or unreadable.
		t.setDecimals(d);
	}
}
