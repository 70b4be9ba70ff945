/*
 * Turns xBRL-CSV metadata and its parsed CSV tables into an XBRL XML instance file, and reports
 * rule violations through XBRLCSVRuleReporterImpl along the way. transform drives the work.
 * prepareTaxonomy first loads concepts, arcs and locators into lookup fields. Each table's rows
 * are then processed in parallel: report, template, column and property-group dimensions are
 * aggregated and every fact cell is handed to createFact. createFact builds a context and a unit,
 * merges them into the shared contextMap and unitSet, and appends the fact to factList. After all
 * tables, duplicate facts are checked and generateXmlFile writes contexts, units, facts and
 * footnote links in that order.
 */
package com.valrotra.oim.csv.transformer;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.iparser.app.XBRLContainer;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.processor.datatable.DatatableContainer;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.IntStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.valrotra.oim.csv.dm.metadata.TableValueConstraint;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import java.util.Arrays;
import java.util.TimeZone;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Entity;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;
import net.sf.saxon.om.NameChecker;
import com.valrotra.jCComponents.iparser.document.LinkbaseDocument;
import com.valrotra.jCComponents.iparser.document.SchemaDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import java.util.stream.Collectors;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldmImpl.instance.ContextImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.EntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.FactImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ScenarioImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.SegmentImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TypedMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.ConceptImpl;
import com.valrotra.oim.csv.dm.metadata.Language;
import com.valrotra.jCComponents.xbrldm.instance.Denominator;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Numerator;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.instance.DenominatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DivideImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.NumeratorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.UnitImpl;
import com.valrotra.oim.csv.util.PeriodFormatParser;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.oim.csv.dm.metadata.Features;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.ParameterURL;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;
import com.valrotra.oim.csv.util.Constants;
import org.apache.commons.lang3.StringEscapeUtils;
import com.ibm.icu.text.SimpleDateFormat;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.SchemaRefImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import org.melmetro.util.hash.FNV;

/**
 * One instance serves one conversion. Its maps and lists collect state during transform and no
 * method clears them, so a second transform on the same object adds to the earlier facts,
 * contexts, units and parameter records.
 */
public class XbrlCsvToXml {
    private static Logger LOGGER = LogManager.getLogger(XbrlCsvToXml.class);
    private ErrorHamper eh;
    private MetaData emd;
    /**
     * Prefixes whose namespace is fixed. getPrefixMapData only compares declared prefixes against
     * this map to report xbrlcsv117; it never copies these entries into prefixMap or nsMap.
     */
    private Map<String, String> reservedPrefixMap = new HashMap<>();
    /**
     * Prefix to namespace, used for output. It holds the first declaration of each prefix, plus
     * six built-in prefixes added last. The writers turn namespaces back into prefixes through
     * invert(prefixMap), so the prefix emitted for a namespace is whichever one that inverted map
     * holds.
     */
    private Map<String, String> prefixMap = new HashMap<>();
    /**
     * Every declared prefix, where the last declaration wins, and nothing else until createFact
     * adds xbrli for xbrl:note. validatePrefix checks against this map, so a built-in prefix such
     * as link that the document never declared is reported as undeclared.
     */
    private Map<String, String> nsMap = new HashMap<>();
    private DatatableContainer dtc;
    private final String version;
    private final String reqId;
    private Dimensions reportDimensions;
    private Tables tables;
    private TableTemplates tableTemplates;
    private Namespaces namespaces;
    private XBRLContainer container;
    /**
     * Facts in creation order. factIdList holds each fact's id at the same index, and
     * getFootnoteLinks relies on that to go from a target fact id to its Fact. Both lists are
     * appended only through the synchronized updateFactList, because rows are processed in
     * parallel.
     */
    private final List<Fact> factList = new ArrayList<>();
    private final List<String> factIdList = new ArrayList<>();
	private Set<Specification> specList;
	/**
	 * Context id to context. It is concurrent because parallel row tasks call getUniqueContext.
	 * generateXmlFile and the duplicate checks look up a fact's context here by its contextRef.
	 */
	private final Map<String, Context> contextMap = new ConcurrentHashMap<>();
	/**
	 * Distinct units. Every read and write during row processing goes through setUniqueUnit under
	 * lock, so the U<n> ids stay distinct while rows run in parallel.
	 */
	private Set<Unit> unitSet = new HashSet<>();
	/**
	 * Holds entries of the form table:param for every parameter reference met. After the rows are
	 * processed, declared parameters are compared against these entries to report unused ones as
	 * xbrlcsv37.
	 */
	private List<String> paramsUsed = new ArrayList<>();
	/**
	 * Taxonomy elements keyed by local name only, filled by prepareTaxonomy with the first element
	 * seen for each name. Concept lookups use the part after the prefix, so the prefix does not
	 * choose between same-named elements of different namespaces.
	 */
	private Map<String, XMLElement> elementMap = new HashMap<>();
	/**
	 * The same elements keyed by id, used to follow typedDomainRef values and locator href
	 * fragments.
	 */
	private Map<String, XMLElement> elementIdMap = new HashMap<>();
    /**
     * Arcs, vertices and extended links gathered from every linkbase document. findArcsBySource,
     * findVertice and getContextElement search these lists linearly.
     */
    private List<Arcs> arcsList = new ArrayList<>();
    private List<Vertice> verticeList = new ArrayList<>();
    private List<ExtendedLink> extLinkList = new ArrayList<>();
    /**
     * Role and arcrole types declared in schemas. getFootnoteLinks checks link type and link group
     * URIs against them before reporting xbrlcsv121.
     */
    List<ArcroleType> arcRoleTypes = new ArrayList<>();
    List<RoleType> roleTypes = new ArrayList<>();
    /**
     * Guards unitSet inside setUniqueUnit.
     */
    private Lock lock = new ReentrantLock();
	/**
	 * Allowed periodType values of a table value constraint; any other value is reported as
	 * xbrlcsv157.
	 */
	public static final HashSet<String> VALID_PERIOD_TYPES = new HashSet<String>(Arrays.asList("year","half","quarter", "week", "month", "day", "instant", "xs:duration"));
	/**
	 * Constraint types besides period that may carry a timeZone setting; a timeZone on any other
	 * type is reported as xbrlcsv158.
	 */
	public static final HashSet<String> OPTIONAL_TIMEZONE_TYPE = new HashSet<String>(Arrays.asList("xs:date", "xs:time", "xs:dateTime", "xs:gYearMonth", "xs:gMonthDay", "xs:gDay"));
	/**
	 * Core dimension names. A constraint type outside this set that lacks xs:, or a constraint
	 * dimension outside it, is reported as xbrlcsv145.
	 */
	public static final HashSet<String> CSV_CORE_DIMENSIONS = new HashSet<String>(Arrays.asList("concept", "entity", "unit", "period", "language", "decimals"));
	/**
	 * Language tags accepted without xbrlcsv97 and xbrlcsv127. Membership is exact and
	 * case-sensitive, so en-us or en-CA is reported even though en-US and en are accepted.
	 */
	private static String[] BCP47 = { "en", "fr", "ar-SA", "cs-CZ", "da-DK", "de-DE", "el-GR", "en-AU", "en-GB",
			"en-IE", "en-US", "en-ZA", "es-ES", "es-MX", "fi-FI", "fr-CA", "fr-FR", "he-IL", "hi-IN", "hu-HU", "id-ID",
			"it-IT", "ja-JP", "ko-KR", "nl-BE", "nl-NL", "no-NO", "pl-PL", "pt-BR", "pt-PT", "ro-RO", "ru-RU", "sk-SK",
			"sv-SE", "th-TH", "tr-TR", "zh-CN", "zh-HK", "zh-TW" };

	private static List<String> BCP47_LIST = Arrays.asList(BCP47);

	/**
	 * Item types treated as non-numeric: facts of these types may take xml:lang but get no unit
	 * and no decimals. Types in neither this set nor NUMERIC_ITEM_TYPES, such as enumeration or
	 * noLangString types, get neither treatment in createFact.
	 */
	public static final HashSet<String> NON_NUMERIC_ITEM_TYPES = new HashSet<String>(
			Arrays.asList("stringItemType", "booleanItemType", "hexBinaryItemType", "base64BinaryItemType",
					"anyURIItemType", "QNameItemType", "durationItemType", "dateTimeItemType", "timeItemType",
					"dateItemType", "gYearMonthItemType", "gYearItemType", "gMonthDayItemType", "gDayItemType",
					"gMonthItemType", "normalizedStringItemType", "tokenItemType", "languageItemType", "NameItemType",
					"NCNameItemType"));

	/**
	 * Item types that get a unit, decimals handling, value parsing in checkFactValue and numeric
	 * comparison in the duplicate checks.
	 */
	public static final HashSet<String> NUMERIC_ITEM_TYPES = new HashSet<String>(
			Arrays.asList("decimalItemType", "floatItemType", "doubleItemType", "monetaryItemType", "sharesItemType",
					"pureItemType", "integerItemType", "nonPositiveIntegerItemType", "negativeIntegerItemType",
					"longItemType", "intItemType", "shortItemType", "byteItemType", "nonNegativeIntegerItemType",
					"unsignedLongItemType", "unsignedIntItemType", "unsignedShortItemType", "unsignedByteItemType",
					"positiveIntegerItemType", "percentItemType"));

	/**
	 * Base types recognised for item concepts. prepareTaxonomy reports xbrlcsv110 for an item
	 * whose base type is outside this set and is not an enumeration or enumeration-set type.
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
	 * Plain decimal with an optional leading minus and fraction: -12.5 and 40 match, while .5, 1e3
	 * and +1 do not.
	 */
	private Pattern numericPattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * Stores the inputs and derives the prefix maps. emd is assigned before getPrefixMapData runs
     * because that method's reports read emd's source id. Dimensions, tables and templates are
     * copied out of the metadata only when present, and otherwise stay null.
     */
    public XbrlCsvToXml(MetaData effectiveMetaData, DatatableContainer dataTableContainer, Namespaces effectiveNS, ErrorHamper eh, String version, String requestId, XBRLContainer xbrlContainer, Set<Specification> specList) {

        this.emd = effectiveMetaData;
        this.namespaces = effectiveNS;
        this.eh = eh;
        this.version = version;
        getPrefixMapData(effectiveNS);
        this.dtc = dataTableContainer;
        this.reqId = requestId;
        if (emd != null){
            if (emd.getDimensions() != null) {
                this.reportDimensions = emd.getDimensions();
            }
            if (emd.getTables() != null) {
                this.tables = emd.getTables();
            }
            if (emd.getTableTemplates() != null) {
                this.tableTemplates = emd.getTableTemplates();
            }
        }
        this.container = xbrlContainer;
        this.specList = specList;
    }

    /**
     * Rejects a prefix that contains a space or any of the listed punctuation characters. No other
     * NCName rule is checked: ns1 and my.prefix pass, while my:prefix and a b fail.
     */
    private boolean isvalidNCName(String key) {
        boolean flag = true;
        char[] invalidChars = new char[]{' ', '!', '\"', '#', '$', '%', '&', '\\', '(', ')', '*', '+', ',', '/', ':', ';', '<', '=', '>', '?', '@', '[', ']', '^', '`', '{', '|', '}', '~'};
        for (char c: invalidChars){
            if (key.contains(String.valueOf(c))){
                flag = false;
            }
        }
        return flag;
    }
    /**
     * Validates each declared prefix and builds prefixMap and nsMap. It reports xbrlcsv122 for a
     * null, empty, literal null or badly formed prefix, xbrlcsv117 for a reserved prefix bound to
     * another URI, and xbrlcsv123 for a prefix declared twice.
     */
    private void getPrefixMapData(Namespaces ens) {
        //reserved prefix
        reservedPrefixMap.put("iso4217", "http://www.xbrl.org/2003/iso4217");
        reservedPrefixMap.put("utr", "http://www.xbrl.org/2009/utr");
        reservedPrefixMap.put("xbrl", "https://xbrl.org/2021");
        reservedPrefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        reservedPrefixMap.put("xs", "http://www.w3.org/2001/XMLSchema");
        // A prefix rejected by these checks is still stored in both maps below, so later lookups
        // can still resolve it.
        for (Map.Entry<String, String> entry : ens.getAllEntries()) {
            //check if prefix and its NCName is valid or not
            if (entry.getKey() == null || entry.getKey().equals("") || (entry.getKey() != null && entry.getKey().equals("null")) || !isvalidNCName(entry.getKey())) {
                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv122", -1, new String[]{entry.getKey(), entry.getValue()}, ens.getLine(), ens.getColumn(), emd.getSource().getSystemId().toString(), eh);
            }else if (reservedPrefixMap.containsKey(entry.getKey())) {
                String reservedUri = reservedPrefixMap.get(entry.getKey());
                if (!entry.getValue().equals(reservedUri)) {
                    XBRLCSVRuleReporterImpl.report(version, "xbrlcsv117", -1, new String[]{entry.getKey(), entry.getValue()}, emd.getDocumentInfo().getNamespaces().getLine(), emd.getDocumentInfo().getNamespaces().getColumn(), emd.getSource().getSystemId().toString(), eh);
                }
            }
            // On a repeated prefix, prefixMap keeps the first namespace and the clash is reported,
            // while nsMap below keeps the last one.
            if (prefixMap.get(entry.getKey()) == null) {
                prefixMap.put(entry.getKey(), entry.getValue());
            } else{
                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv123", -1, new String[]{entry.getKey(), entry.getValue(), prefixMap.get(entry.getKey())}, ens.getLine(), ens.getColumn(), emd.getSource().getSystemId().toString(), eh);
            }
            nsMap.put(entry.getKey(), entry.getValue());
        }
        // Built-in prefixes are added after the loop. In prefixMap they replace any declared
        // binding of the same name, but they are not added to nsMap. The writers depend on these
        // six namespaces having a prefix.
        prefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        prefixMap.put("xbrldi", "http://xbrl.org/2006/xbrldi");
        prefixMap.put("link", "http://www.xbrl.org/2003/linkbase");
        prefixMap.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        prefixMap.put("ix", "http://www.xbrl.org/2013/inlineXBRL");
        prefixMap.put("xlink", "http://www.w3.org/1999/xlink");
    }

