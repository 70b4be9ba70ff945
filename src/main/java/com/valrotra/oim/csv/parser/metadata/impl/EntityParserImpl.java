package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Entity;
import com.valrotra.oim.csv.dm.metadata.impl.EntityImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.EntityParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the parser for Entity section defined in Dimensions section
 * 
 *
 */
public class EntityParserImpl extends AbstractMetaDataEntityParser<Dimensions> implements EntityParser<Dimensions> {
	private static Logger LOGGER = LogManager.getLogger(EntityParserImpl.class);

	public EntityParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * This method parse Entity section for string and set it to {@link Dimensions}
	 * object. The value is validated for prefix and special value.
	 */
	@Override
	public void parse(Dimensions t) {
		// The entity aspect is always added to the dimensions, with no value when the input is not
		// a string or an error occurs.
		Entity ent = new EntityImpl(t.getSource(), helper.getEffectiveNS());

		try {
			addLineAndCol(ent);
			if (JsonToken.STRING.equals(reader.peek())) {
				String propertyValue = reader.nextString();
				// Test for prefix namespaces
				testPrefix(propertyValue, ent.getLine(), ent.getColumn(), ent.getSource().getSystemId().toString());
				// check for special value
				validateSpecialValue(ent, propertyValue);
				ent.setAspectValue(propertyValue);
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		t.addAspect(ent);
	}
}
