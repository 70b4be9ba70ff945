/*
 * Turns a JSON report, parsed by JSONReportProcessorImpl, into an XBRL instance XML file and
 * reports rule violations through XBRLCSVRuleReporterImpl. process() runs a fixed sequence: when a
 * Driver is present, it loads each listed taxonomy and records the report's namespace, link type
 * and link group prefixes. Then prepareTaxonomy indexes concepts, arcs and vertices from the
 * loaded documents, processDimensions turns taxonomy dimensions into members per fact, and
 * processFacts checks each fact and builds facts, contexts and units. testLinks and
 * testCalculationConsistency add further checks, and generateXmlFile writes everything out. The
 * steps share state only through the instance's maps and lists, each filled by an earlier step and
 * read by later ones, so reordering them changes which lookups succeed. Many checks report only
 * when specList holds XBRLJSON or CALCULATION.
 */
package com.valrotra.oim.json.processor.impl;
import com.valrotra.dm.catlog.Catalog;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.jCComponents.pipit.process.Driver;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.pipit.sax.repository.Repository;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Taxonomies;
import com.valrotra.oim.csv.util.InvalidCharacterSetException;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.processor.impl.jsonReport.JSONReportProcessorImpl;
import com.valrotra.oim.json.processor.jsonReport.JSONReportProcessor;
import com.valrotra.oim.json.report.JSONReport;
import com.valrotra.oim.json.util.XbrlJsonConfig;
import com.valrotra.oim.json.util.XbrlJsonPolicy;
import com.valrotra.oim.json.util.XbrlJsonProperty;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.ibm.icu.text.SimpleDateFormat;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;
import com.valrotra.oim.csv.util.Constants;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONFact;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import org.apache.commons.lang3.StringEscapeUtils;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.SchemaRefImpl;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.jCComponents.xbrldmImpl.instance.ContextImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.EntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.FactImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ScenarioImpl;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.Language;
import java.io.StringReader;
import java.util.Arrays;
import net.sf.saxon.om.NameChecker;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.valrotra.jCComponents.xbrldm.instance.Denominator;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Numerator;
import com.valrotra.jCComponents.xbrldmImpl.instance.DenominatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DivideImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.NumeratorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.UnitImpl;
import com.valrotra.oim.csv.util.PeriodFormatParser;
import java.util.Collections;
import org.apache.commons.lang3.StringUtils;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.json.report.NoteID;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.regex.Pattern;
import javax.xml.bind.DatatypeConverter;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TypedMemberImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.iparser.document.LinkbaseDocument;
import com.valrotra.jCComponents.iparser.document.SchemaDocument;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import java.util.stream.Collectors;

/**
 * One instance holds the state of one conversion. The maps and lists below start empty, process()
 * fills them, and nothing clears them, so a second process() call on the same instance adds to
 * what the first left. The getters for the report, the file and the calculation flag are only
 * meaningful after process() has run.
 */
