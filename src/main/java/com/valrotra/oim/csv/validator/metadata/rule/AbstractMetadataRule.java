/*
 * Base for metadata rules: it keeps the raw string value, and the literal "NA" marks the rule as
 * not applicable.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

abstract public class AbstractMetadataRule implements MetadataRule {

	private static final String NA = "NA";
	protected final String value;

	AbstractMetadataRule(String value) {
		this.value = value;
	}

	@Override
	public boolean isApplicable() {
		return !NA.equals(value);
	}


}
