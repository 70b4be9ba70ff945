/*
 * Declares the single check that tells whether a rule applies to a property.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public interface Applicable {

	public boolean isApplicable();
}