public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {
    // logger
    private static Logger LOGGER = LogManager.getLogger(XbrlJsonProcessorImpl.class);
    /**
     * The JSON input. process() hands it to JSONReportProcessorImpl, and generateXmlFile later
     * takes the output file name from the parsed report's system id.
     */
    private final Source report;
    // Represents JSONReport
    private JSONReport jsonReport;
    // Holds Error Hamper Reference
    private ErrorHamper eh;
    // Represents Specification Version
    private final String version;
    private final String reqId;
    /**
     * May be null. When it is, process() skips taxonomy loading and the namespace, link type and
     * link group checks, and container stays null. elementMap then stays empty and processFacts
     * converts no facts, so the written instance has no contexts, units or facts.
     */
    private Driver driver;
    /**
     * Target folder for the instance. Null or empty makes generateXmlFile use XbrlCsvConfig's
     * output folder with a timestamped name. Otherwise the file is <outputPath>/<report name>.xml,
     * and any existing file of that name is replaced.
     */
    private String outputPath;
    /**
     * Folder that resolveURI tries when a taxonomy path does not exist as given. Only the file
     * name of the taxonomy is appended to it, so the folder text needs its own trailing separator.
     */
    private String uriMapping;
    /**
     * Set only when generateXmlFile succeeds at the end of process(). getXbrlXml calls toPath() on
     * it, so calling that getter earlier throws NullPointerException, while getTransformedFile
     * returns null.
     */
    private File transformedFile;
    // List of Specifications
    private Set<Specification> specList;
    /**
     * Left null unless setCatalog is called. registerPolicy then replaces null with
     * Catalog.EMPTY_CATALOG and hands it to the policy, so getCatalog returns that default after
     * process().
     */
    private Catalog catalog;
    /**
     * Left null unless setRepository is called. registerPolicy then creates a LocalRepoImpl at the
     * policy's repository location, so getRepository returns it after process().
     */
    private Repository repository;
    /**
     * Maps each reserved namespace prefix to the only URI it may take. Filled on every
     * getNamespacePrefixMapData call and used for the xbrljson28 check.
     */
    private Map<String, String> reservedNamespacePrefixMap = new HashMap<>();

    /**
     * Same role as reservedNamespacePrefixMap, for link type and link group keys: footnote,
     * explanatoryFact and _ may only map to their fixed URIs.
     */
    private Map<String, String> reservedLinkPrefixMap = new HashMap<>();
    /**
     * Inverse of the reserved namespace table, from URI to required prefix, used by
     * testNamespaceReservedAlias for xbrljson29. Unlike the prefix table, it also lists xbrldi.
     */
    private Map<String, String> reservedNamespaceAliasMap = new HashMap<>();
    /**
     * Maps each of the three reserved link URIs to its required key, used by testLinkReservedAlias
     * for xbrljson29.
     */
    private Map<String, String> reservedLinkAliasMap = new HashMap<>();
    // Map to keep track of Prefixes and the Namespaces against them
    private Map<String, String> prefixMap = new HashMap<>();
    /**
     * Prefix to URI for every key declared in namespaces, linkTypes and linkGroups, with no
     * built-in prefixes added. It differs from prefixMap in two ways: a repeated key keeps its
     * last URI here but its first there, and xbrli, link and the other built-ins exist only in
     * prefixMap. validatePrefix, testLinkType and testLinkGroup read this map, so a built-in
     * prefix that the report does not declare fails validatePrefix.
     */
    private Map<String, String> nsMap = new HashMap<>();
    /**
     * prepareTaxonomy keeps the first element it sees for each name. Two concepts that share a
     * local name in different namespaces therefore resolve to whichever document was read first.
     */
    private Map<String, XMLElement> elementMap = new HashMap<>(); // key is element name
    /**
     * Filled only together with elementMap. An element skipped there because its name repeats is
     * absent here too, even when its id differs.
     */
    private Map<String, XMLElement> elementIdMap = new HashMap<>(); // key is element id
    /**
     * Written by processDimensions and read by processFacts when it builds contexts.
     * processDimensions must run first, or every context comes out without members.
     */
    private Map<String, List<TypedMember>> typedMembersMap = new HashMap<>(); // key is fact name
    private Map<String, List<ExplicitMember>> explicitMembersMap = new HashMap<>(); // key is fact name
    /**
     * Built lazily by the first getContextElement call; null means not yet built. Once built it is
     * never refreshed, so arcs added to arcsList afterwards are not seen. The shown callers all
     * run during generateXmlFile, after prepareTaxonomy has finished.
     */
    private Set<String> scenarioDimensionIds; // filled by getContextElement
    /**
     * Read from the driver in process(). prepareTaxonomy walks its documents, and
     * testUnsupportedDimensionType asks its grammar store for schema type details.
     */
    private XBRLContainer container;
    /**
     * Arcs from every linkbase the container loaded, except the dimension-default arcs that
     * extendedListCheck drops. Each arc is tagged with its linkbase location so later reports can
     * point at that file.
     */
    private List<Arcs> arcsList = new ArrayList<>();
    /**
     * Locators and resources from every extended link of every linkbase. Labels can repeat across
     * extended links and linkbases, and the findVertice overloads return the first match in this
     * list.
     */
    private List<Vertice> verticeList = new ArrayList<>();
    /**
     * Arcrole and role types collected from schema documents. A link type or link group URI is
     * accepted when it matches one of these, through findArcRole, findRole, testLinkType and
     * testLinkGroup.
     */
    List<ArcroleType> arcRoleTypes = new ArrayList<>();
    List<RoleType> roleTypes = new ArrayList<>();
    // List of Fact Objects
    private List<Fact> factList = new ArrayList<>();
    // List of Fact Ids
    private List<String> factIdList = new ArrayList<>();
    // List of Context Objects
    private List<Context> contextList = new ArrayList<>();
    // List of Context Ids
    private List<String> contextIdList = new ArrayList<>();
    // Set of Units
    private Set<Unit> unitSet = new HashSet<>();
    /**
     * Names of facts that getUsedFactsinCalculation found at either end of a summation-item arc.
     * testDuplicateFacts sets it before comparing facts, and runs the calculation duplicate test
     * only for pairs whose names are both present.
     */
    private HashSet<String> calculationUsedFact = new HashSet<>();

    /**
     * Selects the value ranges that isCalc11ConsistentDuplciate uses. "truncate" uses
     * getTruncateRange, and null or "round-to-nearest" use getRoundToNearestRange. Any other text
     * leaves both ranges null, so the values must then be equal as BigDecimals, scale included. In
     * testDuplicateFacts it also chooses between calc8 and calc5.
     */
    private String calculationMode = "";

    /**
     * Returns the flag as it stands after process(); before that it is still the true set by the
     * constructor.
     */
    @Override
    public boolean isCalc11Compatible() {
        return isCalc11Compatible;
    }
    /**
     * Starts true and is only ever set to false: by the calc6 precision check in processFacts and
     * by an inconsistent calculation duplicate in testDuplicateFacts. Both happen only when
     * CALCULATION is in specList. testCalculationConsistency reports calc2 once when the flag is
     * false.
     */
    private boolean isCalc11Compatible;
	
    /**
     * Special floating-point values. A fact holding one of them skips the decimals-versus-digits
     * check in processFacts and gets its own rule in the duplicate checks, where two NaN values
     * without decimals are not consistent.
     */
    public static final HashSet<String> INDEFINITE_NUMERIC_VALUE = new HashSet<String>(Arrays.asList(
    		new String[] 
    				{"NaN",
    					"INF",
    					"-INF"
    					}));


    /**
     * Language tags checked in processDimensions, which compares only the first two characters of
     * a value against each entry, so only the two-letter entries can ever match. Example: en-GB
     * matches through en, while xx-YY matches nothing and is reported as xbrljson68.
     */
    private  static String[] BCP47 = {"ar", "ar-SA", "cs", "cs-CZ", "da", "da-DK", "de", "de-DE", "el", "el-GR", "en", "en-AU",
            "en-GB", "en-IE", "en-US", "en-ZA", "es", "es-ES", "es-MX", "fi", "fi-FI", "fr", "fr-CA", "fr-FR", "he",
            "he-IL", "hi", "hi-IN", "hu", "hu-HU", "id", "id-ID", "it", "it-IT", "ja", "ja-JP", "ko", "ko-KR", "nl",
            "nl-BE", "nl-NL", "no", "no-NO", "pl", "pl-PL", "pt", "pt-BR", "pt-PT", "ro", "ro-RO", "ru", "sk", "ru-RU",
            "sk-SK", "sv", "sv-SE", "th", "th-TH", "tr", "tr-TR", "zh", "zh-CN", "zh-HK", "zh-TW"};

    /**
     * List view that the loop in processDimensions iterates. Arrays.asList wraps BCP47 without
     * copying it.
     */
    private  static List<String> BCP47_LIST = Arrays.asList(BCP47);

    /**
     * Local names of non-numeric item types. A fact may carry a language only when its concept has
     * one of these types (otherwise xbrljson51), and only such facts are considered for xml:lang.
     */
    public static final HashSet<String> NON_NUMERIC_ITEM_TYPES = new HashSet<>(Arrays
            .asList("stringItemType", "booleanItemType", "hexBinaryItemType", "base64BinaryItemType", "anyURIItemType",
                    "QNameItemType", "durationItemType", "dateTimeItemType", "timeItemType", "dateItemType",
                    "gYearMonthItemType", "gYearItemType", "gMonthDayItemType", "gDayItemType", "gMonthItemType",
                    "normalizedStringItemType", "tokenItemType", "languageItemType", "NameItemType", "NCNameItemType"));

    /**
     * Local names of numeric item types. Membership decides whether a fact gets a unitRef, whether
     * a missing decimals becomes INF, and whether the duplicate checks compare values as numbers.
     * fractionItemType is not in this set.
     */
    public static final HashSet<String> NUMERIC_ITEM_TYPES = new HashSet<>(Arrays
            .asList("decimalItemType", "floatItemType", "doubleItemType", "monetaryItemType", "sharesItemType",
                    "pureItemType", "integerItemType", "nonPositiveIntegerItemType", "negativeIntegerItemType",
                    "longItemType", "intItemType", "shortItemType", "byteItemType", "nonNegativeIntegerItemType",
                    "unsignedLongItemType", "unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType",
                    "positiveIntegerItemType", "percentItemType"));

    /**
     * Item types that prepareTaxonomy accepts as a concept's base type. An item concept with any
     * other base type, apart from the two enumeration types, is reported as xbrljson55.
     */
    public static final HashSet<String> DEFINED_ITEM_TYPES = new HashSet<>(Arrays
            .asList("decimalItemType", "floatItemType", "doubleItemType","integerItemType", 
                    "nonPositiveIntegerItemType", "negativeIntegerItemType", "longItemType", "intItemType", 
                    "shortItemType", "byteItemType", "nonNegativeIntegerItemType", "unsignedLongItemType", 
                    "unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType", "positiveIntegerItemType",
                    "monetaryItemType", "sharesItemType", "pureItemType", "fractionItemType",
            		"stringItemType", "booleanItemType", "hexBinaryItemType", "base64BinaryItemType", "anyURIItemType",
                    "QNameItemType", "durationItemType", "dateTimeItemType", "timeItemType", "dateItemType",
                    "gYearMonthItemType", "gYearItemType", "gMonthDayItemType", "gDayItemType", "gMonthItemType",
                    "normalizedStringItemType", "tokenItemType", "languageItemType", "NameItemType", "NCNameItemType"
                   ));

    private Pattern numericPattern =  Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * Only stores its arguments and marks the report as calc 1.1 compatible. Parsing, taxonomy
     * loading and file output all happen in process().
     */
    public XbrlJsonProcessorImpl(Source report, Set<Specification> specList, String calculationMode, ErrorHamper eh, String version, String reqId, Driver driver, String outputPath, String uriMapping) {
        this.isCalc11Compatible = true;
        this.report = report;
        this.specList = specList;
        this.eh = eh;
        this.version = version;
        this.reqId = reqId;
        this.driver = driver;
        this.outputPath = outputPath;
        this.uriMapping = uriMapping;
        this.calculationMode = calculationMode;
    }

    /**
     * Validates each declared namespace prefix and records it. A key that is null, empty, the text
     * "null" or holds a character that isvalidNCName rejects gives xbrljson61. A reserved prefix
     * bound to a different URI gives xbrljson28, and a prefix already in prefixMap gives
     * xbrljson62. Every entry still reaches nsMap, and the built-ins added after the loop
     * overwrite any user binding of the same name in prefixMap.
     */
    private void getNamespacePrefixMapData(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {

        // Refilled with put on each call, so repeated calls leave the same five entries.
        reservedNamespacePrefixMap.put("iso4217", "http://www.xbrl.org/2003/iso4217");
        reservedNamespacePrefixMap.put("utr", "http://www.xbrl.org/2009/utr");
        reservedNamespacePrefixMap.put("xbrl", "https://xbrl.org/2021");
        reservedNamespacePrefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        reservedNamespacePrefixMap.put("xs", "http://www.w3.org/2001/XMLSchema");
        if (ens != null) {
            for (java.util.Map.Entry<String, String> entry : ens) {
                // Example: the key my:ns contains ':' and gives xbrljson61, but the entry is still
                // recorded below.
                if (entry.getKey() != null && !entry.getKey().equals("") && !entry.getKey().equals("null") && isvalidNCName(entry.getKey())) {
                    if (reservedNamespacePrefixMap.containsKey(entry.getKey())) {
                        String reservedUri = reservedNamespacePrefixMap.get(entry.getKey());
                        // Example: binding xs to any URI other than the XML Schema one listed
                        // above gives xbrljson28, reported with the prefix and the URI given.
                        if (!entry.getValue().equals(reservedUri)) {
                            XBRLCSVRuleReporterImpl.report(version, "xbrljson28", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);
                        }
                    }
                } else {
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson61", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);

                }
                // The first binding of a prefix wins in prefixMap. A later binding is reported as
                // xbrljson62 with both URIs.
                if (prefixMap.get(entry.getKey()) == null) {
                    prefixMap.put(entry.getKey(), entry.getValue());
                } else {
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson62", -1, new String[]{entry.getKey(), entry.getValue(), prefixMap.get(entry.getKey())}, line, column, systemId, eh);
                }
                // nsMap always takes the latest value, so after a repeated prefix the two maps
                // disagree for that prefix.
                nsMap.put(entry.getKey(), entry.getValue());
            }
        }
        // The built-ins are put after the user entries, so they replace any user binding of these
        // six prefixes in prefixMap, while nsMap keeps the user's URI. A clash between a user key
        // and a built-in is not reported here.
        prefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        prefixMap.put("xbrldi", "http://xbrl.org/2006/xbrldi");
        prefixMap.put("link", "http://www.xbrl.org/2003/linkbase");
        prefixMap.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        prefixMap.put("ix", "http://www.xbrl.org/2013/inlineXBRL");
        prefixMap.put("xlink", "http://www.w3.org/1999/xlink");
    }

    /**
     * Returns false when the key contains any character from the fixed list below. It does not
     * check the first character or any other name rule. Example: a:b and "a b" fail, while 1abc
     * and a.b pass.
     */
    private boolean isvalidNCName(String key) {
        boolean flag = true;
        char[] invalidChars = {' ', '!', '"', '#', '$', '%', '&', '\\', '(', ')', '*', '+', ',', '/', ':', ';', '<', '=', '>', '?', '@', '[', ']', '^', '`', '{', '|', '}', '~'};

        for (char c : invalidChars) {
            if (key.contains(String.valueOf(c))) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Runs the same checks as getNamespacePrefixMapData on linkTypes or linkGroups keys, writing
     * into the same prefixMap and nsMap. process() calls it after the namespace pass, when the
     * built-ins are already present. So a key that reuses a namespace prefix, a built-in such as
     * link, or a key declared in both linkTypes and linkGroups is reported as xbrljson62. Because
     * the keys land in prefixMap, the opening tag later declares them as xmlns prefixes for their
     * link URIs.
     */
    private void getLinkPrefixMapData(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {
        // Refilled on each call with the three reserved link keys and the only URIs they may name.
        reservedLinkPrefixMap.put("footnote", "http://www.xbrl.org/2003/arcrole/fact-footnote");
        reservedLinkPrefixMap.put("explanatoryFact", "http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
        reservedLinkPrefixMap.put("_", "http://www.xbrl.org/2003/role/link");


        if (ens != null) {

            for (java.util.Map.Entry<String, String> entry : ens) {
                if (entry.getKey() != null && !entry.getKey().equals("") && !entry.getKey().equals("null") && isvalidNCName(entry.getKey())) {
                    if (reservedLinkPrefixMap.containsKey(entry.getKey())) {
                        String reservedUri = reservedLinkPrefixMap.get(entry.getKey());
                        if (!entry.getValue().equals(reservedUri)) {
                            XBRLCSVRuleReporterImpl.report(version, "xbrljson28", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);
                        }
                    }
                } else {
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson61", -1, new String[]{entry.getKey(), entry.getValue()}, line, column, systemId, eh);

                }
                // The first binding wins in prefixMap, as it does for namespaces.
                if(prefixMap.get(entry.getKey())==null){
                    prefixMap.put(entry.getKey(),entry.getValue());
                }else{
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson62", -1, new String[]{entry.getKey(),entry.getValue(),prefixMap.get(entry.getKey())}, line, column, systemId, eh);
                }
                // nsMap keeps the latest value. A key present in both linkTypes and linkGroups
                // therefore ends with the linkGroups URI, which is the one testLinkType then sees.
                nsMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Reverse check on reserved names: when a declared URI is one of the reserved namespaces, its
     * key must be the reserved prefix. Example: binding inst to the instance namespace gives
     * xbrljson29 with that URI and inst, while binding xbrli to it passes.
     */
    private void testNamespaceReservedAlias(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {
        reservedNamespaceAliasMap.put("http://www.xbrl.org/2003/iso4217", "iso4217");
        reservedNamespaceAliasMap.put("http://www.xbrl.org/2009/utr", "utr");
        reservedNamespaceAliasMap.put("https://xbrl.org/2021", "xbrl");
        reservedNamespaceAliasMap.put("http://www.xbrl.org/2003/instance", "xbrli");
        reservedNamespaceAliasMap.put("http://xbrl.org/2006/xbrldi", "xbrldi");
        reservedNamespaceAliasMap.put("http://www.w3.org/2001/XMLSchema", "xs");


        if (ens != null) {
            for (java.util.Map.Entry<String, String> entry : ens) {
                if (reservedNamespaceAliasMap.containsKey(entry.getValue())) {
                    String reservedKey = reservedNamespaceAliasMap.get(entry.getValue());
                    if (!entry.getKey().equals(reservedKey)) {
                        XBRLCSVRuleReporterImpl.report(version, "xbrljson29", -1, new String[]{entry.getValue(), entry.getKey()}, line, column, systemId, eh);
                    }
                }
            }
        }
    }

    /**
     * Reverse check for link URIs. The fact-footnote arcrole must be declared as footnote, the
     * explanatory-fact arcrole as explanatoryFact and the default link role as _; any other key
     * gives xbrljson29.
     */
    private void testLinkReservedAlias(Set<Map.Entry<String, String>> ens, int line, int column, String systemId) {
        reservedLinkAliasMap.put("http://www.xbrl.org/2003/arcrole/fact-footnote", "footnote");
        reservedLinkAliasMap.put("http://www.xbrl.org/2009/arcrole/fact-explanatoryFact", "explanatoryFact");
        reservedLinkAliasMap.put("http://www.xbrl.org/2003/role/link", "_");

        if (ens != null) {
            for (java.util.Map.Entry<String, String> entry : ens) {
                if (reservedLinkAliasMap.containsKey(entry.getValue())) {
                    String reservedKey = reservedLinkAliasMap.get(entry.getValue());
                    if (!entry.getKey().equals(reservedKey)) {
                        XBRLCSVRuleReporterImpl.report(version, "xbrljson29", -1, new String[]{entry.getValue(), entry.getKey()}, line, column, systemId, eh);
                    }
                }
            }
        }
    }


    /**
     * Configures the policy object returned by XbrlJsonConfig.getPolicy() with the specification
     * set, catalog and repository that JSONReportProcessorImpl will receive. It fills in defaults
     * for the catalog and repository first.
     */
    private XbrlJsonPolicy registerPolicy() throws URISyntaxException {
        XbrlJsonPolicy xbrlJsonPolicy = XbrlJsonConfig.getPolicy();

        xbrlJsonPolicy.setSpecifications(specList);

        // The defaults are written back to the fields, so getCatalog and getRepository later
        // return what was actually used.
        if (catalog == null) {
            catalog = Catalog.EMPTY_CATALOG;
        }
        if (repository == null) {
            repository = new LocalRepoImpl(xbrlJsonPolicy.getRepositoryLocation());
        }
        xbrlJsonPolicy.setProperty(XbrlJsonProperty.catalog, catalog);
        xbrlJsonPolicy.setProperty(XbrlJsonProperty.repository, repository);

        return xbrlJsonPolicy;
    }

    @Override
    public Path getXbrlXml() {
        // Throws NullPointerException until process() has produced the file.
        return transformedFile.toPath();
    }

    @Override
    public void process() throws URISyntaxException, MalformedURLException, IOException {
        try {

            // registerPolicy runs before the parser is built, so the policy it receives already
            // carries the catalog and repository defaults.
            JSONReportProcessor jsp = new JSONReportProcessorImpl(report, registerPolicy(), eh, version);

            jsp.process();

            jsonReport = jsp.getJsonReport();
            // The taxonomy and prefix setup below needs both a driver and a documentInfo section.
            // Without either, prefixMap and nsMap stay empty, and every prefix lookup in the
            // output yields null, which is written as the text null.
            if (driver != null) {
                if (jsonReport.getDocumentInfo() != null) {
                    DocumentInfo docInfo = jsonReport.getDocumentInfo();

                    // The namespace and link maps are only read when at least one taxonomy is
                    // listed. A report without taxonomies gets xbrljson31 and no prefix setup at
                    // all.
                    if (docInfo.getTaxonomies() != null && docInfo.getTaxonomies().getTaxonomyArrayList().size() > 0) {
                        Taxonomies taxonomies = docInfo.getTaxonomies();
                        for (String taxonomy : taxonomies.getTaxonomyArrayList()) {

                            // A path that does not exist locally may be redirected to uriMapping
                            // by resolveURI before the existence test.
                            taxonomy = resolveURI(taxonomy);

                            File taxonomyFile = new File(taxonomy);

                            // Each existing taxonomy is set on the driver and loaded with drive(),
                            // once per taxonomy in list order. A missing taxonomy gives xbrljson55
                            // and is skipped, which leaves its concepts out of elementMap.
                            if (taxonomyFile.exists()) {

                                driver.updateDriverTaxonomy(taxonomy);
                                driver.drive();
                            } else {
                                // taxonomy not available locally
                                if (specList.contains(Specification.XBRLJSON)) {
                                    XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[]{taxonomy}, taxonomies.getLine(), taxonomies.getColumn(), taxonomies.getSource().getSystemId().toString(), eh);
                                }
                            }
                        }
                        // Namespaces must be recorded before link types and groups, because the
                        // duplicate-key check in getLinkPrefixMapData compares against what
                        // prefixMap already holds.
                        if (docInfo.getNamespaces() != null) {
                            Namespaces nameSpaces = jsonReport.getDocumentInfo().getNamespaces();
                            getNamespacePrefixMapData(nameSpaces.getAllEntries(), nameSpaces.getLine(), nameSpaces.getColumn(), nameSpaces.getSource().getSystemId().toString());
                            testNamespaceReservedAlias(nameSpaces.getAllEntries(), nameSpaces.getLine(), nameSpaces.getColumn(), nameSpaces.getSource().getSystemId().toString());
                        }

                        // Link types are recorded before link groups, so a key present in both
                        // ends with the groups' URI in nsMap.
                        if (docInfo.getLinkTypes() != null) {

                            LinkTypes linkTypes = jsonReport.getDocumentInfo().getLinkTypes();
                            getLinkPrefixMapData(linkTypes.getAllEntries(), linkTypes.getLine(), linkTypes.getColumn(), linkTypes.getSource().getSystemId().toString());
                            testLinkReservedAlias(linkTypes.getAllEntries(), linkTypes.getLine(), linkTypes.getColumn(), linkTypes.getSource().getSystemId().toString());
                        }
                        if (docInfo.getLinkGroups() != null) {
                            LinkGroups linkGroups = jsonReport.getDocumentInfo().getLinkGroups();
                            getLinkPrefixMapData(linkGroups.getAllEntries(), linkGroups.getLine(), linkGroups.getColumn(), linkGroups.getSource().getSystemId().toString());
                            testLinkReservedAlias(linkGroups.getAllEntries(), linkGroups.getLine(), linkGroups.getColumn(), linkGroups.getSource().getSystemId().toString());
                        }


                    } else {

                        // no taxonomy referenced
                        if (specList.contains(Specification.XBRLJSON)) {
                            // Reported when documentInfo has no taxonomies, or an empty list of
                            // them.
                            XBRLCSVRuleReporterImpl.report(version, "xbrljson31", -1, new String[]{}, docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString(), eh);
                        }

                    }
                }
            }

            // The container is read only when a driver is present, like the taxonomy and prefix
            // checks above. Without a driver it stays null and taxonomy preparation does nothing.
            container = driver != null ? (XBRLContainer) (Object) driver.getContainer() : null;
            // The calls below depend on each other's shared state. prepareTaxonomy fills
            // elementMap, elementIdMap, arcsList and verticeList, and processDimensions needs
            // those to build typedMembersMap and explicitMembersMap. processFacts needs all of
            // them to build factList, contextList and unitSet, and generateXmlFile writes what
            // processFacts built.
            prepareTaxonomy();
            processDimensions();
            processFacts();
            // Link declarations are checked after processFacts, once the fact set is known.
            // getFootnoteLinks repeats some of these checks while it writes.
            testLinks();
            // Runs after processFacts, so the calc2 summary sees any calc6 or duplicate finding
            // that cleared isCalc11Compatible.
            testCalculationConsistency();
            // Writes the instance. A write failure surfaces as IllegalStateException, which the
            // catch blocks here do not handle.
            transformedFile = generateXmlFile(outputPath);
            LOGGER.info("Output Instance at : " + transformedFile.getAbsolutePath());

        } catch (InvalidCharacterSetException e) {

        } catch (XMLException e) {

        }


    }

    //calc11 tests
    private void testCalculationConsistency() {

        // Every summation-item arc, under either the 2003 arcrole URI or the newer one, must join
        // two monetaryItemType concepts in the item substitution group. Otherwise calc9 is
        // reported with both ends and their types.
        for (Arcs arcs : arcsList) {
            if (arcs.getArcRole().equals("https://xbrl.org/2023/arcrole/summation-item") || arcs.getArcRole().equals("http://www.xbrl.org/2003/arcrole/summation-item")) {
                String toLoc = arcs.getTo();
                String fromLoc = arcs.getFrom();
                XMLElement toElement = null;
                XMLElement fromElement = null;
                // Both ends are found by scanning all vertices by label. A later locator with the
                // same label overwrites an earlier find, so when labels repeat across linkbases
                // the last match decides. The text after '#' in the href is looked up in
                // elementMap, which is keyed by element name.
                for (Vertice vertice : verticeList) {
                    if (vertice instanceof Locator) {
                        if (vertice.getLabel().equals(toLoc)) {
                            String[] toHrefArr = ((Locator) vertice).getHref().split("#", 2);
                            toElement = elementMap.get(toHrefArr[1]);
                        }
                        if (vertice.getLabel().equals(fromLoc)) {
                            String[] fromHrefArr = ((Locator) vertice).getHref().split("#", 2);
                            fromElement = elementMap.get(fromHrefArr[1]);
                        }
                    }
                }
                // An arc whose ends do not both resolve is skipped without a report.
                if (toElement != null && fromElement != null) {
                    String toType = toElement.getType().getLocalpart();
                    String fromType = fromElement.getType().getLocalpart();
                    // The substitution group is expected as prefix:local, and only the local part
                    // is compared; the prefix is not.
                    String toSubstitutionGroup = toElement.getSubstitutionGroup().split(":", 2)[1];
                    String fromSubstitutionGroup = fromElement.getSubstitutionGroup().split(":", 2)[1];
                    // Example: a monetary total with a monetary child in a substitution group
                    // other than item gives calc9, and so does a monetary total with a
                    // sharesItemType child.
                    if (toType.equals("monetaryItemType") && fromType.equals("monetaryItemType")) {
                        if (toSubstitutionGroup.equals("item") && fromSubstitutionGroup.equals("item")) {

                        } else {
                            // both concepts must be in the item substitution group
                            XBRLCSVRuleReporterImpl.report(version, "calc9", -1, new String[]{arcs.getFrom(), fromType, arcs.getTo(), toType}, arcs.getLineNumber(), arcs.getColNumber(), arcs.getInlineXbrlFile(), eh);
                        }
                    } else {
                        // both concepts must be monetary
                        XBRLCSVRuleReporterImpl.report(version, "calc9", -1, new String[]{arcs.getFrom(), fromType, arcs.getTo(), toType}, arcs.getLineNumber(), arcs.getColNumber(), arcs.getInlineXbrlFile(), eh);
                    }
                }
            }

        }
        // A single calc2 is added for the whole report, without a location.
        if (!isCalc11Compatible) {
            XBRLCSVRuleReporterImpl.report(version, "calc2", -1, new String[]{}, -1, -1, null, eh);
        }
    }

	/*
	 * This class generates XBRL Instance Document and writes into a local file
	 * system. Take {@link JSONReport} object as an input.
	 */

	private File generateXmlFile(String xmlFileName) {
		// The instance name is the last '/' segment of the report's system id with the text after
		// its last dot removed; example: a report named sample.json gives sample. A name with no
		// dot makes substring throw, and that surfaces as IllegalStateException.
		File transformedXML = null;
		BufferedWriter bw = null;
		try {

			// File Path
			String filePath[] = this.jsonReport.getSource().getSystemId().toString().split("/");

			// Get File Name from the stored string
			String fileName = filePath[filePath.length - 1];

			// Removes File Extension
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
			/*
			 * If user has not specified folder for Converted XBRL Instance File,
			 * use default one
			 */
			if (xmlFileName == null || xmlFileName.isEmpty()) {
				// Default location: XbrlCsvConfig's XML output folder joined directly to the name,
				// with no separator added, plus a yyyy-MM-dd_HH-mm-ss stamp, such as
				// sample_<stamp>.xml. Runs in different seconds therefore get different files.
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
				String formattedDate = sdf.format(date);
				transformedXML = new File(
						XbrlCsvConfig.getPolicy().getXmlOutputFolder() + fileName + "_" + formattedDate + ".xml");

			}
			else {
				// Explicit folder: the file is always <folder>/<name>.xml, and the deleteIfExists
				// below replaces an earlier run's output.
				transformedXML = new File(xmlFileName + File.separator + fileName + ".xml");
			}
			// Delete file If already exists
			Files.deleteIfExists(transformedXML.toPath());

			// The writer opens the file in append mode, which is why the old file must be deleted
			// first; otherwise the new instance would be added after the old one. The text is
			// written as UTF-8, and the declaration written first carries no encoding attribute,
			// which XML readers take as UTF-8 by default.
			bw = new BufferedWriter(new FileWriter(transformedXML, StandardCharsets.UTF_8, true));

			// write Opening XBRL tag along with namespaces written
			bw.write(getOpeningXBRLTagXML());

			// Retrieves SchemaRef attributes and its value from JSON
			List<SchemaRef> srList = getXbrlSchemaRefs();

			// Check if any schema refs exists
			if (srList.size() > 0) {

				// schemaRef elements go directly after the root start tag, before any context, in
				// the order the XBRL instance schema requires.
				bw.write(getSchemaRefXML(srList));
				bw.flush();
			}

			// Write Context to simple Xbrl file
			for (Context context : contextList) {
				// Contexts are written in the order processFacts created them.
				bw.write(getContextXML(context));
				bw.flush();
			}

			// Write Unit to simple Xbrl file
			for (Unit unit : unitSet) {
				// Units follow HashSet iteration order, which need not match their creation order
				// or their U ids.
				bw.write(getUnitXML(unit));
				bw.flush();
			}

			// Write Facts to Simple Xbrl File
			for (Fact fact : factList) {
				// Facts keep the fact order of the JSON report.
				bw.write(getFactXML(fact));
				bw.flush();
			}

			/*
			 * Generate Footnotes at the end, once all the facts have been
			 * written
			 */
			bw.write(getFootnoteLinks());
			// Footnote links come after the facts whose ids their locators reference.
			bw.flush();

			// write Closing Tag of XBRL file
			bw.write(getClosingXbrlTagXML());
			bw.flush();

			// The finally block still closes the writer after this return.
			return transformedXML;
		}
		catch (Exception e) {
			LOGGER.info("error", e);
			// Any exception while building or writing, including one from the string helpers, is
			// logged and rethrown unchecked. The partly written file is left on disk.
			throw new IllegalStateException("Could not write the XML instance", e);
		}
		finally {
			// Close failures are only logged, so they replace neither the result nor the exception
			// above.
			try {
				if (bw != null) {
					bw.close();
				}
			}
			catch (Exception e) {
				LOGGER.info("error", e);
			}
		}
	}

	/**
	 * This method retrieves footnote links and its value transform them to
	 * string format as it should be during population in XML file.
	 * 
	 * @return String
	 */
	public String getFootnoteLinks() {

		// local variable declaraion to hold footnote's string value from fact
		String footnote = " ";

		// check whether fact and linktypes exists in the file
		if (jsonReport.getFacts() != null && jsonReport.getDocumentInfo().getLinkTypes() != null) {

			// retrieve object of facts
			Facts jsonFacts = jsonReport.getFacts();

			// iterate through fact names
			for (String name : jsonFacts.getFactNames()) {

				// retrieve JSONFACT Object
				JSONFact jsonFact = jsonFacts.getFactfor(name);

				// check link exists in each fact
				if (jsonFact.getLinks() != null) {

					// Map to keep track of Namespaces and the Prefixes against
					// them
					Map<String, String> invertedPrefixMap = invert(prefixMap);

					// Emits one footnoteLink per link group entry of every fact that has links,
					// concatenated after a leading space. When there are no facts or no linkTypes
					// are declared, only that space is returned. The prefixes come from inverting
					// prefixMap; when the linkbase or xlink URI has no prefix, the prefix is null
					// and is written as the text null.
					String linkPrefix = invertedPrefixMap.get("http://www.xbrl.org/2003/linkbase");
					String xlinkPrefix = invertedPrefixMap.get("http://www.w3.org/1999/xlink");

					// local variable to append the string
					StringBuilder sb = new StringBuilder();

					// retrieve Links object from the fact
					Links links = jsonFact.getLinks();

					// retrieve linkTypes object from the root element of json
					// file
					LinkTypes linkTypes = jsonReport.getDocumentInfo().getLinkTypes();

					// retrieve LinkGroups objects from the root element of
					// json file
					LinkGroups linkGroups = jsonReport.getDocumentInfo().getLinkGroups();

					// Entries whose link type or group is undeclared or unknown are reported here
					// and again in testLinks, because both walk the same links.
					if (links.getAllEntries() != null) {

						// Iterate through Links
						for (Map.Entry<String, LinkTypeObject> linkTypeEntrySet : links.getAllEntries()) {

							// retrieve name of link
							String linkTypeName = linkTypeEntrySet.getKey();

							// validation check to whether link name exists in
							// linktype, and report it
							if (linkTypes.getValueFor(linkTypeName) == null && specList.contains(Specification.XBRLJSON)) {
								// An undeclared link type is reported and skipped entirely, so
								// none of its groups are written.
								XBRLCSVRuleReporterImpl.report(version, "xbrljson24", -1, new String[] {}, links.getLine(),
										links.getColumn(), null, eh);
								continue;
							}

							// retrieve value of the Link
							String linkTypeValue = linkTypes.getValueFor(linkTypeName);

							/*
							 * validation check to find whether LinkType value
							 * exists, and report it
							 */
							if (findArcRole(linkTypeValue) == null && findRole(linkTypeValue) == null
									&& notDefaultLink(linkTypeValue) && specList.contains(Specification.XBRLJSON)) {
								// A declared type whose URI is neither a role or arcrole type from
								// the taxonomy nor one of the three default link URIs is reported
								// as xbrljson59 variant 2, but it is still written.
								XBRLCSVRuleReporterImpl.report(version, "xbrljson59", 2,
										new String[] { linkTypeName, linkTypeValue }, linkTypes.getLine(),
										linkTypes.getColumn(), linkTypes.getSource().getSystemId().toString(), eh);
							}

							// retrieve value against key from LinkType Map
							LinkTypeObject linkTypeObj = linkTypeEntrySet.getValue();

							// Iterate through each GroupLink
							for (Map.Entry<String, LinkGroupObject> linkGroupEntrySet : linkTypeObj.getAllEntries()) {

								// retrieve name of Group Link
								String linkGroupName = linkGroupEntrySet.getKey();

								/*
								 * validation check to whether group link name
								 * exists in LinkGroup, and report it
								 */
								if (linkGroups.getValueFor(linkGroupName) == null
										&& specList.contains(Specification.XBRLJSON)) {
									// An undeclared group is reported and skipped, so no
									// footnoteLink is opened for it.
									XBRLCSVRuleReporterImpl.report(version, "xbrljson25", -1, new String[] {},
											linkTypeObj.getLine(), linkTypeObj.getColumn(),
											linkTypeObj.getSource().getSystemId().toString(), eh);
									continue;
								}

								// retrieve value of the LinkGroup
								String linkGroupValue = linkGroups.getValueFor(linkGroupName);

								/*
								 * validation check to find whether LinkGroup
								 * value exists, and report it
								 */
								if (findArcRole(linkGroupValue) == null && findRole(linkGroupValue) == null
										&& notDefaultLink(linkGroupValue) && specList.contains(Specification.XBRLJSON)) {
									// Applies the same URI test to the group, reported as variant
									// 1. The group is still written, with this URI as its role.
									XBRLCSVRuleReporterImpl.report(version, "xbrljson59", 1,
											new String[] { linkGroupName, linkGroupValue }, linkGroups.getLine(),
											linkGroups.getColumn(), linkGroups.getSource().getSystemId().toString(),
											eh);
								}

								// retrieve value of the LinkGroupObject
								LinkGroupObject linkGroupObject = linkGroupEntrySet.getValue();
								// Opens an extended footnoteLink whose xlink:role is the group's
								// URI. It is closed after all its locators, arcs and footnotes.
								sb.append("\n");
								sb.append(Constants.OPEN_TAG);

								// footnoteLink tag
								sb.append(linkPrefix).append(":").append("footnoteLink").append(" ");
								sb.append(xlinkPrefix).append(":").append("role").append("=\"")
										.append(escapeAttribute(linkGroupValue)).append("\"").append(" ");
								sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("extended")
										.append("\" ").append(Constants.CLOSE_TAG);

								if (linkGroupObject.getAllEntries() != null) {

									// iterate Map retrieved from LinkGroup
									for (Map.Entry<String, TargetFacts> factsEntrySet : linkGroupObject
											.getAllEntries()) {

										// holds name of the fact
										String sourceFactId = factsEntrySet.getKey();

										// Reference to the Object hold the
										// TargetFacts
										TargetFacts targetFacts = factsEntrySet.getValue();
										// The entry key serves as both the href fragment and the
										// locator label. Facts are written with their JSON names
										// as ids, so the href resolves when the key is such a
										// name.
										sb.append("\n");
										sb.append(Constants.OPEN_TAG).append(linkPrefix).append(":").append("loc")
												.append(" ");
										sb.append(xlinkPrefix).append(":").append("href").append("=\"#")
												.append(escapeAttribute(sourceFactId)).append("\"").append(" ");
										sb.append(xlinkPrefix).append(":").append("label").append("=\"")
												.append(escapeAttribute(sourceFactId)).append("\"").append(" ");
										sb.append(xlinkPrefix).append(":").append("type").append("=\"")
												.append("locator").append("\" ").append(Constants.CLOSE_END_TAG);

										// Writes one arc per entry, from the locator label to
										// linkTypeName, with the link type's URI as its arcrole.
										// Every footnote resource below takes linkTypeName as its
										// label, so this single arc reaches all of them.
										sb.append("\n");
										sb.append(Constants.OPEN_TAG);

										// footnoteArc tag
										sb.append(linkPrefix).append(":").append("footnoteArc ");
										sb.append(xlinkPrefix).append(":").append("arcrole").append("=\"")
												.append(escapeAttribute(linkTypeValue)).append("\" ");
										sb.append(xlinkPrefix).append(":").append("from").append("=\"")
												.append(escapeAttribute(sourceFactId)).append("\" ");
										sb.append(xlinkPrefix).append(":").append("to").append("=\"")
												.append(escapeAttribute(linkTypeName)).append("\" ");
										sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("arc")
												.append("\" ");
										sb.append(" />");

										// Iterate through TargetFacts
										for (String targetFactName : targetFacts.getTargetFactsList()) {

											/*
											 * retrieve index of the FactID from
											 * factIdList
											 */
											int factIndex = factIdList.indexOf(targetFactName);

											/*
											 * validation check whether target
											 * fact doesn't exists
											 */
											if (factIndex == -1 && specList.contains(Specification.XBRLJSON)) {
												// The target must be a converted fact. factIdList
												// holds only facts whose concept was found in the
												// taxonomy, so an unknown name or an unconverted
												// fact is reported as xbrlcsv102 and skipped.
												XBRLCSVRuleReporterImpl.report(version, "xbrlcsv102", -1,
														new String[] { targetFactName }, targetFacts.getLine(),
														targetFacts.getColumn(), null, eh);
												continue;
											}

											// retrieve target Fact from factList
											Fact targetFact = factList.get(factIndex);

											// retrieve prefix of the target
											// Fact's namespace
											String ns = invertedPrefixMap.get(targetFact.getLocalNamespace());

											// check whether the target Fact is
											// note and its prefix is xbrl
											boolean isXbrlNoteFact = false;
											// A target counts as a note when its local name is
											// note and its namespace maps back to the prefix xbrl
											// in prefixMap.
											if (targetFact.getLocalName().equals("note") && ns.equals("xbrl")) {
												isXbrlNoteFact = true;
											}

											/*
											 * validation check, if target fact
											 * is not valid
											 */
											if (linkTypeValue.equals("http://www.xbrl.org/2003/arcrole/fact-footnote")
													&& !isXbrlNoteFact && specList.contains(Specification.XBRLJSON)) {
												// Under the fact-footnote arcrole only note facts
												// may be targets; other arcroles accept any
												// converted fact.
												XBRLCSVRuleReporterImpl.report(version, "xbrlcsv102", -1,
														new String[] { targetFactName }, targetFacts.getLine(),
														targetFacts.getColumn(), null, eh);
												continue;
											}

											// retrieve index of the context
											int contextIndex = contextIdList.indexOf(targetFact.getContextRef());
											// Every fact in factList points at a context in
											// contextIdList, because processFacts adds any new
											// context to both lists before setting the fact's
											// contextRef.
											Context targetFactContext = contextList.get(contextIndex);

											// A note must not be tied to an entity, a period or
											// typed dimensions. The first failing rule reports
											// xbrlcsv103 with its variant, and that footnote is
											// not written.
											if (isXbrlNoteFact) {

												// validation check for
												// entity's or period's presence
												// in context of target Fact
												if ((targetFactContext.getEntity() != null
														|| targetFactContext.getPeriod() != null)
														&& specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrlcsv103", 1,
															new String[] { targetFactName }, targetFacts.getLine(),
															targetFacts.getColumn(), null, eh);
													continue;
												}

												if (targetFactContext.hasScenario()) {

													/*
													 * validation check for
													 * typed members in the
													 * Scenario of target Fact
													 */
													Scenario scenario = targetFactContext.getScenario();
													if (scenario != null && !scenario.getTypedMembers().isEmpty()
															&& specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version, "xbrlcsv103", 2,
																new String[] { targetFactName }, targetFacts.getLine(),
																targetFacts.getColumn(), null, eh);
														continue;
													}
												}

											}

											sb.append("\n");
											sb.append(Constants.OPEN_TAG);

											// footnote tag
											sb.append(linkPrefix).append(":").append("footnote ");
											sb.append(xlinkPrefix).append(":").append("role")
													.append("=\"http://www.xbrl.org/2003/role/footnote\" ");
											sb.append(xlinkPrefix).append(":").append("type").append("=\"")
													.append("resource").append("\" ");
											sb.append(xlinkPrefix).append(":").append("label").append("=\"")
													.append(escapeAttribute(linkTypeName)).append("\" ");
											// A target without a language is written with xml:lang
											// en.
											sb.append("xml:lang=\"")
													.append(targetFact.getXmllang() == null ? "en"
															: escapeAttribute(targetFact.getXmllang()));
											sb.append("\"").append(Constants.CLOSE_TAG);
											// The value is escaped, so any markup in a note's
											// value appears in the footnote as text, not as child
											// elements.
											sb.append(StringEscapeUtils.escapeXml(targetFact.getReportValue()));
											sb.append(Constants.OPEN_END_TAG);
											sb.append(linkPrefix).append(":footnote ");
											sb.append(Constants.CLOSE_TAG);
										}
									}
								}
								// Closes the group's footnoteLink; groups skipped above never
								// opened one.
								sb.append(Constants.OPEN_END_TAG).append(linkPrefix).append(":").append("footnoteLink")
										.append(Constants.CLOSE_TAG);

							}
						}

					}
					// append modified string from fact
					footnote = footnote + sb.toString();
				}
			}
		}
		// return string
		return footnote;
	}

	/**
	 * This method checks whether defined and declared values of link types are
	 * default or not.
	 * 
	 * @param value
	 * @return {@link Boolean}
	 */
	private boolean notDefaultLink(String value) {

		// List of Default Link types
		List<String> defaultLinks = new ArrayList<String>();

		// list default link values
		defaultLinks.add("http://www.xbrl.org/2003/arcrole/fact-footnote");
		// These are the three default link URIs, the same ones reserved for the footnote,
		// explanatoryFact and _ keys. They are accepted even when the taxonomy declares no
		// matching role or arcrole type.
		defaultLinks.add("http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
		defaultLinks.add("http://www.xbrl.org/2003/role/link");

		// true if the value is not one of the default links
		return !defaultLinks.contains(value);

	}

	/**
	 * Escapes a value for use inside a double-quoted XML attribute.
	 * 
	 * @param value
	 * @return String
	 */
	private static String escapeAttribute(Object value) {
		// Used for attribute values built from fact and link data. As with escapeXml, null becomes
		// the text null. commons-text escapeXml10 escapes both quote characters and also drops
		// characters that XML 1.0 does not allow.
		return value == null ? "null" : org.apache.commons.text.StringEscapeUtils.escapeXml10(value.toString());
	}

	/**
	 * This method retrieve facts and its value transform them to string format
	 * as it should be during population in XML file.
	 * 
	 * @param fact
	 * @return String
	 */
	private String getFactXML(Fact fact) {
		StringBuilder sb = new StringBuilder();

		// Map to keep track of Namespaces and the Prefixes against them
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		// concatenating prefix with concept.
		String concept = invertedPrefixMap.get(fact.getLocalNamespace()) + ":" + fact.getLocalName();
		sb.append(Constants.OPEN_TAG).append(concept).append(" ");
		// The id is the JSON fact name, which footnote locators reference as #name.
		sb.append("id").append("=\"").append(escapeAttribute(fact.getId())).append("\"").append(" ");
		sb.append("contextRef").append("=\"").append(escapeAttribute(fact.getContextRef())).append("\"").append(" ");
		// unitRef appears only for numeric facts that got a unit. decimals appears for facts that
		// kept a valid value, and for numeric facts without one, which got INF.
		if (fact.getUnitRef() != null) {
			sb.append("unitRef").append("=\"").append(escapeAttribute(fact.getUnitRef())).append("\"").append(" ");
		}
		if (fact.getDecimals() != null) {
			sb.append("decimals").append("=\"").append(escapeAttribute(fact.getDecimals())).append("\"").append(" ");
		}
		sb.append(Constants.CLOSE_TAG);
		// The report value is escaped with escapeXml10, so text values containing & or < are
		// written as entity references.
		sb.append(
				org.apache.commons.text.StringEscapeUtils.escapeXml10(fact.getReportValue()));
		sb.append(Constants.OPEN_END_TAG).append(concept).append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * This method retrieve unit and its attributes from JSON file and transform
	 * them to string format as it should be during population in XML file.
	 * 
	 * @param unit
	 * @return String
	 */
	public String getUnitXML(Unit unit) {

		// A unit holds either a measure list or a divide, as createUnit builds it. A measure list
		// is written directly; a divide is written as unitNumerator and unitDenominator inside a
		// divide element.
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(" ");
		sb.append("id").append("=\"").append(escapeAttribute(unit.getId())).append("\"").append(Constants.CLOSE_TAG);
		if (unit.getMeasure() != null) {
			for (QName qn : unit.getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
		}
		else {

			// Divide branch: getDivide and both its parts must be set, which createUnit ensures
			// for units it builds from an x/y value.
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("divide").append(Constants.CLOSE_TAG);
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("unitNumerator").append(Constants.CLOSE_TAG);
			for (QName qn : unit.getDivide().getNumerator().getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("unitNumerator").append(Constants.CLOSE_TAG);

			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("unitDenominator").append(Constants.CLOSE_TAG);
			for (QName qn : unit.getDivide().getDenominator().getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("unitDenominator").append(Constants.CLOSE_TAG);
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("divide").append(Constants.CLOSE_TAG);
			sb.append("\n");
		}
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(Constants.CLOSE_TAG);

		return sb.toString();
	}

	/**
	 * This Method retrieves value of the Measure and transform them to String
	 * formatted value in order to populate in XBRL Instance file.
	 * 
	 * @param measureQn
	 * @param invertedPrefixMap
	 * @return String
	 */
	private String getMeasureXML(QName measureQn, Map<String, String> invertedPrefixMap) {
		// The measure text uses the prefix as written in the JSON unit, not a prefix looked up
		// from its URI. Example: iso4217:EUR is written as iso4217:EUR inside a measure element
		// that carries the instance prefix.
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("measure").append(Constants.CLOSE_TAG);
		sb.append(measureQn.getPrefix()).append(":").append(measureQn.getLocalpart());
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("measure").append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}

	/**
	 * This method generates XML String corresponding to the Context Object
	 * 
	 * @param context
	 * @return String
	 */
	public String getContextXML(Context context) {
		// Child order is entity, then period, then scenario, as XBRL contexts require.
		// getEntityXML writes members placed in segment inside the entity, and members placed in
		// scenario follow the period.
		StringBuilder sb = new StringBuilder();

		// Map to keep track of Namespaces and the Prefixes against them
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("context").append(" ");
		sb.append("id").append("=\"").append(escapeAttribute(context.getId())).append("\"").append(Constants.CLOSE_TAG);
		// processFacts sets an entity for every context unless the fact's entity value is null or
		// lacks ':'.
		if (context.getEntity() != null) {
			sb.append(getEntityXML(context.getEntity(), context.hasScenario(), context.getScenario(), prefixMap));
		}
		// A context has no period when its fact has no period dimension, and the element is then
		// omitted.
		if (context.getPeriod() != null) {
			sb.append(getPeriodXML(context.getPeriod(), prefixMap));
		}
		if (context.hasScenario()) {
			sb.append(getSegmentXML(context.getScenario(), "scenario"));
		}
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("context").append(Constants.CLOSE_TAG);
		return sb.toString();
	}
    
    /**
     * Writes the entity with its identifier. When the context has members, it adds a segment
     * holding those that getContextElement places there. getSegmentXML returns nothing when none
     * qualify, so no empty segment is written.
     */
    public String getEntityXML(Entity entity, boolean hasScenario, Scenario factScenario, Map<String, String> prefixMap) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(this.prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":").append("entity")
				.append(Constants.CLOSE_TAG);
		sb.append(getIdentifierXML(entity.getIdentifierScheme(), entity.getIdentifierValue()));

		/* segment */
		if (hasScenario) {
			sb.append(getSegmentXML(factScenario, "segment"));
		}
		/* segment closed */

		/* </entity> */
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("entity").append(Constants.CLOSE_TAG);
		/* </entity> closed */

		return sb.toString();
	}

	/**
	 * The scheme is the URI that the entity prefix maps to in prefixMap, or the default entities
	 * scheme. An undeclared prefix leaves it null, which is written as the text null.
	 */
	private String getIdentifierXML(String identifierScheme, String identifierValue) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("identifier").append(" ").append("scheme").append("=\"").append(escapeXml(identifierScheme)).append("\"")
				.append(Constants.CLOSE_TAG);
		sb.append(escapeXml(identifierValue));
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("identifier").append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}

	/**
	 * Writes the members whose dimension getContextElement places in the given container
	 * (segment or scenario), and nothing when there are none. Explicit members are written before
	 * typed members, and each group keeps the order its list returns. Each typed member wraps its
	 * value in an element named by its own domain, with the prefix looked up from its local
	 * namespace.
	 */
	private String getSegmentXML(Scenario scenario, String container) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		// Counts the members actually written. A container with none is discarded, so no empty
		// segment or scenario element appears.
		int members = 0;
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":").append(container)
				.append(Constants.CLOSE_TAG);
		if (scenario.getExplicitMembers().size() > 0) {
			for (ExplicitMember expMem : scenario.getExplicitMembers()) {
				// Each member is written only in the container its dimension belongs to, so the
				// same member list can be passed for both segment and scenario.
				if (!container.equals(getContextElement(expMem.getDimensionName()))) {
					continue;
				}
				members++;
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("explicitMember").append(" ").append("dimension").append("=\"")
						.append(escapeXml(expMem.getDimensionName().qname())).append("\"").append(Constants.CLOSE_TAG);
				sb.append(escapeXml(expMem.getDomainMember().qname()));
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("explicitMember").append(Constants.CLOSE_TAG).append("\n");
			}
		}
		if (scenario.getTypedMembers().size() > 0) {
			for (TypedMember typMem : scenario.getTypedMembers()) {
				if (!container.equals(getContextElement(typMem.getDimensionName()))) {
					continue;
				}
				members++;
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("typedMember").append(" ").append("dimension").append("=\"")
						.append(escapeXml(typMem.getDimensionName().qname())).append("\"").append(Constants.CLOSE_TAG);
				// The typed value is wrapped in an element named after the typed domain element
				// that processDimensions recorded. Its prefix is that of the dimension concept's
				// target namespace.
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get(typMem.getLocalNamespace())).append(":")
						.append(typMem.getDomain()).append(Constants.CLOSE_TAG);
				sb.append(escapeXml(typMem.getDomainMember()));
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get(typMem.getLocalNamespace())).append(":")
						.append(typMem.getDomain()).append(Constants.CLOSE_TAG).append("\n");
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("typedMember").append(Constants.CLOSE_TAG).append("\n");
			}
		}
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append(container).append(Constants.CLOSE_TAG).append("\n");
		// Returns the empty string, not an empty container, when no member was written.
		return members == 0 ? "" : sb.toString();
	}

	/**
	 * Returns "scenario" for a dimension of a hypercube that an all or notAll arc joins with
	 * xbrldt:contextElement="scenario", else "segment". The ids of such dimensions are gathered
	 * once from the definition arcs.
	 */
	private String getContextElement(QName dimension) {
		if (scenarioDimensionIds == null) {
			scenarioDimensionIds = new HashSet<>();
			for (Arcs allArc : arcsList) {
				// Only arcs marked with scenario as their context element start the search, and
				// their target locator is taken as the hypercube.
				Vertice cube = "scenario".equals(allArc.getContextElement()) ? findVertice(allArc.getTo(), "definitionArc") : null;
				// Arcs leaving the hypercube are found through its element id, so any locator
				// pointing at that element counts. Their targets are taken as the hypercube's
				// dimensions.
				List<Arcs> hdArcs = cube instanceof Locator && ((Locator) cube).getHref().contains("#") ? findArcsBySource(((Locator) cube).getHref().split("#", 2)[1]) : null;
				for (Arcs hdArc : hdArcs != null ? hdArcs : new ArrayList<Arcs>()) {
					Vertice dim = findVertice(hdArc.getTo(), "definitionArc");
					if (dim instanceof Locator && ((Locator) dim).getHref().contains("#")) {
						// Stores the element ids of those dimensions; an href without a fragment
						// is skipped.
						scenarioDimensionIds.add(((Locator) dim).getHref().split("#", 2)[1]);
					}
				}
			}
		}
		// The dimension is looked up by local name only. A dimension not in elementMap, or not
		// under a scenario hypercube, goes to segment. Example: a dimension whose element id was
		// stored above returns scenario.
		XMLElement dimElement = elementMap.get(dimension.getLocalpart());
		return dimElement != null && scenarioDimensionIds.contains(dimElement.getId()) ? "scenario" : "segment";
	}
	
	/**
	 * Writes forever, instant, or start and end dates, depending on the period's type. A period
	 * whose type is none of these, such as one createPeriod could not validate, gets an empty
	 * period element.
	 */
	public String getPeriodXML(Period period, Map<String, String> prefixMap) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(this.prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":").append("period")
				.append(Constants.CLOSE_TAG);

		if ("forever".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("forever").append(Constants.CLOSE_END_TAG).append("\n");
		}
		// Instant and duration dates are written as the text createPeriod stored, escaped but not
		// reformatted.
		if ("instant".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("instant").append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getInstantDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("instant").append(Constants.CLOSE_TAG).append("\n");
		}
		if ("duration".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("startDate").append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getStartDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("startDate").append(Constants.CLOSE_TAG);
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("endDate").append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getEndDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("endDate").append(Constants.CLOSE_TAG).append("\n");
		}
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("period").append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}

	/**
	 * Writes one simple schemaRef per taxonomy, with its href set to the bare file name that
	 * getXbrlSchemaRefs chose.
	 */
	private String getSchemaRefXML(List<SchemaRef> schemaRefslist) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		for (SchemaRef sr : schemaRefslist) {
			sb.append("\n");
			sb.append((String) Constants.OPEN_TAG);
			sb.append(invertedPrefixMap.get("http://www.xbrl.org/2003/linkbase")).append(":").append("schemaRef");
			sb.append(" ");
			sb.append(invertedPrefixMap.get("http://www.w3.org/1999/xlink")).append(":").append("href");
			sb.append("=\"");
			sb.append(escapeXml(sr.getHref()));
			sb.append("\" ");
			sb.append(invertedPrefixMap.get("http://www.w3.org/1999/xlink")).append(":").append("type").append("=\"")
					.append(escapeXml(sr.getType())).append("\" ").append(Constants.CLOSE_END_TAG);
		}
		return sb.toString();
	}

	private List<SchemaRef> getXbrlSchemaRefs() {
		List<SchemaRef> srList = new ArrayList<>(3);
		// A documentInfo without a taxonomies section gives xbrljson31 and no schemaRef at all.
		if (jsonReport.getDocumentInfo() != null && jsonReport.getDocumentInfo().getTaxonomies() == null
				&& specList.contains(Specification.XBRLJSON)) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson31", -1, new String[] {}, -1, -1, null, eh);
			return srList;
		}
		for (String txnmStr : jsonReport.getDocumentInfo().getTaxonomies().getTaxonomyArrayList()) {
			SchemaRef impl = new SchemaRefImpl("MEMORY");
			// A leading slash is removed, except from the one-character string /, and then
			// File.getName keeps the last path segment. Example: /a/b/core.xsd gives core.xsd, so
			// the instance refers to its schema by file name only.
			if (txnmStr != null && txnmStr.length() > 1 && txnmStr.startsWith("/")) {
				txnmStr = txnmStr.substring(1);
			}
			File taxonomy = new File(txnmStr);
			impl.setHref(taxonomy.getName());
			impl.setType("simple");
			srList.add(impl);
		}
		return srList;
	}

	/**
	 * Declares every prefixMap entry on the root element, including the link type and link group
	 * keys recorded there, in HashMap order. The URIs are escaped.
	 */
	private String getOpeningXBRLTagXML() {
		Map<String, String> invertedPrefixMap = invert(prefixMap);

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>\n");
		sb.append(Constants.OPEN_TAG + invertedPrefixMap.get("http://www.xbrl.org/2003/instance") + ":" + "xbrl");
		sb.append(" ");
		for (Map.Entry<String, String> entry : prefixMap.entrySet()) {
			sb.append("xmlns:" + entry.getKey() + "=\"" + escapeXml(entry.getValue()) + "\"");
			sb.append(" ");
		}
		sb.append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	private String getClosingXbrlTagXML() {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("xbrl").append(Constants.CLOSE_TAG);
		return sb.toString();
	}
	
	/**
	 * Checks every fact's links against the declarations. An undeclared link type gives xbrljson16
	 * and xbrljson24, and an undeclared group gives xbrljson16 and xbrljson25. A target that is
	 * not a fact gives xbrljson26, and a note target whose group or type URI is not recognised
	 * gives xbrljson59.
	 */
	private void testLinks() {
		if (jsonReport.getFacts() != null && !jsonReport.getFacts().getFactNames().isEmpty()) {
			for (String jFactName : jsonReport.getFacts().getFactNames()) {
				JSONFact jFact = jsonReport.getFacts().getFactfor(jFactName);
				if (jFact.getLinks() != null && jFact.getLinks().getAllEntries() != null) {
					Links links = jFact.getLinks();
					Set<Map.Entry<String, LinkTypeObject>> linkTypeEntries = links.getAllEntries();
					for (Map.Entry<String, LinkTypeObject> linkTypeEntry : linkTypeEntries) {
						String linkTypeKey = linkTypeEntry.getKey();
						LinkTypeObject lto = linkTypeEntry.getValue();
						// Undeclared means documentInfo has no linkTypes at all, or none with this
						// key. Checking continues into the groups either way.
						if ((jsonReport.getDocumentInfo().getLinkTypes() == null
								|| !jsonReport.getDocumentInfo().getLinkTypes().getLinkTypesName().contains(linkTypeKey))
								&& specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson16", -1,
									new String[] { "linkType", linkTypeKey }, links.getLine(), links.getColumn(),
									links.getSource().getSystemId().toString(), eh);
							XBRLCSVRuleReporterImpl.report(version, "xbrljson24", -1, new String[] { linkTypeKey },
									links.getLine(), links.getColumn(), links.getSource().getSystemId().toString(), eh);
						}
						if (lto != null && lto.getAllEntries() != null) {
							Set<Map.Entry<String, LinkGroupObject>> linkGroupEntries = lto.getAllEntries();
							for (Map.Entry<String, LinkGroupObject> linkGroupEntry : linkGroupEntries) {
								String linkGroupKey = linkGroupEntry.getKey();
								LinkGroupObject lgo = linkGroupEntry.getValue();
								if ((jsonReport.getDocumentInfo().getLinkGroups() == null
										|| !jsonReport.getDocumentInfo().getLinkGroups().getLinkGroupsName().contains(linkGroupKey))
										&& specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version, "xbrljson16", -1,
											new String[] { "linkGroup", linkGroupKey }, links.getLine(),
											links.getColumn(), links.getSource().getSystemId().toString(), eh);
									XBRLCSVRuleReporterImpl.report(version, "xbrljson25", -1,
											new String[] { linkGroupKey }, links.getLine(), links.getColumn(),
											links.getSource().getSystemId().toString(), eh);
								}
								// Targets are looked up among the JSON facts, not the converted
								// ones, so this check does not depend on the taxonomy.
								if (lgo.getTargetFactsList().size() > 0) {
									for (String target : lgo.getTargetFactsList()) {
										if (jsonReport.getFacts().getFactfor(target) == null
												&& specList.contains(Specification.XBRLJSON)) {
											XBRLCSVRuleReporterImpl.report(version, "xbrljson26", -1,
													new String[] { target }, lgo.getLine(), lgo.getColumn(),
													lgo.getSource().getSystemId().toString(), eh);
										} else {
											JSONFact targetFact = jsonReport.getFacts().getFactfor(target);
											if (targetFact.getDimensions() != null && targetFact.getDimensions()
													.getValue("concept").get(0).getAspectValue()
													.equals("xbrl:note")) {
												// The group is tested first, and the type only when
												// the group passes, so at most one xbrljson59 is
												// reported per target.
												if (!testLinkGroup(linkGroupKey)
														&& specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrljson59", 1,
															new String[] { jFactName, linkGroupKey }, lgo.getLine(),
															lgo.getColumn(), lgo.getSource().getSystemId().toString(),
															eh);
												} else if (!testLinkType(linkTypeKey)
														&& specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrljson59", 2,
															new String[] { jFactName, linkTypeKey }, lto.getLine(),
															lto.getColumn(), lto.getSource().getSystemId().toString(),
															eh);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True when the key's URI in nsMap is the fact-footnote arcrole or equals a role or arcrole
	 * type URI from the taxonomy. nsMap also holds namespace prefixes and link group keys, so a
	 * key of the same name declared elsewhere is found too.
	 */
	private boolean testLinkType(String linkTypeKey) {
		if (nsMap.containsKey(linkTypeKey)) {
			String linkTypeUri = nsMap.get(linkTypeKey);
			if (linkTypeUri != null) {
				if (linkTypeUri.equals("http://www.xbrl.org/2003/arcrole/fact-footnote")) {
					return true;
				}
				for (RoleType roleType : roleTypes) {
					if (roleType.getRoleURI().equals(linkTypeUri)) {
						return true;
					}
				}
				for (ArcroleType arcRoleType : arcRoleTypes) {
					if (arcRoleType.getArcroleURI().equals(linkTypeUri)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Applies the same test to a group key, with the default link role as the built-in accepted
	 * URI. Example: _ mapped to the default link role passes even when the taxonomy has no role
	 * types.
	 */
	private boolean testLinkGroup(String linkGroupKey) {
		if (nsMap.containsKey(linkGroupKey)) {
			String linkGroupUri = nsMap.get(linkGroupKey);
			if (linkGroupUri != null) {
				if (linkGroupUri.equals("http://www.xbrl.org/2003/role/link")) {
					return true;
				}
				for (RoleType roleType : roleTypes) {
					if (roleType.getRoleURI().equals(linkGroupUri)) {
						return true;
					}
				}
				for (ArcroleType arcRoleType : arcRoleTypes) {
					if (arcRoleType.getArcroleURI().equals(linkGroupUri)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Escapes the five XML special characters so values are safe inside both element text and
	 * double-quoted attributes. For example, a<"b"&c> becomes a&lt;&quot;b&quot;&amp;c&gt;. A null
	 * argument becomes the text "null" through String.valueOf.
	 */
	private static String escapeXml(Object value) {
		// Escapes the apostrophe as well, which escapeMetaCharacters leaves alone.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
	
	private void processFacts() {
		// Without a parsed report or documentInfo, no facts are converted.
		if(jsonReport!=null && jsonReport.getDocumentInfo()!=null) {

			Facts facts = jsonReport.getFacts();
			// Feature names are checked before the facts, and only for their prefix, through
			// validatePrefix.
			testFeatures(jsonReport.getDocumentInfo().getFeatures());
			if(facts != null && facts.getFactNames().size() > 0) {
				// The duplicate and footnote rules run across all JSON facts before any fact is
				// converted. testDuplicateFacts also fills calculationUsedFact.
				testDuplicateFacts(facts);
				testFootnoteTarget(facts);
				//Iterate all the facts
				for (final String factName : facts.getFactNames()) {
					// A fact reaches factList only when its concept is found in elementMap (see
					// the csvElement test further down); other facts are only checked.
					Fact newFact = new FactImpl("MEMORY");
					JSONFact fact = facts.getFactfor(factName);
					Dimensions dim = fact.getDimensions();
					XMLElement csvElement = null;
					if(dim != null && dim.getValue("concept")!=null) {
						// Only the first concept aspect is used. It is cast to Concept for its
						// source location.
						Concept concept = (Concept) dim.getValue("concept").get(0);
						String conceptValue = dim.getValue("concept").get(0).getAspectValue();							
						if(conceptValue != null && NameChecker.isQName(conceptValue)) {
							String[] conceptArr = conceptValue.split(":", 2);
							// The namespace comes from prefixMap by the concept's prefix, but the
							// concept itself is found in elementMap by local name alone, so the
							// prefix does not affect which element is used.
							newFact.setLocalNamespace(prefixMap.get(conceptArr[0]));
							newFact.setLocalName(conceptArr[1]);
							csvElement = elementMap.get(conceptArr[1]);
							if(csvElement!=null) {
								com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept)csvElement;
								// The fact's type is the local part of the concept's type.
								// NUMERIC_ITEM_TYPES and NON_NUMERIC_ITEM_TYPES are matched
								// against it later for units, decimals and language.
								newFact.setType(conceptElement.getType() != null ? conceptElement.getType().getLocalpart() : null);
								testPeriodDimension(fact, conceptElement, factName);
								//Check for abstract element
								if(conceptElement.isAbstract() && specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version,"xbrljson50",-1, new String[] {conceptValue,factName}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
								}
								else if(conceptElement.getType() !=null && specList.contains(Specification.XBRLJSON)) {		
									// The DTR prefixedContentItemType gives xbrljson53 variant 2,
									// and fractionItemType gives variant 1, as tuple concepts do
									// below.
									if(conceptElement.getType().getLocalpart().equals("prefixedContentItemType") && conceptElement.getType().getUri().equals("http://www.xbrl.org/dtr/type/2020-01-21")){
										XBRLCSVRuleReporterImpl.report(version,"xbrljson53",2, new String[] {factName,conceptValue}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
									}
									else if(conceptElement.getType().getLocalpart().equals("fractionItemType") && conceptElement.getType().getUri().equals("http://www.xbrl.org/2003/instance")){
										XBRLCSVRuleReporterImpl.report(version,"xbrljson53",1, new String[] {factName,conceptValue}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
									}									
									// A language on a concept whose type is not in
									// NON_NUMERIC_ITEM_TYPES gives xbrljson51. This includes types
									// that are in neither list, such as the enumeration types.
									if(!NON_NUMERIC_ITEM_TYPES.contains(conceptElement.getType().getLocalpart()) && fact.getDimensions().getValue("language") != null) {
										XBRLCSVRuleReporterImpl.report(version,"xbrljson51",-1, new String[] {factName}, fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);										
									}
								}
								else if(conceptElement.getBaseSubstitutionGroup() !=null && conceptElement.getBaseSubstitutionGroup().equals("tuple") && specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version,"xbrljson53",1, new String[] {factName,conceptValue}, concept.getLine(), concept.getColumn(),concept.getSource().getSystemId().toString(), eh);
								}
								//Check for invalid value
								if(isInvalidValue(fact.getValue()) && !conceptElement.getNillable() && specList.contains(Specification.XBRLJSON)) {	
									XBRLCSVRuleReporterImpl.report(version,"xbrljson2",1, new String[] {factName},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
									XBRLCSVRuleReporterImpl.report(version,"xbrljson49",-1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
								} else if(!isInvalidValue(fact.getValue())) {
									checkFactValueType(conceptElement, fact.getValue(), fact, factName);	
								}
								// True when the concept has no type, has a non-numeric type, or
								// the value is the text null. Such facts may carry neither
								// decimals (xbrljson33) nor a unit (xbrljson34).
								if(isNonNullNumericFact(csvElement, fact)) {
									if(fact.getDecimals()!=null && specList.contains(Specification.XBRLJSON)) {
										Decimals decimals = fact.getDecimals();
										XBRLCSVRuleReporterImpl.report(version,"xbrljson33",-1, new String[] {factName,decimals.getDecimals()}, decimals.getLine(), decimals.getColumn(),decimals.getSource().getSystemId().toString(), eh);
									}
									if(dim.getValue("unit")!=null && specList.contains(Specification.XBRLJSON)) {
										com.valrotra.oim.csv.dm.metadata.Unit unit = (com.valrotra.oim.csv.dm.metadata.Unit)dim.getValue("unit").get(0);
										XBRLCSVRuleReporterImpl.report(version,"xbrljson34",-1, new String[] {factName}, unit.getLine(), unit.getColumn(),unit.getSource().getSystemId().toString(), eh);
									}
								}else if(fact.getDecimals() !=null){	
									
									// For numeric facts with decimals and a finite value: when the
									// value shows more precision than decimals states, the fact is
									// incompatible with calc 1.1, and calc6 is reported if
									// CALCULATION is on.
									if(!INDEFINITE_NUMERIC_VALUE.contains(fact.getValue())) {										
										int decimalVal = Integer.parseInt(fact.getDecimals().getDecimals());
										if(isNumeric(fact.getValue()) && fact.getValue().contains(".")) {
											
											// The digits after the point count as the value's
											// precision. Example: 12.345 with decimals 2 has three
											// digits, and 3 > 2 gives calc6; 12.30 with decimals 2
											// passes.
											String factDecimalVal = fact.getValue().substring(fact.getValue().indexOf(".")+1);
											if(factDecimalVal.length() > decimalVal) {
												if(specList.contains(Specification.CALCULATION)) {
													this.isCalc11Compatible = false;
													XBRLCSVRuleReporterImpl.report(version,"calc6",-1, new String[] {factName,fact.getValue()}, fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
												}
											}
										}else {
											//Count trailing zeros of the integer value
											int count=0;
											// For whole numbers, trailing zeros give the implied
											// negative precision. Example: 1200 has two trailing
											// zeros, so count becomes -2; decimals -3 gives -2 >
											// -3 and calc6, while decimals -2 or 0 pass. Zero has
											// signum 0 and leaves count at 0.
											BigInteger factValue = new BigInteger(fact.getValue());
											while (factValue.signum() != 0 && factValue.mod(BigInteger.TEN).signum() == 0) {
											     factValue = factValue.divide(BigInteger.TEN);
											     count++;											     
											}
											count = count * -1;
											if(count > decimalVal ) {												
												if(specList.contains(Specification.CALCULATION)) {
													this.isCalc11Compatible = false;
													XBRLCSVRuleReporterImpl.report(version,"calc6",-1, new String[] {factName,fact.getValue()}, fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
												}
											}											
										}										
									}									
								}
							} else {
									// The concept is not in the taxonomy. Anything other than
									// xbrl:note is reported as xbrljson44; a note's value is
									// parsed as XML to check its markup.
									if(!conceptValue.equals("xbrl:note") && specList.contains(Specification.XBRLJSON)) {
										XBRLCSVRuleReporterImpl.report(version,"xbrljson44", -1, new String[] {factName,conceptValue},fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
									}else {
										// External entities and external DTDs are switched off, so
										// parsing a note value does not load them.
										SAXBuilder saxBuilder = new SAXBuilder();
										saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
										saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
										saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
										try {
											// First attempt: parse the value as a whole document.
											// A root element bound to the XHTML namespace through
											// a non-empty prefix gives xbrljson42. Any exception,
											// such as plain text or several top-level elements,
											// falls through to the wrapped attempt.
											Document doc = saxBuilder.build(new StringReader(fact.getValue()));
											doc.getRootElement().getText();
											List<Element> elementList = doc.getContent();
											for(Element element : elementList) {
												if(element.getNamespace() != null && !element.getNamespace().getPrefix().equals("") && element.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version,"xbrljson42", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
												}
											}
											
										} catch (Exception e) {
											try {
												// Second attempt: wrap the value in a dummy root so
												// that text and several elements parse. Direct
												// children in the XHTML namespace with a prefix give
												// xbrljson42, and children in a default namespace
												// other than XHTML give xbrljson43. Unprefixed XHTML
												// children pass.
												Document doc = saxBuilder.build(new StringReader("<foootnote>" + fact.getValue() + "</foootnote>"));
												doc.getRootElement().getText();
												List<Element> elementList = doc.getContent();
												for(Element element : elementList) {
													if(element.getNamespace() != null && !element.getNamespace().getPrefix().equals("") && element.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version,"xbrljson42", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
													}else if(element.getContent() != null && element.getContent().size() > 0) {
														List<Content> internalElementList = element.getContent();
														for(Content internalContent : internalElementList) {
															if(internalContent.getClass().equals(Element.class)) {
																Element internalElement = (Element)internalContent;																
																if(internalElement.getNamespace() != null && !internalElement.getNamespace().getPrefix().equals("") && internalElement.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
																	XBRLCSVRuleReporterImpl.report(version,"xbrljson42", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
																} else if(internalElement.getNamespace() != null && internalElement.getNamespace().getPrefix().equals("") && !internalElement.getNamespace().getURI().equals("") && !internalElement.getNamespace().getURI().equals("http://www.w3.org/1999/xhtml") && specList.contains(Specification.XBRLJSON)) {
																	XBRLCSVRuleReporterImpl.report(version,"xbrljson43", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
																}
															}
														}
													}
												}
											}catch (Exception es) {
												// If even the wrapped value fails to parse, a bare &
												// or any < or > gives xbrljson43. Example: "a & b"
												// fails to parse and holds one unescaped ampersand,
												// so it is reported.
												if((testInvalidExistenceOfSpecialCharacter(fact.getValue()) || 
														fact.getValue().contains("<") || fact.getValue().contains(">")) && specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version,"xbrljson43", -1, new String[] {factName, fact.getValue()},fact.getLine(), fact.getColumn(),fact.getSource().getSystemId().toString(), eh);
												}
											}											
										}									
									}
									
									// Decimals and unit rules for concepts missing from the
									// taxonomy: with XBRLJSON on, decimals are reported whenever
									// present, and a unit only on a note.
									if(fact.getDecimals()!=null && specList.contains(Specification.XBRLJSON)) {
										Decimals decimals = fact.getDecimals();
										XBRLCSVRuleReporterImpl.report(version,"xbrljson33",-1, new String[] {factName,decimals.getDecimals()}, decimals.getLine(), decimals.getColumn(),decimals.getSource().getSystemId().toString(), eh);										
									}
									if(dim.getValue("unit")!=null && conceptValue.equals("xbrl:note") && specList.contains(Specification.XBRLJSON)) {
										com.valrotra.oim.csv.dm.metadata.Unit unit = (com.valrotra.oim.csv.dm.metadata.Unit)dim.getValue("unit").get(0);
										XBRLCSVRuleReporterImpl.report(version,"xbrljson34",-1, new String[] {factName}, unit.getLine(), unit.getColumn(),unit.getSource().getSystemId().toString(), eh);										
									}
							}
						}
					}
					// Conversion builds a context, and possibly a unit, for every fact whose
					// concept was found, even when errors were reported above.
					if(csvElement != null) {
						//Create Unit and Context
						Context ctx = new ContextImpl("MEMORY");
						// Defaults to no scenario; it is set to true only when members are
						// attached below.
						ctx.setHasScenario(false);
						if(dim.getValue("unit")!=null){
							ArrayList<Aspect> unitAspectList = dim.getValue("unit");
							for(Aspect unitAspect : unitAspectList) {
								com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit)unitAspect;
								String unitValue = unitAspect.getAspectValue();
								// Units are attached only for numeric types. Each unit aspect
								// replaces the previous unitRef, so the last one wins.
								if(NUMERIC_ITEM_TYPES.contains(newFact.getType())){
									Unit unit = createUnit(unitValue, unitDim);
									// An equal unit already in unitSet is reused. A unit without
									// an id gets U plus the set size before it is added, so the
									// first unit is U0 and the second distinct one U1.
									unit = getUniqueUnit(unit);
									if(unit.getId()==null || unit.getId().isEmpty()) {
										unit.setId("U"+unitSet.size());
									}
									unitSet.add(unit);
									newFact.setUnitRef(unit.getId());
								}
							}
						}
						if(dim.getValue("language")!=null){
							ArrayList<Aspect> langAspectList = dim.getValue("language");
							for(Aspect langAspect : langAspectList) {
								Language langDim = (Language)langAspect;
								String languageValue = langAspect.getAspectValue();
								if(NON_NUMERIC_ITEM_TYPES.contains(newFact.getType()) && validatePrefix(languageValue,langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString())) {											
									newFact.setXmllang(languageValue);
								}
							}
							
						}
						// An entity of the form prefix:value gives the scheme prefixMap[prefix]
						// and the text after the first ':' as identifier. A value without ':'
						// leaves the context without an entity.
						if(dim.getValue("entity")!=null) {
							String entityValue = dim.getValue("entity").get(0).getAspectValue();
							if(entityValue != null && entityValue.contains(":")) {
								String[] ent = entityValue.split(":", 2);
								String scheme = prefixMap.get(ent[0]);
								Entity entity = new EntityImpl("MEMORY");
								entity.setIdentifierScheme(scheme);
								entity.setIdentifierValue(ent[1]);
								ctx.setEntity(entity);
							}
						}else {
							// With no entity dimension, the context gets the default entities
							// scheme with identifier NA. processDimensions reports this same pair
							// when a report writes it explicitly.
							Entity entity = new EntityImpl("MEMORY");
							entity.setIdentifierScheme("https://xbrl.org/2021/entities");
							entity.setIdentifierValue("NA");
							ctx.setEntity(entity);
						}
						// A period aspect with a null value gives forever; otherwise createPeriod
						// decides the period. Without a period aspect, the context has no period.
						if(dim.getValue("period")!=null) {
							Period period = new PeriodImpl("MEMORY");
							String periodValue = dim.getValue("period").get(0).getAspectValue();
							com.valrotra.oim.csv.dm.metadata.Period periodDim = (com.valrotra.oim.csv.dm.metadata.Period)dim.getValue("period").get(0);
							if(periodValue != null) {
								period = createPeriod(period,periodValue, periodDim);																
								ctx.setPeriod(period);
							}else {
								period.setPeriodType("forever");
								ctx.setPeriod(period);
							}
						}
						// The context takes the members of this fact's own dimensions.
						List<TypedMember> typedMembersList = typedMembersMap.getOrDefault(factName, new ArrayList<>());
						List<ExplicitMember> explicitMembersList = explicitMembersMap.getOrDefault(factName, new ArrayList<>());
						// A scenario is attached only when the fact has members. getContextXML and
						// getEntityXML read hasScenario to decide whether to write them.
						if(!typedMembersList.isEmpty() ||!explicitMembersList.isEmpty()) {
							Scenario factScenario = new ScenarioImpl("MEMORY");
							factScenario.setTypedMembers(typedMembersList);
							factScenario.setExplicitMembers(explicitMembersList);
							ctx.setScenario(factScenario);
							ctx.setHasScenario(true);
						}
						if(fact.getDecimals()!=null) {
							// Decimals that validDecimals rejects, such as 2.5, are dropped here
							// without a report, leaving the fact with no decimals attribute.
							if(validDecimals(fact.getDecimals().getDecimals())) {
								newFact.setDecimals(fact.getDecimals().getDecimals());									
							}
						}else if(NUMERIC_ITEM_TYPES.contains(newFact.getType())) {
							// a numeric fact without decimals is exact; other facts take none
							newFact.setDecimals("INF");
						}
						
						// Reuses an existing context with the same entity, period and scenario.
						// Only a context not found there gets an id and is added, which keeps
						// contextList and contextIdList index-aligned.
						ctx = getUniqueContext(ctx);
						
						if(ctx.getId()==null || ctx.getId().isEmpty()) {
							// Example: with three contexts the candidate id is C3.
							// generateContextId turns it into C3_1, C3_2 and so on for as long as
							// the id is taken.
							String contextId = "C" + contextList.size();
							contextId = generateContextId(contextId, 1l);
							ctx.setId(contextId);
							contextList.add(ctx);
							contextIdList.add(ctx.getId());
						}							
		
						newFact.setContextRef(ctx.getId());								
						// Fact ids are the JSON fact names, which footnote links refer to.
						newFact.setId(factName);
						newFact.setReportValue(fact.getValue());
						factList.add(newFact);
						// factIdList stays index-aligned with factList. getFootnoteLinks finds a
						// target's Fact through indexOf on it.
						factIdList.add(newFact.getId());
					}
				}
			}
		}
	}

	/**
	 * Replaces &, < and > with entity references and leaves quotes alone. Example: a<b&c becomes
	 * a&lt;b&amp;c.
	 */
	public String escapeMetaCharacters(String inputString){
        // The ampersand is replaced first; escaping it after the brackets would turn the "&lt;"
        // and "&gt;" just produced into "&amp;lt;" and "&amp;gt;".
        if(inputString.contains("&")){
            inputString = inputString.replaceAll("&", "&amp;");
        }
        if(inputString.contains("<")){
            inputString = inputString.replaceAll("<", "&lt;");
        }
        if(inputString.contains(">")){
            inputString = inputString.replaceAll(">", "&gt;");
        }
        return inputString;
    }

    /**
     * Appends a counter, or replaces the one after the last underscore, until the id is free.
     * Example: with C3 and C3_1 taken, C3 becomes C3_1 with i at 2, then C3_2 with i at 3, which
     * is returned if free. An id that is free on entry is returned as is.
     */
    private String generateContextId(String id, Long i) {

        String contextId = id;

        if (contextIdList.contains(contextId)) {
            if (i == 1) {
                contextId = (contextId + "_") + i;
                i++;
                contextId = generateContextId(contextId, i);
            } else {
                contextId = contextId.substring(0, contextId.lastIndexOf("_") + 1) + i;
                i++;
                contextId = generateContextId(contextId, i);
            }
        }
        return contextId;
    }

    /**
     * Linear scan that returns the first stored context equal in entity, period and scenario, or
     * the candidate itself when none matches.
     */
    private Context getUniqueContext(Context ctx) {
        for (Context c : contextList) {
            boolean sameEntity = false;
            boolean samePeriod = false;
            boolean sameScenario = false;
            if (sameEntityCheck(c.getEntity(), ctx.getEntity())) {
                sameEntity = true;
            }
            if (samePeriodCheck(c.getPeriod(), ctx.getPeriod())) {
                samePeriod = true;
            }
            if (sameScenarioCheck(c.getScenario(), ctx.getScenario())) {
                sameScenario = true;
            }
            if (sameEntity && samePeriod && sameScenario) {
                return c;
            }

        }
        return ctx;
    }

    private boolean sameEntityCheck(Entity e1, Entity e2) {
        // Schemes are compared null-safely and identifier values as text. Two missing entities
        // match; one missing entity does not.
        if (e1 != null && e2 != null && java.util.Objects.equals(e1.getIdentifierScheme(), e2.getIdentifierScheme()) && e1.getIdentifierValue().equals(e2.getIdentifierValue())) {
            return true;
        } else if (e1 == null && e2 == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Periods match by type and date text: two forevers, two instants with the same date string,
     * or two durations with the same start and end strings. Because dates are compared as text,
     * two spellings of one moment count as different. Two missing periods match.
     */
    private boolean samePeriodCheck(Period p1, Period p2) {
        if (p1 != null && p2 != null) {
            if (p1.getPeriodType().equals("forever") && p2.getPeriodType().equals("forever")) {
                return true;
            } else if (p1.getPeriodType().equals("instant") && p2.getPeriodType().equals("instant") && p1.getInstantDate().equals(p2.getInstantDate())) {
                return true;
            } else if (p1.getPeriodType().equals("duration") && p2.getPeriodType().equals("duration") && p1.getStartDate().equals(p2.getStartDate())
                    && p1.getEndDate().equals(p2.getEndDate())) {
                return true;
            } else {
                return false;
            }
        } else if (p1 == null && p2 == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scenarios match when their explicit and typed member lists match pairwise in order, by
     * dimension and by member; two empty lists count as matching. Because order matters, two facts
     * listing the same members in different orders get separate contexts. Two null scenarios
     * match; one null scenario does not.
     */
    private boolean sameScenarioCheck(Scenario s1, Scenario s2) {
        boolean flag = false;
        if (s1 != null && s2 != null) {
            if (s1.getExplicitMembers().isEmpty() && s2.getExplicitMembers().isEmpty()) {
                flag = true;
            } else {
                if (s1.getExplicitMembers().isEmpty() || s2.getExplicitMembers().isEmpty()) {
                    return false;
                } else {
                    List<ExplicitMember> exp1List = s1.getExplicitMembers();
                    List<ExplicitMember> exp2List = s2.getExplicitMembers();
                    if (exp1List.size() != exp2List.size()) {
                        return false;
                    } else {
                        int size = exp1List.size();
                        for (int i = 0; i < size; i++) {
                            ExplicitMember em1 = exp1List.get(i);
                            ExplicitMember em2 = exp2List.get(i);
                            if (!em1.getDomainMember().equals(em2.getDomainMember()) || !em1.getDimensionName().equals(em2.getDimensionName())) {
                                return false;
                            } else {
                                flag = true;
                            }
                        }
                    }
                }
            }
            if (s1.getTypedMembers().isEmpty() && s2.getTypedMembers().isEmpty()) {
                flag = true;
            } else {
                if (s1.getTypedMembers().isEmpty() || s2.getTypedMembers().isEmpty()) {
                    return false;
                } else {
                    List<TypedMember> typ1List = s1.getTypedMembers();
                    List<TypedMember> typ2List = s2.getTypedMembers();
                    if (typ1List.size() != typ2List.size()) {
                        return false;
                    } else {
                        int size = typ1List.size();
                        for (int i = 0; i < size; i++) {
                            TypedMember tm1 = typ1List.get(i);
                            TypedMember tm2 = typ2List.get(i);

                            if (!tm1.getDomainMember().equals(tm2.getDomainMember()) || !tm1.getDimensionName().equals(tm2.getDimensionName())) {
                                return false;
                            } else {
                                flag = true;
                            }
                        }
                    }
                }
            }
        } else if (s1 == null && s2 == null) {
            flag = true;
        }
        return flag;
    }

    /**
     * Accepts null, #none, INF, the empty string, or any text Integer.parseInt accepts. Example:
     * -3 passes, while 2.5 and 1e2 fail.
     */
    private boolean validDecimals(String decimal) {
        boolean flag = false;
        if (decimal == null || decimal.equals("#none") || "INF".equals(decimal) || "".equals(decimal)) {
            flag = true;
        } else {
            try {
                Integer.valueOf(Integer.parseInt(decimal));
                flag = true;
            } catch (Exception e) {

            }
        }
        return flag;
    }

    /**
     * A value with '/' becomes a divide. The first part is the numerator and the second the
     * denominator; each loses one pair of enclosing brackets and is split on '*' into measures.
     * Example: iso4217:EUR/xbrli:shares gives numerator [iso4217:EUR] and denominator
     * [xbrli:shares]. Without '/', a*b is a two-measure list. Text after a second '/' is not used.
     */
    private Unit createUnit(String unitValue, com.valrotra.oim.csv.dm.metadata.Unit unitDim) {
        Unit unit = new UnitImpl("MEMORY");
        if (unitValue.contains("/")) {
            Divide divide = new DivideImpl("MEMORY");
            String[] unitSplit = unitValue.split("/");

            String numeratorStr = trimmedBrackets(unitSplit[0]);
            Numerator numerator = new NumeratorImpl("MEMORY");
            numerator.setMeasure(getAsQnameList(numeratorStr.split("\\*"), unitDim));
            String denominatorStr = trimmedBrackets(unitSplit[1]);
            Denominator denominator = new DenominatorImpl("MEMORY");
            denominator.setMeasure(getAsQnameList(denominatorStr.split("\\*"), unitDim));

            divide.setNumerator(numerator);
            divide.setDenominator(denominator);

            unit.setDivide(divide);
        } else {
            unit.setMeasure(getAsQnameList(unitValue.split("\\*"), unitDim));
        }

        return unit;
    }

    /**
     * Removes one enclosing pair only when the text both starts with ( and ends with ). Example:
     * (a*b) gives a*b, while (a and a) stay unchanged.
     */
    private String trimmedBrackets(String string) {
        if (string.startsWith("(") && string.endsWith(")")) {
            return string.substring(1, string.length() - 1);
        } else {
            return string;
        }
    }

    /**
     * Each piece goes through getQnameFromSqName, which reports an undeclared prefix and turns a
     * piece without exactly one ':' into an empty QName. Reports carry the unit's location.
     */
    private List<QName> getAsQnameList(String[] measureSplit, com.valrotra.oim.csv.dm.metadata.Unit unitDim) {
        List<QName> l = new ArrayList<QName>(5);
        for (String s : measureSplit) {
            QName unitQName = getQnameFromSqName(s, prefixMap, unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString());
            unitQName.getUri();
            l.add(unitQName);
        }
        return l;
    }

    /**
     * Returns a stored unit whose divide equals this one's, or whose measure list equals this
     * one's, using the objects' own equals. List equality depends on order, so a*b and b*a are
     * separate units.
     */
    private Unit getUniqueUnit(Unit unit) {
        for (Unit u : unitSet) {
            if ((unit.getDivide() != null) && (u.getDivide() != null) && (u.getDivide().equals(unit.getDivide()))) {
                return u;
            } else if (unit.getMeasure() != null && u.getMeasure() != null && u.getMeasure().equals(unit.getMeasure())) {
                return u;
            }

        }
        return unit;
    }

    /**
     * Returns true when some "&" is not the start of "&amp;", "&gt;" or "&lt;". Example: "a &amp;
     * b & c" has 2 ampersands, 1 of them escaped, leaving count 1, so the result is true.
     */
    private boolean testInvalidExistenceOfSpecialCharacter(String value) {
        // Only these three entity forms are discounted. Example: &quot; counts as one unmatched
        // ampersand and makes the result true.
        List<String> specialCharacters = Arrays.asList("&amp;", "&gt;", "&lt;");
        boolean flag = false;
        if (value.contains("&")) {
            int count;
            int tempCount;
            count = StringUtils.countMatches(value, "&");
            for (String character : specialCharacters) {
                if (value.contains(character)) {
                    tempCount = StringUtils.countMatches(value, character);
                    count -= tempCount;
                }
            }
            if (count > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Compares the concept's period type with the fact's period. A duration concept with an
     * instant value gives xbrljson47 variant 1. An instant concept without a period gives
     * xbrljson48, and with a duration value it gives variant 2. A duration concept without a
     * period is accepted.
     */
    private void testPeriodDimension(JSONFact fact, com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement, String factName) {

        if (conceptElement.getPeriodType() != null) {
            if (conceptElement.getPeriodType().equals("duration")) {

                if (fact.getDimensions().getValue("period") != null) {
                    Period period = new PeriodImpl("MEMORY");
                    String periodValue = fact.getDimensions().getValue("period").get(0).getAspectValue();
                    com.valrotra.oim.csv.dm.metadata.Period periodDim = (com.valrotra.oim.csv.dm.metadata.Period) fact.getDimensions().getValue("period").get(0);

                    period = createPeriod(period, periodValue, periodDim);

                    if (period.getPeriodType() != null && period.getPeriodType().equals("instant") && specList.contains(Specification.XBRLJSON)) {
                        XBRLCSVRuleReporterImpl.report(version, "xbrljson47", 1, new String[]{factName, periodValue}, periodDim.getLine(), periodDim.getColumn(),
                                periodDim.getSource().getSystemId().toString(), eh);
                    }
                }

            } else if (conceptElement.getPeriodType().equals("instant")) {

                if (fact.getDimensions().getValue("period") == null && specList.contains(Specification.XBRLJSON)) {
                    XBRLCSVRuleReporterImpl.report(version, "xbrljson48", -1, new String[]{factName}, fact.getLine(), fact.getColumn(),
                            fact.getSource().getSystemId().toString(), eh);
                } else if (fact.getDimensions().getValue("period") != null) {

                    Period period = new PeriodImpl("MEMORY");
                    String periodValue = fact.getDimensions().getValue("period").get(0).getAspectValue();
                    com.valrotra.oim.csv.dm.metadata.Period periodDim = (com.valrotra.oim.csv.dm.metadata.Period) fact.getDimensions().getValue("period").get(0);

                    period = createPeriod(period, periodValue, periodDim);

                    if (period.getPeriodType() != null && period.getPeriodType().equals("duration") && specList.contains(Specification.XBRLJSON)) {
                        XBRLCSVRuleReporterImpl.report(version, "xbrljson47", 2, new String[]{factName, periodValue}, periodDim.getLine(), periodDim.getColumn(),
                                periodDim.getSource().getSystemId().toString(), eh);
                    }

                }

            }
        }
    }

    private Period createPeriod(Period period, String periodValue, com.valrotra.oim.csv.dm.metadata.Period periodDim) {
        // The parser is given a specification set of XBRLJSON alone rather than specList, and its
        // result is what gets split below.
        PeriodFormatParser pfp = new PeriodFormatParser(version, eh, Collections.singleton(Specification.XBRLJSON));
        periodValue = pfp.parseDate(periodValue, periodDim.getLine(), periodDim.getColumn(), periodDim.getSource().getSystemId().toString());
        // Empty, null, #nil, #none or #empty means forever. A value that passes validateDate
        // becomes an instant when it has no '/', and otherwise a duration built from the first two
        // parts. A value that fails validation leaves the period type unset.
        if (explicitNoValue(periodValue)) {
            period.setPeriodType("forever");
        } else if (pfp.validateDate(periodValue, periodDim)) {
            String[] splitPeriod = periodValue.split("/");

            if (splitPeriod.length == 1) {
                period.setPeriodType("instant");
                period.setInstantDate(resolveDate(splitPeriod[0], false));
            } else {
                period.setPeriodType("duration");
                period.setStartDate(resolveDate(splitPeriod[0], true));

                period.setEndDate(resolveDate(splitPeriod[1], false));
            }
        }
        return period;
    }

    /**
     * Returns dateStr unchanged, whether it is a start or an end date.
     */
    private String resolveDate(String dateStr, boolean isStartDate) {
        return dateStr;

    }

    private boolean explicitNoValue(String date) {
        if (date == null || "".equals(date) || date.equals("#nil") || date.equals("#none") || date.equals("#empty")) {
            return true;
        }
        return false;
    }

    /**
     * Runs the note rules for each fact. Then every target under a link type keyed literally
     * footnote must be an xbrl:note concept, or xbrljson35 is reported. The key is matched by
     * name, not by the URI it maps to.
     */
    private void testFootnoteTarget(Facts facts) {

        for (String factName : facts.getFactNames()) {

            JSONFact fact = facts.getFactfor(factName);

            testFootnotefact(fact, factName);

            if (fact != null && fact.getLinks() != null && fact.getLinks().getAllEntries() != null && fact.getLinks().getAllEntries().size() > 0) {
                Set<Map.Entry<String, LinkTypeObject>> linkTypeEntries = fact.getLinks().getAllEntries();
                for (Map.Entry<String, LinkTypeObject> linkTypeEntry : linkTypeEntries) {
                    if (linkTypeEntry.getKey().equals("footnote")) {
                        LinkTypeObject linkTypeObj = linkTypeEntry.getValue();
                        if (linkTypeObj != null && linkTypeObj.getAllEntries().size() > 0) {
                            Set<Map.Entry<String, LinkGroupObject>> linkGroupEntries = linkTypeObj.getAllEntries();
                            for (Map.Entry<String, LinkGroupObject> linkGroupEntry : linkGroupEntries) {
                                LinkGroupObject linkGroupObj = linkGroupEntry.getValue();
                                for (String linkedFactName : linkGroupObj.getTargetFactsList()) {
                                    JSONFact linkedFact = facts.getFactfor(linkedFactName);
                                    if (linkedFact != null && linkedFact.getDimensions() != null) {
                                        Concept concept = (Concept) linkedFact.getDimensions().getValue("concept").get(0);
                                        if (!concept.getAspectValue().equals("xbrl:note") && specList.contains(Specification.XBRLJSON)) {
                                            XBRLCSVRuleReporterImpl.report(version, "xbrljson35", -1, new String[]{factName, linkedFactName, concept.getAspectValue()}, concept.getLine(), concept.getColumn(),
                                                    concept.getSource().getSystemId().toString(), eh);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the concept has no type, its type is not numeric, or the value is the text null.
     * processFacts then forbids decimals and units on the fact.
     */
    private boolean isNonNullNumericFact(XMLElement csvElement, JSONFact fact) {
        return csvElement.getType() == null || !NUMERIC_ITEM_TYPES.contains(csvElement.getType().getLocalpart()) || fact.getValue().equals("null");
    }

    private boolean isInvalidValue(String value) {
        // The text null counts as missing, as do null and the empty string.
        return value == null || value.equals("") || value.equals("null");
    }

    /**
     * Compares each fact i, except the last, with every other fact j, so pairs that do not involve
     * the last fact are compared in both directions and reports can appear twice. The
     * xbrl:allowedDuplicates feature selects the none, complete or consistent rule. Separately,
     * pairs that isDuplicateFact accepts and whose names are both in calculationUsedFact get the
     * calc 1.1 test.
     */
    private void testDuplicateFacts(Facts facts) {
        ArrayList<String> factNameArr = new ArrayList<String>(facts.getFactNames());
        Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
        // Must be computed before the loop, because the calculation test reads it for every pair.
        calculationUsedFact = getUsedFactsinCalculation(facts);

        for (int i = 0; i < factNameArr.size() - 1; i++) {

            JSONFact fact1 = facts.getFactfor(factNameArr.get(i));
            boolean consistentStringTest = false;

            for (int j = 0; j < factNameArr.size(); j++) {

                if (j != i) {
                    JSONFact fact2 = facts.getFactfor(factNameArr.get(j));
                    if (tempFeature != null && (!tempFeature.getFeatureNames().isEmpty())) {
                        if (tempFeature.getFeatureNames().contains("xbrl:allowedDuplicates")) {

                            // Concept names lose their prefix, which must be present, and are
                            // looked up in elementMap by local name.
                            String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
                            String fact2ConceptName = fact2.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];

                            XMLElement fact1Element = elementMap.get(fact1ConceptName);
                            XMLElement fact2Element = elementMap.get(fact2ConceptName);

                            // none: isNoneDuplicate reports the pair when it is a complete or
                            // consistent duplicate.
                            if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("none")) {

                                isNoneDuplicate(fact1, fact2, "none", factNameArr.get(i), factNameArr.get(j));
                                consistentStringTest = true;

                            } else if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("complete")) {

                                // complete: isCompleteDuplicate reports the pair when it is not a
                                // complete duplicate.
                                isCompleteDuplicate(fact1, fact2, "complete", factNameArr.get(i), factNameArr.get(j));
                                consistentStringTest = true;

                            } else if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("consistent")) {

                                // consistent, with both concepts of the same string or language
                                // type: values equal when case is ignored end the j loop for this
                                // fact, skipping its remaining comparisons, including the
                                // calculation test. Other pairs go to isConsistentDuplciate.
                                if (fact1Element != null && fact2Element != null && fact1Element.getType() != null && fact2Element.getType() != null && (fact1Element.getType().getLocalpart().equals(fact2Element.getType().getLocalpart())) && ((fact1Element.getType().getLocalpart().equalsIgnoreCase("stringItemType") || (fact1Element.getType().getLocalpart().equalsIgnoreCase("languageItemType"))))) {
                                    if (fact1.getValue().equalsIgnoreCase(fact2.getValue())) {
                                        consistentStringTest = true;
                                        break;
                                    }

                                } else {
                                    isConsistentDuplciate(fact1, fact2, "consistent", factNameArr.get(i), factNameArr.get(j));
                                    consistentStringTest = true;
                                }
                            }

                            // consistentStringTest stays false only when every comparison for fact
                            // i took the string branch without finding an equal value; fact i is
                            // then reported once as a disallowed duplicate.
                            if (j == factNameArr.size() - 1 && !consistentStringTest) {
                                if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("consistent")) {
                                    reportDisallowedDuplicateFactError(factNameArr.get(i), factNameArr.get(j), fact1);
                                }
                            }

                        }
                    }

                    // Calc 1.1 duplicates: the report becomes incompatible when both facts feed a
                    // summation arc, they are duplicates, their texts differ even with case
                    // ignored, and isCalc11ConsistentDuplciate rejects them. round-to-nearest then
                    // reports calc8, truncate reports calc5, and any other mode only clears the
                    // flag.
                    if (isDuplicateFact(fact1.getDimensions(), fact2.getDimensions())) {
                        if (calculationUsedFact.contains(factNameArr.get(i)) && calculationUsedFact.contains(factNameArr.get(j))) {
                            if (!isCalc11ConsistentDuplciate(fact1, fact2) && !(fact1.getValue().equalsIgnoreCase(fact2.getValue())) && specList.contains(Specification.CALCULATION)) {
                                isCalc11Compatible = false;
                                if (calculationMode.equals("round-to-nearest")) {
                                    XBRLCSVRuleReporterImpl.report(version, "calc8", -1, new String[]{factNameArr.get(i), fact1.getValue(), factNameArr.get(j), fact2.getValue(), fact1.getDimensions().getValue("concept").get(0).getAspectValue()}, fact1.getLine(), fact1.getColumn(), fact1.getSource().getSystemId().toString(), eh);
                                } else if (calculationMode.equals("truncate")) {
                                    XBRLCSVRuleReporterImpl.report(version, "calc5", -1, new String[]{factNameArr.get(i), fact1.getValue(), factNameArr.get(j), fact2.getValue(), fact1.getDimensions().getValue("concept").get(0).getAspectValue()}, fact1.getLine(), fact1.getColumn(), fact1.getSource().getSystemId().toString(), eh);
                                }
                            }
                        }
                    }
                }

            }

        }
    }

	//This class must validate for spec rules against the parsed report and report if there is any
	private HashSet<String> getUsedFactsinCalculation(Facts facts) {
		// For each fact except the last, finds the first calculation locator whose href fragment
		// equals the concept's local name and follows its summation-item arcs. The source fact and
		// every fact whose concept is a target are added. The guard reads the calculationUsedFact
		// field, which still holds its previous value while this runs and is empty on the first
		// call.
		HashSet<String> calculationUsedFacts = new HashSet<String>();

		ArrayList<String> factNameArr = new ArrayList<String>(facts.getFactNames());
		for (int i = 0; i < factNameArr.size() - 1; i++) {

			JSONFact fact1 = facts.getFactfor(factNameArr.get(i));
			HashSet<String> factNameList = new HashSet<String>();
			String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
			// findArcsBySource returns null only for an empty name, so this test passes for any
			// non-empty local name. The real filter is the locator search that follows.
			if (findArcsBySource(fact1ConceptName) != null) {
				Vertice sourceVertice = findSourceVertice(fact1ConceptName,
						"calculationArc");
				if (sourceVertice != null) {
					List<Arcs> calculationArcsList = findArcsBySource(
							sourceVertice.getLabel());
					for (Arcs calculationArcs : calculationArcsList) {

						Vertice toVertice = findVertice(calculationArcs.getTo(), 
								"calculationArc");
						if (toVertice != null) {
							if (toVertice instanceof Locator) {
								Locator toLoc = (Locator) toVertice;

								if (toLoc.getHref().contains("#")) {
									String[] toHrefArr = toLoc.getHref().split("#", 2);
									// Targets are resolved by element id through elementIdMap and
									// then compared with the other facts' concepts by name.
									XMLElement toCsvElement = elementIdMap.get(toHrefArr[1]);
									if (toCsvElement != null) {
										if (toCsvElement.getName() != null) {
											if (calculationArcs.getArcRole()
													.equals("https://xbrl.org/2023/arcrole/summation-item")
													|| calculationArcs.getArcRole()
															.equals("http://www.xbrl.org/2003/arcrole/summation-item")) {

												for (int j = 0; j < factNameArr.size(); j++) {
													JSONFact fact2 = facts.getFactfor(factNameArr.get(j));
													String fact2ConceptName = fact2.getDimensions().getValue("concept")
															.get(0)
															.getAspectValue().split(":", 2)[1];

													if (toCsvElement.getName().equals(fact2ConceptName)) {
														if (!calculationUsedFact.contains(factNameArr.get(j))) {
															calculationUsedFacts.add(factNameArr.get(i));
															calculationUsedFacts.add(factNameArr.get(j));
														}
													}
												}
											}
										}
									}
								}

							}
						}
					}

				}
			}
		}

		return calculationUsedFacts;
	}

	/*
	 * Two facts are duplicates when concept, unit, period, language, entity and
	 * typed dimensions all match.
	 */
	private boolean isDuplicateFact(Dimensions firstDimensions,
			Dimensions secondDimensions) {
		// Each named aspect compares only the text of its first value, and an aspect missing on
		// both sides counts as equal. noteId is not compared.
		boolean flag = false;
		if (firstDimensions != null && secondDimensions != null) {

			
			if (testDimensionEquality(firstDimensions, secondDimensions, "concept") &&
					testDimensionEquality(firstDimensions, secondDimensions, "unit") &&
					testDimensionEquality(firstDimensions, secondDimensions, "period") &&
					testDimensionEquality(firstDimensions, secondDimensions, "language") &&
					testDimensionEquality(firstDimensions, secondDimensions, "entity") &&
					testTypedDimensionEquality(firstDimensions, secondDimensions)) {
				
				flag = true;
			}

		}
		return flag;
	}

	/**
	 * Matches taxonomy dimensions by value text: for a dimension on either side, any aspect of the
	 * other fact with the same value counts, whatever its name. With no taxonomy dimensions on
	 * either side, the result is true.
	 */
	private boolean testTypedDimensionEquality(Dimensions firstDimensions, Dimensions secondDimensions) {
		boolean flag = true;
		if (firstDimensions.getAllAspects() != null && secondDimensions.getAllAspects() != null) {
			Collection<ArrayList<Aspect>> firstAspectListSet = firstDimensions.getAllAspects();
			Collection<ArrayList<Aspect>> secondAspectListSet = secondDimensions.getAllAspects();
			
			for (ArrayList<Aspect> firstAspectlist : firstAspectListSet) {
				for (Aspect asp1 : firstAspectlist) {
					if (checkTypedDimension(asp1)) {
						flag = false;
						for (ArrayList<Aspect> secondAspectList : secondAspectListSet) {
							for (Aspect asp2 : secondAspectList) {
								if (asp1.getAspectValue().equals(asp2.getAspectValue())) {
									flag = true;
								}
							}
						}
					}
				}

			}
			for (ArrayList<Aspect> secondAspectList : secondAspectListSet) {
				for (Aspect asp2 : secondAspectList) {
					if (checkTypedDimension(asp2)) {
						flag = false;
						for (ArrayList<Aspect> firstAspectlist : firstAspectListSet) {
							for (Aspect asp1 : firstAspectlist) {
								if (asp2.getAspectValue().equals(asp1.getAspectValue())) {
									flag = true;
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}

	private boolean testDimensionEquality(Dimensions firstDimensions, Dimensions secondDimensions,
			String dimensionName) {
		// Equal when both facts have the aspect with the same first value text, or both lack it.
		// Example: unit iso4217:EUR matches iso4217:EUR, but not a fact without a unit.
		boolean flag = false;
		if (firstDimensions.getValue(dimensionName) != null && secondDimensions.getValue(dimensionName) != null) {
			if (firstDimensions.getValue(dimensionName).get(0).getAspectValue()
					.equals(secondDimensions.getValue(dimensionName).get(0).getAspectValue())) {
				flag = true;
			}

		} else if (firstDimensions.getValue(dimensionName) == null && secondDimensions.getValue(dimensionName) == null) {
			flag = true;
		}
		return flag;

	}

	/**
	 * Rules for note facts: a language is required (xbrljson36), and noteId is required
	 * (xbrljson39) and must equal the fact name (xbrljson41). An entity or period gives xbrljson40
	 * variant 1; without them, each taxonomy dimension gives variant 2. Some link must also target
	 * the note (xbrljson38). A noteId on a fact that is not a note gives xbrljson37.
	 */
	private void testFootnotefact(JSONFact fact, String factName) {
		if (fact != null) {
			Dimensions dim = fact.getDimensions();
			if (dim != null) {
				if (dim.getValue("concept") != null) {
					if (dim.getValue("concept").get(0).getAspectValue().equals("xbrl:note")
							&& specList.contains(Specification.XBRLJSON)) {
						if (dim.getValue("language") == null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson36", -1, new String[] { factName },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						}
						if (dim.getValue("noteId") == null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson39", -1, new String[] { factName },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						} else {
							if (!dim.getValue("noteId").get(0).getAspectValue().equals(factName)) {
								NoteID noteID = (NoteID) dim.getValue("noteId").get(0);
								XBRLCSVRuleReporterImpl.report(version, "xbrljson41", -1,
										new String[] { factName, noteID.getAspectValue() }, noteID.getLine(),
										noteID.getColumn(), noteID.getSource().getSystemId().toString(), eh);
							}

						}
						if (dim.getValue("entity") == null && dim.getValue("period") == null) {
							if (dim.getTaxonomyDefinedDimensions().size() > 0) {
								for (TaxonomyDefinedDimension tdd : dim.getTaxonomyDefinedDimensions()) {
									XBRLCSVRuleReporterImpl.report(version, "xbrljson40", 2,
											new String[] { factName, tdd.getAspectName() }, fact.getLine(),
											fact.getColumn(), fact.getSource().getSystemId().toString(), eh);

								}
							}
						} else {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson40", 1, new String[] { factName },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);

						}
						testUnusedFact(factName, fact);
					} else if (dim.getValue("noteId") != null && specList.contains(Specification.XBRLJSON)) {
						NoteID noteID = (NoteID) dim.getValue("noteId").get(0);
						XBRLCSVRuleReporterImpl.report(version, "xbrljson37", -1, new String[] { factName },
								noteID.getLine(), noteID.getColumn(), noteID.getSource().getSystemId().toString(), eh);
					}

				}
			}
		}
	}

	/**
	 * Scans every link group of every fact for the note's name among the targets. With no match
	 * the note is reported as unused. The search does not stop at the first match.
	 */
	private void testUnusedFact(String footnoteFactName, JSONFact footnoteFact) {
		Facts facts = jsonReport.getFacts();
		boolean flag = false;
		for (String factName : facts.getFactNames()) {
			JSONFact fact = facts.getFactfor(factName);
			if (fact != null) {
				if (fact.getLinks() != null) {
					if (fact.getLinks().getAllEntries().size() > 0) {
						Set<Map.Entry<String, LinkTypeObject>> linkTypeEntries = fact.getLinks().getAllEntries();
						for (Map.Entry<String, LinkTypeObject> linkTypeEntry : linkTypeEntries) {
							LinkTypeObject linkTypeObj = linkTypeEntry.getValue();

							if (linkTypeObj != null && linkTypeObj.getAllEntries().size() > 0) {

								Set<Map.Entry<String, LinkGroupObject>> linkGroupEntries = linkTypeObj.getAllEntries();
								for (Map.Entry<String, LinkGroupObject> linkGroupEntry : linkGroupEntries) {
									LinkGroupObject linkGroupObj = linkGroupEntry.getValue();

									if (linkGroupObj != null && linkGroupObj.getTargetFactsList().size() > 0) {
										if (linkGroupObj.getTargetFactsList().contains(footnoteFactName)) {
											flag = true;
										}
									}
								}
							}
						}
					}
				}

			}
		}
		if (!flag && specList.contains(Specification.XBRLJSON)) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson38", -1, new String[] { footnoteFactName },
					footnoteFact.getLine(), footnoteFact.getColumn(), footnoteFact.getSource().getSystemId().toString(),
					eh);
		}

	}

	/**
	 * A feature name containing ':' must use a declared prefix, or validatePrefix reports
	 * xbrljson12. Names without a prefix are not reported.
	 */
	private void testFeatures(Features tempFeature) {
		if (tempFeature != null && tempFeature.getFeatureNames().size() > 0) {
			for (String name : tempFeature.getFeatureNames()) {
				validatePrefix(name, tempFeature.getLine(), tempFeature.getColumn(),
						tempFeature.getSource().getSystemId().toString());
			}
		}
	}

	/**
	 * Missing decimals counts as INF. Any other value is trimmed and normalised through parseInt.
	 * Example: +2 and 02 both give 2, so isCompleteDuplicate treats them as equal.
	 */
	private String getFactAccuracy(JSONFact fact) {
		if (fact.getDecimals() != null) {
			if ("INF".equals(fact.getDecimals().getDecimals().trim())) {
				return "INF";
			}
			int decimal = Integer.parseInt(fact.getDecimals().getDecimals().trim());
			return String.valueOf(decimal);
		}
		return "INF";
	}

	/**
	 * Rounds the value half-even to the stated decimals and takes half a unit of the last place on
	 * each side. Example: 1234.5 with decimals 0 rounds to 1234 (half-even), giving [1233.5,
	 * 1234.5]; with decimals -2 it rounds to 1.2E+3 with ulp 100, giving [1150, 1250]. INF gives a
	 * single point.
	 */
	private Double[] getRangeFromDecimal(BigDecimal reportValue, String accuracy) {
		Double[] minMaxRange;
		if ("INF".equals(accuracy) || "INF".equals(accuracy)) {
			// For infinite accuracy the range is the single point of the value.
			minMaxRange = new Double[] { reportValue.doubleValue(), reportValue.doubleValue() };
			return minMaxRange;
		}
		BigDecimal roundedValue = reportValue.setScale(Integer.valueOf(accuracy), RoundingMode.HALF_EVEN);
		BigDecimal power = roundedValue.ulp();
		BigDecimal floorValue = roundedValue.subtract(power.divide(new BigDecimal(2)));
		BigDecimal ceilValue = roundedValue.add(power.divide(new BigDecimal(2)));
		minMaxRange = new Double[] { floorValue.doubleValue(), ceilValue.doubleValue() };
		return minMaxRange;

	}

	private Double[] getRoundToNearestRange(BigDecimal reportValue, String accuracy) {
		Double[] minMaxRange;
		if ("INF".equals(accuracy)) {
			minMaxRange = new Double[] { reportValue.doubleValue(), reportValue.doubleValue() };
			return minMaxRange;

		}

		// Centres the range on the reported value itself, without rounding it, with half of 10 to
		// the power of minus decimals on each side. Example: 1234 with decimals -2 gets 50 on each
		// side, giving [1184, 1284].
		BigDecimal roundedValue = BigDecimal.valueOf(0.5 * Math.pow(10, 0 - Integer.valueOf(accuracy)));
		BigDecimal floorValue = reportValue.subtract(roundedValue);
		BigDecimal ceilValue = reportValue.add(roundedValue);
		minMaxRange = new Double[] { floorValue.doubleValue(), ceilValue.doubleValue() };
		return minMaxRange;

	}

	private Double[] getTruncateRange(BigDecimal reportValue, String accuracy) {
		Double[] minMaxRange;
		if ("INF".equals(accuracy)) {
			minMaxRange = new Double[] { reportValue.doubleValue(), reportValue.doubleValue() };
			return minMaxRange;

		}

		// The range is one unit of the last place wide and lies on the side away from zero.
		// Example: decimals -2 gives a width of 100, so 1234 gives [1234, 1334], -1234 gives
		// [-1334, -1234], and 0 gives [-100, 100].
		BigDecimal roundedValue = BigDecimal.valueOf(Math.pow(10, 0 - Integer.valueOf(accuracy)));
		BigDecimal floorValue;
		BigDecimal ceilValue;
		if (reportValue.doubleValue() > 0) {
			floorValue = reportValue;
			ceilValue = reportValue.add(roundedValue);
		} else if (reportValue.doubleValue() < 0) {
			floorValue = reportValue.subtract(roundedValue);
			ceilValue = reportValue;
		} else {
			floorValue = reportValue.subtract(roundedValue);
			ceilValue = reportValue.add(roundedValue);
		}
		minMaxRange = new Double[] { floorValue.doubleValue(), ceilValue.doubleValue() };
		return minMaxRange;

	}

	private boolean is_OverLap(Double[] fact1, Double[] fact2) {
		// Overlap is strict: ranges that only touch, such as [1, 2] and [2, 3], do not overlap,
		// and a single-point range overlaps nothing.
		return Math.max(fact1[0], fact2[0]) < Math.min(fact1[1], fact2[1]);
	}
	/*
	 * Numeric duplicates are consistent when their value ranges overlap;
	 * non-numeric duplicates must be complete duplicates.
	 */
	private boolean isConsistentDuplciate(JSONFact fact1, JSONFact fact2, String duplicate, String fact1Name,
			String fact2Name) {
		boolean flag = false;
		String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		String fact2ConceptName = fact2.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		XMLElement fact1Element = elementMap.get(fact1ConceptName);
		XMLElement fact2Element = elementMap.get(fact2ConceptName);
		if (fact1Element != null && fact2Element != null) {
			if (fact1Element.getType() != null && fact2Element.getType() != null) {
				if (NUMERIC_ITEM_TYPES.contains(fact1Element.getType().getLocalpart())
						&& NUMERIC_ITEM_TYPES.contains(fact2Element.getType().getLocalpart())) {
					// Numeric duplicates need the same unit text; missing or different units leave
					// the result false.
					if (fact1.getDimensions().getValue("unit") != null
							&& fact2.getDimensions().getValue("unit") != null) {
						
						if (fact1.getDimensions().getValue("unit").get(0).getAspectValue()
								.equals(fact2.getDimensions().getValue("unit").get(0)
										.getAspectValue())) {
							//Same Unit
							if (INDEFINITE_NUMERIC_VALUE.contains(fact1.getValue())
									&& INDEFINITE_NUMERIC_VALUE.contains(fact2.getValue())) {
								if (fact1.getDecimals() == null && fact2.getDecimals() == null) {
									if (fact1.getValue().equals(fact2.getValue())) {
										if (!fact1.getValue().equals("NaN")) {
											flag = true;
										}

									}

								} else {
									flag = true;
								}

							} else {
								BigDecimal reportFact1Value = new BigDecimal(fact1.getValue());
								BigDecimal reportFact2Value = new BigDecimal(fact2.getValue());
								String fact1Accuracy = getFactAccuracy(fact1);
								String fact2Accuracy = getFactAccuracy(fact2);
								if (fact1Accuracy != null && fact2Accuracy != null) {
									Double[] fact1Range = getRangeFromDecimal(reportFact1Value, fact1Accuracy);
									Double[] fact2Range = getRangeFromDecimal(reportFact2Value, fact2Accuracy);
									if (fact1Range != null && fact2Range != null) {
										// is_OverLap rejects single points, so a pair in which one
										// fact has INF also passes when that point lies inside or
										// on the other range. Example: 100 with INF is [100, 100],
										// and 120 with decimals -2 is [50, 150]; the strict test
										// fails, but 100 <= 100 passes.
										flag = is_OverLap(fact1Range, fact2Range) || (("INF".equals(fact1Accuracy) || "INF".equals(fact2Accuracy))
												&& Math.max(fact1Range[0], fact2Range[0]) <= Math.min(fact1Range[1], fact2Range[1]));
									} else if (fact1Range == null && fact2Range == null) {
										BigDecimal fact1Num = new BigDecimal(fact1.getValue());
										BigDecimal fact2Num = new BigDecimal(fact2.getValue());
										flag = fact1Num.equals(fact2Num);
									}
								}

							}
						}
					}

				} else if (isCompleteDuplicate(fact1, fact2, duplicate, fact1Name, fact2Name)) {
					flag = true;
				}

			}
		}
		// Only consistent mode reports here; in none mode, isNoneDuplicate handles the result.
		if (!flag) {
			if(duplicate.equalsIgnoreCase("consistent")) {
			reportDisallowedDuplicateFactError(fact1Name, fact2Name, fact1);
			}
		}
		return flag;
	}

	/**
	 * Same structure as isConsistentDuplciate, but it reports nothing and builds its ranges from
	 * calculationMode instead of getRangeFromDecimal. Returns false for non-numeric concepts and
	 * for concepts missing from elementMap.
	 */
	private boolean isCalc11ConsistentDuplciate(JSONFact fact1, JSONFact fact2) {
		boolean flag = false;
		String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		String fact2ConceptName = fact2.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		XMLElement fact1Element = elementMap.get(fact1ConceptName);
		XMLElement fact2Element = elementMap.get(fact2ConceptName);
		if (fact1Element != null && fact2Element != null) {
			if (fact1Element.getType() != null && fact2Element.getType() != null) {

				if (NUMERIC_ITEM_TYPES.contains(fact1Element.getType().getLocalpart())
						&& NUMERIC_ITEM_TYPES.contains(fact2Element.getType().getLocalpart())) {
					if (fact1.getDimensions().getValue("unit") != null) {
						if (fact2.getDimensions().getValue("unit") != null) {

							if (fact1.getDimensions().getValue("unit").get(0).getAspectValue()
									.equals(fact2.getDimensions().getValue("unit").get(0)
											.getAspectValue())) {
								
								if (INDEFINITE_NUMERIC_VALUE.contains(fact1.getValue())
										&& INDEFINITE_NUMERIC_VALUE.contains(fact2.getValue())) {
									if (fact1.getDecimals() == null && fact2.getDecimals() == null) {
										if (fact1.getValue().equals(fact2.getValue())) {
											if (!fact1.getValue().equals("NaN")) {
												flag = true;
											}

										}

									} else {
										flag = true;
									}

								} else {
									BigDecimal reportFact1Value = new BigDecimal(fact1.getValue());
									BigDecimal reportFact2Value = new BigDecimal(fact2.getValue());
									String fact1Accuracy = getFactAccuracy(fact1);
									String fact2Accuracy = getFactAccuracy(fact2);
									if (fact1Accuracy != null && fact2Accuracy != null) {
										Double[] fact1Range = null;
										Double[] fact2Range = null;
										// null or round-to-nearest uses the centred range, and
										// truncate the directional one. Any other text leaves both
										// ranges null and falls back to exact BigDecimal equality,
										// where scale counts, so 1.0 and 1.00 differ.
										if (calculationMode != null && !calculationMode.equals("round-to-nearest")) {
											if (calculationMode.equals("truncate")) {

												fact1Range = getTruncateRange(reportFact1Value, fact1Accuracy);
												fact2Range = getTruncateRange(reportFact2Value, fact2Accuracy);
											}

										} else {
											fact1Range = getRoundToNearestRange(reportFact1Value, fact1Accuracy);
											fact2Range = getRoundToNearestRange(reportFact2Value, fact2Accuracy);
										}
										if (fact1Range != null && fact2Range != null) {
											flag = is_OverLap(fact1Range, fact2Range);
										} else if (fact1Range == null && fact2Range == null) {
											BigDecimal fact1Num = new BigDecimal(fact1.getValue());
											BigDecimal fact2Num = new BigDecimal(fact2.getValue());
											flag = fact1Num.equals(fact2Num);
										}
									}

								}
							}
						}

					}
				}

			}
		}

		return flag;
	}

	/**
	 * Checks if the duplicate facts are completely identical
	 *
	 * @param fact1     the first duplicate fact
	 * @param fact2     the second duplicate fact
	 * @param duplicate the allowed duplicates setting
	 * @param fact1Name the name of the first fact
	 * @param fact2Name the name of the second fact
	 * @return whether the 2 duplicate facts are complete duplicates
	 */
	private boolean isCompleteDuplicate(JSONFact fact1, JSONFact fact2, String duplicate, String fact1Name,
			String fact2Name) {

		boolean flag = false;

		// prefix removed for the concept dimension
		String fact1ConceptName = fact1.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		String fact2ConceptName = fact2.getDimensions().getValue("concept").get(0).getAspectValue().split(":", 2)[1];
		XMLElement fact1Element = elementMap.get(fact1ConceptName);
		XMLElement fact2Element = elementMap.get(fact2ConceptName);

		// if at least one element is not in the schema or has no type
		if ((fact1Element == null) || (fact2Element == null) || (fact1Element.getType() == null)
				|| (fact2Element.getType() == null)) {

			// With no schema type to go on, the values must be identical text, and language, unit
			// and noteId must all match.
			if (fact1.getValue().equals(fact2.getValue()) && (compareLanguage(fact1, fact2))
					&& compareUnitDimension(fact1, fact2) && compareNoteId(fact1, fact2)) {
				flag = true;

			}
		}

		else if (fact1Element.getType().getLocalpart().equals(fact2Element.getType().getLocalpart())) {
			// if the datatypes are string

			if (fact1Element.getType().getLocalpart().equalsIgnoreCase("stringItemType")
					|| (fact1Element.getType().getLocalpart().equalsIgnoreCase("string")

					)) {
				// String types: the value text, language and noteId must match; units are not
				// compared.
				if (fact1.getValue().equals(fact2.getValue()) && (compareLanguage(fact1, fact2))
						&& compareNoteId(fact1, fact2)) {
					flag = true;

				}
			}
			// if the datatypes are numeric

			else if (NUMERIC_ITEM_TYPES.contains(fact1Element.getType().getLocalpart())
					&& NUMERIC_ITEM_TYPES.contains(fact2Element.getType().getLocalpart())) {

				// Numeric types: the value is compared as text, so 100 and 100.0 differ; accuracy
				// from getFactAccuracy, unit and noteId must also match.
				if (fact1.getValue().equals(fact2.getValue()) && getFactAccuracy(fact1).equals(getFactAccuracy(fact2))
						&& compareUnitDimension(fact1, fact2) && compareNoteId(fact1, fact2)) {
					flag = true;

				}
			}
			// If the datatypes are dateItemType or dateTimeItemType

			else if (fact1Element.getType().getLocalpart().equalsIgnoreCase("dateItemType")
					|| fact1Element.getType().getLocalpart().equalsIgnoreCase("dateTimeItemType")) {

				// Date and dateTime types: identical text passes, and the two cases below cover
				// other values. Other types that share a type name are never complete duplicates.
				if (fact1.getValue().equals(fact2.getValue())) // copies of the same duplicate fact
				{
					flag = true;
				} else {
					ArrayList<String> fact1Arr = splitDateTime(fact1.getValue());
					ArrayList<String> fact2Arr = splitDateTime(fact2.getValue());

					// if both values have a timezone, compare the parts before it
					if ((fact1.getValue().contains("Z") || fact1.getValue().contains("+"))
							&& (fact2.getValue().contains("Z") || fact2.getValue().contains("+"))) {
						// Both values carry a zone marker, Z or +: only the text before the marker
						// is compared. Example: 10:00:00Z and 10:00:00+01:00 match, because the
						// text before each marker is the same.
						if (fact1Arr.get(0).equals(fact2Arr.get(0))) {
							flag = true;
						}
					}
					// if at least one has no timezone - precision check with fractional seconds
					else if (fact1.getValue().contains(".") || fact2.getValue().contains(".")) {
						// Otherwise, when either value has a '.', the parts before the first '.'
						// must match and the fractional digits, read as integers, must be equal.
						// Example: 10:00:00.0 and 10:00:00 both give fraction 0 and match, but .50
						// and .5 give 50 and 5 and do not.
						if (fact1Arr.get(0).equals(fact2Arr.get(0))
								&& (Integer.parseInt(fact1Arr.get(1)) == Integer.parseInt(fact2Arr.get(1)))) {
							flag = true;
						}
					}

				}
			}
		}

		// Only complete mode reports from here; other callers use the boolean.
		if (!flag && (duplicate.equalsIgnoreCase("complete"))) {
			reportDisallowedDuplicateFactError(fact1Name, fact2Name, fact1);
		}

		return flag;
	}

	/**
	 * 
	 * @param value String of eDateTime
	 * @return Arraylist of eDateTimes after removing timezone information.
	 */
	private ArrayList<String> splitDateTime(String value) {
		// Splits at the first Z, else the first +, else the first '.', checking in that order. A
		// value with none of them is returned with 0 as its second part.
		ArrayList<String> valueArr = new ArrayList<String>();

		if (value.contains("Z")) {
			valueArr = new ArrayList<String>(List.of(value.split("Z", 2)));
		} else if (value.contains("+")) {
			valueArr = new ArrayList<String>(List.of(value.split("\\+", 2)));
		} else if (value.contains(".")) {
			valueArr = new ArrayList<String>(List.of(value.split("\\.", 2)));
		} else {
			valueArr = new ArrayList<String>(List.of(value, "0"));
		}

		return valueArr;
	}

	/**
	 * @param fact1 The first fact to be compared with the second one
	 * @param fact2 The second fact to be compared with the first one
	 * @return true if they have the same unit dimension. true also if they both
	 *         have no units.
	 */
	private boolean compareUnitDimension(JSONFact fact1, JSONFact fact2) {
		if (fact1.getDimensions().getValue("unit") != null && fact2.getDimensions().getValue("unit") != null
				&& fact1.getDimensions().getValue("unit").get(0).getAspectValue()
						.equals(fact2.getDimensions().getValue("unit").get(0).getAspectValue())) {

			return true;

		} else if (fact1.getDimensions().getValue("unit") == null && fact2.getDimensions().getValue("unit") == null) {
			return true;
		}

		return false;

	}

	/**
	 * @param fact1 The first fact to be compared with the second one
	 * @param fact2 The second fact to be compared with the first one
	 * @return true if they have the same language dimension. true also if they both
	 *         have no languages.
	 */
	private boolean compareLanguage(JSONFact fact1, JSONFact fact2) {
		if (fact1.getDimensions().getValue("language") != null && fact2.getDimensions().getValue("language") != null
				&& fact1.getDimensions().getValue("language").get(0).getAspectValue()
						.equals(fact2.getDimensions().getValue("language").get(0).getAspectValue())) {

			return true;

		} else if (fact1.getDimensions().getValue("language") == null
				&& fact2.getDimensions().getValue("language") == null) {
			return true;
		}

		return false;

	}

	/**
	 * 
	 * @param fact1 The first fact to be compared with the second one
	 * @param fact2 The second fact to be compared with the first one
	 * @return true if they have the same noteId dimension. true also if they both
	 *         have no noteId.
	 */
	private boolean compareNoteId(JSONFact fact1, JSONFact fact2) {

		if (fact1.getDimensions().getValue("noteId") != null && fact2.getDimensions().getValue("noteId") != null
				&& fact1.getDimensions().getValue("noteId").get(0).getAspectValue()
						.equals(fact2.getDimensions().getValue("noteId").get(0).getAspectValue())) {

			return true;

		} else if (fact1.getDimensions().getValue("noteId") == null && fact2.getDimensions().getValue("noteId") == null) {
			return true;
		}

		return false;

	}

	/**
	 * Checks if the 2 duplicate facts are distinct
	 *
	 * @param fact1     the first duplicate fact
	 * @param fact2     the second duplicate fact
	 * @param duplicate the allowed duplicates setting
	 * @param fact1Name the name of the first fact
	 * @param fact2Name the name of the second fact
	 * @return whether the 2 duplicate facts are none duplicates of each other
	 */
	private boolean isNoneDuplicate(JSONFact fact1, JSONFact fact2, String duplicate, String fact1Name,
			String fact2Name) {
		boolean flag = false;

		// Under none, a pair is acceptable only when it is neither a complete nor a consistent
		// duplicate. In none mode those two tests report nothing themselves, so the single report
		// comes from here.
		if (!this.isCompleteDuplicate(fact1, fact2, duplicate, fact1Name, fact2Name)
				&& !this.isConsistentDuplciate(fact1, fact2, duplicate, fact1Name, fact2Name)) {
			flag = true;
		} else {
			reportDisallowedDuplicateFactError(fact1Name, fact2Name, fact1);
		}

		return flag;
	}

	/**
	 * Reports when duplicate facts are disallowed based on the error code
	 * 
	 * @param fact1Name
	 * @param fact2Name
	 * @param fact1
	 */
	private void reportDisallowedDuplicateFactError(String fact1Name, String fact2Name, JSONFact fact1) {
		if ((specList.contains(Specification.XBRLJSON))) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson5", -1, new String[] { fact1Name, fact2Name },
					fact1.getLine(), fact1.getColumn(), fact1.getSource().getSystemId().toString(), eh);
		}
	}

	/**
	 * Checks if the fact value is valid for the fact
	 *
	 * @param concept   the concept to which the fact belongs
	 * @param factValue the fact value
	 * @param fact      the fact
	 * @param factName  the name of the fact
	 */
	private void checkFactValueType(XMLElement concept, String factValue, JSONFact fact, String factName) {

		// Enumeration types are checked against the concept's domain. Every other type goes to the
		// canonical-form test, which does nothing unless canonicalValues is on.
		if (concept.getType() != null) {

			String dataType = concept.getType().getLocalpart();

			// needs to check if the factvalue is in the domain arcs
			if (dataType.equals("enumerationSetItemType") || dataType.equals("enumerationItemType")) {
				// The domain comes from the concept's entity store under the name domain, and the
				// arcs leaving it supply the allowed members.
				QName domain = concept.getEntityStore().getQName("domain");
				List<Arcs> arcList = findArcsBySource(domain.getLocalpart());

				boolean isSet = dataType.equals("enumerationSetItemType");
				boolean dataInvalid = true;

				// Spacing is checked on the untrimmed value and may report its own xbrljson2
				// before the members are checked.
				checkInvalidSpace(factValue, fact, factName, concept);

				factValue = factValue.trim();

				if (factValue.contains(":")) {

					if (isSet) {
						// Set members are split on single spaces, so a double space yields an
						// empty member. That member fails validFactData and marks the whole value
						// invalid.
						String[] factData = factValue.split(" ");

						for (int i = 0; i < factData.length; i++) {
							if (i > 0) { // validate lexical order
								// Adjacent members are checked for order, and only when
								// canonicalValues is true.
								this.testLexicalOrder(factData[i - 1], factData[i], factValue, fact, factName);
							}

							if (validFactData(factData[i], arcList, fact)) {
								dataInvalid = false;
							} else {
								dataInvalid = true;
								break;
							}
						}

					} else { // normal mode
						if (validFactData(factValue, arcList, fact)) {
							dataInvalid = false;
						}

					}

				} else { // if no : but is #empty or #nil
					// Values without ':' are valid only as #empty or #nil.
					if (factValue.equals("#empty") || factValue.equals("#nil")) {
						dataInvalid = false;
					}
				}

				// An invalid value gives three reports at the fact's location: xbrljson2 variant
				// 2, xbrljson49 and xbrljson58.
				if (dataInvalid) {
					if ((specList.contains(Specification.XBRLJSON))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson2", 2, new String[] { factName, factValue },
								fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						XBRLCSVRuleReporterImpl.report(version, "xbrljson49", -1,
								new String[] { factName, factValue }, fact.getLine(), fact.getColumn(),
								fact.getSource().getSystemId().toString(), eh);
						XBRLCSVRuleReporterImpl.report(version, "xbrljson58", -1,
								new String[] { factName, factValue }, fact.getLine(), fact.getColumn(),
								fact.getSource().getSystemId().toString(), eh);
					}

				}
			} // needs to check if the factvalue is canonical for the data type
			else {

				testCanonicalLexicalRepresentation(dataType, factValue, fact, factName);

			}
		}
	}

	/**
	 * Do a lexical test on the first and second value
	 * 
	 * @param firstData  String
	 * @param secondData String
	 * @param factValue  the full fact value
	 * @param fact
	 * @param factName
	 */
	private void testLexicalOrder(String firstData, String secondData, String factValue, JSONFact fact,
			String factName) {

		// check for canonical values
		Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
		// Runs only when canonicalValues is true. Prefixes are compared first with
		// String.compareTo and then local names; if either side lacks a prefix, the whole strings
		// are compared. Example: b:x before a:y gives xbrljson6, while a:y before a:z passes.
		if (tempFeature.getFeatureNames().contains("xbrl:canonicalValues")
				&& tempFeature.getValueFor("xbrl:canonicalValues").equals("true")) {

			int result;

			// if both are prefixed, split first
			if (firstData.contains(":") && secondData.contains(":")) {

				String[] firstDataArr = firstData.split(":", 2);
				String[] secondDataArr = secondData.split(":", 2);

				// check the prefixes first
				result = firstDataArr[0].compareTo(secondDataArr[0]);
				if (result > 0) {
					if ((specList.contains(Specification.XBRLJSON))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, factValue },
								fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
					}
				} // prefixes equal, test local names
				else if (result == 0) {
					result = firstDataArr[1].compareTo(secondDataArr[1]);
					if (result > 0) {
						if ((specList.contains(Specification.XBRLJSON))) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2,
									new String[] { factName, factValue }, fact.getLine(), fact.getColumn(),
									fact.getSource().getSystemId().toString(), eh);
						}
					}
				}
			} else { // if both are not prefixed, do a normal .compareTo
				result = firstData.compareTo(secondData);
				if (result > 0) {
					if ((specList.contains(Specification.XBRLJSON))) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, factValue },
								fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
					}
				}
			}
		}

	}

	/**
	 * check whether the given value is canonical or not based on the datatype, if
	 * the canonical values feature is set
	 * 
	 * @param dataType String
	 * @param value    String
	 * @param fact
	 * @param factName String
	 */
	private void testCanonicalLexicalRepresentation(String dataType, String value, JSONFact fact, String factName) {
		// check for canonical values
		Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
		// Runs only when the canonicalValues feature is true. Types outside the four groups below
		// are not checked.
		if (tempFeature != null && !tempFeature.getFeatureNames().isEmpty()
				&& tempFeature.getFeatureNames().contains("xbrl:canonicalValues")
				&& tempFeature.getValueFor("xbrl:canonicalValues").equals("true")) {

			if (dataType.equalsIgnoreCase("dateTimeItemType") || dataType.equalsIgnoreCase("dateTime")
					|| dataType.equalsIgnoreCase("dateUnion")) {

				// Reports when the day of month of the full value differs from that of its date
				// part alone, both computed in the JVM's default time zone, so an offset that
				// moves the moment across midnight counts. Otherwise a fractional part ending in
				// 0, such as .50, is reported.
				Date date = DatatypeConverter.parseDateTime(value).getTime();

				Date date1 = DatatypeConverter.parseDateTime(value).getTime();
				if (value.contains("T")) {
					date1 = DatatypeConverter.parseDateTime(value.substring(0, value.indexOf("T"))).getTime();
				}

				if ((date == null || date1.getDate() != date.getDate())
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				} else {
					if (value.contains(".") && (specList.contains(Specification.XBRLJSON))) {
						if (value.charAt(value.length() - 1) == '0' && (specList.contains(Specification.XBRLJSON))) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
									fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

			else if (dataType.equalsIgnoreCase("decimalItemType") || dataType.equalsIgnoreCase("decimal")) {

				// Requires a decimal point: 0.5, 1.0 and 1. pass, while 1.50, 01.5 and 12 fail.
				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))\\.(([0]{1})|(\\d*[1-9]{1}))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {

					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("integerItemType") || dataType.equalsIgnoreCase("integer")) {

				// 0 and 42 pass, as does the empty string; 042 and +42 fail.
				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("languageItemType") || dataType.equalsIgnoreCase("language")) {

				// Letters of either case are accepted, so "en", "en-gb", "EN" and "en-GB" all pass.
				if (!Pattern.matches("[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 2, new String[] { factName, value },
							fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
				}
			}
		}
	}

	/**
	 * check whether the given value of taxonomy defined dimension is canonical or
	 * not, based on the datatype, if the canonical values feature is set
	 * 
	 * @param dataType String
	 * @param value    String
	 * @param factName String
	 * @param tdd      the taxonomy defined dimension
	 */
	private void testTaxonomyDimensionCanonicalLexicalRepresentation(String dataType, String value, String factName,
			TaxonomyDefinedDimension tdd) {
		// check for canonical values
		Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
		// Runs the same canonical tests as testCanonicalLexicalRepresentation on a typed dimension
		// value. Results are reported as variant 1 at the dimension's location, with the
		// dimension's name.
		if (tempFeature != null && !tempFeature.getFeatureNames().isEmpty()
				&& tempFeature.getFeatureNames().contains("xbrl:canonicalValues")
				&& tempFeature.getValueFor("xbrl:canonicalValues").equals("true")) {
			if (dataType.equalsIgnoreCase("dateTimeItemType") || dataType.equalsIgnoreCase("dateTime")
					|| dataType.equalsIgnoreCase("dateUnion")) {

				Date date = DatatypeConverter.parseDateTime(value).getTime();

				Date date1 = DatatypeConverter.parseDateTime(value).getTime();
				if (value.contains("T")) {
					date1 = DatatypeConverter.parseDateTime(value.substring(0, value.indexOf("T"))).getTime();
				}


				if ((date == null || date1.getDate() != date.getDate())
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				} else {
					if (value.contains(".") && (specList.contains(Specification.XBRLJSON))) {
						if (value.charAt(value.length() - 1) == '0' && (specList.contains(Specification.XBRLJSON))) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
									new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(),
									tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

			else if (dataType.equalsIgnoreCase("decimalItemType") || dataType.equalsIgnoreCase("decimal")) {

				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))\\.(([0]{1})|(\\d*[1-9]{1}))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {

					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("integerItemType") || dataType.equalsIgnoreCase("integer")) {

				if (!Pattern.matches("^(([0]{1})|([1-9]{1}\\d*))?$", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				}
			}

			else if (dataType.equalsIgnoreCase("languageItemType") || dataType.equalsIgnoreCase("language")) {

				if (!Pattern.matches("[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*", value)
						&& (specList.contains(Specification.XBRLJSON))) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson6", 1,
							new String[] { factName, value, tdd.getAspectName() }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);
				}
			}
		}
	}

	// checks if the value has extra spaces or not at the start or end

	private void checkInvalidSpace(String factValue, JSONFact fact, String factName, XMLElement concept) {
		// Accepts three shapes. The first is several runs of letters, digits and colons separated
		// by single whitespace characters, with any non-space first and last characters. The
		// second is one such run of at least three characters after trimming, and the third is
		// anything isNumeric accepts. Example: "a:x a:y" passes, a:x with two spaces before a:y
		// fails, and ab is too short for the single-run pattern.
		boolean flag = true;

		// valid if space separated tokens, a single token, or a number
		flag = Pattern.matches("^\\S([a-zA-Z0-9:]+\\s)+([a-zA-Z0-9:]+)\\S$", factValue)
				|| Pattern.matches("^\\S([a-zA-Z0-9:]+)\\S$", factValue.trim()) || isNumeric(factValue);

		if (!flag && (specList.contains(Specification.XBRLJSON))) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson2", 2, new String[] { factName, factValue },
					fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString(), eh);
		}

	}

	/**
	 * Checks if the string is numeric.
	 *
	 * @param strNum The string to be tested.
	 * @return Whether the string is numeric.
	 */
	public static boolean isNumeric(String strNum) {
		// Both Double.parseDouble and Float.parseFloat must accept the text. They trim surrounding
		// whitespace and accept forms such as 1e3, NaN, Infinity and a trailing f or d, so " 5 "
		// and 2f count as numeric.
		if (strNum == null) {
			return false;
		}
		try {
			Double.parseDouble(strNum);
			Float.parseFloat(strNum);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	// checks if the fact data is valid from the arc list

	/**
	 * Returns false if fact data is invalid. Else, true.
	 * 
	 * @param factData
	 * @param arcList
	 * @param fact
	 */
	private boolean validFactData(String factData, List<Arcs> arcList, JSONFact fact) {

		// The value needs a declared prefix. The text between its first and second ':' must then
		// equal the label of the target vertex of some arc, found with the arc's local name as
		// vertex type. Example: ex:Red is valid when an arc from the domain reaches a vertex
		// labelled Red.
		boolean flag = false;

		// test for valid prefix
		if (validatePrefix(factData, fact.getLine(), fact.getColumn(), fact.getSource().getSystemId().toString())) {
			String factDataVal = factData.split(":")[1].trim();

			for (Arcs arc : arcList) {

				Vertice vert = findVertice(arc.getTo(), arc.getLocalName()); // find the vertice the arc goes to

				if (factDataVal.equals(vert.getLabel())) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}


	/**
	 * Returns the path as given when it exists, or when no mapping is set. Otherwise it joins the
	 * text after the last '/' to uriMapping, with backslashes turned into slashes and a leading
	 * '/' added. That file is used if it exists; otherwise the original text is returned. Example:
	 * mapping tax/ with a/b/core.xsd tries /tax/core.xsd.
	 */
	private String resolveURI(String taxonomy) {

		String tempTaxonomy = taxonomy;
		File taxonomyFile = new File(taxonomy);
		if (taxonomyFile.exists()) {
			return taxonomy;
		}
		if (uriMapping == null || uriMapping.isEmpty()) {
			return tempTaxonomy;
		}

		taxonomy = taxonomy.substring(taxonomy.lastIndexOf("/") + 1);
		String uriPath = uriMapping.replaceAll("\\\\", "/");
		if (!uriPath.startsWith("/")) {
			uriPath = "/" + uriPath;
		}
		taxonomy = uriPath + taxonomy;
		taxonomyFile = new File(taxonomy);
		if (taxonomyFile.exists()) {
			return taxonomy;
		}

		return tempTaxonomy;
	}

	/**
	 * For each fact, checks the entity, language and taxonomy-defined dimensions and records each
	 * dimension with a declared prefix as a member of that fact. The member is typed when the
	 * dimension concept names a typed domain that resolves, and explicit otherwise. processFacts
	 * later attaches these members to the fact's context.
	 */
	private void processDimensions() {

		Facts rFacts = jsonReport.getFacts();
		if (rFacts != null) {
			for (String factName : rFacts.getFactNames()) {
				JSONFact jsonFact = rFacts.getFactfor(factName);
				Dimensions dim = jsonFact.getDimensions();
				if (dim != null) {
					if (dim.getValue("entity") != null) {

						com.valrotra.oim.csv.dm.metadata.Entity entityDim = (com.valrotra.oim.csv.dm.metadata.Entity) dim
								.getValue("entity").get(0);
						String entityValue = dim.getValue("entity").get(0).getAspectValue();
						// #none and null entities skip this check. An undeclared entity prefix is
						// reported by validatePrefix.
						if (entityValue != null && !(entityValue.equals("#none"))) {

							if (validatePrefix(entityValue, entityDim.getLine(), entityDim.getColumn(),
									entityDim.getSource().getSystemId().toString())) {
								if (entityValue.contains(":")) {
									String ent[] = entityValue.split(":", 2);
									String scheme = prefixMap.get(ent[0]);
									String identifier = ent[1];

									// An identifier of "NA" under this scheme is reported as
									// xbrljson54. scheme is null when the prefix has no entry in
									// prefixMap, which simply fails the comparison.
									if ("https://xbrl.org/2021/entities".equals(scheme) && ent[1].equals("NA")
											&& specList.contains(Specification.XBRLJSON)) {
										XBRLCSVRuleReporterImpl.report(version, "xbrljson54", -1,
												new String[] { factName, scheme, identifier }, entityDim.getLine(),
												entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),
												eh);

									}

								}
							}
						}
					}

					// Every language value is checked against BCP47_LIST by its first two
					// characters. xbrljson68 is reported regardless of specList.
					if (dim.getValue("language") != null) {
						ArrayList<Aspect> langAspectList = dim.getValue("language");
						for (Aspect langAspect : langAspectList) {
							Language langDim = (Language) langAspect;
							boolean flag = false;
							for (String s : BCP47_LIST) {
								if (s.equalsIgnoreCase(langDim.getAspectValue().substring(0, 2))) {
									flag = true;
								}
							}

							if (!flag) {
								XBRLCSVRuleReporterImpl.report(version, "xbrljson68", -1,
										new String[] { factName, langDim.getAspectValue() }, langDim.getLine(),
										langDim.getColumn(), langDim.getSource().getSystemId().toString(), eh);
							}
						}
					}

					Collection<ArrayList<Aspect>> dimListSet = dim.getAllAspects();
					XMLElement csvElement = null;
					for (ArrayList<Aspect> dimList : dimListSet) {
						for (Aspect asp : dimList) {
							// Every aspect outside the six core names is treated as a taxonomy
							// dimension.
							if (checkTypedDimension(asp)) {
								TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) asp;
								String typedDimName = asp.getAspectName();
								String typedDimValue = asp.getAspectValue();
								// The reserved xbrl prefix may not name a taxonomy dimension;
								// doing so gives xbrljson17.
								if (!"null".equals(typedDimName)) {
									if (typedDimName.contains(":")) {
										if (NameChecker.isQName(typedDimName)) {
											if ("xbrl".equals(typedDimName.substring(0, typedDimName.indexOf(":")))) {
												if (specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrljson17", -1,
															new String[] { typedDimName }, tdd.getLine(),
															tdd.getColumn(), tdd.getSource().getSystemId().toString(),
															eh);
												}
											}
										}
									}
								}
								// A dimension whose prefix is undeclared produces no member. When
								// XBRLJSON is off, validatePrefix returns true for it and
								// processing continues.
								if (validatePrefix(typedDimName, tdd.getLine(), tdd.getColumn(),
										tdd.getSource().getSystemId().toString())) {
									XMLElement typedDomainElement = null;
									if ("null".equals(typedDimName)) {

									} else if (typedDimName.contains(":")) {
										if (NameChecker.isQName(typedDimName)) {
											String entity[] = typedDimName.split(":", 2);
											// csvElement is the dimension concept, found by local
											// name. It stays set for the member built below.
											csvElement = elementMap.get(entity[1]);
											if (csvElement != null) {
												com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept) csvElement;
												// The value checks run once against the dimension
												// concept and again against its typed domain
												// element, so some checks can report twice for one
												// value.
												testInvalidDimensionValue(csvElement, csvElement.getId(), typedDimName,
														typedDimValue, factName, tdd);
												// The typed domain reference must contain '#'; the
												// part after it is the domain element's id.
												if (conceptElement.getTypedDomainRef() != null) {
													String typedDomainID = conceptElement.getTypedDomainRef();
													typedDomainElement = elementIdMap
															.get(typedDomainID.split("#", 2)[1]);
													testInvalidDimensionValue(typedDomainElement, csvElement.getId(),
															typedDimName, typedDimValue, factName, tdd);
													testUnsupportedDimensionType(typedDomainElement, tdd, factName);
												} else {

													// Explicit dimension, with no typed domain: a value
													// that is not a QName gives xbrljson1 variant 1, and
													// a member is still built from it below.
													if (!NameChecker.isQName(typedDimValue)
															&& specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 1,
																new String[] { factName, typedDimName },
																tdd.getLine(), tdd.getColumn(),
																tdd.getSource().getSystemId().toString(), eh);
													}

												}
											} else {
												// An unknown dimension concept gives xbrljson45 and
												// xbrljson1 variant 1, and it is still recorded as
												// an explicit member.
												if (specList.contains(Specification.XBRLJSON)) {
													XBRLCSVRuleReporterImpl.report(version, "xbrljson45", -1,
															new String[] { factName, typedDimName }, tdd.getLine(),
															tdd.getColumn(), tdd.getSource().getSystemId().toString(),
															eh);
													XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 1,
															new String[] { factName, typedDimName }, tdd.getLine(),
															tdd.getColumn(), tdd.getSource().getSystemId().toString(),
															eh);
												}
											}
										}
									}

									// A resolved typed domain makes a typed member. Its wrapper
									// element name is the domain element's name, and its namespace
									// is the dimension concept's. Anything else, including an
									// unknown dimension, becomes an explicit member whose value is
									// parsed as prefix:local, giving an empty QName when there is
									// not exactly one ':'.
									if (typedDomainElement != null) {
										TypedMember typedMember = new TypedMemberImpl("MEMORY");
										typedMember.setDimensionName(getQnameFromSqName(typedDimName, prefixMap,
												tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString()));
										typedMember.setDomain(typedDomainElement.getName());
										typedMember.setDomainMember(typedDimValue);
										typedMember.setLocalNamespace(csvElement.getTargetNamespace());
										typedMembersMap.computeIfAbsent(factName, k -> new ArrayList<>()).add(typedMember);
									} else {
										ExplicitMember explicitMember = new ExplicitMemberImpl("MEMORY");
										explicitMember.setDimensionName(
												getQnameFromSqName(typedDimName, prefixMap, tdd.getLine(), tdd.getColumn(),
														tdd.getSource().getSystemId().toString()));
										explicitMember.setDomainMember(
												getQnameFromSqName(typedDimValue, prefixMap, tdd.getLine(), tdd.getColumn(),
														tdd.getSource().getSystemId().toString()));
										explicitMembersMap.computeIfAbsent(factName, k -> new ArrayList<>()).add(explicitMember);
									}
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Reports an undeclared prefix but still builds the QName, whose URI is then null. Example:
	 * ex:Member gives (URI of ex, Member, prefix ex), while a:b:c or a value without ':' gives an
	 * empty QName.
	 */
	private QName getQnameFromSqName(String sqName, Map<String, String> prefixMap, int line, int column,
			String systemId) {
		validatePrefix(sqName, line, column, systemId);
		String splitQnameStr[] = sqName.split(":");
		if (splitQnameStr.length != 2) {
			return new QNameImpl("", "", "");
		}
		return new QNameImpl(prefixMap.get(splitQnameStr[0]), splitQnameStr[1], splitQnameStr[0]);
	}

	/**
	 * Returns false for null or for text without ':'. With ':' it returns true, unless the prefix
	 * is missing from nsMap and XBRLJSON is on; then it reports xbrljson12 and returns false. With
	 * XBRLJSON off, an undeclared prefix returns true.
	 */
	private boolean validatePrefix(String s, int line, int column, String systemId) {
		boolean flag = false;
		if (s != null) {
			if (s.contains(":")) {
				flag = true;
				String prefix = s.substring(0, s.indexOf(':'));
				if (nsMap.get(prefix) == null) {
					if (specList.contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson12", -1, new String[] { prefix }, line, column,
								systemId, eh);
						flag = false;
					}
				}
			}
		}

		return flag;
	}

	/**
	 * Checks one typed dimension value against an element. A missing value on a non-nillable
	 * element gives xbrljson1 variant 2, and a QName value whose local name is no known element
	 * gives xbrljson56. A QName value not reached through the dimension's definition arcs gives
	 * xbrljson57. A present value is also tested for canonical form and against its declared
	 * simple type.
	 */
	private void testInvalidDimensionValue(XMLElement typedDomainElement, String typedDimId, String typedDimName,
			String typedDimValue, String factName, TaxonomyDefinedDimension tdd) {
		if (typedDomainElement != null && specList.contains(Specification.XBRLJSON)) {
			if ((typedDimValue == null || typedDimValue.equals("null") || typedDimValue.equals(""))
					&& !typedDomainElement.getNillable()) {
				XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 2, new String[] { factName, typedDimName },
						tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
			}

			if (NameChecker.isQName(typedDimValue)) {
				if (typedDimValue.contains(":")) {
					if (elementMap.get(typedDimValue.split(":", 2)[1]) == null) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson56", -1,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}

				}
			}
		}
		boolean flag = false;
		// testDefinitionArc walks the definition arcs from the dimension's element id, looking for
		// the value's member.
		flag = testDefinitionArc(typedDimId, typedDimValue, flag, tdd, typedDimName, factName);

		if (typedDimValue != null && typedDimValue.contains(":") && NameChecker.isQName(typedDimValue)) {
			if (flag == false) {
				if (specList.contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson57", -1,
							new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
							tdd.getSource().getSystemId().toString(), eh);

				}
			}
		}
		// The type tests go by the local part of the element's type. Integers are tested with
		// Integer.parseInt, float and double with their own parsers, allowing INF, -INF and NaN,
		// and booleans must be one of true, false, 1 and 0. A failure gives xbrljson1 variant 3.
		if (typedDimValue != null && typedDomainElement != null && !isInvalidValue(typedDimValue)) {
			if (typedDomainElement.getType() != null) {
				testTaxonomyDimensionCanonicalLexicalRepresentation(typedDomainElement.getType().getLocalpart(),
						typedDimValue, factName, tdd);
				if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Integer")
						|| typedDomainElement.getType().getLocalpart().equals("integerItemType")) {
					try {
						Integer.parseInt(typedDimValue);
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Float")
						|| typedDomainElement.getType().getLocalpart().equals("floatItemType")) {
					try {
						if (!(typedDimValue.equals("INF") || typedDimValue.equals("-INF")
								|| typedDimValue.equals("NaN"))) {
							Float.parseFloat(typedDimValue);
						}
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Double")
						|| typedDomainElement.getType().getLocalpart().equals("doubleItemType")) {
					try {
						if (!(typedDimValue.equals("INF") || typedDimValue.equals("-INF")
								|| typedDimValue.equals("NaN"))) {
							Double.parseDouble(typedDimValue);
						}
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Decimal")
						|| typedDomainElement.getType().getLocalpart().equals("decimalItemType")) {
					if (typedDimValue.contains(".")) {
						String typedDimArr[] = typedDimValue.split("\\.", 2);
						try {
							Integer.parseInt(typedDimArr[0]);
							Integer.parseInt(typedDimArr[1]);
						} catch (NumberFormatException e) {
							if (specList.contains(Specification.XBRLJSON)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
										new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
										tdd.getSource().getSystemId().toString(), eh);

							}
						}
					} else if (specList.contains(Specification.XBRLJSON)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
								new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
								tdd.getSource().getSystemId().toString(), eh);

					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Boolean")
						|| typedDomainElement.getType().getLocalpart().equals("booleanItemType")) {

					try {
						if (!Arrays.asList("true", "false", "1", "0").contains(typedDimValue)) {
							throw new NumberFormatException(typedDimValue);
						}
					} catch (NumberFormatException e) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}

				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("String")
						|| typedDomainElement.getType().getLocalpart().equals("stringItemType")) {
					if (!("String".equalsIgnoreCase(typedDimValue.getClass().getSimpleName().toString()))) {
						if (specList.contains(Specification.XBRLJSON)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 3,
									new String[] { factName, typedDimName }, tdd.getLine(), tdd.getColumn(),
									tdd.getSource().getSystemId().toString(), eh);

						}
					}
				}
			}
		}
	}

	/**
	 * Walks the arcs from typedDimId depth-first. Each target locator's element is compared by
	 * name with the value's local part, and a match returns true; otherwise the walk continues
	 * from that element. A dimension-default arc whose target is the value itself gives xbrljson27
	 * and xbrljson1 variant 4.
	 */
	private boolean testDefinitionArc(String typedDimId, String typedDimValue, boolean flag, TaxonomyDefinedDimension tdd,
			String typedDimName, String factName) {
		if (typedDimValue.contains(":")) {
			if (NameChecker.isQName(typedDimValue)) {
				if (findArcsBySource(typedDimId) != null) {
					List<Arcs> typedArcsList = findArcsBySource(typedDimId);
					for (Arcs typedArcs : typedArcsList) {
						Vertice toVertice = findVertice(typedArcs.getTo(), "definitionArc");
						if (toVertice != null) {
							if (toVertice instanceof Locator) {
								Locator toLoc = (Locator) toVertice;
								if (toLoc.getHref().contains("#")) {
									String toHrefArr[] = toLoc.getHref().split("#", 2);
									XMLElement toCsvElement = elementIdMap.get(toHrefArr[1]);
									if (toCsvElement != null) {
										if (toCsvElement.getName() != null) {

											if (typedArcs.getArcRole()
													.equals("http://xbrl.org/int/dim/arcrole/dimension-default")) {
												if (toCsvElement.getName().equals(typedDimValue.split(":", 2)[1])) {
													if (specList.contains(Specification.XBRLJSON)) {
														XBRLCSVRuleReporterImpl.report(version, "xbrljson27", -1,
																new String[] { typedDimName }, tdd.getLine(),
																tdd.getColumn(),
																tdd.getSource().getSystemId().toString(), eh);
														XBRLCSVRuleReporterImpl.report(version, "xbrljson1", 4,
																new String[] { factName, typedDimName }, tdd.getLine(),
																tdd.getColumn(),
																tdd.getSource().getSystemId().toString(), eh);
													}

												}
											}

											if (toCsvElement.getName().equals(typedDimValue.split(":", 2)[1])) {
												return true;
											} else {
												// follow the arc chain from the target element
												flag = testDefinitionArc(toCsvElement.getId(), typedDimValue, flag, tdd,
														typedDimName, factName);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}
    

    /**
     * Reports xbrljson46 for a typed domain whose type, with any prefix removed, is one of the
     * listed names. It reports again, independently, when the grammar store's
     * getComplexorSimpleType returns 15, or returns 16 together with a getSimpleTypeVariety of 2
     * or 3 and a type text naming none of Union, Atomic or List. Because the two tests are
     * independent, one element can be reported twice.
     */
    private void testUnsupportedDimensionType(XMLElement typedDomainElement, TaxonomyDefinedDimension tdd, String factName) {
    	if(typedDomainElement != null && typedDomainElement.getType() != null) {
    		if(specList.contains(Specification.XBRLJSON)) {
	    		String type = typedDomainElement.getType().getLocalpart();
	    		if(type.contains(":") && NameChecker.isQName(type) ) {
	    			String[] typeArr = type.split(":",2);
	    			type = typeArr[1];
	    		} 
	    		if(type.equals("prefixedContentType") || type.equals("prefixedContentItemType") ||
	    				type.equals("ENTITIES") || type.equals("ENTITY") || type.equals("ID") || type.equals("IDREF") || 
	    				type.equals("IDREFS") || type.equals("NOTATION") || type.equals("NMTOKEN") || type.equals("NMTOKENS")) {
	
	    			//JSON Dimension type is from unsupported types list!
	    			XBRLCSVRuleReporterImpl.report(version,"xbrljson46", -1, new String[] { factName, 
	    					tdd.getAspectName(), typedDomainElement.getType().getLocalpart() }, 
	    					tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
    			} 
    		}
    	}
    	if(typedDomainElement != null && container.getGrammarStore() != null) {
    		short type = container.getGrammarStore().getComplexorSimpleType(typedDomainElement.getTargetNamespace(),typedDomainElement.getName());
    		if(type == 15 && specList.contains(Specification.XBRLJSON)) {
    			XBRLCSVRuleReporterImpl.report(version,"xbrljson46", -1, new String[] { factName, 
    					tdd.getAspectName(), typedDomainElement.getType().getLocalpart() }, 
    					tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);

    		} else if(type == 16 && specList.contains(Specification.XBRLJSON)) {
    			short dim = container.getGrammarStore().getSimpleTypeVariety(typedDomainElement.getTargetNamespace(),typedDomainElement.getName());
    			if((dim == 2 || dim == 3) && !typedDomainElement.getType().toString().contains("Union")
    					&& !typedDomainElement.getType().toString().contains("Atomic")
    					&& !typedDomainElement.getType().toString().contains("List")) {
    				XBRLCSVRuleReporterImpl.report(version,"xbrljson46", -1, new String[] { factName, 
    					tdd.getAspectName(), typedDomainElement.getType().getLocalpart() }, 
    					tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
    			}
    		}
    	}
    }


    
    /**
     * The six core aspect names are excluded; every other name counts as a taxonomy dimension,
     * whatever its form.
     */
    private boolean checkTypedDimension(Aspect asp) {
    	if(!asp.getAspectName().equals("entity") &&
    			!asp.getAspectName().equals("period") && !asp.getAspectName().equals("concept") && 
    			!asp.getAspectName().equals("unit") && !asp.getAspectName().equals("language")	
    			&& !asp.getAspectName().equals("noteId")) {
    		return true;
    	}
    	return false;
    }
    
    private boolean isValidQName(String str) {
    	boolean flag = false;
    	if(str.contains(":") && !str.contains("*") && !str.contains("(") &&
    			!str.contains(")") && !str.contains("/")) {
    		int count = 0;
    		for(int i=0;i< str.length();i++) {
    			if(str.charAt(i) == ':') {
    				count++;
    			}
    		}
    		String leftStr = str.substring(0, str.indexOf(':'));
    		String rightStr = str.substring(str.indexOf(':')+1,str.length());
    		if(count == 1 && leftStr.length() > 0 && rightStr.length() > 0) {
    			flag = true;
    		}
    	}
    	return flag;
    }

    private void prepareTaxonomy() {
        try {
            if (container != null){
                container.getDocumentTree();
                List<com.valrotra.jCComponents.pipit.process.Document> docs = container.getDocuments();
                for (com.valrotra.jCComponents.pipit.process.Document d : docs) {
                    if (d instanceof SchemaDocument) {
                        SchemaDocument s = (SchemaDocument) d;
                        List<com.valrotra.jCComponents.xbrldm.schema.Concept> concepts = s.getHandler().getConcepts();
                        for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : concepts) {
                        	if ("item".equals(concept.getBaseSubstitutionGroup()) && !"enumerationItemType".equals(concept.getBaseType()) && 
                        			!"enumerationSetItemType".equals(concept.getBaseType()) && 
                        			!DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
                        		if(specList.contains(Specification.XBRLJSON)) {
                        			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { s.getLocation()
                        	           		            		  .getPath() }, -1, -1, s.getLocation().getPath(), eh);
                        		}	
                        	}
                            if (!elementMap.containsKey(concept.getName())) {
                                elementMap.put(concept.getName(), concept);
                                elementIdMap.put(concept.getId(), concept);
                            }
                        }
                        List<com.valrotra.jCComponents.xbrldm.schema.Concept> conceptTuples = s.getHandler().getConceptTuples();
                        for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : conceptTuples) {
                        	if ("item".equals(concept.getBaseSubstitutionGroup()) && !"enumerationItemType".equals(concept.getBaseType())
                        			&& !"enumerationSetItemType".equals(concept.getBaseType()) && 
                        			!DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
                        		if(specList.contains(Specification.XBRLJSON)) {
                        			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { s.getLocation()
                        	           		            		  .getPath() }, -1, -1, s.getLocation().getPath(), eh);
                        		}
                        	}
                            if (!elementMap.containsKey(concept.getName())) {
                                elementMap.put(concept.getName(), concept);
                                elementIdMap.put(concept.getId(), concept);
                            }
                        }
                        List<XMLElement> elements = s.getHandler().getElements();
                        for (XMLElement e : elements) {
                            if (!elementMap.containsKey(e.getName())) {
                                elementMap.put(e.getName(), e);
                                elementIdMap.put(e.getId(), e);
                            }
                        }
                        if(!s.getHandler().getArcRoleTypes().isEmpty()) {
                        	arcRoleTypes.addAll(s.getHandler().getArcRoleTypes());
                        }
                        if(!s.getHandler().getRoleTypes().isEmpty()) {
                        	roleTypes.addAll(s.getHandler().getRoleTypes());
                        } 
                    } else if (d instanceof LinkbaseDocument) {
                    	List<Arcs> tempArcsList = new ArrayList<>();
                    	List<Vertice> tempVerticeList = new ArrayList<>();
                        LinkbaseDocument lbd = (LinkbaseDocument) d;
                        if (lbd.getHandler() != null && lbd.getHandler().getLinkbase() != null) {
                            LinkbaseStore lbs = lbd.getHandler();
                            Linkbase lb = lbs.getLinkbase();
                            for (LinkbaseType lbt : lb.getLinkbaseType()) {
                            	List<ExtendedLink> extLinkList = lbs.getExtendedLinks(lbt);
                                for(Arcs arcs : lbs.getAllArcs(lbt)) {
                                	if(!(arcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default") &&
                                			extendedListCheck(extLinkList, arcs))) {
                                		arcs.setInlineXbrlFile(lbd.getLocation().toString());
                                		arcsList.add(arcs);
                                		tempArcsList.add(arcs);
                                	} 
                                }
                                //adding vertices from every extended link module present inside a linkbase
                                verticeList.addAll(lbs.getAllVertices(lbt));
                                tempVerticeList.addAll(lbs.getAllVertices(lbt));
                            }
                        }
                        validateArcs(tempArcsList, tempVerticeList, lbd);
                    } 
                }
            }
        } catch (Exception e) {
            LOGGER.info("error", e);
        }

    }
    

    private boolean extendedListCheck(List<ExtendedLink> extendedLinks, Arcs arcs) {
    	for(ExtendedLink extLink : extendedLinks) {
    		if((extLink.getId()).equals(arcs.getExtendedId()) && 
    			!extLink.getGroupIdentifier().equals(arcs.getGroupIdentifier())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private void validateArcs(List<Arcs> arcsList, List<Vertice> verticeList, LinkbaseDocument lbd) {
    	for(Arcs arcs : arcsList) {
    		Vertice source = findVertice(arcs.getFrom(), arcs.getLocalName(), verticeList);
    		Vertice target = findVertice(arcs.getTo(), arcs.getLocalName(), verticeList);
    		if(source == null && specList.contains(Specification.XBRLJSON)) {
    			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { 
		        		  arcs.getFrom() }, arcs.getLineNumber(), arcs.getColNumber(), 
	        		  lbd.getLocation().toString(), eh);
    		} else if (target == null && specList.contains(Specification.XBRLJSON)) {
    			XBRLCSVRuleReporterImpl.report(version, "xbrljson55", -1, new String[] { 
		        		  arcs.getTo() }, arcs.getLineNumber(), arcs.getColNumber(), 
	        		  lbd.getLocation().toString(), eh);
    		} 
    	}
    }
    

    /**
     * Returns null for a null or empty source, but an empty list when nothing matches. Callers
     * must handle both. An arc's from is the label of its source locator; the source is given
     * either as that label or as the id of the element a locator points at.
     */
    private  List<Arcs> findArcsBySource(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        Set<String> labels = new HashSet<>();
        labels.add(source);
        for (Vertice vertice : verticeList) {
            if (vertice instanceof Locator && ((Locator) vertice).getHref() != null && ((Locator) vertice).getHref().endsWith("#" + source)) {
                labels.add(vertice.getLabel());
            }
        }
        return arcsList.stream().filter(arc -> labels.contains(arc.getFrom())).collect(Collectors.toList());
    }

 
    private Vertice findSourceVertice(String verticeName, String verticeType) {
        if (verticeName == null || verticeName.isEmpty()) {
            return null;
        }
        Vertice vert = null;
        //process in case of vertices of Calculation Arc type
        for (Vertice vertice : verticeList) {
        	if(verticeType.equals("calculationArc") &&  vertice instanceof Locator) {
        		String[] toHrefArr = ((Locator) vertice).getHref().split("#",2);
            	if(toHrefArr[1].equals(verticeName)) {
            		vert = vertice;
            		break;
            	} 
        	}
        }
        return vert;
    }


    private  Vertice findVertice(String verticeName, String verticeType) {
        if (verticeName == null || verticeName.isEmpty()) {
            return null;
        }
        Vertice vert = null;
        for (Vertice vertice : verticeList) {
        	//process in case of vertices of Label Arc type
        	if(verticeType.equals("labelArc")) {
            	if(vertice instanceof Label && vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
            	} 
        	//process in case of vertices of Definition Arc type
        	} else if(verticeType.equals("definitionArc")) {
        		if(vertice instanceof Locator && vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
            	}
        	//process in case of vertices of Calculation Arc type
        	} else if(verticeType.equals("calculationArc")) {
        		if(vertice instanceof Locator && vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
            	}
        	}
        }
        return vert;
    }
    
    private Vertice findVertice(String verticeName, String verticeType, List<Vertice> verticeList) {
        if (verticeName == null || verticeName.isEmpty()) {
            return null;
        }
        Vertice vert = null;
        for (Vertice vertice : verticeList) {
        	if(vertice.getLabel().equals(verticeName)) {
            		vert = vertice;
            		break;
        	}
        }
        return vert;
    }
    private ArcroleType findArcRole(String value) {
    	for(ArcroleType arcRoleType : arcRoleTypes) {
    		if(arcRoleType.getArcroleURI().equals(value)) {
    			return arcRoleType;
    		}
    	}
    	return null;
    }

    private RoleType findRole(String value) {
    	for(RoleType arcRoleType : roleTypes) {
    		if(arcRoleType.getRoleURI().equals(value)) {
    			return arcRoleType;
    		}
    	}
    	return null;
    }

    @Override
    public JSONReport getJsonReport() {
        return jsonReport;
    }

    @Override
    public Repository getRepository() {
        return repository;
    }

    @Override
    public void setRepository(Repository repository) {
        this.repository = repository;
    }

    @Override
    public Catalog getCatalog() {
        return catalog;
    }

    @Override
    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public File getTransformedFile() {
        return transformedFile;
    }

    /* Invert the mappings contained in the provided map */
    private <V, K> Map<V, K> invert(Map<K, V> map) {
        Map<V, K> inv = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            inv.put(entry.getValue(), entry.getKey());
        }
        return inv;
    }
}
