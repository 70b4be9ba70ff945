/*
 * Evaluates a consistency assertion by comparing one derived fact with the input facts that match
 * its concept, context and unit. It records the verdict by running a small XQuery that returns
 * (-1, result, '', description). doProcessing fetches the matched facts, asks isConsistent for a
 * three-state verdict and maps it to true(), false() or 'NA'. Numeric concepts are compared within
 * an acceptance radius evaluated from the assertion's expressions, or else after rounding to the
 * smallest precision among all facts; other concepts are compared as text or as XML fragments.
 * setDerivedFact must be called before doProcessing, since every step reads derivedFact without a
 * null check.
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
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConsistencyAssertionProccessor extends AbstractFProcessor {
	private static Logger logger=LogManager.getLogger(ConsistencyAssertionProccessor.class);
	private final ConsistencyAssertion consistencyAssertion;
	/**
	 * Set by the caller before doProcessing; it supplies the concept, context, unit, decimals,
	 * precision and value that every comparison uses.
	 */
	private FormulaeProcessor.DerivedFact derivedFact;
	private Set<UncoveredAspectVariable> uncoveredAspectByVariable = Collections
			.emptySet();
	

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
	public void setUncoveredAspectVariable(
			Set<UncoveredAspectVariable> uncoveredAspectByVariable) {
		this.uncoveredAspectByVariable = uncoveredAspectByVariable;
	}

	@Override
	public void doProcessing(final WHelper whelper,
			DataSet inputDataSet,
			List<Bindable<DataSet>> variableBindables) throws FXQException {
		logger.info("doProcessing==============>");
			if(XBRLValidityCheck()){
				try {
					AspectMatchInputProcessor aspectMatchInputProcessor = new AspectMatchInputProcessorImpl(whelper);
					List<Fact> aspecteMatchedInputFacts = aspectMatchInputProcessor
							.getAspectMatchedInputFacts(
									derivedFact.getConceptQname(),
									derivedFact.getContext(),
									derivedFact.getUnit());
					logger.info("aspecteMatchedInputFacts size==============> "+aspecteMatchedInputFacts.size() );

					StringBuilder query = new StringBuilder("");
					// Describes the derived fact as
					// [localName;contextId;unitId;decimals;precision;value], with empty fields
					// where unit, decimals or precision are null; for example
					// [Assets;c1;;-3;;2500].
					String output = "["+derivedFact.getConceptQname().getLocalpart()+";"+derivedFact.getContext().getId()+";"+(derivedFact.getUnit()!=null? derivedFact.getUnit().getId():"")+";"+(derivedFact.getDecimal()!=null ? derivedFact.getDecimal():"")+";"+(derivedFact.getPrecision()!=null?derivedFact.getPrecision():"")+";"+derivedFact.getValue().toString()+"]";
					// escape the text for use inside an XQuery string literal
					query.append("\n let $output := '"+output.replace("&", "&amp;").replace("'", "''")+"'" );
			
					// non strict consistency and no aspect matched fact found
					if (!consistencyAssertion.getStrict()&&aspecteMatchedInputFacts.isEmpty()) {
							logger.info("No evaluation for Consistency Assertion---------------");
							query.append("\n return (-1,'NA','',$output)");
					} else {
						
						Boolean isConsistent = isConsistent(aspecteMatchedInputFacts,whelper);
						// Comparing with == works because autoboxing the boolean results yields
						// the canonical Boolean.TRUE and Boolean.FALSE instances; null means the
						// precision rules left nothing to compare.
						if(isConsistent==Boolean.TRUE){
										query.append("\n return (-1,true(),'',$output)");
						}else if(isConsistent==Boolean.FALSE){
										query.append("\n return (-1,false(),'',$output)");
						}else if(isConsistent==null){
							logger.info("No evaluation for Consistency Assertion, for acceptanceRadius null and having 0 precison value in any fact---------------");
							query.append("\n return (-1,'NA','',$output)");
						}
					} 
					// The query result is stored in the inherited dataSet field; on IOException it
					// is left unchanged and the error is only logged.
					dataSet=execute(query.toString(),whelper.getConnection().getDataSet(),null);
				
				} catch (IOException e) {
					e.printStackTrace();
					logger.error(e);
				}
			}
	}
	/**
	 * Evaluates an assertion expression with the derived value as a text node context, so the
	 * expression can refer to it as '.'. Returns the single result as a string, or null when the
	 * expression yields zero or several items.
	 */
	private String getValueFromExpression(WHelper whelper,String expression) throws FXQException{
		StringBuilder query = new StringBuilder("");
		query.append("let $derivedFact := (<derivedFact>").append(escapeElementContent(String.valueOf(derivedFact.getValue()))).append("</derivedFact>) \n");
		query.append("return $derivedFact/text()//(").append(expression).append(")");
		DataSet ds= execute(query.toString(),whelper.getConnection().getDataSet(),null);
		return  ds.getSize() == 1 ? ds.getValue().toString() : null;
	}
	/**
	 * Makes the value usable as literal content of an XQuery direct element constructor: markup
	 * characters become entities and braces are doubled so they are not read as enclosed
	 * expressions. & is replaced first so the entities added afterwards are not escaped again.
	 */
	private static String escapeElementContent(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("{", "{{").replace("}", "}}");
	}
	/**
	 * An absolute radius expression takes priority and is used as evaluated; otherwise a
	 * proportional radius, only for numeric concepts, is scaled by the derived value, e.g. 0.01 ×
	 * 2500 gives 25. A parse failure, or no configured radius, returns null, which sends
	 * isConsistent to the precision comparison.
	 */
	private BigDecimal resolveAbsoluteRadius(WHelper whelper) throws FXQException{
		if(consistencyAssertion.getAbsoluteAcceptanceRadius()!=null){
			String valStr =getValueFromExpression(whelper,consistencyAssertion.getAbsoluteAcceptanceRadius());
			BigDecimal acceptanceRadius;
			if(valStr!=null){
				try {
					acceptanceRadius = new BigDecimal(valStr.trim());
					return acceptanceRadius;
				} catch (Exception e) {
						e.printStackTrace();
				}	
			}
		}else if(	consistencyAssertion.getProportionalAcceptanceRadiuset() != null && Constants.NUMERIC_ITEM_TYPES.contains(derivedFact.getConcept().getBaseType())){
			String valStr =getValueFromExpression(whelper,consistencyAssertion.getProportionalAcceptanceRadiuset());
			BigDecimal acceptanceRadius;
			try {
				BigDecimal bd= new BigDecimal(valStr.trim());
				BigDecimal derivedVal=new BigDecimal(derivedFact.getValue().toString());
				acceptanceRadius =bd.multiply(derivedVal);
				return acceptanceRadius;
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private Boolean isConsistent(List<Fact> aspecteMatchedInputFacts,WHelper whelper) throws FXQException {
		// A nil derived fact is consistent only in strict mode when no input fact matches it; any
		// matched fact makes it inconsistent.
		if("xsi:nil".equalsIgnoreCase(derivedFact.getValue().toString())){
			if(consistencyAssertion.getStrict() && aspecteMatchedInputFacts.isEmpty()) return true;
			return false;
		}
		// numeric concepts are compared by acceptance radius or by precision
		if (Constants.NUMERIC_ITEM_TYPES.contains(derivedFact.getConcept().getBaseType())) {
			BigDecimal acceptanceRadius =resolveAbsoluteRadius(whelper);
			if(acceptanceRadius!=null){
				return isNumericConsistent(aspecteMatchedInputFacts,acceptanceRadius);
			}else if(hasZeroPrecision(aspecteMatchedInputFacts)){
				return null;
			}
			String minPrecision=getMininumPrecision(aspecteMatchedInputFacts);
			return checkConsistencyWithEachFactsUsingMinPrecision(aspecteMatchedInputFacts,minPrecision);
		}else{
			return isNonNumericConsistent(aspecteMatchedInputFacts);
		}
	}

	
	/**
	 * Detects markup by looking for an opening, closing or self-closing tag made only of word
	 * characters; tags carrying attributes are found only through a closing tag, so a lone
	 * self-closing tag with attributes is not detected.
	 */
	private boolean isFactValueContainElement(String factValue){
		
		Pattern pattern1 = Pattern.compile("<\\w*>");
		Pattern pattern2 = Pattern.compile("</\\w*>");
		Pattern pattern3 = Pattern.compile("<\\w*/>");
 
		Matcher matcher1 = pattern1.matcher(factValue);
		Matcher matcher2 = pattern2.matcher(factValue);
		Matcher matcher3 = pattern3.matcher(factValue);
 
		if (!matcher1.find() && !matcher2.find() && !matcher3.find()) {
			return false;
 
		}
		return true;
		
	}
	/**
	 *
	 *	CHECK YOURE VALUES WITH ALL REPORT FACT VALUE
	 */
	private boolean isNonNumericConsistent(List<Fact> aspectMatchedInputFacts) {
		if(aspectMatchedInputFacts.isEmpty()) return false;
		// Plain text is compared with equals against each report value, while values containing
		// markup are compared with DocumentFragmentComparator instead; every matched fact must
		// agree.
		if(!isFactValueContainElement(derivedFact.getValue().toString())){
				for(Fact fact:aspectMatchedInputFacts){
					if(!derivedFact.getValue().equals(fact.getReportValue())){
							return false;
					}					
				}
		}else{
			for(Fact fact:aspectMatchedInputFacts){
				if(!DocumentFragmentComparator.compare(derivedFact.getValue().toString(),fact.getReportValue())){
					return false;
				}					
			}	
		}
		return true;
	}
	/**
	 * With "inf" the values must be numerically identical; otherwise both sides pass through
	 * PrecisionHandler.convertPrecision at minPrecision with HALF_UP rounding before comparing.
	 * Testing the difference against zero, instead of using equals, ignores scale, so 1.0 and 1.00
	 * match.
	 */
	private boolean checkConsistencyWithEachFactsUsingMinPrecision(List<Fact> aspecteMatchedInputFacts,String minPrecision) {
		if(aspecteMatchedInputFacts.isEmpty()) return false;
		boolean flag;
		if("inf".equalsIgnoreCase(minPrecision)){
			 BigDecimal bdDerived=new BigDecimal(derivedFact.getValue().toString());
				for(Fact fact:aspecteMatchedInputFacts){
					BigDecimal bdInput=new BigDecimal(fact.getReportValue());
					flag=bdDerived.subtract(bdInput).abs().doubleValue()==0?true:false;;
					if(!flag){
						return false;
					}
				}
		}else {
			 BigDecimal bdDerived=PrecisionHandler.convertPrecision(new BigDecimal(derivedFact.getValue().toString()),Integer.parseInt(minPrecision),BigDecimal.ROUND_HALF_UP);
				for(Fact fact:aspecteMatchedInputFacts){
					BigDecimal bdInput=PrecisionHandler.convertPrecision(new BigDecimal(fact.getReportValue()),Integer.parseInt(minPrecision),BigDecimal.ROUND_HALF_UP);
					flag =bdDerived.subtract(bdInput).abs().doubleValue()==0?true:false;
					if(!flag){
						return false;
					}
				}
		}

		return true;
	}





	/**
	 * Starts from the derived fact's precision and keeps the smallest integer precision across the
	 * matched facts, skipping facts with "inf" and replacing an "inf" start; e.g. derived inf,
	 * facts 4 and 3 give "3". A pair that fails to parse leaves the current value unchanged.
	 */
	private String getMininumPrecision(List<Fact> aspecteMatchedInputFacts) {
		String eqivPrec = getEquivalentPrecision(derivedFact.getPrecision(),derivedFact.getDecimal(),derivedFact.getValue().toString());
		for(Fact f:aspecteMatchedInputFacts){
			String tempP =  getEquivalentPrecision(f.getPrecision(),f.getDecimals(),f.getReportValue());
			if ("inf".equalsIgnoreCase(tempP)){
			       /*Ignore the fact having precision infinity.*/
			}else if ("inf".equalsIgnoreCase(eqivPrec)) {
				eqivPrec = tempP;
			}else {
					try {
						int tempVal = Integer.parseInt(tempP); // temporary value
						int equiVal = Integer.parseInt(eqivPrec);
						if(tempVal < equiVal){
							eqivPrec= tempP;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
		return eqivPrec;
	}





	/**
	 * An explicit precision wins; otherwise finite decimals are converted with
	 * getprecisionFromDecimal, "inf" decimals pass through, and a fact with neither yields "0".
	 */
	private String getEquivalentPrecision(String precision,String decimal,String factValue) {
		if(precision==null){
			if(decimal!=null){
				if(!"inf".equalsIgnoreCase(decimal)){
					return getprecisionFromDecimal(factValue,decimal)+"";
				}else{
					return decimal;
				}
			}else{
				return "0";
			}
		}else{
			return precision;
		}
	}




	/**
	 * Every matched fact must lie within the radius of the derived value, compared as doubles,
	 * e.g. derived 100, input 103, radius 5 gives 3 ≤ 5 and passes; an empty list is inconsistent.
	 */
	private boolean isNumericConsistent(List<Fact> aspecteMatchedInputFacts,BigDecimal acceptanceRadius) {
		if(aspecteMatchedInputFacts.isEmpty()) return false;
		BigDecimal bdDerived=new BigDecimal(derivedFact.getValue().toString());
		boolean flag;
		for(Fact fact:aspecteMatchedInputFacts){
			BigDecimal bdInput=new BigDecimal(fact.getReportValue());
			flag=bdDerived.subtract(bdInput).abs().doubleValue()<=acceptanceRadius.abs().doubleValue()?true:false;
			if(!flag){
				return false;
			}
		}
		return true;
	}


	/**
	 * True when the derived fact or any matched fact has zero precision by the rules of the
	 * three-argument overload.
	 */
	private boolean hasZeroPrecision(List<Fact> aspecteMatchedInputFacts){
		if(hasZeroPrecision(derivedFact.getPrecision(),derivedFact.getDecimal(),derivedFact.getValue().toString())){
			return true;
		}
		for(Fact f: aspecteMatchedInputFacts){
			if(hasZeroPrecision(f.getPrecision(),f.getDecimals(),f.getReportValue())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Zero precision means no precision and no decimals, decimals that convert to precision 0, or
	 * an explicit precision of "0".
	 */
	private boolean hasZeroPrecision(String precision,String decimal,String factValue){
		if(precision==null){
			if(decimal!=null){
				int p= getprecisionFromDecimal(factValue,decimal);
				if(p==0){
					return true;
				}
			}else{
				return true;
			}
		}else if("0".equals(precision)){
			return true;
		}
		return false;
	}
	public boolean XBRLValidityCheck() {
		return true;
	}
	
	
	/**
	 * Converts decimals to precision by counting digits before the first '.', 'e' or 'E' (zero
	 * when they are all zeros), adding the exponent and the decimals, and clamping at 0. For
	 * example "1234.5" with 2 gives 4+0+2=6, "1.5e3" with -2 gives 1+3-2=2, and "0.05" with 3
	 * gives 0+0+3=3. Decimals must be an integer string.
	 */
	public static int getprecisionFromDecimal(String value, String decimal) {
		int dec = Integer.valueOf(decimal);
		char[] arr = value.toCharArray();
		int count = 0;
		boolean isDigitPresent = false;
		for (char c : arr) {
			if (Character.isDigit(c)) {
				if (c != '0')
					isDigitPresent = true;
				count++;
			} else if (c == '.' || c == 'e' || c == 'E')
				break;
		}
		count = isDigitPresent == false ? 0 : count;
		int expCount = 0;
		if (value.contains("e")) {
			String data = value.substring(value.indexOf("e") + 1);
			expCount = Integer.valueOf(data);
		} else if (value.contains("E")) {
			String data = value.substring(value.indexOf("E") + 1);
			expCount = Integer.valueOf(data);
		}
		if ((dec + expCount + count) > 0) {
			return dec + expCount + count;
		}
		return 0;
	}
	
	public static void main(String[] args) {
		double bd= Double.parseDouble("32038000");
		BigDecimal a =new BigDecimal(32038000D);
		BigDecimal b =new BigDecimal(bd);
		System.out.println(a.doubleValue()==b.doubleValue());
		System.out.println(a.doubleValue()==0);
		System.out.println(b.doubleValue()==0);
	}
}
