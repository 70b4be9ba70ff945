/*
 * Property-name rule that returns its raw string unchanged and gives null as its error code.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class PropertyName extends AbstractMetadataRule {
	
	public PropertyName(String value) {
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
