/*
 * Gathers the aspects declared for a column or template, grouped by aspect name in aspectsMap.
 * Taxonomy-defined dimensions are also kept in their own list and are grouped under their axis
 * instead of their aspect name. addAspect is the entry point that routes each aspect to one of
 * these two paths. Equality and hashing look only at aspectsMap.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DimensionsImpl extends AbstractMetaDataCSVEntity implements Dimensions {

	public DimensionsImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}

	/**
	 * Keeps every dimension added, in order, including repeats of the same axis.
	 */
	private List<TaxonomyDefinedDimension> taxonomyDefinedDimensions = new ArrayList<TaxonomyDefinedDimension>();

	/**
	 * Maps an aspect name, or a dimension's axis, to the aspects under it; list order follows the
	 * order of addition.
	 */
	private Map<String,ArrayList<Aspect>> aspectsMap = new HashMap<String, ArrayList<Aspect>>();

	/**
	 * @return the taxonomyDefinedDimensions
	 */
	public List<TaxonomyDefinedDimension> getTaxonomyDefinedDimensions() {
		return taxonomyDefinedDimensions;
	}

	@Override
	public String toString() {
		return "{" + "taxonomyDefinedDimensions=" + taxonomyDefinedDimensions.toString() +
				", aspectsMap=" + aspectsMap.toString() + '}';
	}

	/**
	 * Null is ignored. Each dimension replaces any earlier map entry for its axis with a
	 * one-element list. After two dimensions on the same axis, the list holds both but the map
	 * holds only the later one.
	 */
	public void addTaxonomyDefinedDimension(TaxonomyDefinedDimension tdd) {
		if(tdd != null){
			taxonomyDefinedDimensions.add(tdd);
			ArrayList<Aspect> tddList = new ArrayList<Aspect>();
			tddList.add(tdd);
			aspectsMap.put(tdd.getAxis(), tddList);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((aspectsMap == null) ? 0 : aspectsMap.hashCode());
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
		// Key sets must be the same size, and each key's list must be equal element by element in
		// the same order, so the same aspects added in a different order make the objects unequal.
		DimensionsImpl other = (DimensionsImpl) obj;
		if (aspectsMap == null) {
			if (other.aspectsMap != null)
				return false;
		} else if(other.aspectsMap != null){
			Set<String> aspects = aspectsMap.keySet();
			if(aspects.size() != other.aspectsMap.keySet().size())
				return false;
			for(String aspectName: aspects){
				ArrayList<Aspect> aspectList = aspectsMap.get(aspectName);
				ArrayList<Aspect> otherAspectList = other.aspectsMap.get(aspectName);
				if(otherAspectList == null ||  !aspectList.equals(otherAspectList))
					return false;
			}
		} else if (!aspectsMap.values().equals(other.aspectsMap.values()))
			return false;
		return true;
	}

	@Override
	public void resetTaxonomyDefinedDimension(List<TaxonomyDefinedDimension> tdds) {
	}

	@Override
	public Collection<ArrayList<Aspect>> getAllAspects() {
		// Live view of the map's lists; changes to a list here change this object.
		return aspectsMap.values();
	}

	@Override
	public void addAspect(Aspect a) {
		if(a == null)
			return;
		if("dimension".equals(a.getAspectName())) {
			addTaxonomyDefinedDimension((TaxonomyDefinedDimension) a);
		}else if(aspectsMap.containsKey(a.getAspectName())){
            ArrayList<Aspect> tempAspectList = aspectsMap.get(a.getAspectName());
            tempAspectList.add(a);
            aspectsMap.put(a.getAspectName(), tempAspectList);
        }else{
            ArrayList<Aspect> tempAspectList = new ArrayList<Aspect>();
            tempAspectList.add(a);
            aspectsMap.put(a.getAspectName(), tempAspectList);
        }

	}

	@Override
	public String getTemplatePropertyName() {
		return "tableTemplateDimensions";
	}

	@Override
    public ArrayList<Aspect> getValue(String aspectName) {
		return aspectsMap.get(aspectName);
	}

}
