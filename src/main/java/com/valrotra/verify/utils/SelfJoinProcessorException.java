/*
 * Checked exception whose only content is a caller-supplied message; callers must catch or declare
 * it.
 */
package com.valrotra.verify.utils;

@SuppressWarnings("serial")
public class SelfJoinProcessorException extends Exception {
	public SelfJoinProcessorException(String msg){
		super(msg);
	}
}
