/*
 * Holds two string lists, numerators and denominators.
 */
package com.valrotra.jCComponents.oim;

import java.util.List;

public class OIMUnit{


	/**
	 * Public as well as exposed through accessors, so either route reads and writes the same list.
	 */
	public List<String> numerators;

	public List<String> denominators;

	public List<String> getNumerators() {
		return numerators;
	}

	public void setNumerators(List<String> numerators) {
		this.numerators = numerators;
	}

	public List<String> getDenominators() {
		return denominators;
	}

	public void setDenominators(List<String> denominators) {
		this.denominators = denominators;
	}

}
