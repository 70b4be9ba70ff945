/*
 * String helpers for the validators: splitting data: values into MIME type, encoding and content,
 * parsing and applying the rewrite-URI map, and testing extensions and prefixes.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ReferencesUtilityFunctions {

    /**
     * Matches a data:image/<subtype>;base64, prefix, case-insensitively, with any whitespace after
     * the comma.
     */
    private static final Pattern DATA_URL_PATTERN = Pattern.compile("^data:image/(.+?);base64,\\s*", Pattern.CASE_INSENSITIVE);

    private static final String ENTRY_DELIMITER = "||";
    private static final String KEY_VALUE_PAIR_DELIMITER = "|";

    /**
     * The ^ anchor means find succeeds only when the prefix starts the value.
     */
    public static boolean isBase64String(String attributeValue) {
        Matcher m = DATA_URL_PATTERN.matcher(attributeValue);
        return m.find();
    }

    /**
     * Takes the text after the last dot anywhere in the string: a/b.tar.gz gives gz, dir.v1/file
     * gives v1/file, and no dot gives an empty string.
     */
    public static String getExtension(String fileuri) {
        int dotIndex = fileuri.lastIndexOf('.');
        return dotIndex == -1 ? "" : fileuri.substring(dotIndex + 1);
    }

    /**
     * Example: data:image/png;base64,AAAA. The ':' drops "data", the first ';' sets the MIME type
     * to image/png, the first ',' sets the encoding to base64, and the rest becomes the content
     * AAAA. With no ';', as in data:text/plain,abc, the text before ',' lands in encoding and the
     * MIME type stays null. Content stays null when nothing follows the comma, and any later ':'
     * discards the content read so far.
     */
    public static EncodedInfo getInfoFromEncodedString(String encodedStr) {
        char[] arr = encodedStr.trim().toCharArray();
        StringBuilder sb = new StringBuilder("");
        String mimeType = null;
        String encoding = null;
        String content = null;
        for (int i = 0; i < arr.length; i++) {
            if (':' == arr[i]) {
                sb = new StringBuilder("");
            } else if (';' == arr[i] && sb != null && !sb.toString().isEmpty() && mimeType == null) {
                mimeType = sb.toString();
                sb = new StringBuilder("");
            } else if (',' == arr[i] && sb != null && !sb.toString().isEmpty() && encoding == null) {
                encoding = sb.toString();
                sb = new StringBuilder("");
            } else {
                sb.append(arr[i]);
            }
            if (i + 1 == arr.length && sb != null && !sb.toString().isEmpty()) {
                content = sb.toString();
            }
        }
        EncodedInfo info = new EncodedInfo();
        info.setContent(content);
        info.setEncoding(encoding);
        info.setMimeType(mimeType);
        return info;
    }

    /**
     * Example: a|b||c|d gives {a=b, c=d}. An entry without '|' is skipped, a|b|c keeps only a=b,
     * and a| maps a to an empty string. For a repeated key the last entry wins, and null or empty
     * input gives an immutable empty map.
     */
    public static Map<String, String> rewriteURIMapFromStr(String rewriteURIMapString) {
        if (rewriteURIMapString == null || rewriteURIMapString.isEmpty()) {
            return Collections.EMPTY_MAP;
        }
        String[] entries = rewriteURIMapString.split(Pattern.quote(ENTRY_DELIMITER));
        Map<String, String> rewriteURIMap = new HashMap<>();
        for (String entry : entries) {
            String[] keyValPair = entry.split(Pattern.quote(KEY_VALUE_PAIR_DELIMITER), -1);
            if (keyValPair.length < 2) {
                continue;
            }
            rewriteURIMap.put(keyValPair[0], keyValPair[1]);
        }
        return rewriteURIMap;
    }

    public static String updateRefWithRewriteURI(String reference, Map<String, String> rewriteURIMap) {
        String updatedRef = reference;
        for (Map.Entry<String, String> entry : rewriteURIMap.entrySet()) {
            String uriStartString = entry.getKey();
            if (reference.startsWith(uriStartString)) {
                String rewritePrefix = entry.getValue();
                updatedRef = rewritePrefix + reference.substring(uriStartString.length());
                break;
            }
        }
        return updatedRef;
    }

    /**
     * Case-insensitive, so PNG passes; an empty extension fails.
     */
    public static boolean isImageFileExt(String ext) {
        String lowerCaseExt = ext.toLowerCase();
        return lowerCaseExt.equals("jpg") || lowerCaseExt.equals("jpeg")
            || lowerCaseExt.equals("png") || lowerCaseExt.equals("gif") || lowerCaseExt.equals("svg");
    }

    /**
     * The test is case-sensitive, so a value starting DATA: is handled as a path.
     */
    public static boolean isEncodedStr(String str) {
        return str.startsWith("data:");
    }
    //the part of the instance URI before "reports/"
    public static String rootURIFromInstanceURI(String instanceURI) {
       // file:/tmp/package/reports/report.xhtml gives file:/tmp/package/; if the value has no
       // reports/, the whole input is returned.
       return StringUtils.substringBefore(instanceURI, "reports/"); 
    }
}
