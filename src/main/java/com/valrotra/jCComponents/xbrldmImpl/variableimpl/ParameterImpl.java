package com.valrotra.jCComponents.xbrldmImpl.variableimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * implimentation for Parameter
 * 
 * XMLExample: <variable:parameter xlink:type="resource" xlink:label="p" name="p:rate"
 * select="0.5" required="false" as="xs:decimal"/>
 */
public class ParameterImpl extends VariableResourceImpl implements Parameter {

	private static final long serialVersionUID = 1L;

	public ParameterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ParameterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setNameAttribute(QName name) {
		entityStore.setQName("name", name);
	}

	@Override
	public QName getNameAttribute() {
		return entityStore.getQName("name");
	}

	@Override
	public void setSelectAttribute(String select) {
		entityStore.set("select", select);
	}

	@Override
	public String getSelectAttribute() {
		return entityStore.get("select");
	}

	/**
	 * Absent means not required.
	 */
	@Override
	public void setRequiredAttribute(boolean required) {
		entityStore.set("required", required);
	}

	@Override
	public boolean getRequiredAttribute() {
		return Boolean.parseBoolean(entityStore.get("required"));
	}

	/**
	 * The type name as written, e.g. "xs:decimal"; null when the parameter has no as attribute.
	 */
	@Override
	public void setAsAttribute(String as) {
		entityStore.set("as", as);
	}

	@Override
	public String getAsAttribute() {
		return entityStore.get("as");
	}
}
