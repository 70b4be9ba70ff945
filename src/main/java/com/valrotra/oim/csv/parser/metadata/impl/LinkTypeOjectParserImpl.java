/*
 * Parses one named member of the links object. The member name becomes the link type key, and each
 * property inside the member's object is handed to a link group delegate that fills a
 * LinkTypeObject. The delegate is chosen for each property from the active specifications: the
 * factory's "linkGroupObject" parser when XBRLCSV is active, otherwise
 * JSONLinkGroupObjectParserImpl when XBRLJSON is active. A BraceTracker counts object depth so the
 * loop ends at the value's closing brace. The LinkTypeObject is stored under the key in Links even
 * after a type error or an exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.impl.LinkTypeObjectImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.LinkTypeObjectParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.json.parser.jsonReport.impl.JSONLinkGroupObjectParserImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinkTypeOjectParserImpl extends AbstractMetaDataEntityParser<Links> implements LinkTypeObjectParser<Links> {

	private static Logger LOGGER = LogManager.getLogger(LinkTypeOjectParserImpl.class);

	public LinkTypeOjectParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);

	}

	@Override
	public void parse(Links t) {
		LinkTypeObject lto = new LinkTypeObjectImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		String linkTypeKey = "";
		try {

			addLineAndCol(lto);
			// The reader must be positioned on the member's NAME token; if it is not, the
			// exception is logged and the key stays "".
			linkTypeKey = reader.nextName();

			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				// This is declared outside the loop. If neither specification is active it stays
				// null and no delegate is called.
				MetaDataEntityParser parser = null;
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						if(helper.getSpecifications().contains(Specification.XBRLCSV)) {
							parser = MetaDataEntityParserFactory
									.getInstance("linkGroupObject", reader, helper);
						}else if(helper.getSpecifications().contains(Specification.XBRLJSON)) {
							// This branch is reached only when XBRLCSV is absent, so XBRLCSV takes
							// precedence when both specifications are present.
							parser = new JSONLinkGroupObjectParserImpl(reader, helper);
						}
						
						// The delegate starts at the NAME token and consumes the name together
						// with its value.
						if(parser!=null)
							parser.parse(lto);
						
						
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

		t.addLinkTypeObject(linkTypeKey, lto);

	}
}
