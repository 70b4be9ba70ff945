package com.valrotra.jCComponents.ixbrldm;

import com.valrotra.jCComponents.xbrldm.store.GenericStore;

import java.util.List;

/**
 * Store of one inline XBRL document; the class is named by the store_ixbrl property. The parser
 * hands it every element it builds (facts, continuations, footnotes, contexts, units, ...).
 */
public interface IXBRLStore extends GenericStore {

	/**
	 * @return the committed entities of the given type, in document order (line, then column)
	 */
	<T> List<T> getEntities(Class<T> type);
}
