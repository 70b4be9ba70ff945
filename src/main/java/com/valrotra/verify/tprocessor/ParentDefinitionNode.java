/*
 * Exposes the aspect diary of a parent definition node.
 */
package com.valrotra.verify.tprocessor;

public interface ParentDefinitionNode {
	public AspectDiary getAspectDiary();

}
