/*
 * Holds shared constants for handling XBRL OIM reports in CSV and JSON form: JSON property keys,
 * XML element and XLink attribute names, namespace and arcrole URIs, special cell values, and
 * regular expressions for checking QName lists, language tags, URIs and decimal and integer
 * lexical forms. Every member is static, so callers read the fields directly and never need an
 * instance. Apart from the field initializers, the only code that runs is the static block that
 * fills SPECIAL_VALUES when the class is first initialized. Several constants hold the same string
 * under different names, so a comparison against one also matches the other.
 */
package com.valrotra.oim.csv.util;

import java.util.HashSet;
import java.util.Set;

/**
 * No constructor is declared, so the default public one exists, but an instance carries no state
 * because every field is static.
 */
public class Constants {

    /**
     * Holds the same string as ALLOWED_DUPLICATES_FEATURE further down, so changing only one of
     * them makes the two disagree.
     */
    public static final String OIM_CSV_ALLOWED_DUPS_PROP_NAME = "xbrl:allowedDuplicates";
    /**
     * Accepts one non-whitespace character, then one or more runs of letters, digits or colons
     * each followed by a whitespace, then a final run and one more non-whitespace character. For
     * example, "[a:b c:d]" matches as '[' then "a:b " then "c:d" then ']'. A single name such as
     * "[a:b]" fails, because it needs at least one inner whitespace.
     */
    public static final String SEQUENCE_QNAME_REGEX = "^\\S([a-zA-Z0-9:]+\\s)+([a-zA-Z0-9:]+)\\S$";
    /**
     * Same outer shape as the sequence pattern but with no whitespace allowed. "[a:b]" matches,
     * and any accepted input is at least three characters long.
     */
    public static final String SINGLE_QNAME_REGEX = "^\\S([a-zA-Z0-9:]+)\\S$";

    /**
     * Has no ^ or $ anchors, so String.matches checks the whole input while Matcher.find can match
     * inside a longer string. The first subtag must be two lowercase letters, an i- or I- prefix
     * with lowercase letters, or an x- or X- prefix with one to eight lowercase letters. Each
     * later subtag is a hyphen plus one to eight lowercase letters or digits, so "en-us" matches
     * and "EN" does not.
     */
    public static final String XS_LANGUAGE_REGEX = "([a-z]{2}|[iI]-[a-z]+|[xX]-[a-z]{1,8})(-[a-z0-9]{1,8})*";
    public static final String OIM_URI_REGEX = "^((http|https)://){1}[a-zA-Z0-9@:%._\\+\\-~#?&/=,; ]{2,256}$";
    /**
     * The integer part is a lone 0 or starts with 1-9, the dot is mandatory, and the optional
     * fraction is a lone 0 or ends in 1-9. "0.5", "1.0" and "10." match. "1.50" fails because the
     * fraction ends in 0 without being just "0", "01.5" fails on the leading zero, and no sign is
     * allowed.
     */
    public static final String DECIMAL_VALUE_REGEX = "^(([0]{1})|([1-9]{1}\\d*))\\.(([0]{1})|(\\d*[1-9]{1}))?$";
    /**
     * Uses the same integer-part rule as the decimal pattern without the dot: "0" and "42" match,
     * while "007" and "-3" do not.
     */
    public static final String INTEGER_VALUE_REGEX = "^(([0]{1})|([1-9]{1}\\d*))?$";

    public static final String XS_LANGUAGE = "xs:language";
    /**
     * The CSV and JSON document types differ only in their last path segment. Matching with equals
     * is exact, so a trailing slash or an http scheme does not match.
     */
    public static final String XBRL_CSV_DOC_TYPE = "https://xbrl.org/2021/xbrl-csv";
    public static final String XBRL_JSON_DOC_TYPE = "https://xbrl.org/2021/xbrl-json";

    public static final String OIM_FACTS = "facts";
    public static final String OIM_DOCUMENT_INFO = "documentInfo";
    public static final String OIM_DOCUMENT_TYPE = "documentType";
    public static final String OIM_FEATURES = "features";
    public static final String OIM_PREFIXES = "prefixes";
    public static final String OIM_NAMESPACE = "namespaces";
    public static final String OIM_TAXONOMY = "taxonomy";
    public static final String OIM_TAXONOMIES = "taxonomies";

