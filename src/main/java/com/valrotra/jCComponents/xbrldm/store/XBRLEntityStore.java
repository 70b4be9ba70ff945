package com.valrotra.jCComponents.xbrldm.store;

/**
 * Anything of the definition model whose properties are kept in an {@link EntityStore}.
 */
public interface XBRLEntityStore {

	@SuppressWarnings("rawtypes")
	EntityStore getEntityStore();

	/**
	 * The XPointer (or id) through which other documents address this entity.
	 */
	String getXPointer();

	void setXPointer(String xPointer);
}
