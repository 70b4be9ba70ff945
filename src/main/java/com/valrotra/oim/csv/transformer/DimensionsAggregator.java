/*
 * Merges layered Dimensions into one, where a layer merged earlier wins any conflict.
 * dimensionsAggregator starts from a copy of the column layer and folds in the fpg, table and
 * report layers in that order through baseDimensionsAggregator. That method adds from the lower
 * layer only aspects whose key is not already present. getAspectMap supplies the keys: the aspect
 * name, or for a dimension aspect with a prefixed axis, that axis's QName string.
 */
package com.valrotra.oim.csv.transformer;

import com.valrotra.oim.csv.dm.metadata.Aspect;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.dm.metadata.impl.DimensionsImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DimensionsAggregator {

	/**
	 * Mutates and returns newDim, and baseMap is built once before any adds, so every test
	 * compares against newDim's original content. A null newDim yields a fresh copy of oldDim and
	 * a null oldDim returns newDim unchanged. Any exception is printed and newDim, possibly half
	 * merged, is returned.
	 */
	public Dimensions baseDimensionsAggregator(Dimensions newDim, Dimensions oldDim, Namespaces ns) {
		try {
			if (newDim != null && oldDim != null) {
				Map<String, ArrayList<Aspect>> baseMap = getAspectMap(newDim.getAllAspects());
				List<TaxonomyDefinedDimension> dimList = null;
				if (oldDim.getTaxonomyDefinedDimensions().size() > 0) {
					dimList = oldDim.getTaxonomyDefinedDimensions();
					for (TaxonomyDefinedDimension dim : dimList) {
						// An axis without a colon gets no key in getAspectMap, so such dimensions
						// from oldDim are always added.
						if (!dim.getAxis().contains(":")
								|| !baseMap.containsKey(dim.getQName(dim.getAxis()).toString())) {
							newDim.addTaxonomyDefinedDimension(dim);
						}
					}
				}
				Map<String, ArrayList<Aspect>> newMap = getAspectMap(oldDim.getAllAspects());
				Collection<String> baseKeys = baseMap.keySet();
				Collection<String> newKeys = newMap.keySet();
				for (String newKey : newKeys) {
					if (!baseKeys.contains(newKey)) {
						for (Aspect asp : newMap.get(newKey)) {
							newDim.addAspect(asp);
						}
					}
				}
			} else if (oldDim == null) {
				return newDim;
			} else {

				return dimensionClone(oldDim, ns);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDim;
	}

	/**
	 * Aspects with the same key overwrite each other, so each list ends up holding only the last
	 * one. Dimension aspects whose axis lacks a colon are left out.
	 */
	private Map<String, ArrayList<Aspect>> getAspectMap(Collection<ArrayList<Aspect>> aspectListSet) {
		Map<String, ArrayList<Aspect>> parentAspectMap = new HashMap<>();
		for (ArrayList<Aspect> aspectList : aspectListSet) {
			for (Aspect aspect : aspectList) {
				if ("dimension".equals(aspect.getAspectName())) {
					TaxonomyDefinedDimension tdd = (TaxonomyDefinedDimension) aspect;
					if (tdd.getAxis().contains(":")) {
						ArrayList<Aspect> tddList = new ArrayList<Aspect>();
						tddList.add(tdd);
						parentAspectMap.put(tdd.getQName(tdd.getAxis()).toString(), tddList);
					}
				} else {
					ArrayList<Aspect> aspList = new ArrayList<Aspect>();
					aspList.add(aspect);
					parentAspectMap.put(aspect.getAspectName(), aspList);
				}
			}
		}
		return parentAspectMap;
	}

	/**
	 * Suppose the column layer has concept, and the table layer has concept and unit. The result
	 * keeps the column's concept and gains the table's unit. All four layers null gives null.
	 */
	public Dimensions dimensionsAggregator(Dimensions reportDim, Dimensions tblDim, Dimensions colDim,
			Dimensions fpgDim, Namespaces ns) {
		Dimensions aggDimensions = null;
		if (colDim != null) {
			aggDimensions = dimensionClone(colDim, ns);
		}
		if (fpgDim != null) {
			aggDimensions = baseDimensionsAggregator(aggDimensions, fpgDim, ns);
		}
		if (tblDim != null) {
			aggDimensions = baseDimensionsAggregator(aggDimensions, tblDim, ns);
		}
		if (reportDim != null) {
			aggDimensions = baseDimensionsAggregator(aggDimensions, reportDim, ns);
		}
		return aggDimensions;
	}

	/**
	 * A new DimensionsImpl with the given source and namespaces receives the same Aspect objects,
	 * so adds made while merging go to the copy and not to the caller's Dimensions.
	 */
	private Dimensions dimensionClone(Dimensions newDim, Namespaces ns) {
		Dimensions dim = new DimensionsImpl(newDim.getSource(), ns);
		for (ArrayList<Aspect> aspectList : newDim.getAllAspects()) {
			for (Aspect aspect : aspectList) {
				dim.addAspect(aspect);
			}
		}
		return dim;
	}
}
