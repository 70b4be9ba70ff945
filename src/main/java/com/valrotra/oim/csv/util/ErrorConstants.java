/*
 * Defines error codes as public string constants that other code can cite when it reports a
 * problem; the class has no methods, no state and no required order of use. The codes fall into
 * three families by prefix: "xbrlcsv" followed by a number, "xbrljson" followed by a number, and
 * "calc" followed by a single digit. Declaration order does not follow numeric order in several
 * places, so a constant's position says nothing about its code. Each value is a compile-time
 * constant, so Java copies the literal into every class that reads it, and a changed value reaches
 * those classes only after they are recompiled.
 */
package com.valrotra.oim.csv.util;

/**
 * The Class {@link ErrorConstants}.
 */
public class ErrorConstants
{
	/**
	 * The first run of CSV codes rises by one from "xbrlcsv01" to "xbrlcsv29" with no gaps; the
	 * zero padding on 01 to 09 is part of the string, so String.equals against "xbrlcsv1" would be
	 * false for this constant.
	 */
	public static final String ILLEGAL_EXTENSION_OF_FINAL_PROPERTY = "xbrlcsv01";
	public static final String CONFLICTING_METADATA_VALUE = "xbrlcsv02";
	public static final String MULTIPLE_DOC_TYPES_IN_EXTENSION_CHAIN = "xbrlcsv03";
	public static final String ILLEGAL_REDEFINITION_OF_NON_EXTENSIBLE_PROPERTY = "xbrlcsv04";
	public static final String CLASH_WITHIN_METADATA = "xbrlcsv05";
	public static final String MISSING_REQUIRED_CSV_FILE = "xbrlcsv06";
	public static final String UNSUPPORTED_DOCUMENT_TYPE = "xbrlcsv07";
	public static final String MISSING_DOCUMENT_INFO = "xbrlcsv08";
	public static final String MISSING_DOCUMENT_TYPE = "xbrlcsv09";
	public static final String MISSING_COLUMNS = "xbrlcsv10";
	public static final String MISSING_URL = "xbrlcsv11";
	public static final String INCORRECT_JSON_DATATYPE = "xbrlcsv12";
	public static final String MISSING_PARAMETERS_FILE = "xbrlcsv13";
	public static final String INVALID_PARAMETER_CSV_FILE = "xbrlcsv14";
	public static final String UNDEFINED_ROW_ID_COLUMN = "xbrlcsv15";
	public static final String INVALID_PERIOD_SPECIFIER = "xbrlcsv16";
	public static final String INVALID_IDENTIFIER = "xbrlcsv17";
	public static final String INVALID_HEADER_VALUE = "xbrlcsv18";
	public static final String REPEATED_COLUMN_IDENTIFIER = "xbrlcsv19";
	public static final String UNKNOWN_COLUMN = "xbrlcsv20";
	public static final String MISSING_ROW_ID_COLUMN = "xbrlcsv21";
	public static final String REPEATED_ROW_ID_COLUMN = "xbrlcsv22";
	public static final String INVALID_ROW_ID = "xbrlcsv23";
	public static final String UNMAPPED_CELL_VALUE = "xbrlcsv24";
	public static final String ILLEGAL_USE_OF_NONE = "xbrlcsv25";
	public static final String MISPLACE_DECIMALS_ON_NON_FACT_COLUMN = "xbrlcsv26";
	public static final String INVALID_PROPERTY_GROUP_COLUMN_REFERENCE = "xbrlcsv27";
	public static final String UNKNOWN_TABLE_TEMPLATE = "xbrlcsv28";
	public static final String CONFLICTING_COLUUMN_TYPE = "xbrlcsv29";

	/**
	 * These two codes jump to 50 and 51 and are declared before codes 30 to 33 below, one of the
	 * places where declaration order and numbering part ways.
	 */
	public static final String UNKNOWN_SPECIAL_VALUE = "xbrlcsv50";
	public static final String UNKNOWN_PROPERTY_GROUP = "xbrlcsv51";

	/**
	 * Numbering resumes at 30 here and climbs by one through 48 over this and the next four
	 * groups, which the blank lines split as 30 to 33, 34 to 37, 38 to 40, 41 to 44 and 45 to 48.
	 */
	public static final String INVALID_CONCEPT_QNAME = "xbrlcsv30";
	public static final String INVALID_SQNAME = "xbrlcsv31";
	public static final String INVALID_PERIOD_REPRESENTATION = "xbrlcsv32";
	public static final String INVALID_DECIMAL_VALUE = "xbrlcsv33";

