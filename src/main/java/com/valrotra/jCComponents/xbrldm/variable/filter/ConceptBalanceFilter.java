package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * ConceptBalance: keeps the facts whose concept has the given balance: debit, credit or none.
 */
public interface ConceptBalanceFilter extends AbstractFilter {

	void setBalance(String balance);

	String getBalance();
}
