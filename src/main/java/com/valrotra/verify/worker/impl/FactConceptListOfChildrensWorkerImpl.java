/*
 * Validates enumeration facts whose values are space-separated lists of QNames. chkEE4Actionable,
 * chkEE9Actionable and chkEE10Actionable parse each token and report those not found in
 * childrensList2. chkEE11Actionable reports repeated tokens and chkEE12Actionable reports a list
 * not in case-insensitive order. Each check does nothing for a fact whose xsi:nil is true, and
 * each lodged error is placed at the fact's line and column.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactConceptListOfChildrensWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

/**
 * Checks enumeration fact values against the allowed QNames in childrensList2. Each
 * space-separated token is either a (prefixed) name or "{uri}local". Rules must hold at least one
 * element.
 */
public class FactConceptListOfChildrensWorkerImpl implements FactConceptListOfChildrensWorker {

	@Override
	public void chkEE4Actionable(Fact fact,
			Concept concept,
			List<QName> childrensList2,
			Rule[] rules, 
			ScoreBook scoreBook,
			ErrorHamper errorHamper) {


		boolean flag=false;
		QName value=null;
		// isXsiNil yields a Boolean that may be null, and null is treated as not nil.
		if (fact.isXsiNil()!=null && fact.isXsiNil())
		return;
		// Both conditions must hold: the type URI differs, ignoring case, from the 2.0
		// enumerations namespace, and the enum domain URI differs from the sample base URI.
		if (!"http://xbrl.org/2020/extensible-enumerations-2.0".equalsIgnoreCase(concept.getType().getUri())&& !concept.getEnumDomain().getUri().equals("http://www.xbrl.org/enumeration-2.0/sample/base"))
			{
			// Splitting on a single space turns consecutive spaces into empty tokens, and each of
			// those is checked and reported like any other token.
			String [] factValue= fact.getReportValue().split(" ");
			
			
			for (String fvalue : factValue) {
				// Reset for every token, so each token is judged alone and can lodge its own
				// error.
				flag = false;
				// "{ns}a" splits into "{ns" and "a". A token without "}" stays whole and its prefix
				// is resolved against the instance's namespaces.
				String[] sValue = fvalue.split("}");
				
				if(sValue.length==1) {
					 // For example, with prefix p bound to urn:x, "p:A" becomes {urn:x}A and
					 // passes only if childrensList2 holds that QName.
					 value = resolvePrefix(sValue[0], (List<Namespace>) scoreBook.fetchScore("instanceNamespaces", this));
				}else {
					 // The braced form drops "{" and lets QNameImpl parse the rest. Its URI and
					 // local part are then copied into a javax QName so that equality with
					 // childrensList2 entries applies.
					 com.valrotra.jCComponents.xbrldm.xml.QName xbrldmQn = new QNameImpl(fvalue.replace("{", ""));
					 value = new QName(xbrldmQn.getUri(), xbrldmQn.getLocalpart());
				}
				if(value!=null) {
					 if (childrensList2.contains(value)) 
							flag = true;
					}
				
				if (!flag) {
					// The reported value is the part after "}" when there is one, otherwise the
					// whole token.
					errorHamper.lodgeError(rules[0],new String[] { concept.getName() ,concept.getName(),sValue.length > 1 ? sValue[1] : sValue[0], fact.getContextRef() }, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
					
				}
			}

		}
	}
	
	/**
	 * A prefixed value ("p:a") takes the namespace that its prefix has in the instance; a value
	 * whose prefix is not declared there stays a QName with only a local part.
	 */
	private static QName resolvePrefix(String value, List<Namespace> namespaces) {
		// colon > 0 stops a leading colon from being read as an empty prefix, and the first
		// namespace whose prefix matches wins.
		int colon = value.indexOf(':');
		if (colon > 0 && namespaces != null) {
			for (Namespace ns : namespaces) {
				if (value.substring(0, colon).equals(ns.getPrefix())) {
					return new QName(ns.getUri(), value.substring(colon + 1));
				}
			}
		}
		return new QName(value);
	}

	@Override
	public void chkEE9Actionable(Fact fact,
			Concept concept,
			List<QName> childrensList2,
			Rule[] rules, 
			ScoreBook scoreBook,
			ErrorHamper errorHamper) {

		// Unlike chkEE4Actionable, this check needs a non-null type and the enumerationItemType
		// base type. It compares against the 2014 enumerations namespace and the sample base URI
		// without the 2.0 suffix.
		if (concept.getType()!=null &&"enumerationItemType".equals(concept.getBaseType()) && !"http://xbrl.org/2014/extensible-enumerations".equalsIgnoreCase(concept.getType().getUri())&& !concept.getEnumDomain().getUri().equals("http://www.xbrl.org/enumeration/sample/base"))
			{
			boolean flag=false;
			
			QName value=null;
			if (fact.isXsiNil()!=null && fact.isXsiNil())
			return;
			String [] factValue= fact.getReportValue().split(" ");
			for (String fvalue : factValue) {
				flag = false;
				String[] sValue = fvalue.split("}");
				
				if(sValue.length==1) {
					 // Unbraced tokens get an empty namespace and no prefix resolution, so "p:A"
					 // matches only an entry whose local part is literally "p:A".
					 value = new QName(sValue[0]);
				}else {
					 com.valrotra.jCComponents.xbrldm.xml.QName xbrldmQn = new QNameImpl(fvalue.replace("{", ""));
					 value = new QName(xbrldmQn.getUri(), xbrldmQn.getLocalpart());
				}
				if(value!=null) {
					 if (childrensList2.contains(value)) 
							flag = true;
					}
				
				if (!flag) {
					// In the message, "{urn:x}A" is shown as "urn:x#A".
					errorHamper.lodgeError(rules[0],new String[] { concept.getName() ,concept.getName(),fvalue.replace("{", "").replace("}", "#"), fact.getContextRef() }, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
					
				}
			}


		}
	}
	
	@Override
	public void chkEE10Actionable(Fact fact,
			Concept concept,
			List<QName> childrensList2,
			Rule[] rules,
			ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// Runs only for base type enumerationSetItemType, and tokens are parsed and matched as in
		// chkEE9Actionable.
		if (concept.getType()!=null && "enumerationSetItemType".equals(concept.getBaseType())) {
        	boolean flag=false;
			QName value=null;
			if (fact.isXsiNil()!=null && fact.isXsiNil())
			return;
			String [] factValue= fact.getReportValue().split(" ");
			for (String fvalue : factValue) {
				flag = false;
				String[] sValue = fvalue.split("}");
				
				if(sValue.length==1) {
					 value = new QName(sValue[0]);
				}else {
					 com.valrotra.jCComponents.xbrldm.xml.QName xbrldmQn = new QNameImpl(fvalue.replace("{", ""));
					 value = new QName(xbrldmQn.getUri(), xbrldmQn.getLocalpart());
				}
				if(value!=null) {
					 if (childrensList2.contains(value)) 
							flag = true;
					}
				if (!flag) {
					errorHamper.lodgeError(rules[0],new String[] { concept.getName() ,concept.getName(),fvalue.replace("{", "").replace("}", "#"), fact.getContextRef() }, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
				}
			}
        }
	}
	
	
		@Override
		public void chkEE11Actionable(Fact fact,
				Concept concept,
				List<QName> childrensList2,
				Rule[] rules,
				ScoreBook scoreBook,
				ErrorHamper errorHamper) {
			if (fact.isXsiNil()!=null && fact.isXsiNil())
			return;
			String [] fvalue= fact.getReportValue().split(" ");
			// Counting over the full token list while iterating distinct values gives one error
			// per repeated value, carrying its count. "a b a a" reports a with 3, and HashSet
			// order decides the order of the errors.
			List<String> duplicates = Arrays.asList(fvalue);
			HashSet<String> uniqueSet = new HashSet<String>(duplicates);
			for (String factVal : uniqueSet)
			{
				int count=Collections.frequency(duplicates, factVal);
				if (count>1)
				{
					String repetation = Integer.toString(count);
					errorHamper.lodgeError(rules[0],new String[] { concept.getName() ,concept.getName(),factVal.replace("{", "").replace("}", "#"), fact.getContextRef(),repetation }, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
				}
					
			}
	
		}
		
		

		@Override
		public void chkEE12Actionable(Fact fact,
				Concept concept,
				List<QName> childrensList2,
				Rule[] rules,
				ScoreBook scoreBook,
				ErrorHamper errorHamper) {
			if (fact.isXsiNil()!=null && fact.isXsiNil())
			return;
		List<String> unOrderFactValue = new ArrayList<String>(Arrays.asList(fact.getReportValue().split(" ")));

		
		// dlist keeps the original order, while unOrderFactValue is sorted in place next.
		List<String>dlist = new ArrayList<String>(unOrderFactValue);
		String actualOrder=dlist.stream().map(Object::toString)
							               .collect(Collectors.joining(" "));
		// Collections.sort is stable, so tokens differing only in case keep their order and "a A"
		// counts as sorted. "b A c" sorts to "A b c", which differs, so one error shows both
		// orders.
		Collections.sort(unOrderFactValue,String.CASE_INSENSITIVE_ORDER);
		String listString = unOrderFactValue.stream().map(Object::toString)
                .collect(Collectors.joining(" "));
		
		boolean sorted=dlist.equals(unOrderFactValue);
		if (!sorted)
		{
		errorHamper.lodgeError(rules[0],new String[] { concept.getName() ,concept.getName(),actualOrder.replace("{", "").replace("}", "#"), fact.getContextRef(),listString.replace("{", "").replace("}", "#") }, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
		}
		
	}		
		
}
