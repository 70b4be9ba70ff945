package com.valrotra.jCComponents.api;
import com.valrotra.jCComponents.network.GenericLinkGraph;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NGraph;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.util.BatchExtractor;
import com.valrotra.jCComponents.util.book.Book;
import com.valrotra.jCComponents.util.book.BookImpl;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class XBRLApiImpl implements XBRLApi {

    private static final Logger LOGGER 														= Logger.getLogger(XBRLApiImpl.class);

    protected Map<String, List<SchemaStore>> schemaRefsWithTargetnamspace;
    protected Map<LinkbaseType, LinkbaseStore[]> linkbaseRefs;
    protected List<InstanceStore> instanceRefs;
    protected SystemManager systemManager;
    private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> genLinkGraphMap		= null;
    private FormulaLinkModel formulaLinkModel												= null;
    private GenericLinkModel genericLinkModel 												= null;
    private boolean isGenericLinkModelGen													= false;

    @Override
    public <X extends Comparable<X>> Iterator<X> getLimitedTupleKeyTuple(Instance instance) {
        Iterator<X> itr 	= null;
        for(InstanceStore store:instanceRefs) {
            if(!store.getDocumentId().equals(instance.getGroupIdentifier())) {
                continue;
            }
            try {
                itr = (Iterator<X>) store.getTupleLimitedTupleKeys().iterator();
            } catch (IOException e) {
                LOGGER.error(e, e);
            }
            break;
        }
        return itr;
    }

    @Override
    public Unit getUnitForFact(final Fact fact) {
        // A fact without a unit reference has no unit.
        if(fact.getUnitRef() == null) {
            return null;
        }

        try {
            for(final InstanceStore store:instanceRefs) {
                if(!fact.getGroupIdentifier().equals(store.getDocumentId())) {
                    continue;
                }
                // Only the first store with the fact's group identifier is asked; a missing unit
                // there is not searched for elsewhere.
                return store.getUnitById(fact.getUnitRef());
            }
        } catch (final IOException e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    @Override
    public Concept getConceptByURI(String localName, String namespace) {
        try {
            // Null name or namespace, an unknown namespace, or a read failure all give null. Among
            // stores of one namespace, the first that declares the name wins.
            if(localName != null && namespace != null) {
                List<SchemaStore> stores = schemaRefsWithTargetnamspace.get(namespace);
                if(stores == null) {
                    return null;
                }
                Concept c = null;
                for(SchemaStore s:stores) {
                    c = s.getConceptByName(localName);
                    if(c != null) {
                        break;
                    }
                }
                return c;
            } else {
                return null;
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
            return null;
        }
    }

    @Override
    public Iterator<Instance> getInstances() {
        List<Instance> instances = new ArrayList<Instance> (instanceRefs.size());
        // A read failure stops the loop, so only the instances read before it are returned.
        try {
            for(InstanceStore store:instanceRefs) {
                instances.add(store.getInstance());
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
        }

        return instances.iterator();
    }

    @Override
    public Iterator<Fact> getFactsByContexts(Instance instance, Set<String> contextIdSet) {
        BookImpl<Fact> impl=null;
        for(InstanceStore store:instanceRefs) {
            if(instance.getGroupIdentifier().equals(store.getDocumentId())) {
                List<BatchExtractor> instanceStore = new ArrayList<BatchExtractor>(1);
                instanceStore.add(store);
                // Facts are served lazily by the store through the FACT_BY_CONTEXT query with the
                // given id set. Returns null when no store matches the instance.
                impl = new BookImpl<Fact>(1000, instanceStore, "FACT_BY_CONTEXT", new Object[] { contextIdSet });
                break;
            }
        }
        return impl;
    }

    @Override
    public Iterator<Fact> getFactsByContexts(final Context context) throws IOException {
        Book<Fact> book   = null;
        Set<String> contextId = new HashSet<String> (1);
        for(final InstanceStore store:instanceRefs) {
            // Stores are matched here by their loaded instance's group identifier, not by document
            // id as in the other lookups.
            if(store.getInstance().getGroupIdentifier().equals(context.getGroupIdentifier())) {
                contextId.add(context.getId());
                return getFactsByContexts(store.getInstance(), contextId);
            }
        }
        // Null when no store holds the context's instance.
        return book;
    }

    @Override
    public Iterator<Fact> getFactsByUnits(Instance instance, Set<String> unitIdSet) {
        BookImpl<Fact> impl=null;
        for(InstanceStore store:instanceRefs) {
            if(instance.getGroupIdentifier().equals(store.getDocumentId())) {
                List<BatchExtractor> instanceStore = new ArrayList<BatchExtractor>(1);
                instanceStore.add(store);
                // Same as the context lookup, using the FACT_BY_UNIT query with the unit id set.
                impl = new BookImpl<Fact>(1000, instanceStore, "FACT_BY_UNIT", new Object[] { unitIdSet });
                break;
            }
        }
        return impl;
    }

    private URI resolveHref(final String href, final XBRLEntity  xbrlEntity) {
        // Relative hrefs resolve against the document the entity belongs to.
        return systemManager.resolveURI(href, xbrlEntity.getGroupIdentifier());
    }

    @Override
    public boolean hasLinkbase(LinkbaseType linkbaseType) {
        // True for any registered type, even if its array of stores is empty.
        if(linkbaseRefs.get(linkbaseType) != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds one graph per distinct extended-link role on first use. Every role shares
     * genericMergedGraph and nVerticeConceptMap, so a vertex seen under several roles becomes one
     * merged vertex. The generic and formula models are filled only after all roles are merged.
     */
    private void getGenericLBGraphMap() {
        long timeGMStart = System.currentTimeMillis();
        int count =0;
        HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> formulaGraph	= new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>();

        LinkbaseStore[] linkStores  = linkbaseRefs.get(LinkbaseType.link);

        if(linkStores !=null) {
            Graph<NVerticeConcept, NArc<NVerticeConcept>> genericMergedGraph = new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(NArc.class);
            Set<NVerticeConcept> resourceSet = new HashSet<NVerticeConcept>();
            Set<NVerticeConcept> consistencyAssertionResourceSet = new HashSet<NVerticeConcept>();
            Map<NVerticeConcept, NVerticeConcept> nVerticeConceptMap = new HashMap<NVerticeConcept, NVerticeConcept>();

            for(LinkbaseStore linkbaseStore : linkStores) {
                try {
                    for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.link)) {
                        // generateGenericLBGraph already reads this role from all stores, so a
                        // role repeated in later links or stores would only rebuild the same
                        // graph.
                        if(formulaGraph.containsKey(extendedLink.getRole())) {
                            continue;                                        //Graph for this role is already created
                        }
                        Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = generateGenericLBGraph(extendedLink.getRole(),genericMergedGraph,resourceSet,consistencyAssertionResourceSet, nVerticeConceptMap);
                        formulaGraph.put(extendedLink.getRole(), graph);
                        count++;
                    }
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
            }
            populateGenericLinkModel(resourceSet, genericMergedGraph);
            populateConsistencyAssertionInModel(consistencyAssertionResourceSet, genericMergedGraph);

            // The merged graph and the vertex map are needed only to build the models and are
            // dropped afterwards.
            nVerticeConceptMap.clear();
            genericMergedGraph = null;
        }

        long timeGMend = System.currentTimeMillis();
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("Time taken in Generic graph creation :").append(timeGMend- timeGMStart).append(" ms").toString());
        }
        isGenericLinkModelGen = true;
        // The map is assigned even when there are no link stores, leaving it empty but non-null,
        // so getGenericLBGraph does not rebuild it on every call.
        genLinkGraphMap	= formulaGraph;
    }

    private void populateGenericLinkModel(Set<NVerticeConcept> resourceSet, Graph<NVerticeConcept, NArc<NVerticeConcept>> genericMergedGraph) {
        GenericLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> subGraph;
        // Each assertion, formula or table root contributes the subgraph the merged graph returns
        // for it.
        for (NVerticeConcept vaiableSetResource : resourceSet) {
            subGraph = genericMergedGraph.getGenericLinkGraph(vaiableSetResource);
            genericLinkModel.populateModel(subGraph);
        }
    }

    /**
     * For each consistency assertion, builds the subgraph of its formula and adds the assertion
     * vertex, the assertion-to-formula edge and every parameter edge of that assertion. With
     * several formula arcs, each subgraph gets the parameters, but only the last one is
     * registered. Assertions with no formula arc register nothing.
     */
    private void populateConsistencyAssertionInModel(Set<NVerticeConcept> consistencyAssertionResourceSet, Graph<NVerticeConcept, NArc<NVerticeConcept>> genericMergedGraph) {
        Set<NArc<NVerticeConcept>> caOut;
        Graph<NVerticeConcept, NArc<NVerticeConcept>> subG;
        Set<NArc<NVerticeConcept>> consistencyPArc;
        for (NVerticeConcept ca : consistencyAssertionResourceSet) {
            subG = null;
            consistencyPArc = new HashSet<NArc<NVerticeConcept>>();
            caOut = genericMergedGraph.outgoingEdgesOf(ca);
            // Parameter arcs are gathered first so they can be attached to each formula subgraph
            // in the next loop.
            for (NArc<NVerticeConcept> narc : caOut) {
                if("http://xbrl.org/arcrole/2008/consistency-assertion-parameter".equals(narc.getArc().getArcRole()))
                    consistencyPArc.add(narc);
            }
            for (NArc<NVerticeConcept> narc : caOut) {
                if("http://xbrl.org/arcrole/2008/consistency-assertion-formula".equals(narc.getArc().getArcRole())) {
                    subG = genericMergedGraph.getSubGraph(narc.getTarget());
                    //add edge between ca and function
                    subG.addVertex(ca);
                    subG.addEdge((NVerticeConcept)narc.getSource(), (NVerticeConcept)narc.getTarget(), narc);
                    //add parameter edge
                    for (NArc<NVerticeConcept> arc : consistencyPArc) {
                        subG.addVertex((NVerticeConcept) arc.getTarget());
                        subG.addEdge((NVerticeConcept)arc.getSource(), (NVerticeConcept)arc.getTarget(), arc);
                    }
                }
            }
            if(subG!=null)
                formulaLinkModel.setConsistencyAssertionGraph((ConsistencyAssertion)ca.getVertice(), subG);
        }
    }

    /**
     * Builds all role graphs on the first call; returns null for a role with no extended link.
     */
    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getGenericLBGraph(String role) {
        if(genLinkGraphMap == null) {
            getGenericLBGraphMap();
        }
        return genLinkGraphMap.get(role);
    }

    /**
     * Returns the instance first stored for an equal vertex, so the merged graph keeps one object
     * per equal vertex across roles and stores.
     */
    private NVerticeConcept getGenericVertex(Map<NVerticeConcept, NVerticeConcept> nVerticeConceptMap, NVerticeConcept v) {
        NVerticeConcept val = null;
        val = nVerticeConceptMap.get(v);
        if(val == null) {
            val = v;
            nVerticeConceptMap.put(v, v);
        }
        return val;
    }

    /**
     * Builds the graph of one extended-link role from every link store: vertices of a store are
     * added before its arcs, so an arc can only find vertices already registered. Locator, label
     * and unresolved maps are shared across stores, and their keys start with the group identifier
     * so documents do not collide.
     */
    private Graph<NVerticeConcept, NArc<NVerticeConcept>> generateGenericLBGraph(String role,Graph<NVerticeConcept, NArc<NVerticeConcept>> genericMergedGraph, Set<NVerticeConcept> resourceSet, Set<NVerticeConcept> consistencyAssertionResourceSet, Map<NVerticeConcept, NVerticeConcept> nVerticeConceptMap) {

        Graph<NVerticeConcept, NArc<NVerticeConcept>> genericLBGraph    = null;
        HashMap<String, NVerticeConcept> mapOfLocator 					= null;                                                // NVerticeConcept for locator
        HashMap<String, List<NVerticeConcept>> mapOfResourceList		= null;
        HashMap<String, NVerticeConcept> unresolvedLocators        		= null;
        NArc<NVerticeConcept> nArc  									= null;
        List<NArc<NVerticeConcept>> prohibitedArcs						= new ArrayList<NArc<NVerticeConcept>> (1);
        List<NVerticeConcept> parameterList                         	= new ArrayList<NVerticeConcept>();
        List<NArc<NVerticeConcept>> functionImplementations				= new ArrayList<NArc<NVerticeConcept>> (1);	// function-implementation Arc
        List<NArc<NVerticeConcept>> equalityDefinitionList				= new ArrayList<NArc<NVerticeConcept>> (1);	// equality-definition Arc
        genericLBGraph  												= new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(NArc.class);
        genericLBGraph.setExtendedLinkRole(role);

        LinkbaseStore[] linkStores  = linkbaseRefs.get(LinkbaseType.link);

        // With no link stores the loop is skipped and an empty graph for the role is returned.
        linkStores = linkStores == null ? new LinkbaseStore[0] : linkStores;

        String key = null;
        String fromKey = null;
        String toKey = null;
        mapOfResourceList	= new HashMap<String, List<NVerticeConcept>>();
        mapOfLocator        = new HashMap<String, NVerticeConcept> ();                           //NVerticeConcept for locators, keyed by group identifier and locator id
        unresolvedLocators  = new HashMap<String, NVerticeConcept> ();

        for(LinkbaseStore linkbaseStore : linkStores) {
            List<Vertice> verticeList = null;
            try {
                //get list of vertices for given role
                verticeList = linkbaseStore.getVertices(role, LinkbaseType.link);                                           //gets the vertex list for given role
                NVerticeConcept nVertex = null;

                //add vertex into graph
                for(Vertice vertex : verticeList) {
                    if(vertex instanceof Locator) {
                        URI hrefURI			= resolveHref(((Locator)vertex).getHref(),vertex);
                        // Locators are keyed by group identifier + locator id. String.valueOf
                        // turns a null group into the text "null", so no exception is raised here.
                        key = new StringBuilder(String.valueOf(vertex.getGroupIdentifier())).append(((Locator) vertex).getId()).toString();
                        nVertex = mapOfLocator.get(key);

                        if(nVertex == null) {
                            // The document is looked up without the fragment and query, e.g.
                            // a.xsd#item resolves by a.xsd alone.
                            String documentId	= systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());

                            //documentId is not found from document id Access => Resource can not be instantiated
                            if(documentId == null) {
                                // The target document is not known, so the vertex keeps only the
                                // resolved href. It is not entered under any label key.
                                nVertex	= new NVerticeConcept(null, vertex, hrefURI.toString());
                                genericMergedGraph.addVertex(getGenericVertex(nVerticeConceptMap, nVertex));
                                genericLBGraph.addVertex(nVertex);
                                mapOfLocator.put(key, nVertex);
                            } else {
                                //Resolving NVerticeConcept for Locator i.e. Concept
                                Set<String> keysLocator = new HashSet<String>();
                                keysLocator.add(key);
                                Set<String> labelKeysForResource    = new HashSet<String>();
                                labelKeysForResource.add(new StringBuilder(String.valueOf(vertex.getGroupIdentifier()))
                                        .append(((Locator)vertex).getExtendedId())
                                        .append(vertex.getLabel()).toString());
                                // Every key left in keysLocator and labelKeysForResource after
                                // this call is mapped to the resolved vertex below.
                                nVertex = resolveLocatorToResource(hrefURI, vertex, keysLocator, labelKeysForResource);

                                if(nVertex != null) {
                                    nVertex = getGenericVertex(nVerticeConceptMap, nVertex);
                                    genericMergedGraph.addVertex(nVertex);
                                    genericLBGraph.addVertex(nVertex);
                                    //Add to mapOfLocator
                                    for(String k: keysLocator) {
                                        NVerticeConcept temp    = mapOfLocator.get(k);
                                        // The first vertex stored for a key stays; a later locator
                                        // with the same key only marks that earlier vertex as
                                        // duplicated.
                                        if(temp == null)
                                            mapOfLocator.put(k, nVertex);
                                        else
                                            temp.setHasDuplicate(true);
                                    }
                                    for(String labelKey : labelKeysForResource) {
                                        List<NVerticeConcept> nVertexList	= mapOfResourceList.get(labelKey);
                                        if(nVertexList == null) {
                                            nVertexList = new ArrayList<NVerticeConcept>();
                                            nVertexList.add(nVertex);
                                            mapOfResourceList.put(labelKey, nVertexList);
                                        } else if(!nVertexList.contains(nVertex)) {
                                            nVertexList.add(nVertex);
                                        }
                                    }
                                } else {
                                    // Kept under the locator's label key so arcs that touch it can
                                    // become broken arcs that still carry its href.
                                    String temp_key = new StringBuilder(String.valueOf(vertex.getGroupIdentifier()))
                                            .append(((Locator) vertex).getExtendedId())
                                            .append(vertex.getLabel()).toString();
                                    unresolvedLocators.put(temp_key, new NVerticeConcept(null, vertex, hrefURI.toString()));
                                }
                                // Assertion, formula and table roots are later expanded into the
                                // generic link model; consistency assertions are handled
                                // separately.
                                if( "valueAssertion".equals(vertex.getLocalName()) ||
                                        "formula".equals(vertex.getLocalName()) ||
                                        "existenceAssertion".equals(vertex.getLocalName()) ||
                                        "table".equals(vertex.getLocalName())) {
                                    resourceSet.add(nVertex);
                                } else if("consistencyAssertion".equals(vertex.getLocalName())) {
                                    consistencyAssertionResourceSet.add(nVertex);
                                }
                            }
                        }
                    } else if(vertex instanceof Resource) {
                        Resource resource	= (Resource)vertex;
                        key	= new StringBuilder(String.valueOf(resource.getGroupIdentifier()))
                                .append(resource.getExtendedId())
                                .append(resource.getLabel()).toString();
                        List<NVerticeConcept> nVertexList	= mapOfResourceList.get(key);
                        nVertex = getGenericVertex(nVerticeConceptMap, new NVerticeConcept(null,vertex,null));
                        genericMergedGraph.addVertex(nVertex);
                        genericLBGraph.addVertex(nVertex);
                        if(nVertexList == null) {
                            nVertexList = new ArrayList<NVerticeConcept>();
                            nVertexList.add(nVertex);
                            mapOfResourceList.put(key, nVertexList);
                        } else if(!nVertexList.contains(nVertex)) {
                            nVertexList.add(nVertex);
                        }
                        if(    "valueAssertion".equals(vertex.getLocalName()) ||
                                "formula".equals(vertex.getLocalName()) ||
                                "existenceAssertion".equals(vertex.getLocalName()) ||
                                "table".equals(vertex.getLocalName())) {
                            resourceSet.add(nVertex);
                        } else if("consistencyAssertion".equals(vertex.getLocalName())) {
                            consistencyAssertionResourceSet.add(nVertex);
                        } else if(vertex instanceof Parameter) {
                            parameterList.add(nVertex);
                        }
                    }
                }

                //get list of arcs for the given role
                List<Arcs> arcList = linkbaseStore.getArcs(role, LinkbaseType.link);

                //add edges into graph
                for(Arcs arc : arcList ) {
                    // Arc ends are looked up with group identifier + extended link id + xlink
                    // label, the same form used for resource and resolved-locator keys, so from/to
                    // names resolve only within their own extended link.
                    String keyPart  = new StringBuilder(String.valueOf(arc.getGroupIdentifier()))
                            .append(arc.getExtendedId()).toString();
                    fromKey         = new StringBuilder(String.valueOf(keyPart)).append(arc.getFrom()).toString();
                    toKey           = new StringBuilder(String.valueOf(keyPart)).append(arc.getTo()).toString();
                    List<NVerticeConcept> fromVertexList    = mapOfResourceList.get(fromKey);
                    List<NVerticeConcept> toVertexList      = mapOfResourceList.get(toKey);

                    // Neither end resolved: the arc is recorded as broken, keeping an unresolved
                    // locator's vertex where one exists and EMPTY_NVERTICE otherwise.
                    if(fromVertexList == null && toVertexList == null) {
                        nArc    = new NArc<NVerticeConcept>(arc);
                        if(unresolvedLocators.get(fromKey) != null && unresolvedLocators.get(toKey) != null)
                            genericLBGraph.addBrokenArc(unresolvedLocators.get(fromKey), unresolvedLocators.get(toKey), nArc);
                        else if(unresolvedLocators.get(fromKey) != null)
                            genericLBGraph.addBrokenArc(unresolvedLocators.get(fromKey), NVerticeConcept.EMPTY_NVERTICE, nArc);
                        else if(unresolvedLocators.get(toKey) != null)
                            genericLBGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, unresolvedLocators.get(toKey), nArc);
                        else
                            genericLBGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, NVerticeConcept.EMPTY_NVERTICE, nArc);
                    } else if(fromVertexList == null) {
                        // fromVertexList can be null while toVertexList is not-null, for broken arc.
                        nArc    = new NArc<NVerticeConcept>(arc);
                        if(unresolvedLocators.get(fromKey) != null)
                            for(NVerticeConcept toVertex : toVertexList)
                                genericLBGraph.addBrokenArc(unresolvedLocators.get(fromKey), toVertex, nArc);
                        else
                            for(NVerticeConcept toVertex : toVertexList)
                                genericLBGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, toVertex, nArc);
                    } else if(toVertexList == null) {
                        // toVertexList can be null while fromVertexList is not-null, for broken arc.
                        nArc    = new NArc<NVerticeConcept>(arc);
                        if(unresolvedLocators.get(toKey) != null)
                            for(NVerticeConcept fromVertex : fromVertexList)
                                genericLBGraph.addBrokenArc(fromVertex, unresolvedLocators.get(toKey), nArc);
                        else
                            for(NVerticeConcept fromVertex : fromVertexList)
                                genericLBGraph.addBrokenArc(fromVertex, NVerticeConcept.EMPTY_NVERTICE, nArc);
                    } else {
                        // A label can name several vertices, so one edge is added for each from/to
                        // pair; every pair gets its own NArc, unlike broken arcs where a single
                        // NArc is shared.
                        for(NVerticeConcept fromVertex : fromVertexList) {
                            for(NVerticeConcept toVertex : toVertexList) {
                                nArc    = new NArc<NVerticeConcept>(arc);
                                // Prohibited arcs are still added as edges here and are only
                                // collected; they are resolved once every store has contributed
                                // its arcs.
                                if("prohibited".equals(arc.getUse()))
                                    prohibitedArcs.add(nArc);
                                //genericMergedGraph
                                genericMergedGraph.addEdge(fromVertex, toVertex, nArc);
                                //this graph
                                genericLBGraph.addEdge(fromVertex, toVertex, nArc);
                                // add to functionImpl or EqualityDef
                                if("http://xbrl.org/arcrole/2010/function-implementation".equals(arc.getArcRole()))
                                    functionImplementations.add(nArc);
                                else if("http://xbrl.org/arcrole/2008/equality-definition".equals(arc.getArcRole()))
                                    equalityDefinitionList.add(nArc);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                LOGGER.error(e, e);
            } catch (URISyntaxException e) {
                LOGGER.error(e, e);
            }
        }
        // Runs after all stores, so a prohibiting arc in one store can act on an arc from another.
        resolveProhibitedArcs(genericLBGraph, prohibitedArcs);
        //Add parameters and functions to generic model
        if(!parameterList.isEmpty()) {
            genericLinkModel.setParameterList(parameterList);
        }
        if(!functionImplementations.isEmpty()) {
            genericLinkModel.setCustomFunctionList(functionImplementations);
        }
        if(!equalityDefinitionList.isEmpty()) {
            genericLinkModel.setEqualityDefinitionList(equalityDefinitionList);
        }
        return genericLBGraph;
    }

}
