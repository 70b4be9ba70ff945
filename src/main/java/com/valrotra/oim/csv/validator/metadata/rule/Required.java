/*
 * Required-flag rule whose value is read with Boolean.valueOf, so only "true" in any letter case
 * gives TRUE and every other string, "NA" included, gives FALSE; its error code is null.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public class Required extends AbstractMetadataRule  {
	

	public Required(String value) {
		super(value);
	}

	@Override
	public Boolean getValue() {
		return Boolean.valueOf(value);
	}
	
	public static void main(String[] args) {
		MetadataRule rule = new Extensible("1");
		rule.isApplicable();
		rule.getValue();
	}

	@Override
	public String getErrorCode() {
		return null;
	}

}
