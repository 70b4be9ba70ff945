package com.valrotra.verify.utils;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.UndirectedGraph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * 
 * Cycle handler to detect and return directed and undirected cycles.
 */
public class CycleHandler {

	/**
	 * Graph holding vertices and edges.
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> graph;

	/**
	 * public constructor.
	 * 
	 * @param graph - graph
	 */
	public CycleHandler(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		this.graph = graph;
	}

	/**
	 * Detects a cycle in directed arc of {@link #graph graph} so that all the arc
	 * role types of all nodes in the detected cycle is involved in the specified
	 * {@code undirectedArcRoleTypeSet}.
	 * 
	 * @param undirectedArcRoleTypeSet - set of arc role type which would not form a
	 *                                 valid cycle in a directed graph.
	 * @return List of cycle containing distinct set of nodes only. Here cycle is
	 *         detected only if the arcrole type of all nodes forming cycle also
	 *         contained in specified {@code undirectedArcRoleTypeSet}
	 */
	public List<List<NVerticeConcept>> detectDirectedCycle(Set<String> undirectedArcRoleTypeSet) {

		// Stays empty when the role set is empty, since no cycle can then qualify.
		List<List<NVerticeConcept>> outputCycleList = new ArrayList<List<NVerticeConcept>>(2);
		if (undirectedArcRoleTypeSet.size() > 0) {
			List<List<NVerticeConcept>> cycleList = this.graph.getCycles();
			// It may happen that same arc role appears multi times in a cycle and in this
			// scenario also it should be counted as valid cycle.

			// The cycle finder gives a cycle once per parallel arc, so repeats are dropped first.
			for (List<NVerticeConcept> cycle : new LinkedHashSet<List<NVerticeConcept>>(cycleList)) {

				// Arc roles are taken only from the arcs between the first two vertices, then each
				// candidate role is checked around the whole cycle.
				if (cycle.size() > 1) {
					Set<NArc<NVerticeConcept>> nArcSet = this.graph.getAllEdges(cycle.get(0), cycle.get(1));
					for (NArc<NVerticeConcept> nArc : nArcSet) {

						String arcRole = nArc.getArc().getArcRole();
						if ((undirectedArcRoleTypeSet.contains(arcRole))) {
							if (this.isCycleFoundForArcRole(arcRole, cycle, this.graph)) {
								outputCycleList.add(cycle);
								break;
							}
						}
					}
				} else if (cycle.size() == 1) {
					// A single-vertex cycle is a self-loop, so any arc on it with a listed role
					// qualifies without further walking.
					Set<NArc<NVerticeConcept>> nArcSet = this.graph.getAllEdges(cycle.get(0), cycle.get(0));
					for (NArc<NVerticeConcept> nArc : nArcSet) {

						String arcRole = nArc.getArc().getArcRole();
						if ((undirectedArcRoleTypeSet.contains(arcRole))) {
							outputCycleList.add(cycle);
							break;
						}
					}
				}
			}
		}

		return outputCycleList;
	}

	/**
	 * Checks and validate arc role type of all nodes in a cycle is same as
	 * specified {@code arcRole} or not.
	 * 
	 * @param arcRole - arc role type
	 * @param cycle   - cycle to be validated
	 * @param graph   - graph to check for edges between two vertices
	 * @return true if all nodes in a cycle contains same arcRole as specified
	 *         {@code arcRole}, otherwise false.
	 */
	private boolean isCycleFoundForArcRole(String arcRole, List<NVerticeConcept> cycle,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		// For a cycle [A, B, C] this checks A->B and B->C, then the closing C->A, each needing an
		// arc with this role. It is called only with two or more vertices; a single vertex would
		// return false.
		NVerticeConcept startNVerticeConceptVisited, lastNVerticeConceptVisited;
		startNVerticeConceptVisited = lastNVerticeConceptVisited = cycle.get(0);

		for (int i = 1; i < cycle.size(); i++) {
			NVerticeConcept tempNVerticeConcept = cycle.get(i);
			Set<NArc<NVerticeConcept>> nArcSet = graph.getAllEdges(lastNVerticeConceptVisited, tempNVerticeConcept);

			if (this.containsArc(arcRole, nArcSet)) {
				if ((i == cycle.size() - 1)
						&& this.containsArc(arcRole, graph.getAllEdges(tempNVerticeConcept, startNVerticeConceptVisited))) {
					return true;
				}

			} else {
				return false;
			}

			// Advance so the next hop starts where this one ended.
			lastNVerticeConceptVisited = tempNVerticeConcept;
		}

		return false;
	}

