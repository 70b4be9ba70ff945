package com.valrotra.oim.csv.transformer;

import com.ibm.icu.text.SimpleDateFormat;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.SchemaRefImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.oim.csv.dm.metadata.Entity;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.util.Constants;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.melmetro.util.hash.FNV;

/**
 * Writes an xBRL-CSV report out as an XBRL XML instance by building the markup as strings. Every
 * element prefix comes from prefixMap, looked up by namespace URI. The collected contexts, units
 * and facts are written in that order.
 */
public class XbrlCsvToXml {
	private static Logger LOGGER = LogManager.getLogger(XbrlCsvToXml.class);
	private ErrorHamper eh;
	private MetaData emd;
	private Map<String, String> prefixMap = new HashMap<>();
	private final String version;
	private final List<Fact> factList = new ArrayList<>();
	private final Map<String, Context> contextMap = new ConcurrentHashMap<>();
	private Set<Unit> unitSet = new HashSet<>();

	private  void reportError(String errorCode, String parameterName, String tblName, int line, int column,
			String systemId) {
		XBRLCSVRuleReporterImpl.report(version, errorCode, -1, new String[] { tblName, parameterName }, line, column,
				systemId, eh);
	}

	private String resolveDate(String dateStr, boolean isStartDate) {
		String date = dateStr;
		return date;
	}

