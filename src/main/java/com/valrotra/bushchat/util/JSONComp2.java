/*
 * Matches the facts of one JSON fact report against those of another and collects the facts of the
 * first report that find no equal in the second. runComparator parses both files, stores each
 * report's prefix-to-namespace map in static fields, and passes every fact object of the first
 * report to compareFacts. Each fact is checked against the still unmatched facts of the second
 * report by factsEqual, which compares concept, entity, period, unit, value and dimensions in
 * turn, resolving prefixed names through the matching prefix map. A matched fact of the second
 * report is removed so it cannot match again, and unmatched first-report facts go into a static
 * set read through getFailedJsonFacts.
 */
package com.valrotra.bushchat.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSONComp2 implements JSONComparison {
    public static int failedAtDim = 0;
    public static int failedAtUnit = 0;
    public static int failedAtType = 0;
    public static int failedAtEntity = 0;
    public static int failedAtConcept = 0;
    public static int failedAtPeriod = 0;
    public static int failedAtValue = 0;

    boolean dimerror = true;

    /**
     * Static, so every instance shares one set; each constructor call replaces it with a new empty
     * set, and getFailedJsonFacts returns whatever has been added since the last construction.
     */
    private static java.util.Set<JsonObject> compFailedJson;

    /**
     * Set by runComparator from documentInfo.prefixes of each report and read by the lookup
     * helpers, so those helpers depend on runComparator having run first; map 1 belongs to the
     * result file, map 2 to the bush file.
     */
    private static JsonObject prefixMap1Object = null;
    private static JsonObject prefixMap2Object = null;

    /**
     * runComparator never clears the failed set, so repeated runs on one instance accumulate
     * failures until a new instance is built.
     */
    public JSONComp2() {
        compFailedJson = new HashSet<JsonObject>();
    }

    /**
     * Returns the namespace bound to prefix in the first report's map; the prefix xbrli falls back
     * to the XBRL instance namespace when the map lacks it, and any other unknown prefix gives
     * null.
     */
    private static String getURIFromPrefixMap1(String prefix) {
        if (prefixMap1Object.get(prefix) != null) {
            return prefixMap1Object.get(prefix).getAsString();
        } else if (prefix.equals("xbrli")) {
            return "http://www.xbrl.org/2003/instance";
        } else {
            return null;
        }
    }

    public String getComparedJsonFilePath() {
        return null;
    }

    private static String getURIFromPrefixMap2(String prefix) {
        if (prefixMap2Object.get(prefix) != null) {
            return prefixMap2Object.get(prefix).getAsString();
        } else if (prefix.equals("xbrli")) {
            return "http://www.xbrl.org/2003/instance";
        } else {
            return null;
        }
    }

    /**
     * resultJson becomes side 1 and bushJson side 2, so the failed set lists facts of the result
     * file that have no equal in the bush file; facts left over in the bush file are not recorded.
     * Any failure is rethrown wrapped in a plain Exception, and both readers are closed in
     * finally.
     */
    public void runComparator(File bushJson, File resultJson) throws Exception {

        FileReader j1 = null;
        FileReader j2 = null;

        long starttime = System.currentTimeMillis();

        try {

            j1 = new FileReader(resultJson.getPath());
            j2 = new FileReader(bushJson.getPath());

            JsonElement json1 = new JsonParser().parse(j1);
            JsonElement json2 = new JsonParser().parse(j2);

            JsonArray jArr1 = json1.getAsJsonArray();
            JsonArray jArr2 = json2.getAsJsonArray();

            // Only the first element of each top-level array is read; it must hold a facts object
            // and a documentInfo object with prefixes, otherwise the casts or lookups fail.
            JsonObject jsonObj1 = (JsonObject) jArr1.get(0);
            JsonObject jsonObj2 = (JsonObject) jArr2.get(0);

            JsonObject json1Facts = (JsonObject) jsonObj1.get("facts");
            JsonObject json2Facts = (JsonObject) jsonObj2.get("facts");

            JsonObject documentInfoObj1 = (JsonObject) jsonObj1.get("documentInfo");
            JsonObject documentInfoObj2 = (JsonObject) jsonObj2.get("documentInfo");

            prefixMap1Object = (JsonObject) documentInfoObj1.get("prefixes");
            prefixMap2Object = (JsonObject) documentInfoObj2.get("prefixes");

            java.util.Set<Entry<String, JsonElement>> json1Factset = json1Facts.entrySet();
            java.util.Set<Entry<String, JsonElement>> json2Factset = json2Facts.entrySet();
            // An identity-based set keeps two second-report facts with identical content as
            // separate entries, so each can be consumed by a different first-report fact;
            // non-object fact values are skipped on both sides.
            java.util.Set<JsonObject> setOffactsInJson2 = Collections.newSetFromMap(new IdentityHashMap<JsonObject, Boolean>(json2Factset.size()));
            for (Map.Entry<String, JsonElement> e : json2Factset) {
                if (e.getValue() instanceof JsonObject) {
                    setOffactsInJson2.add((JsonObject) e.getValue());
                }
            }

            compareFacts(json1Factset, setOffactsInJson2, prefixMap1Object, prefixMap2Object);

        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (j1 != null) {
                j1.close();
            }
            if (j2 != null) {
                j2.close();
            }
        }
    }

    public Set<JsonObject> getFailedJsonFacts() {
        return compFailedJson;
    }

    /**
     * Walks the first report's facts in entry order and threads the shrinking candidate set
     * through compareWithFactsInSet; a failure is rethrown carrying only the original message, not
     * its type or stack.
     */
    private static void compareFacts(Set<Entry<String, JsonElement>> json1Factset, Set<JsonObject> setOffactsInJson2,
            JsonObject prefix1, JsonObject prefix2) throws Exception {

        Iterator<Entry<String, JsonElement>> it = json1Factset.iterator();
        while (it.hasNext()) {
            Entry<String, JsonElement> e = it.next();
            if (e.getValue() instanceof JsonObject) {
                JsonObject factJson1 = (JsonObject) e.getValue();
                try {
                    setOffactsInJson2 = compareWithFactsInSet(factJson1, setOffactsInJson2, prefix1, prefix2);
                } catch (Exception ex) {
                    throw new Exception(ex.getMessage());
                }
            }
        }
    }

    /**
     * Greedy first match: the first candidate that factsEqual accepts is consumed, even if a later
     * candidate would have fitted equally well. The set passed in is modified in place and also
     * returned.
     */
    private static Set<JsonObject> compareWithFactsInSet(final JsonObject factJson1, Set<JsonObject> setOfFactsInJson2,
            JsonObject prefix1, JsonObject prefix2) throws Exception {
        boolean isEqual = false;
        for (JsonObject factJson2 : setOfFactsInJson2) {
            if (factsEqual(factJson1, factJson2, prefix1, prefix2)) {
                // Removing during the for-each is only possible because the loop breaks right
                // after; continuing to iterate would raise a ConcurrentModificationException.
                setOfFactsInJson2.remove(factJson2);
                isEqual = true;
                break;
            }
        }
        if (!isEqual) {
            compFailedJson.add(factJson1);
        }
        return setOfFactsInJson2;

    }

    /**
     * If either string has a colon, both are resolved to QNames, a side without a colon taking the
     * XBRL instance namespace; so 'a:Revenue' and 'b:Revenue' match when both prefixes map to one
     * URI, and 'xbrli:x' matches 'x' when xbrli resolves to that namespace. Strings with no colon
     * are compared trimmed.
     */
    private static boolean compareContentAsQname(String json1String, String json2String) {

        if (json1String.contains(":") || json2String.contains(":")) {
            String namespace1 = null;
            String namespace2 = null;

            // getNs takes everything before the last colon, so 'a:b:c' looks up prefix 'a:b' and
            // has local name 'c'.
            namespace1 = json1String.contains(":") ? getURIFromPrefixMap1(getNs(json1String))
                    : "http://www.xbrl.org/2003/instance";
            namespace2 = json2String.contains(":") ? getURIFromPrefixMap2(getNs(json2String))
                    : "http://www.xbrl.org/2003/instance";

            QNameImpl qname1 = new QNameImpl(namespace1, getLocalName(json1String), null);
            QNameImpl qname2 = new QNameImpl(namespace2, getLocalName(json2String), null);
            if (qname1.equals(qname2))
                return true;
            else
                return false;
        } else {
            if (json1String.trim().equals(json2String.trim())) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Each check returns false at the first mismatch, so later aspects are only examined for facts
     * that agree on every earlier one. Both facts need an aspects object with concept, entity and
     * period entries; unit may be absent on both.
     */
    private static boolean factsEqual(JsonObject factJson1, JsonObject factJson2, JsonObject prefix1, JsonObject prefix2)
            throws Exception {
        // Facts with different numbers of top-level keys never match, whatever their aspects.
        if (factJson1.entrySet().size() != factJson2.entrySet().size()) {
            return false;
        }

        JsonObject aspectOfFact1 = factJson1.getAsJsonObject("aspects");
        JsonObject aspectOfFact2 = factJson2.getAsJsonObject("aspects");

        if (!compareContentAsQname(aspectOfFact1.get("concept").getAsString(),
                aspectOfFact2.get("concept").getAsString())) {
            return false;
        }

        if (!compareContentAsQname(aspectOfFact1.get("entity").getAsString(),
                aspectOfFact2.get("entity").getAsString())) {
            return false;
        }

        if (!periodEqual(aspectOfFact1.get("period").getAsString(), aspectOfFact2.get("period").getAsString())) {
            return false;
        }

        if (!unitsEqual(aspectOfFact1.get("unit"), aspectOfFact2.get("unit"), prefix1, prefix2)) {
            return false;
        }

        if (!valueEqual(factJson1, factJson2)) {
            return false;
        }

        if (!compareDimensions(aspectOfFact1, aspectOfFact2)) {
            return false;
        }

        return true;
    }

    /**
     * Both facts must have a value key. A JSON null equals only another JSON null; otherwise
     * values compare as trimmed strings, so ' 100 ' equals '100' but '100' does not equal '100.0'.
     */
    private static boolean valueEqual(JsonObject factJson1, JsonObject factJson2) throws ParseException {
        if (factJson1.get("value").isJsonNull() || factJson2.get("value").isJsonNull()) {
            return factJson1.get("value").isJsonNull() && factJson2.get("value").isJsonNull();
        }
        String value1 = factJson1.get("value").getAsString().trim();
        String value2 = factJson2.get("value").getAsString().trim();

        if (value1.equals(value2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 'forever', a duration 'start/end' and a single instant, with period1 alone choosing
     * the branch. A duration start just loses its time part, while an end or instant goes through
     * convertToDateOnly, so 2020-01-01T00:00:00/2021-01-01T00:00:00 equals 2020-01-01/2020-12-31.
     */
    private static boolean periodEqual(String period1, String period2) throws ParseException {
        String[] startEndDatePeriod1;
        String[] startEndDatePeriod2;

        if ("forever".equals(period1)) {
            if (!"forever".equals(period2))
                return false;
        } else if (period1.contains("/")) {
            if (!period2.contains("/"))
                return false;

            startEndDatePeriod1 = period1.split("/");
            startEndDatePeriod2 = period2.split("/");

            if (!dateEqual(startEndDatePeriod1[0], startEndDatePeriod2[0], false)) {
                return false;
            }
            if (!dateEqual(startEndDatePeriod1[1], startEndDatePeriod2[1], true)) {
                return false;
            }

        } else {
            if (dateEqual(period1, period2, true) == false)
                return false;
        }

        return true;
    }

    /**
     * Strings without 'T' are compared as given; the flag chooses between dropping the time (start
     * dates) and the shift of convertToDateOnly (end dates and instants).
     */
    private static boolean dateEqual(String period1, String period2, boolean isvalidForConvertToDate)
            throws ParseException {

        if (period1.contains("T")) {
            period1 = isvalidForConvertToDate ? convertToDateOnly(period1) : period1.split("T")[0];
        }

        if (period2.contains("T")) {
            period2 = isvalidForConvertToDate ? convertToDateOnly(period2) : period2.split("T")[0];
        }

        return period1.equals(period2);

    }

    /**
     * An exact midnight time is treated as the end of the previous day, so 2021-03-01T00:00:00
     * becomes 2021-02-28, Calendar handling month and year rollover; any other time, including
     * 00:00:00Z, just keeps the date part.
     */
    private static String convertToDateOnly(String period) throws ParseException {
        String periodSplit[], date;
        periodSplit = period.split("T");
        if ("00:00:00".equals(periodSplit[1])) {
            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(periodSplit[0]);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date1);
            cal2.add(Calendar.DAY_OF_MONTH, -1);
            date1 = cal2.getTime();
            date = formatter.format(date1).toString();

            return date;
        } else {
            return periodSplit[0];
        }
    }

    /**
     * Uses parts 0 and 1 of each colon split as prefix and local name, resolving the left side
     * through the first report's map and the right through the second's; a string without a colon
     * has no part 1.
     */
    private static boolean typeEqual(JsonElement typeJson1, JsonElement typeJson2) {
        String[] lhsQnStr = typeJson1.getAsString().split(":");
        String[] rhsQnStr = typeJson2.getAsString().split(":");

        QNameImpl lhs = new QNameImpl(getURIFromPrefixMap1(lhsQnStr[0]), lhsQnStr[1], lhsQnStr[0]);
        QNameImpl rhs = new QNameImpl(getURIFromPrefixMap2(rhsQnStr[0]), rhsQnStr[1], rhsQnStr[0]);

        if (!(lhs.equals(rhs))) {
            return false;
        }

        return true;
    }

    /**
     * Receives the two aspects objects. Every key that is not a fixed aspect name is taken as a
     * dimension, whose value is an explicit member QName or, if it starts with an XML element, a
     * typed member. Both kinds are keyed by resolved dimension QName, so differing prefixes bound
     * to one URI still match.
     */
    private static boolean compareDimensions(JsonObject factJson1, JsonObject factJson2) throws Exception {

        Gson gson = new Gson();

        Map<String, String> map1 = new HashMap<String, String>();
        Map<String, String> map1Dims = null;

        Type typeOfMap1 = map1.getClass();

        // Passing the raw HashMap class as the target type makes Gson build a map from each
        // top-level key of the aspects object.
        map1 = gson.fromJson(factJson1, typeOfMap1);

        map1Dims = new HashMap<String, String>();

        Iterator<Map.Entry<String, String>> it1 = map1.entrySet().iterator();
        Map.Entry<String, String> entry = null;

        while (it1.hasNext()) {
            entry = it1.next();
            // This is a substring test against one quoted list: a dimension key such as
            // 'ifrs:SegmentAxis' is always kept because the list holds no colon, while keys like
            // 'unit' or 'period' are dropped.
            if (!"\"concept\",\"id\",\"unit\",\"tupleParent\",\"language\",\"value\",\"period\",\"entity\""
                    .contains(entry.getKey())) {
                map1Dims.put(entry.getKey(), entry.getValue());
            }
        }

        Map<String, String> map2 = new HashMap<String, String>();

        map2 = gson.fromJson(factJson2, map2.getClass());

        Map<String, String> map2Dims = new HashMap<String, String>();

        Iterator<Map.Entry<String, String>> it2 = map2.entrySet().iterator();

        while (it2.hasNext()) {
            entry = it2.next();
            if (!"\"concept\",\"id\",\"unit\",\"tupleParent\",\"language\",\"value\",\"period\",\"entity\""
                    .contains(entry.getKey())) {
                map2Dims.put(entry.getKey(), entry.getValue());
            }
        }

        // Two facts without dimensions are equal here; one side having dimensions and the other
        // none is caught by the size check further down.
        if (map1Dims.size() == 0 && map2Dims.size() == 0) {
            return true;
        }

        Map<QNameImpl, QNameImpl> map1DimWithNsURIExplicit = new HashMap<QNameImpl, QNameImpl>();
        Map<QNameImpl, String> map1DimWithNsURITyped = new HashMap<QNameImpl, String>();

        /**
         * Creating new HashMap from all the dimensions of json1 with key values
         * as QName (unique name based on namespace and local name)
         */
        it1 = map1Dims.entrySet().iterator();

        String[] lhs, rhs;

        while (it1.hasNext()) {
            entry = it1.next();
            // Explicit keys and values must both be 'prefix:local'; both resolve through the first
            // report's map.
            if (!isXml(entry.getValue())) {
                lhs = entry.getKey().split(":");
                rhs = entry.getValue().split(":");
                QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap1(lhs[0]), lhs[1], lhs[0]);
                QNameImpl qnamerhs = new QNameImpl(getURIFromPrefixMap1(rhs[0]), rhs[1], rhs[0]);
                map1DimWithNsURIExplicit.put(qnamelhs, qnamerhs);
            } else {
                lhs = entry.getKey().split(":");
                QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap1(lhs[0]), lhs[1], lhs[0]);

                String ns = getNs(entry.getKey());
                String prefixURI = getURIFromPrefixMap1(ns);
                // The typed member is wrapped in a root element binding the dimension key's prefix
                // to its URI, so content such as '<a:id>5</a:id>' under key 'a:Axis' parses with
                // that namespace; the second loop does the same with the second report's map.
                map1DimWithNsURITyped.put(qnamelhs,
                        "<root xmlns:" + ns + "=\"" + prefixURI + "\">" + entry.getValue() + "</root>");
            }
        }

        Map<QNameImpl, QNameImpl> map2DimWithNsURIExplicit = new HashMap<QNameImpl, QNameImpl>();
        Map<QNameImpl, String> map2DimWithNsURITyped = new HashMap<QNameImpl, String>();

        /**
         * Creating new HashMap from all the dimensions of json2 with key values
         * as QName (unique name based on namespace and local name)
         */
        it2 = map2Dims.entrySet().iterator();

        while (it2.hasNext()) {
            entry = it2.next();
            if (!isXml(entry.getValue())) {
                lhs = entry.getKey().split(":");
                rhs = entry.getValue().split(":");
                QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap2(lhs[0]), lhs[1], lhs[0]);
                QNameImpl qnamerhs = new QNameImpl(getURIFromPrefixMap2(rhs[0]), rhs[1], rhs[0]);
                map2DimWithNsURIExplicit.put(qnamelhs, qnamerhs);
            } else {
                lhs = entry.getKey().split(":");
                QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap2(lhs[0]), lhs[1], lhs[0]);

                String ns = getNs(entry.getKey());
                String prefixURI = getURIFromPrefixMap2(ns);
                map2DimWithNsURITyped.put(qnamelhs,
                        "<root xmlns:" + ns + "=\"" + prefixURI + "\">" + entry.getValue() + "</root>");
            }
        }

        Map.Entry<QNameImpl, QNameImpl> ed1;
        QNameImpl lhsED, rhsED;
        Map.Entry<QNameImpl, String> td1;

        /**
         * Comparing explicit dimensions of json1 against json2
         */
        Iterator<Map.Entry<QNameImpl, QNameImpl>> itExplicit = map1DimWithNsURIExplicit.entrySet().iterator();

        if (map1DimWithNsURIExplicit.size() != map2DimWithNsURIExplicit.size()
                || map1DimWithNsURITyped.size() != map2DimWithNsURITyped.size()) {
            return false;
        }

        // Each dimension of the first fact must exist in the second with an equal member. With the
        // counts already equal, this pass also covers the second fact's dimensions.
        while (itExplicit.hasNext()) {
            ed1 = itExplicit.next();

            if (map2DimWithNsURIExplicit.containsKey(ed1.getKey())) {
                lhsED = ed1.getValue();
                rhsED = map2DimWithNsURIExplicit.get(ed1.getKey());
                if (!(lhsED.equals(rhsED))) {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Comparing typed dimensions of json1 against json2
         */
        Iterator<Map.Entry<QNameImpl, String>> it3 = map1DimWithNsURITyped.entrySet().iterator();

        while (it3.hasNext()) {
            td1 = it3.next();

            if (map2DimWithNsURITyped.containsKey(td1.getKey())) {
                // Typed members are compared with XmlEqual, which ignores whitespace, attribute
                // order and child order; failedAtDim counts typed-dimension mismatches, including
                // a dimension missing from the second fact, but not explicit ones.
                XmlEqual x = new XmlEqual();

                if (!x.isXmlEqual(td1.getValue(), map2DimWithNsURITyped.get(td1.getKey()))) {
                    failedAtDim++;
                    return false;
                }
            } else {
                failedAtDim++;
                return false;
            }
        }

        return true;
    }

    private static String getNsURI(String ns, JsonObject prefixmap) {
        return prefixmap.get(ns).getAsString();
    }

    /**
     * Requires a colon: with none, lastIndexOf returns -1 and substring throws; 'a:b:c' gives
     * 'a:b'.
     */
    public static String getNs(String qName) {
        return qName.substring(0, qName.lastIndexOf(':'));
    }

    /**
     * Without a colon lastIndexOf gives -1, so the whole string is returned: 'Revenue' stays
     * 'Revenue', while 'a:b:c' gives 'c'.
     */
    public static String getLocalName(String qName) {
        return qName.substring(qName.lastIndexOf(':') + 1, qName.length());
    }

    /**
     * Null and empty strings count as not XML, and the pattern is compiled on each call;
     * '<t:id>5</t:id>' and '<t:x/>' match, 'ifrs:Member' does not.
     */
    private static boolean isXml(String s) {
        // lookingAt only requires the string to start with a self-closing element or one with
        // content, not to consist entirely of one.
        String REGEX = "<[^>]+/>|<[^>]+>[\\s\\S]*</[^>]+>";
        String INPUT = s;
        if (s == null || s.isEmpty()) {
            return false;
        }
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(INPUT);

        return m.lookingAt();
    }

    /**
     * A null element means the aspects object has no unit key. The unit string is
     * 'numerator/denominator' with measures joined by '-', so 'iso4217:USD/xbrli:shares' has one
     * measure on each side; measures compare as QNames regardless of order, so 'a:m-b:n' equals
     * 'b:n-a:m'.
     */
    private static boolean unitsEqual(JsonElement unitJson1Ele, JsonElement unitJson2Ele, JsonObject prefix1,
            JsonObject prefix2) {
        if (unitJson1Ele == null && unitJson2Ele == null) {// 2 pure concepts
            return true;
        } else if (unitJson1Ele == null || unitJson2Ele == null) {// only one
            // of them is a
            // pure concept
            return false;
        }

        String[] unitJson1ArrNumerator = new String[0];
        String[] unitJson2ArrNumerator = new String[0];
        String[] unitJson1ArrDenominator = new String[0];
        String[] unitJson2ArrDenominator = new String[0];

        String unitJson1 = unitJson1Ele.getAsString();
        String unitJson2 = unitJson2Ele.getAsString();

        String[] arr = unitJson1.split("/");
        unitJson1ArrNumerator = arr[0].split("-");

        if (arr.length > 1) {
            unitJson1ArrDenominator = arr[1].split("-");
        }

        arr = unitJson2.split("/");
        unitJson2ArrNumerator = arr[0].split("-");

        if (arr.length > 1) {
            unitJson2ArrDenominator = arr[1].split("-");
        }

        // With equal counts, every removal below succeeding means both sides hold the same
        // multiset of measures.
        if (unitJson1ArrNumerator.length != unitJson2ArrNumerator.length) {
            return false;
        }

        if (unitJson1ArrDenominator.length != unitJson2ArrDenominator.length) {
            return false;
        }

        List<QNameImpl> numeratorJson1 = resolveQname(unitJson1ArrNumerator, prefix1);
        List<QNameImpl> numeratorJson2 = resolveQname(unitJson2ArrNumerator, prefix2);

        List<QNameImpl> denominatorJson1 = resolveQname(unitJson1ArrDenominator, prefix1);
        List<QNameImpl> denominatorJson2 = resolveQname(unitJson2ArrDenominator, prefix2);

        // Each measure must match a distinct measure of the other unit, so repeated measures count.
        for (int i = 0; i < numeratorJson1.size(); i++) {
            if (numeratorJson2.remove(numeratorJson1.get(i)))
                ;
            else
                return false;
        }

        for (int i = 0; i < denominatorJson1.size(); i++) {
            if (denominatorJson2.remove(denominatorJson1.get(i)))
                ;
            else
                return false;
        }

        return true;
    }

    /**
     * Uses the prefix map passed in rather than the static fields. An unprefixed measure gets the
     * XBRL instance namespace and an unknown prefix other than xbrli a null namespace; an empty
     * array returns the immutable empty list, which stays untouched because the loop does not run.
     */
    private static List<QNameImpl> resolveQname(String[] arr, JsonObject prefix) {
        List<QNameImpl> qlist = Collections.emptyList();
        if (arr.length > 0) {
            qlist = new ArrayList<QNameImpl>(arr.length);
        }

        for (int i = 0; i < arr.length; i++) {
            String qNameString = arr[i];
            String[] qnameArr = qNameString.split(":");

            if (qnameArr.length > 1) {
                JsonElement uri = prefix.get(qnameArr[0]);
                qlist.add(new QNameImpl(uri != null ? uri.getAsString()
                        : ("xbrli".equals(qnameArr[0]) ? "http://www.xbrl.org/2003/instance" : null), qnameArr[1], null));
            } else
                qlist.add(new QNameImpl("http://www.xbrl.org/2003/instance", qnameArr[0], null));
        }

        return qlist;
    }
}
