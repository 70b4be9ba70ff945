package com.valrotra.oim.json.processor.impl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.SchemaRefImpl;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.util.Constants;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.json.processor.XbrlJsonProcessor;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.JSONReport;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XbrlJsonProcessorImpl implements XbrlJsonProcessor {

	private JSONReport jsonReport;
    private ErrorHamper eh;
    private final String version;
    private Set<Specification> specList;
    private Map<String, String> prefixMap = new HashMap<>();
    private Map<String, String> nsMap = new HashMap<>();
    
    List<ArcroleType> arcRoleTypes = new ArrayList<>();
    List<RoleType> roleTypes = new ArrayList<>();
    
    /**
     * Builds the xbrli:entity element, with the identifier first and the optional segment after
     * it. Prefixes come from the field prefixMap through invert, not from the parameter of the
     * same name.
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
			// factScenario must be non-null when hasScenario is true, because getSegmentXML reads
			// its member lists directly.
			sb.append(getSegmentXML(factScenario));
		}
		/* segment closed */

		/* </entity> */
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("entity").append(Constants.CLOSE_TAG);
		/* </entity> closed */

		return sb.toString();
	}

	/**
	 * Scheme and value are both escaped, because the scheme sits in an attribute and the value in
	 * element text.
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
	 * Explicit members are written before typed members, and each group keeps the order its list
	 * returns. Each typed member wraps its value in an element named by its own domain, with the
	 * prefix looked up from its local namespace.
	 */
	private String getSegmentXML(Scenario scenario) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":").append("segment")
				.append(Constants.CLOSE_TAG);
		if (scenario.getExplicitMembers().size() > 0) {
			for (ExplicitMember expMem : scenario.getExplicitMembers()) {
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("explicitMember").append(" ").append("dimension").append("=\"")
						.append(escapeXml(expMem.getDimensionName().qname())).append("\"").append(Constants.CLOSE_TAG);
				sb.append(escapeXml(expMem.getDomainMember()));
				sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("explicitMember").append(Constants.CLOSE_TAG).append("\n");
			}
		}
		if (scenario.getTypedMembers().size() > 0) {
			for (TypedMember typMem : scenario.getTypedMembers()) {
				sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi")).append(":")
						.append("typedMember").append(" ").append("dimension").append("=\"")
						.append(escapeXml(typMem.getDimensionName().qname())).append("\"").append(Constants.CLOSE_TAG);
				// The domain name is written without escaping because it forms part of the element
				// name.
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
				.append("segment").append(Constants.CLOSE_TAG).append("\n");
		return sb.toString();
	}
	
	/**
	 * Writes only the children that match the period type. Any type other than forever, instant or
	 * duration leaves an empty period element.
	 */
	public String getPeriodXML(Period period, Map<String, String> prefixMap) {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(this.prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":").append("period")
				.append(Constants.CLOSE_TAG);

		// The forever period is written as a self-closing element with no content.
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
	 * Writes one self-closing link:schemaRef per entry, in list order. An empty list yields an
	 * empty string.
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
		// When XBRL-JSON rules are active and document info exists without taxonomies, xbrljson31
		// is reported and an empty list is returned, so no schemaRef is written and the loop below
		// is never reached.
		if (jsonReport.getDocumentInfo() != null && jsonReport.getDocumentInfo().getTaxonomies() == null
				&& specList.contains(Specification.XBRLJSON)) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson31", -1, new String[] {}, -1, -1, null, eh);
			return srList;
		}
		// Each taxonomy entry becomes one schemaRef whose href is only the file name, so directory
		// parts are dropped: "/a/b/core.xsd" and "a/b/core.xsd" both yield "core.xsd". The type is
		// always "simple".
		for (String txnmStr : jsonReport.getDocumentInfo().getTaxonomies().getTaxonomyArrayList()) {
			SchemaRef impl = new SchemaRefImpl("MEMORY");
			// A single leading slash is stripped only when something follows it, so the string "/"
			// on its own is passed to File unchanged.
			if (txnmStr != null && txnmStr.length() > 1 && txnmStr.startsWith("/")) {
				txnmStr = txnmStr.substring(1);
			}
			File taxonomy = new File((String) txnmStr);
			impl.setHref(taxonomy.getName());
			impl.setType("simple");
			srList.add(impl);
		}
		return srList;
	}

	/**
	 * The opening xbrli:xbrl tag declares every prefix in prefixMap as an xmlns attribute. This
	 * lets the prefixes used by later elements resolve. Namespace values are escaped, while prefix
	 * keys are written as they are.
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

	/**
	 * Must pair with getOpeningXBRLTagXML, since both use the same instance-namespace prefix from
	 * prefixMap.
	 */
	private String getClosingXbrlTagXML() {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = invert(prefixMap);
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("xbrl").append(Constants.CLOSE_TAG);
		return sb.toString();
	}
	
	/**
	 * Checks every link on every fact. Link type and link group keys must be declared in the
	 * document info, and every target must name an existing fact. Links that point at an xbrl:note
	 * fact are also checked against known role and arcrole URIs. Problems are only reported when
	 * the XBRL-JSON specification is in the active set.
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
						// An undeclared link type raises two rules, xbrljson16 with the "linkType"
						// kind and xbrljson24, both located at the fact's links object.
						if (!jsonReport.getDocumentInfo().getLinkTypes().getLinkTypesName().contains(linkTypeKey)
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
								// The group check runs for every group, even when the enclosing
								// link type was already reported as undeclared.
								if (!jsonReport.getDocumentInfo().getLinkGroups().getLinkGroupsName()
										.contains(linkGroupKey) && specList.contains(Specification.XBRLJSON)) {
									XBRLCSVRuleReporterImpl.report(version, "xbrljson16", -1,
											new String[] { "linkGroup", linkGroupKey }, links.getLine(),
											links.getColumn(), links.getSource().getSystemId().toString(), eh);
									XBRLCSVRuleReporterImpl.report(version, "xbrljson25", -1,
											new String[] { linkGroupKey }, links.getLine(), links.getColumn(),
											links.getSource().getSystemId().toString(), eh);
								}
								if (lgo.getTargetFactsList().size() > 0) {
									for (String target : lgo.getTargetFactsList()) {
										// A missing target is reported under xbrljson26. Any other
										// target, including a missing one when XBRL-JSON rules are
										// off, reaches the else branch below.
										if (jsonReport.getFacts().getFactfor(target) == null
												&& specList.contains(Specification.XBRLJSON)) {
											XBRLCSVRuleReporterImpl.report(version, "xbrljson26", -1,
													new String[] { target }, lgo.getLine(), lgo.getColumn(),
													lgo.getSource().getSystemId().toString(), eh);
										} else {
											JSONFact targetFact = jsonReport.getFacts().getFactfor(target);
											// Only the first concept aspect is read. The note
											// checks apply when it equals "xbrl:note".
											if (targetFact.getDimensions() != null && ((Aspect) targetFact.getDimensions()
													.getValue("concept").get(0)).getAspectValue()
													.equals("xbrl:note")) {
												// The group is tested before the type. When both are
												// unknown only xbrljson59 variant 1 is reported, and
												// variant 2 only when the group passes.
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
	 * A link type key is accepted when it is mapped in nsMap to the fact-footnote arcrole or to a
	 * URI declared in roleTypes or arcRoleTypes. Unmapped keys and null URIs are rejected.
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
	 * Same rule as testLinkType, except that the built-in URI accepted here is the standard link
	 * role instead of the fact-footnote arcrole.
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
}
