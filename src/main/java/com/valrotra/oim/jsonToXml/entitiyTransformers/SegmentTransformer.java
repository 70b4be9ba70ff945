/*
 * Builds the XML text of one segment element. It opens the segment tag with the prefix that
 * prefixMap binds to the XBRL instance namespace, then appends the XML of every explicit member
 * and every typed member by delegating to their own transformers with the same prefix map, and
 * then closes the tag. The instance namespace URI must be a value in prefixMap, because the prefix
 * is found by inverting the map and looking up the URI.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Segment;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

/**
 * Writes an xbrli:segment with its explicit and typed members to XML.
 */
public class SegmentTransformer extends AbstractTransformer {

	private final Segment segment;

	public SegmentTransformer(Segment segment, Map<String, String> prefixMap) {
		super(prefixMap);
		this.segment = segment;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = Util.invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("segment").append(" ").append(Constants.CLOSE_TAG);

		// Explicit members are always written before all typed members, whatever their order in
		// the source segment.
		for (ExplicitMember em : segment.getExplicitMembers()) {
			Transformer explicitMemberTransformer = new ExplicitMemberTransformer(em, prefixMap);
			sb.append(explicitMemberTransformer.toXML());
		}

		for (TypedMember tm : segment.getTypedMembers()) {
			Transformer typedMembertransformer = new TypedMemberTransformer(tm, prefixMap);
			sb.append(typedMembertransformer.toXML());
		}

		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("segment").append(" ").append(Constants.CLOSE_TAG);

		return sb.toString();
	}
}
