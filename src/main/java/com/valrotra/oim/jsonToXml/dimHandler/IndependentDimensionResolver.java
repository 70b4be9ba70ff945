/*
 * Converts a map of prefixed dimension names and their values into XBRL dimension members inside a
 * segment or scenario container. The container type comes from Config.getContextElementType(). A
 * dimension is typed when its resolved QName is a key of typedDimDomainMemMap. A typed dimension's
 * value is escaped and wrapped in an element named by that map. Any other dimension's value is
 * resolved as an explicit member QName. When no entries exist, the method returns null instead of
 * an empty container.
 */
package com.valrotra.oim.jsonToXml.dimHandler;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TypedMemberImpl;
import com.valrotra.oim.jsonToXml.util.Config;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class IndependentDimensionResolver extends AbstractDimensionResolver {
	private static Logger LOGGER = Logger.getLogger(IndependentDimensionResolver.class);
	/**
	 * Passed to Util.getQnameFromSqName to resolve both dimension names and explicit member names;
	 * the reference is stored as given.
	 */
	private final Map<String, String> prefixMap;
	/**
	 * Keys identify the typed dimensions, and each value is the element name used to wrap that
	 * dimension's value.
	 */
	private final Map<QName, String> typedDimDomainMemMap;
	/**
	 * Each entry maps a prefixed dimension name to a member name or typed value and produces
	 * exactly one member.
	 */
	private final Map<String, String> dimensionDomainMemMap;
	
	public IndependentDimensionResolver(Map<String, String> prefixMap,
            Map<QName, String> typedDimDomainMemMap,
            Map<String, String> dimensionDomainMemMap) {
		this.prefixMap = prefixMap;
		this.typedDimDomainMemMap = typedDimDomainMemMap;
		this.dimensionDomainMemMap = dimensionDomainMemMap;
	}

	@Override
	public XBRLEntityStore processAsXbrldmDimensions() {
		XBRLEntityStore xes = getDimensionParent(Config.getContextElementType());
		// Both branches build their lists identically and differ only in the container type that
		// receives them.
		if (xes instanceof Segment) {
			Segment segment = (Segment) xes;
			List<ExplicitMember> emList = new ArrayList<ExplicitMember>(5);
			List<TypedMember> tmList = new ArrayList<TypedMember>(5);
			for (Map.Entry<String, String> e : dimensionDomainMemMap.entrySet()) {
				QName dimensionQn = Util.getQnameFromSqName(e.getKey(), prefixMap);
				// The lookup uses the resolved QName, so a match depends on QName equality and not
				// on the prefix spelling in the key.
				if (isTypedDimension(dimensionQn)) {
					TypedMember tm = new TypedMemberImpl("MEMORY");
					tm.setDimensionName(dimensionQn);
					tm.setDomain(getDomainString(e.getValue(), typedDimDomainMemMap.get(dimensionQn)));
					tmList.add(tm);
				} else {
					ExplicitMember em = new ExplicitMemberImpl("MEMORY");
					em.setDimensionName(dimensionQn);
					em.setDomainMember(Util.getQnameFromSqName(e.getValue(), prefixMap));
					emList.add(em);
				}
			}
			// An empty dimensionDomainMemMap leaves both lists empty, so callers must handle a
			// null result.
			if (tmList.isEmpty() && emList.isEmpty()) {
				return null;
			} else {
				// Here at least one list has members; the other, if empty, is swapped for the
				// shared raw Collections.EMPTY_LIST.
				tmList = tmList.isEmpty() ? Collections.EMPTY_LIST : tmList;
				segment.setTypedMembers(tmList);
				emList = emList.isEmpty() ? Collections.EMPTY_LIST : emList;
				segment.setExplicitMembers(emList);
			}
		} else {
			Scenario scenario = (Scenario) xes;
			List<ExplicitMember> emList = new ArrayList<ExplicitMember>(5);
			List<TypedMember> tmList = new ArrayList<TypedMember>(5);
			for (Map.Entry<String, String> e : dimensionDomainMemMap.entrySet()) {
				QName dimensionQn = Util.getQnameFromSqName(e.getKey(), prefixMap);
				if (isTypedDimension(dimensionQn)) {
					TypedMember tm = new TypedMemberImpl("MEMORY");
					tm.setDimensionName(dimensionQn);
					tm.setDomain(getDomainString(e.getValue(), typedDimDomainMemMap.get(dimensionQn)));
					tmList.add(tm);
				} else {
					ExplicitMember em = new ExplicitMemberImpl("MEMORY");
					em.setDimensionName(dimensionQn);
					em.setDomainMember(Util.getQnameFromSqName(e.getValue(), prefixMap));
					emList.add(em);
				}
			}
			if (tmList.isEmpty() && emList.isEmpty()) {
				return null;
			} else {
				tmList = tmList.isEmpty() ? Collections.EMPTY_LIST : tmList;
				scenario.setTypedMembers(tmList.isEmpty() ? Collections.EMPTY_LIST : tmList);
				emList = emList.isEmpty() ? Collections.EMPTY_LIST : emList;
				scenario.setExplicitMembers(emList.isEmpty() ? Collections.EMPTY_LIST : emList);
			}
		}
		return xes;
	}

	/**
	 * The result is an opening tag built from OPEN_TAG, the element name and CLOSE_TAG, then the
	 * escaped value, then a closing tag built with OPEN_END_TAG. For example, escapeXml turns the
	 * value "a<b" into "a&lt;b", so the value cannot break the wrapping element.
	 */
	private String getDomainString(String domainValue, String domainSQName) {
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.OPEN_TAG).append(domainSQName).append(Constants.CLOSE_TAG);
		sb.append(StringEscapeUtils.escapeXml(domainValue));
		sb.append(Constants.OPEN_END_TAG).append(domainSQName).append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * Typed status is decided only by membership in the map, whatever value is stored for the key.
	 */
	private boolean isTypedDimension(QName qn) {
		return this.typedDimDomainMemMap.containsKey(qn);
	}
}
