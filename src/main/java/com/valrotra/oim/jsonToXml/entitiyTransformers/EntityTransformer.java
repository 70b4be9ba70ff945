/*
 * Renders an entity as XML: the opening element, then an identifier element whose scheme attribute
 * and text are both escaped, then an optional segment, then the closing element. The segment is
 * rendered by SegmentTransformer with the shared prefix map. In toXML the identifier is always
 * written, while the segment is written only when hasSegment reports one. ContextTransformer calls
 * this when its context has an entity.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

public class EntityTransformer extends AbstractTransformer{

	private final Entity entity;
	
	public EntityTransformer(Entity entity, Map<String,String> prefixMap) {
		
		super(prefixMap);
		this.entity = entity;
	}
	
	@Override
	public String toXML() {
		
		StringBuilder sb = new StringBuilder();
		Map<String , String> invertedPrefixMap = Util.invert(prefixMap);
		
		sb.append("\n");
		sb.append(Constants.OPEN_TAG)
			.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
			.append(":")
			.append("entity")
			.append(" ")
			.append(Constants.CLOSE_TAG);
		sb.append(getIdentifierXML(entity.getIdentifierScheme(), entity.getIdentifierValue()));
		
		if(entity.hasSegment()) {
			
			Transformer segmentTransformer = new SegmentTransformer(entity.getSegment(), prefixMap);
			sb.append(segmentTransformer.toXML());
		}
		
		sb.append(Constants.OPEN_END_TAG)
			.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
			.append(":")
			.append("entity")
			.append(" ")
			.append(Constants.CLOSE_TAG);
		return sb.toString();
	}
	
	/**
	 * Builds the identifier element on its own; it inverts the prefix map again rather than
	 * receiving the inverted map from toXML.
	 */
	private String getIdentifierXML(String identifierScheme, String identifierValue) {
		
		StringBuilder sb = new StringBuilder();
		Map<String , String> invertedPrefixMap = Util.invert(prefixMap);
		
		sb.append("\n");
		sb.append(Constants.OPEN_TAG)
		.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
		.append(":")
		.append("identifier")
		.append(" ")
		.append("scheme")
		.append("=\"")
		.append(escapeXml(identifierScheme))
		.append("\"")
		.append(Constants.CLOSE_TAG);
		// The identifier value is escaped as element text, so a value like A&B is written as
		// A&amp;B.
		sb.append(escapeXml(identifierValue));
		
		sb.append(Constants.OPEN_END_TAG)
		.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
		.append(":")
		.append("identifier")
		.append(" ")
		.append(Constants.CLOSE_TAG);
		
		return sb.toString();
	}
	
	/**
	 * Uses the same escaping as the other transformers: the ampersand, both angle brackets and
	 * both quote marks become entities, and every other character passes through unchanged.
	 */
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
