/*
 * Declares two constants, ROUND_TO_NEAREST and TRUNCATE, for choosing between rounding a value to
 * the nearest result and cutting it off.
 */
package com.valrotra.bushchat.automation;

public enum CalculationTypeEnum {
	
	ROUND_TO_NEAREST,TRUNCATE;

}
