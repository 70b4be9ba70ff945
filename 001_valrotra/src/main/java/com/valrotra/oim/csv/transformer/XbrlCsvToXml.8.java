package com.valrotra.oim.csv.transformer;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.datatable.Datatable;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Columns;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.ParameterURL;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.processor.datatable.DatatableContainer;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.Constants;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class XbrlCsvToXml {

  private ErrorHamper eh;
  private MetaData emd;

  private Map<String, String> prefixMap = new HashMap<>();

  private DatatableContainer dtc;

  private final String version;

  private TableTemplates tableTemplates;

  /**
   * factList and factIdList are parallel. The id at index i belongs to the fact at index i, and
   * footnote targets are resolved through that index.
   */
  private final List<Fact> factList = new ArrayList<>();

  private final List<String> factIdList = new ArrayList<>();

  private final java.util.Map<String, Context> contextMap = new ConcurrentHashMap<>();

  private List<String> paramsUsed = new ArrayList<>();

  private Map<String, XMLElement> elementMap = new HashMap<>();

  /**
   * Two facts are consistent duplicates when both are numeric with the same unit (or both without
   * one) and their accuracy intervals overlap, or when both are non-numeric with the same xml:lang
   * and the same value ignoring case. Both local names must be keys of elementMap, because their
   * types are read without a null check.
   */
  private boolean isConsistentDuplicate(Fact fact1, Fact fact2) {
    final XMLElement c1 = elementMap.get(fact1.getLocalName());
    final XMLElement c2 = elementMap.get(fact2.getLocalName());
    String dataType = fact1.getType();
    if (NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
        && NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())) {
      if (fact1.getUnitRef() != null && fact2.getUnitRef() != null &&
          fact1.getUnitRef().equals(fact2.getUnitRef())
          || (fact1.getUnitRef() == null && fact2.getUnitRef() == null)) {// unit
        // NaN, or text that does not parse, makes the pair inconsistent. This also returns before
        // the BigDecimal constructor below, which cannot take "NaN".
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
   * Returns null when neither precision nor decimals is set, and "INF" when either one is INF.
   * Otherwise precision wins over decimals and is turned into decimals for this value, so the
   * result is always a decimals count as text.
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
   * Closed intervals, so ranges that only touch count as overlapping. [1.5, 2.5] and [2.5, 3.5]
   * overlap.
   */
  private boolean is_OverLap(Double[] fact1, Double[] fact2) {
    if (Math.max(fact1[0], fact2[0]) <= Math.min(fact1[1], fact2[1])) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Builds the interval a reported value stands for, as [rounded - ulp/2, rounded + ulp/2]. For
   * example, 1234.567 with decimals 2 rounds to 1234.57 with ulp 0.01, giving [1234.565,
   * 1234.575]. 1250 with decimals -2 rounds HALF_EVEN to 1.2E+3 with ulp 100, giving [1150, 1250].
   * INF gives a single-point interval.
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
   * True only when the facts clash. A pair with different units, or with only one unit, is not a
   * duplicate at all and gives false.
   */
  private boolean isInConsistentDuplicate(Fact fact1, Fact fact2) {
    boolean isDuplicate = false;
    final XMLElement c1 = elementMap.get(fact1.getLocalName());
    final XMLElement c2 = elementMap.get(fact2.getLocalName());
    if ((fact1.getUnitRef() == null) && (fact2.getUnitRef() == null)) {
      if (NON_NUMERIC_ITEM_TYPES.contains(c1.getType().getLocalpart())
          && NON_NUMERIC_ITEM_TYPES.contains(c2.getType().getLocalpart())) {
        // The == test covers two null languages. The value check below is case-sensitive, unlike
        // isLanguageDuplicate.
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
        // Numeric facts without units clash unless isDuplicateWithDecimalOrPrecision accepts the
        // pair.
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
   * Returns a single space when there are no links or no link types. Otherwise it returns one
   * footnoteLink element per defined link group of each defined link type.
   */
  public String getFootnoteLinks() {
    String footnote = " ";
    if ((emd.getLinks() != null) && (emd.getDocumentInfo().getLinkTypes() != null)) {
      // The prefix map goes from prefix to namespace. It is inverted here so the prefixes bound to
      // the linkbase and xlink namespaces can be written into element and attribute names.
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

          // Standard link URIs need no role or arcrole definition. For other URIs a missing
          // definition is reported, but output still goes ahead.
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
            if ((linkGroups.getValueFor(linkGroupName)) == null) {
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

              // The loc and arc for a source fact are written even if every target below is later
              // rejected.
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
              // The arc points at the label of the link type name. Every footnote resource below
              // reuses that label, so one arc reaches all of them.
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
                // ns is the prefix bound to the target fact's namespace, so this matches only when
                // that prefix is exactly "xbrl".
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

                sb.append("\n").append(Constants.OPEN_TAG);
                sb.append(linkPrefix).append(":").append("footnote ");
                sb.append(xlinkPrefix).append(":").append("role")
                    .append("=\"http://www.xbrl.org/2003/role/footnote\" ");
                sb.append(xlinkPrefix).append(":").append("type").append("=\"").append("resource")
                    .append("\" ");
                sb.append(xlinkPrefix).append(":").append("label").append("=\"")
                    .append(StringEscapeUtils.escapeXml(linkTypeName))
                    .append("\" ");
                // Falls back to "en" when the target fact has no language.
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
   * These standard arcrole and role URIs need no definition in the metadata.
   */
  private boolean notDefaultLink(String value) {
    List<String> defaultLinks = new ArrayList<>();
    defaultLinks.add("http://www.xbrl.org/2003/arcrole/fact-footnote");
    defaultLinks.add("http://www.xbrl.org/2009/arcrole/fact-explanatoryFact");
    defaultLinks.add("http://www.xbrl.org/2003/role/link");
    return !defaultLinks.contains(value);
  }

  /**
   * Changes the dimension objects in place. Each rowNumber reference is replaced with the current
   * row as plain text, so after this call the dimension no longer holds the reference.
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
   * Drops the first character and any "@" suffix, then looks for the name in this order: template
   * columns, table parameters, parameter URL parameters, document parameters. A rowNumber
   * reference is always valid.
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
   * Returns {value, column index as text}. The index is "-1" when the name is not a data column or
   * is missing from the header.
   */
  private String[] getParameterValue(String paramName, String tableName, boolean isPeriod,
      int currentRow, boolean hasParameter) {

    String[] paramValue = new String[2];
    int paramIndex = -1;
    String value = null;
    String periodParam = null;

    // For a reference whose text after the first character is "col@end", the name becomes "col"
    // and the period suffix becomes "end".
    if (paramName.contains("@")) {
      periodParam = paramName.substring(paramName.indexOf("@") + 1);
      paramName = paramName.substring(1, paramName.indexOf("@"));
    } else {
      paramName = paramName.substring(1);
    }

    // Records each parameter once per table. The key is "table:name", or ":name" when there is no
    // table.
    String paramKey = (tableName != null) ? (tableName + ":" + paramName) : (":" + paramName);
    if (!paramsUsed.contains(paramKey)) {
      paramsUsed.add(paramKey);
    }

    Table table = emd.getTables().getTableFor(tableName);
    Datatable datatable = dtc.getDatatable(tableName);
    Parameters params = emd.getParameters();
    ParameterURL paramUrl = emd.getParameterURL();
    Parameters tableParams = table.getParameters();
    Columns cols = tableTemplates.getTableTemplateFor(table.getTemplate().getTemplateName())
        .getColumns();

    boolean dataNotFound = true;

    // rowNumber gives the current row only while that row is inside the data table.
    if (paramName.equals("rowNumber")) {
      if (datatable.getRows() > currentRow) {
        value = String.valueOf(currentRow);
        dataNotFound = false;
      }
    } else if ((cols != null) && (cols.getColumnFor(paramName) != null)) {
      Column col = cols.getColumnFor(paramName);
      // Comment columns are never read from the data.
      if (!((col.getComment() != null) && (col.getComment().isComment()))) {
        // retrieve the index from header
        for (int i = 0; i < datatable.getHeader().size(); i++) {
          if (((String) datatable.getHeader().get(i)).equals(paramName)) {
            paramIndex = i;
            break;
          }
        }
        if ((datatable.getRows() > currentRow) && (paramIndex != -1)) {
          value = new String(datatable.get(currentRow, paramIndex));
          // An empty cell counts as no data, so the lookups below can still supply a value.
          if (value != null && !value.isEmpty()) {
            dataNotFound = false;
          }
        }
      }
    }

    // Row data wins over parameters. Without it, table parameters come first, then parameter URL
    // parameters, then document parameters.
    if ((tableParams != null) && (tableParams.getValueFor(paramName) != null) && dataNotFound) {
      value = tableParams.getValueFor(paramName);
    } else if ((paramUrl != null) && (paramUrl.getParameters() != null)
        && (paramUrl.getParameters().getValueFor(paramName)) != null && dataNotFound) {
      value = paramUrl.getParameters().getValueFor(paramName);
    } else if ((params != null) && (params.getValueFor(paramName)) != null && dataNotFound) {
      value = params.getValueFor(paramName);
    }

    // The period suffix is put back only for period references.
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
   * True when the template defines the column but the CSV header does not contain it.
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
   * True when the referenced column is a comment column.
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


}
