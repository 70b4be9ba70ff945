package com.valrotra.jCComponents.xbrldmImpl.variableimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * implimentation for Function
 * 
 * XMLExample: <variable:function xlink:type="resource" xlink:label="f" name="my:f"
 * output="xs:string"> <variable:input type="xs:string"/> </variable:function>
 */
public class FunctionImpl extends VariableResourceImpl implements Function {

	private static final long serialVersionUID = 1L;

	/**
	 * The input types in document order, kept on this object. The resolver adds to the list it
	 * finds here, so it starts empty and modifiable; the store reader sets them from its
	 * "inputType" values.
	 */
	private List<String> inputTypes = new ArrayList<String>(2);

	public FunctionImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public FunctionImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setName(QName name) {
		entityStore.setQName("name", name);
	}

	@Override
	public QName getName() {
		return entityStore.getQName("name");
	}

	@Override
	public void setInputTypes(List<String> inputTypes) {
		this.inputTypes = inputTypes;
	}

	@Override
	public List<String> getInputTypes() {
		return inputTypes;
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