	/**
	 * Codes 34 to 37 continue directly from 33 in the group above.
	 */
	public static final String INVALID_REFERENCE_TARGET = "xbrlcsv34";
	public static final String REFERENCE_TARGET_NOT_DURATION = "xbrlcsv35";
	public static final String INVALID_REFERENCE = "xbrlcsv36";
	public static final String UNREFERENCED_PARAMETER = "xbrlcsv37";

	/**
	 * Codes 38 to 40 continue from 37.
	 */
	public static final String INVALID_DIMENSION_VALUE = "xbrlcsv38";
	public static final String UNSUPPORTED_DIMENSION_TYPE = "xbrlcsv39";
	public static final String INVALID_XBRL_PREFIX = "xbrlcsv40";

	/**
	 * Codes 41 to 44 continue from 40.
	 */
	public static final String INVALID_DIMENSION_PROPERTY = "xbrlcsv41";
	public static final String INVALID_COLUMN_DEFAULT = "xbrlcsv42";
	public static final String INVALID_NOTEID_DIMENSION = "xbrlcsv43";
	public static final String INVALID_TRANSPOSED_USAGE = "xbrlcsv44";

	/**
	 * Codes 45 to 48 close the two-digit run that started at 30; no constant in this class uses
	 * 49, or anything from 52 up to 88.
	 */
	public static final String INVALID_LINKTYPE_OR_LINKGROUP = "xbrlcsv45";
	public static final String ILLEGAL_PURE_UNIT = "xbrlcsv46";
	public static final String UNKNOWN_DIMENSION = "xbrlcsv47";
	public static final String REPEATED_PROPERTYGROUP_DIMENSION = "xbrlcsv48";

	/**
	 * From here the codes count downward: 99 then 98 in this pair, then 97 down to 89 in the next
	 * group, one less on each line.
	 */
	public static final String NOT_UTF8_CHARACTER_SET = "xbrlcsv99";
	public static final String NOT_ISO8859_CHARACTER_SET = "xbrlcsv98";

	public static final String INVALID_LANGUAGE_CODE = "xbrlcsv97";
	public static final String INVALID_UNIT_REPRESENTATION = "xbrlcsv96";
	public static final String UNKNOWN_LINKTYPE = "xbrlcsv95";
	public static final String UNKNOWN_LINKGROUP = "xbrlcsv94";
	public static final String UNKNOWN_LINKSOURCE = "xbrlcsv93";
	public static final String UNKNOWN_LINKTARGET = "xbrlcsv92";
	public static final String UNBOUND_PREFIX = "xbrlcsv91";
	public static final String NO_TAXONOMY = "xbrlcsv90";
	public static final String DUPLICATE_KEYS = "xbrlcsv89";
	/**
	 * This constant breaks the descending run: at 109 it belongs numerically between 108 and 110
	 * further down, so a search for neighbouring codes has to cover the whole class.
	 */
	public static final String REPEATED_PROPERTY_GROUPS_DECIMALS = "xbrlcsv109";

	/**
	 * Codes 100 and 101 start the three-digit CSV numbers that carry on upward through the groups
	 * below.
	 */
	public static final String INVALID_ALLOWED_DUPLICATES_FEATURE = "xbrlcsv100";
	public static final String INVALID_DUPLICATES_FOUND = "xbrlcsv101";

	/**
	 * Codes 102 and 103 follow on from 101.
	 */
	public static final String ILLEGAL_FOOTNOTE_TARGET = "xbrlcsv102";
	public static final String MISPLACED_NOTE_FACT_DIMENSION = "xbrlcsv103";

	/**
	 * Codes 105 to 107 follow; no constant in this class uses "xbrlcsv104".
	 */
	public static final String UNRESOLVABLE_BASE_METADATA_FILE = "xbrlcsv105";
	public static final String INVALID_ROW_ID_COLUMN = "xbrlcsv106";
	public static final String MULTIPLE_ALIASES_FOR_URI = "xbrlcsv107";

