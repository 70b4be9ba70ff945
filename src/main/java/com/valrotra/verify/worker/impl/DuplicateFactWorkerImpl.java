/*
 * Checks pairs of XBRL facts for the various duplicate-fact rules, with each public check taking
 * two facts, a rule array, a ScoreBook and an ErrorHamper. Most checks first require the same
 * local name, namespace and context, then call a private helper to classify the pair. A complete
 * duplicate has the same value once accuracy is applied, a consistent one has different accuracies
 * whose value ranges overlap, and an inconsistent one has values that disagree. Hits are lodged
 * against rules[0] at fact2's position, and chkDP1, chkDP2, chkDP3 and chkESEF134 also store a
 * pair key that chkDP4 checks first. The class holds no fields, so state between calls lives only
 * in the ScoreBook.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.util.PrecisionHandler;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.DuplicateFactWorker;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DuplicateFactWorkerImpl implements DuplicateFactWorker{
	

	/*
    * Records the two facts as duplicates in the score book when they match
    */
	public void chkX128F21Actionable(Fact fact1, Fact fact2, Rule[] rules,
			ScoreBook scorebook, ErrorHamper errorhamper) {
		// Pairs sharing the limited primary key are recorded once their parent tuples match, with
		// two null tuples counting as a match; if the keys match but the tuples differ, the
		// else-if is not tried and nothing is recorded.
		if (fact1.getLimitedPkey() == fact2.getLimitedPkey()){
			if ((fact1.getParentTuple() == fact2.getParentTuple()) 
					|| (fact1.getParentTuple() != null && fact1.getParentTuple().equals(fact2.getParentTuple()))){
				scorebook.setDuplicateFact(fact1.getUniqueCode(), fact2.getUniqueCode());
			}
		} else if (fact1.getLocalName().equals(fact2.getLocalName())
				&& (fact1.getContextRef().equals(fact2.getContextRef()) || scorebook.isSequalContext((fact1.getGroupIdentifier()), fact1.getContextRef(), fact2.getContextRef()))
				&& ((fact1.getUnitRef() != null && fact2.getUnitRef()  != null && fact1.getUnitRef().equals(fact2.getUnitRef()) ) || scorebook.isSequalUnit(fact1.getGroupIdentifier(), fact1.getUnitRef(), fact2.getUnitRef()))
				&& ((fact1.getParentTuple() == fact2.getParentTuple()) || (fact1.getParentTuple() != null && fact1.getParentTuple().equals(fact2.getParentTuple())))) {
			  // Reached only when the keys differ: name, context, unit and parent tuple must
			  // agree, and context and unit may also match through ScoreBook equivalence for
			  // fact1's group. The two unique codes are recorded as one pair, unlike
			  // chkUS106FI115.
			  scorebook.setDuplicateFact(fact1.getUniqueCode(), fact2.getUniqueCode());	
			}
	}
	
	/**
	 * Flags pairs whose values are equal once accuracy is applied; rules must hold at least one
	 * element, since only rules[0] is used.
	 */
	public void chkDP1Actionable(Fact fact1, Fact fact2, Rule[] rules, ScoreBook scorebook, ErrorHamper errorhamper) {
    	boolean isDuplicate = false;
        // Gate shared by the DP and ESEF checks: equal local name, equal namespace with two nulls
        // matching, and the same context id or contexts the ScoreBook treats as equivalent within
        // fact1's group identifier.
        if (fact1.getLocalName().equals(fact2.getLocalName())
				&& ((fact1.getLocalNamespace() == fact2.getLocalNamespace()) || (fact1.getLocalNamespace() != null && fact1.getLocalNamespace().equals(fact2.getLocalNamespace())))
				&& ((fact1.getContextRef().equals(fact2.getContextRef()) || scorebook.isSequalContext(fact1.getGroupIdentifier(), fact1.getContextRef(), fact2.getContextRef())))) {
            isDuplicate = isCompleteDuplicate(fact1, fact2, scorebook);
	    }

        if (isDuplicate) {
            // Twelve strings, six per fact in the order name, decimals, value, context, unit,
            // precision; the location is fact2's line and column, the system id is fact1's.
            errorhamper.lodgeError(rules[0], new String[] { fact1.getLocalName(), fact1.getDecimals(), fact1.getReportValue(),
            fact1.getContextRef(), fact1.getUnitRef(), fact1.getPrecision(), fact2.getLocalName(), fact2.getDecimals(), fact2.getReportValue(), fact2.getContextRef(),
            fact2.getUnitRef(), fact2.getPrecision() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
    		// The key is fact1's code, "|", then fact2's code; chkDP4 builds the same string for
    		// isDupErrorReported and returns early on it, so order matters and the swapped pair is
    		// a different key.
    		scorebook.addErrorReportedFactKey(fact1.getUniqueCode()+"|"+fact2.getUniqueCode());
        }
	}
    
    /**
     * Non-numeric facts (no unit on either) match on xml:lang and exact text, so "1.0" and "1"
     * differ; numeric facts need both units set and equal or equivalent; one unit set and one
     * missing gives false.
     */
    private boolean isCompleteDuplicate(Fact fact1, Fact fact2, ScoreBook scorebook) {
        boolean isDuplicate = false;
        if (fact1.getUnitRef() == null && fact2.getUnitRef() == null) {
            if (((fact1.getXmllang() == fact2.getXmllang()) || (fact1.getXmllang() != null && fact1.getXmllang().equals(fact2.getXmllang()))
               ) && fact1.getReportValue().equals(fact2.getReportValue())) {
                  isDuplicate =  true;
            }
        } else if ((fact1.getUnitRef() != null && fact2.getUnitRef() != null )
           && (fact1.getUnitRef().equals(fact2.getUnitRef()) || scorebook.isSequalUnit(fact1.getGroupIdentifier(), fact1.getUnitRef(), fact2.getUnitRef()))) {
            isDuplicate = isDuplicateWithDecimalOrPrecision(fact1, fact2);
        } 
        return isDuplicate;
    }

    /**
     * Both values are parsed as BigDecimal, so a non-numeric value throws NumberFormatException.
     * Precision is used only when neither fact has decimals; once either has decimals, a fact with
     * only precision keeps its reported value.
     */
    private boolean isDuplicateWithDecimalOrPrecision(Fact fact1, Fact fact2) {
        BigDecimal fact1ReportValue = new BigDecimal(fact1.getReportValue());
        BigDecimal fact2ReportValue = new BigDecimal(fact2.getReportValue());
        // Set when either value is rounded to its accuracy below.
        boolean rounded = false;
        if (fact1.getDecimals() == null && fact2.getDecimals() == null
           ) {
            if (fact1.getPrecision() != null || fact2.getPrecision() != null) {
                // "INF" means the value is exact, so it is left unrounded and does not set
                // rounded.
                if (fact1.getPrecision() != null && !"INF".equals(fact1.getPrecision())) {
                    fact1ReportValue = PrecisionHandler.convertPrecision(fact1ReportValue, Integer.parseInt(fact1.getPrecision()),  BigDecimal.ROUND_HALF_EVEN);
                    rounded = true;
                }
                if (fact2.getPrecision() != null && !"INF".equals(fact2.getPrecision())) {
                    fact2ReportValue = PrecisionHandler.convertPrecision(fact2ReportValue, Integer.parseInt(fact2.getPrecision()),  BigDecimal.ROUND_HALF_EVEN);
                    rounded = true;
                }
            }
        } else {
            if (fact1.getDecimals() != null && !"INF".equals(fact1.getDecimals())) {
                // Half-even rounding to the given places: "1.234" with decimals 2 becomes 1.23,
                // and 12345 with decimals -3 becomes 1.2E+4 with scale -3, that is 12000.
                fact1ReportValue = fact1ReportValue.setScale(Integer.parseInt(fact1.getDecimals()), RoundingMode.HALF_EVEN);
                rounded = true;
            }
            if (fact2.getDecimals() != null && !"INF".equals(fact2.getDecimals())) {
                fact2ReportValue = fact2ReportValue.setScale(Integer.parseInt(fact2.getDecimals()), RoundingMode.HALF_EVEN);
                rounded = true;
            }
        }
        
        // BigDecimal.equals also compares scale, so values rounded to different decimals, such as
        // 1.0 and 1.00, are unequal. Values left as reported (INF or no accuracy) are compared with
        // compareTo, so they match whatever their trailing zeros.
        if (rounded ? fact1ReportValue.equals(fact2ReportValue) : fact1ReportValue.compareTo(fact2ReportValue) == 0) {
            // Example: "1.234" and "1.2349", both with decimals 2, round to 1.23 and match; "100"
            // with decimals 0 against "100.0" with INF leaves scales 0 and 1, so equals returns
            // false.
            return true;
        } else {
            return false;
        }        
    }
    
	/**
	 * Flags pairs with the same name, namespace and context whose accuracies differ but whose
	 * rounding ranges overlap; the error and pair key follow chkDP1's layout.
	 */
	public void chkDP3Actionable(Fact fact1, Fact fact2, Rule[] rules, ScoreBook scorebook, ErrorHamper errorhamper) {
    	boolean isDuplicate = false;
        if (fact1.getLocalName().equals(fact2.getLocalName())
				&& ((fact1.getLocalNamespace() == fact2.getLocalNamespace()) || (fact1.getLocalNamespace() != null && fact1.getLocalNamespace().equals(fact2.getLocalNamespace())))
				&& ((fact1.getContextRef().equals(fact2.getContextRef()) || scorebook.isSequalContext(fact1.getGroupIdentifier(), fact1.getContextRef(), fact2.getContextRef())))) {
            isDuplicate = isConsistentDuplicate(fact1, fact2, scorebook);
	    }

        if (isDuplicate) {
            errorhamper.lodgeError(rules[0], new String[] { fact1.getLocalName(), fact1.getDecimals(), fact1.getReportValue(),
            fact1.getContextRef(), fact1.getUnitRef(), fact1.getPrecision(), fact2.getLocalName(), fact2.getDecimals(), fact2.getReportValue(), fact2.getContextRef(),
            fact2.getUnitRef(), fact2.getPrecision() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
    		scorebook.addErrorReportedFactKey(fact1.getUniqueCode()+"|"+fact2.getUniqueCode());
        }
	}
    
    /**
     * Only numeric pairs qualify: no unit on either side returns false at once, and otherwise both
     * units must be set and equal or equivalent.
     */
    private boolean isConsistentDuplicate(Fact fact1, Fact fact2, ScoreBook scorebook) {
    	boolean isDuplicate = false;
        if (fact1.getUnitRef() == null && fact2.getUnitRef() == null) {
        	return isDuplicate;
        } else if (fact1.getUnitRef() != null && fact2.getUnitRef() != null 
			   && (fact1.getUnitRef().equals(fact2.getUnitRef()) || scorebook.isSequalUnit(fact1.getGroupIdentifier(), fact1.getUnitRef(), fact2.getUnitRef()))) {
        	isDuplicate = isConsistentDuplicate(fact1, fact2);
        } 
        return isDuplicate;
	}

	/**
	 * If either fact has no accuracy, or both have the same text (say "2" and "2"), the result is
	 * false; otherwise each value becomes a rounding range and the pair counts when the ranges
	 * overlap.
	 */
	private boolean isConsistentDuplicate(Fact fact1, Fact fact2) {
		BigDecimal reportFact1Value = new BigDecimal(fact1.getReportValue());
	    BigDecimal reportFact2Value = new BigDecimal(fact2.getReportValue());
        String fact1Accuracy = getFactAccuracy(fact1, reportFact1Value);
        String fact2Accuracy = getFactAccuracy(fact2, reportFact2Value);
        if (	    (fact1Accuracy == null || fact2Accuracy == null)
        	|| 	    (fact1Accuracy != null && fact1Accuracy.equals(fact2Accuracy))
        	||		(fact2Accuracy != null && fact1Accuracy.equals(fact2Accuracy))	) {
        	return false;
        } else { // accuracy is different between 2 facts.
            // Example: "1.234" with decimals 2 gives [1.225, 1.235], and "1.2" with decimals 1
            // gives [1.15, 1.25]; 1.225 is at most 1.235, so the ranges overlap and the result is
            // true.
            Double[] fact1Range = getRangeFromDecimal(reportFact1Value, fact1Accuracy);
            Double[] fact2Range = getRangeFromDecimal(reportFact2Value, fact2Accuracy);
            if (fact1Range != null && fact2Range != null) {
                return is_OverLap(fact1Range, fact2Range);
            } else if (fact1Range == null && fact2Range == null) {
            	return new BigDecimal(fact1.getReportValue()).equals(new BigDecimal(fact2.getReportValue()));
            } else {
                return false;
            }
        }
	}
    
	/**
	 * Returns the accuracy as decimal places in text, "INF", or null when neither attribute is
	 * set. INF on either attribute wins; otherwise precision takes precedence over decimals and is
	 * turned into decimal places from the value by PrecisionHandler.inferDecimalsFromPrecision.
	 * Text keeps "INF" and numbers comparable with equals.
	 */
	private String getFactAccuracy(Fact fact, BigDecimal reportValue) {
		if (fact.getPrecision() == null && fact.getDecimals() == null) {
			return null;
		} else if ("INF".equals(fact.getDecimals()) || "INF".equals(fact.getPrecision())) {
			return "INF";
		} else {
          // Decimals are trimmed before parsing, so " 2 " gives 2.
          int decimal = (fact.getPrecision() != null)? Integer.parseInt(PrecisionHandler.inferDecimalsFromPrecision(fact.getPrecision(), reportValue))
                                                    : Integer.parseInt((fact.getDecimals().trim()));
	      return String.valueOf(decimal); 
	    }
	}
	
	/**
	 * Closed intervals with element 0 as low and 1 as high overlap when the larger low does not
	 * exceed the smaller high, so touching ends count: [1.15, 1.25] and [1.25, 1.35] overlap at
	 * 1.25.
	 */
	private boolean is_OverLap(Double[] fact1, Double[] fact2) {
		return Math.max(fact1[0], fact2[0]) <= Math.min(fact1[1], fact2[1]);
	}
	/**
	 * Rounds half-even to the given places, takes one unit in the last place as the step, and
	 * returns the rounded value minus and plus half a step, converted to double.
	 */
	private Double[] getRangeFromDecimal(BigDecimal reportValue, int accuracy) {
		BigDecimal roundedValue = reportValue.setScale(accuracy, RoundingMode.HALF_EVEN);
		BigDecimal power = roundedValue.ulp();
		// Plain divide is exact here because the step is a power of ten and its half always
		// terminates, such as 0.01 / 2 = 0.005.
		BigDecimal floorValue = roundedValue.subtract(power.divide(new BigDecimal(2)));
		BigDecimal ceilValue = roundedValue.add(power.divide(new BigDecimal(2)));
	       
		return new Double[] {floorValue.doubleValue(), ceilValue.doubleValue()};
	}
	   
	/**
	 * An "INF" accuracy gives the one-point range [v, v]; other text is parsed as places, so
	 * "12345" with "-2" rounds to 1.23E+4, the step is 1E+2, and the range is [12250, 12350].
	 */
	private Double[] getRangeFromDecimal(BigDecimal reportValue, String accuracy) {
		if ("INF".equals(accuracy) || "INF".equals(accuracy)) {
			return new Double[] {reportValue.doubleValue(), reportValue.doubleValue()};
		} else {
	      BigDecimal roundedValue = reportValue.setScale(Integer.valueOf(accuracy), RoundingMode.HALF_EVEN);
	      BigDecimal power = roundedValue.ulp();
	      BigDecimal floorValue = roundedValue.subtract(power.divide(new BigDecimal(2)));
	      BigDecimal ceilValue = roundedValue.add(power.divide(new BigDecimal(2)));
	       
	      // doubleValue is the nearest binary double, so a bound such as 1.225 may not be held
	      // exactly.
	      return new Double[] {floorValue.doubleValue(), ceilValue.doubleValue()};
		}
	}

	
	/**
	 * Flags pairs with the same name, namespace and context whose values disagree; unlike chkDP1,
	 * chkDP2 and chkDP3 it stores no pair key.
	 */
	public void chkDP4Actionable(Fact fact1, Fact fact2, Rule[] rules, ScoreBook scorebook, ErrorHamper errorhamper) {
    	boolean isDuplicate = false;
    	// Returns before any comparison when the fact1|fact2 key is already known to the
    	// ScoreBook.
    	if(scorebook.isDupErrorReported(fact1.getUniqueCode()+"|"+fact2.getUniqueCode())) {
    		return;
    	}
        if (fact1.getLocalName().equals(fact2.getLocalName())
				&& ((fact1.getLocalNamespace() == fact2.getLocalNamespace()) || (fact1.getLocalNamespace() != null && fact1.getLocalNamespace().equals(fact2.getLocalNamespace()))) 
				&& ((fact1.getContextRef().equals(fact2.getContextRef()) || scorebook.isSequalContext(fact1.getGroupIdentifier(), fact1.getContextRef(), fact2.getContextRef())))) {
            isDuplicate = isInConsistentDuplicate(fact1, fact2, scorebook);
	    }

        if (isDuplicate) {
            errorhamper.lodgeError(rules[0], new String[] { fact1.getLocalName(), fact1.getDecimals(), fact1.getReportValue(),
            fact1.getContextRef(), fact1.getUnitRef(), fact1.getPrecision(), fact2.getLocalName(), fact2.getDecimals(), fact2.getReportValue(), fact2.getContextRef(),
            fact2.getUnitRef(), fact2.getPrecision() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
        }
	}

	/**
	 * Only numeric facts are checked: a missing unit on either fact ends the call without an
	 * error.
	 */
	public void chkESEF61Actionable(Fact fact1, Fact fact2, Rule[] rules, ScoreBook scorebook, ErrorHamper errorhamper) {
    	boolean isDuplicate = false;
    	if (fact1.getUnitRef() == null || fact2.getUnitRef() == null) {
    		return;
    	} else if (fact1.getLocalName().equals(fact2.getLocalName())
				&& ((fact1.getLocalNamespace() == fact2.getLocalNamespace()) || (fact1.getLocalNamespace() != null && fact1.getLocalNamespace().equals(fact2.getLocalNamespace()))) 
				&& ((fact1.getContextRef().equals(fact2.getContextRef()) || scorebook.isSequalContext(fact1.getGroupIdentifier(), fact1.getContextRef(), fact2.getContextRef())))) {
    		
    		// Both units are set here, so when they match, isCompleteDuplicate reduces to
    		// isDuplicateWithDecimalOrPrecision and isInConsistentDuplicate returns its negation;
    		// a pair is flagged when rounded values differ and the consistent check fails.
    		if (!isCompleteDuplicate(fact1, fact2, scorebook) && !isConsistentDuplicate(fact1, fact2, scorebook)) {
                isDuplicate = isInConsistentDuplicate(fact1, fact2, scorebook);
    		}
	    }

        if (isDuplicate) {
        	// Ten strings, five per fact: name, decimals, value, context and unit, with no
        	// precision.
        	errorhamper.lodgeError(rules[0], new String[]{fact1.getLocalName(), fact1.getDecimals(), fact1.getReportValue(), fact1.getContextRef(), fact1.getUnitRef(),
        			fact2.getLocalName(), fact2.getDecimals(), fact2.getReportValue(), fact2.getContextRef(), fact2.getUnitRef() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
        }
    }
    
    /**
     * Non-numeric pairs count when xml:lang matches but the text differs; numeric pairs count when
     * fact1's unit is set and matches or is equivalent to fact2's, and values differ after
     * isDuplicateWithDecimalOrPrecision. A null unit on fact1 only gives false.
     */
    private boolean isInConsistentDuplicate(Fact fact1, Fact fact2, ScoreBook scorebook) {
        boolean isDuplicate = false;
        if (fact1.getUnitRef() == null && fact2.getUnitRef() == null) {
            if (((fact1.getXmllang() == fact2.getXmllang()) || (fact1.getXmllang() != null && fact1.getXmllang().equals(fact2.getXmllang()))
               )) {
                isDuplicate = true;                 
                if (fact1.getReportValue().equals(fact2.getReportValue())) {
                    isDuplicate = false;
                }
            }
        } else if (fact1.getUnitRef() != null && (fact1.getUnitRef().equals(fact2.getUnitRef()) || scorebook.isSequalUnit(fact1.getGroupIdentifier(), fact1.getUnitRef(), fact2.getUnitRef()))) {
        	isDuplicate = true;
        	if (isDuplicateWithDecimalOrPrecision(fact1, fact2)) {
                isDuplicate = false;
            }
        }
        return isDuplicate;
    }
    
    /**
     * Flags non-numeric pairs that are exact duplicates: same name, namespace, context, xml:lang
     * and text.
     */
    public void chkDP2Actionable(Fact fact1, Fact fact2, Rule[] rules, ScoreBook scorebook, ErrorHamper errorhamper) {
        boolean isDuplicate = false;
        if (fact1.getLocalName().equals(fact2.getLocalName())
                && ((fact1.getLocalNamespace() == fact2.getLocalNamespace()) || (fact1.getLocalNamespace() != null && fact1.getLocalNamespace().equals(fact2.getLocalNamespace())))
                && ((fact1.getContextRef().equals(fact2.getContextRef()) || scorebook.isSequalContext(fact1.getGroupIdentifier(), fact1.getContextRef(), fact2.getContextRef())))) {
            isDuplicate = isLanguageDuplicate(fact1, fact2);
        }
        
        if (isDuplicate) {
	    	errorhamper.lodgeError(rules[0],new String[] {fact1.getLocalName(), fact1.getReportValue(), fact1.getContextRef(),fact1.getXmllang(),
	    		fact2.getLocalName(), fact2.getReportValue(), fact2.getContextRef(), fact1.getXmllang() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
	    	// Stores the fact1|fact2 key as chkDP1 does.
	    	scorebook.addErrorReportedFactKey(fact1.getUniqueCode()+"|"+fact2.getUniqueCode());
        }
    }
    
    /**
     * True only when neither fact has a unit, the xml:lang values match (two nulls included) and
     * the text is identical.
     */
    private boolean isLanguageDuplicate(Fact fact1, Fact fact2) {
        boolean isDuplicate = false;
        if (fact1.getUnitRef() == null && fact2.getUnitRef() == null) {
            if (((fact1.getXmllang() == fact2.getXmllang()) || (fact1.getXmllang() != null && fact1.getXmllang().equals(fact2.getXmllang()))
               ) && fact1.getReportValue().equals(fact2.getReportValue())) {
                  isDuplicate =  true;
            }
        }
        return isDuplicate;
    }
    

    public void chkUS106FI115Actionable (Fact fact1, Fact fact2, Rule[] rules, ScoreBook scorebook, ErrorHamper errorhamper){
    	String fact1XmlLang = fact1.getXmllang();
        String fact2XmlLang = fact2.getXmllang();
        // A null xml:lang counts as "en-US" only in the key branch below, where null and "en-US"
        // match; the else-if branch compares the raw values, where they do not.
        if(fact1XmlLang == null) {
        	fact1XmlLang="en-US"; 
        }
        if (fact2XmlLang == null) {
        	fact2XmlLang="en-US"; 
        }
        // With the same limited key, the language, parent tuple and decimals must also agree, with
        // two nulls matching for the last two.
        if (fact1.getLimitedPkey() == fact2.getLimitedPkey()){
			if(fact1XmlLang.equals(fact2XmlLang)
				&& ((fact1.getParentTuple() == fact2.getParentTuple()) || (fact1.getParentTuple() != null && fact1.getParentTuple().equals(fact2.getParentTuple())))
				&& ((fact1.getDecimals() == fact2.getDecimals()) || (fact1.getDecimals() != null && fact1.getDecimals().equals(fact2.getDecimals())))){
		    	// Unlike chkX128F21, each fact is recorded on its own under its group identifier.
		    	scorebook.setDuplicateFact(fact1.getGroupIdentifier(), fact1.getUniqueCode());
		    	scorebook.setDuplicateFact(fact2.getGroupIdentifier(), fact2.getUniqueCode());
	        	// Lodges one error per rule whose specification is USGAAP or FRIS and skips the
	        	// rest; the twelve strings begin with both names, then name, decimals, value,
	        	// context and unit for each fact.
	        	for(Rule rule: rules){
	        		if (Specification.USGAAP==rule.getSpecification()|| Specification.FRIS==rule.getSpecification()){
	        			errorhamper.lodgeError(rule, new String[] { fact1.getLocalName(), fact2.getLocalName(), fact1.getLocalName(), fact1.getDecimals(), fact1.getReportValue(), fact1.getContextRef(),
	        			    fact1.getUnitRef(), fact2.getLocalName(), fact2.getDecimals(), fact2.getReportValue(), fact2.getContextRef(), fact2.getUnitRef() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
	        		}
	        	}
			}
		}else if(fact1.getLocalName().equals(fact2.getLocalName())
				&& (fact1.getContextRef().equals(fact2.getContextRef())  || scorebook.isSequalContext(fact1.getGroupIdentifier(), fact1.getContextRef(), fact2.getContextRef()))
				&& ((fact1.getUnitRef() != null && fact2.getUnitRef() != null && fact1.getUnitRef().equals(fact2.getUnitRef()) ) || scorebook.isSequalUnit(fact1.getGroupIdentifier(), fact1.getUnitRef(), fact2.getUnitRef()))
				&& ((fact1.getXmllang() == fact2.getXmllang()) || (fact1.getXmllang() != null && fact1.getXmllang().equals(fact2.getXmllang())))
				&& ((fact1.getDecimals() == fact2.getDecimals()) || (fact1.getDecimals() != null && fact1.getDecimals().equals(fact2.getDecimals())))){
			// Reached when the keys differ: name, context, unit, raw xml:lang and decimals must
			// agree; if either unit is null, the unit match rests on isSequalUnit.
			scorebook.setDuplicateFact(fact1.getGroupIdentifier(), fact1.getUniqueCode());
	    	scorebook.setDuplicateFact(fact2.getGroupIdentifier(), fact2.getUniqueCode());
			for(Rule rule: rules){
				if (Specification.USGAAP==rule.getSpecification()|| Specification.FRIS==rule.getSpecification()){
				errorhamper.lodgeError(rule, new String[] { fact1.getLocalName(), fact2.getLocalName(), fact1.getLocalName(), fact1.getDecimals(), fact1.getReportValue(), fact1.getContextRef(),
	                   fact1.getUnitRef(), fact2.getLocalName(), fact2.getDecimals(), fact2.getReportValue(), fact2.getContextRef(), fact2.getUnitRef() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
				}
			}

		}
	}
	
	/**
	 * Flags non-numeric pairs with the same name, namespace, context and xml:lang whose text
	 * differs.
	 */
	public void chkESEF134Actionable(Fact fact1, Fact fact2, Rule[] rules, ScoreBook scorebook, ErrorHamper errorhamper) {
    	boolean isDuplicate = false;
    	
        if (fact1.getLocalName().equals(fact2.getLocalName())
				&& ((fact1.getLocalNamespace() == fact2.getLocalNamespace()) || (fact1.getLocalNamespace() != null && fact1.getLocalNamespace().equals(fact2.getLocalNamespace()))) 
				&& ((fact1.getContextRef().equals(fact2.getContextRef()) || scorebook.isSequalContext(fact1.getGroupIdentifier(), fact1.getContextRef(), fact2.getContextRef())))) {
        	isDuplicate = isInConsistentNonNumericDuplicate(fact1, fact2, scorebook); 
	    }
        
        if (isDuplicate) {
            errorhamper.lodgeError(rules[0], new String[] { fact1.getLocalName(), fact1.getReportValue(), fact1.getContextRef(), fact1.getXmllang(), 
               fact2.getLocalName(), fact2.getReportValue(), fact2.getContextRef(), fact1.getXmllang() }, fact2.getLineNumber(), fact2.getColNumber(), scorebook.getSystemId(fact1));
            scorebook.addErrorReportedFactKey(fact1.getUniqueCode()+"|"+fact2.getUniqueCode());
        }
	}
    
    /**
     * True only when neither fact has a unit, xml:lang matches with two nulls counting, and the
     * text differs; unlike isInConsistentDuplicate, any numeric pair gives false.
     */
    private boolean isInConsistentNonNumericDuplicate(Fact fact1, Fact fact2, ScoreBook scorebook) {
        boolean isDuplicate = false;
        if (fact1.getUnitRef() == null && fact2.getUnitRef() == null) {
            if (((fact1.getXmllang() == fact2.getXmllang()) || (fact1.getXmllang() != null && fact1.getXmllang().equals(fact2.getXmllang())))) {
                isDuplicate = true;                 
                if (fact1.getReportValue().equals(fact2.getReportValue())) {
                    isDuplicate = false;
                }
            }
        } 
        return isDuplicate;
    }

}
