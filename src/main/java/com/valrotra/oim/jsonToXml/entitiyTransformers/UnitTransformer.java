/*
 * Produces one unit element with an id attribute, choosing between two layouts. When the unit has
 * a measure list, each measure becomes a measure element directly inside the unit. Otherwise the
 * unit is treated as a ratio, and its divide part yields numerator and denominator wrappers, each
 * holding its own measures. Every element prefix is the one prefixMap binds to the XBRL instance
 * namespace.
 */
package com.valrotra.oim.jsonToXml.entitiyTransformers;

import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.oim.jsonToXml.util.Util;

import java.util.Map;

public class UnitTransformer extends AbstractTransformer {
	private final Unit unit;

	public UnitTransformer(Unit unit, Map<String, String> prefixMap) {
		super(prefixMap);
		this.unit = unit;
	}

	/*
	 * The unit template for single unit looks like below:
	 * <xbrli:unit id="..."> <xbrli:measure>prefix:unit</xbrli:measure>
	 * </xbrli:unit>
	 * 
	 * 
	 * The unit template for ratio unit looks like below, prefix mapping and ID are
	 * not shown: <xbrli:unit id="reportTypeUnit"> <xbrli:divide>
	 * <xbrli:unitNumerator> <xbrli:measure>invest:CompUSD</xbrli:measure>
	 * </xbrli:unitNumerator> <xbrli:unitDenominator>
	 * <xbrli:measure>invest:NmbrSec</xbrli:measure>
	 * </xbrli:unitDenominator> </xbrli:divide> </xbrli:unit>
	 */
	@Override
	public String toXML() {

		// Inverted once per call and reused for every element of this unit, including each
		// getMeasureXML call.
		Map<String, String> invertedPrefixMap = Util.invert(prefixMap);
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(" ");
		sb.append("id").append("=\"").append(unit.getId()).append("\"").append(Constants.CLOSE_TAG);
		// Handle single unit
		if (unit.getMeasure() != null) {
			// The layout depends only on whether getMeasure() is null, so a non-null but empty
			// list still takes this branch and writes a unit with no measure children.
			for (QName qn : unit.getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
		} else { // ratio unit
			// In this branch getDivide(), its numerator and its denominator must all be non-null,
			// since each is dereferenced without a check.
			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("divide").append(Constants.CLOSE_TAG);

			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("unitNumerator").append(Constants.CLOSE_TAG);

			// For a ratio such as invest:CompUSD per invest:NmbrSec, this loop writes the
			// invest:CompUSD measure and the denominator loop below writes invest:NmbrSec.
			for (QName qn : unit.getDivide().getNumerator().getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("unitNumerator").append(Constants.CLOSE_TAG);

			sb.append("\n");
			sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
					.append("unitDenominator").append(Constants.CLOSE_TAG);

			for (QName qn : unit.getDivide().getDenominator().getMeasure()) {
				sb.append(getMeasureXML(qn, invertedPrefixMap));
			}
			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("unitDenominator").append(Constants.CLOSE_TAG);

			sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance"))
					.append(":").append("divide").append(Constants.CLOSE_TAG);
		}
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("unit").append(Constants.CLOSE_TAG);
		return sb.toString();
	}

	/**
	 * Writes one measure element whose text is the measure QName as prefix:localpart. The prefix
	 * is taken from the QName rather than from the map, so a measure iso4217:USD becomes that
	 * exact text inside the instance-prefixed measure tags.
	 */
	private String getMeasureXML(QName measureQn, Map<String, String> invertedPrefixMap) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(Constants.OPEN_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("measure").append(Constants.CLOSE_TAG);
		sb.append(measureQn.getPrefix()).append(":").append(measureQn.getLocalpart());
		sb.append(Constants.OPEN_END_TAG).append(invertedPrefixMap.get("http://www.xbrl.org/2003/instance")).append(":")
				.append("measure").append(Constants.CLOSE_TAG);

		return sb.toString();
	}

}
