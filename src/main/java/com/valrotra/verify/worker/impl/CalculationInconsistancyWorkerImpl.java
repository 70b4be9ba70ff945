/*
 * Checks a calculation relationship for consistency. The first fact in the list is the parent and
 * the rest are its children. Each child value is rounded by its decimals or precision, multiplied
 * by the weight of the outgoing arc whose target concept has the fact's name, and added to a
 * running sum. The parent value goes through the same rounding and weighting. The sum is then
 * rounded to the parent's decimals or precision and compared with the parent value. Rules whose
 * reporting type is not OK are lodged on a mismatch, and OK rules are lodged on a match.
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
import com.valrotra.verify.utils.ReportingType;
import com.valrotra.verify.worker.CalculationInconsistancyWorker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalculationInconsistancyWorkerImpl implements
		CalculationInconsistancyWorker {
	private static Logger logger = LogManager.getLogger(CalculationInconsistancyWorkerImpl.class);

	
	@Override
	public void chkX67Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph,
			NVerticeConcept vertice, List<Fact> facts, Rule[] rulesArr,
			ScoreBook st, ErrorHamper eh) {
		
		// The sum starts at zero, so children that are skipped (zero precision, or an empty value
		// with no decimals or precision) add nothing to it.
		BigDecimal sumOfChildValue = new BigDecimal(0);
		String decimals= null;
		String precision= null;
		// arcs to the child concepts, used for the weights
		List<NArc<NVerticeConcept>> childs = new ArrayList<NArc<NVerticeConcept>>(graph.outgoingEdgesOf(vertice));
		try {
			String child = "";
			// Starts at 1 because index 0 is the parent. The list must hold at least the parent,
			// because facts.get(0) is read after the loop.
			for (int i = 1; i < facts.size(); i++) {
				Fact childFact = facts.get(i);
				BigDecimal calculatedValue = new BigDecimal(0);
				/*
				 * since instance has decimals and 
				 * precision which cannot exist simultaneously 
				 * we cannot report if it both are there in the instance
				 */
				decimals = childFact.getDecimals();
				precision = childFact.getPrecision();
				
				// if values are numbers 
				if(decimals != null && !"INF".equals(decimals)){
					// For a non-negative decimals value the fact is rounded half-even to that many
					// places: 12.345 with decimals 2 becomes 12.34.
					if (!"INF".equals(decimals) && Integer.parseInt(decimals)>=0){
						//Taking it into temp as the original value of Fact could be having scale more than what is mentioned in decimals.
						BigDecimal temp = new BigDecimal(childFact.getReportValue().toString());
						BigDecimal localBigaDecimal = temp.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);
						// do weight multiplication
						localBigaDecimal = doWeightMultiplication(childFact, childs, localBigaDecimal);
						calculatedValue = localBigaDecimal;
						localBigaDecimal = localBigaDecimal.add(sumOfChildValue);
						sumOfChildValue = localBigaDecimal;
					}
					else if (!"INF".equals(decimals) && Integer.parseInt(decimals)<0){
						//Taking it into temp as the original value of Fact could be having scale more than what is mentioned in decimals.
						BigDecimal temp = new BigDecimal(childFact.getReportValue().toString());
						// A negative decimals value rounds to the left of the point: 12500 with
						// decimals -3 gives 1.2E+4, which is 12000, because 12.5 rounds half-even
						// to 12.
						BigDecimal localBigaDecimal = temp.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);
						// do weight multiplication
						localBigaDecimal = doWeightMultiplication(childFact, childs, localBigaDecimal);
						calculatedValue = localBigaDecimal;
						localBigaDecimal = localBigaDecimal.add(sumOfChildValue);
						sumOfChildValue = localBigaDecimal;
					}
				}else if(decimals == null || "INF".equals(decimals) || Integer.parseInt(decimals)<0){
					/*
					 * the decimals are non-existent or INF here, so the precision is checked;
					 * with neither precision nor decimals the reported value is used as it is
					 */
					if(precision != null && !"INF".equals(precision)){
						// A child with zero precision is reported with the trailing argument 2 and
						// left out of the sum, and its implied value stays 0.
						if(Integer.parseInt(precision) == 0){
							// Error Msg: when the child fact has a precision of zero
							String [] precisionChild = {childFact.getLocalName(),
									childFact.getReportValue(),
									childFact.getContextRef(),
									childFact.getUnitRef(),
									childFact.getDecimals()==null?"":childFact.getDecimals(),
									childFact.getPrecision()==null?"":childFact.getPrecision(),
									extendedLink.getRole()};
							eh.lodgeError(rulesArr[0], precisionChild, childFact.getLineNumber(),
									childFact.getColNumber(), st.getSystemId(childFact), 2);
						}
						else{
							// The value is reduced to the fact's precision through
							// PrecisionHandler with half-even rounding and then weighted like the
							// decimals cases.
							BigDecimal localBigaDecimal = PrecisionHandler.convertPrecision(new BigDecimal(childFact.getReportValue().toString()), Integer.parseInt(childFact.getPrecision()), BigDecimal.ROUND_HALF_EVEN);
							// do weight multiplication
							localBigaDecimal = doWeightMultiplication(childFact, childs, localBigaDecimal);
							calculatedValue = localBigaDecimal;
							localBigaDecimal = localBigaDecimal.add(sumOfChildValue);
							sumOfChildValue = localBigaDecimal;
						}
					}else if(!facts.get(i).getReportValue().isEmpty()){
						/*
						 * The case when no precision and no decimal are there
						 */
						BigDecimal localBigaDecimal = new BigDecimal(childFact.getReportValue().toString());
						// do weight multiplication
						localBigaDecimal = doWeightMultiplication(childFact, childs, localBigaDecimal);
						calculatedValue = localBigaDecimal;
						localBigaDecimal = localBigaDecimal.add(sumOfChildValue);
						sumOfChildValue = localBigaDecimal;
					}
				}
				// Builds the text listing every child for the message; the implied value is the
				// weighted, rounded figure, or 0 when the child was skipped.
				child = child + "@name = " + childFact.getLocalName() + " @fact = " + childFact.getReportValue() +
						" @impliedfact = " + calculatedValue.toPlainString() +
						" @context = " + childFact.getContextRef() + " @unit = " + childFact.getUnitRef() +
						" @decimal = " + (childFact.getDecimals()==null?"":childFact.getDecimals()) +
						" @precision = " + (childFact.getPrecision() == null?"":childFact.getPrecision());
				if(i<facts.size()-1){
					child = child + ", ";
				}
				
			}
			Fact parentFact = facts.get(0);
			// The parent value is parsed before any rounding, so an empty or non-numeric value
			// throws NumberFormatException and ends the check.
			BigDecimal reportValue = new BigDecimal(parentFact.getReportValue());
			decimals = parentFact.getDecimals();
			precision = parentFact.getPrecision();
			// adds calculated value of parent fact
			if(decimals != null && !"INF".equals(decimals) && Integer.parseInt(decimals)>=0 ){
				reportValue = reportValue.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);
				// do weight multiplication
				reportValue = doWeightMultiplication(parentFact, childs, reportValue);
			}else if(decimals != null && !"INF".equals(decimals) && Integer.parseInt(decimals)<0){
				reportValue = reportValue.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);
				// do weight multiplication
				reportValue = doWeightMultiplication(parentFact, childs, reportValue);
			}else if(precision != null && !"INF".equals(precision) ){
				// A zero-precision parent is reported and keeps its raw value, and the comparison
				// below still runs.
				if(Integer.parseInt(precision) == 0){
					// Error Msg: when the parent fact has a precision of zero
					String [] precisionChild = {parentFact.getLocalName(),
							parentFact.getReportValue(),
							parentFact.getContextRef(),
							parentFact.getUnitRef(),
							parentFact.getDecimals()==null?"":parentFact.getDecimals(),
							parentFact.getPrecision()==null?"":parentFact.getPrecision(),
							extendedLink.getRole(),
							parentFact.getLocalName(),
							extendedLink.getRole(),
							parentFact.getReportValue()};
					eh.lodgeError(rulesArr[0], precisionChild, parentFact.getLineNumber(),
							parentFact.getColNumber(), st.getSystemId(parentFact), 2);
				}
				else{
					reportValue = PrecisionHandler.convertPrecision(reportValue, Integer.parseInt(precision), BigDecimal.ROUND_HALF_EVEN);
					// do weight multiplication
					reportValue = doWeightMultiplication(parentFact, childs, reportValue);
				}
			}
			
			// The sum is rounded to the parent's decimals: children summing to 12499 become 1.2E+4
			// when the parent has decimals -3. When the parent has decimals "INF", or no decimals
			// and no usable precision, the sum stays unrounded.
			if(decimals != null && !"INF".equals(decimals)){
				sumOfChildValue = sumOfChildValue.setScale(Integer.parseInt(decimals), RoundingMode.HALF_EVEN);
			}else if(precision != null && !"INF".equals(precision) && decimals == null){
				// After the precision rounding the sum is also rescaled half-even to the parent
				// value's scale.
				sumOfChildValue = PrecisionHandler.convertPrecision(sumOfChildValue, Integer.parseInt(precision), BigDecimal.ROUND_HALF_EVEN);
				sumOfChildValue = sumOfChildValue.setScale(reportValue.scale(), RoundingMode.HALF_EVEN);
			}
			// Congruency Check
			boolean isValid = true;
			// compareTo ignores scale, so 100.0 and 100.00 count as equal.
			if(reportValue.compareTo(sumOfChildValue) != 0){
				isValid = false;
			}
			
			// Each rule is lodged at most once. Non-OK rules are lodged with the trailing argument
			// 1 when the values differ, and OK rules with 3 when they agree.
			for (Rule rule : rulesArr) {
				if(!(ReportingType.OK == rule.getReportingType()) && !isValid){
					eh.lodgeError(
							rule,
							new String[] { extendedLink.getRole(),
											parentFact.getLocalName(),
											reportValue.toPlainString(),
											parentFact.getContextRef(),
											parentFact.getUnitRef(),
											parentFact.getDecimals()==null?"":parentFact.getDecimals(),
											parentFact.getPrecision()==null?"":parentFact.getPrecision(),
											sumOfChildValue.toPlainString(),
											child,
											parentFact.getReportValue().toString(),
											reportValue.toPlainString()},
							parentFact.getLineNumber(), parentFact.getColNumber(),
							st.getSystemId(parentFact), 1);
				}
				else if(ReportingType.OK == rule.getReportingType() && isValid){
					eh.lodgeError(
							rule,
							new String[] { extendedLink.getRole(),
											parentFact.getLocalName(),
											reportValue.toPlainString(),
											parentFact.getContextRef(),
											parentFact.getUnitRef(),
											parentFact.getDecimals()==null?"":parentFact.getDecimals(),
											parentFact.getPrecision()==null?"":parentFact.getPrecision(),
											sumOfChildValue.toPlainString(),
											child,
											parentFact.getReportValue().toString(),
											reportValue.toPlainString()},
							parentFact.getLineNumber(), parentFact.getColNumber(), st.getSystemId(parentFact), 3);
				}
			}
		} catch (NumberFormatException ne) {
			// A non-numeric decimals, precision or value in any fact ends the whole check here
			// without a consistency result. Zero-precision errors lodged earlier remain.
			logger.error(ne,ne);
		}
	}


	/**
	 * Multiplies the value by the weight of the first arc whose target concept matches the fact.
	 */
	private BigDecimal doWeightMultiplication(Fact calcFact, List<NArc<NVerticeConcept>> arcs, BigDecimal reportedValue) {
		// Uses only the first arc whose target concept name equals the fact's local name. When no
		// arc matches, the value comes back unweighted, so the parent is weighted only if its own
		// concept is a target of one of these arcs.
		for (int j = 0; j < arcs.size(); j++) {
			if (calcFact.getLocalName().equals(
					arcs.get(j).getTarget().getConcept().getName())) {
				// The weight string goes through a double before the multiply, so a weight of "-1"
				// multiplies by -1.0 and 12.34 becomes -12.340, raising the scale by one.
				reportedValue = reportedValue.multiply(BigDecimal.valueOf(Double.parseDouble(arcs
						.get(j).getArc().getWeight())));
				break;
			}
		}
		return reportedValue;
	}
}
