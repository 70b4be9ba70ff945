/*
 * Sorts a raw cell value into one of six kinds: null, a parameter reference, a row-number
 * reference, a special value, a string beginning with "##" or "$$", or unknown when none of these
 * match.
 */
package com.valrotra.oim.csv.valueResolver;

import com.valrotra.oim.csv.util.CSVUtils;

public class ValueResolver {
	
	enum ResolvedValueType {
		JSON_NULL,
		PARAMETER_REF, 
	    ROW_NUMBER_REF, 
	    SPECIAL_VALUE,
	    STRING_STARTING_WITH_HASH_OR_DOLLAR,
	    UNKNOWN,
	}
	
	/**
	 * The checks run in order and the first match wins, so a value that passes more than one
	 * CSVUtils test gets the earliest kind. Null is tested first, so no later check receives it.
	 */
	public static ResolvedValueType getResolvedValueType(String rawValue){
		ResolvedValueType rvt = ResolvedValueType.UNKNOWN;
		if (rawValue == null) {
			rvt = ResolvedValueType.JSON_NULL;
    	} else if (CSVUtils.isParameterRef(rawValue)) {
			rvt = ResolvedValueType.PARAMETER_REF;
		} else if (CSVUtils.isRowNumberRef(rawValue)) {
			rvt = ResolvedValueType.ROW_NUMBER_REF;
		} else if (CSVUtils.isValidSpecialValue(rawValue)) {
			rvt = ResolvedValueType.SPECIAL_VALUE;
		} else if(rawValue.startsWith("##") || rawValue.startsWith("$$")){
			rvt = ResolvedValueType.STRING_STARTING_WITH_HASH_OR_DOLLAR;
		}
		return rvt;
	}
	
	

}
