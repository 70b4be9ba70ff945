package com.valrotra.jCComponents.xbrldmImpl.instance;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Tuple;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A tuple fact; its children are the facts found under it, an empty list until set.
 */
public class TupleImpl extends FactImpl implements Tuple {

	private static final long serialVersionUID = 1L;

	private List<Fact> children = new ArrayList<Fact>();

	public TupleImpl(String entityStore) {
		super(entityStore);
	}

	public TupleImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public List<Fact> getChildren() {
		return children;
	}

	@Override
	public void setChildren(List<Fact> children) {
		this.children = children == null ? new ArrayList<Fact>() : children;
	}
}