    public static final String OIM_DATE_TIME_FORMAT = "yyyy-MM-ddThh:mm:ss";
    /**
     * In java.text and java.time pattern letters, MM is the month and lowercase mm would mean
     * minutes, so a value such as 2021-03-31 fits.
     */
    public static final String OIM_DATE_FORMAT = "yyyy-MM-dd";

    public static final String OIM_FACT_ASPECTS = "aspects";
    /**
     * The plural and singular keys here differ by one letter, which makes them easy to swap by
     * mistake.
     */
    public static final String CSV_REPORT_DIMENSION = "dimensions";
    public static final String CSV_DIMENSION = "dimension";
    public static final String OIM_CONCEPT = "concept";
    public static final String OIM_ENTITY = "entity";
    public static final String OIM_PERIOD = "period";
    public static final String OIM_UNIT = "unit";
    public static final String OIM_LANGUAGE = "language";
    public static final String OIM_NOTE_ID = "noteId";

    public static final String OIM_FACT_VALUE = "value";
    public static final String OIM_FACT_ACCURACY = "accuracy";
    public static final String OIM_FACT_DECIMALS = "decimals";
    public static final String OIM_FACT_LINKS = "links";
    public static final String OIM_LINK_TYPES = "linkTypes";
    public static final String OIM_LINK_GROUPS = "linkGroups";

    public static final String OIM_FINAL = "final";
    public static final String OIM_BASE_URL = "baseURL";
    public static final String OIM_TABLE_TEMPLATES = "tableTemplates";
    public static final String OIM_TABLE_TEMPLATE = "tableTemplate";
    public static final String OIM_COLUMNS = "columns";
    public static final String OIM_COLUMN = "column";
    public static final String OIM_ROW_ID_COLUMN = "rowIdColumn";
    public static final String OIM_COMMENT = "comment";
    public static final String OIM_COLUMN_DECIMALS = "columnDecimals";
    public static final String OIM_COLUMN_DIMENSIONS = "columnDimensions";
    public static final String OIM_TAXONOMY_DEFINED_DIMENSION = "taxonomyDefinedDimension";
    public static final String OIM_PROPERTY_GROUPS = "propertyGroups";
    public static final String OIM_FACT_PROPERTY_GROUP = "factPropertyGroup";
    public static final String OIM_FACT_PROPERTY_GROUP_DECIMALS = "factPropertyGroupDecimals";
    public static final String OIM_FACT_PROPERTY_GROUP_DIMENSIONS = "factPropertyGroupDimensions";
    public static final String OIM_PROPERTIES_FROM = "propertiesFrom";
    public static final String OIM_TABLE_TEMPLATE_DECIMALS = "tableTemplateDecimals";
    public static final String OIM_TABLE_TEMPLATE_DIMENSIONS = "tableTemplateDimensions";

    public static final String OIM_TABLES = "tables";
    public static final String OIM_TABLE = "table";
    public static final String OIM_URL = "url";
    public static final String OIM_TEMPLATE = "template";
    public static final String OIM_OPTIONAL = "optional";

    //table parameters constants
    public static final String OIM_TABLE_PARAMETERS = "tableParameters";
    public static final String OIM_PARAMETERS = "parameters";
    public static final String OIM_PARAMETER_URL = "parameterURL";

    //link object constants
    public static final String OIM_LINKTYPE_OBJECT = "linkTypeObject";
    public static final String OIM_LINKGROUP_OBJECT = "linkGroupObject";
    public static final String OIM_TARGET_FACTS = "targetFacts";
    public static final String OIM_EXTENSION_PROPERTY = "extensionProperty";
    /**
     * These three keys include the tc: prefix, so they match only property names written with that
     * exact prefix, unlike the unprefixed keys around them.
     */
    public static final String OIM_TABLE_CONSTRAINTS = "tc:constraints";
    public static final String OIM_TABLE_CONSTRAINT_KEYS = "tc:keys";
    public static final String OIM_TABLE_CONSTRAINT_PARAMETERS = "tc:parameters";
    public static final String PRIMARY = "primary";
    public static final String UNIQUE = "unique";
    public static final String REFERENCE = "reference";

