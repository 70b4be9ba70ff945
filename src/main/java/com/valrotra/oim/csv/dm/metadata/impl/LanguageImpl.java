/*
 * Represents the language aspect, whose value is the aspectValue inherited from AbstractAspect.
 * Equality and hashing depend only on that value and the exact runtime class.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.Language;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

public class LanguageImpl extends AbstractAspect implements Language 
{
	public LanguageImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String toString() {
		return "{aspectValue='" + aspectValue + "'}";
	}

	/**
	 * Agrees with equals, since equal aspect values give equal hashes. A null value contributes 0,
	 * so the result is 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( (aspectValue == null) ? 0 : aspectValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes keeps a LanguageImpl from equalling a PeriodImpl that holds the
		// same value, although both extend AbstractAspect.
		if (getClass() != obj.getClass())
			return false;
		LanguageImpl other = (LanguageImpl) obj;
		if (aspectValue == null) {
			if (other.aspectValue != null)
				return false;
		}
		else if (!aspectValue.equals(other.aspectValue))
			return false;
		return true;
	}

	@Override
	public String getAspectName() {
		return "language";
	}
}
