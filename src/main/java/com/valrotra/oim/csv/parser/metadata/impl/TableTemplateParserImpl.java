/*
 * Parses one table template: reads the template's own key from the stream, then walks its object
 * and hands each property to the parser that MetaDataEntityParserFactory returns for that key,
 * filling a TableTemplateImpl that is finally stored in the parent TableTemplates under the key.
 * The caller must leave the template's name unread, because parse consumes it with nextName. A
 * BraceTracker counts object depth so the loop stops at the template's closing brace. Along the
 * way the parser reports an invalid key, a missing "columns" entry, "transposed" and
 * "tc:constraints" keys, and undeclared prefixes on keys that have no parser.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.impl.TableTemplateImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.TableTemplateParser;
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

@SuppressWarnings("unchecked")
public class TableTemplateParserImpl extends AbstractMetaDataEntityParser<TableTemplates>
implements TableTemplateParser<TableTemplates> {
    
    private static Logger LOGGER = LogManager.getLogger(TableTemplateParserImpl.class);


    public TableTemplateParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(TableTemplates t) {
        // The template is built against the current effective namespaces; requiredKeys starts with
        // "columns" and each key read is removed from it, so whatever is left after the loop is
        // reported as missing.
        TableTemplate tabletemplate = new TableTemplateImpl(t.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(helper);
        
        String tableTemplateKey = "";
        Set<String> requiredKeys = new HashSet<String>();
        requiredKeys.add("columns");
        
        try {
            // The position is stamped on the template before its name is read, so later reports
            // built from tabletemplate.getLine() and getColumn() point at the template's key.
            addLineAndCol(tabletemplate);
            tableTemplateKey = reader.nextName();
            
            if (!CSVUtils.isIdentifier(tableTemplateKey)) {
            	reportInvalidIdentifier(tableTemplateKey, tabletemplate, 1);
            	// An invalid identifier skips the whole template value, and the template is never
            	// added to the parent.
            	reader.skipValue(); 
            }
            else {
            
				if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				    Set<String> processedKeys = new HashSet<String>();
				    do {
				        if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				            bt.incrementBraceTrackerStackSize();
				            reader.beginObject();
				        } else if (JsonToken.NAME.equals(reader.peek())) {
				            String key = reader.nextName();
				            requiredKeys.remove(key);
				            // "decimals" and "dimensions" are renamed before the factory lookup,
				            // so the factory is asked for the template-specific entries
				            // "tableTemplateDecimals" and "tableTemplateDimensions" instead.
				            if (key.equals("decimals")) {
				                key = "tableTemplateDecimals";
				            } else if (key.equals("dimensions")) {
				                key = "tableTemplateDimensions";
				            }
				            else if (key.equals("transposed")) {
				            	// "transposed" and "tc:constraints" only raise a report here; they
				            	// still go on to the factory lookup below like any other key.
				            	XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv44", -1, new String[] {tableTemplateKey}, t.getLine(),
					                    t.getColumn(), t.getSource().getSystemId().toString(), helper.getErrorHamper());
				            }
				            else if (key.equals("tc:constraints")) {
				            	XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv148", -1, new String[] {}, t.getLine(),
					                    t.getColumn(), t.getSource().getSystemId().toString(), helper.getErrorHamper());
				            }
				            MetaDataEntityParser parser = MetaDataEntityParserFactory.<TableTemplate>getInstance(key, reader,
				                    helper);
				            // A key the factory has no parser for is only checked for an
				            // undeclared namespace prefix, and its value is skipped so the stream
				            // stays aligned.
				            if (parser != null) {
				                parser.parse(tabletemplate);
				            } else {
				                validatePrefix(key, tabletemplate);
				                reader.skipValue();
				            }
				        } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
				            bt.decrementBraceTrackerStackSize();
				            reader.endObject();
				        } else {
				            reader.skipValue();
				        }
				    } while (!bt.isBraceTrackerStackSizeZero());
				    // For example, a template with no "columns" key leaves {"columns"} in
				    // requiredKeys, and that name is passed to the xbrlcsv10 report at the
				    // template's position.
				    if (!requiredKeys.isEmpty()) {
		                XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv10", -1, requiredKeys.toArray(new String[requiredKeys.size()]), tabletemplate.getLine(),
		                        tabletemplate.getColumn(), tabletemplate.getSource().getSystemId().toString(), helper.getErrorHamper());
		            }
				} 
				else {
				    // A value that is not an object is reported and skipped, yet the empty
				    // template is still stored under its key below.
				    reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				    reader.skipValue();
				}
			
			  // This is reached only for a valid identifier; an exception thrown before this point
			  // leaves the template out of the parent.
			  t.addTableTemplate(tableTemplateKey, tabletemplate);
			            
			}
            
                       
        } catch (Exception e) {
        	e.printStackTrace();
            LOGGER.error("-", e);
        }

    }

	/**
	 * Acts only on keys that are QNames containing a colon: it gathers the keys of the effective
	 * namespace entries as known prefixes and reports xbrlcsv91 with the key's prefix when that
	 * prefix is not among them. For example, "eg:note" with no "eg" entry reports "eg", while an
	 * unprefixed key passes without a report.
	 */
	private void validatePrefix(String key, TableTemplate tableTemplate) {
		List<String> nameSpaces = new ArrayList<>();
		if (NameChecker.isQName(key)) {
			if (key.contains(":")) {
				if (!helper.getEffectiveNS().getAllEntries().isEmpty()) {
						Set<Map.Entry<String, String>> nameSpaceEntries = helper.getEffectiveNS().getAllEntries();
						for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
							nameSpaces.add(nameSpaceEntry.getKey());
						}
					}
				if (!nameSpaces.contains(key.substring(0, key.indexOf(':')))) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv91", -1, new String[] {key.substring(0, key.indexOf(':'))}, tableTemplate.getLine(),
		                  		tableTemplate.getColumn(), tableTemplate.getSource().getSystemId().toString(), helper.getErrorHamper());
				}
			}
		}		
	}

}
