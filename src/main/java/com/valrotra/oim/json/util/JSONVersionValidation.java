package com.valrotra.oim.json.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates the XBRL-JSON version using the doctype given.
 */
public class JSONVersionValidation {

    /**
     * Matches a four-digit group between slashes, e.g. "/2021/" in a doctype URL.
     */
    private static Pattern pattern = Pattern.compile("\\/\\d{4}\\/");

    /**
     * Validates the document type version.
     *
     * @param docTypeDate The doctype date in the JSON document.
     * @param specificationErrCode The specification error code.
     * @return The validation result.
     */
    public static boolean validateVersion(String docTypeDate, String specificationErrCode) {
        // The error code carries its accepted dates after '~', separated by '|', e.g.
        // "code~2019|2021"; without '~' or a doctype date the result is always false.
        if (specificationErrCode.contains("~") && docTypeDate != null) {
            String[] versionDates = specificationErrCode.substring(specificationErrCode.indexOf("~") + 1).split("\\|");
            for (String date : versionDates) {
                if (docTypeDate.equals(date)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Retrieve the date from the doctype string
     * @param docTypeUrl the docType String
     * @return the four-digit year found between slashes, or null if none
     */
    public static String getDateFromDocType(String docTypeUrl) {
        String date = null;
        if (docTypeUrl != null) {
            Matcher matcher = pattern.matcher(docTypeUrl);
            if (matcher.find()) {
                String matchedString = matcher.group(0);
                // Drops the surrounding slashes, so "/2021/" becomes "2021"; only the first match
                // is used.
                date = matchedString.substring(1, matchedString.length() - 1);
            }
        }
        return date;
    }

}
