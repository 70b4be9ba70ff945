/*
 * Walks the document-info object of the metadata and hands each name to the parser the factory
 * returns for it. A name whose prefix before the colon is declared in the effective namespaces
 * goes to the extension property parser instead. Names with neither parser have their values
 * skipped without a report. After the object closes, a missing documentType is reported as
 * xbrlcsv09, and the DocumentInfo is set on the MetaData even after a caught failure.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.impl.DocumentInfoImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.DocumentInfoParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the parser for Document info . It parses document info section from
 * metadata and set it to meta-data for further processing.
 * 
 *
 */
public class DocumentInfoParserImpl extends AbstractMetaDataEntityParser<MetaData> implements DocumentInfoParser<MetaData> {
	private static Logger LOGGER = LogManager.getLogger(DocumentInfoParserImpl.class);

	public DocumentInfoParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * This method parse document info section from metadata and set it to
	 * {@link MetaData} object.
	 */
	@Override
	public void parse(MetaData md) {
		BraceTracker bt = new BraceTracker();
		Set<String> requiredKeys = new HashSet<String>();
		requiredKeys.add("documentType");

		DocumentInfo docInfo = null;

		try {
			docInfo = new DocumentInfoImpl(md.getSource(), helper.getEffectiveNS());
			addLineAndCol(docInfo);

			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();

						// The name is removed as soon as it is seen, before its value is checked,
						// so a documentType with a bad value still counts as present.
						requiredKeys.remove(key);

						@SuppressWarnings("unchecked")
						MetaDataEntityParser<DocumentInfo> parser = (MetaDataEntityParser<DocumentInfo>) MetaDataEntityParserFactory.getInstance(key, reader, helper);

						if (parser == null) {
							// ExtensionProperty case.
							if (key.contains(":")) {
								// For "ex:note" the prefix "ex" is looked up; a name without a
								// colon, or with a prefix that is not declared, is skipped.
								if (helper.getEffectiveNS().containsPrefix(key.split(":")[0])) {
									parser = new DocumentInfoExtensionPropertyParserImpl(reader, helper);
								}
							}

							if (parser != null) {
								// The extension parser reads the name from the DocumentInfo, so it
								// must be stored before parse is called.
								docInfo.setExtensionPropertyKey(key);
								parser.parse(docInfo);
							} else {
								reader.skipValue();
							}
						} else {
							parser.parse(docInfo);
						}
					} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());

				// Check for required keys
				if (!requiredKeys.isEmpty()) {
					// The error sits at the position of the document-info object and lists the
					// missing names.
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv09", -1, requiredKeys.toArray(new String[requiredKeys.size()]), docInfo.getLine(),
							docInfo.getColumn(), docInfo.getSource().getSystemId().toString(), helper.getErrorHamper());
				}
			} else {
				// A non-object section still gets an empty DocumentInfo set on the MetaData.
				reportDataTypeError(md.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error("-", e);
		}

		md.setDocumentInfo(docInfo);
	}
}
