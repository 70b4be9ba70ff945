/*
 * Orders variables so each is handed out only after the variables it has edges to. Dependencies
 * are directed edges in a graph whose vertices are the variables. popNextVariable removes the
 * smallest vertex, by natural ordering, that has no outgoing edges. Removing it frees the vertices
 * that pointed at it, so they can come out on a later call. The graph must be acyclic: if every
 * remaining vertex has an outgoing edge, the leaf list is empty and Collections.min throws
 * NoSuchElementException, so check hasCycle first.
 */
package com.valrotra.verify.fprocessor.impl.workflow;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.datastructure.GeneralGraph;
import com.valrotra.verify.fprocessor.workflow.VariableDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class VariableDependencyTree<T extends Comparable<T>> implements VariableDependency<T> {
	
	// Variables are vertices; directed (source -> target) edges with String labels
	// record dependencies and are used to detect cycles
	private BaseGraph<T,String> graph = null;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public VariableDependencyTree(){
		this.graph = (BaseGraph) new GeneralGraph(String.class);
	}
	
	public VariableDependencyTree(Collection<T> variables) {
		this();
		addAllVariables(variables);
	}

	@Override
	public void addVariable(T variable) {
		graph.addVertex(variable);
	}

	@Override
	public void addDependency(T source, T target) {
		// An edge that names a variable not yet added is dropped without notice, so add every
		// variable before its dependencies.
		if (graph.containsVertex(source) && graph.containsVertex(target)) {
			// The label is the two variables joined by a space; for example, a and b give "a b".
			graph.addEdge( source, target, new String(source + " " + target));
		}
	}

	@Override
	public boolean hasCycle() {
		return graph.hasCycles();
	}

	@Override
	public T popNextVariable() {
		// Returns null once every variable has been popped.
		if(graph.vertexSet().isEmpty()){
			return null;
		}
		List<T> leafs = new ArrayList<>(graph.vertexSet().size());
		T toProcess = null;
		for(T v : graph.vertexSet()){
			if(graph.outDegreeOf(v) == 0){
				leafs.add(v);
			}
		}
		// With edge A->B and variables A, B and C, the leaves are B and C, and the smaller by
		// compareTo is picked. That makes the order repeatable.
		toProcess = Collections.min(leafs);
		// Removing the vertex also removes its incoming edges, so in the example A becomes a leaf
		// on a later call.
		graph.removeVertex(toProcess);
		return toProcess;
	}

	@Override
	public void addAllVariables(Collection<T> variables) {
		for(T t : variables){
			graph.addVertex(t);
		}
	}

}
