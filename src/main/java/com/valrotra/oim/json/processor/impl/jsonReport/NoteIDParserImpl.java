/*
 * Reads one noteId value from the shared reader and always adds it to the given Dimensions as a
 * NoteID aspect.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.json.processor.jsonReport.NoteIDParser;
import com.valrotra.oim.json.report.NoteID;
import com.valrotra.oim.json.report.impl.NoteIDImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.util.XMLChar;

public class NoteIDParserImpl extends AbstractMetaDataEntityParser<Dimensions>
		implements NoteIDParser<Dimensions> {
	
	private static Logger LOGGER = LogManager.getLogger(NoteIDParserImpl.class);

	public NoteIDParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}
	
	@Override
	public void parse(Dimensions dimensions) {

		NoteID noteID = new NoteIDImpl(dimensions.getSource(), helper.getEffectiveNS());
		try {
			// The position is captured before the value is consumed, so errors point at the value.
			addLineAndCol(noteID);

			if (JsonToken.STRING.equals(reader.peek())) {
				String propertyValue = reader.nextString();
				// A string that is not a valid NCName is reported but still stored.
				if(!XMLChar.isValidNCName(propertyValue)) {
					reportDataTypeError(dimensions.getSource().getSystemId().toString(), "xs:NCName");
				}
				noteID.setAspectValue(propertyValue);
			} else {
				reportDataTypeError(dimensions.getSource().getSystemId().toString(), "string");
				reader.skipValue();
			}
		} catch (Exception e) {
			// Exceptions are only logged, not reported, and the aspect is still added below.
			LOGGER.error("-", e);
		}
		dimensions.addAspect(noteID);
	}

}
