/*
 * Produces one typedMember element. Its dimension attribute is the member's dimension QName, its
 * content is the member's domain value, and its element prefix is the one prefixMap binds to the
 * dimensions namespace.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

/**
 * Writes an xbrldi:typedMember to XML.
 */
public class TypedMemberTransformer implements Transformer {

	private final TypedMember typedMember;
	private final Map<String, String> prefixMap;

	public TypedMemberTransformer(TypedMember typedMember, Map<String, String> prefixMap) {
		this.typedMember = typedMember;
		this.prefixMap = prefixMap;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();

		Map<String, String> invertedPrefixMap = Util.invert(prefixMap);
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
				.append(":").append("typedMember").append(" ");
		// The attribute prefix comes from the QName itself, not from prefixMap, so that prefix
		// must be declared elsewhere in the output document.
		sb.append("dimension").append("=\"")
				.append(typedMember.getDimensionName().getPrefix()).append(":")
				.append(typedMember.getDimensionName().getLocalpart()).append("\"");
		sb.append(Constants.CLOSE_TAG);

		// The domain value is written between the tags unchanged.
		sb.append(typedMember.getDomain());
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
				.append(":").append("typedMember").append(" ").append(Constants.CLOSE_TAG);

		return sb.toString();
	}

}
