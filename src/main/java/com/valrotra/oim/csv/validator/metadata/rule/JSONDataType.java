/*
 * JSON data type rule that holds the type name as a raw string, with a null error code.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class JSONDataType extends AbstractMetadataRule {

	public JSONDataType(String value) {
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
