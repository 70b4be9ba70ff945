/*
 * Renders a list of schema references as consecutive self-closing linkbase schemaRef elements.
 * Each element carries xlink href and type attributes taken from the reference, and both values
 * are escaped. No enclosing element is written, and an empty list yields an empty string.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.List;
import java.util.Map;

public class SchemaRefsTransformer extends AbstractTransformer{

	private final List<SchemaRef> schemaRefslist;
	
	public SchemaRefsTransformer(List<SchemaRef> schemaRefslist,Map<String,String> prefixMap) {
		super(prefixMap);
		this.schemaRefslist = schemaRefslist;
	}
	
	@Override
	public String toXML() {
		
		StringBuilder sb = new StringBuilder();
		Map<String , String> invertedPrefixMap = Util.invert(prefixMap);
		
		for(SchemaRef sr : schemaRefslist) {
			
			// Each reference is padded with two line breaks before it and two after, so two
			// adjacent references are separated by four.
			sb.append("\n\n");
			sb.append(Constants.OPEN_TAG);
			sb.append(invertedPrefixMap.get("http://www.xbrl.org/2003/linkbase"))
			.append(":")
			.append("schemaRef");
			sb.append(" ");
			// Both attribute prefixes are looked up under the xlink namespace URI, separately from
			// the linkbase prefix used for the element name.
			sb.append(invertedPrefixMap.get("http://www.w3.org/1999/xlink"))
			.append(":")
			.append("href");
			sb.append("=");
			sb.append("\"");
			sb.append(escapeXml(sr.getHref()));
			sb.append("\" ");
			sb.append(invertedPrefixMap.get("http://www.w3.org/1999/xlink"))
			.append(":")
			.append("type")
			.append("=")
			.append("\"")
			.append(escapeXml(sr.getType()))
			.append("\" ")
			.append(Constants.CLOSE_END_TAG);
			sb.append("\n\n");
		}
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
