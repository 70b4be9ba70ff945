package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * Keys are those of NonNumericImpl; the footnoteID (iXBRL 1.0) has a key of its own, apart from
 * "id". The language is the xml:lang of the element itself; the footnote processor fills it from
 * the enclosing footnotes.
 */
public class FootnoteImpl extends XBRLEntityImpl implements Footnote {

	private static final long serialVersionUID = 1L;

	public FootnoteImpl(String entityStore) {
		super(entityStore);
	}

	public FootnoteImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public String getIdAttrbute() {
		return entityStore.get("id");
	}

	public void setIdAttrbute(String id) {
		entityStore.set("id", id);
	}

	@Override
	public String getFootnoteID() {
		return entityStore.get("footnoteID");
	}

	public void setFootnoteID(String footnoteID) {
		entityStore.set("footnoteID", footnoteID);
	}

	@Override
	public String getContinuedAt() {
		return entityStore.get("continuedAt");
	}

	public void setContinuedAt(String continuedAt) {
		entityStore.set("continuedAt", continuedAt);
	}

	@Override
	public String getLang() {
		return entityStore.get("lang");
	}

	@Override
	public void setLang(String lang) {
		entityStore.set("lang", lang);
	}

	@Override
	public String getParentIXBRLElementId() {
		return entityStore.get("PARENT_IXBRL_ELEMENT_ID");
	}

	public void setParentIXBRLElementId(String parentElementId) {
		entityStore.set("PARENT_IXBRL_ELEMENT_ID", parentElementId);
	}
}
