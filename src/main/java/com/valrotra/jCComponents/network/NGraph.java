/*
 * Holds one network of XBRL relationships as a directed, weighted multigraph whose edges wrap
 * arcs. It also keeps bookkeeping that callers fill in: broken arcs, hypercube and target-role
 * arcs, isolated broken locators, dodged arc sets and the extended link role. Children, parents,
 * roots and ordered children are read from edge direction, and getSubGraph combines them with a
 * breadth-first walk driven by the SubGraphCreater listener to cut sub-networks by axis, arcrole,
 * arc name and depth. Roots and the all-pairs path table are built on first use and reused
 * afterward.
 */
package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jgrapht.GraphPath;
import org.jgrapht.alg.CycleDetector;
import org.jgrapht.alg.FloydWarshallShortestPaths;
import org.jgrapht.alg.KShortestPaths;
import org.jgrapht.alg.cycle.SzwarcfiterLauerSimpleCycles;
import org.jgrapht.event.ConnectedComponentTraversalEvent;
import org.jgrapht.event.EdgeTraversalEvent;
import org.jgrapht.event.TraversalListener;
import org.jgrapht.event.VertexTraversalEvent;
import org.jgrapht.graph.DirectedWeightedPseudograph;
import org.jgrapht.traverse.BreadthFirstIterator;

