package com.valrotra.bushchat.automation;

/**
 * Failure type identification at each test case.
 *
 */
public enum ResultTypeEnum {
	/**
	 * The IXBRL parser sets only ERROR, INSTANCE or ERROR_CODE.
	 */
	ERROR, FILE, INSTANCE, ASSERTIONTEST, ERROR_CODE, IGNORE_CODE;
}
