package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;

/**
 * An aspect cover filter covers an aspect that another one of the same variable uncovers, or the
 * other way round; carries the filter and the aspect.
 */
@SuppressWarnings("serial")
public class AspectCoverInconsitencyExeption extends Exception {
	public final AspectCoverFilter acf;
	public final Aspect as;

	public AspectCoverInconsitencyExeption(AspectCoverFilter acf, Aspect as) {
		super("xbrlacfe:inconsistentAspectCoverFilters | " + as);
		this.acf = acf;
		this.as = as;
	}
}
