package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A formula:aspects element while it is parsed: its source (passed on to the rules in it) and its
 * aspect rules, which are then moved into the formula.
 */
public class FormulaAspects extends AbstractAspectImpl {

	private static final long serialVersionUID = 1L;

	private List<AbstractAspect> childAspects = new ArrayList<AbstractAspect>();

	public FormulaAspects(EntityStore entityStore) {
		super(entityStore);
	}

	public FormulaAspects(String entityType) {
		super(entityType);
	}

	public List<AbstractAspect> getChildAspects() {
		return childAspects;
	}

	public void setChildAspects(List<AbstractAspect> childAspects) {
		this.childAspects = childAspects;
	}
}