	private String escapeXml(Object value) {
		// A null input returns null. Callers append that to a StringBuilder, which writes the
		// literal text "null".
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

	private String trimmedBrackets(String string) {
		// Only one enclosing pair is removed, and only when both ends match. For example, "(a)"
		// becomes "a" and "()" becomes "".
		if (string.startsWith("(") && string.endsWith(")")) {
			return string.substring(1, string.length() - 1);
		}
		return string;
	}

	private List<QName> getAsQnameList(String[] measureSplit, int line, int column, String systemId) {
		List<QName> l = new ArrayList<>(5);
		for (String s : measureSplit) {
			QName unitQName = this.getQnameFromSqName(s, prefixMap, line, column, systemId);
			unitQName.getUri();
			l.add(unitQName);
		}
		return l;
	}

	private QName getQnameFromSqName(String sqName, Map<String, String> prefixMap, int line, int column,
			String systemId) {
		validatePrefix(sqName, line, column, systemId);
		String[] splitQnameStr = sqName.split(":");
		// Anything without exactly one colon, such as "pure" or "a:b:c", becomes an empty QName
		// instead of failing.
		if (splitQnameStr.length != 2) {
			return new QNameImpl("", "", "");
		}
		// A prefix missing from prefixMap gives a QName with a null namespace.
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
				// Numerator and denominator keys are concatenated without a separator, and each
				// part is sorted on its own.
				sb.append(getSortedMeasure(u.getDivide().getNumerator().getMeasure()));
				sb.append(getSortedMeasure(u.getDivide().getDenominator().getMeasure()));
				return FNV.getFNV1a64(sb.toString());
			}
		}
		// Entities other than units get a time-based value, so repeated calls for the same entity
		// are not expected to match.
		return System.nanoTime();

	}

	private String getSortedMeasure(List<QName> measureList) {
		List<String> measureListStr = new ArrayList<>(5);
		for (QName qn : measureList) {
			// Each measure becomes "uri}localpart". Sorting makes the key independent of measure
			// order, so {A, B} and {B, A} hash the same.
			measureListStr.add(qn.getUri() + "}" + qn.getLocalpart());
		}
		return measureListStr.stream().sorted().collect(Collectors.joining());
	}

	private File generateXmlFile(String outputPath) {
		BufferedWriter bw = null;
		File transformedXML = null;
		try {
			String[] filePath = this.emd.getSource().getSystemId().toString().split("/");
			String fileName = filePath[filePath.length - 1];
			// This throws when the source name has no dot, because lastIndexOf returns -1. For
			// example, "report.json" becomes "report".
			fileName = fileName.substring(0, fileName.lastIndexOf("."));	
			if (outputPath != null && !outputPath.isEmpty()) {
				transformedXML = new File(outputPath+ File.separator + fileName + ".xml");
			}else {
				Date date = new Date();
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		        String formattedDate = sdf.format(date);
				// The folder and file name are joined without a separator, so the configured
				// folder must end with one. The timestamp keeps repeated runs from overwriting
				// each other.
				transformedXML = new File(XbrlCsvConfig.getPolicy().getXmlOutputFolder()+fileName + "_"+formattedDate+ ".xml");
			}
			// The writer below opens the file in append mode, so an older file with the same name
			// is deleted first. Without this, a rerun would append a second document to the old
			// one.
			Files.deleteIfExists(transformedXML.toPath());
			bw = new BufferedWriter(new FileWriter(transformedXML, true));
			bw.write(getOpeningXBRLTagXML());
			// The instance schema requires schemaRef elements to come before any context, unit or
			// fact, so this step must stay first.
			List<SchemaRef> srList = getXbrlSchemaRefs();
			if (srList.size() > 0) {
				bw.write(getSchemaRefXML(srList));
				bw.flush();
			}
			// contextMap and unitSet are hash-based, so contexts and units come out in no fixed
			// order from run to run.
			for (String key : contextMap.keySet()) {
				bw.write(getContextXML(contextMap.get(key)));
				bw.flush();
			}
			for (Unit unit : unitSet) {
				bw.write(getUnitXML(unit));
				bw.flush();
			}
			for (Fact fact : factList) {
				// Facts whose value is null or the literal text "null" are left out of the
				// instance.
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

	private String getOpeningXBRLTagXML() {
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\"?>\n");
		// prefixMap must map some prefix to the XBRL instance namespace. Otherwise the root
		// element is written as "null:xbrl", and the same holds for every other namespace looked
		// up this way.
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

	private List<SchemaRef> getXbrlSchemaRefs() {
		List<SchemaRef> srList = new ArrayList<>(3);
		// With no taxonomies listed, xbrlcsv90 is reported and an empty list is returned, so no
		// schemaRef is written.
		if(this.emd.getDocumentInfo().getTaxonomies()==null) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv90", -1, 
					new String[] { }, this.emd.getLine(),this.emd.getColumn(),
					this.emd.getSource().getSystemId().toString(), eh);
			return srList;
		}
		for (String txnmStr : this.emd.getDocumentInfo().getTaxonomies().getTaxonomyArrayList()) {
			SchemaRef sr = new SchemaRefImpl("MEMORY");
			     // A single leading slash is stripped. Only the file name is kept as the href, so
			     // "/tax/entry.xsd" gives "entry.xsd".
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
		// The segment is written inside the entity only when the context has no scenario. In that
		// case entity.getSegment() must not be null, because getSegmentXML dereferences it.
		if (!hasScenario)
			sb.append(getSegmentXML(entity.getSegment()));
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("entity").append(Constants.CLOSE_TAG);
		return sb.toString();
	}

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
				// A typed member's domain element uses the prefix mapped to its own local
				// namespace, so that namespace must also be in prefixMap.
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

	public String getPeriodXML(Period period, Map<String, String> prefixMap) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(this.prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("period").append(Constants.CLOSE_TAG);
		// The period type must be exactly "forever", "instant" or "duration". Any other value
		// produces an empty period element.
		if ("forever".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("forever").append(Constants.CLOSE_END_TAG).append("\n");
		}
		if ("instant".equals(period.getPeriodType())) {
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("instant").append(Constants.CLOSE_TAG);
			// A null date is written as the text "null", because escapeXml returns null.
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

	public String getUnitXML(Unit unit) {
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(" ");
		sb.append("id").append("=\"").append(escapeXml(unit.getId())).append("\"").append(Constants.CLOSE_TAG);
		// A non-null measure list means a simple unit. Otherwise getDivide() must be non-null with
		// both parts set. getFNV instead chooses its branch by testing getDivide() for null.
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

}