	/**
	 * The run rises by one from 108, skips 109 because it is declared above, and continues from
	 * 110 up to 126 on the last line of this group.
	 */
	public static final String CYCLE_IN_EXTENSION_CHAIN = "xbrlcsv108";
	public static final String INVALID_TAXONOMY = "xbrlcsv110";
	public static final String INVALID_DECIMALS_SUFFIX = "xbrlcsv111";
	public static final String INVALID_USE_OF_RESERVED_IDENTIFIER = "xbrlcsv112";
	public static final String MISSING_CONCEPT_DIMENSION = "xbrlcsv113";
	public static final String UNKNOWN_CONCEPT = "xbrlcsv114";
	public static final String INVALID_FACT_VALUE = "xbrlcsv115";
	public static final String INVALID_PERIOD_DIMENSION = "xbrlcsv116";
	public static final String INVALID_URI_FOR_RESERVED_ALIAS = "xbrlcsv117";
	public static final String INVALID_BASE_URL = "xbrlcsv118";
	public static final String UNSUPPORTED_CONCEPT_DATATYPE = "xbrlcsv119";
	public static final String VALUE_FOR_ABSTRACT_CONCEPT = "xbrlcsv120";
	public static final String ROLE_DEFINITION_NOT_IN_DTS = "xbrlcsv121";
	public static final String INVALID_URI_ALIAS_IN_CSV = "xbrlcsv122";
	public static final String MULTIPLE_URI_ALIAS_IN_CSV = "xbrlcsv123";
	public static final String DUPLICATE_FACT_DIMENSION_IN_CSV = "xbrlcsv124";
	public static final String ILLEGAL_MULTI_LANGUAGE_IN_CSV = "xbrlcsv125";
	public static final String ILLEGAL_MULTI_UNIT_IN_CSV = "xbrlcsv126";

	/**
	 * Codes 127 to 131 carry straight on from 126 in the group above.
	 */
	public static final String INVALID_LANGUAGE_IN_CSV = "xbrlcsv127";
	public static final String DUPLICATE_KEY_NAME = "xbrlcsv128";
	public static final String ILLEGAL_ALLOWED_VALUE = "xbrlcsv129";
	public static final String ILLEGAL_DIMENSION = "xbrlcsv130";
	public static final String ILLEGAL_DURATION_TYPE = "xbrlcsv131";

	/**
	 * The last CSV group climbs from 132 to "xbrlcsv160", the highest CSV code declared in this
	 * class.
	 */
	public static final String ILLEGAL_PERIOD_TYPE = "xbrlcsv132";
	public static final String IILEGAL_PRIMARY_KEY_FIELD = "xbrlcsv133";
	public static final String INCOMEPARABLE_DURATIONS = "xbrlcsv135";
	public static final String INCOMEPARABLE_PERIODS = "xbrlcsv135";
	public static final String INVALID_COLUMN_ORDER = "xbrlcsv136";
	public static final String INVALID_COLUMN_ROLE = "xbrlcsv137";
	public static final String INVALID_DURATION_TYPE = "xbrlcsv138";
	public static final String INVALID_TABLE_JSON_STRUCTURE = "xbrlcsv139";
	public static final String INVALID_KEY_IDENTIFIER = "xbrlcsv140";
	public static final String INVALID_PERIOD_TYPE = "xbrlcsv141";
	public static final String INVALID_PRIMARY_KEY_FIELD = "xbrlcsv142";
	public static final String INVALID_REFERENCE_KEY = "xbrlcsv143";
	public static final String INVALID_REFERENCE_KEY_COLUMN = "xbrlcsv144";
	public static final String INVALID_TYPE_CONSTRAINT = "xbrlcsv145";
	public static final String INVALID_UNIQUE_KEY_COLUMN = "xbrlcsv146";
	public static final String INVALID_TABLE_CONSTRAINT_VALUE = "xbrlcsv147";
	public static final String MISPLACED_PROPERTY = "xbrlcsv148";
	public static final String MISSING_KEY_PROPERTY = "xbrlcsv149";
	public static final String MISSING_TIME_ZONE = "xbrlcsv150";
	public static final String MISSING_VALUE = "xbrlcsv151";
	public static final String PRIMARY_KEY_VIOLATION = "xbrlcsv152";
	public static final String REFERENCE_KEY_VIOLATION = "xbrlcsv153";
	public static final String UNEXPECTED_TIME_ZONE = "xbrlcsv154";
	public static final String UNIQUE_KEY_VIOLATION = "xbrlcsv155";
	public static final String UNKNOWN_DURATION_TYPE = "xbrlcsv156";
	public static final String UNKNOWN_PERIOD_TYPE = "xbrlcsv157";
	public static final String UNKNOWN_TIME_ZONE = "xbrlcsv158";
	public static final String INVALID_ALLOWED_VALUE = "xbrlcsv159";
	public static final String TYPE_MISMATCH = "xbrlcsv160";

