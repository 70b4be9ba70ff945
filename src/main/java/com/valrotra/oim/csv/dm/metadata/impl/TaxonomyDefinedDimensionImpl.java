package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;

/**
 * A taxonomy-defined dimension: the axis is its aspect name (the key it is filed under in
 * Dimensions, and the name the transformer reports and resolves), the value is its aspect value.
 * Two dimensions are equal when their axes resolve to the same QName and their values match.
 */
public class TaxonomyDefinedDimensionImpl extends AbstractAspect implements TaxonomyDefinedDimension {

	private String axis;

	public TaxonomyDefinedDimensionImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	@Override
	public String getAspectName() {
		return axis;
	}

	@Override
	public String getAxis() {
		return axis;
	}

	@Override
	public void setAxis(String axis) {
		this.axis = axis;
	}

	@Override
	public String getValue() {
		return aspectValue;
	}

	@Override
	public void setValue(String value) {
		this.aspectValue = value;
	}

	/**
	 * The axis in Clark notation when it is prefixed, otherwise as written.
	 */
	private String axisKey() {
		return axis != null && isQname(axis) ? getSQName(axis).toString() : axis;
	}

	@Override
	public String toString() {
		return "{axis='" + axis + "', aspectValue='" + aspectValue + "'}";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((axis == null) ? 0 : axisKey().hashCode());
		result = prime * result + ((aspectValue == null) ? 0 : aspectValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		TaxonomyDefinedDimensionImpl other = (TaxonomyDefinedDimensionImpl) obj;
		if (axis == null ? other.axis != null : !axisKey().equals(other.axisKey()))
			return false;
		return aspectValue == null ? other.aspectValue == null : aspectValue.equals(other.aspectValue);
	}
}
