/*
 * Reads one named link group of a link type and attaches it to the LinkTypeObject. The reader must
 * sit on the group's name. That name becomes the key, and the strings of the array that follows
 * become the group's target facts.
 */
package com.valrotra.oim.json.parser.jsonReport.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.impl.LinkGroupObjectImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.LinkGroupObjectParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JSONLinkGroupObjectParserImpl extends AbstractMetaDataEntityParser<LinkTypeObject> implements LinkGroupObjectParser<LinkTypeObject>{

	private static Logger LOGGER = LogManager.getLogger(JSONLinkGroupObjectParserImpl.class);
	
	public JSONLinkGroupObjectParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	@Override
	public void parse(LinkTypeObject t) {
		LinkGroupObject lgo = new LinkGroupObjectImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		String linkGroupKey="";
		try {
			addLineAndCol(lgo);
			// The name is consumed first. If this or a later read throws, the exception is logged
			// and the group is still added at the end under whatever key was read.
			linkGroupKey = reader.nextName(); 
			if(JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
		
				new HashSet<>();
				// The tracker counts bracket depth, so the loop stops at the array's matching
				// close. Strings inside nested arrays are added to the same group, and any
				// non-string element is skipped.
				do {
				if(JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginArray();
				}
				
				else if(JsonToken.STRING.equals(reader.peek())) {				
							lgo.addTargetFact(reader.nextString());
				}else if(JsonToken.END_ARRAY.equals(reader.peek())) {
					bt.decrementBraceTrackerStackSize();
					reader.endArray();
				} else {
					reader.skipValue();
				}
				} while (!bt.isBraceTrackerStackSizeZero());
				
			} else {
				// A value that is not an array is reported as a data-type error and skipped. The
				// group is then added with no target facts.
				reportDataTypeError(t.getSource().getSystemId().toString(), "array");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-",e);
		}
		
		t.addLinkGroupObject(linkGroupKey, lgo);
	}
}
