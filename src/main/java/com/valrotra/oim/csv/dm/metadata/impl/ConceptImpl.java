/*
 * Represents the concept aspect of a fact, with its value held as text. Equality and hashing
 * compare the value after it is turned into a QName by the inherited getQName, so differently
 * written values that resolve to the same QName match.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.Concept;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

public class ConceptImpl extends AbstractAspect implements Concept {

	public ConceptImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String toString() {
		return "{" + "aspectValue='" + aspectValue + '\'' + '}';
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the resolved QName rather than the raw text so that it agrees with equals.
		result = prime * result + ((aspectValue == null) ? 0 : getQName(aspectValue).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConceptImpl other = (ConceptImpl) obj;

		if (aspectValue == null) {
			if (other.aspectValue != null)
				return false;
		} else if (other.aspectValue == null || !getQName(aspectValue).equals(getQName(other.aspectValue)))
			return false;
		return true;
	}

	@Override
	public String getAspectName() {
		return "concept";
	}

}
