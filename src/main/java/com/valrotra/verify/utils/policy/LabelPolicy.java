package com.valrotra.verify.utils.policy;

/**
 * Label policies; the label-policy property defaults name NONE.
 */
public enum LabelPolicy {
	BLACKLIST, WHITELIST, NONE;
}
