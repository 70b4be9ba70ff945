package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.util.URLHandler;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.CalcGraphArcsWorker;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation LB related rules check for Network of Verticies with its Concept and Locators data.
 * This class se as actionable for the beans @see {@link com.valrotra.verify.worker.CalcGraphArcsWorker} with its
 * attributed rules.
 */
public class CalcGraphArcsWorkerImpl extends GraphArcsWorkerImpl implements CalcGraphArcsWorker {

	private static final Logger LOGGER = LogManager.getLogger(CalcGraphArcsWorkerImpl.class);

	/**
	 * Only considers arcs of calculation links; no check is performed on them.
	 */
	@Override
	public void chkX33Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> calcArc, Rule[] rulesArr,
			ScoreBook st, ErrorHamper eh) {
		// we must know if arc belong to calculation relationship
		// it could have been directly done thru arcrole
		// http://www.xbrl.org/2003/arcrole/summation-item
		if (extendedLink.getLocalName().equals("calculationLink")) {
		}
	}

	/**
	 * Checks that the source and target concepts of a calculation arc have the same periodType.
	 */
	@Override
	public void chkFT10Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> calculationArc, Rule[] rulesArr,
			ScoreBook st, ErrorHamper eh) {
		try {
			// Any exception, such as a missing concept or periodType, is only logged, so the arc
			// then produces no error.
			String fromType = graph.getEdgeSource(calculationArc).getConcept().getPeriodType();
			String toType = graph.getEdgeTarget(calculationArc).getConcept().getPeriodType();

			if (!fromType.equals(toType)) {
				eh.lodgeError(
						rulesArr[0],
						new String[] { calculationArc.getArc().getFrom(), graph.getEdgeSource(calculationArc).getConcept().getPeriodType(), calculationArc
								.getArc().getTo(), graph.getEdgeTarget(calculationArc).getConcept().getPeriodType() }, extendedLink.getLineNumber(), extendedLink
								.getColNumber(), st.getSystemId(calculationArc.getArc()));
			}
		} catch (Exception e) {
			LOGGER.error(e, e);
		}
	}

	/**
	 * Calculation Arcs weight check
	 * Within a calculation Linkbase, the weight on each calculation arc must be either -1 or 1 when the source or
	 * the target concept is not a standard one.
	 * 
	 * @see link:calculationArc
	 */
	@Override
	public void chkUS22Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> calcArc, Rule[] rulesArr,
			ScoreBook st, ErrorHamper eh) {
		// US.22 : weight type
		if (!EfmStandard.getInstance().isStandard(getNormalizedHref(calcArc.getSource())) || !EfmStandard.getInstance().isStandard(getNormalizedHref(calcArc.getTarget()))) {
			boolean pattern = false;
			String tempWeight = calcArc.getArc().getWeight();
			// A missing weight is flagged as well, and the null is then passed into the message
			// arguments as is.
			if (tempWeight == null) {
				pattern = true;
			} else {
				try {
					// Only a weight equal to 1 or -1 passes; weights such as 1.5, -1.9 or 0.5 are
					// flagged.
					double w = Double.parseDouble(tempWeight);
					if (w != 1 && w != -1) {
						pattern = true;
					}
				} catch (Exception e) {
					// Any weight that is not a number, for example "one", is flagged instead of
					// being allowed to abort the check.
					pattern = true;
				}
			}
			if (pattern == true) {
				eh.lodgeError(
						rulesArr[0],
						new String[] { tempWeight, calcArc.getSource().getConcept().getName(),
								calcArc.getTarget().getConcept().getName(), st.getSystemId(calcArc.getArc()),
								String.valueOf(calcArc.getArc().getLineNumber()), extendedLink.getRole(), calcArc.getArc().getFrom(), calcArc.getArc().getTo(),
								tempWeight }, calcArc.getArc().getLineNumber(), calcArc.getArc().getColNumber(), st.getSystemId(calcArc.getArc()));
			}
		}
	}

	/**
	 * Resolved locator href reduced to scheme, host, port and path; null if missing or invalid.
	 */
	private URI getNormalizedHref(NVerticeConcept locatorVertice) {
		URI temp = null;
		if (locatorVertice.getResolvedLocatorHref() != null) {
			try {
				temp = URLHandler.uriHandler(locatorVertice.getResolvedLocatorHref());
				// Query, fragment and user info are dropped so that hrefs differing only in those
				// parts are treated as the same standard concept.
				temp = new URI(temp.getScheme(), null, temp.getHost(), temp.getPort(), temp.getPath(), null, null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				// An unparsable href gives null, which is then handed to isStandard as it is.
				temp = null;
			}
		}
		return temp;
	}

	/**
	 * formula, calculation and definition relationships should be within an XBRL network and relate facts in that
	 * network only if they have the same periodType.
	 */
	@Override
	public void chkUS23Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rulesArr, ScoreBook st,
			ErrorHamper eh) {
		// Unlike FT10, nothing catches exceptions here, so a null periodType on the source concept
		// propagates to the caller.
		String fromType = arc.getSource().getConcept().getPeriodType();
		String toType = arc.getTarget().getConcept().getPeriodType();
		if (!fromType.equals(toType)) {
			eh.lodgeError(
					rulesArr[0],
					new String[] { arc.getSource().getConcept().getName(), arc.getTarget().getConcept().getName(), extendedLink.getRole(),
							st.getSystemId(arc.getArc()), String.valueOf(arc.getArc().getLineNumber()), extendedLink.getRole(), arc.getArc().getFrom(),
							arc.getSource().getConcept().getPeriodType(), arc.getArc().getTo(), arc.getTarget().getConcept().getPeriodType() }, arc.getArc()
					.getLineNumber(), arc.getArc().getColNumber(), st.getSystemId(arc.getArc()));
		}
	}

	/**
	 * calculation arc weight should not have zero as its value
	 */
	@Override
	public void chkX101Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rulesArr,
			ScoreBook st, ErrorHamper eh) {
		// A null weight leaves w at 0, so an arc with no weight is reported as a zero weight.
		double w = 0;
		try {
			if (arc.getArc().getWeight() != null) {
				w = Double.parseDouble(arc.getArc().getWeight());
			}
			if (w == 0) {
				eh.lodgeError(rulesArr[0], new String[] {String.valueOf(w), arc.getArc().getFrom(), arc.getArc().getTo(), arc.getArc().getArcRole()},
						arc.getArc().getLineNumber(), arc.getArc().getColNumber(), st.getSystemId(arc.getArc()));
			}
		} catch (NumberFormatException nb) {
			// A weight that is not a number is only logged, and no zero-weight error is raised for
			// it.
			LOGGER.error(nb,nb);
		}
	}

	/**
	 * In a summation item arc both the source and the target concept must be of a numeric item type
	 */
	@Override
	public void chkX104Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rulesArr, ScoreBook st,
			ErrorHamper eh) {
		NVerticeConcept from = arc.getSource();
		NVerticeConcept to = arc.getTarget();
		String fromType = from.getConcept().getBaseType();
		String toType = to.getConcept().getBaseType();

		final QName fromTypeQname = from.getConcept().getType();
		final QName toTypeQname = to.getConcept().getType();
		
		// Only summation-item arcs are checked; an end fails when its type QName has no namespace
		// or its base type is not in NUMERIC_ITEM_TYPES.
		if ("http://www.xbrl.org/2003/arcrole/summation-item".equals(arc.getArc().getArcRole()) && (
				fromTypeQname.getUri() == null
				|| ! Constants.NUMERIC_ITEM_TYPES.contains(fromType)
				|| toTypeQname.getUri() == null
				|| ! Constants.NUMERIC_ITEM_TYPES.contains(toType))){
			eh.lodgeError(
					rulesArr[0],
					new String[] { extendedLink.getRole(), from.getConcept().getName(),
							from.getConcept().getType().toString(),
							to.getConcept().getName(),
							to.getConcept().getType().toString() }, 
							arc.getArc().getLineNumber(), arc.getArc().getColNumber(),st.getSystemId(arc.getArc()));
		}
	}

	/**
	 * Each parent concept has a balance type of debit or credit. A child concept has a balance type of debit or
	 * credit in relation to the balance type of the parent. If the balance types of the parent and child are the
	 * same, the relationship weight must be positive, otherwise it must be negative.
	 */
	@Override
	public void chkX111Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rulesArr, ScoreBook st,
			ErrorHamper eh) {

		NVerticeConcept from = arc.getSource();
		NVerticeConcept to = arc.getTarget();
		String fromBalance = from.getConcept().getBalanceType();
		String toBalance = to.getConcept().getBalanceType();
		// The weight is parsed only once both concepts are known to carry a balance.
		
		// Unless both concepts carry a balance, the arc is skipped.
		if(fromBalance!=null && toBalance!=null){
			Double weight = Double.parseDouble(arc.getArc().getWeight());
			boolean balanceTypeEquality = fromBalance.equals(toBalance);
			String weightShouldBe = "";
			
			if(balanceTypeEquality) weightShouldBe = "positive";
			else weightShouldBe = "negative";
			
			// A zero weight never fails here, since both comparisons are strict.
			if((balanceTypeEquality && weight < 0) || (!balanceTypeEquality && weight > 0) ){
				eh.lodgeError(
						rulesArr[0],
						new String[] { weight.toString() ,arc.getArc().getFrom(), fromBalance, arc.getArc().getTo(),  toBalance, arc.getArc().getArcRole(), weightShouldBe  }, 
						arc.getArc().getLineNumber(), arc.getArc().getColNumber(),st.getSystemId(arc.getArc()));
			}
		}
	}
}
