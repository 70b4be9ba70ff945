/*
 * Rule contract in which the generic getValue returns whatever type the caller assigns it to.
 */
package com.valrotra.oim.csv.validator.metadata.rule;

public interface MetadataRule extends Applicable {

	<T> T getValue();
	
	String getErrorCode();

}
