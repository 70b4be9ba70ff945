package com.valrotra.bushchat.automation;

/**
 * isReadmeFirst attribute enum leverage at each testcase variation level 
 * for identify the entrypoint to validate the test case.
 *
 */
public enum ReadMeFirstEnum {
	/**
	 * INSTANCE is the only type OIM automation runs.
	 */
	SCHEMA, INSTANCE, LINKBASE, TAXONOMY_PACKAGE, XBRL;
}
