/*
 * Holds a shared, fixed list of type names that count as numeric, for other code to test names
 * against.
 */
package com.valrotra.bushchat.util;

import java.util.Arrays;
import java.util.HashSet;

public class Constants {

	/**
	 * Lookups are exact, case-sensitive matches, so both suffixed names such as "decimalItemType"
	 * and bare names such as "int" are listed; a name appearing twice, like "integerItemType", is
	 * stored once.
	 */
	public static final HashSet<String> NUMERIC_ITEM_TYPES = new HashSet<String>(
			Arrays.asList("byte", "decimalItemType", "floatItemType", "doubleItemType", "integerItemType",
					"nonPositiveIntegerItemType", "negativeIntegerItemType", "longItemType", "intItemType",
					"shortItemType", "byteItemType", "nonNegativeIntegerItemType", "unsignedLongItemType",
					"unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType", "positiveIntegerItemType",
					"pureItemType", "fractionItemType", "sharesItemType", "int", "integer", "long", "negativeInteger",
					"nonNegativeInteger", "nonPositiveInteger", "positiveInteger", "short", "unsignedLong",
					"unsignedInt", "unsignedShort", "unsignedByte", "monetaryItemType", "sharedItemType",
					"integerItemType", "percentItemType", "perShareItemType", "areaItemType", "volumeItemType",
					"massItemType", "weightItemType", "energyItemType", "powerItemType", "lengthItemType",
					"memoryItemType", "noDecimalsMonetaryItemType", "nonNegativeMonetaryItemType",
					"nonNegativeNoDecimalsMonetaryItemType"));
}
