package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;

import java.util.List;

/**
 * The scenario of a context; same contract as {@link Segment}: member lists are never null and
 * other members are the non-dimensional content as an XML fragment.
 */
public interface Scenario extends XBRLEntityStore {

	List<ExplicitMember> getExplicitMembers();

	void setExplicitMembers(List<ExplicitMember> explicitMembers);

	List<TypedMember> getTypedMembers();

	void setTypedMembers(List<TypedMember> typedMembers);

	String getOtherMembers();

	void setOtherMembers(String otherMembers);
}
