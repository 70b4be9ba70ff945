/*
 * Renders a scenario as XML: the opening element, then one child for each explicit member via
 * ExplicitMemberTransformer, then one for each typed member via TypedMemberTransformer, then the
 * closing element. Explicit members are always written before typed members, and every child
 * receives the same prefix map. When both lists are empty, only the opening and closing elements
 * are written.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

public class ScenarioTransformer extends AbstractTransformer{

	private final Scenario scenario;
	
	public ScenarioTransformer(Scenario scenario, Map<String,String> prefixMap) {
		
		super(prefixMap);
		this.scenario = scenario;
	}
	
	@Override
	public String toXML() {
		
		StringBuilder sb = new StringBuilder();
		Map<String , String> invertedPrefixMap = Util.invert(prefixMap);
		
		sb.append("\n");
		sb.append(Constants.OPEN_TAG)
			.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
			.append(":")
			.append("scenario")
			.append(" ")
			.append(Constants.CLOSE_TAG);
		// Each explicit member gets a new transformer, which inverts the prefix map again during
		// its own toXML call.
		for(ExplicitMember em : scenario.getExplicitMembers()) {
			
			Transformer explicitMemberTransformer = new ExplicitMemberTransformer(em, prefixMap);
			sb.append(explicitMemberTransformer.toXML());
		}
		
		for(TypedMember tm : scenario.getTypedMembers()) {
			
			Transformer typedMembertransformer = new TypedMemberTransformer(tm, prefixMap);
			sb.append(typedMembertransformer.toXML());
		}
		
		sb.append(Constants.OPEN_END_TAG)
			.append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
			.append(":")
			.append("scenario")
			.append(" ")
			.append(Constants.CLOSE_TAG);
		return sb.toString();
	}

}