    public static final String OIM_DOCUMENT_TYPE_VALUE = "http://www.xbrl.org/CR/2018-12-12/xbrl-json";
    /**
     * Holds the same string as OIM_XBRL_NOTE.
     */
    public static final String OIM_CONCEPT_ASPECT_FOR_FOOTNOTE = "xbrl:note";
    public static final String OIM_CANONICAL_VALUE = "xbrl:canonicalValues";
    public static final String OIM_STANDARD_NS_XBRL = "http://www.xbrl.org/CR/2018-12-12";
    public static final String OIM_STANDARD_PREFIX_XBRL = "xbrl";

    /**
     * Holds the same string as NAMESPACE_INSTANCE below.
     */
    public static final String OIM_STANDARD_NS_XBRLI = "http://www.xbrl.org/2003/instance";
    public static final String OIM_STANDARD_PREFIX_XBRLI = "xbrli";

    public static final String OIM_STANDARD_NS_FACT_FOOTNOTE = "http://www.xbrl.org/2003/arcrole/fact-footnote";
    public static final String OIM_STANDARD_PREFIX_FACT_FOOTNOTE = "footnote";

    public static final String OIM_STANDARD_NS_EXPLANATORY_FACT = "http://www.xbrl.org/2009/arcrole/fact-explanatoryFact";
    public static final String OIM_STANDARD_PREFIX_EXPLANATORY_FACT = "explanatoryFact";

    /**
     * Holds the same URI as LINK_ROLE below.
     */
    public static final String OIM_STANDARD_NS_DEFAULT_GROUP = "http://www.xbrl.org/2003/role/link";
    public static final String OIM_STANDARD_PREFIX_DEFAULT_GROUP = "defaultGroup";

    public static final String OIM_STANDARD_NS_XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String OIM_STANDARD_PREFIX_XSD = "xsd";

    public static final String OIM_STANDARD_NS_XBRLJE = "http://www.xbrl.org/CR/2018-12-12/xbrl-json/error";
    public static final String OIM_STANDARD_PREFIX_XBRLJE = "xbrlje";

    public static final String OIM_UNIT_DIVIDE = "/";
    /**
     * The asterisk is a regex metacharacter, so passing it to String.split or Pattern needs
     * Pattern.quote. The slash above needs no quoting.
     */
    public static final String UNIT_MULTIPLY = "*";
    public static final String OIM_XBRL_NOTE = "xbrl:note";
    public static final String OIM_TYPED_DIMS = "typedDims";
    public static final String OIM_STD_LABELS = "standardLabels";
    public static final String OIM_FACT_CONTEXTREF = "contextRef";
    public static final String OIM_FACT_UNITREF = "unitRef";

    public static final String OIM_EXTENDS = "extends";
    public static final String OIM_DOCUMENT_TYPE_DATE = "documentTypeDate";

    public static final String CSV_START_SPECIFIER = "start";
    public static final String CSV_END_SPECIFIER = "end";
    /**
     * Each period specifier is "@" followed by the matching start or end specifier above.
     */
    public static final String CSV_PERIODSPECIFIER_START = "@start";
    public static final String CSV_PERIODSPECIFIER_END = "@end";
    /**
     * Equals "$" followed by ROW_NUMBER_REF.
     */
    public static final String CSV_ROW_NUMBER_REF = "$rowNumber";
    public static final String ROW_NUMBER_REF = "rowNumber";

    public static final String XBRL = "xbrl";

    public static final String CONTEXT = "context";
    public static final String ID = "id";
    public static final String SEGMENT = "segment";
    public static final String SCENARIO = "scenario";
    public static final String EXPLICIT_MEMBER = "explicitMember";
    public static final String TYPED_MEMBER = "typedMember";
    public static final String IDENTIFIER = "identifier";
    public static final String SCHEME = "scheme";
    public static final String MEMORY = "MEMORY";
    public static final String COLON = ":";

