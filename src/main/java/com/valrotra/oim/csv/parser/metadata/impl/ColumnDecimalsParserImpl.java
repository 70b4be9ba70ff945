/*
 * Reads a column's decimals value, accepting an int-sized number, another number kept in its text
 * form, or a string, and always attaches the resulting Decimals entity to the column, even after a
 * data type error or a failure while reading.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.impl.DecimalsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ColumnDecimalsParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ColumnDecimalsParserImpl extends AbstractMetaDataEntityParser<Column> implements ColumnDecimalsParser<Column> {

	private static Logger LOGGER = LogManager.getLogger(ColumnDecimalsParserImpl.class);

	public ColumnDecimalsParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(Column t) {
		Decimals d = new DecimalsImpl(t.getSource(), helper.getEffectiveNS());
		try {
			addLineAndCol(d);
			// Example: 2 is stored as "2"; 1.5 makes nextInt throw without consuming the token, so
			// nextString in the handler still reads it and stores "1.5".
			if (JsonToken.NUMBER.equals(reader.peek())) {
				// nextInt rejects fractional or out-of-int-range numbers; such a value is then
				// stored in its string form and validated later.
				try {
					d.setDecimals(String.valueOf(reader.nextInt()));
				} catch (NumberFormatException nfe) {
					d.setDecimals(reader.nextString());
				}
			} else if (JsonToken.STRING.equals(reader.peek())) {
				d.setDecimals(reader.nextString());
			} else {
				// Booleans, nulls, arrays and objects land here; skipValue consumes the whole
				// value, so the caller's next token is the following key.
				reportDataTypeError(t.getSource().getSystemId().toString(), "number");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		t.setDecimals(d);
	}

}
