/*
 * Filter processor that also carries a covering-dimension setting and a matches flag, each with a
 * paired setter and getter.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractFilter;
import com.valrotra.verify.fprocessor.filter.FilterProcessor;

public interface BindAsSequenceProcessor extends FilterProcessor<AbstractFilter>{

	public void setCoveringDimension(CoveringAspect covDim);
	
	public CoveringAspect getCoveringDimension();

	public void setMatches(boolean matches);
	
	public boolean isMatches();
}
