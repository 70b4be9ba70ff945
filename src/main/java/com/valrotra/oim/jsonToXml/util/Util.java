/*
 * Static helpers used while turning OIM JSON into XML: they inspect fact objects, split prefixed
 * names into QNames, re-escape text and copy Gson objects and arrays into plain Java collections.
 * None of them keeps state.
 */
package com.valrotra.oim.jsonToXml.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

public class Util {
	public static final String separator = "|";

	/**
	 * Returns true if fact is a footnote
	 */
	public static boolean isFootnote(JsonObject f) {
		return "xbrl:note".equals(f.get("dimensions").getAsJsonObject().get("concept").getAsString());
	}

	public static String extractLineColumnNumber(String readerString, String separator) {
		return readerString.replace("JsonReader at line ", "").replace(" column ", separator);
	}

	public static boolean hasLinks(JsonObject f) {
		return f.get("links") != null;
	}

	public static QName getQnameFromSqName(String sqName, Map<String, String> prefixMap) {

		// String.split drops trailing empty parts, so "ns:" gives one part and is rejected, as
		// "a:b:c" is. "ns:Item" becomes the namespace mapped to "ns", local name "Item" and prefix
		// "ns". An unknown prefix passes null as the namespace.
		String[] splitQnameStr = sqName.split(":");
		if (splitQnameStr.length != 2) {
			throw new IllegalArgumentException("invalid QName string : \"" + sqName + "\"");
		}
		return new QNameImpl(prefixMap.get(splitQnameStr[0]), splitQnameStr[1], splitQnameStr[0]);
	}

	public static String unescapeJsonEscapeXML(String text) {
		// JSON unescaping comes first and escaping for XML second, so characters produced by
		// unescaping are escaped for XML.
		return StringEscapeUtils.escapeXml10(StringEscapeUtils.unescapeJson(text));
	}

	public static <V, K> Map<V, K> invert(Map<K, V> map) {

		Map<V, K> inv = new HashMap<>();

		// If two keys share a value, the key visited last in the map's iteration wins.
		for (Map.Entry<K, V> entry : map.entrySet())
			inv.put(entry.getValue(), entry.getKey());

		return inv;
	}
	
	
	public static Map<String,String> getAsMap(JsonObject prefixJO)
	{
		Map<String,String> m = new HashMap<>();
		for(Map.Entry<String, JsonElement> e : prefixJO.entrySet())
		{
			// Each value must be a JSON primitive for getAsString to return it.
			m.put(e.getKey(), e.getValue().getAsString());
		}
		return m;
	}

	public static List<String> getJAAsList(JsonArray taxJA) {
	List<String> l = new ArrayList<>();
	for(JsonElement e : taxJA)
	{
	l.add(e.getAsString());	
	}
	return l;
	}
}
