/*
 * Keeps the balance attribute of a concept balance filter as plain text in the entity store under
 * the key balance, with no conversion in either direction.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptBalanceFilter;

/**
 * implimentation for ConceptBalanceFilterImpl
 * 
 * Xml Example
 * <cf:conceptBalance xlink:type="resource" xlink:label="f" balance="credit"/>
 */
public class ConceptBalanceFilterImpl extends AbstractFilterImpl implements ConceptBalanceFilter {

	private static final long serialVersionUID = 1L;

	public ConceptBalanceFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConceptBalanceFilterImpl(String storeType) {
		super(storeType);
	}

	/**
	 * The attribute text: "debit", "credit" or "none".
	 */
	@Override
	public void setBalance(String balance) {
		entityStore.set("balance", balance);
	}

	@Override
	public String getBalance() {
		// Returns whatever text was stored; nothing here checks it against the allowed values.
		return entityStore.get("balance");
	}
}
