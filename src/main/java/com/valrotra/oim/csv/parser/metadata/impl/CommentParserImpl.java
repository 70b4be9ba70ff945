/*
 * Reads a column's comment flag, which must be a JSON boolean; any other value is reported as
 * expecting a boolean and skipped, and the Comment entity is attached to the column in every case,
 * keeping its unset value when no boolean was read.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Comment;
import com.valrotra.oim.csv.dm.metadata.impl.CommentImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.CommentParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommentParserImpl extends AbstractMetaDataEntityParser<Column> implements CommentParser<Column> {

	private static Logger LOGGER = LogManager.getLogger(CommentParserImpl.class);

	public CommentParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(Column t) {
		Comment c = new CommentImpl(t.getSource(), helper.getEffectiveNS());
		try {
			addLineAndCol(c);
			if (JsonToken.BOOLEAN.equals(reader.peek())) {
				// Only true or false reach this line; a quoted "true" is a string token and takes
				// the error branch.
				c.setComment(reader.nextBoolean());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "boolean");
				reader.skipValue();
			}

		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		t.setComment(c);
	}

}
