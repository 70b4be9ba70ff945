/*
 * Gives aspect types a shared mutable aspectValue string and a getAspectName that returns null
 * unless a subclass overrides it.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

public abstract class AbstractAspect extends AbstractMetaDataCSVEntity implements Aspect {

	protected String aspectValue;
	protected AbstractAspect(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}
	/**
	 * Subclasses such as ConceptImpl and EntityImpl return their fixed aspect name here; callers
	 * that key on the name get null from any class that does not override it.
	 */
	@Override
	public String getAspectName() {
		// Override in subclasses
		return null;
	}
	/**
	 * @return the aspectValue
	 */
	public String getAspectValue() {
		return aspectValue;
	}
	/**
	 * @param aspectValue the aspectValue to set
	 */
	public void setAspectValue(String aspectValue) {
		this.aspectValue = aspectValue;
	}

}
