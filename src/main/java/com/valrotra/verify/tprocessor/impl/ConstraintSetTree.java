/*
 * Holds constraint sets as a forest in a directed graph whose edges carry a sibling order and a
 * depth level. relate builds the forest, with a null parent making a root, and projection grafts a
 * cloned copy of another tree's whole forest under each non-abstract, non-merged node. linearize
 * walks each root depth-first with children sorted by edge order, placing a node before or after
 * its subtree according to its parent-child order. The iterator returns one level at a time. The
 * graph and the roots list are shared by all of these.
 */
package com.valrotra.verify.tprocessor.impl;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.datastructure.GeneralGraph;
import com.valrotra.jCComponents.xbrldm.tbldm.Axis;
import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;
import com.valrotra.verify.tprocessor.ConstraintSet;
import com.valrotra.verify.tprocessor.ConstraintSetContainer;
import com.valrotra.verify.tprocessor.ConstraintSetProperties;
import com.valrotra.verify.tprocessor.NODE_TYPE;
import com.valrotra.verify.tprocessor.RenderingUnitContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConstraintSetTree implements ConstraintSetContainer, Comparator<ConstraintSetProperties> {

    private BaseGraph<ConstraintSet, Edge> graph = null;
    /**
     * Parentless nodes kept in insertion order until getRoots sorts this same list in place;
     * linearize and the iterator read it as it stands.
     */
    private List<ConstraintSet> roots = null;
    private final Axis axis;
    /**
     * Set once any child of type OPEN is related and never reset.
     */
    private boolean isOpenEnded = false;
    private RenderingUnitContainer ruc = null;

    public ConstraintSetTree(final Axis axis){
        this.axis = axis;
        graph = new GeneralGraph(Edge.class);
        roots = new ArrayList<ConstraintSet>(3);
        ruc = new RenderingUnitContainerImpl(this, axis);
    }

    /**
     * The child is added only if absent, so relating a node that was first added as a root turns
     * it into a non-root.
     */
    public void relate(final ConstraintSet parent, final ConstraintSet child){
        if(child == null)
            throw new IllegalArgumentException("Child cannot be null");
        if(child.getType() == NODE_TYPE.OPEN) isOpenEnded = true;
        if(parent == null)
            setRoot(child);
        else{
            if(!graph.containsVertex(child))
                graph.addVertex(child);

            // The edge level is one more than the level of the parent's incoming edge: root R to A
            // gets 1, then A to B gets 2.
            graph.addEdge(parent, child, new Edge(parent, child, child.getOrder(), getLevel(parent)));
            roots.remove(child);
        }
    }

    private void setRoot(final ConstraintSet node){
        graph.addVertex(node);
        roots.add(node);
    }

    /**
     * Sorting changes the shared list itself, so later calls to linearize and iterator see roots
     * in ascending getOrder.
     */
    public Collection<ConstraintSet> getRoots() {
        if(roots.size()>1)
            Collections.sort(roots, this);
        return roots;
    }

    @Override
    public void projection(final ConstraintSetContainer container){
        // Any other ConstraintSetContainer type fails here with a ClassCastException.
        ConstraintSetTree input = (ConstraintSetTree) container;
        // Iterating over a copy lets clones be added to the graph inside the loop, and keeps the
        // new clones from being projected again.
        Set<ConstraintSet> thisVertexSet = new HashSet<ConstraintSet>(graph.vertexSet());
        Collection<ConstraintSet> inputRoots = input.getRoots();
        for(ConstraintSet csp : thisVertexSet){
            if(csp.isAbstract() || csp.isMerged()) continue;
            csp.setProjected();//The original one is set for projection
            for(ConstraintSet inputRoot : inputRoots){
                ConstraintSet clonedRoot = inputRoot.getCloned();
                graph.addVertex(clonedRoot);
                clonedRoot.inherit(csp);
                // The clone's subtree is copied before the clone is linked under csp.
                this.project(inputRoot, clonedRoot, input.graph);
                graph.addEdge(csp, clonedRoot, new Edge(csp, clonedRoot, clonedRoot.getOrder(), getLevel(csp)));
            }
        }
    }

    /**
     * Recursively clones every descendant of orgSrc in the input graph, links each clone under its
     * cloned parent, and lets each clone inherit from that parent.
     */
    private void project(ConstraintSet orgSrc, ConstraintSet clonedSrc, BaseGraph<ConstraintSet, Edge> input){
        Set<Edge> outEdges = input.outgoingEdgesOf(orgSrc);
        for(Edge e : outEdges){
            ConstraintSet clonedTrg = e.target.getCloned();
            clonedTrg.inherit(clonedSrc);
            graph.addVertex(clonedTrg);
            graph.addEdge(clonedSrc, clonedTrg, new Edge(clonedSrc, clonedTrg, clonedTrg.getOrder(), getLevel(clonedSrc)));
            project(e.target, clonedTrg, input);
        }
    }

    /**
     * Returns 1 for a node with no incoming edge; with more than one incoming edge, the last edge
     * iterated wins.
     */
    private int getLevel(final ConstraintSet source){
        int level = 1;
        Set<Edge> eds = graph.incomingEdgesOf(source);
        for(Edge ed : eds){
            level = ed.level + 1;//We expect single parent only. so no need to maintain a map
        }
        return level;
    }

    @Override
    public Collection<ConstraintSet> linearize() {
        List<ConstraintSet> lst = new ArrayList<ConstraintSet>(graph.vertexSet().size());
        for(ConstraintSet root : roots){
            traverse(root, lst);
        }
        return lst;
    }

    private void traverse(final ConstraintSet source, final List<ConstraintSet> linear){
        // A null order counts as parent-first. Abstract and merged nodes are never emitted, but
        // their children still are.
        if(source.getParentChildOrder() == ParentChildOrderEnum.PARENT_FIRST || source.getParentChildOrder() == null){
            if(!source.isAbstract() && !source.isMerged()) linear.add(source);
        }
        List<Edge> edges = new ArrayList<Edge>(graph.outgoingEdgesOf(source));
        // Stable sort by edge order, so ties keep the graph's iteration order.
        Collections.sort(edges);
        for(Edge edge : edges){
            traverse(edge.target, linear);
        }
        if(source.getParentChildOrder() == ParentChildOrderEnum.CHILDREN_FIRST
                && !source.isAbstract()
                    && !source.isMerged())
            linear.add(source);
    }

    @Override
    public List<ConstraintSet> getChildren(ConstraintSet source) {
        List<ConstraintSet> children = new ArrayList<ConstraintSet>(3);
        List<Edge> edges = new ArrayList<Edge>(graph.outgoingEdgesOf(source));
        Collections.sort(edges);
        for(Edge edge : edges){
            children.add(edge.target);
        }
        // With no children, the shared immutable empty list is returned, so callers must not add
        // to the result.
        return children.isEmpty()?Collections.EMPTY_LIST:children;
    }

    /**
     * Ascending by getOrder using Double.compare; used to sort the roots.
     */
    public int compare(ConstraintSetProperties o1, ConstraintSetProperties o2) {
        return Double.compare(o1.getOrder(), o2.getOrder());
    }

    /**
     * Links a parent to a child. order ranks siblings and level is the child's depth counted from
     * 1.
     */
    private final static class Edge implements Comparable<Edge> {

        public final ConstraintSet source;
        public final ConstraintSet target;
        public final double order;
        public final int level;

        public Edge(final ConstraintSet s, final ConstraintSet t, final double order, final int level) {
            this.source = s;
            this.target = t;
            this.order = order;
            this.level = level;
        }

        public int compareTo(final Edge o) {
            return Double.compare(this.order, o.order);
        }
    }

    @Override
    public Iterator<List<ConstraintSet>> iterator() {
        return new ConstraintSetIterator(graph, roots);
    }

    @Override
    public ConstraintSet getParent(final ConstraintSet child) {
        Set<Edge> edges = graph.incomingEdgesOf(child);
        // Each node is expected to have at most one parent.
        if(edges.size() > 1)
            throw new IllegalArgumentException(); //It won't come.
        if(edges.isEmpty())
            return null;
        return edges.iterator().next().source;
    }

    @Override
    public ConstraintSet getNonMergedParent(final ConstraintSet child) {
        ConstraintSet parent = getParent(child);
        // Climbs past merged ancestors; returns null if it reaches above a root.
        for(;parent != null &&  parent.isMerged();parent = getParent(parent)){
        }
        return parent;
    }

    @Override
    public boolean isEmpty() {
        return graph.vertexSet().isEmpty();
    }

    /**
     * Walks the forest breadth-first: each next returns the current level and moves on to all
     * children of that level.
     */
    private final class ConstraintSetIterator implements Iterator<List<ConstraintSet>> {

        final BaseGraph<ConstraintSet, Edge> graph;
        private List<ConstraintSet> roots = null;

        public ConstraintSetIterator(final BaseGraph<ConstraintSet, Edge> graph, final List<ConstraintSet> roots) {
            this.graph = graph;
            this.roots = roots;
        }

        @Override
        public boolean hasNext() {
            return roots.size() > 0;
        }

        @Override
        public List<ConstraintSet> next() {
           // Children are grouped by parent in the order of the current level, each group sorted
           // by edge order.
           List<ConstraintSet> children = new ArrayList<ConstraintSet>(5);
           for(ConstraintSet source : roots){
                List<Edge> edges = new ArrayList<Edge>(graph.outgoingEdgesOf(source));
                Collections.sort(edges);
                for (Edge edge : edges) {
                    children.add(edge.target);
                }
           }
           List<ConstraintSet> next = roots;
           roots = children;
           return next;
        }

        @Override
        public void remove() {}
    }

    @Override
    public boolean isOpenEnded() {
        return isOpenEnded;
    }

    @Override
    public RenderingUnitContainer getRenderingUnitContainer() {
        return ruc;
    }
}
