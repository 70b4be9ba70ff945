package com.valrotra.oim.csv.transformer;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XbrlCsvToXml {

	private ErrorHamper eh;

	private MetaData emd;
	private final String version;
	private final List<Fact> factList = new ArrayList<>();
	/**
	 * Keyed by context id; getUniqueContext keeps one entry per distinct entity, period and
	 * scenario.
	 */
	private final Map<String, Context> contextMap = new ConcurrentHashMap<>();
	private Map<String, XMLElement> elementMap = new HashMap<>();

	/**
	 * Both divides need a numerator and a denominator; if either is missing on either side, the
	 * result is false.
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
	 * Containment runs one way: every measure in the first list must appear in the second. Extras
	 * in the second list are ignored, and an empty first list always matches.
	 */
	private boolean compareMeasure(List<QName> measure, List<QName> measure1) {
		for (QName qn : measure) {
			if (!measure1.contains(qn)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Contexts are shared by content, not by cell. The first stored context with the same entity,
	 * period and scenario is returned, and ctx is then dropped.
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
		// A new context is named from its cell: row "r1" and column "amount" give the base
		// "C_r1.amount". The id set and stored is whatever generateContextId returns for it.
		String contextId = "C_" + rowId + "." + colHeader;
		contextId = generateContextId(contextId, 1L);
		ctx.setId(contextId);
		contextMap.put(contextId, ctx);
		return ctx;
	}

	/**
	 * Entities match only when both have a non-null scheme, equal scheme and identifier value, and
	 * matching segments. Two null entities match, and entities with a null scheme never do.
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
	 * Period types must be identical strings. Forever matches forever, instant needs equal instant
	 * dates, and duration needs equal start and end dates. Two null periods match.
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
	 * Members are compared by position, so the same members in another order count as different.
	 * Explicit and typed members must each be empty on both sides, or non-empty with equal size.
	 * Two null segments match; exactly one null does not.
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
	 * Same rules as sameSegmentCheck, applied to scenario members.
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
	 * Reports xbrlcsv115 and returns false for a bad value. Only integer, float, double and
	 * decimal types are parsed; other numeric types and non-enumeration types pass unchecked.
	 */
	private boolean checkFactValue(XMLElement concept, String factValue, Concept conceptDim) {
		boolean flag = true;

		String dataType = concept.getType().getLocalpart();
		if (NUMERIC_ITEM_TYPES.contains(dataType)) {
			if (dataType.equalsIgnoreCase("Integer") || dataType.equals("intItemType")
					|| dataType.equals("integerItemType")) {
				// parseInt limits values to the int range, so "3000000000" fails, as does "1.0".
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
			QName domain = concept.getEntityStore().getQName("domain");
			List<Arcs> arcList = findArcsBySource(domain.getLocalpart());
			boolean isSet = dataType.equals("enumerationSetItemType") ? true : false;
			boolean dataInvalid = true;
			factValue = factValue.trim();

			// Enumeration values need a prefix; the only unprefixed values accepted are "#empty"
			// and "#nil".
			if (factValue.contains(":")) {
				if (isSet) {
					// Set members are split on single spaces and every member must validate; one
					// bad member fails the whole value.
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
	 * The prefix must first pass validatePrefix. The text after the first colon is then matched
	 * against the label of each arc's target vertex, so "ex:Red" is checked as "Red".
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
	 * Only the first "xbrl:allowedDuplicates" entry is read. Without it, or with "all", no
	 * duplicate check runs; any other value is reported as xbrlcsv100.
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

	private void noDuplicatesAllowed() {
		for (int i = 0; i < factList.size() - 1; i++) {
			for (int j = (i + 1); j < factList.size(); j++) {
				Fact f1 = factList.get(i);
				Fact f2 = factList.get(j);
				// Every fact's contextRef must be a key in contextMap. Context content is
				// compared, so two ids with equal contexts still clash.
				Context c1 = contextMap.get(f1.getContextRef());
				Context c2 = contextMap.get(f2.getContextRef());

				// Namespaces match when both are null or equal.
				if (f1.getLocalName().equals(f2.getLocalName())
						&& (f1.getLocalNamespace() == f2.getLocalNamespace()
								|| (f1.getLocalNamespace() != null && f1.getLocalNamespace().equals(f2.getLocalNamespace())))) {

					if (samePeriodCheck(c1.getPeriod(), c2.getPeriod())
							&& sameEntityCheck(c1.getEntity(), c2.getEntity())
							&& sameScenarioCheck(c1.getScenario(), c2.getScenario())) {

						// With "none", a pair sharing concept and context is reported if any of
						// the four duplicate tests holds.
						if (isCompleteDuplicate(f1, f2) || isConsistentDuplicate(f1, f2)
								|| isInConsistentDuplicate(f1, f2) || isLanguageDuplicate(f1, f2)) {
							// Fact ids must split on "." into at least three parts, since the
							// first three go into the report.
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

					// Every same-concept, same-context pair that is not a complete duplicate is
					// reported.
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
					// Only pairs that fail isConsistentDuplicate are reported here.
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
	 * Numeric facts need the same unitRef, or none on both, and equal rounded values. Non-numeric
	 * facts need the same xml:lang, with null matching null, and identical text. A numeric fact
	 * never duplicates a non-numeric one.
	 */
	private boolean isCompleteDuplicate(Fact fact1, Fact fact2) {

		boolean isDuplicate = false;

		// Concepts are looked up by local name only, so both names must be keys in elementMap.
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
	 * Decimals win over precision, which is applied only when neither fact has decimals. "INF" in
	 * either attribute leaves that value unrounded. Both report values must parse as BigDecimal,
	 * or the constructor throws NumberFormatException.
	 */
	private boolean isDuplicateWithDecimalOrPrecision(Fact fact1, Fact fact2) {
		BigDecimal fact1ReportValue = new BigDecimal(fact1.getReportValue());
		BigDecimal fact2ReportValue = new BigDecimal(fact2.getReportValue());
		if (fact1.getDecimals() == null && fact2.getDecimals() == null) {
			if (fact1.getPrecision() != null || fact2.getPrecision() != null) {
				if (fact1.getPrecision() != null && !"INF".equals(fact1.getPrecision())) {
					fact1ReportValue = PrecisionHandler.convertPrecision(fact1ReportValue,
							Integer.parseInt(fact1.getPrecision()), 6);
				}
				if (fact2.getPrecision() != null && !"INF".equals(fact2.getPrecision())) {
					fact2ReportValue = PrecisionHandler.convertPrecision(fact2ReportValue,
							Integer.parseInt(fact2.getPrecision()), 6);
				}
			}
		} else {
			// Half-even rounding to the stated decimals: 1.005 at 2 becomes 1.00 and 1.015 becomes
			// 1.02. A negative value such as -3 rounds 12345 to 12000, held at scale -3.
			if (fact1.getDecimals() != null && !"INF".equals(fact1.getDecimals()))
				fact1ReportValue = fact1ReportValue.setScale(Integer.parseInt(fact1.getDecimals()),
						RoundingMode.HALF_EVEN);
			if (fact2.getDecimals() != null && !"INF".equals(fact2.getDecimals()))
				fact2ReportValue = fact2ReportValue.setScale(Integer.parseInt(fact2.getDecimals()),
						RoundingMode.HALF_EVEN);
		}

		// BigDecimal.equals also compares scale, so 12.3 and 12.30 differ here. Rounding 12.34
		// with decimals 1 gives 12.3 and 12.30 with decimals 2 stays 12.30, so that pair is not a
		// complete duplicate.
		if (fact1ReportValue.equals(fact2ReportValue)) {
			return true;
		}
		return false;
	}
}
