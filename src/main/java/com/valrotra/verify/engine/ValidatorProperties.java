/*
 * Declares a single operation, freeze, for validator property holders.
 */
package com.valrotra.verify.engine;

public interface ValidatorProperties {

	void freeze();
}
