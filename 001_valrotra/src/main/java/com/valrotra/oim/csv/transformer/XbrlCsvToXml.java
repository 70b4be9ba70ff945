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

/**
 * Builds facts from the xBRL-CSV datatables using the effective metadata, reports rule violations
 * through ErrorHamper, and writes the resulting XML instance.
 */
public class XbrlCsvToXml {
    private static Logger LOGGER = LogManager.getLogger(XbrlCsvToXml.class);
    private ErrorHamper eh;
    private MetaData emd;
    /**
     * reservedPrefixMap holds prefixes whose URI is fixed. prefixMap holds the first binding per
     * prefix plus the built-in ones. nsMap holds the last binding from the metadata.
     */
    private Map<String, String> reservedPrefixMap = new HashMap<>();
    private Map<String, String> prefixMap = new HashMap<>();
    private Map<String, String> nsMap = new HashMap<>();
    private DatatableContainer dtc;
    private final String version;
    private final String reqId;
    private Dimensions reportDimensions;
    private Tables tables;
    private TableTemplates tableTemplates;
    private Namespaces namespaces;
    private XBRLContainer container;
    private final List<Fact> factList = new ArrayList<>();
    private final List<String> factIdList = new ArrayList<>();
	private Set<Specification> specList;
	private final Map<String, Context> contextMap = new ConcurrentHashMap<>();
	private Set<Unit> unitSet = new HashSet<>();
	private List<String> paramsUsed = new ArrayList<>();
    private Map<String, XMLElement> elementMap = new HashMap<>();
    private Map<String, XMLElement> elementIdMap = new HashMap<>();
    private List<Arcs> arcsList = new ArrayList<>();
    private List<Vertice> verticeList = new ArrayList<>();
    private List<ExtendedLink> extLinkList = new ArrayList<>();
    List<ArcroleType> arcRoleTypes = new ArrayList<>();
    List<RoleType> roleTypes = new ArrayList<>();
    private Lock lock = new ReentrantLock();

