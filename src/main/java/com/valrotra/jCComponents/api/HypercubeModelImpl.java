/*
 * Holds three independent maps: hypercubes grouped by role in a set per role, hypercubes grouped
 * by defaulted dimension in a repeat-free list, and the default member of each dimension, plus one
 * default-arc graph that stays null until set. Getters return the stored collections or key views
 * themselves, so they reflect later additions.
 */
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hypercube model filled by XBRLApiImpl when the hypercubes are first asked for. Roles keep the
 * order in which their first hypercube was added.
 */
public class HypercubeModelImpl implements HypercubeModel {

	private final Map<String, Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>> hypercubes = new LinkedHashMap<String, Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>>();

	private final Map<QName, List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>> hypercubesWithDefault = new HashMap<QName, List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>>();

	private final Map<QName, QName> dimDefaults = new HashMap<QName, QName>();

	private Graph<NVerticeConcept, NArc<NVerticeConcept>> dimensionDefaultArcGraph = null;

	@Override
	public Set<String> getExtendedLinks() {
		return hypercubes.keySet();
	}

	@Override
	public Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getHypercube(String extendedLinkRole) {
		// Gives null, not an empty set, for a role never passed to setHypercube.
		return hypercubes.get(extendedLinkRole);
	}

	@Override
	public void setHypercube(String extendedLinkRole, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercube) {
		// The per-role set is created on first use; the same hypercube added twice to one role is
		// kept once, by its equals.
		hypercubes.computeIfAbsent(extendedLinkRole, k -> new LinkedHashSet<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>()).add(hypercube);
	}

	@Override
	public List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getHypercubeWithDefaultDimension(QName dimension) {
		return hypercubesWithDefault.get(dimension);
	}

	@Override
	public void addHypercubeWithDefaultDimension(QName dimension, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercube) {
		List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> list = hypercubesWithDefault.computeIfAbsent(dimension, k -> new ArrayList<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>>());
		// The contains check keeps the list free of repeats while preserving first-added order, at
		// the cost of a linear scan per add.
		if (!list.contains(hypercube)) {
			list.add(hypercube);
		}
	}

	@Override
	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getDimensionDefaultArcGraph() {
		return dimensionDefaultArcGraph;
	}

	@Override
	public void setDimensionDefaultArcGraph(Graph<NVerticeConcept, NArc<NVerticeConcept>> dimensionDefaultArcGraph) {
		this.dimensionDefaultArcGraph = dimensionDefaultArcGraph;
	}

	@Override
	public void addDimDefault(QName dimension, QName member) {
		// A second default for the same dimension replaces the first; a null member is stored too,
		// so getDefaultMember answers null while the dimension still appears in
		// getDefaultDimensionSet.
		dimDefaults.put(dimension, member);
	}

	@Override
	public QName getDefaultMember(QName dimension) {
		return dimDefaults.get(dimension);
	}

	@Override
	public Set<QName> getDefaultDimensionSet() {
		return dimDefaults.keySet();
	}
}
