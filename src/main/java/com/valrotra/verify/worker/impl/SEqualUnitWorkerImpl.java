/*
 * Decides whether two units declare the same measures and, if they do, records the pair in the
 * ScoreBook and lodges an error for each matching rule. Simple units compare their measure lists,
 * and divide units compare their numerator and denominator lists separately. When neither both
 * measure lists nor both divides are non-null, nothing happens.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.SEqualUnitWorker;

public class SEqualUnitWorkerImpl implements SEqualUnitWorker {

	public void chkX131US105F20FI117DP6Actionable(final Unit unit1, final Unit unit2, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		if(unit1.getMeasure() != null && unit2.getMeasure() != null){

			// Equal sizes plus containsAll compare the lists without regard to order, e.g. [a, b]
			// against [b, a] matches.
			if( unit1.getMeasure().size() != unit2.getMeasure().size()
				|| ! unit1.getMeasure().containsAll(unit2.getMeasure()) ) {
					return;
			} else {
				// The pair is recorded before the rules are filtered, so it is stored even when no
				// rule applies.
				scoreBook.setSequalUnit(unit1.getGroupIdentifier(), unit1.getId(), unit2.getId());
			}

			// Only USGAAP and FRIS rules are lodged for simple units, while the divide branch also
			// accepts DUPS. The arguments repeat both ids twice, and the position comes from
			// unit2.
			for (Rule rule : rules) {
				if(Specification.USGAAP == rule.getSpecification() || Specification.FRIS == rule.getSpecification() ) 
					errorHamper.lodgeError(rule, new String[] {unit1.getId(), unit2.getId(), unit1.getId(), unit2.getId()}, unit2.getLineNumber(), unit2.getColNumber(), scoreBook.getSystemId(unit1));
			}

		} else if (unit1.getDivide() != null && unit2.getDivide() != null) {

			// A missing numerator or denominator on either side returns before the list
			// comparisons would dereference it.
			if( unit1.getDivide().getNumerator() == null || unit2.getDivide().getNumerator() == null
				|| unit1.getDivide().getDenominator() == null || unit2.getDivide().getDenominator() == null 
				|| unit1.getDivide().getNumerator().getMeasure().size() != unit2.getDivide().getNumerator().getMeasure().size() 
				|| ! unit1.getDivide().getNumerator().getMeasure().containsAll(unit2.getDivide().getNumerator().getMeasure())
				|| unit1.getDivide().getDenominator().getMeasure().size() != unit2.getDivide().getDenominator().getMeasure().size() 
				|| ! unit1.getDivide().getDenominator().getMeasure().containsAll(unit2.getDivide().getDenominator().getMeasure()) ) {
					return;
			}else {
				scoreBook.setSequalUnit(unit1.getGroupIdentifier(), unit1.getId(), unit2.getId());
			}

			for (Rule rule : rules) {
				if(Specification.USGAAP == rule.getSpecification() || Specification.FRIS == rule.getSpecification() || Specification.DUPS == rule.getSpecification())
					errorHamper.lodgeError(rule, new String[] {unit1.getId(), unit2.getId(), unit1.getId(), unit2.getId()}, unit2.getLineNumber(), unit2.getColNumber(), scoreBook.getSystemId(unit1));
			}

		}

	}
}