	/**
	 * JSON codes use the "xbrljson" prefix with no zero padding, so the first is "xbrljson1"
	 * rather than "xbrljson01", and the numbers run up to 68. Many names here repeat a CSV
	 * constant's name with an IN_XBRLJSON suffix but hold a separate code; for example,
	 * NO_TAXONOMY is "xbrlcsv90" while NO_TAXONOMY_IN_XBRLJSON is "xbrljson31", so the two
	 * families never share a string.
	 */
	public static final String INVALID_JSON_DIMENSION_VALUE = "xbrljson1";
	public static final String INVALID_JSON_FACT_VALUE = "xbrljson2";
	public static final String JSON_NOT_ISO8859_CHARACTER_SET = "xbrljson3";
	public static final String JSON_DUPLICATE_KEYS = "xbrljson4";
	public static final String DISALLOWED_DUPLICATE_FACTS = "xbrljson5";
	public static final String NON_CANONICAL_VALUE = "xbrljson6";
	public static final String UNSUPPORTED_DOCUMENT_TYPE_IN_XBRLJSON = "xbrljson7";
	public static final String INVALID_SQNAME_IN_XBRLJSON = "xbrljson8";
	public static final String INVALID_PERIOD_REPRESENTATION_IN_XBRLJSON = "xbrljson9";
	public static final String MULTIPLE_ALIASES_FOR_URI_IN_XBRLJSON = "xbrljson10";
	public static final String INVALID_UNIT_REPRESENTATION_IN_XBRLJSON = "xbrljson11";
	public static final String JSON_UNBOUND_PREFIX = "xbrljson12";
	public static final String MISSING_DOCUMENT_INFO_IN_XBRLJSON = "xbrljson13";
	/**
	 * Although declared between 13 and 14, this code is 60, and the sequence picks up again at 14
	 * on the next line.
	 */
	public static final String INVALID_JSON = "xbrljson60";
	public static final String MISSING_DOCUMENT_TYPE_IN_XBRLJSON = "xbrljson14";
	public static final String INCORRECT_JSON_DATATYPE_IN_XBRLJSON = "xbrljson15";
	public static final String INVALID_LINKTYPE_OR_LINKGROUP_IN_XBRLJSON = "xbrljson16";
	public static final String XBRL_PREFIX_IN_XBRLJSON = "xbrljson17";
	public static final String INVALID_PREFIX_IN_XBRLJSON = "xbrljson18";
	public static final String MISSING_CONCEPT_IN_XBRLJSON = "xbrljson19";
	public static final String INVALID_URI_IN_URI_MAP = "xbrljson20";
	public static final String INVALID_EXTENSIONS_ELEMENT = "xbrljson21";
	public static final String INVALID_ALLOWED_DUPLICATES = "xbrljson22";

	/**
	 * Codes 23 to 35 continue from 22 in the group above.
	 */
	public static final String INVALID_LANGUAGE_CODE_CASE = "xbrljson23";
	public static final String INVALID_LINKTYPE_IN_XBRLJSON = "xbrljson24";
	public static final String INVALID_LINKGROUP_IN_XBRLJSON = "xbrljson25";
	public static final String INVALID_LINKTARGET_IN_XBRLJSON = "xbrljson26";
	public static final String INVALID_DEFAULT_MEMBER_FOR_TYPED_DIMENSION = "xbrljson27";
	public static final String INVALID_URI_FOR_RESERVED_ALIAS_IN_XBRLJSON = "xbrljson28";
	public static final String INVALID_ALIAS_FOR_RESERVED_URI_IN_XBRLJSON = "xbrljson29";
	public static final String INVALID_URI = "xbrljson30";
	public static final String NO_TAXONOMY_IN_XBRLJSON = "xbrljson31";
	public static final String ILLEGAL_PURE_UNIT_IN_XBRLJSON = "xbrljson32";
	public static final String MISPLACED_DECIMALS_PROPERTY = "xbrljson33";
	public static final String MISPLACED_UNIT_DIMENSION = "xbrljson34";
	public static final String ILLEGAL_STANDARD_FOOTNOTE_TARGET = "xbrljson35";

