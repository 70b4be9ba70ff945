package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NGraph;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.TableLinkGraph;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xbrldm.instance.Dimension;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.xprocessor.Connection;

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
 * Implementation of XBRLApi over the schema, linkbase and instance stores of one instance. The
 * label, presentation, calculation and definition graphs and the typed-domain map are built on the
 * first request for each family, under that family's own map lock, and then read from the maps.
 */
public class XBRLApiImpl implements XBRLApi {
    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(XBRLApiImpl.class);

    /**
     * Map of the all the Schema References of this Instance with Document IDs as there keys.
     */
    protected Map<String, SchemaStore> schemaRefsWithDocId;
    /**
     * Map of the Targetnamespaces of all the Schema References of this Instance with lists of
     * Schema Stores as there values.
     */
    protected Map<String, List<SchemaStore>> schemaRefsWithTargetnamspace;
    /**
     * Map of Linkbase References, with the LinkbaseType as the keys.
     */
    protected Map<LinkbaseType, LinkbaseStore[]> linkbaseRefs;
    /**
     * List of Instance Store References.
     */
    protected List<InstanceStore> instanceRefs;
    /**
     * SystemManager that is managing all the document ids with there file system path.
     */
    protected SystemManager systemManager;

    // this variables is for label relationhip graph
    /**
     * Map containing the Label Linkbase Graphs as its values, where the keys are there extended
     * link roles.
     */
    protected Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> labelLBGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
            1);

    // this variables is for defination relationhip graph
    /**
     * Map containing the Definitions Linkbase Graphs as its values, where the keys are there
     * extended link roles. In this Graph the Vertices doesn't include their Target Roles.
     */
    private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> definationGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
            1);

    /**
     * Map containing the Definitions Linkbase Graphs as its values, where the keys are there
     * extended link roles. In this Graph the Vertices will be resolved with their Target Roles.
     */
    private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> definationGraphWithTR = null;

    /**
     * Graph of the Dimension Default Arcs.
     */
    private Graph<NVerticeConcept, NArc<NVerticeConcept>> dimensionDefaultArcGraph = new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(
            NArc.class);

    /**
     * Hypercube Model of the XBRL Instance.
     */
    private HypercubeModel hypercubeModel = new HypercubeModelImpl();
    /**
     * Generic Link Model of the XBRL Instance.
     */
    private GenericLinkModel genericLinkModel = null;

    /**
     * XProcessor Connection object.
     */
    private Connection xconn = null;

    /**
     * Map with the QName of the typed dimension as the key and the resolved uri of its Domain
     * Reference as the value.
     */
    private Map<QName, String> typedDimensionTypeDomainRefMap = new HashMap<QName, String>(5);

    // this variables is for presentation relationhip graph
    /**
     * Map containing the Presentation Linkbase Graphs as its values, where the keys are there
     * extended link roles.
     */
    private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> presentationGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
            1);

    // this variable is for calculation ralationship graph
    /**
     * Map containing the Calculation Linkbase Graphs as its values, where the keys are there
     * extended link roles.
     */
    private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> calculationGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
            1);

    /**
     * Boolean value indicating generation is complete or not for Label Linkbases.
     */
    private boolean isLGraphGen = false;
    /**
     * Boolean value indicating generation is complete or not for Presentation Linkbases.
     */
    private boolean isPGraphGen = false;
    /**
     * Boolean value indicating generation is complete or not for Calculation Linkbases.
     */
    private boolean isCGraphGen = false;
    /**
     * Boolean value indicating generation is complete or not for Definition Linkbases.
     */
    private boolean isDGraphGen = false;
    /**
     * Boolean value indicating generation is complete or not for all the types of typed dimensions
     * in this Instance.
     */
    private boolean isTypedDimensionTypeDomainRefGen = false;

    /**
     * Populates dimension default arc to the hypercube model.
     * 
     * @param hypercubeModel
     * @param dimDefaultGraph
     */
    private void populateDimDefaultQname(HypercubeModel hypercubeModel, Graph<NVerticeConcept, NArc<NVerticeConcept>> dimDefaultGraph) {
        // Each arc runs from a dimension (source) to its default member (target). Both QNames are
        // built from target namespace and name, with no prefix.
        for (final com.valrotra.jCComponents.network.NArc<NVerticeConcept> nArc : dimDefaultGraph.edgeSet()) {
            NVerticeConcept verticeFrom = nArc.getSource();
            NVerticeConcept verticeTo = nArc.getTarget();
            final QName dim = new QNameImpl(verticeFrom.getConcept().getTargetNamespace(), verticeFrom.getConcept().getName(),
                    null);
            final QName mem = new QNameImpl(verticeTo.getConcept().getTargetNamespace(), verticeTo.getConcept().getName(),
                    null);

            hypercubeModel.addDimDefault(dim, mem);
        }
    }

    /**
     * Method to resolve Locator Href.
     * 
     * @param hrefURI
     * @param vertex
     * @param keys
     * @return
     * @throws URISyntaxException
     * @throws IOException
     */
    private NVerticeConcept resolveLocatorHref(URI hrefURI, Vertice vertex, Set<String> keys) throws URISyntaxException,
            IOException {
        // Every href followed is added to keys, including each locator that leads to another
        // locator, so the caller gets the whole chain that was walked.
        keys.add(hrefURI.toString());
        // Only scheme, host, port and path are kept; user info, query and fragment are dropped
        // before the identifier lookup. For example, "file:/t/a.xsd#c1" is looked up as
        // "file:/t/a.xsd".
        URI turi = new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
        String documentId = this.systemManager.getIdentifier(turi.toString());
        // An href whose document the system manager does not know resolves to null.
        if (documentId == null) {
            return null;
        }
        String fragment;
        // Schema documents are checked before linkbases. A schema match always returns a vertex,
        // but its concept stays null when no fragment candidate names a concept.
        if (this.schemaRefsWithDocId.get(documentId) != null) {
            Concept concept = null;
            if (hrefURI.getFragment() != null) {
                // handleFragment may yield several candidate ids. The first one that names a
                // concept wins.
                Iterator iterator = handleFragment(hrefURI.getFragment()).iterator();
                while (iterator.hasNext()) {
                    fragment = (String) iterator.next();
                    concept = this.schemaRefsWithDocId.get(documentId).getConceptById(fragment);
                    if (concept != null) {
                        break;
                    }
                }
            }
            return new NVerticeConcept(concept, vertex, hrefURI.toString());
        } else {
            Vertice vertice;
            String key;
            // Otherwise the document is searched for among the linkbase stores of every linkbase
            // type.
            Collection<LinkbaseStore[]> linkbases = this.linkbaseRefs.values();
            for (LinkbaseStore[] linkbaseArr : linkbases) {
                try {
                    for (int i = 0; i < linkbaseArr.length; i++) {
                        if (documentId.equals(linkbaseArr[i].getDocumentId())) {
                            vertice = null;
                            if (hrefURI.getFragment() != null) {
                                Iterator iterator = handleFragment(hrefURI.getFragment()).iterator();
                                while (iterator.hasNext()) {
                                    fragment = (String) iterator.next();
                                    vertice = linkbaseArr[i].getVertice(fragment);
                                    // A locator that points on to another locator is followed by
                                    // recursion. The chain ends at a schema concept, a resource,
                                    // or an unresolved href.
                                    if ((vertice instanceof Locator)) {
                                        return resolveLocatorHref(URI.create(((Locator) vertice).getHref()), vertice, keys);
                                    }
                                    // A resource has no concept. Its key is recorded, and the
                                    // vertex carries no concept and no href.
                                    if ((vertice instanceof Resource)) {
                                        key = getResourceKey((Resource) vertice);
                                        keys.add(key);
                                        return new NVerticeConcept(null, vertice, null);
                                    }
                                    // Any other vertex type ends the fragment search without a
                                    // result.
                                    if (vertice != null) {
                                        break;
                                    }
                                }
                            }
                            // Within one array, only the first store whose document id matches is
                            // examined.
                            break;
                        }
                    }
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
            }
        }
        return null;
    }

    @Override
    public XMLElement getTypedDomainRefConcept(Concept concept) throws IOException, URISyntaxException {
        // The typedDomainRef is resolved against the dimension concept. The document is then
        // looked up without its fragment, and the fragment selects the element. Null is returned
        // when the document is unknown to the system manager.
        URI hrefURI = resolveHref(concept.getTypedDomainRef(), concept);
        URI tURI = new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
        String documentId = this.systemManager.getIdentifier(tURI.toString());
        if (documentId == null)
            return null;
        return this.schemaRefsWithDocId.get(documentId).getElementById(hrefURI.getFragment());
    }

    @Override
    public boolean isDimensionDefaultMember(com.valrotra.jCComponents.xbrldm.schema.Concept dimConcept,
            com.valrotra.jCComponents.xbrldm.schema.Concept memConcept) {
        if ((dimConcept == null) || (memConcept == null)) {
            return false;
        }
        if (this.dimensionDefaultArcGraph == null) {
            return false;
        }
        final com.valrotra.jCComponents.xbrldm.xml.QName dim = new QNameImpl(dimConcept.getTargetNamespace(), dimConcept.getName(),
                null);
        final com.valrotra.jCComponents.xbrldm.xml.QName mem = new QNameImpl(memConcept.getTargetNamespace(), memConcept.getName(),
                null);

        // The answer comes from the hypercube model's default-member mapping, not from
        // dimensionDefaultArcGraph. Both QNames are built without a prefix.
        return mem.equals(hypercubeModel.getDefaultMember(dim));
    }

    @Override
    public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getValueAssertion() {
        Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = genericLinkModel.getValueAssertionModelGraph();
        // A null set from the generic link model yields an empty iterator, never null. The same
        // rule holds for the table, formula and existence-assertion getters.
        if (graphSet == null) {
            return Collections.EMPTY_SET.iterator();
        } else {
            return graphSet.iterator();
        }
    }

    @Override
    public Iterator<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getTable() {
        Set<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = genericLinkModel.getTableModelGraph();
        if (graphSet == null) {
            return Collections.EMPTY_SET.iterator();
        } else {
            return graphSet.iterator();
        }
    }

    @Override
    public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getFormula() {
        Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = genericLinkModel.getFormulaModelGraph();
        if (graphSet == null) {
            return Collections.EMPTY_SET.iterator();
        } else {
            return graphSet.iterator();
        }
    }

    @Override
    public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getExistenceAssertion() {
        Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = genericLinkModel
                .getExistenceAssertionModelGraph();
        if (graphSet == null) {
            return Collections.EMPTY_SET.iterator();
        } else {
            return graphSet.iterator();
        }
    }

    @Override
    public Connection getXProcessorConnection() {
        return xconn;
    }

    @Override
    public boolean isFactHasDefaultDimension(javax.xml.namespace.QName factQname, javax.xml.namespace.QName dimensionQname)
            throws IOException {
        final com.valrotra.jCComponents.xbrldm.xml.QName dimension = new QNameImpl(dimensionQname.getNamespaceURI(),
                dimensionQname.getLocalPart(), null);

        final com.valrotra.jCComponents.xbrldm.xml.QName fact = new QNameImpl(factQname.getNamespaceURI(), factQname.getLocalPart(),
                null);

        List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hcList = getHypercubeModel()
                .getHypercubeWithDefaultDimension(dimension);

        // A null list means no hypercube has a default for this dimension.
        if (hcList == null) {
            return false;
        }

        for (HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcg : hcList) {
            // Only hypercubes attached through the "all" arcrole count. Hypercubes on any other
            // arcrole are ignored, even when they contain the fact.
            if ("http://xbrl.org/int/dim/arcrole/all".equals(hcg.getHyperCubeArc().getArc().getArcRole())
                    && hcg.hasPrimaryElement(fact)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDimensionWithDefaultArc(javax.xml.namespace.QName dimensionQname) throws IOException {
        final com.valrotra.jCComponents.xbrldm.xml.QName dimension = new QNameImpl(dimensionQname.getNamespaceURI(),
                dimensionQname.getLocalPart(), null);

        List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hcList = getHypercubeModel()
                .getHypercubeWithDefaultDimension(dimension);

        if (hcList == null) {
            return false;
        }

        for (HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcg : hcList) {
            // The fact is not checked here. Any "all" hypercube with a default for this dimension
            // is enough.
            if ("http://xbrl.org/int/dim/arcrole/all".equals(hcg.getHyperCubeArc().getArc().getArcRole())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to get Absolute URI of Concept from its Target Namespace and Name.
     * 
     * @param namespaceURI
     * @param conceptLocalName
     * @return String Absolute URI of the Concept from its Target Namespace and Name.
     */
    private String getConceptAbsoluteURI(String namespaceURI, String conceptLocalName) {
        // The first schema store under this namespace that declares the name wins. The result is
        // the store's system id, "#", then the concept id; for example, system id "file:/t/a.xsd"
        // with id "a_X" gives "file:/t/a.xsd#a_X". An IOException on one store is logged and the
        // next store is tried. Null is returned when no store matches.
        if (this.schemaRefsWithTargetnamspace.keySet().contains(namespaceURI)) {
            List<SchemaStore> schemaList = this.schemaRefsWithTargetnamspace.get(namespaceURI);
            for (SchemaStore store : schemaList) {
                try {
                    Concept concept = store.getConceptByName(conceptLocalName);
                    if (concept != null) {
                        return this.systemManager.getSystemId(store.getDocumentId()) + "#" + concept.getId();
                    }
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public javax.xml.namespace.QName getMemberForDefaultDimension(javax.xml.namespace.QName dimensionQname) throws IOException {
        final com.valrotra.jCComponents.xbrldm.xml.QName dim = new QNameImpl(dimensionQname.getNamespaceURI(),
                dimensionQname.getLocalPart(), null);

        final com.valrotra.jCComponents.xbrldm.xml.QName defaultMem = getHypercubeModel().getDefaultMember(dim);

        if (defaultMem != null) {
            // The result is rebuilt as a javax QName from namespace and local part only, so no
            // prefix is carried over.
            return new javax.xml.namespace.QName(defaultMem.getUri(), defaultMem.getLocalpart());
        }

        return null;
    }

    @Override
    public QName getMemberForDefaultDimension(QName dim) {
        return getHypercubeModel().getDefaultMember(dim);
    }

    @Override
    public List<javax.xml.namespace.QName> getMemberNetworkSelectionForDimension(javax.xml.namespace.QName dimensionQname,
            javax.xml.namespace.QName memberQName, String linkrole, String arcrole, String axis) throws IOException {
        // The member node carries the member QName and this extended link role; its locator href
        // is empty.
        final Locator empty_loc = new LocatorImpl("");
        empty_loc.setExtendedLinkRole(linkrole);
        // The set drops a member found in both the definition and presentation graphs. Because it
        // is a HashSet, the order of the returned list is not defined.
        final Set<javax.xml.namespace.QName> qNameList = new HashSet<javax.xml.namespace.QName>(1);
        final Set<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = new HashSet<Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
                3);

        // The definition graph is taken with target roles resolved. A role missing from both
        // linkbases leaves a single null in the set, and that null is skipped below.
        graphSet.add(this.getDefinitionLBGraph(linkrole, true));
        graphSet.add(this.getPresentationLBGraph(linkrole));

        for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphSet) {
            if (graph != null) {

                final NVerticeConcept memberNode = new NVerticeConcept(new QNameImpl(memberQName.getNamespaceURI(),
                        memberQName.getLocalPart(), null), empty_loc);
                final Set<NVerticeConcept> vertexSet = graph.getMemberNetworkSelection(memberNode, arcrole, axis);
                if (!vertexSet.isEmpty()) {
                    for (NVerticeConcept v : vertexSet) {
                        qNameList.add(new javax.xml.namespace.QName(v.getConcept().getTargetNamespace(), v.getConcept().getName()));
                    }
                }
            }
        }
        return new ArrayList<javax.xml.namespace.QName>(qNameList);
    }

    @Override
    public List<javax.xml.namespace.QName> getChildrens(javax.xml.namespace.QName root, String elr, String arcrole, String axis)
            throws IOException {
        final Locator empty_loc = new LocatorImpl("");
        empty_loc.setExtendedLinkRole(elr);
        final Set<javax.xml.namespace.QName> qNameList = new HashSet<javax.xml.namespace.QName>(1);
        // Unlike getMemberNetworkSelectionForDimension, only the definition graph is searched
        // here.
        final Set<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = new HashSet<Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
                1);

        graphSet.add(this.getDefinitionLBGraph(elr, true));

        for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphSet) {
            if (graph != null) {

                final NVerticeConcept memberNode = new NVerticeConcept(new QNameImpl(root.getNamespaceURI(),
                        root.getLocalPart(), null), empty_loc);
                final Set<NVerticeConcept> vertexSet = graph.getMemberNetworkSelection(memberNode, arcrole, axis);
                if (!vertexSet.isEmpty()) {
                    for (NVerticeConcept v : vertexSet) {
                        qNameList.add(new javax.xml.namespace.QName(v.getConcept().getTargetNamespace(), v.getConcept().getName()));
                    }
                }
            }
        }
        return new ArrayList<javax.xml.namespace.QName>(qNameList);
    }

    @Override
    public Map<QName, String> getTypedDimensionTypedDomainRef() {
        // The check outside the lock skips locking once the map is built. The repeat inside the
        // lock keeps two threads from both building it.
        if (!isTypedDimensionTypeDomainRefGen) {
            synchronized (typedDimensionTypeDomainRefMap) {
                if (!isTypedDimensionTypeDomainRefGen) {
                    // Copying the values into a set means a store registered under two document
                    // ids is scanned only once.
                    Set<SchemaStore> schemas = new HashSet<SchemaStore>(this.schemaRefsWithDocId.values());
                    for (SchemaStore schemaStore : schemas) {
                        try {
                            List<Concept> conceptsList = schemaStore.getTypedDimensionConcepts();
                            for (Concept concept : conceptsList) {
                                typedDimensionTypeDomainRefMap.put(new QNameImpl(concept.getTargetNamespace(), concept.getName(),
                                        null), resolveHref(concept.getTypedDomainRef(), concept).toString());
                            }
                        } catch (IOException e) {
                            LOGGER.error(e, e);
                        }
                    }
                    // The flag is set only after every store has been scanned, including stores
                    // that failed.
                    isTypedDimensionTypeDomainRefGen = true;
                }
            }
        }
        return typedDimensionTypeDomainRefMap;
    }

    @Override
    public String getTypedDomainRef(QName typedDimension) {
        if (!isTypedDimensionTypeDomainRefGen) {
            // Builds the map on first use, so a lookup before any other call still sees every
            // typed dimension.
            getTypedDimensionTypedDomainRef();
        }
        // Returns null for a QName that is not a typed dimension in any referenced schema.
        return typedDimensionTypeDomainRefMap.get(typedDimension);
    }

    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getLabelLBGraph(String role) {
        // The label graphs are built only while isLGraphGen is false, under the lock of
        // labelLBGraph. The presentation, calculation and definition getters below follow the same
        // pattern with their own maps and flags.
        if (!isLGraphGen) {
            synchronized (labelLBGraph) {
                if (!isLGraphGen) {
                    generateLabelGraph();
                }
            }
        }
        // A role with no label graph gives null.
        return labelLBGraph.get(role);
    }

    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getCalculationLBGraph(String role) {
        if (!isCGraphGen) {
            synchronized (calculationGraph) {
                if (!isCGraphGen) {
                    generateCalculationGraph();
                }
            }
        }
        return calculationGraph.get(role);
    }

    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getPresentationLBGraph(String role) {
        if (!isPGraphGen) {
            synchronized (presentationGraph) {
                if (!isPGraphGen) {
                    generatePresentationGraph();
                }
            }
        }
        return presentationGraph.get(role);
    }

    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getDefinitionLBGraph(String role, boolean resolvedWithTargetRole) {
        if (!isDGraphGen) {
            synchronized (definationGraph) {
                if (!isDGraphGen) {
                    generateDefinationGraph();
                }
            }
        }
        // Both definition maps are read after the same build step. definationGraphWithTR starts
        // null, so that build must assign it before this line is reached.
        if (resolvedWithTargetRole) {
            return definationGraphWithTR.get(role);
        } else {
            return definationGraph.get(role);
        }
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getCompleteScenarioLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey contextWithLK = null;
        // The store is matched by document id equal to the instance's group identifier, and only
        // the first match is used. An IOException is logged and null is returned; null is also
        // returned when no store matches. The other limited-key getters and getDimensions follow
        // this same rule.
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    contextWithLK = store.getContextByCompleteScenarioLimitedPKeys();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return contextWithLK;
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getCompleteSegmentLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey contextWithLK = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    contextWithLK = store.getContextByCompleteSegmentLimitedPKeys();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return contextWithLK;
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getEnitityIdentityLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey contextWithLK = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    contextWithLK = store.getContextByEnitityIdentityLimitedPKeys();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return contextWithLK;
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getNonXDTScenarioLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey contextWithLK = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    contextWithLK = store.getContextByNonXDTScenarioLimitedPKeys();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return contextWithLK;
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getNonXDTSegmentLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey contextWithLK = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    contextWithLK = store.getContextByNonXDTSegmentLimitedPKeys();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return contextWithLK;
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getPeriodLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey contextWithLK = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    contextWithLK = store.getContextByPeriodLimitedPKeys();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return contextWithLK;
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getUnitLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey unitWithLK = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    unitWithLK = store.getUnitByLimitedPKeys();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return unitWithLK;
    }

    @Override
    public List<Dimension> getDimensions(Instance instance) throws IOException {
        List<Dimension> dims = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    dims = store.getDimensions();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return dims;
    }
}
