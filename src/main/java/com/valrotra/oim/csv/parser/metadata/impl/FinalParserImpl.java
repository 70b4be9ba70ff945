package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.Final;
import com.valrotra.oim.csv.dm.metadata.impl.FinalImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.FinalParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class parses the {@link Final} from the MetaData JSON File
 * data for the each {@link DocumentInfo} object.
 * 
 */
public class FinalParserImpl 
	extends AbstractMetaDataEntityParser<DocumentInfo> 
		implements FinalParser<DocumentInfo> {

	//Creating the Logger
	private static Logger LOGGER = LogManager.getLogger(FinalParserImpl.class);

	public FinalParserImpl(JsonReader reader, Helper helper) {
		super(reader,helper);
	}
	@Override
	public void parse(DocumentInfo dm) {
		// The final object is always set on the document info at the end, even after an error.
		Final fina = new FinalImpl(dm.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		try {
			//adding line and col per Final
			this.addLineAndCol(fina);
			//If next element is an entity object like a primary Key
			if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
				Set<String> parsedFinal = new HashSet<>();
				do {
					if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if(JsonToken.NAME.equals(reader.peek())){
						String key = reader.nextName();
						 //Validation for unique id constraint
						if(mDV.validForUniqueKeyConstraint(parsedFinal, key, dm.getLine(), dm.getColumn(), dm.getSource().getSystemId().toString())) {
							//Validation for 'Additional Property' constraint
							if(mDV.validforAdditionalPropertyConstraint(key, "final")) {
								// Each final entry must be a boolean; any other value is
								// reported as a type error and skipped.
								if(JsonToken.BOOLEAN.equals(reader.peek())) {
									boolean value = reader.nextBoolean();
									fina.addEntry(key, value);
								} else {
									reportDataTypeError(dm.getSource().getSystemId().toString(), "boolean");
									reader.skipValue();
								}
							} else {
								reader.skipValue();
							}
						} else {
							reader.skipValue();
						}
					} else if(JsonToken.END_OBJECT.equals(reader.peek())){
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}
				} while(!bt.isBraceTrackerStackSizeZero());
			}else {
				reportDataTypeError(dm.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		dm.setFinal(fina);
	}
}