	/**
	 * Codes 36 to 50 continue from 35.
	 */
	public static final String MISSING_LANGUAGE_FOR_NOTE_FACT = "xbrljson36";
	public static final String MISPLACED_NOTE_ID_DIMENSION = "xbrljson37";
	public static final String UNUSED_NOTE_FACT = "xbrljson38";
	public static final String MISSING_NOTE_ID_DIMENSION = "xbrljson39";
	public static final String MISPLACED_NOTE_FACT_DIMENSION_IN_XBRLJSON = "xbrljson40";
	public static final String INVALID_NOTE_ID_VALUE = "xbrljson41";
	public static final String XHTML_ELEMENT_IN_NON_DEFAULT_NAMESPACE = "xbrljson42";
	public static final String INVALID_XHTML_FRAGMENT = "xbrljson43";
	public static final String UNKNOWN_CONCEPT_IN_XBRLJSON = "xbrljson44";
	public static final String UNKNOWN_DIMENSION_IN_XBRLJSON = "xbrljson45";
	public static final String UNSUPPORTED_DIMENSION_DATATYPE = "xbrljson46";
	public static final String INVALID_PERIOD_DIMENSION_IN_XBRLJSON = "xbrljson47";
	public static final String MISSING_PERIOD_DIMENSION = "xbrljson48";
	public static final String INVALID_FACT_VALUE_IN_XBRLJSON = "xbrljson49";
	public static final String VALUE_FOR_ABSTRACT_CONCEPT_IN_XBRLJSON = "xbrljson50";

	/**
	 * Codes 51 to 55 continue from 50.
	 */
	public static final String MISPLACED_LANGUAGE_DIMENSION = "xbrljson51";
	public static final String INVALID_BASE_URL_IN_XBRLJSON = "xbrljson52";
	public static final String UNSUPPORTED_CONCEPT_DATATYPE_IN_XBRLJSON = "xbrljson53";
	public static final String INVALID_USE_OF_RESERVED_IDENTIFIER_IN_XBRLJSON = "xbrljson54";
	public static final String INVALID_TAXONOMY_IN_XBRLJSON = "xbrljson55";

	/**
	 * Codes 56 to 62 continue from 55, skipping 60 because it is declared earlier.
	 */
	public static final String INVALID_TAXONOMY_DIMENSION_VALUE = "xbrljson56";
	public static final String INVALID_TYPED_DIMENSION_ITEM = "xbrljson57";
	public static final String INVALID_ENUMERATION_SET_VALUE = "xbrljson58";
	public static final String NON_STANDARD_LINKTYPE_OR_LINKGROUP_NOT_DEFINED_IN_DTS = "xbrljson59";
	public static final String INVALID_URI_ALIAS = "xbrljson61";
	public static final String MULTIPLE_URI_ALIAS = "xbrljson62";

	/**
	 * The last JSON group runs from 63 to 68, the highest JSON number in this class.
	 */
	public static final String DUPLICATE_FACT_DIMENSION = "xbrljson63";
	public static final String DUPLICATE_FACT_ID = "xbrljson64";
	public static final String ILLEGAL_MULTI_LANGUAGE = "xbrljson65";
	public static final String ILLEGAL_MULTI_UNIT = "xbrljson66";
	public static final String INVALID_FACT_ID = "xbrljson67";
	public static final String INVALID_LANGUAGE = "xbrljson68";
	public static final String MISSING_FACT_ID = "xbrljson67";

	/**
	 * The calc codes are single digits declared in the order 6, 8, 5, 2, 9, so 1, 3, 4 and 7 have
	 * no constant here; these five use the modifier order "final static", which Java treats
	 * exactly like "static final".
	 */
	public final static String EXCESS_DIGITS = "calc6";
	public final static String ROUNDED_DUPLICATE_FACTS = "calc8";
	public final static String TRUNCATED_DUPLICATE_FACTS = "calc5";
	public final static String OIM_INCOMPATIBLE_REPORT = "calc2";
	public final static String NON_DECIMAL_ITEM = "calc9";

}
