/*
 * Checks the children of an inline XBRL fraction: whether they form a valid numerator/denominator
 * pair or a set of nested fractions, whether only allowed child types appear for the fraction's
 * namespace, and whether nested fractions share the parent's unitRef. Each check reports through
 * ErrorHamper.lodgeError, using the first rule in the array and the system id that ScoreBook maps
 * from a group identifier. The class has no fields, so the checks share no state and can run in
 * any order.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FractionContentListWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class FractionContentListWorkerImpl implements FractionContentListWorker{
	@Override
	public void chkIX36Actionable(Fraction fraction, List<IXBRLEntity> content, Rule[] rule,ScoreBook scorebook,ErrorHamper errorhamper) {
		// Nil fractions skip this check entirely.
		if(!fraction.isXsiNil()) {
			int numerator=0;
			int denominator=0;
			boolean fractionCount =false;
			// Numerators and denominators are counted, but nested fractions only set a flag. For
			// example, [Numerator, Denominator] gives 1, 1, false and passes; [Numerator,
			// Numerator, Denominator] gives 2, 1 and is reported; an empty list gives 0, 0, false
			// and is also reported.
			for(IXBRLEntity e : content) {
				if(e instanceof Fraction) {
					fractionCount =true;
				}else if(e instanceof Numerator) {
					numerator++;
				}else if(e instanceof Denominator) {
					denominator++;
				}
			}

			// Valid content is exactly one numerator and one denominator, or only nested fractions
			if((numerator == 1 && denominator == 1 && !fractionCount) ||(numerator==0 && denominator==0 &&fractionCount)){
				return;
			}else {
				errorhamper.lodgeError(rule[0], new String[] {fraction.getName().toString()}, fraction.getLineNumber(),fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
				return;
			}
			
		}
	}
	@Override
	public void chkIX37Actionable(Fraction fraction, List<IXBRLEntity> content, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
		// In the 2013 namespace a child may be a fraction, numerator or denominator. The first
		// child of any other type lodges one error tagged 1 and ends the check, so later bad
		// children are not reported.
		if("http://www.xbrl.org/2013/inlineXBRL".equals(fraction.getLocalNamespace())) {
			
			for (IXBRLEntity ixbrlEntity : content) {
				boolean isFractionDanginis = ixbrlEntity instanceof Fraction || ixbrlEntity instanceof Numerator || ixbrlEntity instanceof Denominator;
				if(!isFractionDanginis) {
					errorhamper.lodgeError(rule[0], new String[] {fraction.getName().toString()}, fraction.getLineNumber(),fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()),1);
					return;
				}
				
			}
		}else if("http://www.xbrl.org/2008/inlineXBRL".equals(fraction.getLocalNamespace())) {
			// Nested fractions are not allowed in this namespace
			for (IXBRLEntity ixbrlEntity : content) {
				// Here a nested Fraction also fails, and the error passes tag 2.
				boolean isFractionDanginis =  ixbrlEntity instanceof Numerator || ixbrlEntity instanceof Denominator;
				if(!isFractionDanginis) {
					errorhamper.lodgeError(rule[0], new String[] {fraction.getName().toString()}, fraction.getLineNumber(),fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()),2);
					return;
				}
				
			}
		}
		
	}
	@Override
	public void chkIX38Actionable(Fraction fraction, List<IXBRLEntity> content, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
		// Only the 2013 namespace is checked, and children that are not fractions are ignored.
		// Every mismatching nested fraction is reported at its own line, column and group.
		if("http://www.xbrl.org/2013/inlineXBRL".equals(fraction.getLocalNamespace())) {
			for(IXBRLEntity ixbrlentity:content) {
				if(ixbrlentity instanceof Fraction) {
					Fraction nestedFraction=(Fraction) ixbrlentity;
					if(fraction.getUnitRef()==null) {
						if(nestedFraction.getUnitRef()!=null) {
							errorhamper.lodgeError(rule[0], new String[] {nestedFraction.getName().toString()}, nestedFraction.getLineNumber(),nestedFraction.getColNumber(), scorebook.getSystemId(nestedFraction.getGroupIdentifier()));
							
						}
						// Skips the equals call that would otherwise run on the parent's null
						// unitRef. A parent without a unitRef accepts only nested fractions that
						// also lack one.
						continue;
					}
					// The comparison starts from the parent, so a nested fraction with a null
					// unitRef counts as a mismatch.
					if(!fraction.getUnitRef().equals(nestedFraction.getUnitRef())) {
						errorhamper.lodgeError(rule[0], new String[] {nestedFraction.getName().toString()}, nestedFraction.getLineNumber(),nestedFraction.getColNumber(), scorebook.getSystemId(nestedFraction.getGroupIdentifier()));
						
					}
				}
			}
		}
	}
}
