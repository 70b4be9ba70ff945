/*
 * Compares the facts of two JSON documents. Each document is a top-level array: the object at
 * index 3 holds a "facts" array and the object at index 5 holds a "prefixMap" object.
 * runComparator loads both files, stores the two prefix maps in static fields, and passes every
 * fact of the result file to compareFacts, which must find a distinct matching fact in the other
 * file or throw. factsEqual decides a match by checking aspect count, concept, entity, period,
 * type, unit, value and dimensions in that order, resolving prefixes through the map of the file
 * each fact came from. Every helper that resolves a prefix reads those static maps, so it relies
 * on runComparator having set them first.
 */
package com.valrotra.bushchat.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrotra.bushchat.automation.pojo.FactsNotFoundException;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.utils.Constants;

import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSONComp {
	
	/**
	 * Public static counters shared by every instance. In this class only failedAtDim is ever
	 * incremented, when a typed dimension is missing or its XML differs.
	 */
	public static int failedAtDim = 0;
	public static int failedAtUnit = 0;
	public static int failedAtType = 0;
	public static int failedAtEntity = 0;
	public static int failedAtConcept = 0;
	public static int failedAtPeriod = 0;
	public static int failedAtValue = 0;
	
	
	boolean dimerror=true;
	/**
	 * Prefix-to-URI map of the result file, set by runComparator; prefixMap2Object holds the map
	 * of the other file. Both are static, so a later run replaces them for all callers.
	 */
	private static JsonObject prefixMap1Object=null;
	private static JsonObject prefixMap2Object=null;
	
	/**
	 * Resolves a prefix used in the result file: the mapped URI if present, else the XBRL instance
	 * namespace for "xbrli", else null. The field starts null, so this works only after
	 * runComparator has set it. With an empty map, "xbrli" still resolves while any other prefix
	 * gives null.
	 */
	public  static String getURIFromPrefixMap1(String prefix){
		if(prefixMap1Object.get(prefix)!=null)
		return prefixMap1Object.get(prefix).getAsString();
		else if (prefix.equals("xbrli")) {
			return "http://www.xbrl.org/2003/instance";
		}
		return null;
		
	}

	/**
	 * Same lookup as getURIFromPrefixMap1, but against the prefix map of the bushJson file.
	 */
	public  static String getURIFromPrefixMap2(String prefix){
		if(prefixMap2Object.get(prefix)!=null)
		return prefixMap2Object.get(prefix).getAsString();
		else if (prefix.equals("xbrli")) {
			return "http://www.xbrl.org/2003/instance";
		}
		return null;
		
	}
	/**
	 * Throws before any fact is compared when the two facts arrays differ in length. A normal
	 * return therefore means each result fact was paired with its own bush fact and none was left
	 * over.
	 */
	public void runComparator(File bushJson ,File resultJson) throws Exception {
		FileReader j1=null,j2=null;
		long time1=System.currentTimeMillis();
		try {
		
		     j1 = new FileReader(resultJson.getPath());
			 j2 = new FileReader(bushJson.getPath());
		

			// Both documents are parsed whole. Indexes 3 and 5 must hold objects with "facts" and
			// "prefixMap", or the casts and lookups below fail.
			JsonElement json1 = new JsonParser().parse(j1);
			JsonElement json2 = new JsonParser().parse(j2);
			JsonArray jArr1 = json1.getAsJsonArray();
			JsonArray jArr2 = json2.getAsJsonArray();

			JsonObject fact1 = (JsonObject) jArr1.get(3);
			JsonObject fact2 = (JsonObject) jArr2.get(3);
			JsonArray fact1FactsArray = (JsonArray) fact1.get("facts");
			JsonArray fact2FactsArray = (JsonArray) fact2.get("facts");
			
			if (fact1FactsArray.size() != fact2FactsArray.size()) {
				throw new Exception("mismatch in number of facts");
			}
			JsonObject prefixMap1 = (JsonObject) jArr1.get(5);
			JsonObject prefixMap2 = (JsonObject) jArr2.get(5);
			 prefixMap1Object = (JsonObject) prefixMap1.get("prefixMap");
			 prefixMap2Object = (JsonObject) prefixMap2.get("prefixMap");

			// The set compares by identity because JsonObject.equals compares content. Facts with
			// identical content stay separate entries, so a fact that appears twice in the result
			// file needs two copies in the bush file.
			Set<JsonObject> factsOfJson2 = Collections.newSetFromMap(new IdentityHashMap<JsonObject, Boolean>());

			for (int i = 0; i < fact2FactsArray.size(); i++) {
				JsonObject f = (JsonObject) fact2FactsArray.get(i);
				factsOfJson2.add(f);
			}

			compareFacts(fact1FactsArray, factsOfJson2, prefixMap1Object, prefixMap2Object);

		} catch (Exception e) {
			// Any failure, including an unmatched fact, surfaces as a plain Exception carrying
			// only the original message. The readers are still closed in finally.
			throw new Exception(e.getMessage());
		}finally {
			if (j1 != null)
				j1.close();
			if (j2 != null)
				j2.close();
		}
	}

	/**
	 * Walks the result facts in array order and passes the shrinking set into each lookup, so a
	 * bush fact consumed by an earlier match cannot match again. The first unmatched fact stops
	 * the run, with its JSON text as the message.
	 */
	private static void compareFacts(JsonArray factsArrayOfJson1, Set<JsonObject> setOffactsInJson2,
			JsonObject prefix1, JsonObject prefix2) throws Exception {
		for (int i = 0; i < factsArrayOfJson1.size(); i++) {
			JsonObject factJson1 = (JsonObject) factsArrayOfJson1.get(i);
			try {
				setOffactsInJson2 = compareWithFactsInSet(factJson1, setOffactsInJson2, prefix1, prefix2);
			} catch (FactsNotFoundException ex) {
				throw new Exception(ex.getMessage());
			}
		}
	}

	/**
	 * Returns as soon as a match is removed, because continuing to iterate after removing from the
	 * set would raise ConcurrentModificationException. The first equal fact in the set's iteration
	 * order is taken, and that order need not be array order.
	 */
	private static Set<JsonObject> compareWithFactsInSet(JsonObject factJson1, Set<JsonObject> setOfFactsInJson2,
			JsonObject prefix1, JsonObject prefix2) throws Exception {

		for (JsonObject factJson2 : setOfFactsInJson2) {
			if (factsEqual(factJson1, factJson2, prefix1, prefix2)) {
				setOfFactsInJson2.remove(factJson2);
				return setOfFactsInJson2;
			}
		}
		throw new FactsNotFoundException(factJson1.toString());
	}

	/**
	 * Checks stop at the first difference. Entity strings are split at the last colon: the part
	 * before is resolved through each file's own map and compared as a URI, and the part after is
	 * compared as text. So "a:123" and "b:123" match when a and b map to the same URI.
	 */
	private static boolean factsEqual(JsonObject factJson1, JsonObject factJson2, JsonObject prefix1, JsonObject prefix2)
			throws Exception {
		if (factJson1.size() != factJson2.size()) {
			return false;
		}
		if (!factJson1.get("oim:concept").getAsString().equals(factJson2.get("oim:concept").getAsString())) {
			return false;
		}

		String schemeJson1 = factJson1.get("oim:entity").getAsString();
		String schemeJson2 = factJson2.get("oim:entity").getAsString();

		if (!getURIFromPrefixMap1(getNs(schemeJson1)).equals(getURIFromPrefixMap2(getNs(schemeJson2)))) {
			return false;
		}

		if (!getLocalName(schemeJson1).equals(getLocalName(schemeJson2))) {
			return false;
		}
		
		if (!periodEqual(factJson1.get("oim:period").getAsString(), factJson2.get("oim:period").getAsString())) {
			return false;
		}
		if (!typeEqual(factJson1.get("oim:type"), factJson2.get("oim:type"))) {
			return false;
		}

		// Units are compared only when both facts have one; otherwise this step is skipped.
		if (factJson1.get("oim:unit") != null && factJson2.get("oim:unit") != null) {
			if (!unitsEqual(factJson1.get("oim:unit"), factJson2.get("oim:unit"), prefix1, prefix2)) {
				return false;
			}
		}
		if (!valueEqual(factJson1, factJson2)) {
			return false;
		}

		if (!compareDimensions(factJson1, factJson2)) {
			return false;
		}

		return true;
	}

	/**
	 * Identical text is equal. Otherwise the values are retried as numbers only when the result
	 * fact's type, read as prefix:localname, has a local part listed in
	 * Constants.NUMERIC_ITEM_TYPES. Different text for any other type means not equal.
	 */
	private static boolean valueEqual(JsonObject factJson1, JsonObject factJson2) throws ParseException {
		String value1 = factJson1.get("oim:value").getAsString();
		String value2 = factJson2.get("oim:value").getAsString();
		if (value1.equals(value2)) {
			return true;
		} else {
			JsonElement typeElement = factJson1.get("oim:type");
			String[] typeQnStr = typeElement.getAsString().split(":");
			if (typeQnStr.length > 0) {
				QNameImpl type = new QNameImpl(getURIFromPrefixMap1(typeQnStr[0]), typeQnStr[1], typeQnStr[0]);
				if (Constants.NUMERIC_ITEM_TYPES.contains(type.getLocalpart())) {
					// The values are compared as decimals. For example, "1000" and "1000.0" count
					// as equal.
					BigDecimal v1 = new BigDecimal(value1.trim());
					BigDecimal v2 = new BigDecimal(value2.trim());
					return v1.compareTo(v2) == 0;
				}
			}
		}
		return false;
	}

	/**
	 * A "forever" period matches only "forever". For a "start/end" duration, the start is compared
	 * by its date part alone and the end goes through convertToDateOnly. Any other text is an
	 * instant, handled like an end date. For example, "2008-01-01T00:00:00/2008-03-01T00:00:00"
	 * matches "2008-01-01/2008-02-29".
	 */
	private static boolean periodEqual(String period1, String period2) throws ParseException {
		if ("forever".equals(period1)) {
			if (!"forever".equals(period2)) {
				return false;
			}
		} else {
			if (period1.contains("/")) {
				if (!period2.contains("/")) {
					return false;
				}
				String[] startEndDatePeriod1 = period1.split("/");
				String[] startEndDatePeriod2 = period2.split("/");

				if (!dateEqual(startEndDatePeriod1[0],startEndDatePeriod2[0],false)
						|| !dateEqual(startEndDatePeriod1[1],startEndDatePeriod2[1],true)) {
					return false;
				}

			} else {
				if (!dateEqual(period1,period2,true))
					return false;
			}
		}
		return true;
	}

	/**
	 * Only a side containing "T" is changed; a plain date is compared as written. With the flag
	 * off the time is simply cut off; with it on, convertToDateOnly decides.
	 */
	private static boolean dateEqual(String period1, String period2,boolean isvalidForConvertToDate) throws ParseException {
		if(period1.contains("T"))
			period1=isvalidForConvertToDate?convertToDateOnly(period1):period1.split("T")[0];
		
		if(period2.contains("T"))
			period2=isvalidForConvertToDate?convertToDateOnly(period2):period2.split("T")[0];
		
		return period1.equals(period2);
	}

	/**
	 * Reads a time of exactly "00:00:00" as the end of the previous day, so "2008-03-01T00:00:00"
	 * becomes "2008-02-29". Any other time text, including one with a zone or fraction, is simply
	 * dropped. Parsing, day arithmetic and formatting all use the default time zone.
	 */
	private static String convertToDateOnly(String period) throws ParseException {
		String[] periodSplit = period.split("T");

		if ("00:00:00".equals(periodSplit[1])) {
			Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(periodSplit[0]);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date1);
			cal2.add(Calendar.DAY_OF_MONTH, -1);
			date1 = cal2.getTime();
			return formatter.format(date1).toString();
		}
		
		return periodSplit[0];
	}

	/**
	 * Both types must be written prefix:localname. Each prefix is resolved through its own file's
	 * map, and the two QNameImpl values are compared with equals.
	 */
	private static boolean typeEqual(JsonElement typeJson1, JsonElement typeJson2) {
		String[] lhsQnStr = typeJson1.getAsString().split(":");
		String[] rhsQnStr = typeJson2.getAsString().split(":");
		QNameImpl lhs = new QNameImpl(getURIFromPrefixMap1(lhsQnStr[0]), lhsQnStr[1], lhsQnStr[0]);
		QNameImpl rhs = new QNameImpl(getURIFromPrefixMap2(rhsQnStr[0]), rhsQnStr[1], rhsQnStr[0]);
		if (!lhs.equals(rhs)) {
			return false;
		}
		return true;
	}

	/**
	 * Gson turns each fact into a map, and every key outside the core aspect names becomes a
	 * dimension. The filter tests whether the key occurs anywhere in the quoted list text, so any
	 * key that is a substring of that text is also treated as core.
	 */
	private static boolean compareDimensions(JsonObject factJson1, JsonObject factJson2) throws Exception {
		Gson gson = new Gson();
		
		Map<String, String> map1 = new HashMap<String, String>();

		map1 = gson.fromJson(factJson1, map1.getClass());

		Map<String, String> map1Dims = new HashMap<String, String>();

		for (Map.Entry<String, String> entry : map1.entrySet()) {
			if (!"\"oim:concept\",\"oim:id\",\"oim:type\",\"oim:unit\",\"oim:tupleParent\",\"oim:language\",\"oim:value\",\"oim:period\",\"oim:entity\""
					.contains(entry.getKey())) {
				map1Dims.put(entry.getKey(), entry.getValue());
			}
		}

		Map<String, String> map2 = new HashMap<String, String>();

		map2 = gson.fromJson(factJson2, map2.getClass());

		Map<String, String> map2Dims = new HashMap<String, String>();

		for (Map.Entry<String, String> entry : map2.entrySet()) {
			if (!"\"oim:concept\",\"oim:id\",\"oim:type\",\"oim:unit\",\"oim:tupleParent\",\"oim:language\",\"oim:value\",\"oim:period\",\"oim:entity\""
					.contains(entry.getKey())) {
				map2Dims.put(entry.getKey(), entry.getValue());
			}
		}

		// No dimensions on either side counts as equal; otherwise the counts must match before the
		// members are compared.
		if (map1Dims.size() == 0 && map2Dims.size() == 0) {
			return true;
		}
		if (map1Dims.size() != map2Dims.size()) {
			return false;
		}

		// Values that look like XML are typed members. The rest are explicit members written
		// prefix:localname, resolved together with the dimension key through the result file's
		// map.
		Map<QNameImpl, QNameImpl> map1DimWithNsURIExplicit = new HashMap<QNameImpl, QNameImpl>();
		Map<QNameImpl, String> map1DimWithNsURITyped = new HashMap<QNameImpl, String>();
		for (Map.Entry<String, String> entry : map1Dims.entrySet()) {
			if (!isXml(entry.getValue())) {
				String[] lhs = entry.getKey().split(":");
				String[] rhs = (String[]) entry.getValue().split(":");
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap1(lhs[0]), lhs[1], lhs[0]);
				QNameImpl qnamerhs = new QNameImpl(getURIFromPrefixMap1(rhs[0]), rhs[1], rhs[0]);
				map1DimWithNsURIExplicit.put(qnamelhs, qnamerhs);
			} else {
				String[] lhs = entry.getKey().split(":");
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap1(lhs[0]), lhs[1], lhs[0]);
				String ns = getNs(entry.getKey());
				String prefixURI = getURIFromPrefixMap1(ns);
				// Wrapping the fragment in a root that declares the dimension key's prefix lets it
				// parse on its own. Key "d:Key" with value "<d:v>5</d:v>" becomes <root
				// xmlns:d="uri-of-d"><d:v>5</d:v></root>. Only that one prefix is declared.
				map1DimWithNsURITyped.put(qnamelhs,
						"<root xmlns:" + ns + "=" + "\"" + prefixURI + "\"" + ">" + entry.getValue() + "</root>");
			}
		}

		Map<QNameImpl, QNameImpl> map2DimWithNsURIExplicit = new HashMap<QNameImpl, QNameImpl>();
		Map<QNameImpl, String> map2DimWithNsURITyped = new HashMap<QNameImpl, String>();
		// Same split for the bush fact, resolving prefixes through the bush file's map.
		for (Map.Entry<String, String> entry : map2Dims.entrySet()) {
			if (!isXml(entry.getValue())) {
				String[] lhs = entry.getKey().split((":"));
				String[] rhs = entry.getValue().split(":");
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap2(lhs[0]), lhs[1], lhs[0]);
				QNameImpl qnamerhs = new QNameImpl(getURIFromPrefixMap2(rhs[0]), rhs[1], rhs[0]);
				map2DimWithNsURIExplicit.put(qnamelhs, qnamerhs);
			} else {
				String[] lhs = entry.getKey().split(":");
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap2(lhs[0]), lhs[1], lhs[0]);
				String ns = getNs(entry.getKey());
				String prefixURI = getURIFromPrefixMap2(ns);
				map2DimWithNsURITyped.put(qnamelhs,
						"<root xmlns:" + ns + "=" + "\"" + prefixURI + "\"" + ">" + entry.getValue() + "</root>");
			}
		}

		// Each explicit dimension of the result fact must exist on the bush fact with an equal
		// member.
		for (Map.Entry<QNameImpl, QNameImpl> ed1 : map1DimWithNsURIExplicit.entrySet()) {
			if (!map2DimWithNsURIExplicit.containsKey(ed1.getKey())) {
				return false;
			}

			QNameImpl lhsED = ed1.getValue();
			QNameImpl rhsED = (QNameImpl) map2DimWithNsURIExplicit.get(ed1.getKey());

			if (!lhsED.equals(rhsED))
				return false;
		}

		// Typed members are compared as XML by XmlEqual, which tolerates a different order of
		// child nodes but no other difference.
		for (Map.Entry<QNameImpl, String> td1 : map1DimWithNsURITyped.entrySet()) {
			if (!map2DimWithNsURITyped.containsKey(td1.getKey())) {
				failedAtDim++;
				return false;
			}
			XmlEqual x = new XmlEqual();
			if (!x.isXmlEqual(td1.getValue(), (String) map2DimWithNsURITyped.get(td1.getKey()))) {
				failedAtDim++;
				return false;
			}

		}

		return true;
	}

	/**
	 * The prefix must be present in the map, since the looked-up element is used directly.
	 */
	private static String getNsURI(String ns, JsonObject prefixmap) {
		return prefixmap.get(ns).getAsString();
	}

	/**
	 * Takes everything before the last colon, so "a:b:c" gives "a:b". A string without a colon
	 * makes substring throw.
	 */
	static public String getNs(String qName) {
		return qName.substring(0, qName.lastIndexOf(':'));
	}

	/**
	 * Takes everything after the last colon, so "a:b:c" gives "c". Without a colon the whole
	 * string comes back.
	 */
	static public String getLocalName(String qName) {
		return qName.substring(qName.lastIndexOf(':') + 1, qName.length());
	}

	/**
	 * True when the text starts with a self-closing tag, or with an opening tag followed later by
	 * a closing tag. DOTALL lets the content span lines, and lookingAt ignores whatever follows
	 * the match. "<v>5</v>" counts, "d:Member" does not, and null or empty gives false.
	 */
	private static boolean isXml(String s) {
		final String REGEX = "<[^>]+/>|<[^>]+>.*</[^>]+>";

		final String INPUT = s;
		if (s == null || s.isEmpty()) {
			return false;
		}

		Pattern p = Pattern.compile(REGEX, Pattern.DOTALL);
		Matcher m = p.matcher(INPUT);

		return m.lookingAt();
	}
	
	/**
	 * A unit is a two-element array: numerator measures, then denominator measures. The list sizes
	 * are checked first. Each side's measures are then turned into QNameImpl values through its
	 * own file's map, with the prefix left null.
	 */
	private static boolean unitsEqual(JsonElement unitJson1, JsonElement unitJson2, JsonObject prefix1,
			JsonObject prefix2) {
		JsonArray unitJson1ArrNumerator = (JsonArray) unitJson1.getAsJsonArray().get(0);
		JsonArray unitJson1ArrDenominator = (JsonArray) unitJson1.getAsJsonArray().get(1);

		JsonArray unitJson2ArrNumerator = (JsonArray) unitJson2.getAsJsonArray().get(0);
		JsonArray unitJson2ArrDenominator = (JsonArray) unitJson2.getAsJsonArray().get(1);

		if (unitJson1ArrNumerator.size() != unitJson2ArrNumerator.size()) {
			return false;
		}
		if (unitJson1ArrDenominator.size() != unitJson2ArrDenominator.size()) {
			return false;
		}
		
		List<QNameImpl> numeratorJson1 = resolveQname(unitJson1ArrNumerator, prefix1);
		List<QNameImpl> numeratorJson2 = resolveQname(unitJson2ArrNumerator, prefix2);
		List<QNameImpl> denominatorJson1 = resolveQname(unitJson1ArrDenominator, prefix1);
		List<QNameImpl> denominatorJson2 = resolveQname(unitJson2ArrDenominator, prefix2);

		// After the size checks, each measure must match a distinct measure on the other side, so
		// order is ignored.
		for (int i = 0; i < numeratorJson1.size(); i++) {
			if (!numeratorJson2.remove(numeratorJson1.get(i))) {
				return false;
			}
		}

		for (int i = 0; i < denominatorJson1.size(); i++) {
			if (!denominatorJson2.remove(denominatorJson1.get(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Turns "prefix:name" into a QNameImpl of the prefix's URI and the name. An unknown prefix
	 * other than "xbrli" gives a null URI. A name with no colon goes into the XBRL instance
	 * namespace, so "pure" and "xbrli:pure" resolve alike. An empty array yields
	 * Collections.emptyList.
	 */
	private static List<QNameImpl> resolveQname(JsonArray arr, JsonObject prefix) {
		List<QNameImpl> qlist = Collections.emptyList();
		if (arr.size() > 0) {
			qlist = new ArrayList<QNameImpl>(arr.size());
		}
		for (int i = 0; i < arr.size(); i++) {
			String qNameString = arr.get(i).getAsString();
			String[] qnameArr = qNameString.split(":");

			if (qnameArr.length > 1) {
				JsonElement uri = prefix.get(qnameArr[0]);
				String nsURI = uri != null ? uri.getAsString()
						: ("xbrli".equals(qnameArr[0]) ? "http://www.xbrl.org/2003/instance" : null);
				qlist.add(new QNameImpl(nsURI, qnameArr[1], null));
			}else{
				qlist.add(new QNameImpl("http://www.xbrl.org/2003/instance", qnameArr[0], null));
			}
		}
		return qlist;
	}
	/**
	 * Prints the midnight shift step by step: "2008-03-01 00:00:00", then "2008-03-01", then
	 * "2008-02-29".
	 */
	public static void main(String[] args) throws ParseException {
		String period = "2008-03-01T00:00:00";
		String[] trimmedPeriod = period.split("T");
		System.out.println(trimmedPeriod[0] + " " + trimmedPeriod[1]);
		Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(trimmedPeriod[0]);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println(formatter.format(date1));
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date1);  
		cal2.add(Calendar.DAY_OF_MONTH, -1);
		date1=cal2.getTime();
		System.out.println(formatter.format(date1).toString());
	}
}
