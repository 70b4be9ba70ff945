package com.valrotra.oim.csv.transformer;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.oim.csv.util.Constants;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

public class XbrlCsvToXml {

	private Map<String, String> prefixMap = new HashMap<>();

	/**
	 * This map must be keyed by namespace URI, unlike the field, which is only used after
	 * inverting. The measure's own prefix is written unescaped.
	 */
	private String getMeasureXML(QName measureQn, Map<String, String> prefixMap) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(prefixMap.get("http://www.xbrl.org/2003/instance")).append(":").append("measure")
				.append(Constants.CLOSE_TAG);
		sb.append(measureQn.getPrefix()).append(":").append(measureQn.getLocalpart());
		sb.append(Constants.OPEN_END_TAG).append(prefixMap.get("http://www.xbrl.org/2003/instance")).append(":").append("measure")
				.append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}

	private String getFactXML(Fact fact) {
		StringBuilder sb = new StringBuilder();
		// The field is inverted so the fact's namespace can be looked up to find its prefix. If
		// two prefixes share a namespace, which one wins depends on HashMap iteration order.
		Map<String, String> prefixMap = invert(this.prefixMap);
		sb.append("\n");
		String concept = prefixMap.get(fact.getLocalNamespace()) + ":" + fact.getLocalName();
		sb.append(Constants.OPEN_TAG).append(concept).append(" ");
		sb.append("id").append("=\"").append(xmlAttr(fact.getId())).append("\"").append(" ");
		sb.append("contextRef").append("=\"").append(xmlAttr(fact.getContextRef())).append("\"").append(" ");
		if (fact.getUnitRef() != null)
			sb.append("unitRef").append("=\"").append(xmlAttr(fact.getUnitRef())).append("\"").append(" ");
		if (fact.getDecimals() != null)
			sb.append("decimals").append("=\"").append(xmlAttr(fact.getDecimals())).append("\"").append(" ");
		sb.append(Constants.CLOSE_TAG);
		// JSON escapes in the report value are resolved before XML escaping, so an escaped quote
		// in the CSV becomes a real quote and is then written as an XML entity. Reversing the
		// order would leave backslash sequences in the output.
		sb.append(
				org.apache.commons.text.StringEscapeUtils.escapeXml10(org.apache.commons.text.StringEscapeUtils.unescapeJson(fact.getReportValue())));
		sb.append(Constants.OPEN_END_TAG).append(concept).append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into the text "null". Only unitRef and decimals are null-checked
	 * before this is called.
	 */
	private static String xmlAttr(Object value) {
		return org.apache.commons.text.StringEscapeUtils.escapeXml10(String.valueOf(value));
	}

	// Swaps keys and values; for duplicate values the last key seen wins.
	private <V, K> Map<V, K> invert(Map<K, V> map) {
		Map<V, K> inv = new HashMap<V, K>();
		for (Map.Entry<K, V> entry : map.entrySet())
			inv.put(entry.getValue(), entry.getKey());
		return inv;
	}

	public static final HashSet<String> VALID_PERIOD_TYPES = new HashSet<String>(
			Arrays.asList("year", "half", "quarter", "week", "month", "day", "instant", "xs:duration"));

	public static final HashSet<String> OPTIONAL_TIMEZONE_TYPE = new HashSet<String>(
			Arrays.asList("xs:date", "xs:time", "xs:dateTime", "xs:gYearMonth", "xs:gMonthDay", "xs:gDay"));

	public static final HashSet<String> CSV_CORE_DIMENSIONS = new HashSet<String>(
			Arrays.asList("concept", "entity", "unit", "period", "language", "decimals"));

	public static final HashSet<String> NON_NUMERIC_ITEM_TYPES = new HashSet<String>(
			Arrays.asList("stringItemType", "booleanItemType", "hexBinaryItemType", "base64BinaryItemType",
					"anyURIItemType", "QNameItemType", "durationItemType", "dateTimeItemType", "timeItemType",
					"dateItemType", "gYearMonthItemType", "gYearItemType", "gMonthDayItemType", "gDayItemType",
					"gMonthItemType", "normalizedStringItemType", "tokenItemType", "languageItemType", "NameItemType",
					"NCNameItemType"));

	public static final HashSet<String> NUMERIC_ITEM_TYPES = new HashSet<String>(
			Arrays.asList("decimalItemType", "floatItemType", "doubleItemType", "monetaryItemType", "sharesItemType",
					"pureItemType", "integerItemType", "nonPositiveIntegerItemType", "negativeIntegerItemType",
					"longItemType", "intItemType", "shortItemType", "byteItemType", "nonNegativeIntegerItemType",
					"unsignedLongItemType", "unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType",
					"positiveIntegerItemType", "percentItemType"));

	/**
	 * fractionItemType appears only in this set, not in either the numeric or the non-numeric set.
	 */
	public static final HashSet<String> DEFINED_ITEM_TYPES = new HashSet<String>(
			Arrays.asList("decimalItemType", "floatItemType", "doubleItemType", "integerItemType",
			"nonPositiveIntegerItemType", "negativeIntegerItemType", "longItemType", "intItemType",
			"shortItemType", "byteItemType", "nonNegativeIntegerItemType", "unsignedLongItemType",
			"unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType", "positiveIntegerItemType", 
			"monetaryItemType", "sharesItemType", "pureItemType", "fractionItemType",
			"stringItemType", "booleanItemType", "hexBinaryItemType", "base64BinaryItemType",
			"anyURIItemType", "QNameItemType", "durationItemType", "dateTimeItemType", "timeItemType",
			"dateItemType", "gYearMonthItemType", "gYearItemType", "gMonthDayItemType", "gDayItemType",
			"gMonthItemType", "normalizedStringItemType", "tokenItemType", "languageItemType", "NameItemType",
			"NCNameItemType"));
	
	/**
	 * The pattern is compiled once and reused on every call.
	 */
	private Pattern numericPattern = Pattern.compile("-?\\d+(\\.\\d+)?");

	/**
	 * The whole string must match. "12" and "-3.50" pass, while "+1", ".5", "1.", "1e3" and the
	 * empty string fail.
	 */
	public boolean isNumeric(String strNum) {
		if (strNum == null) {
			return false;
		}
		return numericPattern.matcher(strNum).matches();
	}

}
