/*
 * XML data type rule that holds a type name such as xs:anyURI, which the validator's
 * checkXMLDataType compares exactly.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class XMLDataType extends AbstractMetadataRule {
	
	public XMLDataType(String value) {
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
