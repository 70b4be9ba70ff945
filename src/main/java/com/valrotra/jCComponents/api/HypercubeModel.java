package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;
import java.util.Set;

/**
 * The hypercubes of a DTS by extended-link role, the hypercubes that hold a default for each
 * dimension, and the dimension-default arcs with the default member of each dimension.
 */
public interface HypercubeModel {

	/**
	 * @return the extended-link roles that hold at least one hypercube
	 */
	public Set<String> getExtendedLinks();

	/**
	 * @return the hypercubes of the role, or null when the role holds none
	 */
	public Set<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getHypercube(String extendedLinkRole);

	/**
	 * Adds a hypercube to those of the role; a role may hold several.
	 */
	public void setHypercube(String extendedLinkRole, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercube);

	/**
	 * @return the hypercubes that hold a default member for the dimension, or null when none does
	 */
	public List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> getHypercubeWithDefaultDimension(QName dimension);

	public void addHypercubeWithDefaultDimension(QName dimension, HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hypercube);

	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getDimensionDefaultArcGraph();

	public void setDimensionDefaultArcGraph(Graph<NVerticeConcept, NArc<NVerticeConcept>> dimensionDefaultArcGraph);

	/**
	 * Records the default member of a dimension.
	 */
	public void addDimDefault(QName dimension, QName member);

	/**
	 * @return the default member of the dimension, or null when it has none
	 */
	public QName getDefaultMember(QName dimension);

	/**
	 * @return the dimensions that have a default member
	 */
	public Set<QName> getDefaultDimensionSet();
}
