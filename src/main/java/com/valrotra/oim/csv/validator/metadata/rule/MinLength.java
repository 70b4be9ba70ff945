/*
 * Minimum-length rule parsed by Integer.valueOf on every call, so getValue on "NA" throws
 * NumberFormatException; check isApplicable first.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class MinLength extends AbstractMetadataRule {

	public MinLength(String value) {
		super(value);
	}
	@Override
	public Integer getValue() {
		return Integer.valueOf(value);
	}

	@Override
	public String getErrorCode() {
		return null;
	}

}