    /**
     * Holds the same value as OIM_PERIOD, just as UNIT matches OIM_UNIT and VALUE matches
     * OIM_FACT_VALUE.
     */
    public static final String PERIOD = "period";
    public static final String INSTANT = "instant";
    public static final String DURATION = "duration";
    public static final String FOREVER = "forever";
    public static final String TRANSPOSED = "transposed";
    public static final String DEFAULT = "default";
    public static final String INSTANTDATE = "instantDate";
    public static final String STARTDATE = "startDate";
    public static final String ENDDATE = "endDate";
    /**
     * These four markup fragments are typed Object, so they work with string concatenation and
     * StringBuilder.append but need a cast wherever a String parameter is required.
     */
    public static final Object OPEN_TAG = "<";
    public static final Object CLOSE_TAG = ">";
    public static final Object OPEN_END_TAG = "</";
    public static final Object CLOSE_END_TAG = "/>";

    public static final String SIMPLE = "simple";
    public static final String TYPE = "type";
    public static final String VALUE = "value";

    public static final String ITEM = "item";
    public static final String TUPLE = "tuple";
    public static final String ENUMERATION_ITEM_TYPE = "enumerationItemType";
    public static final String ENUMERATION_SET_ITEM_TYPE = "enumerationSetItemType";

    /**
     * The three dimensional arcroles share the xbrl.org/int/dim/arcrole base and differ only in
     * their last segment.
     */
    public static final String DIMENSION_DEFAULT_ARCROLE = "http://xbrl.org/int/dim/arcrole/dimension-default";
    public static final String DIMENSION_ALL_ARCROLE = "http://xbrl.org/int/dim/arcrole/all";
    public static final String DIMENSION_NOT_ALL_ARCROLE = "http://xbrl.org/int/dim/arcrole/notall";
    /**
     * The two summation-item arcroles differ in scheme and path, so an equals check against one
     * never matches the other.
     */
    public static final String CALC11_SUMMATION_ITEM_ARCROLE = "https://xbrl.org/2023/arcrole/summation-item";
    public static final String XBRL21_SUMMATION_ITEM_ARCROLE = "http://www.xbrl.org/2003/arcrole/summation-item";

    public static final String NAMESPACE_INSTANCE = "http://www.xbrl.org/2003/instance";
    public static final String NAMESPACE_LINKBASE = "http://www.xbrl.org/2003/linkbase";
    public static final String NAMESPACE_XLINK = "http://www.w3.org/1999/xlink";
    public static final String NAMESPACE_XBRL_XLINK = "http://www.xbrl.org/2003/xLink";
    public static final String NAMESPACE_XBRL_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String NAMESPACE_XBRL_IX = "http://www.xbrl.org/2013/inlineXBRL";

    public static final String NAMESPACE_ISO_4217 = "http://www.xbrl.org/2003/iso4217";
    public static final String NAMESPACE_UTR = "http://www.xbrl.org/2009/utr";
    public static final String NAMESPACE_XBRL = "https://xbrl.org/2021";
    public static final String NAMESPACE_XBRLDI = "http://xbrl.org/2006/xbrldi";
    /**
     * Holds the same URI as OIM_STANDARD_NS_XSD. The two arcrole URIs that follow also repeat the
     * OIM_STANDARD_NS_FACT_FOOTNOTE and OIM_STANDARD_NS_EXPLANATORY_FACT values.
     */
    public static final String NAMESPACE_XS = "http://www.w3.org/2001/XMLSchema";
    public static final String NAMESPACE_FOOTNOTE = "http://www.xbrl.org/2003/arcrole/fact-footnote";
    public static final String NAMESPACE_EXPLANATORY_FACT = "http://www.xbrl.org/2009/arcrole/fact-explanatoryFact";
    public static final String NAMESPACE_DTR_TYPE = "http://www.xbrl.org/dtr/type/2020-01-21";

    public static final String LINK_ROLE = "http://www.xbrl.org/2003/role/link";

    public static final String SCHEMAREF = "schemaRef";
    public static final String LINKBASEREF = "linkbaseRef";
    public static final String LINKBASE = "linkbase";

    public static final String INSTANCE = "instance";
    public static final String XLINKROLE = "role";
    public static final String XLINKHREF = "href";
    public static final String XLINKLABEL = "label";
    public static final String XLINKTITLE = "title";
    public static final String XLINKARCROLE = "arcrole";
    public static final String XLINKFROM = "from";
    public static final String XLINKTO = "to";
    /**
     * Holds the same string as XLINKLABEL.
     */
    public static final String LABEL = "label";
    public static final String UNIT = "unit";
    public static final String UNIT_DIVIDE = "divide";
    public static final String UNIT_NUMERATOR = "unitNumerator";
    public static final String UNIT_DENOMINATOR = "unitDenominator";
    public static final String MEASURE = "measure";

