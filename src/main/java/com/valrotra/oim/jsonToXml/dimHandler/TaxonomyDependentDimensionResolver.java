/*
 * Converts a map of prefixed dimension names to prefixed member names into XBRL explicit members
 * inside a segment or scenario. Config.getContextElementType() chooses the container type through
 * getDimensionParent. Every entry, without a typed check, becomes an explicit member, and both the
 * key and the value are resolved to QNames through prefixMap. When the map is empty, the method
 * returns null.
 */
package com.valrotra.oim.jsonToXml.dimHandler;

import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.oim.jsonToXml.util.Config;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TaxonomyDependentDimensionResolver extends AbstractDimensionResolver {
	private final Map<String, String> prefixMap;
	private final Map<QName, String> typedDimDomainMemMap;
	private final Map<String, String> dimensionDomainMemMap;
	
	public TaxonomyDependentDimensionResolver(Map<String, String> prefixMap,
            Map<QName, String> typedDimDomainMemMap,
            Map<String, String> dimensionDomainMemMap) {
		this.prefixMap = prefixMap;
		this.typedDimDomainMemMap = typedDimDomainMemMap;
		this.dimensionDomainMemMap = dimensionDomainMemMap;
	}

	@Override
	public XBRLEntityStore processAsXbrldmDimensions() {
		// Both branches run the same loop and differ only in the container type that receives the
		// members.
		XBRLEntityStore xes = getDimensionParent(Config.getContextElementType());
		if (xes instanceof Segment) {
			Segment segment = (Segment) xes;
			List<ExplicitMember> emList = new ArrayList<ExplicitMember>(5);
			for (Map.Entry<String, String> e : dimensionDomainMemMap.entrySet()) {
				QName dimensionQn = Util.getQnameFromSqName(e.getKey(), prefixMap);
				ExplicitMember em = new ExplicitMemberImpl("MEMORY");
				em.setDimensionName(dimensionQn);
				// The value must be a prefixed name that prefixMap can resolve, because no typed
				// value is allowed on this path.
				em.setDomainMember(Util.getQnameFromSqName(e.getValue(), prefixMap));
				emList.add(em);
			}
			// The list is empty only when dimensionDomainMemMap has no entries, and callers then
			// receive null.
			if (emList.isEmpty()) {
				return null;
			} else {
				emList = emList.isEmpty() ? Collections.EMPTY_LIST : emList;
				segment.setExplicitMembers(emList);
			}
		} else {
			Scenario scenario = (Scenario) xes;
			List<ExplicitMember> emList = new ArrayList<ExplicitMember>(5);
			for (Map.Entry<String, String> e : dimensionDomainMemMap.entrySet()) {
				QName dimensionQn = Util.getQnameFromSqName(e.getKey(), prefixMap);
				ExplicitMember em = new ExplicitMemberImpl("MEMORY");
				em.setDimensionName(dimensionQn);
				em.setDomainMember(Util.getQnameFromSqName(e.getValue(), prefixMap));
				emList.add(em);
			}
			if (emList.isEmpty()) {
				return null;
			} else {
				emList = emList.isEmpty() ? Collections.EMPTY_LIST : emList;
				scenario.setExplicitMembers(emList.isEmpty() ? Collections.EMPTY_LIST : emList);
			}
		}
		return xes;
	}
}
