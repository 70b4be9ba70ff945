package com.valrotra.jCComponents.api;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NGraph;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class XBRLApiImpl implements XBRLApi {

    private static final Logger LOGGER = Logger.getLogger(XBRLApiImpl.class);

    protected Map<String, SchemaStore> schemaRefsWithDocId;

    protected Map<LinkbaseType, LinkbaseStore[]> linkbaseRefs;

    protected List<InstanceStore> instanceRefs;

    protected SystemManager systemManager;

    /**
     * Keyed by extended-link role. It holds each role's graph as built, without target-role
     * content.
     */
    private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> definationGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);

    /**
     * null means the definition graph has not been attempted yet.
     */
    private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> definationGraphWithTR = null;

    private Graph<NVerticeConcept, NArc<NVerticeConcept>> dimensionDefaultArcGraph = new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(NArc.class);

    private HypercubeModel hypercubeModel = new HypercubeModelImpl();

    private boolean isDGraphGen = false;

    private boolean isDefaultGraphGen = false;

    private boolean isHypecubeGraphGen = false;

    /**
     * It will return dimensional default relationship graph.<br/>
     * 
     * @return
     * @throws URISyntaxException
     * @throws IOException
     */
    private Graph<NVerticeConcept, NArc<NVerticeConcept>> getDimensionDefaultArcGraph(HypercubeModel hypercubeModel) throws IOException, URISyntaxException { // returns
                                                                                                                                                             // dimension-default
                                                                                                                                                             // arc
                                                                                                                                                             // between
                                                                                                                                                             // Dimension-Domain

        if (!isDefaultGraphGen) {
            // The lock is the graph object itself, and the flag is checked again inside it so
            // concurrent callers load the arcs only once.
            synchronized (dimensionDefaultArcGraph) { // Only 1 thread is allowed
                                                      // at a time
                if (!isDefaultGraphGen) {
                    LinkbaseStore[] linkStores = linkbaseRefs.get(LinkbaseType.definitionLink);

                    List<NArc<NVerticeConcept>> prohibitedArcs = new ArrayList<NArc<NVerticeConcept>>(1);
                    GenericStore.ArcSourceTarget ast = null;
                    URI hrefURI = null;
                    String key = null;
                    Concept conceptFrom = null;
                    Concept conceptTo = null;
                    NVerticeConcept verticeFrom = null;


                    if (linkStores != null) {
                        for (LinkbaseStore linkbaseStore : linkStores) {
                            try {
                                for (Arcs arc : linkbaseStore.getDimensionDefaultArcs()) {
                                    ast = linkbaseStore.getVertices(arc);

                                    // An arc whose source and target lists are both empty is still
                                    // recorded, as a broken arc with empty vertices on both ends,
                                    // so it is not silently dropped.
                                    if ((ast.getSourceList().size() == 0) && (ast.getTargetList().size() == 0)) {
                                        dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                        continue;
                                    }

                                    // Only targets exist. Each target gets its own broken arc with
                                    // an empty source. A target that resolves to no concept gets
                                    // empty vertices on both ends.
                                    if (ast.getSourceList().size() == 0) {
                                        for (Vertice dv : ast.getTargetList()) {
                                            hrefURI = resolveHref(((Locator)dv).getHref(), dv);
                                            key = hrefURI.toString();
                                            conceptTo = getNVetices(dv);
                                            if (conceptTo == null) {
                                                dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                                continue;
                                            }
                                            dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, new NVerticeConcept(conceptTo, dv, key), new NArc<NVerticeConcept>(arc));
                                        }
                                        continue;
                                    }
                                    // Mirror of the case above, for arcs that have only sources.
                                    if (ast.getTargetList().size() == 0) {
                                        for (Vertice sv : ast.getSourceList()) {
                                            hrefURI = resolveHref(((Locator)sv).getHref(), sv);
                                            key = hrefURI.toString();
                                            conceptFrom = getNVetices(sv);
                                            if (conceptFrom == null) {
                                                dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                                continue;
                                            }
                                            dimensionDefaultArcGraph.addBrokenArc(new NVerticeConcept(conceptFrom, sv, key), NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                        }
                                        continue;
                                    }



                                    for (Vertice sv : ast.getSourceList()) {
                                        hrefURI = resolveHref(((Locator)sv).getHref(), sv);
                                        key = hrefURI.toString();
                                        conceptFrom = getNVetices(sv);
                                        // verticeFrom is built even when conceptFrom is null,
                                        // because it may still serve as the known end of a broken
                                        // arc when only the target fails to resolve.
                                        verticeFrom = new NVerticeConcept(conceptFrom, sv, key);
                                        for (Vertice dv : ast.getTargetList()) {
                                            hrefURI = resolveHref(((Locator)dv).getHref(), dv);
                                            key = hrefURI.toString();
                                            conceptTo = getNVetices(dv);
                                            NVerticeConcept verticeTo = new NVerticeConcept(conceptTo, dv, key);
                                            // An edge is added only when both ends resolve to
                                            // concepts. Every other combination goes to
                                            // addBrokenArc instead.
                                            if (conceptFrom != null && conceptTo != null) {

                                                dimensionDefaultArcGraph.addVertex(verticeFrom);

                                                dimensionDefaultArcGraph.addVertex(verticeTo);

                                                NArc<NVerticeConcept> narc = new NArc<NVerticeConcept>(arc);
                                                dimensionDefaultArcGraph.addEdge(verticeFrom, verticeTo, narc);

                                                // The same NArc instance that went into the graph is
                                                // queued. resolveProhibitedArcs later removes that
                                                // exact edge and compares others against it.
                                                if ("prohibited".equals(arc.getUse())) {
                                                    prohibitedArcs.add(narc);
                                                }
                                                continue;
                                            }
                                            if (conceptFrom == null && conceptTo == null) {
                                                dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                                continue;
                                            }
                                            if (conceptFrom == null) {
                                                dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, verticeTo, new NArc<NVerticeConcept>(arc));
                                                continue;
                                            }
                                            if (conceptTo == null) {
                                                dimensionDefaultArcGraph.addBrokenArc(verticeFrom, NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                            }
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                // The exception propagates before isDefaultGraphGen is set, so a
                                // later call runs the loading loop again.
                                LOGGER.error(e, e);
                                throw e;
                            }
                        }
                    }
                    // Prohibitions are applied only after arcs from every definition linkbase are
                    // in the graph. This lets a prohibiting arc cancel an equivalent arc from any
                    // linkbase, whichever was read first.
                    if (!prohibitedArcs.isEmpty())
                        resolveProhibitedArcs(dimensionDefaultArcGraph, prohibitedArcs);
                    isDefaultGraphGen = true;
                }
            }
        }
        return dimensionDefaultArcGraph;
    }

    /**
     * True only when some edge between the two vertices has the dimension-default arcrole. A null
     * edge set gives false.
     */
    private boolean isArcExist(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept concept_from, NVerticeConcept concept_to) {
        Set<NArc<NVerticeConcept>> arcs = graph.getAllEdges(concept_from, concept_to);
        if (arcs == null)
            return false;
        else {
            for (NArc<NVerticeConcept> arc : arcs) {
                if ("http://xbrl.org/int/dim/arcrole/dimension-default".equals(arc.getArc().getArcRole())) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Returns null for any vertex that is not a Locator. The schema is looked up by the system
     * identifier of the href with query and fragment stripped, keeping only scheme, host, port and
     * path. So two hrefs into the same document that differ only in fragment share one SchemaStore
     * key.
     */
    private Concept getNVetices(Vertice vertices) throws IOException, URISyntaxException {
        Concept concept = null;
        if (vertices instanceof Locator) {
            URI hrefURI = resolveHref(((Locator)vertices).getHref(), vertices);

            StringBuilder key = new StringBuilder();
            try {
                key.append(systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString()));

                if (hrefURI.getFragment() != null) { // first fragment that resolves to a concept wins
                    // The ids from handleFragment are tried in the order given.
                    for (String fragment : handleFragment(hrefURI.getFragment())) {
                        concept = schemaRefsWithDocId.get(key.toString()).getConceptById(fragment);
                        if (concept != null)
                            break;
                    }
                }

            } catch (IOException e) {
                LOGGER.error(e, e);
                throw e;
            } catch (URISyntaxException e) {
                LOGGER.error(e, e);
                throw e;
            }
        }
        return concept;
    }

    /**
     * The definition graph must exist first, because definationGraphWithTR is read below. The
     * default-arc graph must exist because addDimensionDefault iterates its edges. Failures while
     * loading defaults are only logged, and hypercubes are then built with whatever defaults were
     * loaded.
     */
    private void generateExtendedLinkwiseHyperCubeGraph(HypercubeModel hypercubeModel) {

        if (!isDGraphGen) { // defination graph generated using only
                            // definition linkbase.

            generateDefinationGraph();
        }

        try {
            getDimensionDefaultArcGraph(hypercubeModel); // generating dimension
                                                         // default arc graph.
        } catch (IOException e) {
            LOGGER.error(e, e);
        } catch (URISyntaxException urie) {
            LOGGER.error(urie, urie);
        }

        long timeHPMStart = System.currentTimeMillis();

        Set<String> keys = definationGraphWithTR.keySet();
        Graph<NVerticeConcept, NArc<NVerticeConcept>> graph;
        HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hyperGraph;

        for (String key : keys) { // for each role key in the defination graph

            graph = definationGraphWithTR.get(key);
            // A role with several hypercube arcs registers several hypercube graphs under the same
            // role key.
            for (Iterator<NArc<NVerticeConcept>> hypercubeArcs = graph.getHypercubeArcs().iterator(); hypercubeArcs.hasNext();) {
                NArc<NVerticeConcept> arc = hypercubeArcs.next();
                hyperGraph = graph.getHypercubeGraph(arc);
                addDimensionDefault(hyperGraph); // it will add dimension
                                                 // default value in hyper cube
                                                 // graph.
                this.hypercubeModel.setHypercube(key, hyperGraph);
            }

        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("Hypercube wise graph creation done......Time: ").append((System.currentTimeMillis() - timeHPMStart)).append(" ms").toString());
        }
        isHypecubeGraphGen = true;
    }

    /**
     * A default arc applies when its source is a dimension of this hypercube and its target is a
     * member of any dimension of the hypercube, not necessarily that same dimension. After the
     * first match the loop moves on to the next default arc.
     */
    private void addDimensionDefault(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hyperGraph) {
        Set<QName> dimensions = hyperGraph.getDimensions();
        QName dim = null;
        QName mem = null;
        Concept s = null;
        Concept t = null;
        Iterator<NArc<NVerticeConcept>> defaultarcs = dimensionDefaultArcGraph.edgeSet().iterator();
        NArc<NVerticeConcept> arc = null;
        outer : while (defaultarcs.hasNext()) {
            arc = defaultarcs.next();
            s = arc.getSource().getConcept();
            dim = new QNameImpl(s.getTargetNamespace(), s.getName(), null);
            t = arc.getTarget().getConcept();
            mem = new QNameImpl(t.getTargetNamespace(), t.getName(), null);

            if (dimensions.contains(dim)) { // 1st condition
                Set<QName> memSet = null;
                for (QName q : dimensions) {
                    memSet = hyperGraph.getMembers(q);
                    if (memSet.contains(mem)) { // 2nd condition

                        hyperGraph.addDimDefault(dim, mem);
                        this.hypercubeModel.addHypercubeWithDefaultDimension(dim, hyperGraph);
                        continue outer;
                    }
                }
            }
        }
    }

    /**
     * This method is used to generate a graph that for extended link are having
     * complete end to end xlink:arcs.
     * 
     */
    private void generateDefinationGraph() { // it will generate only
                                                               // defination/logical graph
                                                               // between role
        long timeHPMStart = System.currentTimeMillis();
        // A non-null map means building was already attempted. When there are no definition
        // linkbases, the map stays empty and isDGraphGen stays false. Later calls then return at
        // once, and the hypercube step finds no roles.
        if (definationGraphWithTR == null) {
            definationGraphWithTR = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);
            LinkbaseStore[] linkStores = linkbaseRefs.get(LinkbaseType.definitionLink);
            if (linkStores == null || linkStores.length == 0)
                return;

            Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
            try {

                for (LinkbaseStore lb : linkStores) {
                    for (ExtendedLink el : lb.getExtendedLinks(LinkbaseType.definitionLink)) {
                        // Each role is built once, even if it appears in several extended links or
                        // linkbases. definationGraph keeps the graph as built. The TR map holds a
                        // clone, so target-role merges never change definationGraph.
                        if (!definationGraph.containsKey(el.getRole())) {
                            localGraph = generateStructuredExtendedLink(LinkbaseType.definitionLink, el.getRole());

                            definationGraph.put(el.getRole(), localGraph);

                            definationGraphWithTR.put(el.getRole(), localGraph.clone());
                        }
                    }
                }
                Set<String> defGraphKeySet = definationGraphWithTR.keySet();// role
                // key

                HashMap<Arcs, NArc<NVerticeConcept>> arcsRepo = new HashMap<Arcs, NArc<NVerticeConcept>>();
                for (String extendedLinkRole : defGraphKeySet) {
                    localGraph = definationGraphWithTR.get(extendedLinkRole);

                    for (NArc<NVerticeConcept> targetRoleNArc : localGraph.getTargetRoleArcs()) {
                        // A targetRole equal to the arc's own role needs no grafting and is
                        // skipped.
                        if (!extendedLinkRole.equals(targetRoleNArc.getArc().getTargetRole())) {
                            // Each starting arc gets a fresh visited set, so an arc may be grafted
                            // again when it is reached from a different start.
                            resolveTargetRole(localGraph, targetRoleNArc, definationGraphWithTR, arcsRepo, new HashSet<NArc<NVerticeConcept>>(5));
                        }
                    }
                    definationGraphWithTR.put(extendedLinkRole, localGraph);
                }
            } catch (Exception e) {
                // Any exception is only logged. isDGraphGen is still set, and roles processed so
                // far stay in the map.
                LOGGER.error(e, e);
            }
            long timeHPMend = System.currentTimeMillis();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuilder("Time taken in Defination graph creation :").append((timeHPMend - timeHPMStart)).append(" ms").toString());
            }
            isDGraphGen = true;
        }
    }

    /**
     * Grafts the part of the target role's graph below the arc's target into graph. The visited
     * set stops cycles of roles that point at each other.
     */
    private void resolveTargetRole(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> targetRoleArc, Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> defGraph, HashMap<Arcs, NArc<NVerticeConcept>> arcsRepo, Set<NArc<NVerticeConcept>> resolvedTargetRoleNArc) {
        if (resolvedTargetRoleNArc.contains(targetRoleArc)) {
            return;
        }
        resolvedTargetRoleNArc.add(targetRoleArc);

        Graph<NVerticeConcept, NArc<NVerticeConcept>> tempGraph = defGraph.get(targetRoleArc.getArc().getTargetRole());
        if (tempGraph == null) {
            return;
        }
        Set<NArc<NVerticeConcept>> targetRoleArcSet = tempGraph.getTargetRoleArcs();

        // The target vertex's counterpart in the target role's graph. When that role does not
        // contain it, nothing is grafted.
        NVerticeConcept t = targetRoleArc.getTarget().equivalent(targetRoleArc.getArc().getTargetRole());
        if (tempGraph.vertexSet().contains(t)) {
            Set<NArc<NVerticeConcept>> arcs = tempGraph.outgoingEdgesOf(t);
            // The descendants of t are copied out. Then the arc's own target vertex is wired to
            // t's children, so the target-role subtree hangs under the vertex of the referring
            // graph.
            tempGraph = tempGraph.getSubGraph(t, Graph.Axis.DESCEDENT);
            for (NArc<NVerticeConcept> e : arcs) {

                tempGraph.addVertex(targetRoleArc.getTarget());

                NArc<NVerticeConcept> nArc = arcsRepo.get(e.getArc());
                if (nArc == null) {
                    nArc = new NArc<NVerticeConcept>(e.getArc());
                    arcsRepo.put(e.getArc(), nArc);
                }
                tempGraph.addEdge(targetRoleArc.getTarget(), e.getTarget(), nArc);
            }
            Set<NArc<NVerticeConcept>> arcSet = tempGraph.edgeSet();
            // Target-role arcs that now sit inside the copied subtree are resolved into it before
            // merging. A chain of roles A to B to C is therefore flattened into A.
            for (NArc<NVerticeConcept> arc : targetRoleArcSet) {
                if (containsArc(arcSet, arc))
                    resolveTargetRole(tempGraph, arc, defGraph, arcsRepo, resolvedTargetRoleNArc);
            }
            graph.merge(tempGraph);
        }
    }

    /**
     * Compares the underlying Arcs rather than NArc objects, since the subgraph may hold different
     * NArc instances for the same arc.
     */
    private boolean containsArc(Set<NArc<NVerticeConcept>> arcSet, NArc<NVerticeConcept> arc) {
        for (NArc<NVerticeConcept> e : arcSet) {
            if (e.getArc().equals(arc.getArc())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each prohibiting arc, removes it and every other edge between the same two vertices that
     * isArcEquivalent and has priority no higher. For example, prohibiting at priority 1 removes
     * equivalents at 0 and 1 and keeps one at 2. Each prohibition's removed arcs are stored
     * together as one set in the dodged-arc collection.
     */
    private void resolveProhibitedArcs(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, List<NArc<NVerticeConcept>> prohibitedArcs) {
        // Compared by identity with Collections.EMPTY_SET, which cannot be added to. In that case
        // a fresh mutable set is used.
        Set<Set<NArc<NVerticeConcept>>> dodgedArcsSet = graph.getDogdedArcs() == Collections.EMPTY_SET ? new HashSet<Set<NArc<NVerticeConcept>>>(2) : graph.getDogdedArcs();
        Set<NArc<NVerticeConcept>> equivalentArcs = null;
        NVerticeConcept from = null;
        NVerticeConcept to = null;
        Set<NArc<NVerticeConcept>> prohibitedSet = null;
        for (NArc<NVerticeConcept> prohibitedNArc : prohibitedArcs) {
            equivalentArcs = new HashSet<NArc<NVerticeConcept>>(1);
            from = prohibitedNArc.getSource();
            to = prohibitedNArc.getTarget();
            prohibitedSet = graph.getAllEdges(from, to);
            Arcs prohibitedArc = prohibitedNArc.getArc();
            Arcs arcP = null;
            for (NArc<NVerticeConcept> nArcP : prohibitedSet) {

                // The edge set between the two vertices includes the prohibiting arc itself, which
                // is removed separately below.
                if (nArcP.equals(prohibitedNArc)) {
                    continue;
                }
                arcP = nArcP.getArc();
                if (nArcP.isArcEquivalent(prohibitedNArc) && arcP.getPriority() <= prohibitedArc.getPriority()) {
                    equivalentArcs.add(nArcP);
                    graph.removeEdge(nArcP);
                }
            }
            equivalentArcs.add(prohibitedNArc);
            graph.removeEdge(prohibitedNArc);
            dodgedArcsSet.add(equivalentArcs);
        }
        graph.setDogdedArcs(dodgedArcsSet);
    }

    @Override
    public Context getContext(Fact fact) throws IOException {
        // Picks the store whose document id equals the fact's group identifier. Returns null when
        // no store matches.
        for (InstanceStore store : instanceRefs) {
            if (fact.getGroupIdentifier().equals(store.getDocumentId())) {
                return store.getContextById(fact.getContextRef());
            }
        }
        return null;
    }

    @Override
    public boolean isAnyFactPresent(Set<String> contextRefs) throws IOException {
        // Only the first store in instanceRefs is consulted. An empty list gives false. The query
        // methods below follow the same pattern and return null on an empty list.
        for (InstanceStore store : instanceRefs) {
            return store.isAnyFactPresent(contextRefs);
        }
        return false;
    }

    @Override
    public List<Fact> getFactByContext(Set<String> contextRef) throws IOException {
        for (InstanceStore store : instanceRefs) {
            return store.getFactByContext(contextRef);
        }
        return null;
    }

    @Override
    public Set<String> getDurationalContextRefs(String startDate, String endDate, boolean allContext) throws IOException {
        for (InstanceStore store : instanceRefs) {
            return store.getDurationalContextRef(startDate, endDate, allContext);
        }
        return null;
    }

    @Override
    public Set<String> getMatchDateContextRefs(String startDate, String identifier, boolean allContext) throws IOException {
        for (InstanceStore store : instanceRefs) {
            return store.getMatchDateContextRefs(startDate, identifier, allContext);
        }
        return null;
    }

    @Override
    public Set<String> getContextRefsByDimensionAndMember(QName dimensionQName, QName memberQName) throws IOException {
        for (InstanceStore store : instanceRefs) {
            return store.getContextRefsByDimensionAndMember(dimensionQName, memberQName);
        }
        return null;
    }

    @Override
    public Set<String> getContextRefsByDimension(QName dimensionQName) throws IOException {
        for (InstanceStore store : instanceRefs) {
            return store.getContextRefsByDimension(dimensionQName);
        }
        return null;
    }

    @Override
    public Context getContext(Fact fact, boolean isDimensinoalInfoReq) throws IOException {
        for (InstanceStore store : instanceRefs) {
            if (fact.getGroupIdentifier().equals(store.getDocumentId())) {
                return store.getContextById(fact.getContextRef(), isDimensinoalInfoReq);
            }
        }
        return null;
    }

    /**
     * @return the hypercubeModel
     */
    @Override
    public HypercubeModel getHypercubeModel() {
        // Built once. The flag is checked again inside the lock because another thread may have
        // finished building while this one waited.
        if (!isHypecubeGraphGen) {
            synchronized (this.hypercubeModel) {
                if (!isHypecubeGraphGen) {
                    generateExtendedLinkwiseHyperCubeGraph(this.hypercubeModel);
                    // Set after generation, which is what fills dimensionDefaultArcGraph.
                    this.hypercubeModel.setDimensionDefaultArcGraph(dimensionDefaultArcGraph);
                    populateDimDefaultQname(this.hypercubeModel, dimensionDefaultArcGraph);
                }
            }
        }
        return this.hypercubeModel;
    }

}
