package com.valrotra.verify.registry;

import com.valrotra.verify.resources.Rule;

/**
 * A registry that holds all the rules under a given error code in an instance
 * or within a dts.
 * 
 */
public interface RuleRegistry {
	/**
	 * Returns the rules registered under the given name.
	 * 
	 * @param name
	 * @return Rule[]
	 */
	public Rule[] getRule(String name);

	/**
	 * Returns the rules for the given name, optionally only the active ones.
	 * 
	 * @param name
	 * @param status
	 * @return Rule[]
	 */
	public Rule[] getRule(String name, boolean status);
}
