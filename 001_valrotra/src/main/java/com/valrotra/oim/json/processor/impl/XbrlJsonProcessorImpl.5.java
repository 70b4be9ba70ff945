package com.valrotra.oim.json.processor.impl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Denominator;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Numerator;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.instance.DenominatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DivideImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.NumeratorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.UnitImpl;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.util.PeriodFormatParser;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.JSONReport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.StringUtils;

public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {

    private JSONReport jsonReport;
    private ErrorHamper eh;
    private final String version;
    private Set<Specification> specList;
    private Map<String, String> prefixMap = new HashMap<>();
    private Map<String, XMLElement> elementMap = new HashMap<>();
    private List<Context> contextList = new ArrayList<>();
    private List<String> contextIdList = new ArrayList<>();
    private Set<Unit> unitSet = new HashSet<Unit>();

    private HashSet<String> calculationUsedFact = new HashSet<>();
    private String calculationMode = "";
    private boolean isCalc11Compatible = true;

    /**
     * Builds an id that is not yet in contextIdList by recursing with a growing counter. Callers
     * start with i = 1. Example: if "ctx" and "ctx_1" are taken, the result is "ctx_2".
     */
    private String generateContextId(String id, Long i) {

        String contextId = id;

        if (contextIdList.contains(contextId)) {
            // The first collision appends "_1" rather than replacing text. A base id with its own
            // underscore, such as "a_b", is therefore not cut at that underscore.
            if (i == 1) {
                contextId = (contextId + "_") + i;
                i++;
                contextId = generateContextId(contextId, i);
            } else {
                // Every later collision lands here. It swaps the numeric tail after the last
                // underscore, so "c_1" becomes "c_2", then "c_3", until the id is no longer in
                // contextIdList. The id itself is never added to contextIdList here.
                contextId = contextId.substring(0, contextId.lastIndexOf("_") + 1) + i;
                i++;
                contextId = generateContextId(contextId, i);
            }
        }
        return contextId;
    }

    /**
     * Returns the first context already in contextList with the same entity, period and scenario,
     * or ctx itself if none matches. All three checks run even after one fails.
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

    /**
     * Two null entities count as equal. A null and a non-null entity never match.
     */
    private boolean sameEntityCheck(Entity e1, Entity e2) {
        if (e1 != null && e2 != null && e1.getIdentifierScheme().equals(e2.getIdentifierScheme()) && e1.getIdentifierValue().equals(e2.getIdentifierValue())) {
            return true;
        } else if (e1 == null && e2 == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A match needs the same period type plus equal dates for that type. Dates are compared as
     * stored, with no normalisation, and two null periods match.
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
     * Explicit members and then typed members are compared pairwise by position, so the same
     * members in a different order do not match. Lists of different sizes, or one empty and one
     * not, return false at once. Two null scenarios match.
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
            // Reached only if the explicit members did not already return false. flag ends true
            // only if this typed-member check also passes.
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
     * Accepts null, empty, "#none", "INF" or any text that Integer.parseInt can read. Anything
     * else, including values outside int range such as "99999999999", gives false.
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
     * Splits on "/" into a numerator and denominator, each a "*"-separated list of measures.
     * Example: "(iso4217:USD*xbrli:pure)/xbrli:shares" gives the numerator [USD, pure] and the
     * denominator [shares]. Only the first two "/" parts are read.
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
            List<QName> l = getAsQnameList(unitValue.split("\\*"), unitDim);
            unit.setMeasure(l);
        }

        return unit;
    }

    /**
     * Strips a single outer pair of brackets, and only when both ends are present.
     */
    private String trimmedBrackets(String string) {
        if (string.startsWith("(") && string.endsWith(")")) {
            return string.substring(1, string.length() - 1);
        } else {
            return string;
        }
    }

    /**
     * Measures are resolved through prefixMap. Errors are attributed to the unit's own line,
     * column and source.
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
     * Returns an existing unit from unitSet when its divide, or its measure list, equals the given
     * one. Otherwise the argument is returned unchanged. Measure lists are compared with
     * List.equals, so order matters.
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
     * Checks the fact's period against the concept's period type. A duration concept with an
     * instant value reports xbrljson47 code 1. An instant concept with no period reports
     * xbrljson48, and one with a duration value reports xbrljson47 code 2. Only the first period
     * aspect is read.
     */
    private void testPeriodDimension(JSONFact fact, com.valrotra.jCComponents.xbrldm.schema.Concept conceptElement, String factName) {

        if (conceptElement.getPeriodType() != null) {
            if (conceptElement.getPeriodType().equals("duration")) {

                if (fact.getDimensions().getValue("period") != null) {
                    Period period = new PeriodImpl("MEMORY");
                    String periodValue = ((Aspect) fact.getDimensions().getValue("period").get(0)).getAspectValue();
                    com.valrotra.oim.csv.dm.metadata.Period periodDim = (com.valrotra.oim.csv.dm.metadata.Period) fact.getDimensions().getValue("period").get(0);

                    period = createPeriod(period, periodValue, periodDim);

                    // An invalid date leaves the period type unset, so the null check keeps this
                    // branch from firing on it.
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
                    String periodValue = ((Aspect) fact.getDimensions().getValue("period").get(0)).getAspectValue();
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

    /**
     * The value is first normalised by parseDate. An explicit no-value marker means "forever".
     * Otherwise a valid value splits on "/" into an instant (one part) or a duration (start/end).
     * If validation fails, the period is returned with its type unset.
     */
    private Period createPeriod(Period period, String periodValue, com.valrotra.oim.csv.dm.metadata.Period periodDim) {
        PeriodFormatParser pfp = new PeriodFormatParser(version, eh, Collections.singleton(Specification.XBRLJSON));
        periodValue = pfp.parseDate(periodValue, periodDim.getLine(), periodDim.getColumn(), periodDim.getSource().getSystemId().toString());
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
     * Currently returns the input unchanged. isStartDate does not affect the result.
     */
    private String resolveDate(String dateStr, boolean isStartDate) {
        String date = dateStr;
        return date;

    }

    /**
     * Treats null, empty, "#nil", "#none" and "#empty" as the absence of a date.
     */
    private boolean explicitNoValue(String date) {
        if (date == null || "".equals(date) || date.equals("#nil") || date.equals("#none") || date.equals("#empty")) {
            return true;
        }
        return false;
    }

    /**
     * Every target of a "footnote" link must be a fact whose concept is xbrl:note, or xbrljson35
     * is reported against the source fact. Targets with no matching fact are skipped.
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
                                        // Assumes each linked fact with dimensions has a concept
                                        // aspect at index 0.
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
     * True when the concept has no type, is not of a numeric item type, or the fact's value is the
     * literal text "null".
     */
    private boolean isNonNullNumericFact(XMLElement csvElement, JSONFact fact) {
        return csvElement.getType() == null || !NUMERIC_ITEM_TYPES.contains(csvElement.getType().getLocalpart()) || fact.getValue().equals("null");
    }

    /**
     * The literal string "null" counts as invalid, just as a real null or an empty value does.
     */
    private boolean isInvalidValue(String value) {
        return value == null || value.equals("") || value.equals("null");
    }

    /**
     * Compares every ordered pair of facts. The duplicate checks apply the report's
     * xbrl:allowedDuplicates feature, and the Calculations 1.1 check flags inconsistent duplicates
     * used in calculations.
     */
    private void testDuplicateFacts(Facts facts) {
        // Facts are indexed by position, so the pair loops depend on the iteration order of
        // getFactNames.
        ArrayList<String> factNameArr = new ArrayList<String>(facts.getFactNames());
        Features tempFeature = jsonReport.getDocumentInfo().getFeatures();
        // This must be computed before the loop, because the calculation check below reads it for
        // every pair.
        calculationUsedFact = getUsedFactsinCalculation(facts);

        // The outer loop stops before the last fact as the first of a pair. The inner loop still
        // visits both orders of every pair.
        for (int i = 0; i < factNameArr.size() - 1; i++) {

            JSONFact fact1 = facts.getFactfor(factNameArr.get(i));
            boolean consistentStringTest = false;

            for (int j = 0; j < factNameArr.size(); j++) {

                if (j != i) {
                    JSONFact fact2 = facts.getFactfor(factNameArr.get(j));
                    if (tempFeature != null && (!tempFeature.getFeatureNames().isEmpty())) {
                        if (tempFeature.getFeatureNames().contains("xbrl:allowedDuplicates")) {

                            // split(":", 2)[1] assumes the concept value is prefixed. A value with
                            // no colon would throw ArrayIndexOutOfBoundsException.
                            String fact1ConceptName = ((Aspect) fact1.getDimensions().getValue("concept").get(0)).getAspectValue().split(":", 2)[1];
                            String fact2ConceptName = ((Aspect) fact2.getDimensions().getValue("concept").get(0)).getAspectValue().split(":", 2)[1];

                            XMLElement fact1Element = elementMap.get(fact1ConceptName);
                            XMLElement fact2Element = elementMap.get(fact2ConceptName);

                            if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("none")) {

                                isNoneDuplicate(fact1, fact2, "none", factNameArr.get(i), factNameArr.get(j));
                                consistentStringTest = true;

                            } else if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("complete")) {

                                isCompleteDuplicate(fact1, fact2, "complete", factNameArr.get(i), factNameArr.get(j));
                                consistentStringTest = true;

                            } else if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("consistent")) {

                                if (fact1Element != null && fact2Element != null && fact1Element.getType() != null && fact2Element.getType() != null && (fact1Element.getType().getLocalpart().equals(fact2Element.getType().getLocalpart())) && ((fact1Element.getType().getLocalpart().equalsIgnoreCase("stringItemType") || (fact1Element.getType().getLocalpart().equalsIgnoreCase("languageItemType"))))) {
                                    // Under "consistent", string and language facts whose values
                                    // match without regard to case end the inner loop. Once the
                                    // loop breaks, the later pairs for fact1 are not visited in
                                    // either check.
                                    if (fact1.getValue().equalsIgnoreCase(fact2.getValue())) {
                                        consistentStringTest = true;
                                        break;
                                    }

                                } else {
                                    isConsistentDuplciate(fact1, fact2, "consistent", factNameArr.get(i), factNameArr.get(j));
                                    consistentStringTest = true;
                                }
                            }

                            // The disallowed-duplicate error can fire only on the last inner
                            // iteration. It fires under "consistent" when no branch for this fact
                            // set consistentStringTest.
                            if (j == factNameArr.size() - 1 && !consistentStringTest) {
                                if (tempFeature.getValueFor("xbrl:allowedDuplicates").equals("consistent")) {
                                    reportDisallowedDuplicateFactError(factNameArr.get(i), factNameArr.get(j), fact1);
                                }
                            }

                        }
                    }

                    // Calc 1.1 compatibility is lost only when both duplicates take part in
                    // calculations, are not consistent, and differ in value ignoring case. The
                    // rule code depends on calculationMode. Any other mode clears the flag without
                    // reporting.
                    if (isDuplicateFact(fact1.getDimensions(), fact2.getDimensions())) {
                        if (calculationUsedFact.contains(factNameArr.get(i)) && calculationUsedFact.contains(factNameArr.get(j))) {
                            if (!isCalc11ConsistentDuplciate(fact1, fact2) && !(fact1.getValue().equalsIgnoreCase(fact2.getValue())) && specList.contains(Specification.CALCULATION)) {
                                isCalc11Compatible = false;
                                if (calculationMode.equals("round-to-nearest")) {
                                    XBRLCSVRuleReporterImpl.report(version, "calc8", -1, new String[]{factNameArr.get(i), fact1.getValue(), factNameArr.get(j), fact2.getValue(), ((Aspect) fact1.getDimensions().getValue("concept").get(0)).getAspectValue()}, fact1.getLine(), fact1.getColumn(), fact1.getSource().getSystemId().toString(), eh);
                                } else if (calculationMode.equals("truncate")) {
                                    XBRLCSVRuleReporterImpl.report(version, "calc5", -1, new String[]{factNameArr.get(i), fact1.getValue(), factNameArr.get(j), fact2.getValue(), ((Aspect) fact1.getDimensions().getValue("concept").get(0)).getAspectValue()}, fact1.getLine(), fact1.getColumn(), fact1.getSource().getSystemId().toString(), eh);
                                }
                            }
                        }
                    }
                }

            }

        }
    }

}