    public XbrlCsvToXml(MetaData effectiveMetaData, DatatableContainer dataTableContainer, Namespaces effectiveNS, ErrorHamper eh, String version, String requestId, XBRLContainer xbrlContainer, Set<Specification> specList) {

        this.emd = effectiveMetaData;
        this.namespaces = effectiveNS;
        this.eh = eh;
        this.version = version;
        // This must run after emd and version are set, because its reports read both. Any report
        // raised here also needs emd to be non-null, and ens must never be null.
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
     * Returns false when the key contains any listed character. All other characters pass, and an
     * empty key passes too.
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
    private void getPrefixMapData(Namespaces ens) {
        //reserved prefix
        reservedPrefixMap.put("iso4217", "http://www.xbrl.org/2003/iso4217");
        reservedPrefixMap.put("utr", "http://www.xbrl.org/2009/utr");
        reservedPrefixMap.put("xbrl", "https://xbrl.org/2021");
        reservedPrefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        reservedPrefixMap.put("xs", "http://www.w3.org/2001/XMLSchema");
        for (Map.Entry<String, String> entry : ens.getAllEntries()) {
            //check if prefix and its NCName is valid or not
            if (entry.getKey() == null || entry.getKey().equals("") || (entry.getKey() != null && entry.getKey().equals("null")) || !isvalidNCName(entry.getKey())) {
                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv122", -1, new String[]{entry.getKey(), entry.getValue()}, ens.getLine(), ens.getColumn(), emd.getSource().getSystemId().toString(), eh);
            }else if (reservedPrefixMap.containsKey(entry.getKey())) {
                String reservedUri = reservedPrefixMap.get(entry.getKey());
                if (!entry.getValue().equals(reservedUri)) {
                    XBRLCSVRuleReporterImpl.report(version, "xbrlcsv117", -1, new String[]{entry.getKey(), entry.getValue()}, emd.getDocumentInfo().getNamespaces().getColumn(), emd.getDocumentInfo().getNamespaces().getColumn(), emd.getSource().getSystemId().toString(), eh);
                }
            }
            // On a duplicate prefix, prefixMap keeps the first URI and xbrlcsv123 is reported.
            // nsMap below always takes the latest value. An entry that failed the checks above is
            // still stored.
            if (prefixMap.get(entry.getKey()) == null) {
                prefixMap.put(entry.getKey(), entry.getValue());
            } else{
                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv123", -1, new String[]{entry.getKey(), entry.getValue(), prefixMap.get(entry.getKey())}, ens.getLine(), ens.getColumn(), emd.getSource().getSystemId().toString(), eh);
            }
            nsMap.put(entry.getKey(), entry.getValue());
        }
        // These fixed bindings are written after the metadata entries, so they replace any
        // metadata binding of the same prefix in prefixMap. nsMap keeps the metadata value.
        prefixMap.put("xbrli", "http://www.xbrl.org/2003/instance");
        prefixMap.put("xbrldi", "http://xbrl.org/2006/xbrldi");
        prefixMap.put("link", "http://www.xbrl.org/2003/linkbase");
        prefixMap.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        prefixMap.put("ix", "http://www.xbrl.org/2013/inlineXBRL");
        prefixMap.put("xlink", "http://www.w3.org/1999/xlink");
    }

    /**
     * Returns the generated instance file. It returns null when there are no datatables or when
     * any step throws.
     */
    public File transform(String outputPath) {
        File outputInstanceFile = null;
        try {
        	boolean flagHasCsvData = false;
            if (dtc != null && dtc.getTableNames().size() > 0) { //check if Data table container is available  -> Actual Transformation needs to happen as we are having data table
                LOGGER.info("Initializing Xbrl CSV Transformation");
                prepareTaxonomy();
                testLinks();
                testTableTemplates();
                Collection<String> tableNames = dtc.getTableNames();
                for (String tableName : tableNames) {
                    Table table = tables.getTableFor(tableName);
                    Datatable datatable = dtc.getDatatable(tableName);
                    TableTemplate tableTemplate = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName());
                    // A table with no matching template or datatable produces no facts and skips
                    // the checks below.
                    if(tableTemplate == null || datatable == null) {
                    	continue;
                    }
                    String rowIdColumn = tableTemplate.getRowIdColumn() == null ? null : tableTemplate.getRowIdColumn().getRowIdColumn();
                    List<String> tableHeaders = datatable.getHeader();
                    Columns cols = tableTemplate.getColumns();
                    
                    Dimensions tableDimensions = tableTemplate.getDimensions();
                    // Setting this when any table has rows turns off the template-only checks
                    // further down.
                    if(datatable.getRows() > 0) {
                    	flagHasCsvData = true;
                    }
                    if(datatable.getRows() > 0) {
	                    	// Rows are processed in parallel, so anything this lambda writes to
	                    	// shared fields must tolerate concurrent access, and rule reports from
	                    	// different rows can arrive in any order.
	                    	IntStream.range(0, datatable.getRows()).parallel().forEach(row -> {
		                        Dimensions fpDimensions = null;
		                        // The first pass over the row gathers dimensions from every
		                        // property group the row selects. It runs before any fact is
		                        // built, so each fact column sees the same combined property-group
		                        // dimensions whatever the column order.
		                        DimensionsAggregator dimAgg = new DimensionsAggregator();
		                        for (int colIndex = 0; colIndex < tableHeaders.size(); colIndex++) {
		                            String header = tableHeaders.get(colIndex);
		                            Column tempcolumn = cols.getColumnFor(header);
		                            if (tempcolumn.getPropertyGroups() != null && tempcolumn.getPropertyGroups().getFactPropertyGroupFor(datatable.getAsString(row, colIndex)) != null) {
		                                FactPropertyGroup fp = tempcolumn.getPropertyGroups().getFactPropertyGroupFor(datatable.getAsString(row, colIndex));
		                                fpDimensions = dimAgg.baseDimensionsAggregator(fp.getDimensions(), fpDimensions, namespaces);
		                            }
		                            // The cell value is treated as a property-group name and
		                            // looked up in each column listed in propertiesFrom.
		                            if (tempcolumn.getPropertiesFrom() != null) {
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
		                        for (int colIndex = 0; colIndex < tableHeaders.size(); colIndex++) {
		                        	String header = tableHeaders.get(colIndex);
		                            Column factColumn = cols.getColumnFor(header);
		                            checkUnknownPropertygroup(factColumn, datatable.getAsString(row, colIndex), table, row, colIndex);
		                            
		                            // Table value constraints are only tested when the TABLE
		                            // specification is enabled.
		                            if(factColumn.getTableValueConstraint() != null && specList.contains(Specification.TABLE)) {
		                            	testColumnValueConstraint(factColumn.getTableValueConstraint(), factColumn, datatable.getAsString(row, colIndex), header, tableTemplate);
		                            }
		                            if (factColumn != null && factColumn.isFactColumn()) {
		                                Dimensions columnDimensions = factColumn.getDimensions();
		                                Dimensions fpgDimensions = null;
		                                Dimensions aggtDimensions = null;
		                                Decimals fpgDecimals = null;
		                                fpgDimensions = processDimensions(factColumn, fpgDimensions);
		                                fpgDecimals = processDecimals(factColumn, fpgDecimals);                                
		
		                                if (factColumn.getPropertiesFrom() != null) {
		                                    Collection<String> propsFrom = factColumn.getPropertiesFrom().getAll();
		                                    for (String propsGroup : propsFrom) {
		                                        Column propGroupCol = cols.getColumnFor(propsGroup);
		                                        fpgDimensions = processDimensions(propGroupCol, fpgDimensions);
		                                        fpgDecimals = processDecimals(propGroupCol, fpgDecimals);
		                                        // An empty fact cell whose property-group cell names
		                                        // a known group is reported as xbrlcsv24, case 4.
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
		                                        if (testDimensionOverride(colName, reportDimensions, tableDimensions)) {
		                                            // Row and column are one-based, and they give the
		                                            // position of the fact cell being processed, not of
		                                            // the column named in the message.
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
		                                // Dimensions are merged from four levels: report, table
		                                // template, column and property groups.
		                                aggtDimensions = dimAgg.dimensionsAggregator(reportDimensions, tableDimensions, columnDimensions, fpDimensions, namespaces);
		                                processRowNumber(aggtDimensions, row);
		                                // A fact is only created when the merged dimensions
		                                // contain a concept. Otherwise xbrlcsv113 is reported at
		                                // the column's own dimensions.
		                                if (aggtDimensions != null && aggtDimensions.getValue("concept") != null) {
		                                    // Decimals come from the first source that has a
		                                    // value, in this order: the column, then the property
		                                    // groups, then the table template, then the metadata.
		                                    // The result is null if none has one.
		                                    Decimals decimals = factColumn.getDecimals() != null ? factColumn.getDecimals() :
		                                            ((fpgDecimals == null) ? (tableTemplate.getDecimals() != null ? tableTemplate.getDecimals() : (emd.getDecimals() != null ? emd.getDecimals() : null))
		                                                    : fpgDecimals);
		                                    createFact(datatable, factColumn, aggtDimensions, decimals, tableName, rowIdColumn, header, row, colIndex);
		                                    checkUnknownSpecialValue(cols, datatable.getAsString(row, colIndex), tableName, row, colIndex, header, table);
		                                } else if (aggtDimensions != null && aggtDimensions.getValue("concept") == null) {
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
	                                                // The first character of a reference value is the
	                                                // reference marker; the rest is the parameter name.
	                                                String paramName = asp.getAspectValue().substring(1);
	                                                // The key is "tableName:paramName", so the same
	                                                // parameter name is tracked separately for each
	                                                // table.
	                                                paramsUsed.add(tableName + ":" + paramName);
	                                            }
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                    }
	                    // A table parameter that nothing has recorded as used is reported as
	                    // xbrlcsv37. This is only checked for tables that have rows.
	                    if (table.getParameters() != null && datatable.getRows() != 0) {
	                        for (String paramName : table.getParameters().getParameterNames()) {
	                            if (!paramsUsed.contains(tableName + ":" + paramName)) {
	                                XBRLCSVRuleReporterImpl.report(version, "xbrlcsv37", -1, new String[]{paramName}, table.getParameters().getLine(), table.getParameters().getColumn(), table.getSource().getSystemId().toString(), eh);
	                            }
	                        }
	                        
	                    }
	                }
	                if (emd.getParameters() != null) {
	                    for (String paramName : emd.getParameters().getParameterNames()) {
	                        // Report-level parameters are looked up with an empty table part,
	                        // which matches the "table:param" key form.
	                        if (!checkParameterUsed(":" + paramName)) {
	                            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv37", -1, new String[]{paramName}, emd.getParameters().getLine(), emd.getParameters().getColumn(), emd.getSource().getSystemId().toString(), eh);
	                        }
	                    }
	                	
	                }                
                // This runs after every table has been processed, so facts from different tables
                // are compared with each other.
                checkDuplicateFacts();
                LOGGER.info("Start xml generation : " + System.currentTimeMillis()/1000);
                outputInstanceFile = generateXmlFile(outputPath);                
                LOGGER.info("End xml generation : " + System.currentTimeMillis()/1000);
                LOGGER.info("Output Instance at : " + outputInstanceFile.getAbsolutePath());
            } 

            // This branch runs when no table had rows, including when there are no datatables at
            // all. It checks template and column dimensions without any CSV data.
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
                                // This call repeats for each column name with the same template
                                // dimensions.
                                testDimensions(tDimensions, flagHasCsvData, tableTemplateName, colName);
                            }
                        }

                        if (tTemplate.getColumns() != null) {
                            Set<String> cNames = tTemplate.getColumns().getColumnNames();
                            // A column named the same as its template is reported as xbrlcsv17.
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

            // Link prefixes are checked in both branches, even when nothing was generated.
            testLinkPrefix();
        } catch (Exception e) {
            LOGGER.info("error", e);
        }
        return outputInstanceFile;
    }
    	
}
