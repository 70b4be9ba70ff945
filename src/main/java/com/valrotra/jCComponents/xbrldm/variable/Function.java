package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * variable:function: the signature of a custom function: its name, input types and output type.
 */
public interface Function extends VariableResource {

	void setName(QName name);

	QName getName();

	void setInputTypes(List<String> inputTypes);

	List<String> getInputTypes();

	void setOutput(String output);

	String getOutput();
}
