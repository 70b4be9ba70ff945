package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;

import java.util.List;

/**
 * The segment of a context's entity. The member lists are never null (empty when the segment has
 * no such member); other members are the non-dimensional content kept as an XML fragment.
 */
public interface Segment extends XBRLEntityStore {

	List<ExplicitMember> getExplicitMembers();

	void setExplicitMembers(List<ExplicitMember> explicitMembers);

	List<TypedMember> getTypedMembers();

	void setTypedMembers(List<TypedMember> typedMembers);

	String getOtherMembers();

	void setOtherMembers(String otherMembers);
}
