package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;
import java.util.Set;

/**
 * A directed network of one extended link role: vertices wrap locators or resources, edges wrap
 * arcs. Besides the plain graph it keeps the arcs that could not be placed (broken arcs), the
 * hypercube and target role arcs met while building, and answers roots, paths, cycles and
 * subgraphs along a formula axis.
 */
public interface Graph<V extends NVertice, E extends NArc> extends org.jgrapht.DirectedGraph<V, E>, Cloneable {

	/**
	 * An arc whose source or target could not be resolved. A missing end is given by the
	 * caller's placeholder vertex (e.g. {@link NVerticeConcept#EMPTY_NVERTICE}).
	 */
	class BrokenArc<V, E> {
		private final V source;
		private final V target;
		private final E arc;

		public BrokenArc(V source, V target, E arc) {
			this.source = source;
			this.target = target;
			this.arc = arc;
		}

		public V getSource() {
			return source;
		}

		public V getTarget() {
			return target;
		}

		public E getArc() {
			return arc;
		}
	}

	/**
	 * The axis a subgraph is taken along, from the start vertices. The sibling axes add the other
	 * children of the start vertices' parents (or the roots when a start vertex has no parent).
	 */
	enum Axis {
		SELF(false), CHILD(false), SELF_CHILD(false), DESCEDENT(false), SELF_DESCEDENT(false),
		SIBLING(true), SIBLING_SELF(true), SIBLING_DESCEDENT(true), SIBLING_DESCENDENT_SELF(true);

		private final boolean sibling;

		private Axis(boolean sibling) {
			this.sibling = sibling;
		}

		public boolean hasSibling() {
			return sibling;
		}

		/**
		 * @return the axis for a formula axis, null for null and for the parent and ancestor axes,
		 *         which a subgraph does not follow
		 */
		public static Axis get(AxisEnum formulaAxis) {
			if (formulaAxis == null)
				return null;
			switch (formulaAxis) {
			case child:
				return CHILD;
			case child_or_self:
				return SELF_CHILD;
			case descendant:
				return DESCEDENT;
			case descendant_or_self:
				return SELF_DESCEDENT;
			case sibling:
				return SIBLING;
			case sibling_or_self:
				return SIBLING_SELF;
			case sibling_or_descendant:
				return SIBLING_DESCEDENT;
			case sibling_or_descendant_or_self:
				return SIBLING_DESCENDENT_SELF;
			default:
				return null;
			}
		}
	}

	String getExtendedLinkRole();

	void setExtendedLinkRole(String elr);

	List<BrokenArc<V, E>> getBrokenArcs();

	void setBrokenArcs(List<BrokenArc<V, E>> brokenArcs);

	void addBrokenArc(V from, V to, E arc);

	Set<V> getIsolatedBrokenLocator();

	void setIsolatedBrokenLocator(Set<V> locator);

	Set<Set<E>> getDogdedArcs();

	void setDogdedArcs(Set<Set<E>> dodgedArcs);

	/**
	 * @return the arcs that repeat an arc of the same extended link (same from, to and arcrole)
	 */
	List<E> getDuplicateArcs();

	void addHypercubeArc(E e);

	Set<E> getHypercubeArcs();

	void addTargetRoleArc(E e);

	Set<E> getTargetRoleArcs();

	boolean isEmpty();

	Graph<V, E> getSubGraph(V start);

	Graph<V, E> getSubGraph(V start, Axis axis);

	/**
	 * @param arcRole only arcs of this arcrole are followed, null for all
	 * @param arcName only arcs of this name are followed, null for all
	 * @param level 1 for children, 2 down to grandchildren ..., 0 for no limit
	 */
	Graph<V, E> getSubGraph(Set<V> sources, String arcRole, QName arcName, Axis axis, int level);

	Set<V> getMemberNetworkSelection(V startVertice, String arcRole, String axis);

	/**
	 * Adds all vertices and edges of the given graph to this one.
	 */
	void merge(Graph<V, E> graph);

	Graph<V, E> clone();

	HyperCubeGraph<V, E> getHypercubeGraph(E hcArc);

	/**
	 * @return the formula or table subgraph starting at the given variable set or table vertex,
	 *         null for other vertices
	 */
	GenericLinkGraph<V, E> getGenericLinkGraph(V vertice);

	UndirectedGraph<V, E> getUndirectedGraph();

	boolean pathExists(V from, V to);

	/**
	 * @return the edge lists of the shortest paths from one vertex to another
	 */
	List<List<E>> getPath(V from, V to);

	boolean hasCycles();

	/**
	 * @return each simple cycle as the list of its vertices
	 */
	List<List<V>> getCycles();

	Set<V> getRoots();

	Set<V> getParent(V source);

	Set<V> getChildren(V source);

	Set<V> getChildren(V source, String arcRole, QName arcName);

	/**
	 * @return the children in the order of their arcs
	 */
	Set<V> getSortedChildren(V source);
}
