package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * cfi:implementation: the input names, the steps (named intermediate expressions) in document
 * order and the output expression of a custom function.
 */
public interface FunctionImplementation extends VariableResource {

	void setInputs(List<QName> inputs);

	List<QName> getInputs();

	void setSteps(List<Step> steps);

	List<Step> getSteps();

	void setOutput(String output);

	String getOutput();
}
