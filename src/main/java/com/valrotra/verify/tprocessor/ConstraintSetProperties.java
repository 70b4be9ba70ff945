/*
 * Adds a tag string to the definition node properties of a constraint set.
 */
package com.valrotra.verify.tprocessor;

public interface ConstraintSetProperties extends DefinitionNodeProperties{

	public String getTag();

}