public class NGraph< V extends NVertice, E extends NArc<V>> extends DirectedWeightedPseudograph<V, E> implements
    Graph<V, E> {

  private static final long serialVersionUID = 238059324974448970L;
  /**
   * Filled through addBrokenArc; clone copies the list rather than sharing it.
   */
  private List<BrokenArc<V, E>> brokenArcs = new ArrayList<BrokenArc<V, E>>(1);
  private Set<E> hypercubeArcs = new HashSet<E>(1);
  private Set<E> targetRoleArcs = new HashSet<E>(1);
  /**
   * All-pairs shortest-path table, built by the first pathExists call and reused by later calls.
   */
  private FloydWarshallShortestPaths<V, E> path = null;
  private static final org.apache.log4j.Logger LOGGER = Logger.getLogger(NGraph.class);
  /**
   * Both start as the shared immutable empty set until a setter replaces them; clone keeps that
   * shared instance instead of copying it.
   */
  private Set<V> isolatedBrokenLocatorSet = Collections.EMPTY_SET;
  private Set<Set<E>> dodgedArcs = Collections.EMPTY_SET;
  private String elr = null;
  /**
   * Passed on to every NGraph and derived graph this class constructs, so subgraphs and clones use
   * the same edge type.
   */
  private Class edgeClass = null;
  private Set<V> roots = null;

  public NGraph(Class edgeClass) {
    super(edgeClass);
    this.edgeClass = edgeClass;
  }

  @Override
  public void setIsolatedBrokenLocator(Set<V> locator) {
    isolatedBrokenLocatorSet = locator;
  }

  @Override
  public Set<V> getIsolatedBrokenLocator() {
    return isolatedBrokenLocatorSet;
  }

  @Override
  public void setDogdedArcs(Set<Set<E>> dodgedArcs) {
    this.dodgedArcs = dodgedArcs;
  }

  @Override
  public Set<Set<E>> getDogdedArcs() {
    return dodgedArcs;
  }

  @Override
  public String getExtendedLinkRole() {
    return elr;
  }

  @Override
  public void setExtendedLinkRole(String elr) {
    this.elr = elr;
  }

  @Override
  public List<BrokenArc<V, E>> getBrokenArcs() {
    return brokenArcs;
  }

  @Override
  public void setBrokenArcs(List<BrokenArc<V, E>> brokenArcs) {
    this.brokenArcs = brokenArcs;
  }

  @Override
  public void addBrokenArc(V from, V to, E arc) {
    brokenArcs.add(new BrokenArc<V, E>(from, to, arc));
  }

  /***
   * This method will return a complete subgraph starting from the start vertex to end, no level no axis this will return the
   * source vertice also
   */
  @Override
  public Graph<V, E> getSubGraph(V start) {
    return getSubGraph(start, Axis.SELF_DESCEDENT);
  }

  @Override
  public boolean isEmpty() {
    return vertexSet().isEmpty();
  }

  /***
   * This method will return a complete subgraph starting from the start vertex to end, along the given axis without any level
   */
  @Override
  public Graph<V, E> getSubGraph(V start, Axis axis) {
    // One-element source set with no arcrole or arc-name filter and level 0, which SubGraphCreater
    // treats as no depth limit.
    return getSubGraph(new HashSet<V>() {
      {
        add(start);
      }
    }, null, null, axis, 0);
  }

  /**
   * This method will return a complete subgraph starting from the start vertex to end
   * 
   * @param arcRole
   *          the arcrole that must be followed
   * 
   */
  private void subGraphIterator(Graph<V, E> subGraph, V start, String arcRole, QName arcName, int level) {
    // The iterator follows outgoing edges from start, and the listener decides which traversed
    // edges enter subGraph, so the loop only has to run to fire its events.
    BreadthFirstIterator<V, E> bfs = new BreadthFirstIterator<V, E>(this, start);
    bfs.addTraversalListener(new SubGraphCreater<V, E>(subGraph, arcRole, arcName, level));
    // Any RuntimeException ends the walk quietly and subGraph keeps what was added so far; the
    // listener throws one to stop once the requested depth is passed.
    try {
      while (bfs.hasNext()) {
        bfs.next();
      }
    } catch (RuntimeException e) {
      // Thrown by the listener to stop the traversal once the level is reached
    }
  }

  /**
   * Copies filtered edges into subGraph as the walk reports them, and counts depth by noticing
   * when edge sources move from one frontier of vertices to the next.
   */
  private static class SubGraphCreater<V extends NVertice, E extends NArc<V>> implements TraversalListener<V, E> {

    final Graph<V, E> subGraph;
    /**
     * prevSources holds the vertices whose edges are being reported now, and nextTarget collects
     * their targets, which become the next frontier.
     */
    private Set<V> prevSources = null;
    private Set<V> nextTarget = null;
    private int level = 0;
    private String arcRole = null;
    private QName arcName = null;
    private int intLevel = 1;

    public SubGraphCreater(Graph<V, E> subGraph, String arcRole, QName arcName, int level) {
      this.subGraph = subGraph;
      // Stored one above the requested level: 0 becomes 1, which turns off depth tracking, and 1
      // becomes 2, which stops at the first edge leaving an admitted child.
      this.level = level + 1;
      this.arcName = arcName;
      this.arcRole = arcRole;
      prevSources = new HashSet<V>();
      nextTarget = new HashSet<V>();
    }

    @Override
    public void connectedComponentFinished(ConnectedComponentTraversalEvent e) {

    }

    @Override
    public void connectedComponentStarted(ConnectedComponentTraversalEvent e) {

    }

    @Override
    public void vertexFinished(VertexTraversalEvent<V> e) {

    }

    @Override
    public void vertexTraversed(VertexTraversalEvent<V> e) {

    }

    @Override
    public void edgeTraversed(EdgeTraversalEvent<V, E> e) {
      // Edges from vertices that were never admitted are skipped, so a branch cut by the filters
      // is not extended further down, and addEdge always finds its source present.
      if ( !subGraph.containsVertex(e.getEdge().getSource())){
        return;
      }
      if (level != 1) {
        // The first counted edge seeds the frontier with its source, the walk's start vertex.
        if (prevSources.isEmpty()) {
          prevSources.add(e.getEdge().getSource());
        }
        // A source outside the frontier means the walk has moved one level down. With level 2,
        // stored 3: edges from start fill nextTarget with children, the first edge from a child
        // raises intLevel to 2, and the first edge from a grandchild raises it to 3 and stops,
        // leaving children and grandchildren.
        if (!prevSources.contains(e.getEdge().getSource())) {
          // Next level detected
          prevSources = nextTarget;
          nextTarget = new HashSet<V>();
          intLevel++;
          if (level != 1 && intLevel == level) {
            throw new RuntimeException("level"); // Level reached
          }
        }
        nextTarget.add(e.getEdge().getTarget());
      }
      // Admits the edge only if any given arcrole matches on a usable arc and any given arc name
      // matches by namespace and local part.
      if ((null == arcRole || (arcRole.equals(e.getEdge().getArc().getArcRole()) && e.getEdge().getArc().isUsable()))
          && (null == arcName || (arcName.getUri().equals(e.getEdge().getArc().getLocalNamespace()) && arcName.getLocalpart().equals(
              e.getEdge().getArc().getLocalName())))) {
        subGraph.addVertex(e.getEdge().getTarget());
        subGraph.addEdge(e.getEdge().getSource(), e.getEdge().getTarget(), e.getEdge());
      }
    }
  }

  @Override
  public void merge(Graph<V, E> graph) {
    // Vertices go in first because addEdge needs both endpoints present; an edge object already in
    // this graph is not added again.
    Set<V> vertices = graph.vertexSet();
    Set<E> edges = graph.edgeSet();
    for (V v : vertices) {
      addVertex(v);
    }
    for (E e : edges) {
      addEdge(e.getSource(), e.getTarget(), e);
    }
  }

  @Override
  public Graph<V, E> clone() {
    // Each collection goes into a new container, so later changes to either graph stay apart,
    // while the arcs and vertices themselves are shared; roots and the path table are rebuilt on
    // demand.
    NGraph<V, E> clone = new NGraph<V, E>(edgeClass);
    clone.brokenArcs = new ArrayList<BrokenArc<V, E>>(brokenArcs);
    clone.hypercubeArcs = new HashSet<E>(hypercubeArcs);
    clone.targetRoleArcs = new HashSet<E>(targetRoleArcs);
    clone.isolatedBrokenLocatorSet = isolatedBrokenLocatorSet == Collections.EMPTY_SET ? Collections.EMPTY_SET : new HashSet<V>(
        isolatedBrokenLocatorSet);
    clone.dodgedArcs = dodgedArcs == Collections.EMPTY_SET ? Collections.EMPTY_SET : new HashSet<Set<E>>(dodgedArcs);
    clone.elr = elr;
    clone.merge(this);
    return clone;
  }

  @Override
  public HyperCubeGraph<V, E> getHypercubeGraph(E hcArc) {
    return new HyperCubeNGraph<V, E>(edgeClass, this, hcArc);
  }

  @Override
  public GenericLinkGraph<V, E> getGenericLinkGraph(V Vertice) {
    // Picks the graph type from the object the vertex wraps: a variable set gives a formula link
    // graph, a table gives a table link graph, and anything else gives null.
    if (Vertice.getVertice() instanceof AbstractVariableSet) {
      return new FormulaLinkNGraph<V, E>(edgeClass, Vertice, this);
    } else if (Vertice.getVertice() instanceof TableImpl) {
      return new TableLinkNGraph<V, E>(edgeClass, Vertice, this);
    } else {
      return null;
    }
  }

  @Override
  public boolean pathExists(V from, V to) {
    if (path == null) {
      path = new FloydWarshallShortestPaths<V, E>(this);
    }
    // Vertices outside the graph give false without querying the table; a null shortest path means
    // to cannot be reached from from.
    if (vertexSet().contains(from) && vertexSet().contains(to)) {
      if (path.getShortestPath(from, to) != null) {
        return true;
      }
      return false;
    }
    return false;

  }

  @Override
  public List<List<E>> getPath(V from, V to) {
    // Asks for at most 10 paths, each returned as its edge list.
    KShortestPaths<V, E> sp = new KShortestPaths<V, E>(this, from, 10);
    // Stays the immutable empty list when getPaths returns null or an empty list.
    List<List<E>> path = Collections.EMPTY_LIST;
    List<GraphPath<V, E>> listOfGP = sp.getPaths(to);
    if (listOfGP != null) {
      if ( !listOfGP.isEmpty()) {
        path = new ArrayList<List<E>>(listOfGP.size()); // Start the list with list of gps
      }
      for (GraphPath<V, E> gp : listOfGP) {
        path.add(gp.getEdgeList()); // add path for each gp
      }
      return path;
    } else {
      return path;
    }
  }

  @Override
  public void addHypercubeArc(E e) {
    hypercubeArcs.add(e);
  }

  @Override
  public Set<E> getHypercubeArcs() {
    return hypercubeArcs;
  }

  @Override
  public void addTargetRoleArc(E e) {
    targetRoleArcs.add(e);
  }

  @Override
  public Set<E> getTargetRoleArcs() {
    return targetRoleArcs;
  }

  @Override
  public boolean hasCycles() {
    return new CycleDetector<V, E>(this).detectCycles();
  }

  /**
   * Returns each arc that repeats the document, extended link, from, to and arcrole of an earlier
   * arc
   */
  @Override
  public List<E> getDuplicateArcs() {
    List<E> duplicates = new ArrayList<E>(1);
    Set<List<String>> seen = new HashSet<List<String>>();
    for (E e : edgeSet()) {
      Arcs a = e.getArc();
      // The key is group identifier, extended link id, from, to and arcrole. Set.add returns false
      // for a key already seen, so the first arc with a key is not reported and every later one
      // is, in edgeSet iteration order.
      if (!seen.add(Arrays.asList(a.getGroupIdentifier(), a.getExtendedId(), a.getFrom(), a.getTo(), a.getArcRole()))) {
        duplicates.add(e);
      }
    }
    return duplicates;
  }

  @Override
  public List<List<V>> getCycles() {
    SzwarcfiterLauerSimpleCycles<V, E> cycles = new SzwarcfiterLauerSimpleCycles<V, E>(this);
    return cycles.findSimpleCycles();

  }

  /**
   * This method will provide a choice to fetch a subgraph based on assumptions of relations
   * 
   * @param arcRole if a arcrole is choosen than will only follow the arc on the arcrole
   * @param level Level starts from 1, where 1 means only children next level is 2 grandchildren and so on
   * @param axis Axis to be considered
   */
  @Override
  public Graph<V, E> getSubGraph(Set<V> sources, String arcRole, QName arcName, Axis axis, int level) {
    // Each source is handled by its axis, then sibling axes add siblings. Level counts from the
    // source, so DESCEDENT with level 2 keeps children and grandchildren.
    Graph<V, E> subGraph = new NGraph<V, E>(edgeClass);
    for (V vertice : sources) {
      if (Axis.SELF == axis || Axis.SIBLING_SELF == axis) {
        // A source qualifies when it is a leaf or has at least one child matching the filters, so
        // a non-leaf whose arcs all fail the filters is left out.
        if (outDegreeOf(vertice) == 0 || ! getChildren(vertice, arcRole, arcName).isEmpty()) {
          subGraph.addVertex(vertice);
        }
      } else if (Axis.DESCEDENT == axis || Axis.SIBLING_DESCEDENT == axis) {
        for (V v : getChildren(vertice, arcRole, arcName)) {
          subGraph.addVertex(v);
          // The children already use up one level, so each child's walk gets level minus one;
          // level 1 keeps only the children, and any level below 1 walks without limit.
          if (level > 1) {
            subGraphIterator(subGraph, v, arcRole, arcName, level - 1);
          } else if (level < 1) {
            subGraphIterator(subGraph, v, arcRole, arcName, 0);
          }
        }
      } else if (Axis.CHILD == axis) {
        for (V v : getChildren(vertice, arcRole, arcName)) {
          subGraph.addVertex(v);
        }
      } else if (Axis.SELF_CHILD == axis) {
        if (outDegreeOf(vertice) == 0 || ! getChildren(vertice, arcRole, arcName).isEmpty()) {
          subGraph.addVertex(vertice);
          subGraphIterator(subGraph, vertice, arcRole, arcName, 1);
        }

      } else if (Axis.SELF_DESCEDENT == axis || Axis.SIBLING_DESCENDENT_SELF == axis) {
        if (outDegreeOf(vertice) == 0 || ! getChildren(vertice, arcRole, arcName).isEmpty()) {
          subGraph.addVertex(vertice);
          subGraphIterator(subGraph, vertice, arcRole, arcName, level);
        }

      }
      if (axis.hasSibling()) {
        // Siblings of a root are the other qualifying roots, and the source itself can be among
        // them.
        Set<V> parentVs = getParent(vertice);
        if (parentVs.isEmpty()) {
          for (V v : getRoots()) {
            if (outDegreeOf(v) == 0 || !getChildren(v, arcRole, arcName).isEmpty()){
              subGraph.addVertex(v);
            }
          }
        } else {
          for (V parent : parentVs) {
            Set<V> children = getChildren(parent, arcRole, arcName);
            // getChildren returns a new set here because the parent has an edge to vertice, so
            // removing the source leaves the graph unchanged.
            children.remove(vertice);
            for (V child : children) {
              subGraph.addVertex(child);
            }
          }
        }
      }
    }
    return subGraph;
  }

  @Override
  public Set<V> getMemberNetworkSelection(V startVertice, String arcRole, String axis) {
    Set<V> memberSet = new HashSet<V>(5);
    V self = null;
    // Any exception is logged, and the members gathered so far are returned.
    try {
      if ("child".equals(axis) || "child_or_self".equals(axis)) {
        if (containsVertex(startVertice)) {
          for (E e : outgoingEdgesOf(startVertice)) {
            // The usable flag is required here even when arcRole is null, unlike in getChildren.
            if ((null == arcRole || (arcRole.equals(e.getArc().getArcRole()))) && e.getArc().isUsable()) {
              memberSet.add(e.getTarget());
            }
          }
        }
      } else if ("descendant".equals(axis) || "descendant_or_self".equals(axis)) {
        iterateForMembers(arcRole, memberSet, outgoingEdgesOf(startVertice), new HashSet<E>(5));
      }
      // As Self is not part of subgraph add it in selection if needed.
      if ("child_or_self".equals(axis) || "descendant_or_self".equals(axis)) {
        // The start vertex is read back through one of its edges, so a vertex with no edges is not
        // added as self.
        if (outDegreeOf(startVertice) != 0) {
          E e = outgoingEdgesOf(startVertice).iterator().next();
          self = e.getSource();
        } else if (inDegreeOf(startVertice) != 0) {
          E e = incomingEdgesOf(startVertice).iterator().next();
          self = e.getTarget();
        }
        if (self != null) {
          memberSet.add(self);
        }
      }
    } catch (Exception e) {
      LOGGER.error(e, e);

    }
    return memberSet;
  }

  private void iterateForMembers(String arcRole, Set<V> memberSet, Set<E> outgoingEdges, Set<E> visitedArcs) {
    for (E e : outgoingEdges) {
      // Set.add is false for an arc already followed, which ends cycles. Descent goes on through
      // an arc that fails the filter, so matching members below it are still collected.
      if (visitedArcs.add(e)) {
        if ((null == arcRole || (arcRole.equals(e.getArc().getArcRole()))) && e.getArc().isUsable()) {
          memberSet.add(e.getTarget());
        }
        if (outDegreeOf(e.getTarget()) != 0) {
          iterateForMembers(arcRole, memberSet, outgoingEdgesOf(e.getTarget()), visitedArcs);
        }
      }
    }
  }

  /***
   * Creates a Undirected Graph of the same
   */

  @Override
  public UndirectedGraph<V, E> getUndirectedGraph() {
    return new NUndirectedGraph<V, E>(this);
  }

  /**
   * Returns all the children of the source
   */
  @Override
  public Set<V> getChildren(V source) {
    Set<E> edge = outgoingEdgesOf(source);
    if (edge != null && !edge.isEmpty()) {
      Set<V> vertice = new HashSet<V>(edge.size());
      for (E e : edge) {
        vertice.add(e.getTarget());
      }
      return vertice;
    } else {
      // Returns the shared immutable empty set, which callers cannot add to.
      return Collections.EMPTY_SET;
    }
  }

  /**
   * Returns all the children of the source, ordered by the order of their arcs
   */
  @Override
  public Set<V> getSortedChildren(V source) {
    Set<E> edgeSet = outgoingEdgesOf(source);
    if (edgeSet == null || edgeSet.isEmpty()) {
      return Collections.EMPTY_SET;
    }
    Set<V> vertice = new LinkedHashSet<V>(edgeSet.size());

    // Sorting uses NArc.compareTo, ascending by order value; the LinkedHashSet keeps that order,
    // and a target reached by several arcs stays at its first position.
    if (edgeSet.size() != 1) {
      List<E> edgeList = new ArrayList<E>(edgeSet);
      Collections.sort(edgeList);
      for (E e : edgeList) {
        vertice.add(e.getTarget());
      }
      return vertice;
    } else {
      vertice.add(edgeSet.iterator().next().getTarget());
      return vertice;
    }
  }

  /**
   * Returns all the children of the source
   * 
   * @param source
   * @param arcRole If arcRole is Null no affect otherwise children are limited to the arcRole passed
   * @param arcName If arcName is Null no affect otherwise children are limited to the arcName passed
   */
  @Override
  public Set<V> getChildren(V source, String arcRole, QName arcName) {
    Set<E> edge = outgoingEdgesOf(source);
    if (edge != null && !edge.isEmpty()) {
      Set<V> vertice = new HashSet<V>(edge.size());
      for (E e : edge) {
        // The arcrole filter also requires a usable arc; the arc name is compared with a QNameImpl
        // built from the arc's namespace and local name.
        if ((arcRole == null || (arcRole.equals(e.getArc().getArcRole()) && e.getArc().isUsable()))
            && (arcName == null || arcName.equals(new QNameImpl(e.getArc().getLocalNamespace(), e.getArc().getLocalName(),
                null)))) {
          vertice.add(e.getTarget());
        }
      }
      return vertice;
    } else {
      return Collections.EMPTY_SET;
    }
  }

  /**
   * Returns parent of the source
   */
  @Override
  public Set<V> getParent(V source) {
    Set<E> edge = incomingEdgesOf(source);
    if (edge != null && !edge.isEmpty()) {
      Set<V> vertice = new HashSet<V>(edge.size());
      for (E e : edge) {
        vertice.add(e.getSource());
      }
      return vertice;
    } else {
      return Collections.EMPTY_SET;
    }
  }

  /**
   * Returns roots of this graph
   */
  @Override
  public Set<V> getRoots() {
    // Built once on the first call and reused afterward; a root is any vertex with no incoming
    // edges.
    if (roots == null) {
      roots = new HashSet<V>();
      for (V v : vertexSet()) {
        if (inDegreeOf(v) == 0) {
          roots.add(v);
        }
      }
    }
    return roots;
  }

}
