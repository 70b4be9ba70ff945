package com.valrotra.verify.utils;

import java.util.Set;

/**
 * Breakdowns on different axes of a table constrain the same aspects; carries those aspects.
 */
@SuppressWarnings("serial")
public class AspectClashBetweenBreakDownError extends Error {
	private final Set<String> aspects;

	public AspectClashBetweenBreakDownError(Set<String> aspects) {
		this.aspects = aspects;
	}

	public Set<String> getAspects() {
		return aspects;
	}
}
