/*
 * Renders one explicit dimension member as an element in the xbrldi namespace. The dimension QName
 * goes into the dimension attribute and the domain member QName becomes the element text, both
 * written as prefix:localpart. ScenarioTransformer calls this once for each explicit member.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

public class ExplicitMemberTransformer extends AbstractTransformer{

	private final ExplicitMember explicitMember;
	
	public ExplicitMemberTransformer(ExplicitMember explicitMember, Map<String,String> prefixMap) {
		
		super(prefixMap);
		this.explicitMember = explicitMember;
	}
	
	@Override
	public String toXML() {
		
		StringBuilder sb = new StringBuilder();
		Map<String , String> invertedPrefixMap = Util.invert(prefixMap);
		
		sb.append("\n");
		// The element prefix comes from the inverted map under the xbrldi URI, while the QName
		// prefixes come from the member object itself, so the two are independent of each other.
		sb.append(Constants.OPEN_TAG)
		.append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
		.append(":")
		.append("explicitMember")
		.append(" ");
		
		sb.append("dimension")
		.append("=\"")
		.append(escapeXml(explicitMember.getDimensionName().getPrefix()))
		.append(":")
		.append(escapeXml(explicitMember.getDimensionName().getLocalpart()))
		.append("\"");
		
		sb.append(Constants.CLOSE_TAG);
		
		// Prefix and local part are escaped separately; for example, prefix p with local part a&b
		// is written as p:a&amp;b.
		sb.append(escapeXml(explicitMember.getDomainMember().getPrefix()))
		.append(":")
		.append(escapeXml(explicitMember.getDomainMember().getLocalpart()));
		
		sb.append(Constants.OPEN_END_TAG)
		.append(invertedPrefixMap.get("http://xbrl.org/2006/xbrldi"))
		.append(":")
		.append("explicitMember")
		.append(" ")
		.append(Constants.CLOSE_TAG);
		
		return sb.toString();
		
	}
	
	private static String escapeXml(Object value) {
		
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
