/*
 * Reads a table's url property, which must be a JSON string, into a Url and sets it on the Table.
 * A non-string value is reported as a data type error and skipped. Exceptions are logged, and the
 * table still receives the Url, with no address stored if the read did not succeed.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.Url;
import com.valrotra.oim.csv.dm.metadata.impl.UrlImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.UrlParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * UrlParserImpl class implements UrlParser.
 *
 */
public class UrlParserImpl extends AbstractMetaDataEntityParser<Table> implements UrlParser<Table> {
	private static Logger LOGGER = LogManager.getLogger(UrlParserImpl.class);

	public UrlParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valrotra.oim.csv.parser.metadata.UrlParser#parse(com.valrotra.oim.csv.dm.
	 * metadata.Table)
	 */
	@Override
	public void parse(Table t) {
		Url u = new UrlImpl(t.getSource(), helper.getEffectiveNS());

		try {
			addLineAndCol(u);
			if (JsonToken.STRING.equals(reader.peek())) {
				// The string is stored as read, with no resolution or syntax check at this point.
				u.setUrl(reader.nextString());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		t.setUrl(u);
	}
}
