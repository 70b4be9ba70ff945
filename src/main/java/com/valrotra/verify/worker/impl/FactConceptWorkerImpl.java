/*
 * Applies per-fact rules that compare a fact with its schema concept. Each chk method tests the
 * concept's base substitution group or base type against the fact's decimals, precision, nil flag,
 * language, value or inline position. When the test holds, it lodges r[0] through errorHamper with
 * the fact's attributes as arguments, its line and column, and a system id from scoreBook. The
 * numeric tests share isNumeric, so changing it shifts X8, X11, X14, X15, X16 and FI1 together.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xp.IXBRLBookKeeping;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.html.HTMLValidator;
import com.valrotra.verify.worker.FactConceptWorker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class  FactConceptWorkerImpl implements FactConceptWorker {
	private static Logger logger = LogManager.getLogger(FactConceptWorkerImpl.class);
		
	@Override
	public void chkX16Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Fires for a non-numeric item that carries decimals or precision. Presence here only
		// means non-null, so an attribute given as an empty string still counts, unlike X8 below.
		if ("item".equals(c.getBaseSubstitutionGroup()) && !isNumeric(c) && (f.getDecimals() != null || f.getPrecision() != null)) {
			errorHamper.lodgeError(r[0], new String[] {f.getLocalName(), f.getReportValue(), f.getContextRef(), f.getUnitRef()}, f.getLineNumber(), f.getColNumber() , scoreBook.getSystemId(f));			
		}
	}

	@Override
	public void chkX8Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Fires only when a numeric item has both attributes non-null and non-empty, e.g. decimals
		// "2" with precision "4"; if either one is empty, nothing is reported.
		if ("item".equals(c.getBaseSubstitutionGroup()) && isNumeric(c) && f.getDecimals() != null && f.getPrecision() != null 
				&& !f.getDecimals().isEmpty() && !f.getPrecision().isEmpty() ) {
			errorHamper.lodgeError(r[0], new String[] {f.getLocalName(), f.getDecimals(), f.getPrecision(), f.getReportValue(), f.getContextRef(), f.getUnitRef()}, f.getLineNumber(), f.getColNumber() , scoreBook.getSystemId(f));
		}
	}

	@Override
	public void chkX11Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Covers numeric items other than fractions that are not nil, where a null nil flag counts
		// as not nil. Decimals and precision must both be absent or empty, e.g. decimals "" with
		// precision null fires.
		if ("item".equals(c.getBaseSubstitutionGroup()) && isNumeric(c) && !"fractionItemType".equals(c.getBaseType()) 
				&& (f.isXsiNil() == null || !f.isXsiNil()) 
				&& (f.getDecimals()== null || f.getDecimals().equals("")) 
				&& (f.getPrecision() == null || f.getPrecision().equals(""))) {
			errorHamper.lodgeError(r[0], new String[] {f.getLocalName(), f.getReportValue(), f.getContextRef(), f.getUnitRef()}, f.getLineNumber(), f.getColNumber() , scoreBook.getSystemId(f));			
		}
	}

	@Override
	public void chkX14Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only facts explicitly marked nil count, because a null nil flag fails the first test;
		// X15 makes the same test for precision.
		if ("item".equals(c.getBaseSubstitutionGroup()) && isNumeric(c) && f.isXsiNil() !=null && f.isXsiNil() && f.getDecimals()!= null && !f.getDecimals().equals("")) {
			errorHamper.lodgeError(r[0], new String[] {f.getLocalName(), f.getDecimals(), f.getReportValue(), f.getContextRef(), f.getUnitRef()}, f.getLineNumber(), f.getColNumber() , scoreBook.getSystemId(f));			
		}
	}

	@Override
	public void chkX15Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		if ("item".equals(c.getBaseSubstitutionGroup()) && isNumeric(c) && f.isXsiNil() !=null && true == f.isXsiNil().booleanValue() && f.getPrecision()!= null && !f.getPrecision().equals("")) {
			
			errorHamper.lodgeError(r[0], new String[] {f.getLocalName(), f.getPrecision(), f.getReportValue(), f.getContextRef(), f.getUnitRef()}, f.getLineNumber(), f.getColNumber() , scoreBook.getSystemId(f));			
		}

	}
	
	/**
	 * True when the concept's type QName has a namespace URI and its base type is in
	 * Constants.NUMERIC_ITEM_TYPES. c.getType() is dereferenced, so a concept without a type
	 * throws here.
	 */
	private boolean isNumeric(Concept c) {
		String baseType = c.getBaseType();
		//TODO: probably move this definition to the Concept object??  How expensive to be done in the getType or getBaseType call??
		QName type = c.getType();
		return (type.getUri() != null && Constants.NUMERIC_ITEM_TYPES.contains(baseType));
	}
	
	//do we need this??
	@SuppressWarnings("unused")
	private boolean isDate(String eleType) {
		return (Constants.DATE_ITEM_TYPES.contains(eleType));
	}

	@Override
	public void chkUS18Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		if (c.getBaseType().endsWith("domainItemType")) {
			errorHamper.lodgeError(r[0], new String [] {f.getLocalName(), c.getType().qname()}, f.getLineNumber(), f.getColNumber(), scoreBook.getSystemId(f));
		}
	}

	@Override
	public void chkFI1Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		// For numeric facts there are three outcomes: decimals and precision both non-empty lodge
		// with extra argument 2; decimals null or empty lodge with 1 whatever precision holds;
		// decimals alone lodge nothing.
		boolean numericElement = isNumeric(c);
			if(numericElement){
			if (f.getDecimals() != null && !f.getDecimals().isEmpty()) {
				if (f.getPrecision() != null && !f.getPrecision().isEmpty()) {	
					errorHamper.lodgeError(r[0], new String[] {f.getLocalName()}, f.getLineNumber(), f.getColNumber() , scoreBook.getSystemId(f), 2);
				}
				
			}
			else{
				errorHamper.lodgeError(r[0], new String[] {f.getLocalName()}, f.getLineNumber(), f.getColNumber() , scoreBook.getSystemId(f), 1);
			}
		}		
		
	}

	@Override
	public void chkUS100Actionable(Fact f, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if ("textBlockItemType".equals(c.getBaseType()) 
				|| "escapedItemType".equals(c.getBaseType())
				|| "xmlNodesItemType".equals(c.getBaseType()) 
				|| "xmlItemType".equals(c.getBaseType())) {
		try{
			// The patterns only find bare tags of word characters such as <p>, </p> or <br/>. A
			// value whose only tags carry attributes, like <p class="x">, never reaches the
			// validator.
			Pattern startTagPattern = Pattern.compile("<\\w*>");
			Pattern endTagPattern = Pattern.compile("</\\w*>");
			Pattern singleTagPattern = Pattern.compile("<\\w*/>");
			
			Matcher startTagMatcher = startTagPattern.matcher(f.getReportValue());
			Matcher endTagMatcher = endTagPattern.matcher(f.getReportValue());
			Matcher singleTagMatcher = singleTagPattern.matcher(f.getReportValue());
			if(startTagMatcher.find() || endTagMatcher.find() || singleTagMatcher.find()){			
				//TODO: check what to pass in for the DTS portion of this call 
				String msg = HTMLValidator.getInstance().validateHTML(f.getReportValue(), scoreBook.getSystemId(f.getGroupIdentifier()));						
				// Only a non-null validator message is lodged, placed after the line number
				// rendered as a string; the system id argument is null here.
				if(msg != null) {
						errorHamper.lodgeError(r[0], new String[] {f.getLocalName(),String.valueOf(f.getLineNumber()),msg}, f.getLineNumber(), f.getColNumber(), null);
				}
			}
		} catch(Exception e){
			// Any exception is logged and ends this check for the fact without lodging, including
			// the one a null report value raises in the matchers.
			logger.error(e,e);
		}
	}
	}
	@Override
	public void chkUS132Actionable(Fact fact, Concept c, Rule[] r, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Skips facts whose group maps to a system id in USGAAP_PROHIBITED_FILES. Only facts with
		// no xml:lang or exactly en-US, and a base type outside NUMERIC_ITEM_TYPES (no URI test,
		// unlike isNumeric), get their value checked.
		if(!( Constants.USGAAP_PROHIBITED_FILES.contains(scoreBook.getSystemId(fact.getGroupIdentifier())) )){
			if(fact.getXmllang() == null || "en-US".equals(fact.getXmllang())){
				if(!(Constants.NUMERIC_ITEM_TYPES.contains(c.getBaseType()))){
					if(!CommonFunctions.edgar_Valid_Character(fact.getReportValue())){
						// All attributes go into one argument string, with a null decimals or
						// unitRef shown as NA.
						String param = "@name = "+ fact.getLocalName() +" @decimals = "+ (fact.getDecimals()==null?"NA": fact.getDecimals()) +" @fact ="+ fact.getReportValue() + " @context =" + fact.getContextRef() +"  @unit ="+ (fact.getUnitRef()==null?"NA":fact.getUnitRef());
						errorHamper.lodgeError(r[0], new String[] {param}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
					}
				}
			}
		}			
	}
	@Override
	public void chkESEF31Actionable(Fact fact, Concept concept, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Runs only when inline bookkeeping exists and holds an entry for the fact's id whose
		// XPath contains the text hidden.
		if(scoreBook.getIxbrlBookKeepingManager()!=null)
		{
			IXBRLBookKeeping ixbrlBook = scoreBook.getIxbrlBookKeepingManager().getIXBRLBookKeeping(fact.getId());
			if(ixbrlBook!=null && ixbrlBook.getInlineXbrlXPath().contains("hidden") )
			{
				String baseType = concept.getBaseType();
				// Base types are compared case-insensitively against the listed names, prefixes as
				// written; any other base type of such a fact is reported.
				if(!(baseType.equalsIgnoreCase("xbrli:QNameItemType")||baseType.equalsIgnoreCase("xbrli:anyURIItemType")||
						baseType.equalsIgnoreCase("xbrli:base64BinaryItemType")||baseType.equalsIgnoreCase("xbrli:hexBinaryItemType")|| 
						baseType.equalsIgnoreCase("enumerationItemType")||baseType.equalsIgnoreCase("xbrli:timeItemType")||
						baseType.equalsIgnoreCase("xbrli:notationItemType")))
				{
					errorHamper.lodgeError(rules[0],new String[] {concept.getName(),fact.getContextRef(),fact.getUnitRef(),fact.getReportValue(), 
							fact.getDecimals()	}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));	
					
				}
			}
		}
		
	}
	
}
