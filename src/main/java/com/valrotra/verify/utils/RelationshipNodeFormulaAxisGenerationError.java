/*
 * Unchecked Error whose only content is a caller-supplied message string.
 */
package com.valrotra.verify.utils;

@SuppressWarnings("serial")
public class RelationshipNodeFormulaAxisGenerationError extends Error {

	public RelationshipNodeFormulaAxisGenerationError(String message) {
		super(message);
	}

}
