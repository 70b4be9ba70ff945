/*
 * Checks one calculation relationship: the parent fact at facts.get(0) is compared with the
 * weighted sum of the child facts that follow it. Each child value is rounded by its decimals, or
 * else converted by its precision, and then multiplied by the weight of the arc out of vertice
 * whose target concept has the fact's local name. The sum is then rounded the same way as the
 * parent, and a mismatch is lodged with a trailing argument of 1. A fact with precision 0 is
 * lodged separately with a trailing argument of 2. Any NumberFormatException thrown along the way
 * ends the check with only a log entry.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.CalculationInconsistancyWorker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CalculationInconsistancyWorkerImpl implements CalculationInconsistancyWorker {

	private static Logger logger = Logger.getLogger(CalculationInconsistancyWorkerImpl.class);
	public void chkX67Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NVerticeConcept vertice, List<Fact> facts, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		// Running total of the weighted, rounded child values; it starts at zero, so a list with
		// no children sums to zero.
		BigDecimal sumOfChildValue = new BigDecimal(0);
		String decimals = null;
		String precision = null;
		// The outgoing arcs of vertice give the weights used by doWeightMultiplication.
		List<NArc<NVerticeConcept>> childs = new ArrayList<NArc<NVerticeConcept>>(
				graph.outgoingEdgesOf(vertice));
		try{
		// Builds a description of every child for the mismatch message, with entries separated by
		// commas.
		String child = "";
		// The loop starts at index 1 because index 0 holds the parent fact.
		for (int i = 1; i < facts.size(); i++) {
			Fact childFact = facts.get(i);

			child += new StringBuilder("@name = ")
					.append(childFact.getLocalName()).append(" @fact = ")
					.append(childFact.getReportValue()).append(" @context = ")
					.append(childFact.getContextRef()).append(" @unit = ")
					.append(childFact.getUnitRef()).append(" @decimals = ")
					.append(((childFact.getDecimals() == null) ? "" : childFact
							.getDecimals()))
					.append(" @precision = ")
					.append(((childFact.getPrecision() == null) ? ""
							: childFact.getPrecision())).toString();
			if (i < facts.size() - 1) {
				child += ", ";
			}

			decimals = childFact.getDecimals();
			precision = childFact.getPrecision();

			// Decimals are used before precision; a missing or "INF" decimals value falls through
			// to the precision branch, and then to the unrounded value.
			if ((decimals != null) && (!"INF".equals(decimals))) {
				if (!"INF".equals(decimals)
						&& (Integer.parseInt(decimals) >= 0)) {
					BigDecimal temp = new BigDecimal(childFact.getReportValue()
							.toString());
					// Rounds half-even at the decimals scale, so 12.345 with decimals 2 becomes
					// 12.34.
					BigDecimal localBigaDecimal = temp.setScale(
							Integer.parseInt(decimals), RoundingMode.HALF_EVEN);

					localBigaDecimal = doWeightMultiplication(childFact,
							childs, localBigaDecimal);

					localBigaDecimal = localBigaDecimal.add(sumOfChildValue);
					sumOfChildValue = localBigaDecimal;
				}
				else if (!"INF".equals(decimals)
						&& Integer.parseInt(decimals) < 0) {

					BigDecimal temp = new BigDecimal(childFact.getReportValue()
							.toString());
					
					// A negative scale rounds to tens, hundreds and so on, so 1250 with decimals
					// -2 becomes 1.2E+3, that is 1200.
					BigDecimal localBigaDecimal = temp.setScale(
							Integer.parseInt(decimals), RoundingMode.HALF_EVEN);

						localBigaDecimal = doWeightMultiplication(childFact, childs, localBigaDecimal);

						localBigaDecimal = localBigaDecimal
								.add(sumOfChildValue);
						sumOfChildValue = localBigaDecimal;
				}

			} else
			// if precision is applied
			if ((precision != null) && (!"INF".equals(precision))) {

				// A child with precision 0 is reported with a trailing argument of 2 and is not
				// added to the sum.
				if (Integer.parseInt(precision) == 0) {
					String[] precisionChild = {childFact.getLocalName(),
							childFact.getReportValue(),
							childFact.getContextRef(), childFact.getUnitRef(),
							((childFact.getDecimals() == null) ? "" : childFact
									.getDecimals()),
							((childFact.getPrecision() == null) ? ""
									: childFact.getPrecision()) };

					errorHamper.lodgeError(rules[0], precisionChild,
							childFact.getLineNumber(),
							childFact.getColNumber(), scoreBook
									.getSystemId(childFact.getGroupIdentifier()), 2);

				} else {

					BigDecimal localBigaDecimal = PrecisionHandler
							.convertPrecision(new BigDecimal(childFact
									.getReportValue().toString()), Integer
									.parseInt(childFact.getPrecision()),
									6);

					localBigaDecimal = doWeightMultiplication(childFact, childs,
							localBigaDecimal);

					localBigaDecimal = localBigaDecimal.add(sumOfChildValue);
					sumOfChildValue = localBigaDecimal;

				}

			} else if (!facts.get(i).getReportValue().isEmpty()) {

				// With neither decimals nor precision usable, the raw value is added unrounded; an
				// empty value is skipped.
				BigDecimal temp = new BigDecimal(childFact.getReportValue()
						.toString());
				BigDecimal localBigaDecimal = temp;

				localBigaDecimal = doWeightMultiplication(childFact, childs,
						localBigaDecimal);

				localBigaDecimal = localBigaDecimal.add(sumOfChildValue);
				sumOfChildValue = localBigaDecimal;

			}
		}

		// checking for parent decimals
		Fact parentFact = facts.get(0);

		// A non-numeric parent value throws NumberFormatException, which ends the whole check at
		// the catch below.
		BigDecimal reportValue = new BigDecimal(parentFact.getReportValue());
		decimals = parentFact.getDecimals();
		precision = parentFact.getPrecision();

		if ((decimals != null) && (!"INF".equals(decimals))
				&& (Integer.parseInt(decimals) >= 0)) {

			reportValue = reportValue.setScale(Integer.parseInt(decimals),
					RoundingMode.HALF_EVEN);
			// The parent value changes only if its local name matches the target of one of
			// vertice's outgoing arcs; otherwise it is returned unchanged.
			reportValue = doWeightMultiplication(parentFact, childs,
					reportValue);

		}
		else if ((decimals != null) && (!"INF".equals(decimals))
				&& Integer.parseInt(decimals) < 0) {
			reportValue = reportValue.setScale(Integer.parseInt(decimals),
					RoundingMode.HALF_EVEN);
			
			reportValue = doWeightMultiplication(parentFact, childs,
					reportValue);

		} else if ((precision != null) && (!"INF".equals(precision))) {

			// A parent with precision 0 is reported but keeps its unrounded value, and the
			// comparison below still runs.
			if (Integer.parseInt(precision) == 0) {
				String[] precisionChild = { parentFact.getLocalName(),
						parentFact.getReportValue(),
						parentFact.getContextRef(), parentFact.getUnitRef(),
						((parentFact.getDecimals() == null) ? "" : parentFact
								.getDecimals()),
						((parentFact.getPrecision() == null) ? "" : parentFact
								.getPrecision()) };

				errorHamper.lodgeError(rules[0], precisionChild,
						parentFact.getLineNumber(), parentFact.getColNumber(),
						scoreBook.getSystemId(parentFact.getGroupIdentifier()),2);

			} else {

				reportValue = PrecisionHandler
						.convertPrecision(reportValue, Integer
								.parseInt(precision),
								6);
				reportValue = doWeightMultiplication(parentFact, childs,
						reportValue);

			}

		}

		// From here on, decimals and precision hold the parent's values, so the sum is rounded to
		// the parent's scale. For example, children 10.00 and 5.00 with weight 1 sum to 15.00,
		// which differs from a parent of 15.01 at decimals 2.
		if ((decimals != null) && (!"INF".equals(decimals))) {

			sumOfChildValue = sumOfChildValue.setScale(Integer
					.parseInt(decimals), RoundingMode.HALF_EVEN);

		} else if ((precision != null) && (!"INF".equals(precision))) {

			// The sum is converted only when the parent has no decimals at all; a parent with
			// decimals "INF" leaves the sum unrounded.
			if (decimals == null) {
				sumOfChildValue = PrecisionHandler.convertPrecision(
						sumOfChildValue, Integer.parseInt(precision),
						6);

				// Rounds the converted sum to the same number of fractional digits as the
				// converted parent value.
				sumOfChildValue = sumOfChildValue.setScale(
						reportValue.scale(), RoundingMode.HALF_EVEN);
			}
		}

		// compareTo ignores scale, so 15.0 and 15.00 count as equal.
		if (reportValue.compareTo(sumOfChildValue) != 0)

		{
			errorHamper
					.lodgeError(
							rules[0],
							new String[] {
									extendedLink.getRole(),
									parentFact.getLocalName(),
									parentFact.getReportValue(),
									parentFact.getContextRef(),
									parentFact.getUnitRef(),
									((parentFact.getDecimals() == null) ? ""
											: parentFact.getDecimals()),
									((parentFact.getPrecision() == null) ? ""
											: parentFact.getPrecision()),
									DecimalFormat.getInstance().format(
											sumOfChildValue), child },
							parentFact.getLineNumber(),
							parentFact.getColNumber(),
							scoreBook.getSystemId(parentFact.getGroupIdentifier()),1);
		}

		}
		catch(NumberFormatException ne){
			logger.error(ne,ne);
		}
	}

	/**
	 * Multiplies by the weight of the first arc whose target concept name equals the fact's local
	 * name. The weight is parsed as a double, so a weight of "-1" turns the value into a
	 * subtraction in the sum. If no arc matches, the value is returned unchanged.
	 */
	private BigDecimal doWeightMultiplication(Fact calcFact,
			List<NArc<NVerticeConcept>> arcs, BigDecimal reportedValue) {
		for (int j = 0; j < arcs.size(); j++) {
			if (calcFact.getLocalName().equals(
					arcs.get(j).getTarget().getConcept().getName())) {
				reportedValue = reportedValue.multiply(BigDecimal
						.valueOf(Double.parseDouble(arcs.get(j).getArc()
								.getWeight())));
				// Only the first matching arc's weight is applied.
				break;
			}
		}
		return reportedValue;
	}

	

}
