/*
 * Extensibility rule read with Boolean.valueOf, so only "true" in any letter case yields TRUE, and
 * any other text yields FALSE.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class Extensible extends AbstractMetadataRule {
	
	public Extensible(String value) {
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
