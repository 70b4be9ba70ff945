/*
 * Adds one boolean flag, complement, to the generic arc. It is written to the entity store under
 * the key complement and parsed back from there.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;

/**
 * implimentation for VariableSetFilterArc: complement; an absent attribute reads as false.
 */
public class VariableSetFilterArcImpl extends ArcsImpl implements VariableSetFilterArc {

	private static final long serialVersionUID = 1L;

	public VariableSetFilterArcImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public VariableSetFilterArcImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setComplement(boolean complement) {
		entityStore.set("complement", complement);
	}

	@Override
	public boolean getComplement() {
		// Any stored text other than true, ignoring case, reads as false, for example "1" or "on".
		return Boolean.parseBoolean(entityStore.get("complement"));
	}
}
