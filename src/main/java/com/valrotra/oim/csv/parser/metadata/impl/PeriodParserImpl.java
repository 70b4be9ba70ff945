/*
 * Reads a period dimension value as a string and stores it as the aspect value of a Period entity
 * added to the Dimensions. validatePeriodString splits by form: strings starting with a single "$"
 * are references whose name part, after an optional "@start" or "@end" suffix is removed, must be
 * an identifier. All other strings, including those starting with "$$", are handed to
 * PeriodFormatParser for date checks. The value is stored whatever the validators report.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Period;
import com.valrotra.oim.csv.dm.metadata.impl.PeriodImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.PeriodParser;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.PeriodFormatParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PeriodParserImpl extends AbstractMetaDataEntityParser<Dimensions> implements PeriodParser<Dimensions> {

    private static Logger LOGGER = LogManager.getLogger(PeriodParserImpl.class);

    public PeriodParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(Dimensions t) {
        Period p = new PeriodImpl(t.getSource(),helper.getEffectiveNS());
        try {
            addLineAndCol(p);
            if (JsonToken.STRING.equals(reader.peek())) {
                String periodString = reader.nextString();
                // Special-value checks run before the period-form checks; neither stops the value
                // from being stored.
                validateSpecialValue(p, periodString);
                validatePeriodString(periodString, p);
                p.setAspectValue(periodString);
            }else {
                this.reportDataTypeError(t.getSource().getSystemId().toString(),"string");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-",e);
        }
        // Added on every path, including type errors and logged exceptions, so the Dimensions
        // always gain a Period aspect.
        t.addAspect(p);
    }

    private void validatePeriodString(String periodString,Period p) {
        // A leading "$$" is not taken as a reference and goes to the date parser instead.
        if(periodString.startsWith("$") && !periodString.startsWith("$$")){
            String identifierPart = periodString.substring(1);
            // "$rp@start" has length 9, so substring(1, 3) gives "rp"; likewise "$rp@end" (length
            // 7) gives substring(1, 3) = "rp".
            if(periodString.endsWith("@start")){
                identifierPart = periodString.substring(1, periodString.length() - 6);
            }else if(periodString.endsWith("@end")){
                identifierPart = periodString.substring(1, periodString.length() - 4);
            }
            // The identifier error is reported only when the XBRLCSV specification is active.
            if(!CSVUtils.isIdentifier(identifierPart) && helper.getSpecifications().contains(Specification.XBRLCSV)){
                XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv16",-1,new String[]{periodString, identifierPart }, p.getLine() , p.getColumn(), p.getSource().getSystemId().toString(), helper.getErrorHamper());
            }
        }else {
            // A new parser is built on each call with the helper's version, error sink and active
            // specifications, and reports its own errors.
            PeriodFormatParser pfp = new PeriodFormatParser(helper.getVersion(), helper.getErrorHamper(), helper.getSpecifications());
            pfp.parseDate(periodString, p.getLine(), p.getColumn(), p.getSource().getSystemId().toString());
        }
    }
}
