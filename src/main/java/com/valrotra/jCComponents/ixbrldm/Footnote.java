package com.valrotra.jCComponents.ixbrldm;

/**
 * An ix:footnote: its footnote id, language and, when the text goes on, the id of its first
 * continuation.
 */
public interface Footnote extends IXBRLEntity {

	String getIdAttrbute();

	String getFootnoteID();

	String getContinuedAt();

	String getLang();

	void setLang(String lang);

	String getParentIXBRLElementId();
}
