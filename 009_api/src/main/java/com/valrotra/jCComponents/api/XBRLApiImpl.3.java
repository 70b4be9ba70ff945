package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NGraph;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.util.BatchIteratorImpl;
import com.valrotra.jCComponents.util.QueueIterator;
import com.valrotra.jCComponents.util.book.BookImpl;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Title;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xml.Namespace;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Answers queries over one loaded report by fanning out to the instance, schema and linkbase
 * stores it holds. Most methods log an IOException and return what was gathered so far, or null or
 * false, instead of throwing.
 */
public class XBRLApiImpl implements XBRLApi {
    private static final Logger LOGGER = Logger.getLogger(XBRLApiImpl.class);
    protected Map<String, SchemaStore> schemaRefsWithDocId;

    protected Map<LinkbaseType, LinkbaseStore[]> linkbaseRefs;

    protected List<InstanceStore> instanceRefs;


    protected SystemManager systemManager;
    protected StandardRegistry standardRegistry;
    private List<Namespace> nameSpaces = null;




    /**
     * False when there are no instance stores. Otherwise the answer comes from the first store
     * alone.
     */
    @Override
    public boolean hasElementWithNamespace(Namespace namespace) throws IOException {
        if (instanceRefs != null) {
            for (InstanceStore is : instanceRefs)
                return is.hasElementWithNamespace(namespace);
        }
        return false;
    }

    /**
     * start and pageSize are not used. Facts are read in pages of 1000 across all instance stores.
     */
    @Override
    public Iterator<Fact> getFactsByNameUri(String name, String nsuri, int start, int pageSize) {

        return new BookImpl<Fact>(1000, instanceRefs, "FACT_BY_LOCALNAME_URI", new String[]{name, nsuri});
    }

    /**
     * Results are chained per store in the order of instanceRefs. A store that throws adds no
     * iterator, and the other stores still contribute.
     */
    @Override
    public Iterator<Fact> getFacts(String[] contextId, String[] unitId, String[] name, String[] nsuri) {
        List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
        for (InstanceStore is : instanceRefs) {
            try {
                list.add(is.getFacts(contextId, unitId, name, nsuri).iterator());
            } catch (IOException e) {
                LOGGER.error(e, e);
            }
        }
        return new QueueIterator<Fact>(list.iterator());
    }

    @Override
    public Iterator<Fact> getFacts(String[] contextId, String[] name, String[] nsuri) {
        List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
        for (InstanceStore is : instanceRefs) {
            try {
                list.add(is.getFacts(contextId, name, nsuri).iterator());
            } catch (IOException e) {
                LOGGER.error(e, e);
            }
        }
        return new QueueIterator<Fact>(list.iterator());
    }

    @Override
    public Iterator<Fact> getFacts(String[] contextId, String[] unitId, String[] name, String[] nsuri, String parentId) {
        List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
        for (InstanceStore is : instanceRefs) {
            try {
                list.add(is.getFacts(contextId, unitId, name, nsuri, parentId).iterator());
            } catch (IOException e) {
                LOGGER.error(e, e);
            }
        }
        return new QueueIterator<Fact>(list.iterator());
    }

