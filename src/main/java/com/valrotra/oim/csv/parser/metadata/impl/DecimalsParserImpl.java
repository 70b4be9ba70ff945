/*
 * Reads a decimals value from the metadata into a Decimals entity and sets it on the MetaData
 * whatever happens: an int-sized number is stored as its decimal text, another number is stored as
 * read, a string is kept unchanged, and anything else is reported as expecting a number and
 * skipped.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.impl.DecimalsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.DecimalsParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DecimalsParserImpl extends AbstractMetaDataEntityParser<MetaData> implements DecimalsParser<MetaData> {

	private static Logger LOGGER = LogManager.getLogger(DecimalsParserImpl.class);

	public DecimalsParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(MetaData t) {
		Decimals d = new DecimalsImpl(t.getSource(), helper.getEffectiveNS());
		try {
			addLineAndCol(d);
			if (JsonToken.NUMBER.equals(reader.peek())) {
				// nextInt fails on fractional or out-of-int-range numbers; such a value is then
				// stored in its string form and validated later.
				try {
					// Example: -3 is stored as "-3"; for 2.5, nextInt throws without consuming the
					// token, so nextString in the handler reads "2.5".
					d.setDecimals(String.valueOf(reader.nextInt()));
				} catch (NumberFormatException nfe) {
					d.setDecimals(reader.nextString());
				}
			} else if(JsonToken.STRING.equals(reader.peek())) {
				d.setDecimals(reader.nextString());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "number");
				reader.skipValue();
			}
		} catch (Exception e) {
			// Exceptions other than the handled number format case, such as an IOException from
			// the reader, are both printed and logged.
			e.printStackTrace();
			LOGGER.error("-", e);
		}
		t.setDecimals(d);
	}

}
