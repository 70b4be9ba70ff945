/*
 * UTF-8 encoding flag read with Boolean.valueOf, so only "true" in any letter case gives TRUE; its
 * error code is null.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class UTF8Encoded extends AbstractMetadataRule {

	public UTF8Encoded(String value) {
		super(value);
	}

	@Override
	public Boolean getValue() {
		return Boolean.valueOf(value);
	}

	@Override
	public String getErrorCode() {
		return null;
	}

}
