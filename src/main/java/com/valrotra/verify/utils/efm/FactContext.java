/*
 * Pairs one Fact with one Context in a mutable holder. Both fields start null, and the setters
 * store whatever they are passed, null included.
 */
package com.valrotra.verify.utils.efm;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;

public class FactContext {

	private Fact fact;
	private Context context;
	public Fact getFact() {
		return fact;
	}
	public void setFact(Fact fact) {
		this.fact = fact;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	
}
