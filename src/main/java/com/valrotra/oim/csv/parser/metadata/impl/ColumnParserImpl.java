/*
 * Reads one named entry of a columns object, the column's name and its property object, into a
 * Column stored on the enclosing Columns under that name. The name is read here, so the caller
 * must leave the reader positioned on it. Each property key is mapped to a factory key, with
 * dimensions and decimals going to their column-specific parsers, and parsed into the Column. Keys
 * with no parser only have their prefix checked and their value skipped, and a few keys are
 * reported under rules along the way.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.impl.ColumnImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ColumnParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ColumnParserImpl extends AbstractMetaDataEntityParser<Columns> implements ColumnParser<Columns> {

	private static Logger LOGGER = LogManager.getLogger(ColumnParserImpl.class);

	public ColumnParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(Columns t) {
		Column c = new ColumnImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(this.helper);
		String columnKey = "";
		try {
			addLineAndCol(c);
			columnKey = reader.nextName();
			// A name that fails the identifier check is reported and its whole value skipped, and
			// no column is added under it.
			if (!CSVUtils.isIdentifier(columnKey)) {
				reportInvalidIdentifier(columnKey, c, 2);
				reader.skipValue();
			} else {
				if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
					new HashSet<>();
					do {
						if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
							bt.incrementBraceTrackerStackSize();
							reader.beginObject();
						} else if (JsonToken.NAME.equals(reader.peek())) {
							String key = reader.nextName();
							if (key.equals("dimensions")) {
								key = "columnDimensions";
							} else if (key.equals("decimals")) {
								key = "columnDecimals";
							} else if (key.equals("default")) {
								XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv42", -1,
										new String[] {}, t.getLine(), t.getColumn(),
										t.getSource().getSystemId().toString(), helper.getErrorHamper());
							} else if (key.equals("tc:keys") || key.equals("tc:parameters")) {
								XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv148", -1,
										new String[] {}, t.getLine(), t.getColumn(),
										t.getSource().getSystemId().toString(), helper.getErrorHamper());
							}

							MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader, helper);

							if (parser != null) {
								parser.parse(c);
							} else {
								validatePrefix(key, c);
								reader.skipValue();
							}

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
				// The column is added whether its value was an object or was skipped after a data
				// type error; an exception thrown before this point leaves it out.
				t.addColumn(columnKey, c);
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
	}

	/**
	 * Reports xbrlcsv91 with the prefix when key is a prefixed QName whose prefix is not a key of
	 * the effective namespace map; unprefixed or non-QName keys pass without a report. Example:
	 * with prefixes eg and xbrl, eg:note passes and foo:note reports foo.
	 */
	private void validatePrefix(String key, Column c) {
		List<String> nameSpaces = new ArrayList<>();
		if (NameChecker.isQName(key) && key.contains(":")) {
			if (!helper.getEffectiveNS().getAllEntries().isEmpty()) {
				Set<Map.Entry<String, String>> nameSpaceEntries = helper.getEffectiveNS().getAllEntries();
				for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
					nameSpaces.add(nameSpaceEntry.getKey());
				}
			}

			if (!nameSpaces.contains(key.substring(0, key.indexOf(':')))) {
				XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv91", -1,
						new String[] { key.substring(0, key.indexOf(':')) }, c.getLine(), c.getColumn(),
						c.getSource().getSystemId().toString(), helper.getErrorHamper());
			}
		}
	}
}
