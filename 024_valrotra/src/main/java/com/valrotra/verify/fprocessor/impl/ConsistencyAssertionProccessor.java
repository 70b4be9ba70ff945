/*
 * Checks a consistency assertion by comparing one derived fact with the input facts that share its
 * concept, context and unit, then stores the outcome as a query result tuple. doProcessing fetches
 * the matched facts, builds a bracketed summary of the derived fact and calls isConsistent, which
 * gives TRUE, FALSE or null. It then runs a query returning -1, the outcome (true, false or 'NA'),
 * an empty string and the summary. Numeric concepts are compared within an acceptance radius, or
 * at the lowest equivalent precision when no radius exists; other values are compared by equality
 * or as document fragments. derivedFact must be set before doProcessing, because every path
 * dereferences it.
 */
package com.valrotra.verify.fprocessor.impl;

import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xprocessor.DataSet;
import com.valrotra.verify.fprocessor.AbstractFProcessor;
import com.valrotra.verify.fprocessor.AspectMatchInputProcessor;
import com.valrotra.verify.fprocessor.FormulaeProcessor;
import com.valrotra.verify.fprocessor.UncoveredAspectVariable;
import com.valrotra.verify.fprocessor.workflow.Bindable;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.DocumentFragmentComparator;
import com.valrotra.verify.utils.FXQException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class ConsistencyAssertionProccessor extends AbstractFProcessor {
	private static Logger logger = Logger.getLogger(ConsistencyAssertionProccessor.class);
	private final ConsistencyAssertion consistencyAssertion;
	/**
	 * Fact under test; doProcessing, the radius expressions and every comparison read it, so
	 * setDerivedFact must run first.
	 */
	private FormulaeProcessor.DerivedFact derivedFact ;
	/**
	 * Starts as an empty set so getValueFromExpression has a non-null map even when
	 * setUncoveredAspectVariable is never called.
	 */
	private Set<UncoveredAspectVariable> uncoveredAspectByVariable = Collections.emptySet();

	public ConsistencyAssertionProccessor(ConsistencyAssertion consistencyAssertion) {
		super(consistencyAssertion);
		this.consistencyAssertion = consistencyAssertion;

	}

	public ConsistencyAssertion getconsistencyAssertion() {
		return consistencyAssertion;
	}


	public void setDerivedFact(FormulaeProcessor.DerivedFact derivedFact) {
		this.derivedFact = derivedFact;
	}

	public FormulaeProcessor.DerivedFact getDerivedFact() {
		return derivedFact;
	}

	public void setUncoveredAspectVariable(Set<UncoveredAspectVariable> uncoveredAspectByVariable) {
		this.uncoveredAspectByVariable = uncoveredAspectByVariable;
	}

	@Override
	public void doProcessing( WHelper whelper, DataSet inputDataSet,List<Bindable<DataSet>> variableBindables) throws FXQException {
		logger.info("doProcessing==============>");

		if(XBRLValidityCheck()){
			try {
				AspectMatchInputProcessor aspectMatchInputProcessor = new AspectMatchInputProcessorImpl(whelper);
				// A null unit is passed through as is, so non-numeric facts are matched on concept
				// and context.
				List<Fact> aspecteMatchedInputFacts= aspectMatchInputProcessor.getAspectMatchedInputFacts(derivedFact.getConceptQname(), derivedFact.getContext(), derivedFact.getUnit());

				logger.info("aspecteMatchedInputFacts size==============> "+ aspecteMatchedInputFacts.size());

				StringBuilder query = new StringBuilder("");
				// Null unit, decimals or precision become empty fields, e.g. concept Assets,
				// context c1, no unit, decimals -3, value 1000 gives "[Assets;c1;;-3;;1000]".
				String output = "["+derivedFact.getConceptQname().getLocalpart()+";"+derivedFact.getContext().getId()+";"+(derivedFact.getUnit()!=null?derivedFact.getUnit().getId():"")+";"+(derivedFact.getDecimal()!=null?derivedFact.getDecimal():"")+";"+(derivedFact.getPrecision()!=null?derivedFact.getPrecision():"")+";"+derivedFact.getValue().toString()+"]";
				// The summary sits inside a single-quoted XQuery literal, so an apostrophe is
				// doubled ("O'Neil" becomes "O''Neil") rather than ending the string.
				query.append ( new StringBuilder("\n let $output := '"+escapeStringLiteral(output)+"'"));
				// A strict assertion is evaluated even with no matched facts; a non-strict one
				// with none yields 'NA'.
				if (consistencyAssertion.getStrict() || !aspecteMatchedInputFacts.isEmpty()) {
					// Identity checks on the result work because isConsistent's boolean literals
					// are autoboxed through Boolean.valueOf into the Boolean.TRUE and
					// Boolean.FALSE constants.
					Boolean isConsistent = isConsistent(aspecteMatchedInputFacts, whelper);
					if(isConsistent == Boolean.TRUE){
						query.append("\n return (-1,true(),'',$output)");
					} else if (isConsistent == Boolean.FALSE) {
						query.append("\n return (-1,false(),'',$output)");
					}else if(isConsistent == null){
						//acceptanceRadius null and having 0 precison value in any fact
						logger.info("No evaluation for Consistency Assertion, for acceptanceRadius null and having 0 precison value in any fact---------------");
						query.append("\n return (-1,'NA','',$output)");
					}
				} else {
					logger.info("No evaluation for Consistency Assertion---------------");
					query.append("\n return (-1,'NA','',$output)");
				}

				// The query result replaces the inherited dataSet, which is what this processor
				// hands on as its output.
				dataSet = execute ( query.toString (), whelper.getConnection ().getDataSet (), null );

			} catch ( IOException e ) {
				e.printStackTrace ();
				logger.error ( e );
			}
		}
	}

	/**
	 * Wraps the derived value in an element and evaluates the expression with its text node as the
	 * context item; a value is returned only when the result has exactly one item, otherwise null.
	 */
	private String getValueFromExpression(WHelper whelper, String expression) throws FXQException {
		DataSet ds;
		StringBuilder query = new StringBuilder("");

		// The uncovered-aspect prologue is added only when the expression uses that function, so
		// other expressions skip building it.
		if (expression.contains("xff:uncovered-aspect")) {
			setVariableAspectMap(uncoveredAspectByVariable);
			query.append(getUncoveredAspectQuery());
		}

		query.append("let $derivedFact := (<derivedFact>").append(escapeElementContent(String.valueOf(derivedFact.getValue()))).append("</derivedFact>) \n");
		query.append("return $derivedFact/text()//(").append(expression).append(")");
		ds = execute ( query.toString (), whelper.getConnection ().getDataSet (),null );
		if (ds.getSize() == 1) {
			return ds.getValue().toString();
		}

		return null;
	}

	/**
	 * & must become &amp; inside an XQuery string literal, and apostrophes are doubled; & is
	 * replaced first so no later step adds a new ampersand.
	 */
	private static String escapeStringLiteral(String value) {
		return value.replace("&", "&amp;").replace("'", "''");
	}

	/**
	 * Direct element content treats < and & as markup and { as the start of an enclosed
	 * expression, so braces are doubled: "a{b}" becomes "a{{b}}".
	 */
	private static String escapeElementContent(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("{", "{{").replace("}", "}}");
	}

	/**
	 * The absolute radius takes priority; the proportional one applies only to numeric concepts
	 * and is scaled by the derived value, e.g. 0.01 with value 5000 gives 50.00. A missing,
	 * multi-item or unparsable result, including a null string hitting trim, ends in null.
	 */
	private BigDecimal resolveAbsoluteRadius(WHelper whelper) throws FXQException{
		if(consistencyAssertion.getAbsoluteAcceptanceRadius() != null){
			String valStr = getValueFromExpression(whelper, consistencyAssertion.getAbsoluteAcceptanceRadius());
			if (valStr !=null) {
				try {
					BigDecimal acceptanceRadius = new BigDecimal(valStr.trim());
					return acceptanceRadius;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if((consistencyAssertion.getProportionalAcceptanceRadiuset() != null) &&
				(Constants.NUMERIC_ITEM_TYPES.contains(derivedFact.getConcept().getBaseType()))) {
			String valStr = getValueFromExpression(whelper, consistencyAssertion.getProportionalAcceptanceRadiuset());
			try {
				BigDecimal bd = new BigDecimal(valStr.trim());
				BigDecimal derivedVal = new BigDecimal(derivedFact.getValue().toString());
				BigDecimal acceptanceRadius = bd.multiply(derivedVal);
				return acceptanceRadius;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private Boolean isConsistent(List<Fact> aspecteMatchedInputFacts, WHelper whelper) throws FXQException {
		/*
		 * Returns TRUE or FALSE for an evaluated consistency, or null when no
		 * acceptance radius is given and a fact has zero precision.
		 *
		 * For numeric reporting values with an acceptance radius R, the derived fact is
		 * consistent if the absolute difference between it and each input fact is no
		 * greater than R. Without a radius, values are compared at the minimum precision.
		 *
		 * For non-numeric reporting values, the derived fact is consistent if it equals
		 * all input fact values (deep comparison when the value contains elements).
		 */

		// If the value of the derived fact (DFO) is “xsi:nil”, then the DFO is consistent with the input facts (IF) if the IF matching set is empty.
		// Otherwise the validation fails.
		if ("xsi:nil".equalsIgnoreCase(derivedFact.getValue().toString())) {
			// doProcessing calls here only when the assertion is strict or facts matched, so a nil
			// value passes only for a strict assertion with an empty match.
			if (consistencyAssertion.getStrict() && aspecteMatchedInputFacts.isEmpty()) {
				return true;
			}

			return false;
		}

		// The numeric branch is picked by the concept's base type, not by how the value looks.
		if (Constants.NUMERIC_ITEM_TYPES.contains(derivedFact.getConcept().getBaseType())) {
			// #1 Resolve the acceptance radius for derived value
			BigDecimal acceptanceRadius = resolveAbsoluteRadius(whelper);

			// #2 If the acceptance radius exists, compare each input fact against it
			if (acceptanceRadius != null)
				return isNumericConsistent(aspecteMatchedInputFacts, acceptanceRadius);

			// #3 Without a radius, zero precision gives no evaluation; otherwise compare at the minimum precision
			if(hasZeroPrecision(aspecteMatchedInputFacts))
				return null;

			// The result is either "inf" or an integer string; the comparison below handles both.
			String minPrecision = getMininumPrecision(aspecteMatchedInputFacts);
			return checkConsistencyWithEachFactsUsingMinPrecision(aspecteMatchedInputFacts, minPrecision);

		}

		return isNonNumericConsistent(aspecteMatchedInputFacts);

	}

	/**
	 * Counts as markup if it holds an opening, closing or empty tag whose name has only word
	 * characters, e.g. "<p>x</p>" or "<br/>".
	 */
	private boolean isFactValueContainElement(String factValue) {
		Pattern pattern1 = Pattern.compile("<\\w*>");
		Pattern pattern2 = Pattern.compile("</\\w*>");
		Pattern pattern3 = Pattern.compile("<\\w*/>");
		Matcher matcher1 = pattern1.matcher(factValue);
		Matcher matcher2 = pattern2.matcher(factValue);
		Matcher matcher3 = pattern3.matcher(factValue);

		return matcher1.find() || matcher2.find() || matcher3.find();
	}

	/**
	 * With no input facts the value cannot be shown equal to anything, so the result is false.
	 */
	private boolean isNonNumericConsistent(List<Fact> aspectMatchedInputFacts) {
		/*
		 * Check non-numeric value consistency in input facts set
		 */

		if (aspectMatchedInputFacts.isEmpty())
			return false;

		// derivedFact is not contain element
		if (!isFactValueContainElement(derivedFact.getValue().toString())) {
			for (Fact fact : aspectMatchedInputFacts) {
				if (!derivedFact.getValue().equals(fact.getReportValue()))
					return false;
			}

			return true;
		}

		for (Fact fact : aspectMatchedInputFacts) {
			// Element-valued content is compared structurally rather than as raw text.
			if (!DocumentFragmentComparator.compare(derivedFact.getValue().toString(), fact.getReportValue()))
				return false;
		}

		return true;
	}

	/**
	 * At "inf" the values must match exactly; otherwise both sides go through convertPrecision
	 * with the same arguments, so they are rounded alike before subtracting.
	 */
	private boolean checkConsistencyWithEachFactsUsingMinPrecision(List<Fact> aspecteMatchedInputFacts,
			String minPrecision) {
		if (aspecteMatchedInputFacts.isEmpty())
			return false;

		if ("inf".equalsIgnoreCase(minPrecision)) {
			BigDecimal bdDerived = new BigDecimal(derivedFact.getValue().toString());
			for (Fact fact : aspecteMatchedInputFacts) {
				BigDecimal bdInput = new BigDecimal(fact.getReportValue());
				// Testing the difference against zero ignores scale, so "1.0" and "1.00" count as
				// equal, which BigDecimal.equals would reject.
				if (bdDerived.subtract(bdInput).abs().doubleValue() != 0)
					return false;
			}

			return true;
		}

		// Equivalent Values
		BigDecimal bdDerived = PrecisionHandler.convertPrecision(new BigDecimal(derivedFact.getValue().toString()), Integer.parseInt(minPrecision), 4);
		for (Fact fact : aspecteMatchedInputFacts) {
			BigDecimal bdInput = PrecisionHandler.convertPrecision(new BigDecimal(fact.getReportValue()), Integer.parseInt(minPrecision), 4);
			if (bdDerived.subtract(bdInput).abs().doubleValue() != 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Infinite precisions are skipped, and an infinite start is replaced by the first finite one;
	 * e.g. derived "inf" with inputs at 4 and 3 gives "3". The result is "inf" only when every
	 * precision is infinite.
	 */
	private String getMininumPrecision(List<Fact> aspecteMatchedInputFacts) {
		// Start with the derived fact's equivalent precision
		String eqivPrec = getEquivalentPrecision(derivedFact.getPrecision(), derivedFact.getDecimal(), derivedFact.getValue().toString());

		for(Fact f : aspecteMatchedInputFacts) {
			String tempP  = getEquivalentPrecision(f.getPrecision(), f.getDecimals(), f.getReportValue());
			if("inf".equalsIgnoreCase(tempP))
				continue;

			if("inf".equalsIgnoreCase(eqivPrec)) {
				eqivPrec = tempP;
				continue;
			}

			try{
				int tempVal = Integer.parseInt(tempP);
				int equiVal = Integer.parseInt(eqivPrec);
				if( tempVal < equiVal ){
					eqivPrec = tempP;
				}
			}catch(Exception e) {
				// An unparsable precision leaves the current minimum unchanged.
				e.printStackTrace();
			}

		}

		return eqivPrec;
	}

	/**
	 * An explicit precision wins; otherwise decimals are converted, an "INF" decimals is returned
	 * in its own case, and having neither means "0".
	 */
	private String getEquivalentPrecision(String precision, String decimal, String factValue){
		if(precision == null) {
			if(decimal != null) {
				if(!"inf".equalsIgnoreCase(decimal)) {
					int p = getprecisionFromDecimal(factValue, decimal);
					return new StringBuilder(String.valueOf(p)).toString();
				}

				return decimal;
			}

			return "0";
		}

		return precision;
	}

	/**
	 * Gives false with no facts, so a strict assertion with an empty match fails rather than
	 * passing vacuously.
	 */
	private boolean isNumericConsistent(List<Fact> aspecteMatchedInputFacts, BigDecimal acceptanceRadius) {
		/*
		 * Check numeric consistency based on resolved input facts set:
		 * the absolute difference between Fx and each input fact in the set
		 * is no greater than R.
		 */

		if (aspecteMatchedInputFacts.isEmpty())
			return false;

		BigDecimal bdDerived = new BigDecimal(derivedFact.getValue().toString());
		for (Fact fact : aspecteMatchedInputFacts) {
			BigDecimal bdInput = new BigDecimal(fact.getReportValue());

			// The radius is taken as an absolute value, so a negative proportional result still
			// works: derived 1000, input 1040, radius -50 gives 40 ≤ 50, consistent. Both sides
			// are compared as doubles.
			if (bdDerived.subtract(bdInput).abs().doubleValue() > acceptanceRadius.abs().doubleValue())
				return false;
		}

		return true;
	}

	/**
	 * Any zero precision, on the derived fact or an input, makes isConsistent return null, which
	 * doProcessing reports as 'NA'.
	 */
	private boolean hasZeroPrecision(List<Fact> aspecteMatchedInputFacts) {
		if(hasZeroPrecision(derivedFact.getPrecision(), derivedFact.getDecimal(), derivedFact.getValue().toString())) {
			return true;
		}

		for(Fact f : aspecteMatchedInputFacts) {
			if(hasZeroPrecision(f.getPrecision(), f.getDecimals(), f.getReportValue())) {
				return true;
			}
		}

		return false;
	}

	private boolean hasZeroPrecision(String precision, String decimal, String factValue) {
		if(precision == null) {
			// Neither precision nor decimals counts as precision 0, as in getEquivalentPrecision
			if(decimal == null)
				return true;
			// "INF" decimals is never zero precision and cannot be parsed as a number
			if(decimal != null && !"inf".equalsIgnoreCase(decimal)){
				int p = getprecisionFromDecimal(factValue, decimal);
				if(p == 0)
					return true;
			}

			return false;
		}else if("0".equals(precision)) {
			return true;
		}

		return false;
	}


	/**
	 * Returns true unconditionally, so doProcessing's guard skips evaluation only if a subclass
	 * overrides it.
	 */
	public boolean XBRLValidityCheck (){
		return true;
	}


	/**
	 * Counts every digit before '.', 'e' or 'E', skipping signs, then adds decimals and exponent.
	 * "1234.5" with decimals 2 gives 4+2=6; "1.2e3" with decimals -2 gives 1+3-2=2. A negative sum
	 * clamps to 0, e.g. "5" with decimals -3.
	 */
	public static int getprecisionFromDecimal(String value, String decimal) {
		int dec = Integer.valueOf(decimal);

		// Precision = decimals + exponent + number of integer digits
		char[] arr = value.toCharArray();
		int count = 0;
		boolean isDigitPresent = false;

		for (char c : arr) {
			if (Character.isDigit(c)) {
				if (c != '0') {
					isDigitPresent = true;
				}
				count++;
			} else if (c == '.' || c == 'e' || c == 'E') {
				break;
			}
		}

		// An integer part of only zeros, as in "0.005", adds no digits, so precision comes from
		// decimals and exponent alone.
		count = !isDigitPresent ? 0 : count;

		int expCount = 0;
		// The lowercase marker is checked first; the exponent is the text after it, parsed as an
		// int.
		if (value.contains("e")) {
			String data = value.substring(value.indexOf("e") + 1);
			expCount = Integer.valueOf(data);
		} else if (value.contains("E")) {
			String data = value.substring(value.indexOf("E") + 1);
			expCount = Integer.valueOf(data);
		}

		if ((dec + expCount + count) > 0) {
			return (dec + expCount + count);
		} else {
			return 0;
		}
	}
	
	/**
	 * Both BigDecimals hold exactly 32038000, so this prints true, false, false; it takes no part
	 * in doProcessing.
	 */
	public static void main(String[] args) {
		double bd = Double.parseDouble("32038000");
		BigDecimal a = new BigDecimal(3.2038E07);
		BigDecimal b = new BigDecimal(bd);
		
		System.out.println(a.doubleValue() == b.doubleValue());
		System.out.println(a.doubleValue() == 0);
		System.out.println(b.doubleValue() == 0);
	}

}
