/*
 * Adds two boolean flags, complement and cover, to the generic arc. Each setter writes its flag
 * into the entity store, and each getter parses the stored text back.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;

/**
 * implimentation for VariableFilterArc: complement and cover; an absent attribute reads as false.
 */
public class VariableFilterArcImpl extends ArcsImpl implements VariableFilterArc {

	private static final long serialVersionUID = 1L;

	public VariableFilterArcImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public VariableFilterArcImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setComplement(boolean complement) {
		entityStore.set("complement", complement);
	}

	@Override
	public boolean getComplement() {
		// Boolean.parseBoolean yields true only for the text true in any letter case, so a stored
		// value such as "yes" or "1" reads as false.
		return Boolean.parseBoolean(entityStore.get("complement"));
	}

	@Override
	public void setCover(boolean cover) {
		entityStore.set("cover", cover);
	}

	@Override
	public boolean getCover() {
		return Boolean.parseBoolean(entityStore.get("cover"));
	}
}
