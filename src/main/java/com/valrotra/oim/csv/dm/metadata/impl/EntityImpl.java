/*
 * Represents the entity aspect of a fact, with its value held as text. "#none" is handled as a
 * literal that matches only itself, and any other value is compared after resolution by the
 * inherited getSQName.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.Entity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

public class EntityImpl extends AbstractAspect implements Entity {

	public EntityImpl(Source source, Namespaces effectiveNS) {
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
		// Hashes the resolved value even for "#none", which equals treats as a literal; any two
		// equal instances therefore hash alike.
		result = prime * result + ((aspectValue == null) ? 0 : getSQName(aspectValue).hashCode());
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
		EntityImpl other = (EntityImpl) obj;

		// Once this value is known to be non-null, a null value on the other side is unequal in the
		// branches that follow.
		if (aspectValue == null) {
			if (other.aspectValue != null)
				return false;
		} else if(aspectValue.equals("#none")) {
			if (!"#none".equals(other.aspectValue))
				return false;
		} else if(other.aspectValue == null || other.aspectValue.equals("#none")) {
			if (!aspectValue.equals("#none"))
				return false;
		} else if (!getSQName(aspectValue).equals(getSQName(other.aspectValue)))
			return false;
		return true;
	}

	@Override
	public String getAspectName() {
		return "entity";
	}

}
