package com.valrotra.oim.csv.transformer;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Denominator;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Numerator;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.instance.DenominatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DivideImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.NumeratorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.UnitImpl;
import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.processor.datatable.DatatableContainer;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.PeriodFormatParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.om.NameChecker;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XbrlCsvToXml {

    private static Logger LOGGER = LogManager.getLogger(XbrlCsvToXml.class);
    private ErrorHamper eh;
    private MetaData emd;
    private Map<String, String> nsMap = new HashMap<>();
    private DatatableContainer dtc;
    private final String version;
    private Dimensions reportDimensions;
    private Tables tables;
    private TableTemplates tableTemplates;
    private Namespaces namespaces;
    private final List<Fact> factList = new ArrayList<>();
    private final List<String> factIdList = new ArrayList<>();
    private final Map<String, Context> contextMap = new ConcurrentHashMap<>();
    private Set<Unit> unitSet = new HashSet<>();
    private List<String> paramsUsed = new ArrayList<>();
    /**
     * Keyed by concept local name, without prefix.
     */
    private Map<String, XMLElement> elementMap = new HashMap<>();
    private List<Vertice> verticeList = new ArrayList<>();
    /**
     * Guards unitSet during the lookup and insert in setUniqueUnit.
     */
    private Lock lock = new ReentrantLock();

    private String getContextElement(XMLElement concept) {
        for (Vertice vert : verticeList) {

            if (vert instanceof Locator) {

                Locator toLoc = (Locator) vert;
                // Only the text after the first "#" of the href is compared with the concept id.
                if (toLoc.getHref().contains("#")) {
                    String[] toHrefArr = toLoc.getHref().split("#", 2);
                    if (concept.getId().equals(toHrefArr[1])) {
                        // find the arcs starting at this locator
                        if (findArcsBySource(toLoc.getLabel()) != null) {
                            List<Arcs> typedArcsList = findArcsBySource(toLoc.getLabel());
                            for (Arcs typedArcs : typedArcsList) {
                                // The context element comes from the first all or notall arc
                                // leaving a locator for this concept. Other arcroles are ignored.
                                if (typedArcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/all") || typedArcs.getArcRole().equals("http://xbrl.org/int/dim/arcrole/notall")) {
                                    return typedArcs.getContextElement();
                                }
                            }
                        }
                    }
                }
            }
        }
        // "segment" is returned when no matching locator or hypercube arc is found.
        return "segment"; // default context element.
    }

    /**
     * This will store the list of facts in a list variable and will maintain the factIds as well.
     * @param fact 
     */
    private synchronized void updateFactList(Fact fact) {
        // Both lists are updated under the same monitor, so an id stays at the same index as its
        // fact.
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
        // Chooses an id no context in contextMap holds yet, without adding it. The first clash
        // appends "_1"; later clashes replace the text after the last "_" with the next index.
        // With "C" and "C_1" taken, generateContextId("C", 1L) tries "C_1", then "C_2", and
        // returns "C_2".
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
        // The dimensions must hold at least one unit aspect. Only the first is used, for the error
        // location.
        com.valrotra.oim.csv.dm.metadata.Unit unitDim = (com.valrotra.oim.csv.dm.metadata.Unit) dim.getValue("unit").get(0);
        boolean flag = false;
        // An empty value and "#none" both mean the fact has no unit and are accepted.
        if ("".equals(str) || str.equals("#none")) {
            flag = true;
        } else {
            // Only the first "/" splits the value. "iso4217:EUR/xbrli:shares" gives one QName on
            // each side.
            if (str.contains("/")) {
                String numerator = str.substring(0, str.indexOf('/'));
                String denominator = str.substring(str.indexOf('/') + 1, str.length());
                if (isValidPart(numerator) && isValidPart(denominator)) {
                    flag = true;
                }
            } else {
                flag = isValidQNameList(str);
                // "xbrli:pure" is reported as xbrlcsv46, but the result still comes from the QName
                // list check.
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
        // Brackets are stripped only when both are present, and the content may then be a "*"
        // list. A side without brackets must be a single QName, so "a:b*c:d" fails and "(a:b*c:d)"
        // passes.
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
        boolean flag = false;
        if (qNames.contains("*")) {
            String[] qNameList = qNames.split("\\*");
            for (int i = 0; i < qNameList.length; i++) {
                for (int j = i + 1; j < qNameList.length; j++) {
                    // Every pair is compared, not only neighbours, so the list must be in
                    // non-descending string order. "a:x*b:y" passes and "b:y*a:x" fails. Equal
                    // entries do not break the order.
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
        boolean flag = false;
        // This is only a shape check: exactly one colon with non-empty text on both sides. The
        // characters of each part are not checked, and the prefix is not resolved.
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
        // Only these three exact tokens count as nil. Matching is case-sensitive and does not
        // trim.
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
        String decimalSuffix = null;
        if (factValue == null) {
            factValue = "";
        }
        // Every match is scanned and only the last one is kept, so "1d1d2" yields "d2". The
        // returned suffix keeps the leading "d" and any surrounding whitespace, and it is null
        // when nothing matches.
        Pattern p = Pattern.compile("d[\r\n\t ]*(0|-?[1-9][0-9]*|INF)[\r\n\t ]*");
        Matcher m = p.matcher(factValue);
        while (m.find()) {
            decimalSuffix = m.group();
        }
        String postSuffix = null;
        if (decimalSuffix != null) {
            // Everything after the last matched suffix is inspected. "5d2x3" reports xbrlcsv111
            // because "x3" holds a digit, while "5d2" leaves an empty remainder.
            int pos = factValue.lastIndexOf(decimalSuffix) + decimalSuffix.length();
            postSuffix = factValue.substring(pos);
        }
        if (postSuffix != null && postSuffix.matches(".*\\d.*")) {
            XBRLCSVRuleReporterImpl.report(version, "xbrlcsv111", -1, new String[]{factValue},
                    column.getLine(), column.getColumn(), column.getSource().getSystemId().toString(), eh);

        }
        // A lowercase "inf" is never captured as a suffix by the first pattern, so it is reported
        // here on its own.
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
        // The id is "U" plus the current size of unitSet, giving U0, U1 and so on. A unit that
        // setUniqueUnit finds to be a duplicate is never added, so the next new unit takes the
        // same number.
        Unit unit = new UnitImpl("MEMORY");
        if (unitValue.contains("/")) {
            Divide divide = new DivideImpl("MEMORY");
            // Only the parts before and after the first "/" are used. Each part is split on "*"
            // into several measures.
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
        PeriodFormatParser pfp = new PeriodFormatParser(version, eh,
                Collections.singleton(Specification.XBRLCSV));
        periodValue = pfp.parseDate(periodValue, periodDim.getLine(), periodDim.getColumn(),
                periodDim.getSource().getSystemId().toString());
        // The value is normalised by parseDate before it is tested. An empty or "#nil", "#none" or
        // "#empty" result gives a forever period.
        if (explicitNoValue(periodValue)) {
            period.setPeriodType("forever");
        } else {
            // A date that fails validation leaves the period as it was passed in.
            if (pfp.validateDate(periodValue, periodDim)) {
                String[] splitPeriod = periodValue.split("/");
                // One part gives an instant, as in "2020-12-31". Two parts give a duration, as in
                // "2020-01-01/2020-12-31", with the first part as start and the second as end.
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

    private boolean explicitNoValue(String date) {
        // Null and empty count as no value here, as well as the three tokens.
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
        // The result has three slots. [0] is the resolved value, or null for an unresolved
        // reference. [1] is "true" only when a parameter supplied the value. [2] is the parameter
        // index as text, "-1" when there is none, and callers parse it with Integer.parseInt.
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
                // Two rules are raised for one unresolved reference, and slot [0] is nulled so
                // callers drop the value.
                reportError("xbrlcsv34", dimValue, tableName, line, column, systemId);
                data[0] = null;
            }
        } else {
            if (CSVUtils.hasReferenceTag(dimValue)) {
                // A value carrying the reference tag but not parsed as a reference is used
                // literally, minus its first character.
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
        boolean flag = false;
        // A value without a colon returns false without a report. Only a prefix missing from nsMap
        // raises xbrlcsv91.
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
        boolean flag = false;
        // Null, empty, "#none" and "INF" count as valid without parsing. Any other value must be a
        // whole int, so "-3" passes and "2.5" or "3d" fail.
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
        boolean flag = false;
        for (String paramUsed : paramsUsed) {
            // Names are matched by suffix, so any recorded entry ending with the name counts as
            // used.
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
        boolean flag = false;
        
        Table table = tables.getTableFor(tableName);
        Datatable datatable = dtc.getDatatable(tableName);
        TableTemplate tableTemplate = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName());
        
        if (tableTemplate != null && datatable != null) {
            List<String> tableHeaders = datatable.getHeader();
            Columns cols = tableTemplate.getColumns();
            Dimensions tableDimensions = tableTemplate.getDimensions();
            // The current column is skipped, so only other columns can make the parameter count as
            // used.
            for (int col = 0; col < tableHeaders.size(); col++) {
                if (col != currentColumn) {
                    String header = tableHeaders.get(col);
                    Column factColumn = cols.getColumnFor(header);
                    if (factColumn != null) {
                        Dimensions columnDimensions = factColumn.getDimensions();
                        Dimensions fpgDimensions = null;
                        Dimensions aggtDimensions = null;
                        DimensionsAggregator dimAgg = new DimensionsAggregator();
                        // Dimensions from every property group are merged first. The result is
                        // then layered with the report, table and column dimensions.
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
                       
                        // Row-dependent values are applied before the concept and unit are
                        // resolved for currentRow.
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
                                    // Concepts are looked up by local name alone. The prefix is
                                    // dropped after the QName check.
                                    concept = elementMap.get(factLocalNames[1]);
                                }
                                if (concept != null) {
                                    // A column whose own position is the parameter column counts
                                    // at once. Otherwise only a numeric concept whose unit
                                    // resolves through a parameter with the same index counts.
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
                            // Decimals are taken from the most specific level that sets them:
                            // column, then property group, then table template, then the metadata
                            // root. Among several property groups, the last one visited that has
                            // decimals wins.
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

                                        // If resolution throws NullPointerException, hasDecParam
                                        // stays false and index stays 0.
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
                                            // The column counts only when its decimals come from a
                                            // parameter at paramIndex and the value has no "d"
                                            // suffix of its own. A value such as "12d2" does not
                                            // count.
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
        // The lock spans both the scan and the insert, so two callers cannot each add an equal
        // unit.
        lock.lock();
        boolean uniqueMeasure = true;
        boolean uniqueDivide = true;
        if (!unitSet.isEmpty()) {
            for (Unit u : unitSet) {
                // Divides are compared only when both units have one, and measures only when both
                // have measures. A divide unit is never matched against a plain measure unit.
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
                // The first equal unit found supplies the id. Iteration order of the HashSet
                // decides which one if several match.
                if (!uniqueDivide || !uniqueMeasure) {
                    // refer the fact to the existing unit in the set
                    fact.setUnitRef(u.getId());
                    break;
                } 
            }
        } 
        // The new unit joins the set only when no existing unit matched, so unitSet holds one
        // entry per distinct unit.
        if (uniqueMeasure && uniqueDivide) {
            // for fact, set the unit ref as new generated id for the unit and retain this unit in the set.
            fact.setUnitRef(unit.getId());            
            unitSet.add(unit);
        }
        lock.unlock();
        return fact;
    }

}
