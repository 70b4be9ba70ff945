package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class FactTransformer extends AbstractTransformer {
	private final Fact fact;

	/**
	 * Creates a fact transformer
	 * @param fact fact to transform
	 * @param prefixMap prefix to namespace mapping
	 */
	public FactTransformer(Fact fact, Map<String, String> prefixMap) {
		super(prefixMap);
		this.fact = fact;

	}
	
    /**
     * Converts the XBRL data model object to XML version.
     * @return Fact in XML format.
     */
	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		Map<String, String> invertedPrefixMap = Util.invert(prefixMap);
		sb.append("\n");
		String concept = invertedPrefixMap.get(fact.getLocalNamespace()) + ":" + fact.getLocalName();
		sb.append(Constants.OPEN_TAG).append(concept).append(" ").append("id").append("=").append("\"").append(fact.getId()).append("\"")
				.append(" ").append("contextRef").append("=").append("\"").append(fact.getContextRef()).append("\"")
                .append(" ");
		if (fact.getUnitRef() != null) {
			sb.append("unitRef").append("=").append("\"").append(fact.getUnitRef()).append("\"").append(" ");
		}
		// a nil fact (JSON null value) is written with xsi:nil and without decimals or content
		if (fact.getReportValue() == null) {
			sb.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:nil=\"true\" ");
		} else if (fact.getUnitRef() != null) {
			sb.append("decimals").append("=").append("\"").append(fact.getDecimals()).append("\"").append(" ");
		}
		sb.append(Constants.CLOSE_TAG);
		String fragment = StringEscapeUtils.escapeXml(fact.getReportValue());
		sb.append(fragment == null ? "" : fragment);
		sb.append(Constants.OPEN_END_TAG).append(concept).append(Constants.CLOSE_TAG);
		return sb.toString();
	}
}