    /**
     * Only definition linkbases are searched. The set merges roles that are found in more than one
     * linkbase.
     */
    @Override
    public Iterator<String> getHyperCubeExtendedLinkRolesOn(String targetLocatorHref, String excludedExtendedLinkRole) {
        Set<String> extendedLinks = new HashSet<String>(3);
        LinkbaseStore[] dLStore = linkbaseRefs.get(LinkbaseType.definitionLink);
        if (dLStore != null) {
            for (LinkbaseStore store : dLStore) {
                try {
                    extendedLinks.addAll(store.getHyperCubeExtendedLinkRoles(targetLocatorHref, excludedExtendedLinkRole));
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
            }
        }
        return extendedLinks.iterator();
    }

    /**
     * The try encloses the whole loop, so one failing store ends collection for the stores after
     * it.
     */
    @Override
    public Iterator<FootnoteLink> getFootnoteLinks() {
        List<FootnoteLink> footnoteLinks = new ArrayList<FootnoteLink>();
        try {
            for (InstanceStore is : instanceRefs) {
                footnoteLinks.addAll(is.getFootnoteLinks());
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return footnoteLinks.iterator();
    }

    /**
     * Builds one graph for the footnote links of the given role across all instance stores. The
     * vertex map is shared by all stores, so a locator or resource that was already seen in an
     * earlier store is flagged as a duplicate and gets no second vertex.
     */
    @Override
    public Graph<NVerticeFact, NArc<NVerticeFact>> getStructuredFootnoteLink(final String role) {
        Graph<NVerticeFact, NArc<NVerticeFact>> graph = new NGraph<NVerticeFact, NArc<NVerticeFact>>(NArc.class);

        String key = null;

        Map<String, NVerticeFact> map = new HashMap<String, NVerticeFact>();

        Set<NVerticeFact> setUnresolvedLocator = new HashSet<NVerticeFact>(1);

        for (InstanceStore linkbaseStore : instanceRefs) {
            try {
                List<Vertice> verticeList = linkbaseStore.getVertices(role);

                NVerticeFact nVertex = null;
                
                for (Vertice vertex : verticeList) {
                    // A locator is keyed by its resolved href. Only locators whose href starts
                    // with the system id of their own group's document are kept, so they must
                    // point into the same document. A locator whose fact is found becomes a
                    // vertex. One whose fact is missing goes to the unresolved set and is never
                    // put in the map, so a repeat of it is not flagged as a duplicate.
                    if (vertex instanceof Locator) {
                        key = resolveHref(((Locator) vertex).getHref().toString(), vertex).toString();

                        if (!map.containsKey(key)) {
                            URI hrefURI = URI.create(key);

                            String tmpHref = resolveHref(hrefURI.toString(), vertex).toString();

                            String docId = systemManager.getSystemId(((Locator) vertex).getGroupIdentifier());

                            if (tmpHref.startsWith(docId)) {
                                // The fact id is the URI fragment. With no fragment the lookup
                                // gets null.
                                Fact fact = getFactById(null, hrefURI.getFragment());
                                if (fact != null) {
                                    nVertex = new NVerticeFact(fact, vertex, tmpHref);
                                    graph.addVertex(nVertex);
                                    map.put(key, nVertex);
                                } else
                                    setUnresolvedLocator.add(new NVerticeFact(null, vertex, tmpHref));
                            }

                            continue;
                        }

                        map.get(key).setHasDuplicate(true);
                        continue;
                    }

                    if (vertex instanceof Resource) {
                        // Resources are told apart by role, text and language concatenated.
                        // String.valueOf turns a null role into "null", so two resources with null
                        // roles and the same text and language count as duplicates.
                        key = new StringBuilder(String.valueOf(((Resource) vertex).getRole())).append(((Resource) vertex).getTextContent()).append(((Resource) vertex).getLang()).toString();
                        if (!map.containsKey(key)) {
                            nVertex = new NVerticeFact(null, vertex);
                            graph.addVertex(nVertex);
                            map.put(key, nVertex);
                        } else
                            map.get(key).setHasDuplicate(true);

                        continue;
                    }
                    // Titles are never deduplicated. Each occurrence adds its own vertex.
                    if (vertex instanceof Title) {
                        nVertex = new NVerticeFact(null, vertex);
                        graph.addVertex(nVertex);
                    }
                }
                // Arcs are read only after every vertex of this store is in the map, so
                // setGraphEdge can look up both ends by key.
                List<Arcs> arcList = linkbaseStore.getArcs(role);
                GenericStore.ArcSourceTarget ast = null;
                NVerticeFact verticeFrom = null;
                NVerticeFact verticeTo = null;
                for (Arcs arc : arcList) {
                    ast = linkbaseStore.getVertices(arc);
                    setGraphEdge(ast, graph, arc, map);
                }
            } catch (IOException e2) {
                LOGGER.error(e2, e2);
            }
        }
        // Runs once, after all stores, so that unresolved locators are handled alongside the
        // finished graph.
        setIsolatedBrokenFactLocators(setUnresolvedLocator, graph);
        return graph;
    }


    /**
     * Only the first instance store is searched, and groupidentifier is not used. An empty
     * instanceRefs throws IndexOutOfBoundsException, which is not caught.
     */
    @Override
    public Fact getFactById(String groupidentifier, String factId) {

        try {
            return instanceRefs.get(0).getFactById(factId);
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    @Override
    public boolean hasFact(String name, String elementURI) {
        boolean check = false;
        try {
            // The URI must be absolute. Otherwise a RuntimeException is thrown, and the catch
            // clauses below do not catch it.
            URI hrefURI = URI.create(elementURI);
            if (!hrefURI.isAbsolute()) {
                throw new RuntimeException(new StringBuilder("Couldn't resolve :").append(elementURI).toString());
            }
            // The document id is built from scheme, host, port and path only, so the query and
            // fragment of the element URI are dropped. The element name is then matched in that
            // schema's target namespace, not in the URI itself.
            String documentId = systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());

            SchemaStore schemaStore = schemaRefsWithDocId.get(documentId);
            if (schemaStore != null) {
                String namespace = schemaStore.getSchema().getTargetNamespace();
                for (InstanceStore store : instanceRefs) {
                    check = store.hasFact(name, namespace);
                    if (check) {
                        return check;
                    }
                }
            }
        } catch (URISyntaxException e) {
            LOGGER.error(e, e);
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return check;
    }

    /**
     * A store that fails with IOException is logged and skipped. check stays false and the next
     * store is tried.
     */
    @Override
    public boolean hasFact(Context context) {
        boolean check = false;
        for (InstanceStore store : instanceRefs) {
            try {
                check = store.hasFact(context);
            } catch (IOException e) {
                LOGGER.error(e, e);
            }
            if (check) {
                return check;
            }
        }
        return check;
    }

    @Override
    public boolean hasFact(Unit unit) {
        boolean check = false;
        for (InstanceStore store : instanceRefs) {
            try {
                check = store.hasFact(unit);
            } catch (IOException e) {
                LOGGER.error(e, e);
            }
            if (check) {
                return check;
            }
        }
        return check;
    }


    /**
     * Only the "item" and "tuple" base substitution groups are looked up. Any other concept yields
     * false.
     */
    @Override
    public boolean isReportedInInstance(Concept concept) {
        boolean check = false;
        try {
            if ("item".equals(concept.getBaseSubstitutionGroup())) {

                for (InstanceStore store : instanceRefs) {
                    check = store.hasFact(concept.getName(), concept.getTargetNamespace());
                    if (check) {
                        return check;
                    }
                }
            } else if ("tuple".equals(concept.getBaseSubstitutionGroup())) {
                for (InstanceStore store : instanceRefs) {
                    check = store.hasTuple(concept.getName(), concept.getTargetNamespace());
                    if (check) {
                        return check;
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return check;

    }

    /**
     * Same as hasFact(name, elementURI), except that a relative elementURI is first resolved
     * against the locator.
     */
    @Override
    public boolean hasFact(String name, String elementURI, Locator locator) {
        boolean check = false;
        try {
            URI hrefURI = resolveHref(elementURI, locator);
            if (!hrefURI.isAbsolute()) {
                throw new RuntimeException(new StringBuilder("Couldn't resolve :").append(elementURI).toString());
            }
            String documentId = systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());

            SchemaStore schemaStore = schemaRefsWithDocId.get(documentId);
            if (schemaStore != null) {
                String namespace = schemaStore.getSchema().getTargetNamespace();
                for (InstanceStore store : instanceRefs) {
                    check = store.hasFact(name, namespace);
                    if (check) {
                        return check;
                    }
                }
            }

        } catch (IOException e) {
            LOGGER.error(e, e);
        } catch (URISyntaxException e) {
            LOGGER.error(e, e);
        }
        return check;
    }

    @Override
    public Iterator<ArcroleType> getNonStandardArcRoleTypes() {
        return getNonStandardArcRoleTypes(0);
    }

    /**
     * startIndex is not used. A schema counts as non-standard when the standard registry has no
     * schema for its document id, and the set keeps each store once.
     */
    @Override
    public Iterator<ArcroleType> getNonStandardArcRoleTypes(int startIndex) {
        Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
        Set<SchemaStore> nonStandardSchemas = new HashSet<SchemaStore>(3);
        for (SchemaStore schemaStore : schemas) {
            if (standardRegistry.getStandardSchema(schemaStore.getDocumentId()) == null)
                nonStandardSchemas.add(schemaStore);
        }
        return new BookImpl<ArcroleType>(1000, new ArrayList<SchemaStore>(nonStandardSchemas), "arcroleType", null);
    }

    @Override
    public Iterator<ArcroleType> getAllArcRoleTypes() {
        return getAllArcRoleTypes(0);
    }

    @Override
    public Iterator<ArcroleType> getAllArcRoleTypes(int startIndex) {
        Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
        return new BookImpl<ArcroleType>(1000, new ArrayList<SchemaStore>(schemas), "arcroleType", null);
    }


    @Override
    public Schema getSchema(String groupidentifier) {
        SchemaStore schemaStore = schemaRefsWithDocId.get(groupidentifier);
        try {
            return schemaStore.getSchema();
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    /**
     * Footnote-link role refs come from the instances and are not filtered against the registry.
     * For other types, linkbases known to the registry are skipped.
     */
    @Override
    public Iterator<RoleRef> getNonStandardRoleRefs(LinkbaseType extLinkType) {
        List<RoleRef> allRoleRefs = new ArrayList<RoleRef>();
        LinkbaseStore[] linkbases = linkbaseRefs.get(extLinkType);
        if (LinkbaseType.footnoteLink == extLinkType) {
            for (InstanceStore is : instanceRefs) {
                try {
                    allRoleRefs.addAll(is.getRoleRefs());
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
            }
        } else {
            if (linkbases != null) {
                for (LinkbaseStore linkbase : linkbases) {
                    try {
                        if (standardRegistry.getStandardLinkbase(linkbase.getDocumentId()) == null) {

                            List<RoleRef> localRoleRefs = linkbase.getRoleRefs();
                            if (localRoleRefs != null)
                                allRoleRefs.addAll(localRoleRefs);
                        }
                    } catch (IOException e) {
                        LOGGER.error(e, e);
                    }
                }
            }
        }
        return allRoleRefs.iterator();
    }

    /**
     * Same split as getNonStandardRoleRefs. Footnote links read from the instances, and other link
     * types skip linkbases known to the registry.
     */
    @Override
    public Iterator<ArcroleRef> getNonStandardArcRoleRefs(LinkbaseType extLinkType) {
        List<ArcroleRef> allArcRoleRefs = new ArrayList<ArcroleRef>();
        LinkbaseStore[] linkbases = linkbaseRefs.get(extLinkType);
        if (extLinkType == LinkbaseType.footnoteLink) {
            for (InstanceStore is : instanceRefs) {
                try {
                    allArcRoleRefs.addAll(is.getArcRoleRefs());
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
            }
        } else {
            if (linkbases != null) {
                for (LinkbaseStore linkbase : linkbases) {
                    try {
                        if (standardRegistry.getStandardLinkbase(linkbase.getDocumentId()) == null) {

                            List<ArcroleRef> localArcroleRef = linkbase.getArcRoleRefs();

                            if (localArcroleRef != null)
                                allArcRoleRefs.addAll(localArcroleRef);
                        }
                    } catch (IOException e) {
                        LOGGER.error(e, e);
                    }
                }
            }


        }
        return allArcRoleRefs.iterator();
    }


    /**
     * Any failure yields null. This includes an href whose document has no loaded schema, where
     * get returns null.
     */
    @Override
    public RoleType getRoleType(RoleRef roleRef) {
        try {
            URI hrefURI = resolveHref(roleRef.getHref(), roleRef);
            String documentId = systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());
            return schemaRefsWithDocId.get(documentId).getRoleTypeById(hrefURI.getFragment());
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    @Override
    public ArcroleType getArcroleType(ArcroleRef arcroleRef) {
        try {
            URI hrefURI = resolveHref(arcroleRef.getHref(), arcroleRef);
            String documentId = systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());

            String frag = hrefURI.getFragment();

            SchemaStore doc = schemaRefsWithDocId.get(documentId);
            ArcroleType returnRole = doc.getArcroleTypeById(frag);
            return returnRole;
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    /**
     * An IOException ends the loop, and the refs collected before it are still returned. When
     * there are none, an empty iterator is returned rather than null.
     */
    @Override
    public Iterator<SchemaRef> getSchemaRefs() {
        List<SchemaRef> schemaRefs = new ArrayList<SchemaRef>();
        try {
            for (InstanceStore is : instanceRefs) {
                schemaRefs.addAll(is.getSchemaRef());
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return schemaRefs.isEmpty() ? Collections.EMPTY_LIST.iterator() : schemaRefs.iterator();
    }

    @Override
    public List<Namespace> getInstanceNamespaces(String instanceId) {
        Instance instance = null;
        try {
            for (InstanceStore instanceRef : instanceRefs) {
                instance = instanceRef.getInstance();
                if (instance.getGroupIdentifier().equals(instanceId)) {
                    return instance.getNamespace();
                }
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    /**
     * Built once under the lock and cached for later calls. If an instance fails to load, the
     * cache keeps the namespaces collected before the failure.
     */
    @Override
    public List<Namespace> getAllNamespaces() {
        if (nameSpaces == null) {
            synchronized (this) {
                if (nameSpaces == null) {
                    Instance instance = null;
                    nameSpaces = new ArrayList<Namespace>();

                    try {

                        for (InstanceStore instanceRef : instanceRefs) {
                            instance = instanceRef.getInstance();
                            nameSpaces.addAll(instance.getNamespace());
                        }

                    } catch (IOException e) {
                        LOGGER.error(e, e);
                    }

                }
            }
        }
        return nameSpaces;
    }

    /**
     * Searches every linkbase type and returns the namespaces of the first store whose document id
     * matches. Returns null when none match.
     */
    @Override
    public List<Namespace> getLinkbaseNamespaces(String linkbaseId) {
        try {
            Collection<LinkbaseStore[]> linkBaseStores = linkbaseRefs.values();

            for (LinkbaseStore[] linkbaseStoreRef : linkBaseStores) {
                for (LinkbaseStore linkbaseStore : linkbaseStoreRef) {

                    if (linkbaseStore.getDocumentId().equals(linkbaseId)) {
                        linkbaseStore.getLinkbase();
                        return linkbaseStore.getLinkbase().getNamespace();
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    /**
     * The schema id must be a key of schemaRefsWithDocId. An unknown id makes schemaRef null, and
     * the resulting NullPointerException is not caught.
     */
    @Override
    public List<Namespace> getSchemaNamespaces(String schemaId) {
        Schema schema = null;
        try {
            SchemaStore schemaRef = schemaRefsWithDocId.get(schemaId);
            return schemaRef.getSchema().getNamespace();
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return null;
    }


    /**
     * Returns null when no store's document id equals the instance's group identifier. Primary
     * keys are read in batches of 10000.
     */
    @Override
    public <X extends Comparable<X>> Iterator<X> getLimitedPKeyContexts(Instance instance) {
        BatchIteratorImpl<X> impl = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                impl = new BatchIteratorImpl(10000, "contextlimitedPrimaryKey", store);
                break;
            }
        }
        return impl;
    }

    /**
     * Returns null when no store matches or when reading the keys fails.
     */
    @Override
    public <X extends Comparable<X>> Iterator<X> getLimitedPKeyFacts(Instance instance) {
        Iterator<X> itr = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    itr = store.getFactLimitedPKeys().iterator();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return itr;
    }

    @Override
    public <X extends Comparable<X>> Iterator<X> getLimitedPKeyUnits(Instance instance) {
        Iterator<X> itr = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    itr = store.getUnitLimitedPKeys().iterator();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return itr;
    }
}
