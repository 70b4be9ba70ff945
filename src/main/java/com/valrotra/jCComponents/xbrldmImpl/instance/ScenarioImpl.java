package com.valrotra.jCComponents.xbrldmImpl.instance;

import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenario of a context. The dimension members are kept as objects, empty lists until set; the
 * other (non-dimensional) members are an entity store entry of their own, so a scenario flattened
 * into its context's entity store does not clash with the context's entries.
 */
public class ScenarioImpl extends XBRLEntityImpl implements Scenario {

	private static final long serialVersionUID = 1L;

	private List<ExplicitMember> explicitMembers = new ArrayList<ExplicitMember>();

	private List<TypedMember> typedMembers = new ArrayList<TypedMember>();

	public ScenarioImpl(String entityStore) {
		super(entityStore);
	}

	public ScenarioImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public List<ExplicitMember> getExplicitMembers() {
		return explicitMembers;
	}

	/**
	 * A null list is kept as an empty one.
	 */
	@Override
	public void setExplicitMembers(List<ExplicitMember> explicitMembers) {
		this.explicitMembers = explicitMembers == null ? new ArrayList<ExplicitMember>() : explicitMembers;
	}

	@Override
	public List<TypedMember> getTypedMembers() {
		return typedMembers;
	}

	@Override
	public void setTypedMembers(List<TypedMember> typedMembers) {
		this.typedMembers = typedMembers == null ? new ArrayList<TypedMember>() : typedMembers;
	}

	@Override
	public String getOtherMembers() {
		return entityStore.get("scenarioOtherMembers");
	}

	@Override
	public void setOtherMembers(String otherMembers) {
		entityStore.set("scenarioOtherMembers", otherMembers);
	}
}
