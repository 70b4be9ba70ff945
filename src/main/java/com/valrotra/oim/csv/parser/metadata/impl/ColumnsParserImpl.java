/*
 * Reads a table template's columns object and attaches the resulting Columns entity to the
 * template. A BraceTracker counts the object's braces. At each name token, the parser the factory
 * returns for the column key is called. The loop relies on that parser consuming the name and its
 * whole value, so that the next token is another name or the closing brace.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.impl.ColumnsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ColumnsParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ColumnsParserImpl extends AbstractMetaDataEntityParser<TableTemplate> implements ColumnsParser<TableTemplate> {

	private static Logger LOGGER = LogManager.getLogger(ColumnsParserImpl.class);

	public ColumnsParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(TableTemplate t) {
		Columns c = new ColumnsImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		try {
			addLineAndCol(c);
			// A non-object value is reported and skipped, and an empty Columns entity is still set
			// on the template.
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				new HashSet<>();
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						// A new parser is fetched for each column and given the shared Columns
						// entity to add to.
						MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance("column", reader, helper);
						parser.parse(c);
					} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		t.setColumns(c);
	}
}
