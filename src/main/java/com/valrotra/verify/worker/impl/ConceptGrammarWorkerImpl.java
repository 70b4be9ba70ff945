/*
 * Runs schema-level checks on one concept, each lodging the first rule at the concept's position
 * when its condition fails. X103 requires a concept with a balance to have a type derived from
 * xbrli:monetaryItemType, walking parent types through the grammar store. The EE checks require
 * enumeration item types to carry enumDomain and enumLinkRole, and require the domain element to
 * be an xbrli:item. EE1, EE2 and EE3 skip one enumeration namespace, while EE6, EE7 and EE8 skip
 * another. FT112 and FT119 inspect the attributes declared for the element.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ConceptGrammarWorker;

import java.util.List;

import javax.xml.namespace.QName;

public class ConceptGrammarWorkerImpl implements ConceptGrammarWorker{

	@Override
	public void chkX103Actionable(Concept concept, GrammarStore gramDoc, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Concepts without a balance attribute are outside this rule and return with no error.
		if(concept.getBalanceType() != null){
			//Check type is decendent of monetary item type
			if("monetaryItemType".equals(concept.getBaseType())){
				// The base type is compared by local name only. A match here ends the check before
				// the hierarchy walk.
				return;
			}else{
				//Find parent type qName and call recursive which will check for base
				String [] qn = new String[2];
				// The array holds the local part at index 0 and the namespace at index 1, the
				// layout isMonetaryItemType reads and passes back to getParentType.
				qn[0] = concept.getType().getLocalpart();
				qn[1] = concept.getType().getUri();
				if(isMonetaryItemType(qn, gramDoc)){
					return;
				}else{
					//Not matched so lodge the error
					errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(), concept.getBalanceType(), concept.getType().qname()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
		}else{
			return;
		}
	}

	/**
	 * Recurses up the chain: true on xbrli:monetaryItemType in the 2003 instance namespace, false
	 * once getParentType yields null or an array not of length 2. Example: a type my:PositiveMoney
	 * derived from xbrli:monetaryItemType fails the test at first. The recursion then receives
	 * {"monetaryItemType", instance namespace} and returns true.
	 */
	private boolean isMonetaryItemType(String[] qn, GrammarStore gramDoc) {
		//Walk up the type hierarchy until xbrli:monetaryItemType or no parent is found
		if(qn != null && qn.length == 2){
			if("monetaryItemType".equals(qn[0])
					&& "http://www.xbrl.org/2003/instance".equals(qn[1])){
				return true;
			}else{
				return isMonetaryItemType(gramDoc.getParentType(qn[1], qn[0]), gramDoc);
			}
		}
		return false;
	}

	@Override
	public void chkEE1Actionable(Concept concept, GrammarStore gramDoc, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// The namespace test ignores case, so any casing of the 2020 enumeration namespace is
		// exempt.
		if(concept.getType() != null 
				&& "enumerationItemType".equals(concept.getBaseType()) 
				&& !("http://xbrl.org/2020/extensible-enumerations-2.0".equalsIgnoreCase(concept.getType().getUri()))){
			//Mandatory to have enumDomain attribute
			if(concept.getEnumDomain() == null){
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}

	}

	@Override
	public void chkEE6Actionable(Concept concept, GrammarStore gramDoc, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Unlike EE1, this compares the namespace case-sensitively and exempts the 2014 namespace
		// instead.
		if(concept.getType() != null 
				&& !concept.getType().getUri().equals("http://xbrl.org/2014/extensible-enumerations") 
				&& "enumerationItemType".equals(concept.getBaseType()) ){
			//Mandatory to have enumDomain attribute
			if(concept.getEnumDomain() == null){
				// The message also carries the base type, unlike EE1.
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(), concept.getBaseType()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}

	}

	@Override
	public void chkEE3Actionable(Concept concept, GrammarStore gramDoc, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		//Mandatory to have enumLinkrole attribute
		if(concept.getType() != null 
				&& "enumerationItemType".equals(concept.getBaseType()) 
				&& !("http://xbrl.org/2020/extensible-enumerations-2.0".equalsIgnoreCase(concept.getType().getUri()))){
			// Same qualifying condition as EE1, but it tests the link role instead of the domain.
			if(concept.getEnumLinkRole() == null){
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}

	}

	@Override
	public void chkEE8Actionable(Concept concept, GrammarStore gramDoc, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		//Mandatory to have enumLinkrole attribute
		if((concept.getType() != null 
				&& !concept.getType().getUri().equals("http://xbrl.org/2014/extensible-enumerations") 
				&& "enumerationItemType".equals(concept.getBaseType())
				|| "enumerationSetItemType".equals(concept.getBaseType()))){
			// Because && binds tighter than ||, a base type of enumerationSetItemType qualifies on
			// its own, without the null and namespace tests.
			if(concept.getEnumLinkRole() == null){
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(), concept.getBaseType()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			}
		}

	}

	@Override
	public void chkEE2Actionable(Concept concept, GrammarStore gramDoc, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		//If enumDomain attributeis present then its substitutiongroup should has value item else error
		if(concept.getType() != null 
				&& "enumerationItemType".equals(concept.getBaseType()) 
				&& !("http://xbrl.org/2020/extensible-enumerations-2.0".equalsIgnoreCase(concept.getType().getUri()))){
			// A missing enumDomain is left to EE1. This check only judges a domain that is
			// present.
			if(concept.getEnumDomain() != null){
				if(!isItemSubstitutionGroup(concept.getEnumDomain().getUri(), concept.getEnumDomain().getLocalpart(), gramDoc)){
					// The second message argument is the domain's substitution group name, looked
					// up with getSubstitutionGroup rather than getSubstitutionGrp.
					errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(), gramDoc.getSubstitutionGroup(concept.getEnumDomain().getUri(),concept.getEnumDomain().getLocalpart())}, concept.getLineNumber(),
							concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
		}

	}

	@Override
	public void chkEE7Actionable(Concept concept, GrammarStore gramDoc, Rule[] ruleObj, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		//If enumDomain attribute is present then the substitution group of the domain has to be item
		if((concept.getType() != null 
				&& !concept.getType().getUri().equals("http://xbrl.org/2014/extensible-enumerations")
				&& "enumerationItemType".equals(concept.getBaseType())
				|| Constants.DEFINED_ITEM_TYPES.contains(concept.getBaseType())
				|| ("enumerationSetItemType".equals(concept.getBaseType())))){
			if(concept.getEnumDomain() != null){
				//Check substitution group
				if(!isItemSubstitutionGroup(concept.getEnumDomain().getUri(), concept.getEnumDomain().getLocalpart(), gramDoc)){
					errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName(), gramDoc.getSubstitutionGroup(concept.getEnumDomain().getUri(),concept.getEnumDomain().getLocalpart())}, concept.getLineNumber(),
							concept.getColNumber(), scoreBook.getSystemId(concept));
				}
			}
		}
		
	}
	
	/**
	 * Method to check whether passed element is of type item 
	 * @param namespace
	 * @param elementName
	 * @param gramDoc
	 * @return true if the substitution group of the element is xbrli:item
	 */
	private boolean isItemSubstitutionGroup(String namespace, String elementName, GrammarStore gramDoc){
		// The returned array is read as local part at index 0 and namespace at index 1.
		String[] qn = gramDoc.getSubstitutionGrp(namespace, elementName);
			// Only the item element in the 2003 instance namespace counts. An item name in any
			// other namespace returns false.
			if("item".equals(qn[0])
				&& ("http://www.xbrl.org/2003/instance".equals(qn[1]))){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void chkFT112Actionable(Concept concept, GrammarStore grammarStore, Rule[] ruleObj,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
	
		// These are the attributes the grammar store holds for the concept's element, keyed by
		// target namespace and name.
		List<GrammarStore.Attribute>attrs=grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());
		boolean flag = false;

		// The flag becomes true when any attribute is named id with a type whose local name is id,
		// both ignoring case, and is not global. An empty list leaves the flag false.
		for (GrammarStore.Attribute attributes : attrs) {
			String attrName=attributes.getName();
			QName typeQname=attributes.getType();
			String attributeTypeName=typeQname.getLocalPart();
			
			if(attrName.equalsIgnoreCase("id")&&attributeTypeName.equalsIgnoreCase("id")&&!attributes.isGlobal()){
				flag = true;
				
			}
		}
			// The error is lodged when no such attribute was seen, including when the element
			// declares no attributes.
			if(!flag){
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(),
						concept.getColNumber(), scoreBook.getSystemId(concept));
			
		}
			
			
		
	}

	@Override
	public void chkFT119Actionable(Concept concept, GrammarStore grammarStore, Rule[] ruleObj,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		List<GrammarStore.Attribute>attrs=grammarStore.getAttributes(concept.getTargetNamespace(), concept.getName());
		boolean flag = false;
		for (GrammarStore.Attribute attributes : attrs) {
			String attrName=attributes.getName();
			QName typeQname=attributes.getType();
			String attributeTypeName=typeQname.getLocalPart();
			
			// Same scan as FT112, except the attribute must be optional rather than local.
			if(attrName.equalsIgnoreCase("id")&&attributeTypeName.equalsIgnoreCase("id")&&!attributes.isRequired()){
				flag = true;
			}
		}
			if(!flag){
				errorHamper.lodgeError(ruleObj[0], new String[]{concept.getName()}, concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
			
		}
			
			
		
	}
	
	
	
	
}
