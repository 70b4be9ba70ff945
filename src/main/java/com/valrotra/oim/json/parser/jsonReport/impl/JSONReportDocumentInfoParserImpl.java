/*
 * Reads the report's document info object key by key from a shared JsonReader, builds a
 * DocumentInfo and sets it on the report. Each key is looked up in MetaDataEntityParserFactory,
 * and a parser it returns reads that key's value into the DocumentInfo. A prefixed key with no
 * parser is treated as an extension property and parsed only when its prefix is declared in the
 * effective namespaces. An unprefixed unknown key is reported and skipped. After the object
 * closes, a missing documentType or taxonomy is reported.
 */
package com.valrotra.oim.json.parser.jsonReport.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.impl.DocumentInfoImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.DocumentInfoParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.impl.DocumentInfoExtensionPropertyParserImpl;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.json.report.JSONReport;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  This is for parsing document Info object of report json.
 * 
 */
public class JSONReportDocumentInfoParserImpl extends AbstractMetaDataEntityParser<JSONReport> implements DocumentInfoParser<JSONReport>{
	
	private static Logger LOGGER = LogManager.getLogger(JSONReportDocumentInfoParserImpl.class);
	
	public JSONReportDocumentInfoParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	@Override
	public void parse(JSONReport jsonReport) {
		BraceTracker bt = new BraceTracker();
		// Both mandatory keys are added here and removed as they are seen, so whatever remains
		// after the loop was missing from the object.
		Set<String> requiredKeys = new HashSet<String>();
		requiredKeys.add("documentType");
		requiredKeys.add("taxonomy");
		
		DocumentInfo docInfo = null;
		try {
			
			docInfo = new DocumentInfoImpl(jsonReport.getSource(), helper.getEffectiveNS());
			addLineAndCol(docInfo);
			if(JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				// The tracker counts object depth, so the loop ends once the brace that matches
				// the first BEGIN_OBJECT is consumed.
				do {
					if(JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					}else if(JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();
						requiredKeys.remove(key);
						// The factory picks a parser by key name. When one is returned, the value
						// is left for that parser to read.
						MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader, helper);
						if(parser==null) {
		 //Handling the extension property values and testing Prefix of extension property
							if(key.contains(":")) {
								// The prefix test runs for every key with a colon, whether or not
								// the prefix turns out to be declared.
								testPrefix(key, docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString());						
								// Only the text before the first colon counts as the prefix, so
								// "ex:note" gives "ex". An undeclared prefix means the value is
								// skipped without being parsed.
								if(helper.getEffectiveNS().containsPrefix(key.split(":")[0])) {
									parser = new DocumentInfoExtensionPropertyParserImpl(reader, helper);															
									if(parser!=null) {
										// The key is set on docInfo before parse, so it is
										// available to the extension property parser.
										docInfo.setExtensionPropertyKey(key);
										parser.parse(docInfo);
									} else {
										reader.skipValue();
									}
								} else {
									reader.skipValue();
								}
							} else  {
								// An unknown key without a prefix is reported and its value is
								// skipped in this branch.
								XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson21", -1, new String[] {key}, docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString(), helper.getErrorHamper());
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
				
				// Only one branch reports. A missing documentType gives two reports (xbrljson14
				// with 1, and xbrljson7), and taxonomy is checked only when documentType was
				// present. For example, an object lacking both keys gets only the documentType
				// reports.
				if (requiredKeys.contains("documentType")) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson14", 1, new String[] {}, 
							docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString(), helper.getErrorHamper());
					XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson7", -1, new String[] {}, 
							docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString(), helper.getErrorHamper());
				} else if (requiredKeys.contains("taxonomy")) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson14", 2, new String[] {}, 
							docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString(), helper.getErrorHamper());
				}
				
				
			} else {
				// A value that is not an object is reported as a data-type error and skipped.
				// docInfo is still set on the report, with none of its fields parsed.
				reportDataTypeError(jsonReport.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		}catch (Exception e) {
			LOGGER.error("-",e);
		}
		
		// docInfo is set even after a logged exception. It stays null only if constructing it
		// failed.
		jsonReport.setDocumentInfo(docInfo);
	}
	
}
