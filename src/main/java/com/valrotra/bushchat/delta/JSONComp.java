/*
 * Compares two OIM-style JSON documents fact by fact and collects the facts that differ. Each
 * document is a JSON array whose element 3 holds "facts", element 4 holds "footnotes" and element
 * 5 holds "prefixMap". runComparator loads both documents, indexes footnotes by the fact they
 * reference and keeps the prefix maps, which every later prefix lookup depends on. compareFacts
 * pairs facts by aspects (concept, entity, period, type, unit and dimensions), then checks values
 * and optionally footnotes. Differing facts are annotated in place with old values and footnote
 * differences, gathered in compFailedJson, and can be written to a temporary JSON file for
 * rendering.
 */
package com.valrotra.bushchat.delta;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.utils.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Holds per-run state: the failed-fact set, both footnote indexes and both prefix maps fill up
 * during runComparator, so an instance reflects the comparisons run on it.
 */
public class JSONComp implements JSONComparison {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  /**
   * Keys a fact may carry that are not dimensions; any other key in a fact is read as a dimension.
   * The footnote_value and footnote_old_value keys are listed because this class writes them onto
   * facts, and they must not turn into dimensions afterwards.
   */
  private static final String CORE_FIELDS = "oim:concept,oim:id,oim:type,oim:unit,oim:tupleParent,oim:language,oim:value,oim:period,oim:entity,oim:old_value,footnote_value,footnote_old_value";
  private static final Set<String> CORE_FIELDS_SET = new LinkedHashSet<>(Arrays.asList(CORE_FIELDS.split(",")));
  /**
   * Matches either a self-closing element or an element that holds only text, used to tell typed
   * dimension values apart from explicit member QNames.
   */
  private static final Pattern XML_PATTERN = Pattern.compile("<[^>]+/>|<[^>]+>[^<]*</[^>]+>");
  /**
   * NumberFormat and SimpleDateFormat are not thread-safe, so each thread gets its own instance;
   * NumberFormat.getInstance uses the default locale's grouping and decimal symbols.
   */
  private static final ThreadLocal<NumberFormat> NUMBER_FORMAT = ThreadLocal.withInitial(NumberFormat::getInstance);
  private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));

  /**
   * Insertion-ordered so the output keeps fact order. Jackson ObjectNode hashes by content, so a
   * node must be taken out before it is mutated and added back afterwards.
   */
  private final Set<ObjectNode> compFailedJson = new LinkedHashSet<>();
  /**
   * Footnote objects of the first document grouped by their factRef, which is matched against a
   * fact's oim:id.
   */
  private final Map<String, Set<ObjectNode>> footnote1Map = new HashMap<>();
  private final Map<String, Set<ObjectNode>> footnote2Map = new HashMap<>();
  /**
   * Assigned in runComparator; the getURIFromPrefixMap helpers read these, so they only work once
   * a run has started.
   */
  private ObjectNode prefixMap1Object, prefixMap2Object;
  private final boolean isFormattingReq, isFootnoteCompared;
  /**
   * Set only when formatting is requested; stays null otherwise.
   */
  private String comparedJsonFilePath;

  public JSONComp(boolean isFormattingReq, boolean isFootnoteCompared) {
    this.isFormattingReq = isFormattingReq;
    this.isFootnoteCompared = isFootnoteCompared;
  }

  /**
   * Footnote comparison is off with this constructor.
   */
  public JSONComp(boolean isFormattingReq) {
    this(isFormattingReq, false);
  }

  @Override
  public String getComparedJsonFilePath() {
    return comparedJsonFilePath;
  }

  @Override
  public void runComparator(File bushJson, File resultJson) throws Exception {
    // resultJson is parsed as the first document, whose facts receive old values taken from
    // bushJson, the second document.
    try (FileReader j1 = new FileReader(resultJson); FileReader j2 = new FileReader(bushJson);) {

      JsonNode json1 = MAPPER.readTree(j1);
      JsonNode json2 = MAPPER.readTree(j2);

      // The casts assume the fixed array layout; any other shape fails with ClassCastException.
      ArrayNode jArr1 = (ArrayNode) json1;
      ArrayNode jArr2 = (ArrayNode) json2;

      ObjectNode fact1 = (ObjectNode) jArr1.get(3);
      ObjectNode fact2 = (ObjectNode) jArr2.get(3);

      ArrayNode fact1FactsArray = (ArrayNode) fact1.get("facts");
      ArrayNode fact2FactsArray = (ArrayNode) fact2.get("facts");

      // Comparison runs only when both documents hold the same number of facts; otherwise nothing
      // is compared and no output is written.
      if (fact1FactsArray.size() != fact2FactsArray.size()) {
        throw new Exception("mismatch in number of facts");
      }

      prefixMap1Object = (ObjectNode) jArr1.get(5).get("prefixMap");
      prefixMap2Object = (ObjectNode) jArr2.get(5).get("prefixMap");

      populateFootnoteMap((ObjectNode) jArr1.get(4), footnote1Map);
      populateFootnoteMap((ObjectNode) jArr2.get(4), footnote2Map);
      // A mutable copy of the second document's facts, because compareWithFactsInSet removes each
      // fact it consumes from this set.
      Set<ObjectNode> factsOfJson2 = new LinkedHashSet<>(fact2FactsArray.size());
      fact2FactsArray.forEach(node -> factsOfJson2.add((ObjectNode) node));

      compareFacts(fact1FactsArray, factsOfJson2);

      if (isFormattingReq) {
        formatJsonForRendering();
      }
    }
  }

  /**
   * Groups every footnote under its factRef text, keeping document order within a group. A missing
   * or empty footnotes array leaves the map unchanged.
   */
  private void populateFootnoteMap(ObjectNode footnoteObj, Map<String, Set<ObjectNode>> targetMap) {
    ArrayNode footnoteArray = (ArrayNode) footnoteObj.get("footnotes");
    if (footnoteArray != null && footnoteArray.size() != 0) {
      footnoteArray.forEach(fnode -> {
        ObjectNode fobj = (ObjectNode) fnode;
        String factRef = fobj.get("factRef").asText();
        targetMap.computeIfAbsent(factRef, k -> new LinkedHashSet<>()).add(fobj);
      });
    }
  }

  private void formatJsonForRendering() throws Exception {
    // Only a unique name is wanted: the file is deleted here and recreated by the FileWriter
    // below.
    File tempFile = File.createTempFile("OIM", ".json");
    Files.deleteIfExists(tempFile.toPath());

    // Writes a JSON array with one inner array per failed fact: aspect object, value object and,
    // when footnotes are compared and present, a footnote object. For two failed facts the text
    // looks like [[{aspect},{value}],[{aspect},{value},{footnote}]].
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile, true))) {
      bw.write("[");

      if (!compFailedJson.isEmpty()) {
        Iterator<ObjectNode> iterator = compFailedJson.iterator();
        while (iterator.hasNext()) {
          ObjectNode fact = iterator.next();
          ArrayNode factJsonArray = MAPPER.createArrayNode();

          factJsonArray.add(createAspectObject(fact));
          factJsonArray.add(createValueObject(fact));
          if (isFootnoteCompared && hasFootnoteValues(fact)) {
            factJsonArray.add(createFootnoteObject(fact));
          }

          bw.write(MAPPER.writeValueAsString(factJsonArray));
          // A comma goes only between entries, so an empty set produces "[]".
          if (iterator.hasNext()) {
            bw.write(",");
          }
        }
      }
      bw.write("]");
      comparedJsonFilePath = tempFile.getAbsolutePath();
    }
  }

  private String getQNameWithoutLocalNameFromNode(JsonNode node) {
    return getQNameWithoutLocalName(node.asText());
  }

  /**
   * Builds {"aspect":[{...}]}: concept and period are copied as text, entity becomes a
   * namespace-resolved QName string, unit becomes XBRL unit XML, and non-core keys become a
   * dimension list.
   */
  private ObjectNode createAspectObject(ObjectNode fact) {
    ObjectNode aspectObject = MAPPER.createObjectNode();
    ArrayNode aspectArray = MAPPER.createArrayNode();
    ObjectNode aspects = MAPPER.createObjectNode();

    addIfPresent(fact, aspects, "oim:concept", "concept");
    addIfPresent(fact, aspects, "oim:period", "period");
    addIfPresent(fact, aspects, "oim:entity", "entity", this::getQNameWithoutLocalNameFromNode);
    addIfPresent(fact, aspects, "oim:unit", "unit", this::getUnitAspect);
    populateDimensionAspect(fact, aspects);
    aspectArray.add(aspects);
    aspectObject.set("aspect", aspectArray);
    return aspectObject;
  }

  /**
   * Absent or JSON-null values are written as JSON null, so an added fact shows old_value null and
   * a removed fact shows value null.
   */
  private ObjectNode createValueObject(ObjectNode fact) {
    ObjectNode valueObject = MAPPER.createObjectNode();
    JsonNode value = fact.get("oim:value");
    JsonNode oldValue = fact.get("oim:old_value");
    valueObject.put("value", value != null && !value.isNull() ? value.asText() : null);
    valueObject.put("old_value", oldValue != null && !oldValue.isNull() ? oldValue.asText() : null);
    return valueObject;
  }

  private ObjectNode createFootnoteObject(ObjectNode fact) {
    ObjectNode footnoteObject = MAPPER.createObjectNode();
    ObjectNode footnoteValues = MAPPER.createObjectNode();

    // ObjectNode.set turns a Java null into a JSON null node, so a missing side appears as null.
    footnoteValues.set("value", fact.get("footnote_value"));
    footnoteValues.set("old_value", fact.get("footnote_old_value"));
    footnoteObject.set("footnote", footnoteValues);

    return footnoteObject;
  }

  private boolean hasFootnoteValues(ObjectNode fact) {
    return (fact.get("footnote_value") != null && !fact.get("footnote_value").isNull())
      || (fact.get("footnote_old_value") != null && !fact.get("footnote_old_value").isNull());
  }

  /**
   * Each non-core key becomes {"dim": ..., "mem": ...}; for example "ex:Region": "ex:West" gives
   * both entries as QName strings resolved through the first document's prefix map. The
   * "dimension" key is added only when at least one such key exists.
   */
  private void populateDimensionAspect(ObjectNode fact, ObjectNode aspectObject) {
    Set<ObjectNode> dimJsonObj = new LinkedHashSet<>();
    fact.fieldNames().forEachRemaining(key -> {
      if (!CORE_FIELDS_SET.contains(key)) {
        ObjectNode dimObj = MAPPER.createObjectNode();
        dimObj.put("dim", getQNameAsString(key));
        dimObj.put("mem", getQNameAsString(fact.get(key).asText()));
        dimJsonObj.add(dimObj);
      }
    });
    if (!dimJsonObj.isEmpty()) {
      ArrayNode array = MAPPER.createArrayNode();
      dimJsonObj.forEach(array::add);
      aspectObject.set("dimension", array);
    }
  }

  /**
   * The unit node is [numerators, denominators]. A non-empty denominator list produces the divide
   * form, e.g. [["iso4217:USD"],["xbrli:shares"]] gives a unitNumerator with USD and a
   * unitDenominator with shares. Otherwise the numerator measures are simply concatenated. Measure
   * text is copied as given, with prefixes left unresolved.
   */
  private String getUnitAspect(JsonNode unitNode) {
    StringBuilder sb = new StringBuilder("<xbrli:unit>");
    ArrayNode unitArray = (ArrayNode) unitNode;
    ArrayNode denominatorArray = (ArrayNode) unitArray.get(1);

    if (denominatorArray.size() > 0) {
      sb.append("<xbrli:divide>\n<xbrli:unitNumerator>\n");

      ((ArrayNode) unitArray.get(0)).forEach(num -> {
        sb.append("<xbrli:measure>").append(num.asText()).append("</xbrli:measure>\n");
      });
      sb.append("</xbrli:unitNumerator>\n<xbrli:unitDenominator>\n");
      denominatorArray.forEach(den -> {
        sb.append("<xbrli:measure>").append(den.asText()).append("</xbrli:measure>\n");
      });

      sb.append("</xbrli:unitDenominator>\n</xbrli:divide>\n");
    } else {
      ((ArrayNode) unitArray.get(0)).forEach(measure -> {
        sb.append("<xbrli:measure>").append(measure.asText()).append("</xbrli:measure>");
      });
    }

    sb.append("</xbrli:unit>");

    return sb.toString();
  }

  /**
   * Two passes: the first matches each fact of the first document and consumes matched facts of
   * the second. The second then checks the facts still left in the set for any aspect match in the
   * first document. Checked exceptions are wrapped because forEach lambdas cannot throw them.
   */
  private void compareFacts(ArrayNode factsArrayOfJson1, Set<ObjectNode> setOfFactsInJson2) throws Exception {
    Set<ObjectNode> setOfFactsInJson1 = new LinkedHashSet<>(factsArrayOfJson1.size());

    factsArrayOfJson1.forEach(fact -> {
      ObjectNode factJson1 = (ObjectNode) fact;
      setOfFactsInJson1.add(factJson1);
      try {
        compareWithFactsInSet(factJson1, setOfFactsInJson2);
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    });
    setOfFactsInJson2.forEach(factJson2 -> {
      try {
        checkRemovedFactsInSet(factJson2, setOfFactsInJson1);
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    });
  }

  /**
   * Uses only the first fact with equal aspects. If value and footnotes both agree, the pair is
   * consumed and dropped from the failures. If either differs, the fact is annotated and recorded.
   * With no aspect match at all, the fact counts as added.
   */
  private void compareWithFactsInSet(ObjectNode factJson1, Set<ObjectNode> setOfFactsInJson2) throws Exception {
    Iterator<ObjectNode> iter = setOfFactsInJson2.iterator();

    while (iter.hasNext()) {
      ObjectNode factJson2 = iter.next();
      if (factsEqual(factJson1, factJson2)) {
        boolean isValueEqual = valueEqual(factJson1, factJson2);
        // When footnotes are not compared they count as equal, so only values decide.
        boolean isFootnoteEqual = isFootnoteCompared ? checkForFootnote(factJson1, factJson2) : true;

        if (isValueEqual && isFootnoteEqual) {
          // Consumed so that a later fact with the same aspects cannot pair with this one again.
          iter.remove();
          factJson1.remove("oim:old_value");
          compFailedJson.remove(factJson1);
          return;
        }

        // Removed before mutation and re-added after, because ObjectNode hashing follows content
        // and a mutated member could not be found again.
        compFailedJson.remove(factJson1);
        updateFactValues(factJson1, factJson2, isValueEqual, isFootnoteEqual);
        compFailedJson.add(factJson1);

        // On a value difference the second fact stays in the set; it still has an aspect match, so
        // the second pass will not report it as removed.
        if (isValueEqual) {
          iter.remove();
        }
        return;
      }
    }

    // Handle case when no matching fact is found
    checkForFootnote(factJson1, null);
    // A null old value marks the fact as new; the call above has already copied its own footnotes
    // into footnote_value.
    factJson1.set("oim:old_value", null);
    compFailedJson.add(factJson1);
  }

  /**
   * Matches on aspects only, not values, so facts whose value changed are never reported as
   * removed here.
   */
  private void checkRemovedFactsInSet(ObjectNode factJson2, Set<ObjectNode> setOfFactsInJson1) throws Exception {
    boolean isAspectEqual = setOfFactsInJson1.stream().anyMatch(factJson1 -> {
      try {
        return factsEqual(factJson1, factJson2);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });

    // In case fact was removed
    if (!isAspectEqual) {
      checkForFootnote(null, factJson2);
      // Moves the value into oim:old_value and drops oim:value, so the output shows value null and
      // the previous value as old_value.
      factJson2.set("oim:old_value", factJson2.get("oim:value"));
      factJson2.remove("oim:value");
      compFailedJson.add(factJson2);
    }
  }

  /**
   * Compares the footnote texts of two paired facts and writes the differences onto the first
   * fact. For example, footnotes {A,B} against {B,C} set footnote_value ["A"] and
   * footnote_old_value ["C"] and return false. When either fact is null, that fact's footnotes are
   * written on one side only, and the result is always false.
   */
  private boolean checkForFootnote(ObjectNode factJson1, ObjectNode factJson2) {
    if (factJson1 != null && factJson2 != null) {
      String id1 = factJson1.get("oim:id").asText();
      String id2 = factJson2.get("oim:id").asText();
      Set<ObjectNode> footnotes1 = footnote1Map.get(id1);
      Set<ObjectNode> footnotes2 = footnote2Map.get(id2);
      if (footnotes1 == null && footnotes2 == null) {
        return true;
      } else if (footnotes1 != null && footnotes2 != null) {
        Set<ObjectNode> unmatched1 = getUnmatchedFootnote(footnotes1, footnotes2);
        Set<ObjectNode> unmatched2 = getUnmatchedFootnote(footnotes2, footnotes1);

        if (unmatched1.isEmpty() && unmatched2.isEmpty()) {
          return true;
        } else {
          factJson1.set("footnote_value", getFootnoteArray(unmatched1));
          factJson1.set("footnote_old_value", getFootnoteArray(unmatched2));
          return false;
        }
      } else {
        // Only one fact has footnotes; getFootnoteArray(null) yields null, so the side without
        // footnotes is stored as JSON null.
        factJson1.set("footnote_value", getFootnoteArray(footnotes1));
        factJson1.set("footnote_old_value", getFootnoteArray(footnotes2));
        return false;
      }
    } else {
      if (factJson1 != null) {
        String id = factJson1.get("oim:id").asText();
        factJson1.set("footnote_value", getFootnoteArray(footnote1Map.get(id)));
        factJson1.set("footnote_old_value", null);
      } else if (factJson2 != null) {
        String id = factJson2.get("oim:id").asText();
        factJson2.set("footnote_value", null);
        factJson2.set("footnote_old_value", getFootnoteArray(footnote2Map.get(id)));
      }
      return false;
    }
  }

  /**
   * Returns the entries of the first set whose "footnote" text appears nowhere in the second,
   * comparing every pair. Equal texts match regardless of which footnote object carries them.
   */
  private Set<ObjectNode> getUnmatchedFootnote(Set<ObjectNode> fact1Footnote, Set<ObjectNode> fact2Footnote) {
    Set<ObjectNode> unmatched = new LinkedHashSet<>(fact1Footnote);

    fact1Footnote.forEach(obj -> {
      String footnote1 = obj.get("footnote").asText();
      fact2Footnote.forEach(obj2 -> {
        if (footnote1.equals(obj2.get("footnote").asText()))
          unmatched.remove(obj);
      });
    });
    return unmatched;
  }

  private ArrayNode getFootnoteArray(Set<ObjectNode> jsonObjs) {
    // Null rather than an empty array, so hasFootnoteValues treats "no difference" and "no
    // footnotes" alike.
    if (jsonObjs == null || jsonObjs.isEmpty()) {
      return null;
    }

    ArrayNode array = MAPPER.createArrayNode();
    jsonObjs.forEach(obj -> {
      array.add(obj.get("footnote").asText());
    });
    return array;
  }

  /**
   * A value difference keeps the current value and stores the other document's value as old. A
   * footnote-only difference nulls both values, so the output shows just the footnote change.
   */
  private void updateFactValues(ObjectNode factJson1, ObjectNode factJson2, boolean isValueEqual, boolean isFootnoteEqual) {
    if (!isValueEqual) {
      factJson1.set("oim:old_value", factJson2.get("oim:value"));
    } else if (!isFootnoteEqual) {
      factJson1.set("oim:old_value", null);
      factJson1.set("oim:value", null);
    }
  }

  /**
   * Decides whether two facts describe the same data point, not whether their values match. Entity
   * prefixes are resolved through each document's own prefix map, so "a:123" and "b:123" match
   * when a and b map to the same URI. The unit check is skipped when either fact has no unit.
   * Period, type and dimensions must also agree.
   */
  private boolean factsEqual(ObjectNode factJson1, ObjectNode factJson2) throws Exception {
    if (!Objects.equals(factJson1.get("oim:concept").asText(), factJson2.get("oim:concept").asText())) {
      return false;
    }

    String schemeJson1 = factJson1.get("oim:entity").asText();
    String schemeJson2 = factJson2.get("oim:entity").asText();

    if (!getURIFromPrefixMap1(getNs(schemeJson1)).equals(getURIFromPrefixMap2(getNs(schemeJson2)))
      || !getLocalName(schemeJson1).equals(getLocalName(schemeJson2))) {
      return false;
    }

    return periodEqual(factJson1.get("oim:period").asText(), factJson2.get("oim:period").asText())
      && factJson1.get("oim:type").asText().equals(factJson2.get("oim:type").asText())
      && (factJson1.get("oim:unit") == null || factJson2.get("oim:unit") == null || unitsEqual(factJson1.get("oim:unit"), factJson2.get("oim:unit")))
      && compareDimensions(factJson1, factJson2);
  }

  /**
   * Text equality wins first; otherwise values parse as numbers only when the type's local name
   * is a numeric item type, so "1,000" and "1000" can compare equal in the default
   * locale. Non-numeric text that fails to parse throws ParseException.
   */
  private boolean valueEqual(ObjectNode factJson1, ObjectNode factJson2) throws ParseException {
    String value1 = factJson1.get("oim:value").asText();
    String value2 = factJson2.get("oim:value").asText();

    if (value1.equals(value2)) {
      return true;
    } else {
      String typeStr = factJson1.get("oim:type").asText();
      // "{uri}localname" or "prefix:localname": the local name follows the last "}" or ":"
      String localPart = typeStr.substring(Math.max(typeStr.lastIndexOf('}'), typeStr.lastIndexOf(':')) + 1);
      if (Constants.NUMERIC_ITEM_TYPES.contains(localPart)) {
        // NumberFormat.parse reads only a leading number, and Number.equals requires the same
        // boxed type as well as the same value.
        Number v1 = NUMBER_FORMAT.get().parse(value1);
        Number v2 = NUMBER_FORMAT.get().parse(value2);
        return v1.equals(v2);
      }
    }
    return false;
  }

  /**
   * "forever" matches only "forever". A "start/end" duration compares its start by date only and
   * its end through convertToDateOnly. An instant is compared like an end date. Example:
   * "2020-01-01T00:00:00/2021-01-01T00:00:00" equals "2020-01-01/2020-12-31".
   */
  private boolean periodEqual(String period1, String period2) throws ParseException {
    if ("forever".equals(period1)) {
      return "forever".equals(period2);
    }

    if (period1.contains("/")) {
      // A duration never equals an instant.
      if (!period2.contains("/")) {
        return false;
      }

      String[] p1 = period1.split("/");
      String[] p2 = period2.split("/");
      return dateEqual(p1[0], p2[0], false) && dateEqual(p1[1], p2[1], true);
    }

    return dateEqual(period1, period2, true);
  }

  /**
   * isValidForConvert selects end-of-period handling; otherwise the time part is simply dropped.
   */
  private boolean dateEqual(String period1, String period2, boolean isValidForConvert) throws ParseException {
    if (period1.contains("T")) {
      period1 = isValidForConvert ? convertToDateOnly(period1) : period1.split("T")[0];
    }

    if (period2.contains("T")) {
      period2 = isValidForConvert ? convertToDateOnly(period2) : period2.split("T")[0];
    }

    return period1.equals(period2);
  }

  /**
   * A time of exactly "00:00:00" is read as the end of the previous day, so "2021-01-01T00:00:00"
   * gives "2020-12-31". Any other time is dropped, so "2021-01-01T12:00:00" gives "2021-01-01".
   */
  private String convertToDateOnly(String period) throws ParseException {
    String[] periodSplit = period.split("T");

    if ("00:00:00".equals(periodSplit[1])) {
      Date date = DATE_FORMAT.get().parse(periodSplit[0]);
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      cal.add(Calendar.DATE, -1);
      return DATE_FORMAT.get().format(cal.getTime());
    }
    return periodSplit[0];
  }

  /**
   * Compares numerator and denominator lists by size, then by mutual containment of resolved
   * QNames, so measure order does not matter and prefixes may differ between documents.
   */
  private boolean unitsEqual(JsonNode unitJson1, JsonNode unitJson2) {
    ArrayNode unit1Num = (ArrayNode) unitJson1.get(0);
    ArrayNode unit1Den = (ArrayNode) unitJson1.get(1);
    ArrayNode unit2Num = (ArrayNode) unitJson2.get(0);
    ArrayNode unit2Den = (ArrayNode) unitJson2.get(1);

    if (unit1Num.size() != unit2Num.size() || unit1Den.size() != unit2Den.size()) {
      return false;
    }

    List<QNameImpl> num1 = resolveQname(unit1Num, prefixMap1Object);
    List<QNameImpl> num2 = resolveQname(unit2Num, prefixMap2Object);
    List<QNameImpl> den1 = resolveQname(unit1Den, prefixMap1Object);
    List<QNameImpl> den2 = resolveQname(unit2Den, prefixMap2Object);

    return num1.containsAll(num2) && num2.containsAll(num1)
      && den1.containsAll(den2) && den2.containsAll(den1);
  }

  /**
   * A prefixed name takes its namespace from the given prefix map, falling back to the XBRL
   * instance namespace for "xbrli" only. Unprefixed names always get the XBRL instance namespace.
   */
  private List<QNameImpl> resolveQname(ArrayNode arr, ObjectNode prefix) {
    List<QNameImpl> qlist = new ArrayList<>(arr.size());

    arr.forEach(node -> {
      String qNameString = node.asText();
      String[] qnameArr = qNameString.split(":");
      if (qnameArr.length > 1) {
      JsonNode uri = prefix.get(qnameArr[0]);
      String ns = uri != null ? uri.asText() : ("xbrli".equals(qnameArr[0]) ? "http://www.xbrl.org/2003/instance" : null);
      qlist.add(new QNameImpl(ns, qnameArr[1], null));
      } else {
        qlist.add(new QNameImpl("http://www.xbrl.org/2003/instance", qnameArr[0], null));
      }
    });

    return qlist;
  }

  /**
   * Non-core keys are dimensions. Differing counts fail at once, and no dimensions on either side
   * succeed. Explicit members must form equal QName maps; each typed value of the first fact must
   * have an XML-equal value under the same dimension in the second.
   */
  private boolean compareDimensions(ObjectNode factJson1, ObjectNode factJson2) throws Exception {
    Map<String, String> dim1 = new HashMap<>();
    Map<String, String> dim2 = new HashMap<>();

    factJson1.fields().forEachRemaining(entry -> {
      if (!CORE_FIELDS_SET.contains(entry.getKey())) {
        dim1.put(entry.getKey(), entry.getValue().asText());
      }
    });

    factJson2.fields().forEachRemaining(entry -> {
      if (!CORE_FIELDS_SET.contains(entry.getKey())) {
        dim2.put(entry.getKey(), entry.getValue().asText());
      }
    });

    if (dim1.size() != dim2.size()) {
      return false;
    }

    if (dim1.isEmpty() && dim2.isEmpty()) {
      return true;
    }

    Map<QNameImpl, QNameImpl> explicit1 = new HashMap<>();
    Map<QNameImpl, String> typed1 = new HashMap<>();
    Map<QNameImpl, QNameImpl> explicit2 = new HashMap<>();
    Map<QNameImpl, String> typed2 = new HashMap<>();

    populateDimensionMaps(dim1, explicit1, typed1, prefixMap1Object, this::getURIFromPrefixMap1);
    populateDimensionMaps(dim2, explicit2, typed2, prefixMap2Object, this::getURIFromPrefixMap2);

    if (!explicit1.equals(explicit2)) {
      return false;
    }

    for (Map.Entry<QNameImpl, String> entry : typed1.entrySet()) {
      String value2 = typed2.get(entry.getKey());
      if (value2 == null || !isXmlEqual(entry.getValue(), value2)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Splits dimensions into explicit members (QName to QName) and typed values (QName to XML text).
   * For example, "ex:Axis" with "<ex:M>5</ex:M>" becomes "<root
   * xmlns:ex=\"uri\"><ex:M>5</ex:M></root>", so the prefix is declared when the XML is parsed.
   * "ex:West" becomes an explicit member QName.
   */
  private void populateDimensionMaps(Map<String, String> source,
    Map<QNameImpl, QNameImpl> explicit,
    Map<QNameImpl, String> typed, ObjectNode prefixMap, Function<String,String> uriResolver) {
    source.forEach((key, value) -> {
      String[] keyParts = key.split(":");
      QNameImpl qName = new QNameImpl(uriResolver.apply(keyParts[0]), keyParts[1], keyParts[0]);

      if (isXml(value)) {
        String ns = getNs(key);
        String prefixURI = uriResolver.apply(ns);
        typed.put(qName, "<root xmlns:" + ns + "=\"" + prefixURI + "\">" + value + "</root>");
      } else {
        String[] valueParts = value.split(":");
        QNameImpl valueQName = new QNameImpl(uriResolver.apply(valueParts[0]), valueParts[1], valueParts[0]);
        explicit.put(qName, valueQName);
      }
    });
  }

  private boolean isXmlEqual(String xml1, String xml2) throws Exception {
    return new XmlEqual().isXmlEqual(xml1, xml2);
  }

  private boolean isXml(String s) {
    // lookingAt anchors only at the start: "<a>1</a> more" counts as XML, "text <a/>" does not.
    return s != null && !s.isEmpty() && XML_PATTERN.matcher(s).lookingAt();
  }

  /**
   * Resolves against the first document's prefixes. An unknown prefix gives null, except "xbrli",
   * which falls back to the XBRL instance namespace.
   */
  private String getURIFromPrefixMap1(String prefix) {
    JsonNode uri = prefixMap1Object.get(prefix);
    return uri != null ? uri.asText() : ("xbrli".equals(prefix) ? "http://www.xbrl.org/2003/instance" : null);
  }

  private String getURIFromPrefixMap2(String prefix) {
    JsonNode uri = prefixMap2Object.get(prefix);
    return uri != null ? uri.asText() : ("xbrli".equals(prefix) ? "http://www.xbrl.org/2003/instance" : null);
  }

  /**
   * Splits at the last colon, so "a:b:c" yields namespace part "a:b" and local name "c".
   */
  private String getNs(String qName) {
    return qName.substring(0, qName.lastIndexOf(':'));
  }

  private String getLocalName(String qName) {
    return qName.substring(qName.lastIndexOf(':') + 1);
  }

  /**
   * Converts only strings with exactly one colon; anything else is returned unchanged. The prefix
   * is resolved through the first document's map and kept in the QName.
   */
  private String getQNameAsString(String pattern) {
    if (pattern.contains(":") && pattern.split(":").length == 2) {
      String[] arr = pattern.split(":");
      return new QNameImpl(getURIFromPrefixMap1(arr[0]), arr[1], arr[0]).toString();
    }
    return pattern;
  }

  /**
   * Like getQNameAsString, but the QName carries no prefix.
   */
  private String getQNameWithoutLocalName(String pattern) {
    if (pattern.contains(":") && pattern.split(":").length == 2) {
      String[] arr = pattern.split(":");
      return new QNameImpl(getURIFromPrefixMap1(arr[0]), arr[1], null).toString();
    }
    return pattern;
  }

  /**
   * Absent keys and JSON nulls are both skipped, so the aspect object never holds null entries.
   */
  private void addIfPresent(ObjectNode source, ObjectNode target, String sourceKey, String targetKey) {
    JsonNode value = source.get(sourceKey);
    if (value != null && !value.isNull()) {
      target.put(targetKey, value.asText());
    }
  }

  private void addIfPresent(ObjectNode source, ObjectNode target, String sourceKey, String targetKey, Function<JsonNode, String> converter) {
    JsonNode value = source.get(sourceKey);
    if (value != null && !value.isNull()) {
      target.put(targetKey, converter.apply(value));
    }
  }

  /**
   * Returns the live set, so changes made by a caller affect later formatting on this instance.
   */
  public Set<ObjectNode> getFailedJsonFacts() {
    return compFailedJson;
  }

  /**
   * Runs one comparison with formatting and footnote checks, printing millisecond timestamps
   * before and after, and the output file path in between.
   */
  public static void main(String[] args) throws Exception {
    JSONComp jsonCmp = new JSONComp(true, true);
    System.out.println(System.currentTimeMillis());
    jsonCmp.runComparator(new File("C:\\Users\\sample.user\\Downloads\\OIM JSON\\OIM JSON\\pre-OIM.json"),
      new File("C:\\Users\\sample.user\\Downloads\\OIM JSON\\OIM JSON\\curr-OIM.json"));
    System.out.println(jsonCmp.getComparedJsonFilePath());
    System.out.println(System.currentTimeMillis());
  }
}