    public static final String EXTENDED = "extended";
    public static final String LOCATOR = "locator";
    public static final String LOC = "loc";
    public static final String ARC = "arc";
    public static final String RESOURCE = "resource";

    public static final String JSON_OBJECT = "object";
    public static final String JSON_ARRAY = "array";
    public static final String JSON_STRING = "string";
    public static final String JSON_NUMBER = "number";
    public static final String JSON_BOOLEAN = "boolean";
    public static final String JSON_NULL = "jsonNUll";


    /**
     * Each of these three hash-prefixed values is loaded into SPECIAL_VALUES by the static block
     * below.
     */
    public static final String HASH_NONE = "#none";
    public static final String HASH_NIL = "#nil";
    public static final String HASH_EMPTY = "#empty";

    public static final String INF = "INF";
    /**
     * Holds a two-character prefix, so a prefixed value is always two characters longer than the
     * raw text.
     */
    public static final String ROW_ID_PREFIX = "r_";

    public static final String ALLOWED_DUPLICATES_FEATURE = "xbrl:allowedDuplicates";
    public static final String NONE = "none";

    public static final String COMPLETE = "complete";
    public static final String CONSISTENT = "consistent";
    public static final String ALL = "all";

    public static final String SCHEMA = "schema";
    public static final String ELEMENT = "element";
    public static final String NAME = "name";
    public static final String ABSTRACT = "abstract";
    public static final String NILLABLE = "nillable";
    /**
     * Unlike most names here, this constant and TYPEDOMAINREF include their xbrli: and xbrldt:
     * prefixes, so they match only qualified attribute names.
     */
    public static final String PERIODTYPE = "xbrli:periodType";
    public static final String SUBSTITUTION_GROUP = "substitutionGroup";
    public static final String BASE_SUBSTITUTION_GROUP = "baseSubstitutionGroup";
    public static final String BASE_TYPE = "baseType";
    public static final String TYPEDOMAINREF = "xbrldt:typedDomainRef";

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * These XML Schema built-in type names are uppercase. The lowercase "id" key is already taken
     * by ID, so the schema type ID is named OIM_ID.
     */
    public static final String ENTITIES = "ENTITIES";
    public static final String ENTITY = "ENTITY";
    public static final String OIM_ID = "ID";
    public static final String IDREF = "IDREF";
    public static final String IDREFS = "IDREFS";
    public static final String NMTOKEN = "NMTOKEN";
    public static final String NMTOKENS = "NMTOKENS";
    public static final String NOTATION = "NOTATION";

    public static final String PREFIXED_CONTENT_TYPE = "prefixedContentType";
    public static final String PREFIXED_CONTENT_ITEM_TYPE = "prefixedContentItemType";

    public static final String FRACTION_ITEM_TYPE = "fractionItemType";
    public static final String MONETARY_ITEM_TYPE = "monetaryItemType";

    public static final String CALCULATION_MODE ="calc11conf:mode";
    public static final String ROUND_TO_NEAREST ="round-to-nearest";
    public static final String TRUNCATE = "truncate";

    /**
     * Starts empty at field initialization and is filled by the static block right after.
     * HashSet.contains is case-sensitive, so "#NIL" is not a member.
     */
    public static final Set<String> SPECIAL_VALUES = new HashSet<String>();

    static {
        // Runs once, when the class is initialized, so every read of SPECIAL_VALUES from other
        // classes sees all three entries.
        SPECIAL_VALUES.add(HASH_NIL);
        SPECIAL_VALUES.add(HASH_NONE);
        SPECIAL_VALUES.add(HASH_EMPTY);
    }

    public static final String OIM_JSON_FACT = "fact";

    /**
     * Holds the standard XHTML namespace URI.
     */
    public static final String XHTML_DEFAULT_URI = "http://www.w3.org/1999/xhtml";
    public static final String OIM_XHTML = "xhtml";
}
