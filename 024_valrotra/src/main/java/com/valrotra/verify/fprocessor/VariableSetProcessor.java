package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Severity;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;

import java.util.List;
import java.util.Set;

/**
 * Captures the behaviour of processors which process variable sets.
 *
 * @param <T> the type of variable set processed
 */
public interface VariableSetProcessor<T extends AbstractVariableSet> extends FProcessor{

	/**
	 * Get the variable set
	 */
	public T getVariableSet();

	/**
	 * Set the variable set
	 */
	public void setVariableSet(T var);

	/**
	 * Precondition text of the variable set, kept as a string.
	 */
	public String getPreCondition();

	public void setPreCondition(String preCondition);

	/**
	 * Messages for the satisfied outcome; the unsatisfied ones are kept separately.
	 */
	public void setSatisfiedMessage(List<Message> satisfiedMessage);
	public void setUnSatisfiedMessage(List<Message> unSatisfiedMessage);
	
	public List<Message> getSatisfiedMessage();
    public List<Message> getUnSatisfiedMessage();
	
	
	public Severity getSeverity();	
	public void setSeverity(Severity severity);

	

	/**
	 * Supplies the pairs of variables and aspects they leave uncovered.
	 */
	public void setUncoveredAspectVariable(Set<UncoveredAspectVariable> uncoveredAspectVariable);
	
}
