/*
 * Regex rule that holds a pattern string, which the validator matches against the whole value; its
 * error code is null.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class Regex extends AbstractMetadataRule {
	
	public Regex(String value) {
		super(value);
	}
	
	@Override
	public String getValue() {
		
		return value;
	}

	@Override
	public String getErrorCode() {
		return null;
	}

}
