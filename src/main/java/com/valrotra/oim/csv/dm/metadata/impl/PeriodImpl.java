/*
 * Represents the period aspect, whose value is the aspectValue inherited from AbstractAspect. It
 * matches LanguageImpl except for the name that getAspectName returns.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.Period;

public class PeriodImpl extends AbstractAspect implements Period 
{
	public PeriodImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String toString() {
		return "{aspectValue='" + aspectValue + "'}";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends on aspectValue alone, and a null value gives 31.
		result = prime * result + ( (aspectValue == null) ? 0 : aspectValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means a PeriodImpl never equals a LanguageImpl with the same
		// aspectValue, so both can sit in one set as separate aspects.
		if (getClass() != obj.getClass())
			return false;
		PeriodImpl other = (PeriodImpl) obj;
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
		return "period";
	}
}
