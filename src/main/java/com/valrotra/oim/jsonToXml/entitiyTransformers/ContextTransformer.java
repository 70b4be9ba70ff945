/*
 * Renders one context as XML text: an opening element carrying the escaped id, then the entity,
 * period and scenario parts, then the closing element. Each part is built by its own transformer,
 * and all of them receive the same prefix map. A part that is absent is skipped, so the children
 * that do appear keep the fixed order entity, period, scenario.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

public class ContextTransformer extends AbstractTransformer{
	
	private final Context context;
	
	public ContextTransformer(Context context, Map<String,String> prefixMap) {
		
		super(prefixMap);
		this.context = context;
	}
	
	@Override
	public String toXML() {
		
		StringBuilder sb = new StringBuilder();
		// The map is inverted on every call so that the instance namespace URI can be looked up to
		// get its prefix; if the map has no entry for that URI, get returns null and the builder
		// writes the word null.
		Map<String , String> invertedPrefixMap = Util.invert(prefixMap);
		
		sb.append("\n");
		sb.append(Constants.OPEN_TAG)
		.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
		.append(":")
		.append("context")
		.append(" ");
		sb.append("id")
		.append("=\"")
		.append(escapeXml(context.getId()))
		.append("\"")
		.append(Constants.CLOSE_TAG);
		
		if(context.getEntity()!=null) {
			
			Transformer entityTransformer = new EntityTransformer(context.getEntity(), prefixMap);
			sb.append(entityTransformer.toXML());
		}
		
		if(context.getPeriod()!=null) {
			
			Transformer periodTransformer = new PeriodTransformer(context.getPeriod(), prefixMap);
			sb.append(periodTransformer.toXML());
		}
		
		// Scenario presence is tested through hasScenario, while entity and period are tested with
		// null checks.
		if(context.hasScenario()) {
			
			Transformer scenarioTransformer = new ScenarioTransformer(context.getScenario(), prefixMap);
			sb.append(scenarioTransformer.toXML());
		}
		
		sb.append(Constants.OPEN_END_TAG)
		.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
		.append(":")
		.append("context")
		.append(" ")
		.append(Constants.CLOSE_TAG);
		
		return sb.toString(); 
	}
	
	/**
	 * Replaces the five XML special characters with entities; for example A&B<1> becomes
	 * A&amp;B&lt;1&gt;. A null value becomes the text null through String.valueOf.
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