    /**
     * Runs the whole conversion and returns the written instance file. It returns null when there
     * are no datatables, or when an exception is thrown before generateXmlFile returns, because
     * every exception is caught and logged. A null or empty outputPath makes generateXmlFile use
     * the configured output folder.
     */
    public File transform(String outputPath) {
        File outputInstanceFile = null;
        try {
        	// Set when any table has at least one row; it decides below whether the metadata-only
        	// template checks run.
        	boolean flagHasCsvData = false;
            if (dtc != null && dtc.getTableNames().size() > 0) { //check if Data table container is available  -> Actual Transformation needs to happen as we are having data table
                LOGGER.info("Initializing Xbrl CSV Transformation");
                // prepareTaxonomy must run before the row loop. createFact, processDimensions,
                // validateDimensions and getContextElement resolve concepts through elementMap and
                // arcs through arcsList, and this call fills both.
                prepareTaxonomy();
                testLinks();
                testTableTemplates();
                Collection<String> tableNames = dtc.getTableNames();
                for (String tableName : tableNames) {
                    // Each CSV table is matched to its metadata table and template. A table
                    // without a template or a datatable is skipped without a report.
                    Table table = tables.getTableFor(tableName);
                    Datatable datatable = dtc.getDatatable(tableName);
                    TableTemplate tableTemplate = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName());
                    if(tableTemplate == null || datatable == null) {
                    	continue;
                    }
                    // Name of the column whose cell supplies the row part of fact ids. When it is
                    // null, createFact uses the 1-based row number instead.
                    String rowIdColumn = tableTemplate.getRowIdColumn() == null ? null : tableTemplate.getRowIdColumn().getRowIdColumn();
                    List<String> tableHeaders = datatable.getHeader();
                    Columns cols = tableTemplate.getColumns();
                    
                    Dimensions tableDimensions = tableTemplate.getDimensions();
                    if(datatable.getRows() > 0) {
                    	flagHasCsvData = true;
                    }
                    if(datatable.getRows() > 0) {
	                    	// Rows are handled concurrently. Shared state written below goes
	                    	// through updateFactList, setUniqueUnit, the concurrent contextMap or
	                    	// the synchronized block in getParameterValue. Each row task has its
	                    	// own DimensionsAggregator and its own fpDimensions.
	                    	IntStream.range(0, datatable.getRows()).parallel().forEach(row -> {
		                        Dimensions fpDimensions = null;
		                        DimensionsAggregator dimAgg = new DimensionsAggregator();
		                        // First pass: collect the dimensions of the property groups
		                        // selected by this row's cells before any fact is built, so every
		                        // fact column in the row sees the same fpDimensions wherever it
		                        // sits.
		                        for (int colIndex = 0; colIndex < tableHeaders.size(); colIndex++) {
		                            String header = tableHeaders.get(colIndex);
		                            Column tempcolumn = cols.getColumnFor(header);
		                            // A column that defines propertyGroups contributes the group
		                            // named by its own cell value; a cell holding g1 adds g1's
		                            // dimensions.
		                            if (tempcolumn != null && tempcolumn.getPropertyGroups() != null && tempcolumn.getPropertyGroups().getFactPropertyGroupFor(datatable.getAsString(row, colIndex)) != null) {
		                                FactPropertyGroup fp = tempcolumn.getPropertyGroups().getFactPropertyGroupFor(datatable.getAsString(row, colIndex));
		                                fpDimensions = dimAgg.baseDimensionsAggregator(fp.getDimensions(), fpDimensions, namespaces);
		                            }
		                            // A column with propertiesFrom uses its own cell value as the
		                            // group name to look up in each referenced column's property
		                            // groups.
		                            if (tempcolumn != null && tempcolumn.getPropertiesFrom() != null) {
		                                String propGroupName = datatable.getAsString(row, colIndex);
		                                Collection<String> propsFrom = tempcolumn.getPropertiesFrom().getAll();
		                                for (String propsGroup : propsFrom) {
		                                    Column propGroupCol = cols.getColumnFor(propsGroup);
		                                    if (propGroupCol.getPropertyGroups().getFactPropertyGroupFor(propGroupName) != null) {
		                                        FactPropertyGroup fp = propGroupCol.getPropertyGroups().getFactPropertyGroupFor(propGroupName);
		                                        fpDimensions = dimAgg.baseDimensionsAggregator(fp.getDimensions(), fpDimensions, namespaces);
		                                    }
		                                }
		
		                            }
		                            
		                            
		                        }
		                        // Second pass: validate every cell of the row and build a fact
		                        // from each fact column.
		                        for (int colIndex = 0; colIndex < tableHeaders.size(); colIndex++) {
		                        	String header = tableHeaders.get(colIndex);
		                            Column factColumn = cols.getColumnFor(header);
		                            checkUnknownPropertygroup(factColumn, datatable.getAsString(row, colIndex), table, row, colIndex);
		                            
		                            // Table value constraints are checked only when the TABLE
		                            // specification is among the enabled ones.
		                            if(factColumn != null && factColumn.getTableValueConstraint() != null && specList.contains(Specification.TABLE)) {
		                            	testColumnValueConstraint(factColumn.getTableValueConstraint(), factColumn, datatable.getAsString(row, colIndex), header, tableTemplate);
		                            }
		                            if (factColumn != null && factColumn.isFactColumn()) {
		                                Dimensions columnDimensions = factColumn.getDimensions();
		                                Dimensions fpgDimensions = null;
		                                Dimensions aggtDimensions = null;
		                                Decimals fpgDecimals = null;
		                                // fpgDimensions merges every property group of this column
		                                // and of its properties-from columns, not only the group
		                                // named in the row. Property-group decimals are collected
		                                // the same way.
		                                fpgDimensions = processDimensions(factColumn, fpgDimensions);
		                                fpgDecimals = processDecimals(factColumn, fpgDecimals);                                
		
		                                if (factColumn.getPropertiesFrom() != null) {
		                                    Collection<String> propsFrom = factColumn.getPropertiesFrom().getAll();
		                                    for (String propsGroup : propsFrom) {
		                                        Column propGroupCol = cols.getColumnFor(propsGroup);
		                                        fpgDimensions = processDimensions(propGroupCol, fpgDimensions);
		                                        fpgDecimals = processDecimals(propGroupCol, fpgDecimals);
		                                        // An empty fact cell while the properties-from
		                                        // column names a known group in this row is reported
		                                        // as xbrlcsv24, variant 4.
		                                        if ("".equals(datatable.getAsString(row, colIndex))) {
		                                        	/* Reporting Check xbrlcsv24 */
		                                            String propGroupsCellValue = datatable.getAsString(row, tableHeaders.indexOf(propsGroup));
		                                            //Fetching the propGroupNames from Known Property Group
		                                            Set<String> propGroupNames = propGroupCol.getPropertyGroups().getFactPropertyGroupNames();
		                                            //Checking if the cell value is present in the known propGroupNames
		                                            if (propGroupNames.contains(propGroupsCellValue)) {
		                                                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 4, new String[]{propsGroup}, cols.getLine(), cols.getColumn(), cols.getSource().getSystemId().toString(), eh);
		                                            }
		                                        }
		                                    }
		                                }
		                                List<String> arr = new ArrayList<String>();
		                                String cellValue = datatable.getAsString(row, colIndex);
		                                /* Column Value should not override other Columns' Aspects (i.e.) (SAME VALUE Should prohibit the Error if they represents same dimension) */
		                                Set<Map.Entry<String, Column>> colEntries = cols.getAllEntries();
		                                // Scans every template column that has a non-empty cell in
		                                // this row and is not a fact column, not a comment column
		                                // and does not supply property-group dimensions. Such a
		                                // column must be referenced by some dimension and must not
		                                // clash with one.
		                                for (final Map.Entry<String, Column> colEntry : colEntries) {
		                                    String colName = colEntry.getKey();
		                                    String colData = null;
		                                    if (tableHeaders.contains(colName)) {
		                                        colData = datatable.getAsString(row, tableHeaders.indexOf(colName));
		                                    }
		                                    Column tempCol = colEntry.getValue();
		                                    boolean isColRefPresent = false;
		                                    boolean isNotCommentCol = true;
		                                    if (tempCol.getComment() != null && tempCol.getComment().isComment()) {
		                                        isNotCommentCol = false;
		                                    }
		                                    if (colData != null && !colData.isEmpty() && isNotCommentCol && !tempCol.isFactColumn() && !haveFactPropertyGroups(colName, tempCol, cols)) {
		                                        // The three pairwise checks and
		                                        // testDimensionOverrideInCols report a clash when
		                                        // one dimension set references this column while
		                                        // another set fixes the same aspect to a value that
		                                        // does not reference it. The first hit ends the
		                                        // checks for that column.
		                                        if (testDimensionOverride(colName, reportDimensions, tableDimensions)) {
		                                            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[]{colName}, row + 1, (colIndex + 1), table.getUrl().getUrl(), eh);
		                                            continue;
		                                        }
		                                        if (testDimensionOverride(colName, reportDimensions, columnDimensions)) {
		                                            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[]{colName}, row + 1, (colIndex + 1), table.getUrl().getUrl(), eh);
		                                            continue;
		                                        }
		                                        if (testDimensionOverride(colName, tableDimensions, columnDimensions)) {
		                                            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[]{colName}, row + 1, (colIndex + 1), table.getUrl().getUrl(), eh);
		                                            continue;
		                                        }
		                                        if (testDimensionOverrideInCols(colName, cols)) {
		                                            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[]{colName}, row + 1, (colIndex + 1), table.getUrl().getUrl(), eh);
		                                            continue;
		                                        }
		
		                                        // Otherwise the column must be referenced somewhere:
		                                        // in the report, table or column dimensions, in the
		                                        // template's row id or decimals, or in any column's
		                                        // dimensions, decimals or property groups. When
		                                        // nothing references it, xbrlcsv24 variant 2 is
		                                        // reported at the 1-based cell position.
		                                        if (!testColReference(colName, reportDimensions)) {
		                                            if (!testColReference(colName, tableDimensions)) {
		                                                if (!testColReference(colName, columnDimensions)) {
		                                                    if (!testColRefInTTemplate(colName, tableTemplate)) {
		                                                        if (!testColRefinColumns(colName, cols)) {
		                                                            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[]{colName}, row + 1, (colIndex + 1), table.getUrl().getUrl(), eh);
		                                                        } else {
		                                                            isColRefPresent = true;
		                                                        }
		                                                    } else {
		                                                        isColRefPresent = true;
		                                                    }
		                                                } else {
		                                                    isColRefPresent = true;
		                                                }
		                                            } else {
		                                                isColRefPresent = true;
		                                            }
		                                        } else {
		                                            isColRefPresent = true;
		                                        }
		                                    }
		                                }
		                                // The fact's dimensions come from DimensionsAggregator
		                                // combining the report, table-template and column
		                                // dimensions with the row's selected property-group
		                                // dimensions.
		                                aggtDimensions = dimAgg.dimensionsAggregator(reportDimensions, tableDimensions, columnDimensions, fpDimensions, namespaces);
		                                // Row-number references in taxonomy-defined dimensions are
		                                // replaced by the zero-based row index before createFact
		                                // reads them.
		                                processRowNumber(aggtDimensions, row);
		                                if (aggtDimensions != null && aggtDimensions.getValue("concept") != null) {
		                                    // Decimals precedence: the column's own, then property
		                                    // groups, then the template, then the report, and null
		                                    // when none is set. For example, a column without
		                                    // decimals but with a template setting 2 gets the
		                                    // template's Decimals.
		                                    Decimals decimals = factColumn.getDecimals() != null ? factColumn.getDecimals() :
		                                            ((fpgDecimals == null) ? (tableTemplate.getDecimals() != null ? tableTemplate.getDecimals() : (emd.getDecimals() != null ? emd.getDecimals() : null))
		                                                    : fpgDecimals);
		                                    createFact(datatable, factColumn, aggtDimensions, decimals, tableName, rowIdColumn, header, row, colIndex);
		                                    checkUnknownSpecialValue(cols, datatable.getAsString(row, colIndex), tableName, row, colIndex, header, table);
		                                } else if (aggtDimensions != null && aggtDimensions.getValue("concept") == null) {
		                                    // A fact column whose aggregated dimensions lack a
		                                    // concept produces no fact and is reported as
		                                    // xbrlcsv113.
		                                    XBRLCSVRuleReporterImpl.report(version, "xbrlcsv113", -1, new String[]{header}, columnDimensions.getLine(), columnDimensions.getColumn(), cols.getSource().getSystemId().toString(), eh);
		                                }
		                            }
		                        }
		                    });
	                    }
	                    /* Check Parameter Reference */
	                    if (cols.getColumnNames().size() > datatable.getHeader().size()) {
	                        for (String columnName: cols.getColumnNames()) {
	                            if (!datatable.getHeader().contains(columnName)) {
	                                Column col = cols.getColumnFor(columnName);
	                                if (col.getDimensions() != null) {
	                                    validateDimensions(col.getDimensions(), tableName, columnName);
	                                    Collection<ArrayList<Aspect>> aspectLists = col.getDimensions().getAllAspects();
	                                    for (ArrayList<Aspect> aspectList: aspectLists) {
	                                        for (Aspect asp : aspectList) {
	                                            if (CSVUtils.isReferenceValue(asp.getAspectValue())) {
	                                                // The parameter name is the aspect value after its
	                                                // first character. The key is prefixed with the
	                                                // table name so table parameters are matched per
	                                                // table.
	                                                String paramName = asp.getAspectValue().substring(1);
	                                                paramsUsed.add(tableName + ":" + paramName);
	                                            }
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                    }
	                    // Table parameters that this table never recorded as used produce
	                    // xbrlcsv37. Tables without rows are not checked.
	                    if (table.getParameters() != null && datatable.getRows() != 0) {
	                        for (String paramName : table.getParameters().getParameterNames()) {
	                            if (!paramsUsed.contains(tableName + ":" + paramName)) {
	                                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv37", -1, new String[]{paramName}, table.getParameters().getLine(), table.getParameters().getColumn(), table.getSource().getSystemId().toString(), eh);
	                            }
	                        }
	                        
	                    }
	                }
	                // A report-level parameter counts as used when any table used it, because
	                // checkParameterUsed matches on the :name suffix. This runs once, after all
	                // tables.
	                if (emd.getParameters() != null) {
	                    for (String paramName : emd.getParameters().getParameterNames()) {
	                        if (!checkParameterUsed(":" + paramName)) {
	                            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv37", -1, new String[]{paramName}, emd.getParameters().getLine(), emd.getParameters().getColumn(), emd.getSource().getSystemId().toString(), eh);
	                        }
	                    }
	                	
	                }                
                // The duplicate checks need the complete factList and contextMap, so they run only
                // after every table is processed.
                checkDuplicateFacts();
                LOGGER.info("Start xml generation : " + System.currentTimeMillis()/1000);
                outputInstanceFile = generateXmlFile(outputPath);                
                LOGGER.info("End xml generation : " + System.currentTimeMillis()/1000);
                LOGGER.info("Output Instance at : " + outputInstanceFile.getAbsolutePath());
            } 

            // Metadata-only path: when no table had a row, templates are still checked for
            // self-named columns, unit syntax, typed dimensions and concepts. Unit parameter
            // references are tolerated here because flagHasCsvData is false.
            if (tableTemplates != null && !tableTemplates.getTableTemplateNames().isEmpty() && !flagHasCsvData) {
            	prepareTaxonomy();
                Set<String> tableTemplateNames = tableTemplates.getTableTemplateNames();
                for (String tableTemplateName : tableTemplateNames) {
                    TableTemplate tTemplate = tableTemplates.getTableTemplateFor(tableTemplateName);
                    Dimensions tDimensions = tTemplate.getDimensions();
                    if (tTemplate.getColumns() != null) {
                        Set<String> colNames = tTemplate.getColumns().getColumnNames();
                        for (String colName : colNames) {
                            if (tDimensions != null) {
                                testDimensions(tDimensions, flagHasCsvData, tableTemplateName, colName);
                            }
                        }

                        if (tTemplate.getColumns() != null) {
                            Set<String> cNames = tTemplate.getColumns().getColumnNames();
                            // This self-named column check matches the one in testTableTemplates,
                            // which is only reached when datatables exist.
                            if (cNames.contains(tableTemplateName)) {
                                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv17", 1, new String[]{tableTemplateName}, tTemplate.getLine(), tTemplate.getColumn(), tTemplate.getSource().getSystemId().toString(), eh);
                            }
                            for (String cName : cNames) {
                                Column col = tTemplate.getColumns().getColumnFor(cName);
                                Dimensions cDimensions = col.getDimensions();
                                col.getTableValueConstraint();
                                if (cDimensions != null) {
                                	testDimensions(cDimensions, flagHasCsvData, tableTemplateName, cName);
                                }
                            }
                        }
                    }
                }
            }

            // Reserved link prefixes are checked in every case, with or without data.
            testLinkPrefix();
        } catch (Exception e) {
            LOGGER.info("error", e);
        }
        return outputInstanceFile;
    }
	
	/**
	 * Validates one column's table value constraint against the current cell. The effective type
	 * is the constraint's type, or its dimension when that is a core dimension, which is then also
	 * written back with setType. The later checks key off this type, which stays empty when
	 * neither is usable.
	 */
	private void testColumnValueConstraint(TableValueConstraint tableValueConstraint, Column col, String colValue, String cName, TableTemplate tableTemplate) {
		String type = "";

		if (tableValueConstraint.getType() != null) {
			type = tableValueConstraint.getType();

			// A type must be a core dimension name or contain xs:. For example, xs:date and period
			// pass, while date is reported as xbrlcsv145.
			if (!CSV_CORE_DIMENSIONS.contains(type) && !type.contains("xs:"))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);

		} else if (tableValueConstraint.getDimension() == null) 
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
		else {  // if there is qname
			String dim = tableValueConstraint.getDimension();

			if (CSV_CORE_DIMENSIONS.contains(dim)) {
				type = dim;
				tableValueConstraint.setType(dim);
			} else //If it dimension is found not from core dimensions 
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);

			// Setting a dimension on a fact column's constraint is itself reported as xbrlcsv145,
			// at the column's position.
			if (col.isFactColumn()) 
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv145", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);
		}

		// Each allowed value is type-checked, but testAllowedValuesValidity only examines types
		// that contain a colon.
		if (tableValueConstraint.getAllowedValues() != null) {
			for (String val : tableValueConstraint.getAllowedValues()) { 
				testAllowedValuesValidity(tableValueConstraint, val, type);
			}	
		}

		// timeZone applies only to period and the date and time types. When true, the cell must
		// carry a zone (xbrlcsv150 otherwise); when false, it must not carry one (xbrlcsv154
		// otherwise).
		if (tableValueConstraint.isSetTimeZone()) { 
			if (!type.equals("period") && !OPTIONAL_TIMEZONE_TYPE.contains(type))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv158", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			if ( tableValueConstraint.getTimeZone()) {  // value must have a timezone
				if (!containsTimezone(colValue)) 
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv150", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			} else { // value must have no timezone
				if (containsTimezone(colValue)) 
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv154", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			}
		}

		// periodType requires type period (xbrlcsv132) and a value from VALID_PERIOD_TYPES
		// (xbrlcsv157). For instant, the cell text must contain @end or @start; a value with
		// neither suffix is reported as xbrlcsv141.
		if (tableValueConstraint.getPeriodType() != null) { // if period type exists
			String periodType = tableValueConstraint.getPeriodType();

			if (!type.equals("period"))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv132", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			if (!VALID_PERIOD_TYPES.contains(periodType))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv157", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);
			else {
				if (periodType.equals("instant")) {
					if (!colValue.contains("@end") && !colValue.contains("@start"))
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv141", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);
				}
			}
		}

		// durationType requires type xs:duration (xbrlcsv131), and its value must be yearMonth or
		// dayTime (xbrlcsv156).
		if (tableValueConstraint.getDurationType() != null) {
			String durationType = tableValueConstraint.getDurationType();
			if (!type.equals("xs:duration"))
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv131", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

			if (!durationType.equals("yearMonth") &&  !durationType.equals("dayTime")) 
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv156", -1, new String[] {}, col.getLine(), col.getColumn(), col.getSource().getSystemId().toString(), eh);

		}
	} //end testColumnValueConstraint

	/**
	 * Matches a trailing "Z" or numeric offset such as "+05:00", or any available zone ID as a
	 * substring anywhere in the text. A null text throws NullPointerException.
	 */
	public static boolean containsTimezone(String text) {
		// For example, 12:00:00Z and 12:00:00-08:00 match the pattern directly. Only text that
		// fails the pattern goes on to the scan over every available zone ID.
		if (text.matches(".*(Z|[+-]\\d{2}:\\d{2})")) return true;
		for (String id : TimeZone.getAvailableIDs()) 
			if (text.contains(id)) 	return true;
	
		return false;
	}	
	
	/**
	 * Checks one allowed value against an xs-style type by its local part. The xs names match
	 * case-insensitively, so xs:integer and xs:INTEGER both select the integer test. Each failure
	 * reports both xbrlcsv129 and xbrlcsv159. Local parts other than integer, float, double,
	 * decimal and boolean are not checked.
	 */
	private void testAllowedValuesValidity(TableValueConstraint tableValueConstraint, String val, String type) {

		//xsd definitions of types
		if (type.contains(":")) {
			// split(":")[1] takes the text after the first colon: xs:integer gives integer.
			String localPart = type.split(":")[1];
			if (localPart.equalsIgnoreCase("Integer") || localPart.equalsIgnoreCase("intItemType")) {
				// Integer.parseInt also rejects values beyond the int range, such as 3000000000,
				// so those are reported too.
				try { Integer.parseInt(val); } catch(NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Float") || localPart.equalsIgnoreCase("floatItemType")) {
				try { Float.parseFloat(val); } catch(NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Double") || localPart.equalsIgnoreCase("doubleItemType")) {
				try { Double.parseDouble(val); } catch(NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Decimal") || localPart.equalsIgnoreCase("decimalItemType")) {
				// A decimal must be digits, a dot and digits, with each side parsing as an int.
				// 12.5 passes; 12 and .5 are reported; -1.5 passes because the minus belongs to
				// the left side.
				if ( val.contains(".") ) {
					String[] typedDimArr = val.split("\\.", 2);
					try { 
						Integer.parseInt(typedDimArr[0]); 
						Integer.parseInt(typedDimArr[1]);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					}	
				} else {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			} else if (localPart.equalsIgnoreCase("Boolean") || localPart.equalsIgnoreCase("booleanItemType")) {
				// Boolean accepts exactly true, false, 1 or 0 after trimming, so TRUE is reported.
				if (!Arrays.asList("true", "false", "1", "0").contains(val.trim())) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv129", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv159", -1, new String[] {}, tableValueConstraint.getLine(), tableValueConstraint.getColumn(), tableValueConstraint.getSource().getSystemId().toString(), eh);
				}
			}
		}

	}

	private void updateParametricValues() {
		
		if ( tableTemplates != null && !tableTemplates.getTableTemplateNames().isEmpty()) {
			Set<String> tableTemplateNames = tableTemplates.getTableTemplateNames();

			for ( String tableTemplateName : tableTemplateNames ) {
				TableTemplate tTemplate = tableTemplates.getTableTemplateFor(tableTemplateName);

				if (tTemplate.getColumns() != null) {	
					Set<String> cNames = tTemplate.getColumns().getColumnNames();

					// the column names are visited but nothing is updated for them
					for (String s : cNames) {
					}
				}
			}
		}
	}

	/**
	 * Compares every pair of template columns in both directions. A property group of one column
	 * that references colName, while the other column's own dimensions fix the same aspect to a
	 * non-referencing value, counts as an override. The first override found returns true.
	 */
	private boolean testDimensionOverrideInCols(String colName, Columns cols) {
		if (cols != null && cols.getAllEntries().size() > 0) {
			List<Map.Entry<String, Column>> colList = new ArrayList<Map.Entry<String, Column>>(cols.getAllEntries()); 

			for (int i = 0; i < cols.getAllEntries().size(); i++) {
				for (int j = i + 1; j < cols.getAllEntries().size(); j++) {
					if (colList.get(i).getValue() != null && colList.get(j).getValue() != null) {
						Column col1 = colList.get(i).getValue(); 
						Column col2 = colList.get(j).getValue();																			

						if (col2.getPropertyGroups() != null && col2.getPropertyGroups().getAllEntries().size() > 0) {
							for (Map.Entry<String, FactPropertyGroup> propGroupEntry : col2.getPropertyGroups().getAllEntries()) {
								FactPropertyGroup propGroup = propGroupEntry.getValue();
								if (propGroup != null) {
									if (testDimensionOverride(colName, propGroup.getDimensions(), col1.getDimensions()))
										return true;
								}
							}
						} 
						if (col1.getPropertyGroups() != null && col1.getPropertyGroups().getAllEntries().size() > 0) {
							for (Map.Entry<String, FactPropertyGroup> propGroupEntry : col1.getPropertyGroups().getAllEntries()) {
								FactPropertyGroup propGroup = propGroupEntry.getValue();
								if (propGroup != null) {
									if (testDimensionOverride(colName, propGroup.getDimensions(), col2.getDimensions()))
										return true;
								}
							}
						}					
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * True when some template column lists colName in propertiesFrom and tempCol has at least one
	 * property group with dimensions. Such a column feeds dimensions through property groups, so
	 * the reference checks in transform pass over it.
	 */
	private boolean haveFactPropertyGroups(String colName, Column tempCol, Columns  cols ) {
		Set<Map.Entry<String, Column>> colEntries = cols.getAllEntries();
		for (Map.Entry<String,  Column> colEntry : colEntries) {
			Column testCol = colEntry.getValue();
			if( testCol.getPropertiesFrom() != null && testCol.getPropertiesFrom().getAll().contains(colName)) { //column with the name given
				if (tempCol.getPropertyGroups() != null && tempCol.getPropertyGroups().getAllEntries() != null && tempCol.getPropertyGroups().getAllEntries().size() > 0) { 
					for (Map.Entry<String, FactPropertyGroup>  propGroupEntry :  tempCol.getPropertyGroups().getAllEntries()) {
						if( propGroupEntry.getValue() != null && propGroupEntry.getValue().getDimensions() != null )
							return true;
					}
				}
			} 
		}
		return false;
	}

	/**
	 * A column is referenced by the template when it is the row id column, or when the template's
	 * decimals value, minus its first character, equals its name.
	 */
	private boolean testColRefInTTemplate(String colName, TableTemplate tableTemplate) {
		if (tableTemplate.getRowIdColumn() != null && tableTemplate.getRowIdColumn().getRowIdColumn().equals(colName))
			return true;
		if (tableTemplate.getDecimals() != null) { // if decimals not empty
			if ( colName.equals(tableTemplate.getDecimals().getDecimals().substring(1)))
				return true;
		}
		return false;
	}	

	/**
	 * Looks for a reference to colName in any column's dimensions, decimals or property-group
	 * dimensions. The decimals test here is substring containment after dropping the first
	 * character, whereas testColRefInTTemplate requires equality.
	 */
	private boolean testColRefinColumns(String colName, Columns cols) {
		if ( cols!= null && cols.getAllEntries().size() > 0) {
			Set<Map.Entry<String, Column>> colEntries = cols.getAllEntries();
			for (Map.Entry<String, Column> colEntry : colEntries) {
				Column tempCol = colEntry.getValue();
				
				if (tempCol != null && tempCol.getDimensions() != null) { //dimensions col
					if ( testColReference(colName, tempCol.getDimensions()) )
						return true;
				}
				if (tempCol != null && tempCol.getDecimals() != null) {
					String decimalName = tempCol.getDecimals().getDecimals().substring(1);

					if (decimalName.contains(colName)) 
						return true;

				} 
				if ( tempCol != null && tempCol.getPropertyGroups() != null && tempCol.getPropertyGroups().getAllEntries().size() > 0) { 
					Set<Map.Entry<String, FactPropertyGroup>> propGroupEntries = tempCol.getPropertyGroups().getAllEntries();
					
					for (Map.Entry<String,FactPropertyGroup> propGroupEntry : propGroupEntries) {
						if (propGroupEntry.getValue()!= null && propGroupEntry.getValue().getDimensions() !=null) {
							if( testColReference(colName, propGroupEntry.getValue().getDimensions()) ) 
								return true;  // reference is found	
						}
					}	
				}
			}
		}
		return false;
	}

/**
 * True when any aspect of the set references colName by testColRefInAspect. A null or empty set
 * gives false.
 */
private boolean testColReference(String colName, Dimensions tempDimensions) {
	if (tempDimensions != null) {
		if ( tempDimensions.getAllAspects() != null  && tempDimensions.getAllAspects().size()> 0) {
			Collection<ArrayList<Aspect>> tempAspLists = tempDimensions.getAllAspects();
			
			for (ArrayList<Aspect> aspectList : tempAspLists ) {
				for (Aspect tempAsp : aspectList) {
					if ( testColRefInAspect(colName, tempAsp) ) 
						return true; // reference is found
				}	
			}
	
		} 
	}
	return false;
}

/**
 * True when primaryDimensions has an aspect or taxonomy-defined dimension that references colName,
 * and secondaryDimensions holds an aspect of the same name whose value does not reference it. In
 * that case the column would supply a value the secondary set already fixes. The taxonomy-defined
 * list is scanned only when the aspect map is non-empty.
 */
private boolean testDimensionOverride(String colName, Dimensions primaryDimensions,  Dimensions secondaryDimensions) { 
	if (primaryDimensions != null) {
		if ( primaryDimensions.getAllAspects() != null && primaryDimensions.getAllAspects().size()> 0) {	
			Collection<ArrayList<Aspect>> reportAspLists = primaryDimensions.getAllAspects();
			List<TaxonomyDefinedDimension> reportTDDims = primaryDimensions.getTaxonomyDefinedDimensions();

			for (ArrayList<Aspect> reportAsplist : reportAspLists) {
				for (Aspect reportAsp : reportAsplist) {
					if ( testColRefInAspect(colName, reportAsp) ) { // reference is found
						if  (testAspectPresenceinDimensions(colName, reportAsp, secondaryDimensions)) 
							return true; 
					}
				}
			}
			
			for (TaxonomyDefinedDimension tdd : reportTDDims) {
				if ( testColRefInTDD(colName, tdd)) { // reference is found
					if (testTDDPresenceinDimensions(colName, tdd, secondaryDimensions))
						return true;
				}
			}
		}
	}
	return false;
}

/**
 * Searches tempDimensions for an aspect of the same name whose value, after its first character,
 * does not contain colName. For example, a primary concept that references the column, paired with
 * a secondary concept written as a:Revenue, returns true.
 */
private boolean testAspectPresenceinDimensions(String colName, Aspect reportAsp, Dimensions tempDimensions) {
	if ( tempDimensions != null && tempDimensions.getAllAspects() != null && tempDimensions.getAllAspects().size()> 0) {
		Collection<ArrayList<Aspect>> tempAspLists = tempDimensions.getAllAspects();
		for (ArrayList<Aspect> tempList : tempAspLists ) {

			for (Aspect tempAsp : tempList) {
				if (reportAsp.getAspectName().equals(tempAsp.getAspectName())){	// find the same aspect
					if (!( tempAsp.getAspectValue().substring(1).contains(colName))) { // value doesn't reference the column
						return true;
					}
				}
			}	
		} 
	}
	return false;
}

/**
 * The same test as testAspectPresenceinDimensions, for a taxonomy-defined dimension matched by its
 * aspect name.
 */
private boolean testTDDPresenceinDimensions(String colName, TaxonomyDefinedDimension tDD, Dimensions tempDimensions) {
	if ( tempDimensions != null) {
		if (tempDimensions.getAllAspects() != null && tempDimensions.getAllAspects().size()> 0) {
			Collection<ArrayList<Aspect>> tempAspLists = tempDimensions.getAllAspects();
			for (ArrayList<Aspect> tempAspList : tempAspLists ) {
				for (Aspect tempAsp : tempAspList) {
					if (tDD.getAspectName().equals(tempAsp.getAspectName())) { 
						if ( !( tempAsp.getAspectValue().substring(1).contains(colName))) { // value doesn't reference the column
							return true;
						}
					}
				}
			} 
		}
	}
	return false;
}

/**
 * Reference test by containment in the value after its first character: a value whose remainder is
 * amount refers to a column named amount. The first character is dropped whatever it is.
 */
private boolean testColRefInAspect(String colName, Aspect reportAsp) {
	String aspName = reportAsp.getAspectValue().substring(1);

	if (aspName.contains(colName)) { // reference is found
		return true;
	}
	return false;
}

/**
 * The same containment test, applied to a taxonomy-defined dimension's value.
 */
private boolean testColRefInTDD(String colName, TaxonomyDefinedDimension tDD) {
	String aspName = tDD.getAspectValue().substring(1);

	if (aspName.contains(colName)) { // reference is found
		return true;
	}
	return false;
}

	/**
	 * Checks every template before any row is read. It reports xbrlcsv17 for a column named like
	 * its template, and xbrlcsv48 when two columns listed together in one column's propertiesFrom
	 * define the same dimensions.
	 */
	private void testTableTemplates() {

		if (tableTemplates != null && !tableTemplates.getTableTemplateNames().isEmpty()) {
			Set<String> tableTemplateNames = tableTemplates.getTableTemplateNames();
			for (String tableTemplateName : tableTemplateNames) {
				TableTemplate tTemplate = tableTemplates.getTableTemplateFor(tableTemplateName);
				if (tTemplate.getColumns() != null) {
					Set<String> cNames = tTemplate.getColumns().getColumnNames();

					if (cNames.contains(tableTemplateName)) {
						// Error xbrlcsv17
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv17", 1, new String[] { tableTemplateName },
								tTemplate.getLine(), tTemplate.getColumn(),
								tTemplate.getSource().getSystemId().toString(), eh);

					}
					PropertyGroups propertyGroups1;
					PropertyGroups propertyGroups2;
					Collection<String> propertiesFromList = null;
					// Error xbrlcsv48
					for (String cName : cNames) {
						Column tempCol = tTemplate.getColumns().getColumnFor(cName);
						if (tempCol.getPropertiesFrom() != null) {
							propertiesFromList = tempCol.getPropertiesFrom().getAll();
						} else {
							propertiesFromList = null;
						}
						if (propertiesFromList != null && propertiesFromList.size() > 1) {
							Object[] propertiesFromArr = propertiesFromList.toArray();
							for (int i = 0; i < propertiesFromList.size(); i++) {
								for (int j = i + 1; j < propertiesFromList.size(); j++) {
									Collection<ArrayList<Aspect>> dimlist1 = new ArrayList<>();
									Collection<ArrayList<Aspect>> dimlist2 = new ArrayList<>();
									propertyGroups1 = tTemplate.getColumns()
											.getColumnFor(propertiesFromArr[i].toString()).getPropertyGroups();
									propertyGroups2 = tTemplate.getColumns()
											.getColumnFor(propertiesFromArr[j].toString()).getPropertyGroups();

									if (propertyGroups1 != null && propertyGroups2 != null) {
										Set<Map.Entry<String, FactPropertyGroup>> entries1 = propertyGroups1
												.getAllEntries();
										Set<Map.Entry<String, FactPropertyGroup>> entries2 = propertyGroups2
												.getAllEntries();

										for (Map.Entry<String, FactPropertyGroup> entry1 : entries1) {
											FactPropertyGroup factPropertyGroup1 = entry1.getValue();
											if (factPropertyGroup1 != null && factPropertyGroup1.getDimensions() != null) {
												dimlist1.addAll(factPropertyGroup1.getDimensions().getAllAspects());
											}
										}

										for (Map.Entry<String, FactPropertyGroup> entry2 : entries2) {
											FactPropertyGroup factPropertyGroup2 = entry2.getValue();
											if (factPropertyGroup2 != null && factPropertyGroup2.getDimensions() != null) {
												dimlist2.addAll(factPropertyGroup2.getDimensions().getAllAspects());
											}
										}
									}
									// An aspect list found identical in both columns reports
									// xbrlcsv48 once for each aspect in that list, located at the
									// first column's property groups.
									for (ArrayList<Aspect> aspList1 : dimlist1) {
										for (Aspect asp1 : aspList1) {
											if (dimlist2.contains(aspList1)) {
												// Error xbrlcsv48
												XBRLCSVRuleReporterImpl
														.report(version, "xbrlcsv48", -1,
																new String[] { tableTemplateName, cName,
																		propertiesFromArr[i].toString(),
																		propertiesFromArr[j].toString(),
																		asp1.getAspectName() },
																propertyGroups1.getLine(), propertyGroups1.getColumn(),
																propertyGroups1.getSource().getSystemId().toString(),
																eh);
											}
											// For a non-core aspect, any aspect of the same name
											// in the second column also reports xbrlcsv48, even
											// with a different value, located at the second
											// column's groups.
											if (checkTypedDimension(asp1)) {
												for (ArrayList<Aspect> aspList2 : dimlist2) {
													for (Aspect asp2 : aspList2) {
														if (asp2.getAspectName().equals(asp1.getAspectName())) {
															// Error xbrlcsv48
															XBRLCSVRuleReporterImpl
																	.report(version, "xbrlcsv48", -1,
																			new String[] { tableTemplateName, cName,
																					propertiesFromArr[i].toString(),
																					propertiesFromArr[j].toString(),
																					asp1.getAspectName() },
																			propertyGroups2.getLine(),
																			propertyGroups2.getColumn(),
																			propertyGroups2.getSource().getSystemId()
																					.toString(),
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
		}
	}

	/**
	 * Every link type key used under links, and every link group key under it, must be declared in
	 * documentInfo's linkTypes and linkGroups. Each undeclared key is reported as xbrlcsv45 at
	 * that entry's own position.
	 */
	private void testLinks() {
		if (emd.getLinks() != null  && emd.getLinks().getAllEntries() !=null) {

			Set<Map.Entry<String, LinkTypeObject>> linkTypeEntries = emd.getLinks().getAllEntries();
			for (Map.Entry<String, LinkTypeObject> linkTypeEntry : linkTypeEntries) {
				String linkTypeKey = linkTypeEntry.getKey();
				// Error xbrlcsv45
				if (emd.getDocumentInfo().getLinkTypes() == null || !emd.getDocumentInfo().getLinkTypes().getLinkTypesName().contains(linkTypeKey)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv45", -1, new String[] { linkTypeKey },
							linkTypeEntry.getValue().getLine(), linkTypeEntry.getValue().getColumn(),
							emd.getSource().getSystemId().toString(), eh);
				}

				if (linkTypeEntry.getValue() != null && linkTypeEntry.getValue().getAllEntries() != null) {
					// Error xbrlcsv45
					Set<Map.Entry<String, LinkGroupObject>> linkGroupEntries = linkTypeEntry.getValue().getAllEntries();
					for (Map.Entry<String, LinkGroupObject> linkGroupEntry : linkGroupEntries) {
						String linkGroupKey = linkGroupEntry.getKey();
						if (emd.getDocumentInfo().getLinkGroups() == null || !emd.getDocumentInfo().getLinkGroups().getLinkGroupsName().contains(linkGroupKey)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv45", -1, new String[] { linkGroupKey },
									linkGroupEntry.getValue().getLine(), linkGroupEntry.getValue().getColumn(),
									emd.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

		}
	}

	/**
	 * Validates the dimensions of a template column that has no CSV header in this table: entity
	 * identifier, concept usability and unit syntax. Only the entity value is resolved through
	 * getDimensionsValue, with row 1; concept and unit values are checked as written.
	 */
	private void validateDimensions(Dimensions dim, String tblName, String colName) {
		String templateName;
		templateName = tables.getTableFor(tblName).getTemplate().getTemplateName();
		if (dim.getValue("entity") != null) {
			ArrayList<Aspect> aspectList = dim.getValue("entity");
			for (Aspect aspect : aspectList) {
				Entity entityDim = (Entity) aspect;
				String entityValue = aspect.getAspectValue();
				// #none means no entity. Any other value must resolve to an SQName, otherwise
				// xbrlcsv31 is reported.
				if (entityValue != null && !entityValue.equals("#none")) {
					String[] entityArr = getDimensionsValue(entityValue, aspect.getAspectName(), tblName, false, 1,
							entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString());
					entityValue = entityArr[0];
					Boolean.parseBoolean(entityArr[1]);

					if (entityValue != null && !CSVUtils.isSQName(entityValue)) {
						// Error xbrlcsv31
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv31", -1, new String[] { entityValue },
								entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),
								eh);
					}
					// An identifier of NA under the reserved entities scheme is reported as
					// xbrlcsv112.
					if (validatePrefix(entityValue, entityDim.getLine(), entityDim.getColumn(),
							entityDim.getSource().getSystemId().toString()) && entityValue != null
							&& entityValue.contains(":")) {
						String ent[] = entityValue.split(":", 2);
						String scheme = prefixMap.get(ent[0]);
						if (scheme.equals("https://xbrl.org/2021/entities") && ent[1].equals("NA")) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv112", -1, new String[] { scheme, ent[1] },
									entityDim.getLine(), entityDim.getColumn(),
									entityDim.getSource().getSystemId().toString(), eh);

						}
					}
				}
			}
		}
		// Reports about concepts use the first concept aspect's position. An abstract concept
		// returns from the whole method, so the unit checks further down are skipped for that
		// column.
		if (dim.getValue("concept") != null) {
			Concept conceptDim = (Concept) dim.getValue("concept").get(0);
			ArrayList<Aspect> aspectList = dim.getValue("concept");
			for (Aspect aspect : aspectList) {
				String conceptValue = aspect.getAspectValue() == null ? null : aspect.getAspectValue();
				if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue)
						&& validatePrefix(conceptValue, conceptDim.getLine(), conceptDim.getColumn(),
								conceptDim.getSource().getSystemId().toString())) {
					String factLocalNames[] = conceptValue.split(":", 2);
					XMLElement concept = elementMap.get(factLocalNames[1]);
					if (concept != null) {
						if (concept.isAbstract()) {
							// Error xbrlcsv120
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv120", -1,
									new String[] { templateName, conceptValue }, conceptDim.getLine(),
									conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
							return;
						}
						// Concepts of the DTR prefixed-content type are reported as xbrlcsv119
						// variant 2, and fraction concepts as variant 1. The tuple check is
						// reached only when the concept has no type.
						if (concept.getType() != null) {
							if (concept.getType().getLocalpart().equals("prefixedContentItemType") && concept
									.getType().getUri().equals("http://www.xbrl.org/dtr/type/2020-01-21")) {
								// Error xbrlcsv119
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 2,
										new String[] { templateName, conceptValue }, conceptDim.getLine(),
										conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
							} else if (concept.getType().getLocalpart().equals("fractionItemType") && concept.getType()
									.getUri().equals("http://www.xbrl.org/2003/instance")) {
								// Error xbrlcsv119
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
										new String[] { templateName, conceptValue }, conceptDim.getLine(),
										conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
							}

						} else if (concept.getBaseSubstitutionGroup() != null
								&& concept.getBaseSubstitutionGroup().equals("tuple")) {
							// Error xbrlcsv119
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
									new String[] { templateName, conceptValue }, conceptDim.getLine(),
									conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}
		}
		// A unit other than #nil or empty must be a single QName with a declared prefix before
		// isValidUnitRepresentation judges it; failures are xbrlcsv96. A division or product is
		// not a QName, so it is not checked here.
		if (dim.getValue("unit") != null) {
			ArrayList<Aspect> aspectList = dim.getValue("unit");
			for (Aspect aspect : aspectList) {
				com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit) aspect;
				String unitValue = aspect.getAspectValue();
				if (unitValue != null && !unitValue.equals("#nil") && !"".equals(unitValue)) {
					if (NameChecker.isQName(unitValue) && validatePrefix(unitValue, unitDim.getLine(),
							unitDim.getColumn(), unitDim.getSource().getSystemId().toString())) {
						String factLocalNames[] = unitValue.split(":", 2);
						XMLElement concept = elementMap.get(factLocalNames[1]);
						if (!isValidUnitRepresentation(unitValue, dim, templateName, colName) || unitValue.equals("#nil")) {
							// Error xbrlcsv96
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] { unitValue },
									unitDim.getLine(), unitDim.getColumn(), dim.getSource().getSystemId().toString(),
									eh);
						}

					}
				}
			}

		}
	}

	/**
	 * The reserved link group and link type names footnote, explanatoryFact and _ must be bound to
	 * their standard role or arcrole URIs. Any other binding is reported as xbrlcsv117 at the
	 * position of the linkGroups or linkTypes object.
	 */
	private void testLinkPrefix() {
		if (emd != null && emd.getDocumentInfo() != null) {
			Map<String, String> reservedLinkPrefixMap = new HashMap<>();
			reservedLinkPrefixMap.put("footnote", "http://www.xbrl.org/2003/arcrole/fact-footnote");
			reservedLinkPrefixMap.put("explanatoryFact", "http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
			reservedLinkPrefixMap.put("_", "http://www.xbrl.org/2003/role/link");

			if (emd.getDocumentInfo().getLinkGroups() != null) {
				LinkGroups linkGroups = emd.getDocumentInfo().getLinkGroups();
				for (String linkGroupName : linkGroups.getLinkGroupsName()) {
					if (reservedLinkPrefixMap.containsKey(linkGroupName)) {
						String linkGroupValue = linkGroups.getValueFor(linkGroupName);
						if (!reservedLinkPrefixMap.get(linkGroupName).equals(linkGroupValue)) {
							// Error xbrlcsv117
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv117", -1,
									new String[] { linkGroupName, linkGroupValue }, linkGroups.getLine(), linkGroups.getColumn(),
									linkGroups.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}

			if (emd.getDocumentInfo().getLinkTypes() != null) {
				LinkTypes linkTypes = emd.getDocumentInfo().getLinkTypes();
				for (String linkTypeName : linkTypes.getLinkTypesName()) {
					if (reservedLinkPrefixMap.containsKey(linkTypeName)) {
						String linkTypeValue = linkTypes.getValueFor(linkTypeName);
						if (!reservedLinkPrefixMap.get(linkTypeName).equals(linkTypeValue)) {
							// Error xbrlcsv117
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv117", -1,
									new String[] { linkTypeName, linkTypeValue }, linkTypes.getLine(), linkTypes.getColumn(),
									linkTypes.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}
		}
	}

	/**
	 * Reports xbrlcsv50 for a cell that CSVUtils sees as a special value string but not a valid
	 * one. Comment columns are exempt. Row and column are reported 1-based.
	 */
	private void checkUnknownSpecialValue(Columns cols, String asString, String tableName, int row, int col,
			String colName, Table table){
		cols.getColumnNames();
		if (cols.getColumnNames().size() > 0) {
			Column csvCol = cols.getColumnFor(colName);
			if(csvCol!=null && csvCol.getComment() !=null &&csvCol.getComment().isComment()) {
				return;
			}
			if(CSVUtils.isSpecialValueString(asString) && !CSVUtils.isValidSpecialValue(asString)) {
				// Error xbrlcsv50
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv50", -1, new String[] { asString }, row + 1,
						col + 1, table.getUrl().getUrl(), eh);
			}
		}

	}

	/**
	 * For a column that defines property groups, each cell must name one of them, otherwise
	 * xbrlcsv51 is reported. An empty cell is reported as well unless a group has an empty name.
	 * Row and column are passed zero-based here.
	 */
	private void checkUnknownPropertygroup(Column factColumn, String asString, Table table, int row, int col) {
		if (factColumn != null && factColumn.getPropertyGroups() != null) {
			Set<String> propertyGroupKeys = factColumn.getPropertyGroups().getFactPropertyGroupNames();
			if (!propertyGroupKeys.contains(asString)) {
				// Error xbrlcsv51
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv51", -1,
						new String[] { table.getTemplate().getTemplateName(), asString }, row, col,
						factColumn.getSource().getSystemId().toString(), eh);
			}
		}
	}

	/**
	 * Merges the dimensions of every property group of a column into fpgDimensions through
	 * DimensionsAggregator and returns the result; a column without groups returns the input
	 * unchanged. Prefixed concepts in the groups that the taxonomy does not define are reported as
	 * xbrlcsv114 along the way.
	 */
	private Dimensions processDimensions(Column factColumn, Dimensions fpgDimensions) {
		if (factColumn != null && factColumn.getPropertyGroups() != null) {
			DimensionsAggregator dimAgg = new DimensionsAggregator();
			PropertyGroups propGrps = factColumn.getPropertyGroups();
			Set<String> fpgNames = propGrps.getFactPropertyGroupNames();
			for (String fpgName : fpgNames) {
				FactPropertyGroup fpg = propGrps.getFactPropertyGroupFor(fpgName);
				if (fpg.getDimensions() != null) {
					if (fpg.getDimensions().getValue("concept") != null) {
						ArrayList<Aspect> aspectList = fpg.getDimensions().getValue("concept");
						for (Aspect aspect : aspectList) {
							Concept conceptDim = (Concept) aspect;
							String conceptValue = aspect == null ? null : aspect.getAspectValue();
							if (conceptValue != null && conceptValue.contains(":")
									&& NameChecker.isQName(conceptValue) && validatePrefix(conceptValue,
											conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString())) {
								String factLocalNames[] = conceptValue.split(":", 2);
								XMLElement concept = elementMap.get(factLocalNames[1]);
								if (concept == null) {
									// Error xbrlcsv114
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv114", -1,
											new String[] { conceptValue }, conceptDim.getLine(), conceptDim.getColumn(),
											conceptDim.getSource().getSystemId().toString(), eh);
								}
							}
						}
					}
					fpgDimensions = dimAgg.baseDimensionsAggregator(fpgDimensions, fpg.getDimensions(), namespaces);
				}
			}
		}
		return fpgDimensions;
	}

	/**
	 * Returns the decimals of the last property group, in name iteration order, that sets
	 * decimals. When no group sets them, the input is returned unchanged.
	 */
	private Decimals processDecimals(Column factColumn, Decimals fpgDecimals) {
		if (factColumn != null && factColumn.getPropertyGroups() != null) {
			new DimensionsAggregator();
			PropertyGroups propGrps = factColumn.getPropertyGroups();
			Set<String> fpgNames = propGrps.getFactPropertyGroupNames();
			for (String fpgName : fpgNames) {
				FactPropertyGroup fpg = propGrps.getFactPropertyGroupFor(fpgName);
				if (fpg.getDecimals() != null) {
					fpgDecimals = fpg.getDecimals();
				}
			}
		}
		return fpgDecimals;
	}

	/**
	 * Validates a template's dimensions when no CSV data exists: unit syntax, typed dimension
	 * names and values, and concept usability. An abstract concept returns at once and skips the
	 * rest of the set.
	 */
	private void testDimensions(Dimensions dims, Boolean flagHasCsvData, String tblTemplateName, String colName) {
		// testing for valid unit representation
		if (dims.getValue("unit") != null) {
			com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit) dims.getValue("unit").get(0);
			ArrayList<Aspect> aspectList = dims.getValue("unit");
			for (Aspect aspect : aspectList) {
				String unitValue = aspect.getAspectValue();
				// A unit passes when it is a valid representation, or when it is a parameter
				// reference and there is no data to resolve it. Anything else, #nil and empty
				// included, is xbrlcsv96 at the first unit aspect's position.
				if ((unitValue != null && !unitValue.equals("#nil") && !"".equals(unitValue)
						&& isValidUnitRepresentation(unitValue, dims, tblTemplateName, colName))
						|| (CSVUtils.isReferenceValue(unitValue) && !flagHasCsvData))
					continue;
				else
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] { unitValue },
							unitDim.getLine(), unitDim.getColumn(), dims.getSource().getSystemId().toString(), eh);

			}
		}
		Collection<ArrayList<Aspect>> dimListSet = dims.getAllAspects();

		XMLElement csvElement = null;
		String conceptValue = null;
		for (List<Aspect> dimList : dimListSet) {
			for (Aspect asp : dimList) {
				if (checkTypedDimension(asp)) {
					TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) asp;
					String typedDimName = asp.getAspectName();
					String typedDimValue = asp.getAspectValue();
					XMLElement typedDomainElement = null;
					// validating names and spellings of typed dimensions
					if (typedDimName.contains(":") && NameChecker.isQName(typedDimName)) {
						String[] entityArr = typedDimName.split(":", 2);
						csvElement = elementMap.get(entityArr[1]);
						com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept) csvElement;
						if (conceptElement != null) {
							if (conceptElement.getTypedDomainRef() != null) {
								String typedDomainID = conceptElement.getTypedDomainRef();
								// The id after the first '#' of the reference is looked up by
								// element id, so "dom.xsd#d_Id" looks up "d_Id".
								typedDomainElement = elementIdMap.get(typedDomainID.substring(typedDomainID.indexOf('#') + 1));
								testInvalidDimensionValue(typedDomainElement, csvElement.getId(), typedDimName,
										typedDimValue, tdd);
								testUnsupportedDimensionType(typedDomainElement, dims, tdd);
							} else {
								testInvalidDimensionValue(csvElement, csvElement.getId(), typedDimName, typedDimValue,
										tdd);
								testUnsupportedDimensionType(csvElement, dims, tdd);
							}
						} else if (conceptElement == null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv47", -1, new String[] { typedDimName },
									tdd.getLine(), tdd.getColumn(), dims.getSource().getSystemId().toString(), eh);
						}
					}
				} else {
					if (asp.getAspectName().equals("concept")) {
						Concept conceptDim = (Concept) asp;
						conceptValue = asp.getAspectValue() == null ? null : asp.getAspectValue();
						if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue)
								&& validatePrefix(conceptValue, conceptDim.getLine(), conceptDim.getColumn(),
										conceptDim.getSource().getSystemId().toString())) {
							String[] factLocalNames = conceptValue.split(":", 2);
							XMLElement concept = elementMap.get(factLocalNames[1]);
							if (concept != null) {
								if (concept.isAbstract()) {
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv120", -1,
											new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
											conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
											eh);
									return;
								} else {
									if (concept.getType() != null) {
										if (concept.getType().getLocalpart().equals("prefixedContentItemType")
												&& concept.getType().getUri()
														.equals("http://www.xbrl.org/dtr/type/2020-01-21")) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 2,
													new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
													conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
													eh);
											continue;

										} else if (concept.getType().getLocalpart().equals("fractionItemType")
												&& concept.getType().getUri().equals("http://www.xbrl.org/2003/instance")) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
													new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
													conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
													eh);
											continue;

										}
									} else if (concept.getBaseSubstitutionGroup() != null) {
										if (concept.getBaseSubstitutionGroup().equals("tuple")) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1,
													new String[] { tblTemplateName, conceptValue }, conceptDim.getLine(),
													conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
													eh);
											continue;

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
	 * Checks one dimension value against the element that describes its domain. xbrlcsv38 variant
	 * 3: a nil-like value (#none, #nil, #empty) where the element is not nillable. Variant 1: the
	 * value names the dimension's default member. Variant 2: the value does not fit the element's
	 * type.
	 */
	private void testInvalidDimensionValue(XMLElement typedDomainElement, String typedDimId, String typedDimName,
			String typedDimValue, TaxonomyDefinedDimension tdd) {
		if (typedDimValue != null && typedDomainElement != null && checkNillValue(typedDimValue)
				&& !typedDomainElement.getNillable()) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 3, new String[] { typedDimName }, tdd.getLine(),
					tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
		}
		// Default members come from dimension-default arcs leaving typedDimId. The target
		// locator's href fragment is resolved by id, and that element's name is compared with the
		// value's local part: a:DefaultMember matches an element named DefaultMember.
		if (findArcsBySource(typedDimId) != null) {
			List<Arcs> typedArcsList = findArcsBySource(typedDimId);
			for (Arcs typedArcs : typedArcsList) {
				if (typedArcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default")) {
					Vertice toVertice = findVertice(typedArcs.getTo(), "definitionArc");
					if (toVertice != null && toVertice instanceof Locator) {
						Locator toLoc = (Locator) toVertice;
						if (toLoc.getHref().contains("#")) {
							String[] toHrefArr = toLoc.getHref().split("#", 2);
							XMLElement toCsvElement = elementIdMap.get(toHrefArr[1]);
							if (toCsvElement != null) {
								if (toCsvElement.getName() != null && typedDimValue.contains(":")) {
									if (toCsvElement.getName().equals(typedDimValue.split(":", 2)[1])) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 1,
												new String[] { typedDimName }, tdd.getLine(), tdd.getColumn(),
												tdd.getSource().getSystemId().toString(), eh);
									}
								}
							}
						}
					}

				}
			}

		}
		// Type checks run only for non-nil values, and the type's local part selects the parse.
		// Integer rejects 1.5, and boolean accepts only true, false, 1 or 0.
		if (typedDimValue != null && typedDomainElement != null && !checkNillValue(typedDimValue)) {
			if (typedDomainElement.getType() != null) {
				if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Integer")
						|| typedDomainElement.getType().getLocalpart().equals("intItemType")) {
					try {
						int typedDimVal = Integer.parseInt(typedDimValue);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Float")
						||typedDomainElement.getType().getLocalpart().equals("floatItemType")) {
					try {
						float typedDimVal = Float.parseFloat(typedDimValue);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Double")
						|| typedDomainElement.getType().getLocalpart().equals("doubleItemType")) {
					try {

						double typedDimVal = Double.parseDouble(typedDimValue);
					} catch (NumberFormatException e) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Decimal")
						|| typedDomainElement.getType().getLocalpart().equals("decimalItemType")) {
					// A decimal value needs a dot with an int on each side, so 12 without a
					// fraction and 1.5e3 are both reported.
					if (typedDimValue.contains(".")) {
						String[] typedDimArr = typedDimValue.split("\\.", 2);
						try {
							int typedDimVal1 = Integer.parseInt(typedDimArr[0]);
							int typedDimVal2 = Integer.parseInt(typedDimArr[1]);
						} catch (NumberFormatException e) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
									tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
						}
					}

					else {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("Boolean")
						|| typedDomainElement.getType().getLocalpart().equals("booleanItemType")) {

					if (!Arrays.asList("true", "false", "1", "0").contains(typedDimValue.trim())) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
				else if (typedDomainElement.getType().getLocalpart().equalsIgnoreCase("String")
						|| typedDomainElement.getType().getLocalpart().equals("stringItemType")) {
					if (!"String".equalsIgnoreCase(typedDimValue.getClass().getSimpleName().toString())) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv38", 2, new String[] { typedDimName },
								tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
					}
				}
			}
		}
	}

	/**
	 * Reports xbrlcsv39 when the domain element's type local part is prefixedContentType, or one
	 * of ENTITY, ENTITIES, ID, IDREF, IDREFS, NOTATION, NMTOKEN or NMTOKENS. A prefix is stripped
	 * first if the local part itself carries one.
	 */
	private void testUnsupportedDimensionType(XMLElement typedDomainElement, Dimensions dim,
			TaxonomyDefinedDimension tdd) {
		if (typedDomainElement != null) {
			String type = typedDomainElement.getType().getLocalpart();
			if (type.contains(":") && NameChecker.isQName(type)) {
				String[] typeArr = type.split(":", 2);
				type = typeArr[1];
			}
			if (type.equals("prefixedContentType") || type.equals("ENTITIES") || type.equals("ENTITY")
					|| type.equals("ID") || type.equals("IDREF") || type.equals("IDREFS") || type.equals("NOTATION")
					|| type.equals("NMTOKEN") || type.equals("NMTOKENS")) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv39", -1, new String[] { tdd.getAspectName(), type },
						tdd.getLine(), tdd.getColumn(), tdd.getSource().getSystemId().toString(), eh);
			}
		}
	}

	/**
	 * True for every aspect name other than entity, period, concept, unit and language.
	 * Taxonomy-defined dimensions, and any other name, count as dimensions here.
	 */
	private boolean checkTypedDimension(Aspect asp) {
		boolean typedDimensionFlag = false;
		if (asp.getAspectName().equals("entity") || asp.getAspectName().equals("period")
				|| asp.getAspectName().equals("concept") || asp.getAspectName().equals("unit")
				|| asp.getAspectName().equals("language")) {
			typedDimensionFlag = false;
		} else {
			typedDimensionFlag = true;
		}
		return typedDimensionFlag;
	}

	/**
	 * Loads the taxonomy held by the container into the lookup fields. Schema documents add
	 * concepts, tuples and other elements to elementMap and elementIdMap, plus their role and
	 * arcrole types. Linkbase documents add extended links, arcs and vertices, and their arcs are
	 * checked for dangling ends. An exception is logged and leaves the fields partly filled.
	 */
	private void prepareTaxonomy() {
		try {
			if (container != null) {
				container.getDocumentTree();
				List<Document> docs = container.getDocuments();
				for (Document d : docs) {
					if (d instanceof SchemaDocument) {
						SchemaDocument s = (SchemaDocument) d;
						List<com.valrotra.jCComponents.xbrldm.schema.Concept> concepts = s.getHandler().getConcepts();
						for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : concepts) {

							// An item concept whose base type is neither a defined item type nor
							// an enumeration type is reported as xbrlcsv110 variant 2. The report
							// uses the concept's line and column but the metadata's system id.
							if ("item".equals(concept.getBaseSubstitutionGroup())
									&& !"enumerationItemType".equals(concept.getBaseType())
									&& !"enumerationSetItemType".equals(concept.getBaseType())
									&& !DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 2, new String[] {
										concept.getName() }, concept.getLineNumber(),
										concept.getColNumber(), emd.getSource().getSystemId().toString(), eh);
							}

							// containsKey on the name keeps only the first element for each local
							// name. elementIdMap is filled only alongside it, so a later element
							// with a repeated name cannot be found by id either.
							if (!elementMap.containsKey(concept.getName())) {
								elementMap.put(concept.getName(), concept);
								elementIdMap.put(concept.getId(), concept);
							}
						}
						List<com.valrotra.jCComponents.xbrldm.schema.Concept> conceptTuples = s.getHandler()
								.getConceptTuples();
						for (com.valrotra.jCComponents.xbrldm.schema.Concept concept : conceptTuples) {
							if ("item".equals(concept.getBaseSubstitutionGroup())
									&& !"enumerationItemType".equals(concept.getBaseType())
									&& !"enumerationSetItemType".equals(concept.getBaseType())
									&& !DEFINED_ITEM_TYPES.contains(concept.getBaseType())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 2, new String[] {
										concept.getName() }, concept.getLineNumber(),
										concept.getColNumber(), emd.getSource().getSystemId().toString(), eh);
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
						if (!s.getHandler().getArcRoleTypes().isEmpty()) {
							arcRoleTypes.addAll(s.getHandler().getArcRoleTypes());
						}
						if (!s.getHandler().getRoleTypes().isEmpty()) {
							roleTypes.addAll(s.getHandler().getRoleTypes());
						}
					} else if (d instanceof LinkbaseDocument) {
						List<Arcs> tempArcsList = new ArrayList<Arcs>();
						List<Vertice> tempVerticeList = new ArrayList<Vertice>();
						LinkbaseDocument lbd = (LinkbaseDocument) d;
						if (lbd.getHandler() != null) {

							if (lbd.getHandler().getLinkbase() != null) {
								LinkbaseStore lbs = lbd.getHandler();
								Linkbase lb = lbs.getLinkbase();
								// For each linkbase type, extended links are gathered before the
								// arcs, so extendedListCheck can look at the arcs' extended links.
								for (LinkbaseType lbt : lb.getLinkbaseType()) {
									List<ExtendedLink> tempExtLinkList = lbs.getExtendedLinks(lbt);
									extLinkList.addAll(tempExtLinkList);
									for (Arcs arcs : lbs.getAllArcs(lbt)) {
										// A dimension-default arc is dropped when an extended link
										// of this type has the arc's extended id but a different
										// group identifier. All other arcs go to both the global
										// list and this document's list.
										if (arcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/dimension-default")
												&& extendedListCheck(tempExtLinkList, arcs)) {
											continue;
										} else {
											arcsList.add(arcs);
											tempArcsList.add(arcs);
										}
									}
									// getAllVertices is called twice so that the global list and
									// this document's own list both receive the vertices.
									verticeList.addAll(lbs.getAllVertices(lbt));
									tempVerticeList.addAll(lbs.getAllVertices(lbt));
								}

							}
						}
						// This document's arcs are checked only against its own vertices.
						validateArcs(tempArcsList, tempVerticeList);
					}
				}

			}
		} catch (Exception e) {
			LOGGER.info("error", e);
		}

	}

	/**
	 * True when some extended link has the arc's extended id but a different group identifier.
	 */
	private boolean extendedListCheck(List<ExtendedLink> extendedLinks, Arcs arcs) {
		for (ExtendedLink extLink : extendedLinks) {

			if (extLink.getId().equals(arcs.getExtendedId())
					&& !extLink.getGroupIdentifier().equals(arcs.getGroupIdentifier())) {
				return true;

			}
		}
		return false;
	}

	/**
	 * Reports xbrlcsv110 variant 3 for an arc whose from label, or else whose to label, matches no
	 * vertex label in the list. The source is checked first, so each arc gets at most one report.
	 */
	private void validateArcs(List<Arcs> arcsList, List<Vertice> verticeList) {
		for (Arcs arcs : arcsList) {
			Vertice source = findVertice(arcs.getFrom(), arcs.getLocalName(), verticeList);
			Vertice target = findVertice(arcs.getTo(), arcs.getLocalName(), verticeList);
			if (source == null) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 3, new String[] { arcs.getFrom() },
						arcs.getLineNumber(), arcs.getColNumber(), emd.getSource().getSystemId().toString(), eh);
			} else if (target == null) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv110", 3, new String[] { arcs.getTo() },
						arcs.getLineNumber(), arcs.getColNumber(), emd.getSource().getSystemId().toString(), eh);
			}

		}
	}

	/**
	 * Returns null for a null or empty source; otherwise the arcs whose from label equals it,
	 * possibly an empty list. Callers test for null before iterating.
	 */
	private List<Arcs> findArcsBySource(String source) {
		List<Arcs> arcs = null;
		if (source != null && !source.isEmpty()) {

			arcs = arcsList.stream().filter(arc -> arc.getFrom().equals(source)).collect(Collectors.toList());

		}
		return arcs;
	}

	private List<Arcs> findArcsByTarget(String target) {
		List<Arcs> arcs = null;
		if (target != null && !target.isEmpty()) {
			arcs = arcsList.stream().filter(arc -> arc.getTo().equals(target)).collect(Collectors.toList());
		}
		return arcs;
	}

	/**
	 * Searches the global vertex list. labelArc looks among Label vertices and definitionArc among
	 * Locators, matched by label. Any other type, or a null or empty name, gives null. The first
	 * match wins.
	 */
	private Vertice findVertice(String verticeName, String verticeType) {
		if (verticeName != null && !verticeName.isEmpty()) {
			Vertice vert = null;
			for (Vertice vertice : verticeList) {
				if (verticeType.equals("labelArc")) {
					if (vertice instanceof Label) {
						if (vertice.getLabel().equals(verticeName)) {
							vert = vertice;
							break;
						}
					}
				} else if (verticeType.equals("definitionArc")) {
					if (vertice instanceof Locator) {
						if (vertice.getLabel().equals(verticeName)) {
							vert = vertice;
							break;
						}
					}
				}
			}
			return vert;
		} else
			return null;
	}

	/**
	 * Searches the given list by label whatever the vertex kind; the first match wins, and a null
	 * or empty name gives null.
	 */
	private Vertice findVertice(String verticeName, String verticeType, List<Vertice> verticeList) {
		if (verticeName != null && !verticeName.isEmpty()) {
			Vertice vert = null;
			for (Vertice vertice : verticeList) {
					if (vertice.getLabel().equals(verticeName)) {
						vert = vertice;
						break;
					}
			}
			return vert;
		} else
			return null;
	}

	/**
	 * Linear search by URI; returns null when no loaded schema declares that arcrole.
	 */
	private ArcroleType findArcRole(String value) {
		for (ArcroleType arcRoleType : arcRoleTypes) {
			if (arcRoleType.getArcroleURI().equals(value)) {
				return arcRoleType;
			}
		}
		return null;
	}

	/**
	 * The same linear search over the role types declared in schemas.
	 */
	private RoleType findRole(String value) {
		for (RoleType roleType : roleTypes) {
			if (roleType.getRoleURI().equals(value)) {
				return roleType;
			}
		}
		return null;
	}

	/**
	 * Maps CSV special values to report values: #nil becomes null and #empty becomes the empty
	 * string. Any other text, #none included, is returned unchanged.
	 */
	private String updateSpecialValue(String factValue) {
		if (factValue.equals("#nil")) {
			return null;
		} else if (factValue.equals("#empty")) {
			return "";
		} else {
			return factValue;
		}
	}

	/**
	 * Creates a {@link Fact} from the datatable cell at the given row and column, using the
	 * column's dimensions and decimals, and adds it to the fact list when it is valid.
	 * 
	 * @param datatable
	 * @param column
	 * @param dim      {@link Dimensions} object
	 * @param decimals
	 * @param tblName
	 * @param rowId
	 * @param colHeader
	 * @param row
	 * @param col
	 */
	private void createFact(Datatable datatable,Column column, Dimensions dim, Decimals decimals,String tblName, String rowId, String colHeader, int row,
			int col)  {
		Boolean hasParameter = false;
		XMLElement concept = null;
		String factValue = datatable.getAsString(row, col);
		// Only the first concept aspect is used; transform calls this only when a concept list
		// exists. The concept's metadata position locates most of the reports below.
		String conceptValue = dim.getValue("concept").get(0).getAspectValue();
		Concept conceptDim = (Concept)dim.getValue("concept").get(0);
		String templateName = tables.getTableFor(tblName).getTemplate().getTemplateName();
		if (conceptValue != null) {
			Fact fact = new FactImpl("MEMORY");
			// Resolves a parameter reference in the concept. conceptArr holds the value, whether
			// it came from a parameter, and the index of the parameter's column.
			String[] conceptArr = getDimensionsValue(conceptValue, "concept", tblName, false, row, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString());
				conceptValue = conceptArr[0];
				boolean hasConceptParam = Boolean.parseBoolean(conceptArr[1]);
				// An empty concept from a parameter is xbrlcsv113, and an empty literal concept is
				// xbrlcsv30. Either way concept stays null, so no fact is stored, and xbrlcsv114
				// follows when the cell has a value.
				if(conceptValue != null && conceptValue.isEmpty()) {
					if(hasConceptParam) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv113", -1, new String[] {colHeader},conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
					}
					else {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv30", -1, new String[] {templateName, colHeader,conceptValue}, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
					}
				}
				else if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue) && validatePrefix(conceptValue,conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString())) {
					String[] factLocalNames = conceptValue.split(":", 2);
					concept = elementMap.get(factLocalNames[1]);
					// xbrl:note is not in the taxonomy, so an in-memory concept typed
					// xbrli:stringItemType stands in for it. xbrli goes into nsMap first because
					// getQnameFromSqName calls validatePrefix, which would otherwise report the
					// built-in prefix as undeclared when the document never declared it.
					if (concept == null && conceptValue.equals("xbrl:note")) {
						concept = new ConceptImpl("MEMORY");

						concept.setId(factLocalNames[1]);
						concept.setName(factLocalNames[1]);
						if (!nsMap.containsKey("xbrli")) {
							nsMap.put("xbrli", "http://www.xbrl.org/2003/instance");
						}
						concept.setType(getQnameFromSqName("xbrli:stringItemType", prefixMap,conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString()));

					}
					else if(concept != null) {
						// These concepts yield no fact. Abstract concepts are reported as
						// xbrlcsv120; prefixed-content and fraction types, and the tuple group, as
						// xbrlcsv119.
						if(concept.isAbstract()) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv120", -1, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
							return;
						}
						else if(concept.getType() != null) {
							if (concept.getType().getLocalpart().equals("prefixedContentItemType") && concept.getType().getUri().equals("http://www.xbrl.org/dtr/type/2020-01-21")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 2, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
								return;
							}
							else if (concept.getType().getLocalpart().equals("fractionItemType") && concept.getType().getUri().equals("http://www.xbrl.org/2003/instance")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
								return;
							}
						}
						else if(concept.getBaseSubstitutionGroup() != null && concept.getBaseSubstitutionGroup().equals("tuple")) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv119", 1, new String[] { templateName, conceptValue},conceptDim.getLine(), conceptDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
							return;
						}

					}
					// The fact's namespace comes from prefixMap; getFactXML later turns it back
					// into a prefix through the inverted map.
					fact.setLocalNamespace(prefixMap.get(factLocalNames[0]));
					fact.setLocalName(factLocalNames[1]);

				} 
				else {
					// Any other concept value, such as one without a colon or with an undeclared
					// prefix, is xbrlcsv30. In the undeclared-prefix case, validatePrefix has
					// already reported xbrlcsv91 as well.
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv30", -1, new String[] {templateName, colHeader,conceptValue}, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
				}
				// From here a context is assembled in memory; getUniqueContext later replaces it
				// with an equal existing one if there is one.
				if (concept != null) {
					fact.setType(concept.getType().getLocalpart());
					Context ctx = new ContextImpl("MEMORY");
					// The context has no scenario until dimension members are placed in one below.
					ctx.setHasScenario(false);

					// Each unit aspect is handled in turn. An empty or #nil unit is xbrlcsv96 and
					// skipped. A parameter reference is resolved first, and unitArr[2] carries the
					// index of the column it came from, or -1.
					if (dim.getValue("unit") != null) {
						ArrayList<Aspect> aspectList = dim.getValue("unit");
						for (Aspect aspect : aspectList) {
							com.valrotra.oim.csv.dm.metadata.Unit unitDim=(com.valrotra.oim.csv.dm.metadata.Unit)aspect;
							String unitValue = aspect.getAspectValue();
							if(unitValue == null || unitValue.equals("#nil") || "".equals(unitValue)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] {  unitValue}, unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
								continue;
							}
							
							String[] unitArr = getDimensionsValue(unitValue, aspect.getAspectName(), tblName, false, row, unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString());
							unitValue = unitArr[0];
							hasParameter = Boolean.valueOf(unitArr[1]);
							boolean hasUnitParam = Boolean.parseBoolean(unitArr[1]);
							int paramIndex = Integer.parseInt(unitArr[2]);
							
								
							if (unitValue != null && !unitValue.equals("#none")) {
								// Only numeric concepts get a unit. Equal units share one id via
								// setUniqueUnit, and the unit string is also checked for syntax; a
								// lone xbrli:pure reports xbrlcsv46.
								if (NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
									Unit unit = createUnit(unitValue,unitDim);
									fact = setUniqueUnit(unit, fact);
									if(!isValidUnitRepresentation(unitValue, dim, templateName, colHeader) || unitValue.equals("#nil")) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv96", -1, new String[] {  unitValue}, unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
									}
									// A unit drawn from a column while this fact cell is empty is
									// reported as xbrlcsv24, unless checkUnitUsed finds another
									// fact in the row using the same column.
									if(hasUnitParam && (factValue == null || factValue.isEmpty())) {
										if(!checkUnitUsed(tblName, col, row,paramIndex, hasParameter)) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
										}
									}


								}
								else if (NON_NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
									// A non-numeric concept whose unit comes from a column is
									// accepted only when checkUnitUsed finds another use of that
									// column in the row.
									if(hasUnitParam && paramIndex != -1) {
										if(!checkUnitUsed(tblName, col, row,paramIndex, hasParameter)) {
											XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[]  { colHeader},unitDim.getLine(), unitDim.getColumn(), unitDim.getSource().getSystemId().toString(),eh);
										}
									}

								}
							}
						}
					}
					// xml:lang is set only on non-numeric facts, and only when the value has no
					// colon or its prefix is declared. Any non-empty value outside BCP47_LIST is
					// reported twice, as xbrlcsv97 and xbrlcsv127, and this happens for numeric
					// facts too.
					if (dim.getValue("language") != null) {
						ArrayList<Aspect> aspectList = dim.getValue("language");
						for (Aspect aspect : aspectList) {
							String languageValue = aspect.getAspectValue();
							Language langDim=(Language)aspect;
							if (languageValue != null) {
								String[] langArr = getDimensionsValue(languageValue, aspect.getAspectName(), tblName, false, row, langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString());
								languageValue = langArr[0];
								boolean hasLangParam = Boolean.parseBoolean(langArr[1]);
								if (NON_NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
									if(languageValue != null && (!languageValue.contains(":") || validatePrefix(languageValue, langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString()))) {
										fact.setXmllang(languageValue);
									}

								}
								else if(concept.getType().getLocalpart().equals("noLangStringItemType")) {
									if(hasLangParam) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader}, row, col, column.getSource().getSystemId().toString(),eh);
									}
								}
								if(!BCP47_LIST.contains(languageValue) && !"".equals(languageValue)){
									XBRLCSVRuleReporterImpl.report(version,  "xbrlcsv97", -1, new String[] { templateName, colHeader, languageValue}, langDim.getLine(), langDim.getColumn(), column.getSource().getSystemId().toString(),eh);
									XBRLCSVRuleReporterImpl.report(version,  "xbrlcsv127", -1, new String[] { languageValue}, langDim.getLine(), langDim.getColumn(), langDim.getSource().getSystemId().toString(),eh);
								}

							}
						}
					}
					// Only the first entity aspect is used. #none leaves the context without an
					// entity. NA in the reserved entities scheme is reported only when the cell
					// has a value, and no identifier is set for it.
					if (dim.getValue("entity") != null) {
						String entityValue = dim.getValue("entity").get(0).getAspectValue();
						Entity entityDim=(Entity)dim.getValue("entity").get(0);
						if (entityValue != null && !entityValue.equals("#none") ) {
							String [] entityArr = getDimensionsValue(entityValue, "entity", tblName, false, row, entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString());
							entityValue = entityArr[0];
							boolean hasEntityParam = Boolean.parseBoolean(entityArr[1]);
							if (entityValue != null && !CSVUtils.isSQName(entityValue)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv31", -1, new String[] {entityValue}, entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),eh);
							} 
							if (validatePrefix(entityValue,entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString()) && entityValue != null && entityValue.contains(":")) {                                                   
								String [] ent = entityValue.split(":", 2);     
								String scheme = prefixMap.get(ent[0]);
								if(scheme.equals("https://xbrl.org/2021/entities") && ent[1].equals("NA")) {
									if(factValue != null && !factValue.isEmpty()) {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv112", -1, new String[] {scheme, ent[1]},entityDim.getLine(), entityDim.getColumn(), entityDim.getSource().getSystemId().toString(),eh);
									}
								}
								else {
									com.valrotra.jCComponents.xbrldm.instance.Entity entity;
									if(ctx.getEntity() != null) {
										entity = ctx.getEntity();
									}
									else {
										entity = new EntityImpl("MEMORY");
									}
									entity.setIdentifierScheme(scheme);
									entity.setIdentifierValue(ent[1]);
									ctx.setEntity(entity);
								}
							}
						}

					}
					// A null period value means forever. A value from a parameter is skipped when
					// its column has no header or this fact cell is empty. A literal #nil or empty
					// string is xbrlcsv32, and anything else is parsed by createPeriod.
					if (dim.getValue("period") != null) {
						Period period =  new PeriodImpl("MEMORY");
						com.valrotra.oim.csv.dm.metadata.Period periodDim = (com.valrotra.oim.csv.dm.metadata.Period)dim.getValue("period").get(0);
						String periodValue = dim.getValue("period").get(0).getAspectValue();
						if (periodValue != null) {
							String[] periodArr = getDimensionsValue(periodValue, "period", tblName, true, row, periodDim.getLine(), periodDim.getColumn(), dim.getSource().getSystemId().toString());
							periodValue = periodArr[0];
							boolean hasPeriodParam = Boolean.parseBoolean(periodArr[1]);
							String paramName = dim.getValue("period").get(0).getAspectValue();
							if ( !((hasPeriodParam && periodValue == null) && noTableHeader(paramName, tblName)) && !(hasPeriodParam && (factValue == null || factValue.isEmpty()))) {
								if(!hasPeriodParam && periodValue != null && (periodValue.equals("#nil") || periodValue.equals(""))) {
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv32", -1, new String[] { periodValue }, periodDim.getLine(), periodDim.getColumn(), dim.getSource().getSystemId().toString(),eh);
								}
								else if(periodValue != null) {
									period = createPeriod(period, periodValue ,periodDim);
									ctx.setPeriod(period);
								}
							}

							// The concept's periodType must agree with the parsed period: an
							// instant concept with a duration period is xbrlcsv116 variant 1, and
							// the reverse is variant 2.
							com.valrotra.jCComponents.xbrldm.schema.Concept c1 = (com.valrotra.jCComponents.xbrldm.schema.Concept)concept;
							if (c1.getPeriodType() != null && c1.getPeriodType().equals("instant") && period.getPeriodType() != null && period.getPeriodType().equals("duration")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv116", 1, new String[] { periodValue}, periodDim.getLine(), periodDim.getColumn(), column.getSource().getSystemId().toString(),eh);
							} else if (c1.getPeriodType() != null && c1.getPeriodType().equals("duration") && period.getPeriodType() != null && period.getPeriodType().equals("instant")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv116", 2, new String[] { periodValue }, periodDim.getLine(), periodDim.getColumn(), column.getSource().getSystemId().toString(),eh);
							}

						}
						else {
							period.setPeriodType("forever");
							ctx.setPeriod(period);
						}

					}
					// Every non-core aspect becomes a dimension member. Only the first aspect of
					// each list is read.
					Collection<ArrayList<Aspect>> dimListSet  = dim.getAllAspects();
					XMLElement csvElement = null;
					List<TypedMember> typedMembersList = new ArrayList<>();
					List<ExplicitMember> explicitMembersList = new ArrayList<>();
					for (ArrayList<Aspect> aspList : dimListSet) {
						Aspect asp = aspList.get(0);
						if (checkTypedDimension(asp)) {
							TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) asp;
							String typedDimName = asp.getAspectName();
							String typedDimValue = asp.getAspectValue();
							String[] entityValueArr = getDimensionsValue(typedDimValue, asp.getAspectName(), tblName, false, row, tdd.getLine(), tdd.getColumn(),tdd.getSource().getSystemId().toString());
							typedDimValue = entityValueArr[0];
							boolean hastypedDomainParam = Boolean.parseBoolean(entityValueArr[1]);

							// The xbrl prefix is reserved for dimension names (xbrlcsv40), and a
							// plain noteId name is reported as xbrlcsv43.
							if (!"null".equals(typedDimName) && typedDimName.contains(":") && NameChecker.isQName(typedDimName)) {
								if("xbrl".equals(typedDimName.substring(0, typedDimName.indexOf(":")))) {
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv40", -1, new String[] { typedDimName},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
								}
							}
							else if (typedDimName.equals("noteId")) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv43", -1, new String[] {},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
							}
							// With a declared prefix, a dimension whose element has a
							// typedDomainRef becomes a typed member that holds the raw value
							// inside the domain element. Any other dimension becomes an explicit
							// member whose value is itself read as a prefixed QName, including one
							// whose element is unknown (xbrlcsv47) or whose name is not a QName
							// (xbrlcsv41).
							if(validatePrefix(typedDimName,tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString())) {
								XMLElement typedDomainElement = null;
								if (!"null".equals(typedDimName) && typedDimName.contains(":") && NameChecker.isQName(typedDimName)) {
									String [] entityArr = typedDimName.split(":", 2);
									csvElement = elementMap.get(entityArr[1]);
									if(csvElement != null) {
										com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement = (com.valrotra.jCComponents.xbrldm.schema.Concept)csvElement;
										if(conceptElement.getTypedDomainRef() != null) {
											String typedDomainID = conceptElement.getTypedDomainRef();
											// The fragment after # in typedDomainRef names the
											// domain element by id: types.xsd#amountDomain looks
											// up amountDomain.
											typedDomainElement = elementIdMap.get(typedDomainID.split("#", 2)[1]);
											
											testInvalidDimensionValue(typedDomainElement, csvElement.getId(), typedDimName, typedDimValue, tdd);
											testUnsupportedDimensionType(typedDomainElement, dim, tdd);

										}
										else {
											testInvalidDimensionValue(csvElement, csvElement.getId(), typedDimName, typedDimValue, tdd);
											testUnsupportedDimensionType(csvElement, dim, tdd);
										}
									}		
									else {
										XBRLCSVRuleReporterImpl.report(version, "xbrlcsv47", -1, new String[] {  typedDimName},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
									}
								}
								else if(!"null".equals(typedDimName)){
									XBRLCSVRuleReporterImpl.report(version, "xbrlcsv41", -1, new String[] {  typedDimName},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
								}
								if(typedDomainElement != null) {
									TypedMember  typedMember = new TypedMemberImpl("MEMORY");
									typedMember.setDimensionName(getQnameFromSqName(typedDimName, prefixMap,tdd.getLine(),tdd.getColumn(), tdd.getSource().getSystemId().toString()));
									typedMember.setDomain(typedDomainElement.getName());
									typedMember.setDomainMember(typedDimValue);
									typedMember.setLocalNamespace(typedDomainElement.getTargetNamespace());
									typedMembersList.add(typedMember);
								}
								else {
									ExplicitMember explicitMember = new ExplicitMemberImpl("MEMORY");
									explicitMember.setDimensionName(getQnameFromSqName(typedDimName, prefixMap,tdd.getLine(),tdd.getColumn(), tdd.getSource().getSystemId().toString()));
									explicitMember.setDomainMember(getQnameFromSqName(typedDimValue, prefixMap,tdd.getLine(),tdd.getColumn(), tdd.getSource().getSystemId().toString()));
									explicitMembersList.add(explicitMember);
								}
							}
							// A dimension value taken from a parameter while this fact cell is
							// empty is reported as xbrlcsv24 variant 2.
							if(hastypedDomainParam && (factValue == null || factValue.isEmpty())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},tdd.getLine(),tdd.getColumn(),tdd.getSource().getSystemId().toString(),eh);
							}
						}
					}
					// The return value is discarded; the call only records each taxonomy-defined
					// dimension's parameter as used in paramsUsed.
					List<TaxonomyDefinedDimension> taxDimList = dim.getTaxonomyDefinedDimensions();
					for (TaxonomyDefinedDimension taxDim : taxDimList) {
						getParameterValue(taxDim.getValue(), tblName, false, row, true);
					}
					// Members go into the segment or the scenario named by the concept's all or
					// notall arc, with segment as the default. A scenario also sets hasScenario,
					// which getContextXML and getEntityXML use to decide where members are
					// written.
					if(!typedMembersList.isEmpty() || !explicitMembersList.isEmpty()) {
						String contextElement = getContextElement(concept);
						if(contextElement.equals("segment")) {
							Segment factSegment = new SegmentImpl("MEMORY"); 
							factSegment.setTypedMembers(typedMembersList);
							factSegment.setExplicitMembers(explicitMembersList);
							com.valrotra.jCComponents.xbrldm.instance.Entity entity;
							if(ctx.getEntity() != null) {
								entity = ctx.getEntity();
							}
							else {
								entity = new EntityImpl("MEMORY");
							}
							entity.setSegment(factSegment); 
							ctx.setEntity(entity);
						}
						else if(contextElement.equals("scenario")) {
							Scenario factScenario = new ScenarioImpl("MEMORY");
							factScenario.setTypedMembers(typedMembersList);
							factScenario.setExplicitMembers(explicitMembersList);
							ctx.setScenario(factScenario);
							ctx.setHasScenario(true);
						}							
					}
					// The chosen Decimals may itself be a parameter reference. For numeric facts a
					// d suffix in the cell wins: 1234.5d1 gives value 1234.5 and decimals 1, and
					// reports xbrlcsv24 when a decimals parameter also resolved. INF and -INF
					// become the values 1 and -1 with decimals INF.
					String decimalsParam = "";
					String decimalsValue = "";
					if(decimals != null) {
						decimalsParam = decimals.getDecimals();
					}
					String [] decimalsArr = getDimensionsValue(decimalsParam, "decimals", tblName, false, row, column.getLine(), column.getColumn(),column.getSource().getSystemId().toString());
					decimalsValue = decimalsArr[0];
					boolean hasDecimalParam = Boolean.parseBoolean(decimalsArr[1]);
					if (NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
						String dec = getDecimalSuffix(factValue,column);
						if(hasDecimalParam && (decimalsValue != null && !decimalsValue.isEmpty()) && dec != null) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
						}
						if(dec != null) {
							decimalsValue = dec.substring(1);
							factValue = factValue != null ? factValue.substring(0, factValue.indexOf("d")).trim(): null;
						}
						else if(factValue.equals("INF") || factValue.equals("-INF")){
							if(hasDecimalParam && (decimalsValue != null && !decimalsValue.isEmpty())) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
							}
							decimalsValue = "INF";
							if(factValue.equals("INF")) {
								factValue = "1";
							}
							else if(factValue.equals("-INF")) {
								factValue = "-1";
							}
						}
						// Decimals are set only when the value is non-empty. A value other than an
						// int, INF, #none or empty is xbrlcsv33 and is not set.
						if(decimalsValue != null && (factValue != null && !factValue.isEmpty())) {
							decimalsValue = decimalsValue.trim();
							if (validDecimals(decimalsValue)) {
								fact.setDecimals(decimalsValue);
							} else {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv33", -1, new String[] { templateName ,decimalsValue}, decimals.getLine(), decimals.getColumn(), decimals.getSource().getSystemId().toString(),eh);
							}
						}
						else { 
							// An unresolved decimals parameter that names a comment column is
							// reported as xbrlcsv34.
							if(decimals != null && hasDecimalParam && decimalsValue == null && invalidDecimal(decimalsParam, tblName)) {
								reportError("xbrlcsv34", decimalsParam, tblName, decimals.getLine(), decimals.getColumn(), decimals.getSource().getSystemId().toString());
							}
						}

					}
					else if(NON_NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
						// A non-numeric concept whose decimals come from a parameter is xbrlcsv24,
						// unless checkDecimalsDynamicConceptUsed finds a numeric fact in the row
						// that uses the same column.
						if(hasDecimalParam && (decimalsValue != null && !decimalsValue.isEmpty())) {
							int paramIndex = Integer.parseInt(decimalsArr[2]);
							if(!checkDecimalsDynamicConceptUsed(tblName, col, row,paramIndex, hasParameter)) {
								XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
							}
							else 
								hasDecimalParam = false;
						}
					}
					// The row id is the row id column's cell prefixed with r_, or r_ plus the
					// 1-based row number, so index 2 gives r_3. The fact id is table.rowId.column,
					// such as t1.r_3.Amount, and the duplicate reports split it on dots.
					int headerIndex = datatable.getHeaderIndex(rowId);
					if (rowId != null && headerIndex != -1) {
						rowId = "r_" + datatable.getAsString(row, headerIndex);
					} else {
						rowId = "r_" + (row + 1);
					}
					String id = tblName + "." + rowId + "." + colHeader;
					// A context with equal entity, period and scenario is reused. Otherwise a new
					// id such as C_r_3.Amount is made unique by generateContextId.
					ctx = getUniqueContext(ctx, rowId, colHeader);
					fact.setContextRef(ctx.getId());
					fact.setId(id);

					// An empty or nil value is xbrlcsv24 when the concept is not nillable, and is
					// stored as it is when the concept is nillable. Other values are stored only
					// if they pass checkFactValue. Only stored facts reach factList.
					factValue = updateSpecialValue(factValue);
					if((factValue == null || factValue.isEmpty()) && !concept.getNillable()) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv24", 2, new String[] { colHeader},column.getLine(),column.getColumn(),column.getSource().getSystemId().toString(),eh);
					}
					else if(!((factValue == null || factValue.isEmpty()) && concept.getNillable())) {
						if(checkFactValue(concept, factValue, conceptDim)) {
							fact.setReportValue(factValue); 
							updateFactList(fact);
						}
					}
					else {
						fact.setReportValue(factValue); 
						updateFactList(fact);
					}


				}
				else {
					// When no concept was found and the cell has a value, that is reported as
					// xbrlcsv114 against the concept name.
					if(concept == null && factValue != null && !factValue.isEmpty())
						XBRLCSVRuleReporterImpl.report(version,  "xbrlcsv114", -1, new String[] {conceptValue}, conceptDim.getLine(), conceptDim.getColumn(), column.getSource().getSystemId().toString(),eh);
				}
		}
		else {
			// A concept aspect whose value is null is reported as xbrlcsv113.
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv113", -1, new String[] { colHeader},conceptDim.getLine(),conceptDim.getColumn(),column.getSource().getSystemId().toString(),eh);	
		}
	}

    /**
     * Finds locators whose href fragment equals the concept's id, then the first all or notall arc
     * leaving such a locator, and returns that arc's context element. Labels are matched across
     * every linkbase, and segment is returned when nothing matches.
     */
    private String getContextElement(XMLElement concept) {
        for (Vertice vert : verticeList) {

            if (vert instanceof Locator) {

                Locator toLoc = (Locator) vert;
                if (toLoc.getHref().contains("#")) {
                    String[] toHrefArr = toLoc.getHref().split("#", 2);
                    if (concept.getId().equals(toHrefArr[1])) {
                        // find the arcs starting at this locator
                        if (findArcsBySource(toLoc.getLabel()) != null) {
                            List<Arcs> typedArcsList = findArcsBySource(toLoc.getLabel());
                            for (Arcs typedArcs : typedArcsList) {
                                if (typedArcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/all") || typedArcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/notall")) {
                                    return typedArcs.getContextElement();
                                }
                            }
                        }
                    }
                }
            }
        }
        return "segment"; // default context element.
    }

    /**
     * This will store the list of facts in a list variable and will maintain the factIds as well.
     * @param fact 
     */
    private synchronized void updateFactList(Fact fact) {
        // Synchronized so parallel rows cannot interleave the two appends; the same index in
        // factList and factIdList refers to the same fact.
        factList.add(fact);
        factIdList.add(fact.getId());
    }

    /**
     * Generate context ID for given ID
     * @param contextId
     * @param index of id
     * @return context id
     */
    private String generateContextId(String contextId, Long index) {
        // Appends or bumps a numeric suffix until the id is free. If C_r_1.A is taken, the result
        // is C_r_1.A_1; if that is taken too, the text after the last underscore is replaced,
        // giving C_r_1.A_2, and so on.
        if (contextMap.containsKey(contextId)) {
            if (index == 1) {
                // first time, hence append _ to contextId and append index
                contextId += "_" + index;
                contextId = generateContextId(contextId, ++index);
            } else {
                // 2nd time onwards replace last appended index to get new index
                contextId = contextId.substring(0, contextId.lastIndexOf("_") + 1) + index;
                contextId = generateContextId(contextId, ++index);
            }
        }
        return contextId;
    }

    /**
     * Given a list of dimensions and a unit value, it will validate the value of
     * measure based on XBRL CSV specifications.
     *
     * @param str the unit value for the fact.
     * @param dim list of {@link Dimensions} of the fact.
     * @param templateName the name of the {@literal TableTemplate} of the fact.
     * @param colName the name of the {@literal Column} of the fact.
     * @return true for valid unit, otherwise false.
     */
    private boolean isValidUnitRepresentation(String str, Dimensions dim,
            String templateName, String colName) {
        // Empty and #none are valid. A slash splits the numerator from the denominator, each a
        // QName or a bracketed product, as in iso4217:EUR/xbrli:shares or (a:x*a:y)/b:z. Without a
        // slash the value is a product of QNames in ascending order. A standalone xbrli:pure
        // reports xbrlcsv46 but stays valid.
        com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit) dim.getValue("unit").get(0);
        boolean flag = false;
        if ("".equals(str) || str.equals("#none")) {
            flag = true;
        } else {
            if (str.contains("/")) {
                String numerator = str.substring(0, str.indexOf('/'));
                String denominator = str.substring(str.indexOf('/') + 1, str.length());
                if (isValidPart(numerator) && isValidPart(denominator)) {
                    flag = true;
                }
            } else {
                flag = isValidQNameList(str);
                if ("xbrli:pure".equals(str)) {
                    XBRLCSVRuleReporterImpl.report(version, "xbrlcsv46", -1, new String[]{templateName, colName,
                        str}, unitDim.getLine(), unitDim.getColumn(), dim.getSource().getSystemId().toString(), eh);
                }
            }
        }
        return flag;
    }

    /**
     * Validating side of division measure is on valid format.
     *
     * @param str the side of a measure.
     * @return true for valid side of measure, otherwise false.
     */
    private boolean isValidPart(String str) {
        boolean flag = false;
        // A bracketed side holds a product such as (a:x*a:y); an unbracketed side must be a single
        // QName.
        if (str.charAt(0) == '(' && (str.charAt(str.length() - 1)) == ')') {
            String qNames = str.substring(1, str.length() - 1);
            flag = isValidQNameList(qNames);
        } else {
            flag = isValidQName(str);
        }
        return flag;
    }

    /**
     *
     * @param qNames checks QNames existence and unit is in valid lexicographical
     * order.
     * @return true for valid QNames list, otherwise false.
     */
    private boolean isValidQNameList(String qNames) {
        // A product must list its measures in ascending String order, and each must be a QName.
        // a:x*b:y passes and b:y*a:x fails; a:x*a:x passes because equal names do not compare
        // greater.
        boolean flag = false;
        if (qNames.contains("*")) {
            String[] qNameList = qNames.split("\\*");
            for (int i = 0; i < qNameList.length; i++) {
                for (int j = i + 1; j < qNameList.length; j++) {
                    if (qNameList[i].compareTo(qNameList[j]) > 0) {
                        flag = false;
                        return flag;
                    }
                }
                flag = isValidQName(qNameList[i]);
                if (!flag) {
                    return flag;
                }
            }
        } else {
            flag = isValidQName(qNames);
        }
        return flag;
    }

    /**
     * Checks for name/id is on QName format (e.g.
     * &lt;namespace_prefix&gt;:&lt;localpart&gt;)
     *
     * @param str unit, concept or any string which is on QName format.
     * @return true for valid QName format, otherwise false.
     */
    private boolean isValidQName(String str) {
        // Requires exactly one colon with text on both sides, and none of *, (, ) or /. a:b
        // passes, while :b, a: and a:b:c fail. No other character rule is applied.
        boolean flag = false;
        if (str.contains(":") && !str.contains("*") && !str.contains("(") && !str.contains(")") && !str.contains("/")) {
            int count = 0;
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) == ':') {
                    count++;
                }
            }
            String leftStr = str.substring(0, str.indexOf(':'));
            String rightStr = str.substring(str.indexOf(':') + 1, str.length());
            if (count == 1 && leftStr.length() > 0 && rightStr.length() > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * checks whether fact value is to be treated as a nil value. {@literal (e.g.
     * #none} or {@literal #nil or #empty)}
     *
     * @param value the fact value.
     * @return true for nil value, otherwise false.
     */
    private boolean checkNillValue(String value) {
        if (value.equals("#none") || value.equals("#nil") || value.equals("#empty")) {
            return true;
        }
        return false;
    }

    /**
     * Identifies decimal suffix for the given fact value.
     *
     * @param factValue fact value
     * @param column the column which holds the fact value
     */
    private String getDecimalSuffix(String factValue, Column column) {
        // The suffix is the last match of d, optional whitespace, an integer or INF, and optional
        // whitespace; 123.45d2 returns d2. A digit after the suffix, as in 12d2 3, is reported as
        // xbrlcsv111.
        String decimalSuffix = null;
        if (factValue == null) {
            factValue = "";
        }
        Pattern p = Pattern.compile("d[\r\n\t ]*(0|-?[1-9][0-9]*|INF)[\r\n\t ]*");
        Matcher m = p.matcher(factValue);
        // Every match is consumed, so the last one in the value is kept.
        while (m.find()) {
            decimalSuffix = m.group();
        }
        String postSuffix = null;
        if (decimalSuffix != null) {
            // lastIndexOf finds where the kept match starts, so only the text after it is
            // examined.
            int pos = factValue.lastIndexOf(decimalSuffix) + decimalSuffix.length();
            postSuffix = factValue.substring(pos);
        }
        if (postSuffix != null && postSuffix.matches(".*\\d.*")) {
            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv111", -1, new String[]{factValue},
                    column.getLine(), column.getColumn(), column.getSource().getSystemId().toString(), eh);

        }
        // A lowercase inf suffix does not match the first pattern, so it returns no suffix and is
        // reported here as xbrlcsv111.
        Pattern p1 = Pattern.compile("d[\r\n\t ]*(inf)[\r\n\t ]*");
        Matcher m1 = p1.matcher(factValue);
        if (m1.find()) {
            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv111", -1, new String[]{factValue}, column.getLine(), column.getColumn(),
                    column.getSource().getSystemId().toString(), eh);
        }
        return decimalSuffix;
    }

    /**
     * Creates xbrl unit element.
     *
     * @param unitValue unit value for the fact
     * @return unit
     */
    private Unit createUnit(String unitValue, com.valrotra.oim.csv.dm.metadata.Unit unitDim) {
        // Builds the unit from its string. A slash makes a divide whose sides have their brackets
        // removed and are split on *; otherwise the measures are split on *.
        // iso4217:USD/xbrli:shares gives numerator USD and denominator shares. The id set here is
        // provisional, since setUniqueUnit assigns the final one.
        Unit unit = new UnitImpl("MEMORY");
        if (unitValue.contains("/")) {
            Divide divide = new DivideImpl("MEMORY");
            String[] unitSplit = unitValue.split("/");
            String numeratorStr = trimmedBrackets(unitSplit[0]);
            Numerator numerator = new NumeratorImpl("MEMORY");
            numerator.setMeasure(getAsQnameList(numeratorStr.split("\\*"), unitDim.getLine(), unitDim.getColumn(),
                    unitDim.getSource().getSystemId().toString()));
            String denominatorStr = trimmedBrackets(unitSplit[1]);
            Denominator denominator = new DenominatorImpl("MEMORY");
            denominator.setMeasure(getAsQnameList(denominatorStr.split("\\*"), unitDim.getLine(), unitDim.getColumn(),
                    unitDim.getSource().getSystemId().toString()));
            divide.setNumerator(numerator);
            divide.setDenominator(denominator);
            unit.setDivide(divide);
        } else {
            List<QName> l = getAsQnameList(unitValue.split("\\*"), unitDim.getLine(), unitDim.getColumn(),
                    unitDim.getSource().getSystemId().toString());
            unit.setMeasure(l);
        }
        // unit id may be U0, U1, U2,....
        unit.setId("U" + unitSet.size());
        return unit;
    }
    
    /**
     * creates period.
     *
     * @param period
     * @param periodValue
     * @return
     */
    private Period createPeriod(Period period, String periodValue, com.valrotra.oim.csv.dm.metadata.Period periodDim) {
        // PeriodFormatParser normalises the value first, and a nil-like result becomes forever. A
        // valid value without a slash is an instant; with a slash it is a duration from the first
        // part to the second. An invalid value leaves the period as it was passed in.
        PeriodFormatParser pfp = new PeriodFormatParser(version, eh,
                Collections.singleton(Specification.XBRLCSV));
        periodValue = pfp.parseDate(periodValue, periodDim.getLine(), periodDim.getColumn(),
                periodDim.getSource().getSystemId().toString());
        if (explicitNoValue(periodValue)) {
            period.setPeriodType("forever");
        } else {
            if (pfp.validateDate(periodValue, periodDim)) {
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
        }
        return period;
    }

    /**
     * Null, empty, #nil, #none and #empty all count as no period value.
     */
    private boolean explicitNoValue(String date) {
        return date == null || "".equals(date) || date.equals("#nil") || date.equals("#none") || date.equals("#empty");
    }

    /**
     * this will return the value of the given dimension provided that dimension
     * has a parameter value.
     *
     * @param dimValue
     * @param tableName
     * @param dimensionName
     * @return
     */
    private String[] getDimensionsValue(String dimValue, String dimensionName, String tableName, boolean isPeriod,
            int currentRow, int line, int column, String systemId) {
        // Returns {value, whether it came from a parameter, column index or -1}. A valid reference
        // is resolved by getParameterValue. An unknown reference reports xbrlcsv36 and xbrlcsv34
        // and yields a null value. The flag is a string, so callers read it back with
        // Boolean.parseBoolean.
        String[] data = new String[3];
        String[] value = new String[2];
        boolean tempFlag = false;
        boolean hasParameter = false;
        data[0] = dimValue; // by default this value will be returned
        data[2] = "-1";
        if (CSVUtils.isReferenceValue(dimValue)) {
            // if parameter reference, check if parameter exists in this table

            if (validateParameterReference(dimValue, tableName)) {
                // get parameter value, based on whether for row or column.
                hasParameter = true;
                value = getParameterValue(dimValue, tableName, isPeriod, currentRow, hasParameter);
                data[0] = value[0];
                data[2] = value[1];
            } else {
                // report the unresolved parameter reference and return no value.
                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv36", -1, new String[]{dimValue, dimensionName},
                        line, column, systemId, eh);
                reportError("xbrlcsv34", dimValue, tableName, line, column, systemId);
                data[0] = null;
            }
        } else {
            if (CSVUtils.hasReferenceTag(dimValue)) {
                data[0] = dimValue.substring(1); // remove @ sign

            }
        }
        data[1] = String.valueOf(hasParameter);
        return data;
    }

    /**
     * Validates whether the prefix is available in namespace map. If it not
     * found in namespace map, then report it.
     *
     * @param s value
     * @return false, if s has no prefix or the prefix is not in namespace map, else returns true
     */
    private boolean validatePrefix(String s, int line, int column, String systemId) {
        // Checks nsMap, not prefixMap, so built-in prefixes the document did not declare are
        // reported; createFact relies on this when it adds xbrli before building xbrl:note. For
        // example, a:x gives true when a is declared, and x gives false without a report.
        boolean flag = false;
        if (s != null && s.contains(":")) {
            flag = true;
            String prefix = s.substring(0, s.indexOf(':'));
            if (nsMap.get(prefix) == null) {
                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv91", -1, new String[]{prefix},
                        line, column, systemId, eh);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Checks whether decimal value is valid or not.
     *
     * @param decimal
     * @return
     */
    private boolean validDecimals(String decimal) {
        // #none, INF, the empty string and null count as valid. Anything else must parse as an
        // int, so 2 and -3 pass while 2.5 is reported by the caller.
        boolean flag = false;
        if (decimal != null && !decimal.equals("#none") && !"INF".equals(decimal) && !"".equals(decimal)) {
            try {
                Integer.valueOf(Integer.parseInt(decimal));
                flag = true;
            } catch (Exception e) {
                // not an integer, hence invalid
            }
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Given the parameter name, it will check if it has been used or not.
     *
     * @param params
     * @return
     */
    private boolean checkParameterUsed(String params) {
        // Because the argument is :name, the match covers the whole parameter name after the table
        // part: :p matches t1:p but not t1:xp.
        boolean flag = false;
        for (String paramUsed : paramsUsed) {
            if (paramUsed.endsWith(params)) {
                flag = true;
            }
        }
        return flag;
    }

   /**
     * Checks whether the given unit parameter is used by another column of the table.
     * @param tableName
     * @param currentColumn
     * @param currentRow
     * @param paramIndex
     * @param hasParameter
     * @return 
     */
    private boolean checkUnitUsed(String tableName, int currentColumn, int currentRow, int paramIndex, boolean hasParameter) {
        // For every other header column of the same row, recomputes the aggregated dimensions from
        // the report, template, column and all of that column's property-group dimensions. Returns
        // true when the parameter's column is itself a row column whose concept is known, or when
        // another numeric column takes its unit from the same parameter column index.
        boolean flag = false;
        
        Table table = tables.getTableFor(tableName);
        Datatable datatable = dtc.getDatatable(tableName);
        TableTemplate tableTemplate = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName());
        
        if (tableTemplate != null && datatable != null) {
            List<String> tableHeaders = datatable.getHeader();
            Columns cols = tableTemplate.getColumns();
            Dimensions tableDimensions = tableTemplate.getDimensions();
            for (int col = 0; col < tableHeaders.size(); col++) {
                if (col != currentColumn) {
                    String header = tableHeaders.get(col);
                    Column factColumn = cols.getColumnFor(header);
                    if (factColumn != null) {
                        Dimensions columnDimensions = factColumn.getDimensions();
                        Dimensions fpgDimensions = null;
                        Dimensions aggtDimensions = null;
                        DimensionsAggregator dimAgg = new DimensionsAggregator();
                        if (factColumn.getPropertyGroups() != null) {
                            PropertyGroups propGrps = factColumn.getPropertyGroups();
                            Set<String> fpgNames = propGrps.getFactPropertyGroupNames();
                            for (String fpgName : fpgNames) {
                                FactPropertyGroup fpg = propGrps.getFactPropertyGroupFor(fpgName);
                                if (fpg.getDimensions() != null) {                            
                                    fpgDimensions = dimAgg.baseDimensionsAggregator(fpgDimensions, fpg.getDimensions(), namespaces);
                                }                                
                            }
                        }
                        
                        aggtDimensions = dimAgg.dimensionsAggregator(reportDimensions, tableDimensions,
                                columnDimensions, fpgDimensions, namespaces);
                       
                        // Row-number references are replaced before the concept and unit are
                        // resolved, as in transform.
                        this.processRowNumber(aggtDimensions, currentRow);
       
                        if (aggtDimensions != null && aggtDimensions.getValue("concept") != null) {
                            // concept will be dimension or row/column dim's values are set.
                            String conceptValue = aggtDimensions.getValue("concept").get(0).getAspectValue();
                            Concept conceptDim = (Concept) aggtDimensions.getValue("concept").get(0);
                            if (conceptValue != null) {
                                conceptValue = getDimensionsValue(conceptValue, "concept", tableName, false, currentRow,
                                        conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString())[0];
                                XMLElement concept = null;

                                if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue)) {
                                    String[] factLocalNames = conceptValue.split(":", 2);
                                    concept = elementMap.get(factLocalNames[1]);
                                }
                                if (concept != null) {
                                    // A matching index means the unit parameter's own column is a
                                    // column of this row whose concept resolves in the taxonomy.
                                    if (col == paramIndex) {
                                        flag = true;                                      
                                    } else if (aggtDimensions.getValue("unit") != null) {
                                        ArrayList<Aspect> aspectList = aggtDimensions.getValue("unit");
                                        for (Aspect aspect : aspectList) {
                                            com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit) aspect;
                                            String unitValue = aspect.getAspectValue();
                                            if (unitValue != null && !unitValue.equals("#none")) {
                                                String[] unitArr = getDimensionsValue(unitValue, "unit", tableName,
                                                        false, currentRow, unitDim.getLine(), unitDim.getColumn(),
                                                        unitDim.getSource().getSystemId().toString());
                                                unitValue = unitArr[0];
                                                boolean hasUnitParam = Boolean.parseBoolean(unitArr[1]);
                                                if (NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart()) && hasUnitParam) {
                                                    int index = Integer.parseInt(unitArr[2]);
                                                    if (index == paramIndex) {                                                       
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
                } 
            }
        }
        return flag;
    }
    
    /**
     * Will check whether the given concept parameter is used as dynamic concept
     * in decimal calculation.
     *
     * @param tableName
     * @param currentColumn
     * @param currentRow
     * @param paramIndex
     * @param hasParameter
     * @return
     */
    private boolean checkDecimalsDynamicConceptUsed(String tableName, int currentColumn, int currentRow,
            int paramIndex, boolean hasParameter) {
        // The same walk as checkUnitUsed, for decimals. Another column of the row counts when its
        // concept is numeric, its decimals resolve from the same parameter column index, and its
        // own cell has no d suffix. That column's decimals are taken from the column, then
        // property groups, then template, then report.
        boolean flag = false;

        Table table = tables.getTableFor(tableName);
        Datatable datatable = dtc.getDatatable(tableName);
        TableTemplate tableTemplate = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName());
        
        if (tableTemplate != null && datatable != null) {
            List<String> tableHeaders = datatable.getHeader();
            Columns cols = tableTemplate.getColumns();
            Dimensions tableDimensions = tableTemplate.getDimensions();
            for (int col = 0; col < tableHeaders.size(); col++) {
                if (col != currentColumn) {
                    String header = tableHeaders.get(col);
                    Column factColumn = cols.getColumnFor(header);
                    if (factColumn != null) {
                        Dimensions columnDimensions = factColumn.getDimensions();
                        Dimensions fpgDimensions = null;
                        Dimensions aggtDimensions = null;
                        DimensionsAggregator dimAgg = new DimensionsAggregator();
                        String fpgDecimals = null;
                        if (factColumn.getPropertyGroups() != null) {
                            PropertyGroups propGrps = factColumn.getPropertyGroups();
                            Set<String> fpgNames = propGrps.getFactPropertyGroupNames();
                            for (String fpgName : fpgNames) {
                                FactPropertyGroup fpg = propGrps.getFactPropertyGroupFor(fpgName);
                                if (fpg.getDimensions() != null) {                                
                                    fpgDimensions = dimAgg.baseDimensionsAggregator(fpgDimensions, fpg.getDimensions(), namespaces);
                                }
                                if (fpg.getDecimals() != null) {
                                    fpgDecimals = fpg.getDecimals().getDecimals();
                                }
                            }
                        }
                       
                        aggtDimensions = dimAgg.dimensionsAggregator(reportDimensions, tableDimensions,
                                columnDimensions, fpgDimensions, namespaces);
                        
                        this.processRowNumber(aggtDimensions, currentRow);
                        if (aggtDimensions != null && aggtDimensions.getValue("concept") != null) {                            
                            String decimals = factColumn.getDecimals() != null ? factColumn.getDecimals().getDecimals()
                                    : fpgDecimals != null ? fpgDecimals
                                            : tableTemplate.getDecimals() != null ? tableTemplate.getDecimals().getDecimals()
                                                    : emd.getDecimals() != null ? emd.getDecimals().getDecimals() : null;

                            // concept will be dimension or row/column dim's values are set.
                            ArrayList<Aspect> aspectList = aggtDimensions.getValue("concept");
                             
                            for (Aspect aspect : aspectList) {
                                String conceptValue = aspect.getAspectValue();
                                if (conceptValue != null) {                                   
                                    Concept conceptDim = (Concept) aspect;
                                    conceptValue = getDimensionsValue(conceptValue, aspect.getAspectName(), tableName, false, currentRow,
                                            conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString())[0];
                                    XMLElement concept = null;

                                    if (conceptValue != null && conceptValue.contains(":") && NameChecker.isQName(conceptValue)) {
                                        String[] factLocalNames = conceptValue.split(":", 2);
                                        concept = elementMap.get(factLocalNames[1]);
                                    }
                                    if (concept != null) {
                                        boolean hasDecParam = false;
                                        int index = 0;
                                        String factValue = datatable.getAsString(currentRow, col);

                                        try {
                                            String[] decimalsArr = getDimensionsValue(decimals, "decimals", tableName, false, currentRow,
                                                    factColumn.getLine(), factColumn.getColumn(), factColumn.getSource().getSystemId().toString());
                                            decimals = decimalsArr[0];
                                            hasDecParam = Boolean.parseBoolean(decimalsArr[1]);
                                            index = Integer.parseInt(decimalsArr[2]);
                                        } catch (NullPointerException e) {
                                            LOGGER.info("error", e);
                                        }
                                        if (NUMERIC_ITEM_TYPES.contains(concept.getType().getLocalpart())) {
                                            String dec = getDecimalSuffix(factValue, factColumn);
                                            // Only numeric facts without a d suffix actually take
                                            // decimals from the parameter, so only those count as
                                            // a use.
                                            if (hasDecParam && dec == null && (index == paramIndex)) {                                         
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

        }        
        return flag;
    }
    
    /**
     * It will check whether the given unit is already present within the unit
     * set. If it exists, then the fact refers to the existing unit, otherwise,
     * the fact refers to the given unit and the unit is added into the set.
     * Both measure and divide representations are compared.
     *
     * @param unit
     * @param fact
     * @return fact
     */
    private Fact setUniqueUnit(Unit unit, Fact fact) {
        // The lookup and insert run under lock, so two rows cannot both add equal units. The
        // number in U<n> is the set size at insertion, so ids run U0, U1 and so on in the order
        // units first appear.
        lock.lock();
        boolean uniqueMeasure = true;
        boolean uniqueDivide = true;
        if (!unitSet.isEmpty()) {
            for (Unit u : unitSet) {
                // A new unit matches an existing one when both have divides with equal numerator
                // and denominator measures, or both have equal measure lists ignoring order. The
                // first match in set order gives the fact its unitRef.
                if (unit.getDivide() != null && u.getDivide() != null) {
                    if (compareDivide(u.getDivide(), unit.getDivide())) {
                        uniqueDivide = false;
                    }
                }
                if (unit.getMeasure() != null && u.getMeasure() != null) {
                    if (compareMeasure(u.getMeasure(), unit.getMeasure())) {
                        uniqueMeasure = false;
                    }
                }
                if (!uniqueDivide || !uniqueMeasure) {
                    // refer the fact to the existing unit in the set
                    fact.setUnitRef(u.getId());
                    break;
                } 
            }
        } 
        if (uniqueMeasure && uniqueDivide) {
            // for fact, set the unit ref as new generated id for the unit and retain this unit in the set.
            unit.setId("U" + unitSet.size());
            fact.setUnitRef(unit.getId());            
            unitSet.add(unit);
        }
        lock.unlock();
        return fact;
    }

	/**
	 * Both numerator and denominator must match; a divide that lacks either side never matches.
	 */
	private boolean compareDivide(Divide divide, Divide divide1) {
		boolean flagNumerator = false;
		boolean flagDenominator = false;
		if (divide.getNumerator() != null && divide1.getNumerator() != null) {
			flagNumerator = compareMeasure(divide.getNumerator().getMeasure(), divide1.getNumerator().getMeasure());

		}
		if (divide.getDenominator() != null && divide1.getDenominator() != null) {
			flagDenominator = compareMeasure(divide.getDenominator().getMeasure(),
					divide1.getDenominator().getMeasure());
		}
		return flagNumerator && flagDenominator;

	}

	/**
	 * Both lists must have the same size and each must contain every measure of the other; order
	 * is ignored.
	 */
	private boolean compareMeasure(List<QName> measure, List<QName> measure1) {
		// containsAll checks measure1 within measure, and the loop checks the reverse. [a:x, a:y]
		// against [a:x, a:x] passes the first test and fails the loop.
		if (measure.size() != measure1.size() || !measure.containsAll(measure1)) {
			return false;
		}
		for (QName qn : measure) {
			if (!measure1.contains(qn)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Scans the existing contexts for one with equal entity, period and scenario and returns it,
	 * so facts with the same aspects share a context. Otherwise the new context gets the id
	 * C_rowId.column, made unique by generateContextId, and is stored.
	 */
	private Context getUniqueContext(Context ctx, String rowId, String colHeader) {
		for (String cid : contextMap.keySet()) {
			Context c = contextMap.get(cid);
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
		String contextId = "C_" + rowId + "." + colHeader;
		contextId = generateContextId(contextId, 1L);
		ctx.setId(contextId);
		contextMap.put(contextId, ctx);
		return ctx;
	}

	/**
	 * Entities are equal when both are null, or when they have the same scheme and identifier
	 * value and equal segments. An entity with a null scheme matches no other entity.
	 */
	private boolean sameEntityCheck(com.valrotra.jCComponents.xbrldm.instance.Entity e1, com.valrotra.jCComponents.xbrldm.instance.Entity e2) {
		if (e1 != null && e2 != null && (e1.getIdentifierScheme() != null && e2.getIdentifierScheme() != null)
				&& (e1.getIdentifierScheme().equals(e2.getIdentifierScheme()))
				&& (e1.getIdentifierValue().equals(e2.getIdentifierValue())) && sameSegmentCheck(e1.getSegment(), e2.getSegment())){
				return true;
		} else if (e1 == null && e2 == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Forever equals forever. Instants compare their instant date strings, and durations compare
	 * both start and end strings with equals. Two null periods are equal.
	 */
	private boolean samePeriodCheck(Period p1, Period p2) {
		if (p1 != null && p2 != null) {
			if (p1.getPeriodType().equals("forever") && p2.getPeriodType().equals("forever")) {
				return true;
			}
			if (p1.getPeriodType().equals("instant") && p2.getPeriodType().equals("instant")
					&& p1.getInstantDate().equals(p2.getInstantDate())) {
				return true;
			} else if (p1.getPeriodType().equals("duration") && p2.getPeriodType().equals("duration")
					&& (p1.getStartDate().equals(p2.getStartDate()) && p1.getEndDate().equals(p2.getEndDate()))) {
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
	 * Two null segments are equal. Otherwise the explicit members, and then the typed members,
	 * must both be empty or match position by position on dimension and member, so the same
	 * members in a different order count as different.
	 */
	private boolean sameSegmentCheck(Segment s1, Segment s2) {
		boolean flag = false;
		if (s1 != null && s2 != null) {
			if (s1.getExplicitMembers().isEmpty() && s2.getExplicitMembers().isEmpty())
				flag = true;
			else if (!s1.getExplicitMembers().isEmpty() && !s2.getExplicitMembers().isEmpty()) {
				List<ExplicitMember> exp1List = s1.getExplicitMembers();
				List<ExplicitMember> exp2List = s2.getExplicitMembers();
				if (exp1List.size() != exp2List.size()) {
					return false;
				}
				int size = exp1List.size();
				for(int i=0;i<size;i++) {
					ExplicitMember em1 = exp1List.get(i);
					ExplicitMember em2 = exp2List.get(i);
					if(((Object) em1.getDomainMember()).equals(em2.getDomainMember()) && ((Object) em1.getDimensionName()).equals(em2.getDimensionName())){
						flag = true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}

			if (s1.getTypedMembers().isEmpty() && s2.getTypedMembers().isEmpty())
				flag = true;
			else if (!s1.getTypedMembers().isEmpty() && !s2.getTypedMembers().isEmpty()) {
				List<TypedMember> typ1List = s1.getTypedMembers();
				List<TypedMember> typ2List = s2.getTypedMembers();
				if (typ1List.size() != typ2List.size()) {
					return false;
				}
				int size = typ1List.size();
				for(int i=0;i<size;i++) {
					TypedMember tm1 = typ1List.get(i);
					TypedMember tm2 = typ2List.get(i);
					if(tm1.getDomainMember().equals(tm2.getDomainMember()) && ((Object) tm1.getDimensionName()).equals(tm2.getDimensionName())){
						flag = true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else if (s1 == null && s2 == null) {
			flag = true;
		}
		return flag;
	}

	/**
	 * The same rules as sameSegmentCheck, applied to scenarios.
	 */
	private boolean sameScenarioCheck(Scenario s1, Scenario s2) {
		boolean flag = false;
		if (s1 != null && s2 != null) {
			if (s1.getExplicitMembers().isEmpty() && s2.getExplicitMembers().isEmpty())
				flag = true;
			else if (!s1.getExplicitMembers().isEmpty() && !s2.getExplicitMembers().isEmpty()) {
				List<ExplicitMember> exp1List = s1.getExplicitMembers();
				List<ExplicitMember> exp2List = s2.getExplicitMembers();

				if (exp1List.size() != exp2List.size()) {
					return false;
				}
				int size = exp1List.size();
				for(int i=0;i<size;i++) {
					ExplicitMember em1 = exp1List.get(i);
					ExplicitMember em2 = exp2List.get(i);
					if(((Object) em1.getDomainMember()).equals(em2.getDomainMember()) && ((Object) em1.getDimensionName()).equals(em2.getDimensionName())){
						flag = true;
					} else {
						return false;
					}
				}

			} else {
				return false;
			}
			if (s1.getTypedMembers().isEmpty() && s2.getTypedMembers().isEmpty())
				flag = true;
			else if (!s1.getTypedMembers().isEmpty() && !s2.getTypedMembers().isEmpty()) {
				List<TypedMember> typ1List = s1.getTypedMembers();
				List<TypedMember> typ2List = s2.getTypedMembers();
				if (typ1List.size() != typ2List.size()) {
					return false;
				}
				int size = typ1List.size();
				for(int i=0;i<size;i++) {
					TypedMember tm1 = typ1List.get(i);
					TypedMember tm2 = typ2List.get(i);
					
					if(tm1.getDomainMember().equals(tm2.getDomainMember()) && ((Object) tm1.getDimensionName()).equals(tm2.getDimensionName())){
						flag = true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else if (s1 == null && s2 == null) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns false, after reporting xbrlcsv115, when a value does not fit its concept's type.
	 * Integer types parse as int, so 3000000000 fails; float parses as float; double and decimal
	 * parse as double. Other numeric types, such as monetaryItemType, pass unchecked here, and so
	 * do types that are neither numeric nor enumerations.
	 */
	private boolean checkFactValue(XMLElement concept, String factValue, Concept conceptDim) {
		boolean flag = true;

		String dataType = concept.getType().getLocalpart();
		if (NUMERIC_ITEM_TYPES.contains(dataType)) {
			if (dataType.equalsIgnoreCase("Integer") || dataType.equals("intItemType")
					|| dataType.equals("integerItemType")) {
				try {
					Integer.parseInt(factValue);
				} catch (NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv115", 1,
							new String[] { concept.getName(), dataType, factValue },
							conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
							eh);
					flag = false;
				}
			} else if (dataType.equalsIgnoreCase("Float") || dataType.equals("floatItemType")) {
				try {
					Float.parseFloat(factValue);
				} catch (NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv115", 1,
							new String[] { concept.getName(), dataType, factValue },
							conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
							eh);
					flag = false;
				}
			} else if (dataType.equalsIgnoreCase("Double") || dataType.equals("doubleItemType")
					|| dataType.equalsIgnoreCase("Decimal")
					|| dataType.equals("decimalItemType")) {
				try {
					Double.parseDouble(factValue);
				} catch (NumberFormatException e) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv115", 1,
							new String[] { concept.getName(), dataType, factValue },
							conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
							eh);
					flag = false;
				}
			}
		} else if (dataType.equals("enumerationSetItemType") || dataType.equals("enumerationItemType")) {
			// The domain QName read from the concept's entity store gives the arc source. Each
			// value's local part must equal the label of some arc target.
			QName domain = concept.getEntityStore().getQName("domain");
			List<Arcs> arcList = findArcsBySource(domain.getLocalpart());
			boolean isSet = dataType.equals("enumerationSetItemType") ? true : false;
			boolean dataInvalid = true;
			factValue = factValue.trim();

			// A set value is space-separated and every token must be valid, as in a:X a:Y. A value
			// without a colon is accepted only as #empty or #nil.
			if (factValue.contains(":")) {
				if (isSet) {
					String[] factData = factValue.split(" ");
					for (String fact : factData) {
						if (validFactData(fact, arcList, conceptDim)) {
							dataInvalid = false;
						} else {
							dataInvalid = true;
							break;
						}
					}
				} else {
					if (validFactData(factValue, arcList, conceptDim)) {
						dataInvalid = false;
					}
				}
			} else if (factValue.equals("#empty") || factValue.equals("#nil")) {
				dataInvalid = false;
			}

			if (dataInvalid) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv115", 1,
						new String[] { concept.getName(), dataType, factValue },
						conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString(),
						eh);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * True when the token's prefix is declared and its local part equals the label of a target
	 * vertex of one of the arcs. The vertex is found with the arc's local name as the type, so a
	 * definitionArc looks among locators.
	 */
	private boolean validFactData(String factData, List<Arcs> arcList, Concept conceptDim) {
		boolean flag = false;
		if (validatePrefix(factData, conceptDim.getLine(), conceptDim.getColumn(), conceptDim.getSource().getSystemId().toString())) {
			String factDataVal = (factData.split(":")[1]).trim();
			Iterator iterator = arcList.iterator();
			while (iterator.hasNext()) {
				Arcs arc = (Arcs) iterator.next();
				Vertice vert = findVertice(arc.getTo(), arc.getLocalName());
				if (factDataVal.equals(vert.getLabel())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * Applies the xbrl:allowedDuplicates feature. none, complete and consistent run the matching
	 * pairwise check over factList; all checks nothing; any other value is reported as xbrlcsv100.
	 * Without the feature no check runs.
	 */
	private void checkDuplicateFacts() {
		if (emd.getDocumentInfo() != null) {
			if (emd.getDocumentInfo().getFeatures() != null) {
				Features features = emd.getDocumentInfo().getFeatures();

				boolean hasduplicateFeature = false;
				for (Object featureNameObj : emd.getDocumentInfo().getFeatures().getFeatureNames()) {
					String featureName = (String) featureNameObj;
					if (featureName.equals("xbrl:allowedDuplicates")) {
						hasduplicateFeature = true;
						String f = (String) features.getValueFor(featureName);
						switch (f) {
						case "none":
							noDuplicatesAllowed();
							break;
						case "complete":
							onlyCompleteDuplicatesAllowed();
							break;
						case "consistent":
							onlyConsistentDuplicatesAllowed();
							break;
						case "all":
							break;
						default:
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv100", -1,
									new String[] { f }, features.getLine(), features.getColumn(),
									features.getSource().getSystemId().toString(), eh);
							break;
						}
						break;
					}
				}

			}
		}
	}

	/**
	 * Reports xbrlcsv101 for every pair of facts with the same concept local name and namespace,
	 * equal period, entity and scenario, and values that are complete, consistent, inconsistent or
	 * language duplicates. The report splits each fact id on dots into table, row and column. The
	 * pair loop is quadratic in the number of facts.
	 */
	private void noDuplicatesAllowed() {
		for (int i = 0; i < factList.size() - 1; i++) {
			for (int j = (i + 1); j < factList.size(); j++) {
				Fact f1 = factList.get(i);
				Fact f2 = factList.get(j);
				Context c1 = contextMap.get(f1.getContextRef());
				Context c2 = contextMap.get(f2.getContextRef());

				// Namespaces match when both are null or equal; the == test covers the case where
				// both are null.
				if (f1.getLocalName().equals(f2.getLocalName())
						&& (f1.getLocalNamespace() == f2.getLocalNamespace()
								|| (f1.getLocalNamespace() != null && f1.getLocalNamespace().equals(f2.getLocalNamespace())))) {

					if (samePeriodCheck(c1.getPeriod(), c2.getPeriod())
							&& sameEntityCheck(c1.getEntity(), c2.getEntity())
							&& sameScenarioCheck(c1.getScenario(), c2.getScenario())) {

						if (isCompleteDuplicate(f1, f2) || isConsistentDuplicate(f1, f2)
								|| isInConsistentDuplicate(f1, f2) || isLanguageDuplicate(f1, f2)) {
							String[] dF1 = f1.getId().split("\\.");
							String[] dF2 = f2.getId().split("\\.");
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv101", -1, 
									new String[] { f1.getLocalName(), dF1[0], dF1[1], dF1[2], f1.getReportValue(), dF2[0], dF2[1], dF2[2],
											f2.getReportValue() },
									emd.getLine(), emd.getColumn(), emd.getSource().getSystemId().toString(), eh);
						}
					}
				}
			}
		}
	}

	/**
	 * Same pairing as noDuplicatesAllowed, but a pair with the same concept and context parts is
	 * reported only when it is not a complete duplicate.
	 */
	private void onlyCompleteDuplicatesAllowed() {
		for (int i = 0; i < factList.size() - 1; i++) {
			for (int j = (i + 1); j < factList.size(); j++) {
				Fact f1 = factList.get(i);
				Fact f2 = factList.get(j);
				Context c1 = contextMap.get(f1.getContextRef());
				Context c2 = contextMap.get(f2.getContextRef());

				if (f1.getLocalName().equals(f2.getLocalName())
						&& (f1.getLocalNamespace() == f2.getLocalNamespace()
								|| (f1.getLocalNamespace() != null && f1.getLocalNamespace().equals(f2.getLocalNamespace())))
						&& samePeriodCheck(c1.getPeriod(), c2.getPeriod())
						&& sameEntityCheck(c1.getEntity(), c2.getEntity())
						&& sameScenarioCheck(c1.getScenario(), c2.getScenario())) {

					if (!isCompleteDuplicate(f1, f2)) {
						String[] dF1 = f1.getId().split("\\.");
						String[] dF2 = f2.getId().split("\\.");
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv101", -1, 
								new String[] { f1.getLocalName(), dF1[0], dF1[1], dF1[2], f1.getReportValue(), dF2[0], dF2[1], dF2[2],
										f2.getReportValue() },
								emd.getLine(), emd.getColumn(), emd.getSource().getSystemId().toString(), eh);
					}
				}
			}
		}
	}

	/**
	 * Reports pairs with the same concept and context parts that are not consistent duplicates.
	 */
	private void onlyConsistentDuplicatesAllowed() {
		for (int i = 0; i < factList.size() - 1; i++) {
			for (int j = (i + 1); j < factList.size(); j++) {
				Fact f1 = factList.get(i);
				Fact f2 = factList.get(j);
				Context c1 = contextMap.get(f1.getContextRef());
				Context c2 = contextMap.get(f2.getContextRef());

				if (f1.getLocalName().equals(f2.getLocalName())
						&& (f1.getLocalNamespace() == f2.getLocalNamespace()
								|| (f1.getLocalNamespace() != null && f1.getLocalNamespace().equals(f2.getLocalNamespace())))
						&& samePeriodCheck(c1.getPeriod(), c2.getPeriod())
						&& sameEntityCheck(c1.getEntity(), c2.getEntity())
						&& sameScenarioCheck(c1.getScenario(), c2.getScenario())) {
					if (!isConsistentDuplicate(f1, f2)) {
						String[] dF1 = f1.getId().split("\\.");
						String[] dF2 = f2.getId().split("\\.");
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv101", -1, 
								new String[] { f1.getLocalName(), dF1[0], dF1[1], dF1[2], f1.getReportValue(), dF2[0], dF2[1], dF2[2],
										f2.getReportValue() },
								emd.getLine(), emd.getColumn(), emd.getSource().getSystemId().toString(), eh);
					}
				}
			}
		}
	}

	/**
	 * Numeric facts are complete duplicates when they share a unitRef, or both have none, and
	 * their values match after rounding to their accuracy. Non-numeric facts are complete
	 * duplicates when their xml:lang and report value are exactly equal. Concepts are looked up by
	 * local name in elementMap.
	 */
	private boolean isCompleteDuplicate(Fact fact1, Fact fact2) {

		boolean isDuplicate = false;

		XMLElement c1 = elementMap.get(fact1.getLocalName());
		XMLElement c2 = elementMap.get(fact2.getLocalName());
		if (NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
				&& NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())) {
			if ((fact1.getUnitRef() != null && fact2.getUnitRef() != null
					&& fact1.getUnitRef().equals(fact2.getUnitRef()))
					|| (fact1.getUnitRef() == null && fact2.getUnitRef() == null)) {
				isDuplicate = isDuplicateWithDecimalOrPrecision(fact1, fact2);
			}
		} else if (NON_NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
				&& NON_NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())
				&& (fact1.getXmllang() == fact2.getXmllang()
						|| (fact1.getXmllang() != null && fact1.getXmllang().equals(fact2.getXmllang())))
				&& fact1.getReportValue().equals(fact2.getReportValue())) {
			isDuplicate = true;
		}
		return isDuplicate;
	}

	/**
	 * When neither fact has decimals, a precision other than INF rounds its value through
	 * PrecisionHandler. Otherwise each fact's decimals other than INF set its scale with half-even
	 * rounding: 12.345 with decimals 2 becomes 12.34, and 12.355 becomes 12.36. A fact with only a
	 * precision is left unrounded when the other fact has decimals.
	 */
	private boolean isDuplicateWithDecimalOrPrecision(Fact fact1, Fact fact2) {
		BigDecimal fact1ReportValue = new BigDecimal(fact1.getReportValue());
		BigDecimal fact2ReportValue = new BigDecimal(fact2.getReportValue());
		// Set when either value is rounded to its accuracy below.
		boolean rounded = false;
		if (fact1.getDecimals() == null && fact2.getDecimals() == null) {
			if (fact1.getPrecision() != null || fact2.getPrecision() != null) {
				if (fact1.getPrecision() != null && !"INF".equals(fact1.getPrecision())) {
					fact1ReportValue = PrecisionHandler.convertPrecision(fact1ReportValue,
							Integer.parseInt(fact1.getPrecision()), BigDecimal.ROUND_HALF_EVEN);
					rounded = true;
				}
				if (fact2.getPrecision() != null && !"INF".equals(fact2.getPrecision())) {
					fact2ReportValue = PrecisionHandler.convertPrecision(fact2ReportValue,
							Integer.parseInt(fact2.getPrecision()), BigDecimal.ROUND_HALF_EVEN);
					rounded = true;
				}
			}
		} else {
			if (fact1.getDecimals() != null && !"INF".equals(fact1.getDecimals())) {
				fact1ReportValue = fact1ReportValue.setScale(Integer.parseInt(fact1.getDecimals()),
						RoundingMode.HALF_EVEN);
				rounded = true;
			}
			if (fact2.getDecimals() != null && !"INF".equals(fact2.getDecimals())) {
				fact2ReportValue = fact2ReportValue.setScale(Integer.parseInt(fact2.getDecimals()),
						RoundingMode.HALF_EVEN);
				rounded = true;
			}
		}

		// BigDecimal.equals also compares scale, so 12.3 and 12.30 differ here. Rounding 12.34
		// with decimals 1 gives 12.3 and 12.30 with decimals 2 stays 12.30, so that pair is not a
		// complete duplicate. Values left as reported (INF or no accuracy) are compared with
		// compareTo, so they match whatever their trailing zeros.
		if (rounded ? fact1ReportValue.equals(fact2ReportValue) : fact1ReportValue.compareTo(fact2ReportValue) == 0) {
			return true;
		}
		return false;
	}

  /**
   * Numeric facts with the same unit are consistent when the value ranges implied by their
   * accuracies overlap; a fact without any accuracy is never consistent. An INF accuracy gives a
   * zero-width range at the value. Non-numeric facts are consistent when they are language
   * duplicates.
   */
  private boolean isConsistentDuplicate(Fact fact1, Fact fact2) {
    final XMLElement c1 = elementMap.get(fact1.getLocalName());
    final XMLElement c2 = elementMap.get(fact2.getLocalName());
    // dataType is the fact's own type local part, set by createFact. Float, double and decimal
    // values that fail to parse, or parse to NaN, are not consistent.
    String dataType = fact1.getType();
    if (NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
        && NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())) {
      if (fact1.getUnitRef() != null && fact2.getUnitRef() != null &&
          fact1.getUnitRef().equals(fact2.getUnitRef())
          || (fact1.getUnitRef() == null && fact2.getUnitRef() == null)) {// unit
        if (dataType.equalsIgnoreCase("Float") || dataType.equals("floatItemType")) {
          try {
            Float f1 = Float.parseFloat(fact1.getReportValue());
            Float f2 = Float.parseFloat(fact2.getReportValue());
            if (f1.isNaN() || f2.isNaN()) {
              return false;
            }
          } catch (NumberFormatException e) {
            return false;
          }
        } else if (dataType.equalsIgnoreCase("Double") || dataType.equals("doubleItemType")
            || dataType.equalsIgnoreCase("Decimal") || dataType.equals("decimalItemType")) {
          try {
            Double d1 = Double.parseDouble(fact1.getReportValue());
            Double d2 = Double.parseDouble(fact2.getReportValue());
            if (d1.isNaN() || d2.isNaN()) {
              return false;
            }
          } catch (NumberFormatException e) {
            return false;
          }
        }

        // convert these two fact values to big decimals
        BigDecimal reportFact1Value = new BigDecimal(fact1.getReportValue());
        BigDecimal reportFact2Value = new BigDecimal(fact2.getReportValue());

        // get the accuracy of the fact (precision or decimal)
        String fact1Accuracy = getFactAccuracy(fact1, reportFact1Value);
        String fact2Accuracy = getFactAccuracy(fact2, reportFact2Value);

        // if either of the accuracies is null, then fall back on the normal fact that they are not
        // duplicates
        if (fact1Accuracy == null || fact2Accuracy == null) {
          return false;
        }
        // get the range where the primary values could lie if the fact is INF/ otherwise if the
        // decimal is
        // specified
        Double[] fact1Range = getRangeFromDecimal(reportFact1Value, fact1Accuracy);
        Double[] fact2Range = getRangeFromDecimal(reportFact2Value, fact2Accuracy);
        // if both are not null
        if (fact1Range != null && fact2Range != null) {
          return is_OverLap(fact1Range, fact2Range);
        } else { // either of the two facts is a discrete range
          // if both of them are discrete range then that means their value should be same
          if (fact1Range == null && fact2Range == null) {
            return new BigDecimal(fact1.getReportValue())
                .equals(new BigDecimal(fact2.getReportValue()));
          }
          // if one of them is inf and other is not then they cannot be same
          return false;
        }
      }
    } else if (NON_NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
        && NON_NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())) {
      if (isLanguageDuplicate(fact1, fact2)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns null when the fact has no accuracy, and INF when either setting is INF. Otherwise it
   * returns decimals as a string; a precision is converted to decimals through PrecisionHandler
   * and takes priority over decimals.
   */
  private String getFactAccuracy(Fact fact, BigDecimal reportValue) {
    if ((fact.getPrecision() == null) && (fact.getDecimals() == null)) {
      return null;
    } else if (("INF".equals(fact.getDecimals())) || ("INF".equals(fact.getPrecision()))) {
      return "INF";
    } else {
      int decimal;
      if (fact.getPrecision() != null) {
        decimal = Integer
            .parseInt(PrecisionHandler.inferDecimalsFromPrecision(fact.getPrecision(), reportValue));
      } else {
        decimal = Integer.parseInt(fact.getDecimals().trim());
      }
      return String.valueOf(decimal);
    }
  }

  /**
   * Closed ranges overlap when the larger lower bound is at most the smaller upper bound, so
   * [12.335, 12.345] and [12.25, 12.35] overlap.
   */
  private boolean is_OverLap(Double[] fact1, Double[] fact2) {
    if (Math.max(fact1[0], fact2[0]) <= Math.min(fact1[1], fact2[1])) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * For a numeric accuracy, the value is rounded half-even to that many decimals and widened by
   * half a unit in the last place. 12.345 with 2 gives 12.34 and [12.335, 12.345]. 1234 with -3
   * rounds to 1E+3 and gives [500, 1500]. INF gives the single point [value, value].
   */
  private Double[] getRangeFromDecimal(BigDecimal reportValue, String accuracy) {
    if ("INF".equals(accuracy) || ("INF".equals(accuracy))) {
      return new Double[] {reportValue.doubleValue(), reportValue.doubleValue()};
    } else {
      BigDecimal roundedValue =
          reportValue.setScale(Integer.valueOf(accuracy), RoundingMode.HALF_EVEN);
      BigDecimal power = roundedValue.ulp();
      BigDecimal floorValue = roundedValue.subtract(power.divide(new BigDecimal(2)));
      BigDecimal ceilValue = roundedValue.add(power.divide(new BigDecimal(2)));
      return new Double[] {floorValue.doubleValue(), ceilValue.doubleValue()};
    }
  }

  /**
   * True for facts that look like the same report with different values. That is either
   * non-numeric facts with no units, equal xml:lang and unequal values, or numeric facts with no
   * units or the same unit whose values differ after rounding by
   * isDuplicateWithDecimalOrPrecision.
   */
  private boolean isInConsistentDuplicate(Fact fact1, Fact fact2) {
    boolean isDuplicate = false;
    final XMLElement c1 = elementMap.get(fact1.getLocalName());
    final XMLElement c2 = elementMap.get(fact2.getLocalName());
    if ((fact1.getUnitRef() == null) && (fact2.getUnitRef() == null)) {
      if (NON_NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
          && NON_NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())) {
        if (((fact1.getXmllang() == fact2.getXmllang()) ||
            ((fact1.getXmllang() != null) && fact1.getXmllang().equals(fact2.getXmllang()))))
        {// same xml:lang
          isDuplicate = true;
          if (fact1.getReportValue().equals(fact2.getReportValue())) {// same value
            isDuplicate = false; // consistent duplicate
          }
        }
      } else if (NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
          && NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())) {
        isDuplicate = true;
        if (isDuplicateWithDecimalOrPrecision(fact1, fact2)) {
          isDuplicate = false;
        }
      }
    } else if ((fact1.getUnitRef() != null) && (fact2.getUnitRef() != null)
        && fact1.getUnitRef().equals(fact2.getUnitRef())) {// unit
      isDuplicate = true;
      if (isDuplicateWithDecimalOrPrecision(fact1, fact2)) {
        isDuplicate = false;
      }
    }
    return isDuplicate;
  }

  /**
   * Compares the xml:lang and the value (ignoring case) of two facts.
   *
   * @param fact1
   * @param fact2
   * @return true if fact has same xml:lang and value
   */
  private boolean isLanguageDuplicate(Fact fact1, Fact fact2) {
    // Two null xml:lang values count as equal through the == test.
    boolean isDuplicate = false;
    if ((fact1.getXmllang() == fact2.getXmllang())
        || ((fact1.getXmllang() != null) && fact1.getXmllang().equals(fact2.getXmllang()))) {
      if (fact1.getReportValue().equalsIgnoreCase(fact2.getReportValue())) {
        isDuplicate = true;
      }
    }
    return isDuplicate;
  }

  /**
   * Builds the footnoteLink markup from the metadata links, and returns a single space when links
   * or link types are absent. Each link type and link group pair gets one footnoteLink. Every
   * source fact id gets a loc and an arc whose to label is the link type name. Every valid target
   * fact gets a footnote resource with that same label.
   */
  public String getFootnoteLinks() {
    String footnote = " ";
    if ((emd.getLinks() != null) && (emd.getDocumentInfo().getLinkTypes() != null)) {
      // The linkbase and xlink prefixes come from the inverted prefixMap; getPrefixMapData always
      // adds both namespaces.
      Map<String, String> invertedPrefixMap = invert(this.prefixMap);
      String linkPrefix = invertedPrefixMap.get("http://www.xbrl.org/2003/linkbase");
      String xlinkPrefix = invertedPrefixMap.get("http://www.w3.org/1999/xlink");
      StringBuilder sb = new StringBuilder();
      Links links = emd.getLinks();
      LinkTypes linkTypes = emd.getDocumentInfo().getLinkTypes();
      LinkGroups linkGroups = emd.getDocumentInfo().getLinkGroups();

      if (links.getAllEntries() != null) {
        // Loop over links
        for (Map.Entry<String, LinkTypeObject> linkTypeEntrySet : links.getAllEntries()) {
          String linkTypeName = linkTypeEntrySet.getKey();

          // if link not defined in linkType; throw error
          if ((linkTypes.getValueFor(linkTypeName)) == null) {
            // "Link " + linkTypeName + " Not Defined"
            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv95", -1, new String[] {linkTypeName},
                links.getLine(), links.getColumn(), links.getSource().getSystemId().toString(), eh);
            continue;
          }

          String linkTypeValue = linkTypes.getValueFor(linkTypeName);

          if ((findArcRole(linkTypeValue) == null) && (findRole(linkTypeValue) == null)
              && (notDefaultLink(linkTypeValue))) {
            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv121", -1,
                new String[] {linkTypeName, linkTypeValue}, linkTypes.getLine(),
                linkTypes.getColumn(), linkTypes.getSource().getSystemId().toString(), eh);
          }

          LinkTypeObject linkTypeObj = linkTypeEntrySet.getValue();

          for (Map.Entry<String, LinkGroupObject> linkGroupEntrySet : linkTypeObj.getAllEntries()) {
            String linkGroupName = linkGroupEntrySet.getKey();

            // if linkgroup not defined in linkGroup; throw error
            if (linkGroups == null || (linkGroups.getValueFor(linkGroupName)) == null) {
              // "LinkGroup " + linkGroup + " Not Defined";
              XBRLCSVRuleReporterImpl.report(version, "xbrlcsv94", -1, new String[] {linkGroupName},
                  linkTypeObj.getLine(), linkTypeObj.getColumn(),
                  linkTypeObj.getSource().getSystemId().toString(), eh);
              continue;
            }

            String linkGroupValue = linkGroups.getValueFor(linkGroupName);

            if ((findArcRole(linkGroupValue) == null) && (findRole(linkGroupValue) == null)
                && (notDefaultLink(linkGroupValue))) {
              XBRLCSVRuleReporterImpl.report(version, "xbrlcsv121", -1,
                  new String[] {linkGroupName, linkGroupValue}, linkGroups.getLine(),
                  linkGroups.getColumn(), linkGroups.getSource().getSystemId().toString(), eh);
            }

            LinkGroupObject linkGroupObject = linkGroupEntrySet.getValue();
            sb.append("\n").append(Constants.OPEN_TAG);
            sb.append(linkPrefix).append(":").append("footnoteLink").append(" ");
            sb.append(xlinkPrefix).append(":").append("role").append("=\"")
                .append(StringEscapeUtils.escapeXml(linkGroupValue))
                .append("\"").append(" ");
            sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("extended")
                .append("\" ").append(Constants.CLOSE_TAG);


            for (Map.Entry<String, TargetFacts> factsEntrySet : linkGroupObject.getAllEntries()) {

              String sourceFactId = factsEntrySet.getKey();
              TargetFacts targetFacts = factsEntrySet.getValue();

              // The loc's label and the arc's from are both the source fact id, so the arc starts
              // at the located fact.
              sb.append("\n").append(Constants.OPEN_TAG).append(linkPrefix).append(":").append("loc")
                  .append(" ");
              sb.append(xlinkPrefix).append(":").append("href").append("=\"#")
                  .append(StringEscapeUtils.escapeXml(sourceFactId))
                  .append("\"").append(" ");
              sb.append(xlinkPrefix).append(":").append("label").append("=\"")
                  .append(StringEscapeUtils.escapeXml(sourceFactId))
                  .append("\"").append(" ");
              sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("locator")
                  .append("\" ").append(Constants.CLOSE_END_TAG);
              sb.append("\n").append(Constants.OPEN_TAG);
              sb.append(linkPrefix).append(":").append("footnoteArc ");
              sb.append(xlinkPrefix).append(":").append("arcrole").append("=\"")
                  .append(StringEscapeUtils.escapeXml(linkTypeValue))
                  .append("\" ");
              sb.append(xlinkPrefix).append(":").append("from").append("=\"")
                  .append(StringEscapeUtils.escapeXml(sourceFactId))
                  .append("\" ");
              sb.append(xlinkPrefix).append(":").append("to").append("=\"")
                  .append(StringEscapeUtils.escapeXml(linkTypeName))
                  .append("\" ");
              sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("arc")
                  .append("\" ");
              sb.append(" />");

              for (String targetFactName : targetFacts.getTargetFactsList()) {

                // get the index of the target fact
                int factIndex = factIdList.indexOf(targetFactName);
                if (factIndex == -1) {
                  XBRLCSVRuleReporterImpl.report(version, "xbrlcsv102", -1,
                      new String[] {targetFactName}, targetFacts.getLine(), targetFacts.getColumn(),
                      targetFacts.getSource().getSystemId().toString(), eh);
                  continue;
                }
                Fact targetFact = factList.get(factIndex);

                String ns = invertedPrefixMap.get(targetFact.getLocalNamespace());
                boolean isXbrlNoteFact = false;
                // A note fact has the local name note and a namespace that maps back to the prefix
                // xbrl. A fact-footnote link may target only such facts.
                if (targetFact.getLocalName().equals("note") && ns.equals("xbrl")) {
                  isXbrlNoteFact = true;
                }
                if ((linkTypeValue.equals("http://www.xbrl.org/2003/arcrole/fact-footnote"))
                    && !isXbrlNoteFact) {
                  // a fact-footnote link must target an xbrl:note fact
                  XBRLCSVRuleReporterImpl.report(version, "xbrlcsv102", -1,
                      new String[] {targetFactName}, targetFacts.getLine(), targetFacts.getColumn(),
                      targetFacts.getSource().getSystemId().toString(), eh);
                  continue;
                }

                Context targetFactContext = contextMap.get(targetFact.getContextRef());
                // A note target may have no entity or period (xbrlcsv103 variant 1) and no typed
                // scenario members (variant 2); a target that breaks either rule is skipped.
                if (isXbrlNoteFact) {
                  // The Target Fact must have no entity, period or dimension
                  if ((targetFactContext.getEntity() != null)
                      || (targetFactContext.getPeriod() != null)) {
                    // "Invalid xbrl note context: " + targetFactName;
                    XBRLCSVRuleReporterImpl.report(version, "xbrlcsv103", 1,
                        new String[] {targetFactName}, targetFacts.getLine(), targetFacts.getColumn(),
                        targetFacts.getSource().getSystemId().toString(), eh);
                    continue;
                  } else if (targetFactContext.hasScenario()) {
                    Scenario scenario = targetFactContext.getScenario();
                    if ((scenario != null) && (!scenario.getTypedMembers().isEmpty())) {
                      // "Invalid xbrl note context: " + targetFactName;
                      XBRLCSVRuleReporterImpl.report(version, "xbrlcsv103", 2,
                          new String[] {targetFactName}, targetFacts.getLine(),
                          targetFacts.getColumn(), targetFacts.getSource().getSystemId().toString(),
                          eh);
                      continue;
                    }
                  }
                }

                // Each valid target becomes a footnote resource holding its escaped value. All
                // targets under one source share the same label, so the one arc reaches all of
                // them.
                sb.append("\n").append(Constants.OPEN_TAG);
                sb.append(linkPrefix).append(":").append("footnote ");
                sb.append(xlinkPrefix).append(":").append("role")
                    .append("=\"http://www.xbrl.org/2003/role/footnote\" ");
                sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("resource")
                    .append("\" ");
                sb.append(xlinkPrefix).append(":").append("label").append("=\"")
                    .append(StringEscapeUtils.escapeXml(linkTypeName))
                    .append("\" ");
                // xml:lang defaults to en when the target fact has none.
                sb.append("xml:lang=\"").append((targetFact.getXmllang() == null) ? "en"
                    : StringEscapeUtils.escapeXml(targetFact.getXmllang()));
                sb.append("\"").append(Constants.CLOSE_TAG);
                sb.append(StringEscapeUtils.escapeXml(targetFact.getReportValue()));
                sb.append(Constants.OPEN_END_TAG).append(linkPrefix).append(":footnote ");
                sb.append(Constants.CLOSE_TAG);
              }
            }
            sb.append(Constants.OPEN_END_TAG).append(linkPrefix).append(":").append("footnoteLink")
                .append(Constants.CLOSE_TAG);
          }
        }
      }
      footnote = sb.toString();
    }
    return footnote;
  }

  /**
   * True for any URI other than the standard fact-footnote and fact-explanatoryFact arcroles and
   * the standard link role.
   */
  private boolean notDefaultLink(String value) {
    List<String> defaultLinks = new ArrayList<>();
    defaultLinks.add("http://www.xbrl.org/2003/arcrole/fact-footnote");
    defaultLinks.add("http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
    defaultLinks.add("http://www.xbrl.org/2003/role/link");
    return !defaultLinks.contains(value);
  }

  /**
   * Replaces every taxonomy-defined dimension value that is a row-number reference with the
   * zero-based row index, changing the passed object.
   */
  private void processRowNumber(Dimensions dim, int currentRow) {

    if (dim != null) {
      List<TaxonomyDefinedDimension> tddList = dim.getTaxonomyDefinedDimensions();
      for (TaxonomyDefinedDimension tdd : tddList) {
        if (CSVUtils.isReferenceValue(tdd.getValue())
            && CSVUtils.isRowNumberRef(tdd.getValue())) {
          tdd.setValue(String.valueOf(currentRow));
        }

      }
    }

  }

  /**
   * A reference is valid when it is the row-number reference, or when its name is a template
   * column, a table parameter, a parameter from the parameter URL or a report parameter. The name
   * is the text after the first character and before any @ suffix, so $p@end checks p.
   */
  private boolean validateParameterReference(String paramName, String tableName) {

    boolean flag = false;

    if (CSVUtils.isRowNumberRef(paramName)) {
      flag = true;
    } else {
      if (paramName.contains("@")) {
        paramName = paramName.substring(1, paramName.indexOf("@"));
      } else {
        paramName = paramName.substring(1);
      }

      Table table = emd.getTables().getTableFor(tableName);
      Parameters params = emd.getParameters();
      ParameterURL paramUrl = emd.getParameterURL();
      Parameters tableParams = table.getParameters();
      Columns cols = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName())
          .getColumns();

      if ((cols != null) && (cols.getColumnFor(paramName) != null)) {
        flag = true;
      } else if ((tableParams != null) && (tableParams.getValueFor(paramName)) != null) {
        flag = true;
      } else if ((paramUrl != null) && (paramUrl.getParameters() != null)
          && (paramUrl.getParameters().getValueFor(paramName)) != null) {
        flag = true;
      } else if ((params != null) && (params.getValueFor(paramName)) != null) {
        flag = true;
      }
    }

    return flag;
  }

  /**
   * Returns {value, column index or -1}. It first records table:name as used. It then resolves
   * rowNumber to the zero-based row, or a template column to this row's cell, skipping comment
   * columns and empty cells. Failing that, it tries a table parameter, a parameter-URL parameter
   * and a report parameter, in that order, and gives null when none applies.
   */
  private String[] getParameterValue(String paramName, String tableName, boolean isPeriod,
      int currentRow, boolean hasParameter) {

    String[] paramValue = new String[2];
    int paramIndex = -1;
    String value = null;
    String periodParam = null;

    if (paramName.contains("@")) {
      periodParam = paramName.substring(paramName.indexOf("@") + 1);
      paramName = paramName.substring(1, paramName.indexOf("@"));
    } else {
      paramName = paramName.substring(1);
    }

    // A null tableName gives the report-level key :name; checkParameterUsed matches both key
    // forms.
    String paramKey = (tableName != null) ? (tableName + ":" + paramName) : (":" + paramName);
    // Synchronized because parallel row tasks add to the list at the same time.
    synchronized (paramsUsed) {
      if (!paramsUsed.contains(paramKey)) {
        paramsUsed.add(paramKey);
      }
    }

    Table table = emd.getTables().getTableFor(tableName);
    Datatable datatable = dtc.getDatatable(tableName);
    Parameters params = emd.getParameters();
    ParameterURL paramUrl = emd.getParameterURL();
    Parameters tableParams = table.getParameters();
    Columns cols = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName())
        .getColumns();

    boolean dataNotFound = true;

    if (paramName.equals("rowNumber")) {
      // rowNumber resolves only for rows inside the datatable.
      if (datatable.getRows() > currentRow) {
        value = String.valueOf(currentRow);
        dataNotFound = false;
      }
    } else if ((cols != null) && (cols.getColumnFor(paramName) != null)) {
      Column col = cols.getColumnFor(paramName);
      if (!((col.getComment() != null) && (col.getComment().isComment()))) {
        // retrieve the index from header
        for (int i = 0; i < datatable.getHeader().size(); i++) {
          if (datatable.getHeader().get(i).equals(paramName)) {
            paramIndex = i;
            break;
          }
        }
        if ((datatable.getRows() > currentRow) && (paramIndex != -1)) {
          value = new String(datatable.get(currentRow, paramIndex));
          if (value != null && !value.isEmpty()) {
            dataNotFound = false;
          }
        }
      }
    }

    // These fallbacks apply only when no non-empty cell was found above.
    if ((tableParams != null) && (tableParams.getValueFor(paramName) != null) && dataNotFound) {
      value = tableParams.getValueFor(paramName);
    } else if ((paramUrl != null) && (paramUrl.getParameters() != null)
        && (paramUrl.getParameters().getValueFor(paramName)) != null && dataNotFound) {
      value = paramUrl.getParameters().getValueFor(paramName);
    } else if ((params != null) && (params.getValueFor(paramName)) != null && dataNotFound) {
      value = params.getValueFor(paramName);
    }

    // For a period, the @ suffix is appended again, so createPeriod receives the value together
    // with its start or end marker.
    if (isPeriod) {
      if (periodParam != null) {
        value = value + "@" + periodParam;
      }
    }
    paramValue[0] = value;
    paramValue[1] = String.valueOf(paramIndex);
    return paramValue;
  }

  /**
   * True when the referenced name is a template column that has no header in this table's CSV
   * file, so its value cannot be read from the rows.
   */
  private boolean noTableHeader(String paramName, String tableName) {
    boolean flag = false;

    if (paramName.contains("@")) {
      paramName = paramName.substring(1, paramName.indexOf("@"));
    } else {
      paramName = paramName.substring(1);
    }
    Table table = emd.getTables().getTableFor(tableName);
    Datatable datatable = dtc.getDatatable(tableName);
    Columns cols = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName())
        .getColumns();

    if ((cols != null) && (cols.getColumnFor(paramName) != null)) {
      if (!datatable.getHeader().contains(paramName)) {
        flag = true;
      }
    }
    return flag;
  }

  /**
   * True when the decimals reference names a comment column; getParameterValue never reads values
   * from comment columns.
   */
  private boolean invalidDecimal(String paramName, String tableName) {
    boolean flag = false;
    if (paramName.contains("@")) {
      paramName = paramName.substring(1, paramName.indexOf("@"));
    } else {
      paramName = paramName.substring(1);
    }
    Table table = emd.getTables().getTableFor(tableName);
    Columns cols = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName())
        .getColumns();
    if ((cols != null) && (cols.getColumnFor(paramName) != null)) {
      Column col = cols.getColumnFor(paramName);
      if ((col.getComment() != null) && (col.getComment().isComment())) {
        flag = true;
      }
    }
    return flag;
  }


	/**
	 * Reports errorCode with the table name and the parameter as its two arguments and no variant.
	 */
	private  void reportError(String errorCode, String parameterName, String tblName, int line, int column,
			String systemId) {
		XBRLCSVRuleReporterImpl.report(version, errorCode, -1, new String[] { tblName, parameterName }, line, column,
				systemId, eh);
	}

	private String resolveDate(String dateStr, boolean isStartDate) {
		return dateStr;
	}

	/**
	 * Escapes the five XML special characters. Null stays null, and a StringBuilder that appends
	 * it writes the text null.
	 */
	private String escapeXml(Object value) {
		if (value == null) {
			return null;
		}
		String s = value.toString();
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

	/**
	 * (a:x*a:y) becomes a:x*a:y; a value without both brackets is returned unchanged.
	 */
	private String trimmedBrackets(String string) {
		if (string.startsWith("(") && string.endsWith(")")) {
			return string.substring(1, string.length() - 1);
		}
		return string;
	}

	/**
	 * Makes one QName per part through getQnameFromSqName; an unusable part becomes an empty QName
	 * rather than being dropped.
	 */
	private List<QName> getAsQnameList(String[] measureSplit, int line, int column, String systemId) {
		List<QName> l = new ArrayList<>(5);
		for (String s : measureSplit) {
			QName unitQName = this.getQnameFromSqName(s, prefixMap, line, column, systemId);
			unitQName.getUri();
			l.add(unitQName);
		}
		return l;
	}

	/**
	 * Reports an undeclared prefix through validatePrefix but still builds the QName. a:b gives
	 * namespace prefixMap[a], local part b and prefix a; b or a:b:c give an empty QName. A prefix
	 * absent from prefixMap gives a null namespace.
	 */
	private QName getQnameFromSqName(String sqName, Map<String, String> prefixMap, int line, int column,
			String systemId) {
		validatePrefix(sqName, line, column, systemId);
		String[] splitQnameStr = sqName.split(":");
		if (splitQnameStr.length != 2) {
			return new QNameImpl("", "", "");
		}
		return new QNameImpl(prefixMap.get(splitQnameStr[0]), splitQnameStr[1], splitQnameStr[0]);
	}

	// FNV-1a 64-bit hash of a unit's sorted measures; other entities get a time-based value
	private Long getFNV(XBRLEntity entity) {
		if (entity instanceof Unit) {
			Unit u = (Unit) entity;
			if (u.getDivide() == null) {
				return FNV.getFNV1a64(getSortedMeasure(u.getMeasure()));
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append(getSortedMeasure(u.getDivide().getNumerator().getMeasure()));
				sb.append(getSortedMeasure(u.getDivide().getDenominator().getMeasure()));
				return FNV.getFNV1a64(sb.toString());
			}
		}
		return System.nanoTime();

	}

	private String getSortedMeasure(List<QName> measureList) {
		List<String> measureListStr = new ArrayList<>(5);
		for (QName qn : measureList) {
			measureListStr.add(qn.getUri() + "}" + qn.getLocalpart());
		}
		return measureListStr.stream().sorted().collect(Collectors.joining());
	}

	/**
	 * Writes the instance in one pass: root element with namespace declarations, schemaRefs, all
	 * contexts, all units, stored facts, footnote links and the closing tag. The file name is the
	 * metadata file's last path segment without its extension, so report.json becomes report.xml
	 * in outputPath. Any failure is rethrown as IllegalStateException, and the finally block still
	 * closes the writer.
	 */
	private File generateXmlFile(String outputPath) {
		BufferedWriter bw = null;
		File transformedXML = null;
		try {
			String[] filePath = this.emd.getSource().getSystemId().toString().split("/");
			String fileName = filePath[filePath.length - 1];
			fileName = fileName.substring(0, fileName.lastIndexOf("."));	
			if (outputPath != null && !outputPath.isEmpty()) {
				transformedXML = new File(outputPath+ File.separator + fileName + ".xml");
			}else {
				Date date = new Date();
		        // Without an outputPath, a timestamp at one-second resolution is added to the name
		        // and the file goes into the configured output folder.
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		        String formattedDate = sdf.format(date);
				transformedXML = new File(XbrlCsvConfig.getPolicy().getXmlOutputFolder()+fileName + "_"+formattedDate+ ".xml");
			}
			// An older file of the same name is deleted first, because the stream below opens in
			// append mode.
			Files.deleteIfExists(transformedXML.toPath());
			// The writer encodes UTF-8, and the XML declaration names no encoding, which XML
			// parsers then read as UTF-8.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(transformedXML, true), StandardCharsets.UTF_8));
			bw.write(getOpeningXBRLTagXML());
			List<SchemaRef> srList = getXbrlSchemaRefs();
			if (srList.size() > 0) {
				bw.write(getSchemaRefXML(srList));
				bw.flush();
			}
			// Contexts are written in contextMap's iteration order, units in unitSet's, and facts
			// in factList order. Each write is flushed at once.
			for (String key : contextMap.keySet()) {
				bw.write(getContextXML(contextMap.get(key)));
				bw.flush();
			}
			for (Unit unit : unitSet) {
				bw.write(getUnitXML(unit));
				bw.flush();
			}
			for (Fact fact : factList) {
				// Facts whose value is null, which includes those from #nil, or the text null, are
				// left out of the output.
				if (fact.getReportValue() != null && !fact.getReportValue().equals("null")) {
					bw.write(getFactXML(fact));
					bw.flush();
				}
			}
			bw.write(getFootnoteLinks());
			bw.flush();
			bw.write(getClosingXbrlTagXML());
			bw.flush();
		} catch (Exception e) {
			LOGGER.info("error", e);
			throw new IllegalStateException("Could not write the XML instance", e);
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
				LOGGER.info("error", e);
			}
		}

		return transformedXML;
	}

	/**
	 * Writes the XML declaration and the root xbrl element, with one xmlns declaration per
	 * prefixMap entry. The root prefix is whatever prefix the inverted map gives for the instance
	 * namespace.
	 */
	private String getOpeningXBRLTagXML() {
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>\n");
		sb.append(Constants.OPEN_TAG + invertedPrefixMap.get("http://www.xbrl.org/2003/instance") + ":xbrl");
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
	 * Makes one simple schemaRef per taxonomy entry, keeping only the file name: tax/entry.xsd and
	 * /tax/entry.xsd both give entry.xsd. When there are no taxonomies, xbrlcsv90 is reported and
	 * no schemaRef is written.
	 */
	private List<SchemaRef> getXbrlSchemaRefs() {
		List<SchemaRef> srList = new ArrayList<>(3);
		if(this.emd.getDocumentInfo().getTaxonomies()==null) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv90", -1, 
					new String[] { }, this.emd.getLine(),this.emd.getColumn(),
					this.emd.getSource().getSystemId().toString(), eh);
			return srList;
		}
		for (String txnmStr : this.emd.getDocumentInfo().getTaxonomies().getTaxonomyArrayList()) {
			SchemaRef sr = new SchemaRefImpl("MEMORY");
			     if(txnmStr!=null && txnmStr.length()>1 && txnmStr.startsWith("/")) {
			    	 txnmStr = txnmStr.substring(1);
			     }
				File taxonomy = new File(txnmStr);
				sr.setHref(taxonomy.getName());
				sr.setType("simple");
				srList.add(sr);	
		}

		return srList;
	}

	/**
	 * Writes each schemaRef as an empty element with an escaped href and its type, using the
	 * linkbase and xlink prefixes from the inverted map.
	 */
	private String getSchemaRefXML(List<SchemaRef> schemaRefslist) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		for (SchemaRef sr : schemaRefslist) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG);
			sb.append(invertedPrefixMap.get("http://www.xbrl.org/2003/linkbase")).append(":").append("schemaRef");
			sb.append(" ");
			sb.append(invertedPrefixMap.get("http://www.w3.org/1999/xlink")).append(":").append("href");
			sb.append("=\"");
			sb.append(escapeXml(sr.getHref()));
			sb.append("\" ");
			sb.append(invertedPrefixMap.get("http://www.w3.org/1999/xlink")).append(":").append("type").append("=\"")
					.append(sr.getType()).append("\" ").append(Constants.CLOSE_END_TAG);
		}
		return sb.toString();
	}

	/**
	 * Writes the id, then the entity, the period and, when hasScenario is set, the scenario, in
	 * that order; a part that is null is left out.
	 */
	public String getContextXML(Context context) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("context").append(" ");
		sb.append("id").append("=\"").append(escapeXml(context.getId())).append("\"").append(Constants.CLOSE_TAG);
		if (context.getEntity() != null)
			sb.append(getEntityXML(context.getEntity(), context.hasScenario(), prefixMap));
		if (context.getPeriod() != null)
			sb.append(getPeriodXML(context.getPeriod(), prefixMap));
		if (context.hasScenario()) {
			sb.append(getScenarioXML(context.getScenario()));
		}

		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("context").append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	public String getEntityXML(com.valrotra.jCComponents.xbrldm.instance.Entity entity, boolean hasScenario,
			Map<String, String> prefixMap) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(this.prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("entity").append(Constants.CLOSE_TAG);
		sb.append(getIdentifierXML(entity.getIdentifierScheme(), entity.getIdentifierValue()));
		// The segment is written inside the entity only when the context has no scenario and the
		// entity's segment holds a member; an entity without one answers an empty segment.
		if (!hasScenario && (!entity.getSegment().getExplicitMembers().isEmpty() || !entity.getSegment().getTypedMembers().isEmpty()))
			sb.append(getSegmentXML(entity.getSegment()));
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("entity").append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * Scheme and value are escaped, and a trailing newline separates the identifier from what
	 * follows.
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
	 * Explicit members are written with their dimension and member QNames as given. Each typed
	 * member wraps its escaped value in the domain element, under the prefix mapped to the
	 * member's namespace.
	 */
	private String getScenarioXML(Scenario scenario) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("scenario").append(Constants.CLOSE_TAG);
		if (scenario.getExplicitMembers().size() > 0) {
			for (ExplicitMember expMem : scenario.getExplicitMembers()) {
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("explicitMember").append(" ").append("dimension").append("=\"")
						.append(expMem.getDimensionName().qname()).append("\"").append(Constants.CLOSE_TAG);
				sb.append(expMem.getDomainMember().qname());
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
						.append(":").append("explicitMember").append(Constants.CLOSE_TAG).append("\n");
			}
		}
		if (scenario.getTypedMembers().size() > 0) {
			for (TypedMember typMem : scenario.getTypedMembers()) {
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("typedMember").append(" ").append("dimension").append("=\"")
						.append(typMem.getDimensionName().qname()).append("\"").append(Constants.CLOSE_TAG);
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get(typMem.getLocalNamespace())).append(":")
						.append(typMem.getDomain()).append(Constants.CLOSE_TAG);
				sb.append(escapeXml(typMem.getDomainMember()));
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get(typMem.getLocalNamespace())).append(":")
						.append(typMem.getDomain()).append(Constants.CLOSE_TAG).append("\n");
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
						.append(":").append("typedMember").append(Constants.CLOSE_TAG).append("\n");
			}
		}

		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("scenario").append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}

	/**
	 * The same layout as getScenarioXML, inside a segment element placed within the entity.
	 */
	private String getSegmentXML(Segment segment) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("segment").append(Constants.CLOSE_TAG);
		if (segment.getExplicitMembers().size() > 0) {
			for (ExplicitMember expMem : segment.getExplicitMembers()) {
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("explicitMember").append(" ").append("dimension").append("=\"")
						.append(expMem.getDimensionName().qname()).append("\"").append(Constants.CLOSE_TAG);
				sb.append(expMem.getDomainMember().qname());
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
						.append(":").append("explicitMember").append(Constants.CLOSE_TAG).append("\n");
			}
		}
		if (segment.getTypedMembers().size() > 0) {
			for (TypedMember typMem : segment.getTypedMembers()) {
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("typedMember").append(" ").append("dimension").append("=\"")
						.append(typMem.getDimensionName().qname()).append("\"").append(Constants.CLOSE_TAG);
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get(typMem.getLocalNamespace())).append(":")
						.append(typMem.getDomain()).append(Constants.CLOSE_TAG);
				sb.append(escapeXml(typMem.getDomainMember()));
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get(typMem.getLocalNamespace())).append(":")
						.append(typMem.getDomain()).append(Constants.CLOSE_TAG).append("\n");
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
						.append(":").append("typedMember").append(Constants.CLOSE_TAG).append("\n");
			}
		}

		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("segment").append(Constants.CLOSE_TAG).append("\n");

		return sb.toString();
	}

	/**
	 * Writes forever, instant, or startDate and endDate according to periodType; a period of any
	 * other type yields an empty period element.
	 */
	public String getPeriodXML(Period period, Map<String, String> prefixMap) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(this.prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("period").append(Constants.CLOSE_TAG);
		if ("forever".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("forever").append(Constants.CLOSE_END_TAG).append("\n");
		}
		if ("instant".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("instant").append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getInstantDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("instant").append(Constants.CLOSE_TAG).append("\n");
		}
		if ("duration".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("startDate").append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getStartDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("startDate").append(Constants.CLOSE_TAG);
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("endDate").append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getEndDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("endDate").append(Constants.CLOSE_TAG).append("\n");
		}

		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("period").append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}

	/**
	 * A unit with measures lists them; otherwise it is written as a divide with its numerator and
	 * denominator measures.
	 */
	public String getUnitXML(Unit unit) {
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(" ");
		sb.append("id").append("=\"").append(escapeXml(unit.getId())).append("\"").append(Constants.CLOSE_TAG);
		if (unit.getMeasure() != null) {
			for (QName qn : unit.getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
		} else {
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
	 * prefixMap here is the inverted map, from namespace to prefix. The measure itself uses the
	 * prefix stored in its QName, as written in the metadata.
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

	/**
	 * Names the fact element by the prefix mapped to its namespace plus its local name, and writes
	 * id, contextRef and, when set, unitRef and decimals. The value is escaped with escapeXml10,
	 * which also removes characters XML 1.0 cannot hold.
	 */
	private String getFactXML(Fact fact) {
		StringBuilder sb = new StringBuilder();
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
		// CSV values are not JSON-escaped, so a backslash in the report value is kept as written.
		sb.append(
				org.apache.commons.text.StringEscapeUtils.escapeXml10(fact.getReportValue()));
		sb.append(Constants.OPEN_END_TAG).append(concept).append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * String.valueOf turns null into the text null before escaping.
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

	public boolean isNumeric(String strNum) {
		if (strNum == null) {
			return false;
		}
		return numericPattern.matcher(strNum).matches();
	}
}
