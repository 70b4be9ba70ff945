package com.valrotra.verify.utils.policy;

/**
 * an enum to define the policy of execution of the formula by labels, which include BLACK-LIST, WHITE-LIST 
 * and NONE
 * <BR>
 *
 */
public enum FormulaLabePolicy {
	/**
	 * getFormulaLabelPolicy trims and upper-cases the property value, then matches it against
	 * these names.
	 */
	BLACKLIST, WHITELIST, NONE
}
