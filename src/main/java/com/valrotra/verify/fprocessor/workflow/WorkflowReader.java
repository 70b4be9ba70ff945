package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.network.GenericLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xprocessor.DataSet;

import java.util.List;

/**
 * Neuters Read-Only interface methods to guiding workflow classes.
 *
 *
 */
public interface WorkflowReader {

    /**
     * Read-only check of whether this workflow may be executed.
     */
    public boolean isValidToExecute();

    /**
     * Fat interface that holds common information that facilitates processing
     * the workflow.
     *
     * @return
     */
	public WHelper getWHelper();

	public List<Bindable<DataSet>> getParameterBindables();
	
	/**
	 * The generic return type is taken from the call site, so a wrong target type fails only at
	 * run time with ClassCastException.
	 */
	public <G extends GenericLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> G getGraph();

}
