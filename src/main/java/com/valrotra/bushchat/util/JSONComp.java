/*
 * Pairs each fact of a result JSON document with a distinct, equal fact of a second document and
 * records the result facts that find no partner. It can also write those facts to a temporary JSON
 * file for display. Both documents are top-level arrays with a "facts" array in the object at
 * index 3 and a "prefixMap" object at index 5. runComparator stores the two maps in static fields
 * that every prefix-resolving helper reads, so no helper may run before it. Unmatched facts go
 * into a static set, exposed by getFailedJsonFacts, which formatJsonForRendering turns into the
 * file whose path getComparedJsonFilePath returns.
 */
package com.valrotra.bushchat.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.utils.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URI;
import java.nio.file.Files;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSONComp implements JSONComparison{
	/**
	 * Public static counters shared by every instance. In this class only failedAtDim is ever
	 * incremented, when a typed dimension is missing or its XML differs.
	 */
	public static int failedAtDim=0;
	public static int failedAtUnit=0;
	public static int failedAtType=0;
	public static int failedAtEntity=0;
	public static int failedAtConcept=0;
	public static int failedAtPeriod=0;
	public static int failedAtValue=0;
	boolean dimerror=true;
	/**
	 * Absolute path of the written failure file. It stays null until a run with formatting on
	 * finds at least one unmatched fact, and later runs do not reset it.
	 */
	private String comparedJsonFilePath;
	/**
	 * Static, so all instances share it. Each constructor call swaps in a new empty set, while
	 * runComparator only adds, so repeated runs on one instance accumulate failures.
	 * JsonObject.equals compares content, so two identical unmatched facts are kept once.
	 */
	private static Set<JsonObject> compFailedJson;
	private boolean isFormattingReq=false;

	/**
	 * Passing true makes runComparator write the unmatched facts to a temporary file after
	 * comparing.
	 */
	public JSONComp(boolean isFormattingReq){
		compFailedJson = new HashSet<JsonObject>();
		this.isFormattingReq=isFormattingReq;
	}

	private static JsonObject prefixMap1Object=null;
	private static JsonObject prefixMap2Object=null;
	/**
	 * Resolves a result-file prefix: the mapped URI if present, the XBRL instance namespace for
	 * "xbrli", else null. The field starts null, so this works only after runComparator has set
	 * it.
	 */
	private static String getURIFromPrefixMap1(String prefix) {
		if((prefixMap1Object.get(prefix)) != null)
			return prefixMap1Object.get(prefix).getAsString();
		else if(prefix.equals("xbrli"))
			return "http://www.xbrl.org/2003/instance";
		return null;
	}

	/**
	 * Same lookup against the prefix map of the bushJson file.
	 */
	private static String getURIFromPrefixMap2(String prefix) {
		if((prefixMap2Object.get(prefix)) != null)
			return prefixMap2Object.get(prefix).getAsString();
		else if(prefix.equals("xbrli"))
			return "http://www.xbrl.org/2003/instance";
		return null;
	}
	
	@Override
	public String getComparedJsonFilePath() {

		return comparedJsonFilePath;
	}

	/**
	 * A difference in the number of facts aborts the run with an exception, whereas a single
	 * unmatched fact is only recorded.
	 */
	@Override
	public void runComparator(File bushJson,File resultJson) throws Exception {
		FileReader j1 = null;
		FileReader j2 =null;

		System.currentTimeMillis();
		try {
			j1 = new FileReader(resultJson.toString());
			j2 = new FileReader(bushJson.getPath());

			JsonElement json1 = new JsonParser().parse(j1);
			JsonElement json2 = new JsonParser().parse(j2);
			JsonArray jArr1 = json1.getAsJsonArray();
			JsonArray jArr2 = json2.getAsJsonArray();

			// separating facts get and prefix map
			JsonObject fact1 = (JsonObject) jArr1.get(3);
			JsonObject fact2 = (JsonObject) jArr2.get(3);

			JsonArray fact1FactsArray = (JsonArray) fact1.get("facts");
			JsonArray fact2FactsArray = (JsonArray) fact2.get("facts");

			// mismatch in the number of facts
			if (fact1FactsArray.size() != fact2FactsArray.size()) {
				throw new Exception("mismatch in number of facts");
			}

			JsonObject prefixMap1=(JsonObject) jArr1.get(5);
			JsonObject prefixMap2=(JsonObject) jArr2.get(5);

			prefixMap1Object=(JsonObject) prefixMap1.get("prefixMap");
			prefixMap2Object=(JsonObject) prefixMap2.get("prefixMap");
			//segregate json2 elements
			Set<JsonObject> factsOfJson2 = Collections.newSetFromMap(new IdentityHashMap<JsonObject, Boolean>());
			for(int i=0;i<fact2FactsArray.size();i++) {
				factsOfJson2.add((JsonObject) fact2FactsArray.get(i));
			}

			compareFacts(fact1FactsArray,factsOfJson2,prefixMap1Object,prefixMap2Object);
			
			
			if(isFormattingReq)
				formatJsonForRendering();
		} catch(Exception e) {
			// Every failure, file output included, is rethrown as a plain Exception carrying only
			// the message. The readers are closed either way.
			throw new Exception(e.getMessage());
		} finally {
			if(j1!=null)
				j1.close();
			if(j2!=null)
				j2.close();
		}

	}

	/**
	 * When every fact matched, nothing is written and the path is left unchanged. Otherwise each
	 * unmatched fact becomes a pair [{"aspect":[...]},{"value":"..."}] inside one top-level array.
	 * The pairs follow the set's iteration order rather than file order, with commas written only
	 * between elements.
	 */
	private void formatJsonForRendering() throws Exception {
		if(!compFailedJson.isEmpty()) {
			BufferedWriter bw=null;
			try {

				File inputFile=File.createTempFile("OIM", ".json");

				// createTempFile has already made an empty file. It is removed here and the
				// appending FileWriter creates it again, so writing starts from an empty file.
				Files.deleteIfExists(inputFile.toPath());

				bw = new BufferedWriter(new FileWriter(inputFile, true));

				Iterator<JsonObject> failedJsonIter=compFailedJson.iterator();

				JsonObject fact,aspectjsonObject,valueJsonObject;
				JsonArray factJsonArray;

				bw.write("[");
				while(failedJsonIter.hasNext()) {
					//fact reference aspect and value aspect
					fact=failedJsonIter.next();
					factJsonArray=new JsonArray();
					aspectjsonObject = new JsonObject();
					aspectjsonObject.add("aspect", getAspectArrayOfFact(fact));
					factJsonArray.add(aspectjsonObject);

					valueJsonObject = new JsonObject();
					valueJsonObject.addProperty("value", fact.get("oim:value").getAsString());
					factJsonArray.add(valueJsonObject);
					bw.write(factJsonArray.toString());
					if(failedJsonIter.hasNext()) {
						bw.write(",");
					} 
					bw.flush();
				}
				bw.write("]");
				bw.flush();
				comparedJsonFilePath=inputFile.getAbsolutePath();
			}catch(Exception e) {
				throw new Exception(e.getMessage());
			}finally {
				if(bw!=null)
					bw.close();
			}
		}
	}

	/**
	 * Builds a one-element array holding one object with the fact's concept, period, entity, unit
	 * and dimensions under short names. Aspects the fact lacks are left out rather than written as
	 * null.
	 */
	private JsonArray getAspectArrayOfFact(JsonObject factJsonObject) {

		// getting entire aspect array of fact
		JsonArray aspectArray=new JsonArray();
		JsonObject aspectObject =new JsonObject();
		if(factJsonObject.get("oim:concept")!=null)
			aspectObject.addProperty("concept", factJsonObject.get("oim:concept").getAsString());
		if(factJsonObject.get("oim:period")!=null)
			aspectObject.addProperty("period", factJsonObject.get("oim:period").getAsString());
		if(factJsonObject.get("oim:entity")!=null)
			aspectObject.addProperty("entity", factJsonObject.get("oim:entity").getAsString());
		if(factJsonObject.get("oim:unit")!=null)
			aspectObject.addProperty("unit", getUnitAspect(factJsonObject.get("oim:unit").getAsJsonArray()));
		
		populateDimensionAspect(factJsonObject,aspectObject);
		aspectArray.add(aspectObject);
		return aspectArray;
	}

	/**
	 * Renders the unit as XBRL unit markup, with measures copied as written and not resolved. An
	 * empty denominator gives plain measures: [["iso4217:USD"],[]] becomes
	 * <xbrli:unit><xbrli:measure>iso4217:USD</xbrli:measure></xbrli:unit>. Otherwise numerator and
	 * denominator go inside a divide element, one tag per line.
	 */
	private String getUnitAspect(JsonArray unitArray) {

		// setting unit string
		StringBuilder sb=new StringBuilder();
		sb.append("<xbrli:unit>");
		if(unitArray.get(1).getAsJsonArray().size() > 0) {
			JsonArray numeratorArray= unitArray.get(0).getAsJsonArray();
			Iterator<JsonElement> numIterator=numeratorArray.iterator();
			sb.append("<xbrli:divide>").append("\n");
			sb.append("<xbrli:unitNumerator>").append("\n");
			while(numIterator.hasNext()) {
				sb.append("<xbrli:measure>").append(numIterator.next().getAsString()).append("</xbrli:measure>").append("\n");
			}
			sb.append("</xbrli:unitNumerator>").append("\n");

			JsonArray denominatorArray= unitArray.get(1).getAsJsonArray();
			Iterator<JsonElement> denIterator=denominatorArray.iterator();
			sb.append("<xbrli:unitDenominator>").append("\n");
			while(denIterator.hasNext()) {
				sb.append("<xbrli:measure>").append(denIterator.next().getAsString()).append("</xbrli:measure>").append("\n");
			}
			sb.append("</xbrli:unitDenominator>").append("\n");
			sb.append("</xbrli:divide>").append("\n");
		}else {
			JsonArray measureArray= unitArray.get(0).getAsJsonArray();
			Iterator<JsonElement> measureIterator=measureArray.iterator();
			while(measureIterator.hasNext()){
				sb.append("<xbrli:measure>").append(measureIterator.next().getAsString()).append("</xbrli:measure>");
			}
		}
		sb.append("</xbrli:unit>");
		return sb.toString();
	}

	/**
	 * Uses the same core-name filter as compareDimensions, so every other member becomes a
	 * {"dim","mem"} pair of QNames resolved through the result file's map. The pairs pass through
	 * a HashSet, so identical pairs collapse and order is not kept. No "dimension" key is added
	 * when there are none.
	 */
	private void populateDimensionAspect(JsonObject factJsonObject, JsonObject aspectObject) {

		Set<JsonObject> dimJsonObj = new HashSet<JsonObject>();
		for(Map.Entry<String, JsonElement> entry:factJsonObject.entrySet()) {
	
			if(!"\"oim:concept\",\"oim:id\",\"oim:type\",\"oim:unit\",\"oim:tupleParent\",\"oim:language\",\"oim:value\",\"oim:period\",\"oim:entity\"".contains(entry.getKey())) {
				JsonObject dimObj=new JsonObject();
				dimObj.addProperty("dim", getQName(entry.getKey()).toString());
				dimObj.addProperty("mem", getQName(entry.getValue().getAsString()).toString());
				dimJsonObj.add(dimObj);
			}
		}

		if(!dimJsonObj.isEmpty()) {
			JsonArray array=new JsonArray();
			for(JsonObject dim:dimJsonObj) {
				array.add(dim);
			}

			aspectObject.add("dimension", array);
		}
	}

	/**
	 * A prefixed name resolves through the result file's prefix map and keeps its prefix, using
	 * only the first two colon-separated parts. A bare name gets the xbrli namespace and no
	 * prefix.
	 */
	private QName getQName(String pattern) {
		if (pattern.contains(":")) {
			String []arr=pattern.split(":");
			return new QNameImpl(getURIFromPrefixMap1(arr[0]), arr[1], arr[0]);
		} else {
			return new QNameImpl(getURIFromPrefixMap1("xbrli"), pattern, null);
		}
	}
	
	/**
	 * Returns the static set itself, not a copy. Later runs add to what a caller holds, until a
	 * constructor call replaces the field with a new set.
	 */
	@Override
	public Set<JsonObject> getFailedJsonFacts() {

		return compFailedJson;
	}
	
	/**
	 * Matches result facts in array order, each against the facts still left, so a consumed
	 * partner cannot be reused. Any exception from a lookup is rethrown as a plain Exception with
	 * its message.
	 */
	private static void compareFacts(JsonArray factsArrayOfJson1,Set<JsonObject> setOffactsInJson2,JsonObject preifx1,JsonObject prefix2) throws Exception {
		for(int i=0;i<factsArrayOfJson1.size();i++){
			JsonObject factJson1=(JsonObject) factsArrayOfJson1.get(i);
			try {
				setOffactsInJson2=compareWithFactsInSet(factJson1,setOffactsInJson2,preifx1,prefix2);
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}
		}
	}
	
	/**
	 * Takes the first equal fact in the set's iteration order and removes it. The break right
	 * after remove avoids a ConcurrentModificationException from continuing the loop. With no
	 * equal fact, the result fact is recorded as failed and the set is returned unchanged.
	 */
	private static Set<JsonObject> compareWithFactsInSet(JsonObject factJson1, Set<JsonObject> setOfFactsInJson2,JsonObject preifx1,JsonObject prefix2) throws Exception {
		boolean isEqual=false;
		for(JsonObject factJson2:setOfFactsInJson2) {
			if(factsEqual(factJson1,factJson2,preifx1,prefix2)) {
				setOfFactsInJson2.remove(factJson2);
				isEqual=true;
				break;
			}
		}
		if(!isEqual) {
			compFailedJson.add(factJson1); 
		}
		return setOfFactsInJson2;
	}

	/**
	 * Stops at the first differing aspect. Entity strings are split at the last colon: the part
	 * before is resolved through each file's own map and compared as a URI, and the part after is
	 * compared as text. So "a:123" and "b:123" match when a and b map to the same URI.
	 */
	private static boolean factsEqual(JsonObject factJson1, JsonObject factJson2,JsonObject prefix1,JsonObject prefix2) throws Exception {

		//number of aspect mismatch
		if(factJson1.entrySet().size()!=factJson2.entrySet().size()) {
			return false;
		}

		//concept
		if(!factJson1.get("oim:concept").getAsString().equals(factJson2.get("oim:concept").getAsString())) {
			return false;
		}
		// entity
		String schemeJson1=factJson1.get("oim:entity").getAsString();		
		String schemeJson2=factJson2.get("oim:entity").getAsString();

		if(!getURIFromPrefixMap1(getNs(schemeJson1)).equals(getURIFromPrefixMap2(getNs(schemeJson2)))) {
			return false;
		}

		if(!getLocalName(schemeJson1).equals(getLocalName(schemeJson2))) {
			return false;
		}

		// period

		if(!periodEqual(factJson1.get("oim:period").getAsString(),factJson2.get("oim:period").getAsString())) {
			return false;
		}

		//type
		String type1=factJson1.get("oim:type").getAsString();
		String type2=factJson2.get("oim:type").getAsString();
		// Identical type text passes. Otherwise both types must be prefix:localname, not starting
		// with "{", and typeEqual must accept them. So "x:monetaryItemType" and
		// "y:monetaryItemType" go on to typeEqual, while a "{uri}localname" type matches only the
		// very same text.
		if(!type1.equals(type2) && !(!type1.startsWith("{") && !type2.startsWith("{") && type1.contains(":") && type2.contains(":") && typeEqual(factJson1.get("oim:type"),factJson2.get("oim:type")))) {
			return false;
		}

		// unit
		if(factJson1.get("oim:unit") != null && factJson2.get("oim:unit") != null) {

			// Units are compared only when both facts have one.
			if(!unitsEqual(factJson1.get("oim:unit"),factJson2.get("oim:unit"),prefix1,prefix2)) {
				return false;
			}
		}

		if(!valueEqual(factJson1,factJson2)) {
			return false;
		}

		//dimensions
		if(!compareDimensions(factJson1,factJson2)) {
			return false;
		}

		return true;
	}

	/**
	 * Identical text is equal. Otherwise the values are compared as numbers only for types whose
	 * local name is in Constants.NUMERIC_ITEM_TYPES. parse may stop before the end of the text,
	 * and text with no leading number throws ParseException.
	 */
	private static boolean valueEqual(JsonObject factJson1, JsonObject factJson2) throws ParseException {
		String value1=factJson1.get("oim:value").getAsString();
		String value2=factJson2.get("oim:value").getAsString();
		if(value1.equals(value2)) {
			return true;
		}
		// Types are written as "{uri}localname" or "prefix:localname": the local name follows the
		// last "}" or ":".
		String typeName = factJson1.get("oim:type").getAsString();
		String typeLocalName = typeName.substring(Math.max(typeName.lastIndexOf('}'), typeName.lastIndexOf(':')) + 1);
		if(Constants.NUMERIC_ITEM_TYPES.contains(typeLocalName)){
			// NumberFormat uses the root locale, so "." is read as the decimal sign whatever
			// the default locale is.
			Number v1 = NumberFormat.getInstance(Locale.ROOT).parse(value1);
			Number v2 = NumberFormat.getInstance(Locale.ROOT).parse(value2);
			// Number.equals also compares the class, so the Long or Double that parse returns
			// matters. "1000" and "1000.0" both parse to Long 1000 and match; "1.5" and "1.50"
			// both parse to Double 1.5.
			if(v1.equals(v2))
				return true;
		}
		return false;
	}

	/**
	 * A "forever" period matches only "forever". For a "start/end" duration, the start is compared
	 * by its date part and the end goes through convertToDateOnly. Any other text is an instant,
	 * compared like an end date. For example, "2008-01-01T00:00:00/2008-03-01T00:00:00" matches
	 * "2008-01-01/2008-02-29".
	 */
	private static boolean periodEqual(String period1, String period2) throws ParseException {
		if("forever".equals(period1)) {
			if(!"forever".equals(period2)) {
				return false;
			}
		}else if(period1.contains("/")) {
			if(!period2.contains("/")) {
				return false;
			}
			String []startEndDatePeriod1=period1.split("/");
			String []startEndDatePeriod2=period2.split("/");
			if(!(dateEqual(startEndDatePeriod1[0],startEndDatePeriod2[0],false)) || (!dateEqual(startEndDatePeriod1[1],startEndDatePeriod2[1],true)))
			{
				return false;
			}
		}else {
			if(!dateEqual(period1,period2,true))		
				return false;

		}


		return true;
	}

	/**
	 * Only a side containing "T" is changed; a plain date is compared as written. With the flag
	 * off the time is simply cut off; with it on, convertToDateOnly decides.
	 */
	private static boolean dateEqual(String period1, String period2, boolean isvalidForConvertToDate) throws ParseException {
		if(period1.contains("T")) {
			period1=(isvalidForConvertToDate)?convertToDateOnly(period1):period1.split("T")[0];
		}
		if(period2.contains("T")) {
			period2=(isvalidForConvertToDate)?convertToDateOnly(period2):period2.split("T")[0];
		}
		return period1.equals(period2);
	}



	/**
	 * Reads a time of exactly "00:00:00" as the end of the previous day, so "2008-03-01T00:00:00"
	 * becomes "2008-02-29". Any other time text, including one with a zone or fraction, is simply
	 * dropped. All date work uses the default time zone.
	 */
	private static String convertToDateOnly(String period) throws ParseException {
		String periodSplit[]=period.split("T");
		if("00:00:00".equals(periodSplit[1])) {
			Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(periodSplit[0]);  				
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date1);
			cal2.add(Calendar.DATE, -1);
			date1 = cal2.getTime();
			return formatter.format(date1).toString();
		}
		return periodSplit[0];
	}

	/**
	 * factsEqual calls this only after checking that both types contain a colon. Each prefix is
	 * resolved through its own file's map, and the QNameImpl values are compared with equals.
	 */
	private static boolean typeEqual(JsonElement typeJson1, JsonElement typeJson2) {
		String []lhsQnStr=typeJson1.getAsString().split(":");
		String []rhsQnStr=typeJson2.getAsString().split(":");
		//for JSON String of splitted array based on based on ":" as 1st element is prefix and second is name.
		QNameImpl lhs = new QNameImpl(getURIFromPrefixMap1(lhsQnStr[0]), lhsQnStr[1], lhsQnStr[0]);
		QNameImpl rhs = new QNameImpl(getURIFromPrefixMap2(rhsQnStr[0]), rhsQnStr[1], rhsQnStr[0]);
		if(!lhs.equals(rhs)) {
			return false;
		}
		return true;
	}

	/**
	 * Gson turns each fact into a map, and every key that does not occur in the quoted list of
	 * core names counts as a dimension. A key that is merely a substring of that text is treated
	 * as core too.
	 */
	private static boolean compareDimensions(JsonObject factJson1, JsonObject factJson2) throws Exception {
		Gson gson = new Gson();
		Map<String,String> map1 = new HashMap<String,String>();

		// convert JSON object to Map
		map1 = gson.fromJson(factJson1, map1.getClass());

		Map<String,String> map1Dims = new HashMap<String,String>();
		for(Map.Entry<String, String> entry:map1.entrySet()) {
			if(!"\"oim:concept\",\"oim:id\",\"oim:type\",\"oim:unit\",\"oim:tupleParent\",\"oim:language\",\"oim:value\",\"oim:period\",\"oim:entity\"".contains(entry.getKey())) {
				map1Dims.put(entry.getKey(), entry.getValue());
			}
		}

		Map<String,String> map2 = new HashMap<String,String>();

		// convert JSON object to Map
		map2 = gson.fromJson(factJson2, map2.getClass());

		Map<String,String> map2Dims = new HashMap<String,String>();
		for(Map.Entry<String, String> entry:map2.entrySet()) {
			if(!"\"oim:concept\",\"oim:id\",\"oim:type\",\"oim:unit\",\"oim:tupleParent\",\"oim:language\",\"oim:value\",\"oim:period\",\"oim:entity\"".contains(entry.getKey())) {
				map2Dims.put(entry.getKey(), entry.getValue());
			}
		}

		// neither fact has dimensions
		if(map1Dims.size()==0 && map2Dims.size()==0) {
			return true;
		}
		if(map1Dims.size()!=map2Dims.size()) {
			return false;
		}
		// seggrigate into explicit and typed dimension 
		Map<QNameImpl,QNameImpl> map1DimWithNsURIExplicit = new HashMap<QNameImpl,QNameImpl>();
		Map<QNameImpl,String> map1DimWithNsURITyped = new HashMap<QNameImpl,String>();
		// Values that look like XML are typed members. The rest are explicit members written
		// prefix:localname, resolved together with the dimension key through the result file's
		// map.
		for(Map.Entry<String, String> entry:map1Dims.entrySet()) {
			if(!isXml(entry.getValue())) {
				String[] lhs = entry.getKey().split(":");
				String[] rhs = entry.getValue().split(":");

				// 1st element is prefix and second is name.
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap1(lhs[0]), lhs[1], lhs[0]);
				QNameImpl qnamerhs = new QNameImpl(getURIFromPrefixMap1(rhs[0]), rhs[1], rhs[0]);
				map1DimWithNsURIExplicit.put(qnamelhs, qnamerhs);
			}else {
				//0th element is prefix and1st is name
				String[] lhs = entry.getKey().split(":");
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap1(lhs[0]), lhs[1], lhs[0]);
				String ns=getNs(entry.getKey());
				String prefixURI=getURIFromPrefixMap1(ns);
				// Wrapping the typed value in a root that declares the dimension key's prefix lets
				// it parse on its own. Key "d:Key" with "<d:v>5</d:v>" becomes <root
				// xmlns:d="uri-of-d"><d:v>5</d:v></root>.
				map1DimWithNsURITyped.put(qnamelhs,"<root xmlns:"+ns+"=\""+prefixURI+"\">"+entry.getValue()+"</root>");
			}
		}

		Map<QNameImpl,QNameImpl> map2DimWithNsURIExplicit = new HashMap<QNameImpl,QNameImpl>();
		Map<QNameImpl,String> map2DimWithNsURITyped = new HashMap<QNameImpl,String>();
		for(Map.Entry<String, String> entry:map2Dims.entrySet()) {
			if(!isXml(entry.getValue())) {
				String[] lhs = entry.getKey().split(":");
				String[] rhs = entry.getValue().split(":");			
				// 1st element is prefix and second is name.
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap2(lhs[0]), lhs[1], lhs[0]);
				QNameImpl qnamerhs = new QNameImpl(getURIFromPrefixMap2(rhs[0]), rhs[1], rhs[0]);
				map2DimWithNsURIExplicit.put(qnamelhs, qnamerhs);
			}else {
				String[] lhs = entry.getKey().split(":");
				QNameImpl qnamelhs = new QNameImpl(getURIFromPrefixMap2(lhs[0]), lhs[1], lhs[0]);
				String ns=getNs(entry.getKey());
				String prefixURI=getURIFromPrefixMap2(ns);
				map2DimWithNsURITyped.put(qnamelhs,"<root xmlns:"+ns+"=\""+prefixURI+"\">"+entry.getValue()+"</root>");
			}
		}
		// Only dimensions of the first fact are looked up in the second; the equal dimension
		// counts checked above keep the second fact from holding extra ones.
		for (Map.Entry<QNameImpl,QNameImpl> ed1 : map1DimWithNsURIExplicit.entrySet())
		{
			if(map2DimWithNsURIExplicit.containsKey(ed1.getKey())) {
				QNameImpl lhsED=ed1.getValue();
				QNameImpl rhsED=map2DimWithNsURIExplicit.get(ed1.getKey());
				if(!lhsED.equals(rhsED)) {
					return false;
				}
			}else {
				return false;
			}
		}

		for (Map.Entry<QNameImpl,String> td1 : map1DimWithNsURITyped.entrySet())
		{
			if(map2DimWithNsURITyped.containsKey(td1.getKey())) {
				// XmlEqual forgives a different order of child nodes but no other difference. Only
				// these typed-dimension failures increment failedAtDim.
				XmlEqual x=new XmlEqual();
				if(!x.isXmlEqual( td1.getValue(),map2DimWithNsURITyped.get(td1.getKey()))) {
					failedAtDim++;
					return false;
				}
			}else {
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
	public static String getNs(String qName){
		return qName.substring(0,qName.lastIndexOf(':'));
	}
	/**
	 * Takes everything after the last colon; without a colon the whole string comes back.
	 */
	public static String getLocalName(String qName){
		return qName.substring(qName.lastIndexOf(':')+1, qName.length());
	}

	/**
	 * lookingAt only needs the value to start with an element, either self-closing or with content
	 * and a closing tag.
	 */
	private static boolean isXml(String s){
		// [\s\S]* matches any character, line breaks included, so an element's content may span
		// lines without the DOTALL flag. "<v>5</v>" counts, "d:Member" does not.
		String REGEX = "<[^>]+/>|<[^>]+>[\\s\\S]*</[^>]+>";
		String INPUT = s;
		if(s!=null && !s.isEmpty()){
			Pattern p = Pattern.compile(REGEX);
			Matcher m = p.matcher(INPUT);
			return m.lookingAt();
		}
		return false;
	}

	/**
	 * A unit is a two-element array: numerator measures, then denominator measures. The list sizes
	 * are checked first. Each side's measures are then resolved through its own file's map, with
	 * no prefix kept.
	 */
	private static boolean unitsEqual(JsonElement unitJson1, JsonElement unitJson2,JsonObject prefix1, JsonObject prefix2) {
		JsonArray unitJson1ArrNumerator=(JsonArray) unitJson1.getAsJsonArray().get(0);
		JsonArray unitJson1ArrDenominator=(JsonArray) unitJson1.getAsJsonArray().get(1);
		JsonArray unitJson2ArrNumerator=(JsonArray) unitJson2.getAsJsonArray().get(0);
		JsonArray unitJson2ArrDenominator=(JsonArray) unitJson2.getAsJsonArray().get(1);

		if(unitJson1ArrNumerator.size() != unitJson2ArrNumerator.size())
			return false;
		if(unitJson1ArrDenominator.size() != unitJson2ArrDenominator.size())
			return false;
		List<QNameImpl> numeratorJson1=resolveQname(unitJson1ArrNumerator,prefix1);
		List<QNameImpl> numeratorJson2=resolveQname(unitJson2ArrNumerator,prefix2);
		List<QNameImpl> denominatorJson1=resolveQname(unitJson1ArrDenominator,prefix1);
		List<QNameImpl> denominatorJson2=resolveQname(unitJson2ArrDenominator,prefix2);

		// With equal list sizes, each measure of the first unit has to match a distinct measure
		// of the second, in any order.
		for(int i=0;i<numeratorJson1.size();i++) {
			if(!(numeratorJson2.remove(numeratorJson1.get(i)))) {
				return false;
			}
		}

		for(int i=0;i<denominatorJson1.size();i++) {
			if(!(denominatorJson2.remove(denominatorJson1.get(i)))) {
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
	private static List<QNameImpl> resolveQname(JsonArray arr,JsonObject prefix) {
		List<QNameImpl> qlist = Collections.emptyList();
		if(arr.size() > 0)
			qlist = new ArrayList<QNameImpl>(arr.size());

		for(int i=0;i<arr.size();i++) {
			String qNameString=arr.get(i).getAsString();
			
			String[] qnameArr=qNameString.split(":");
			String uri;

			if(qnameArr.length > 1) {
				uri = prefix.get(qnameArr[0]) != null ? prefix.get(qnameArr[0]).getAsString()
						: ("xbrli".equals(qnameArr[0]) ? "http://www.xbrl.org/2003/instance" : null);
				qlist.add(new QNameImpl(uri, qnameArr[1],null));
			} else {
				qlist.add(new QNameImpl("http://www.xbrl.org/2003/instance", qnameArr[0],null));
			}
		}
		return qlist;
	}

	
	
	/**
	 * Runs a comparison with formatting on over two local sample files and prints the failure
	 * file's path, which stays null when every fact matched.
	 */
	public static void main(String []args) throws Exception {
		JSONComp comp=new JSONComp(true);
		comp.runComparator(new File(new URI("file:///D:/data/sample/OIM_old.json")), new File(new URI("file:///D:/data/sample/OIM.json")));
		System.out.println(comp.getComparedJsonFilePath());
	}

}
