/*
 * Read-only view of a run's messages: error traces per specification, schema traces, and the
 * specifications that received traces.
 */
package com.valrotra.bushchat;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.utils.Specification;

import java.util.List;
import java.util.Set;

/**
 * Interface for representation of Result of {@link Bushchat#validate()}
 * 
 */
public interface Result {

	public List<ErrorTrace> getSpecificationMessages(Specification specification);
	public List<ErrorTrace> getSchemaMessages();

	public Set<Specification> getSpecifications();
}
