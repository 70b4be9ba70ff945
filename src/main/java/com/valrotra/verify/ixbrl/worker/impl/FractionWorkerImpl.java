/*
 * Runs three attribute-level checks on a single fraction, each lodging the first rule at the
 * fraction's position. They cover the order attribute against tuple membership, attributes in the
 * XBRL 2003 instance namespace, and nil nested fractions in the 2013 namespace. No state is
 * shared, so the checks are independent.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FractionWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class FractionWorkerImpl implements FractionWorker{
	@Override
	public void chkIX18Actionable(Fraction fraction,Rule[] rule, ScoreBook scorebook,ErrorHamper errorhamper) {
		
		// order is required exactly when the fraction belongs to a tuple
		if((!fraction.isTupleChild()&&fraction.getTupleRef()==null && fraction.getOrder()!=null)||(fraction.getTupleRef()!=null && fraction.getOrder()==null)||(fraction.isTupleChild()&& fraction.getOrder()==null)){
	        
	        // Any one of three conditions is enough to report: order set on a fraction with
	        // neither a tuple parent nor a tupleRef, a tupleRef without order, or a tuple child
	        // without order. A fraction outside a tuple without order passes, as does one inside a
	        // tuple with order.
	        errorhamper.lodgeError(rule[0],new String[] { fraction.getLocalName()}, fraction.getLineNumber(),
					fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
		}
		return;

	}

	@Override
	public void chkIX29Actionable(Fraction fraction, Rule[] rule, ScoreBook scorebook, ErrorHamper errorhamper) {
		List<OtherAttribute> otherAttribute= fraction.getOtherAttributeList();
		boolean isXBRLSpecNamespacePresent ;
		if(otherAttribute!=null) {
			for(OtherAttribute listOtherAttribute :otherAttribute) {			
				// Each attribute in that namespace lodges its own error, which names it as
				// namespace URI, colon, local part. A null attribute list lodges nothing.
				isXBRLSpecNamespacePresent="http://www.xbrl.org/2003/instance".equals(listOtherAttribute.getNamespaceURI());
				if(isXBRLSpecNamespacePresent) {
	  				errorhamper.lodgeError(rule[0], new String[] {"ix:fraction",
							listOtherAttribute.getNamespaceURI()+":"+listOtherAttribute.getLocalPart()}, fraction.getLineNumber(),fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
				}	
			}
				
	     }
		 return;
	}
	
	@Override
	public void chkIX35Actionable(Fraction fraction, Rule[] rule, ScoreBook scorebook, ErrorHamper errorhamper){
		if(("http://www.xbrl.org/2013/inlineXBRL".equals(fraction.getLocalNamespace()))&& (fraction.isXsiNil())){
			// Only a nil fraction in the 2013 namespace that records a parent fraction id is
			// reported, so a nil top-level fraction passes.
			if(fraction.getParentFractionId()!=null) {
				errorhamper.lodgeError(rule[0], new String[] {
						"ix:fraction","ix:fraction",fraction.getName().toString()}, fraction.getLineNumber(),fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
						
			}
		}
	}
}
