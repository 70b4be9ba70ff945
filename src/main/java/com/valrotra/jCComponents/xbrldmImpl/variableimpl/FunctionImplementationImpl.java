package com.valrotra.jCComponents.xbrldmImpl.variableimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Step;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Collections;
import java.util.List;

/**
 * implimentation for FunctionImplementation
 * 
 * XMLExample: <cfi:implementation xlink:type="resource" xlink:label="impl"> <cfi:input
 * name="a"/> <cfi:step name="b">$a * 2</cfi:step> <cfi:output>$b + 1</cfi:output>
 * </cfi:implementation>
 */
public class FunctionImplementationImpl extends VariableResourceImpl implements FunctionImplementation {

	private static final long serialVersionUID = 1L;

	/**
	 * Inputs and steps start as immutable empty lists; the resolver replaces the step list before
	 * adding to it.
	 */
	private List<QName> inputs = Collections.emptyList();
	private List<Step> steps = Collections.emptyList();

	public FunctionImplementationImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public FunctionImplementationImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setInputs(List<QName> inputs) {
		this.inputs = inputs;
	}

	@Override
	public List<QName> getInputs() {
		return inputs;
	}

	@Override
	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}

	@Override
	public List<Step> getSteps() {
		return steps;
	}

	@Override
	public void setOutput(String output) {
		entityStore.set("output", output);
	}

	@Override
	public String getOutput() {
		return entityStore.get("output");
	}
}
