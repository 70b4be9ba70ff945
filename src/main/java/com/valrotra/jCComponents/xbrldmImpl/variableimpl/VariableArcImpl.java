/*
 * Extends the generic arc with one QName-valued name, kept in the same entity store as every
 * inherited arc property.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;

/**
 * implimentation for VariableArc: an arc that names the variable or parameter it points to.
 */
public class VariableArcImpl extends ArcsImpl implements VariableArc {

	private static final long serialVersionUID = 1L;

	public VariableArcImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public VariableArcImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setName(QName name) {
		// Uses the store's QName accessors rather than plain set/get, so getName must read the
		// same key with getQName.
		entityStore.setQName("name", name);
	}

	@Override
	public QName getName() {
		return entityStore.getQName("name");
	}
}
