/*
 * Renders a period as XML whose contents depend on the period type string. A forever period writes
 * an empty forever element, an instant period writes one instant element holding the escaped
 * instant date, and a duration period writes startDate followed by endDate. The three checks are
 * independent comparisons against fixed literals, so any other type, including null, leaves the
 * period element empty. ContextTransformer calls this when its context has a period.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

public class PeriodTransformer extends AbstractTransformer {

	private final Period period;
	
	public PeriodTransformer(Period period, Map<String,String> prefixMap) {
		
		super(prefixMap);
		this.period = period;
	}
	
	@Override
	public String toXML() {
		
		StringBuilder sb = new StringBuilder();
		Map<String , String> invertedPrefixMap = Util.invert(prefixMap);
		
		sb.append("\n");
		sb.append(Constants.OPEN_TAG)
			.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
			.append(":")
			.append("period")
			.append(" ")
			.append(Constants.CLOSE_TAG);
		
		// Putting the constant first in equals keeps a null period type from throwing; such a type
		// simply matches none of the three branches.
		if("forever".equals(period.getPeriodType())) {
			
			sb.append("\n");
			// Forever has no content, so it is closed with the self-closing marker instead of a
			// separate end tag.
			sb.append(Constants.OPEN_TAG)
				.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":")
				.append("forever")
				.append(Constants.CLOSE_END_TAG);
		}
		
		if("instant".equals(period.getPeriodType())) {
			
			sb.append("\n");
			sb.append(Constants.OPEN_TAG)
				.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":")
				.append("instant")
				.append(Constants.CLOSE_TAG);
			// The date object is turned into text by String.valueOf inside escapeXml, so whatever
			// its toString returns is written, and a null date becomes the text null.
			sb.append(escapeXml(period.getInstantDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":")
				.append("instant")
				.append(Constants.CLOSE_TAG);
		}
		
		if("duration".equals(period.getPeriodType())) {
			
			sb.append("\n");
			// The start date is written before the end date, and both are escaped the same way as
			// the instant date.
			sb.append(Constants.OPEN_TAG)
				.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":")
				.append("startDate")
				.append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getStartDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":")
				.append("startDate")
				.append(Constants.CLOSE_TAG);
			
			sb.append("\n");
			sb.append(Constants.OPEN_TAG)
				.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":")
				.append("endDate")
				.append(Constants.CLOSE_TAG);
			sb.append(escapeXml(period.getEndDate()));
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
				.append(":")
				.append("endDate")
				.append(Constants.CLOSE_TAG);
		}
		
		sb.append(Constants.OPEN_END_TAG)
			.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
			.append(":")
			.append("period")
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