	/**
	 * Checks if specified {@code nArcSet Set} contains atleast one edge with arc
	 * role type same as specified {@code arcRole}.
	 * 
	 * @param arcRole  - arc role type
	 * @param nArcSet - set of nArc.
	 * @return true if {@code nArc} contains atleast one edge with arc role type as
	 *         specified {@code arcRole} else false.
	 */
	private boolean containsArc(String arcRole, Set<NArc<NVerticeConcept>> nArcSet) {
		// An empty arc set yields false.
		for (NArc<NVerticeConcept> nArc : nArcSet) {
			if (arcRole.equals(nArc.getArc().getArcRole())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Detects undirected cyclic of all nodes of {@link #graph graph} for which the
	 * arcRole type of a node is contained in the specified
	 * {@code cycleAllowedNoneArcRoleTypeSet}. For detecting undirected cycle
	 * underlined graph would be converted to
	 * {@link UndirectedGraph undirected graph} and then check for
	 * undirected cycle is performed (if {@code multiArcRoleCycle == false} each
	 * arc role type is checked separately, otherwise all arc role types are
	 * checked together. Identifying of cycle is done using bfs algorithm).
	 * 
	 * @param cycleAllowedNoneArcRoleTypeSet - arc role type for which undirected
	 *                                       cycle is not allowed
	 * @param multiArcRoleCycle              - if set to true, then a cycle may be
	 *                                       formed by nodes of different arc role
	 *                                       types.
	 * @return List of cycles containing distinct set of nodes only.
	 */
	public List<List<NVerticeConcept>> detectUndirectedCycle(Set<String> cycleAllowedNoneArcRoleTypeSet,
			boolean multiArcRoleCycle) {
		List<List<NVerticeConcept>> outputCycleList = new ArrayList<List<NVerticeConcept>>(2);

		if (!cycleAllowedNoneArcRoleTypeSet.isEmpty()) {

			// The undirected view is built once and shared by every role pass below.
			UndirectedGraph<NVerticeConcept, NArc<NVerticeConcept>> ug = this.graph.getUndirectedGraph();

			if (multiArcRoleCycle) {
				this.setUndirectedCycleFoundForArcRole(cycleAllowedNoneArcRoleTypeSet, ug, outputCycleList);
			} else {
				// Detect undirected cycle for each arc role type separately.
				Set<String> arcRoleSet = null;
				// Each role gets its own one-element set, so a cycle that mixes roles is not
				// reported in this mode.
				for (String arcRole : cycleAllowedNoneArcRoleTypeSet) {
					arcRoleSet = new HashSet<>();
					arcRoleSet.add(arcRole);
					this.setUndirectedCycleFoundForArcRole(arcRoleSet, ug, outputCycleList);
				}
			}
		}
		return outputCycleList;
	}
	
	/**
	 * Detects undirected cyclic of all nodes of {@link #graph graph} for which the
	 * arcRole type of a node is contained in the specified
	 * {@code cycleAllowedNoneArcRoleTypeSet}. For detecting undirected cycle
	 * underlined graph would be converted to
	 * {@link UndirectedGraph undirected graph} and then check for
	 * undirected cycle is performed for each arcRole type separately. Identifying
	 * of cycle is done using bfs algorithm.
	 * 
	 * @param cycleAllowedNoneArcRoleTypeSet - arc role type for which undirected
	 *                                       cycle is not allowed
	 * @return List of cycles containing distinct set of nodes only.
	 */
	public List<List<NVerticeConcept>> detectUndirectedCycle(Set<String> cycleAllowedNoneArcRoleTypeSet) {

		return this.detectUndirectedCycle(cycleAllowedNoneArcRoleTypeSet, false);
	}

	/**
	 * Detects undirected cycle in an undirected graph. Detection of cycle would be
	 * only done over edges whose arcrole type is contained in the specified
	 * {@code arcRoleSet}.
	 * 
	 * @param arcRoleSet      - set of arc role type which does not allow
	 *                        undirected cyclic.
	 * @param undirectedGraph - undirected graph to detect cycles
	 * @param outputCycleList - list of detected cycles
	 */
	private void setUndirectedCycleFoundForArcRole(Set<String> arcRoleSet,
			UndirectedGraph<NVerticeConcept, NArc<NVerticeConcept>> undirectedGraph,
			List<List<NVerticeConcept>> outputCycleList) {

		// One breadth-first search runs from each start vertex. The scratch collections are reused
		// and cleared before each start.
		Set<NVerticeConcept> vertexSet = undirectedGraph.vertexSet();
		Set<NVerticeConcept> tempVertexSet = new HashSet<>();
		Set<NArc<NVerticeConcept>> tempEdgeSet = new HashSet<>();
		Queue<NVerticeConcept> bfsQ = new LinkedList<>();
		for (NVerticeConcept startVertex : vertexSet) {

			List<NVerticeConcept> cycle = new ArrayList<>(10);
			tempVertexSet.clear();
			tempEdgeSet.clear();
			bfsQ.clear();

			// Degree counts every edge, whatever its role.
			int degree = undirectedGraph.degreeOf(startVertex);
			if (degree > 1) {
				bfsQ.add(startVertex);
				tempVertexSet.add(startVertex);
				cycle.add(startVertex);
			} else {
				// a vertex with at most one edge cannot be part of a cycle
				continue;
			}

			while (!bfsQ.isEmpty()) {
				NVerticeConcept v = bfsQ.remove();
				Set<NArc<NVerticeConcept>> edges = undirectedGraph.edgesOf(v);
				for (NArc<NVerticeConcept> e : edges) {
					if (!arcRoleSet.contains(e.getArc().getArcRole())) {
						continue;
					}
					// Recording used edges stops the search from walking back over the edge it
					// came by and taking that for a cycle.
					boolean added = tempEdgeSet.add(e);
					if (!added) {
						continue;
					}
					NVerticeConcept t = null;
					if (e.getSource().equals(v)) {
						t = e.getTarget();
					} else {
						t = e.getSource();
					}

					if (t != null) {
						// Reaching an already seen vertex over a new edge means a cycle. The
						// stored list holds every vertex recorded from this start in visit order,
						// and the return ends the search after the first cycle.
						added = tempVertexSet.add(t);
						if (!added) {
							outputCycleList.add(cycle);
							return;
						}
						// Vertices with degree 1 or less are marked seen but not queued or
						// recorded, since they cannot close a cycle.
						degree = undirectedGraph.degreeOf(t);
						if (degree > 1) {
							cycle.add(t);
							bfsQ.add(t);
						}
					}

				}
			}
		}

	}

	/**
	 * Joins vertex labels with "+", e.g. A, B, C gives "A+B+C". An empty list gives "".
	 */
	public String getLabelForCycleNodes(List<NVerticeConcept> cycle) {
		StringBuilder labels = new StringBuilder("");
		NVerticeConcept node;
		for (int i = 0; i < cycle.size(); i++) {
			node = cycle.get(i);
			if (i == cycle.size() - 1) {
				labels.append(node.getVertice().getLabel());
			} else {
				labels.append(node.getVertice().getLabel() + "+");
			}
		}

		return labels.toString();
	}
}
