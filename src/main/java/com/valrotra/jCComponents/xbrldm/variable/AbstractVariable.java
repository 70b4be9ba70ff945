package com.valrotra.jCComponents.xbrldm.variable;

/**
 * A fact variable or a general variable. With bindAsSequence the variable binds to the whole
 * sequence of its facts at once instead of to each fact in turn.
 */
public interface AbstractVariable extends VariableResource {

	void setBindAsSequence(boolean bindAsSequence);

	boolean getBindAsSequence();
}
