package com.valrotra.jCComponents.api;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NGraph;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.policy.APIPolicy;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.util.BatchIteratorImpl;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.util.QueueIterator;
import com.valrotra.jCComponents.util.book.BookImpl;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.Connection;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class XBRLApiImpl implements XBRLApi {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(XBRLApiImpl.class);
	
	/**
	 * The reluctant ".*?" stops at the first closing bracket, so each element(...) in a fragment
	 * is matched on its own rather than as one long span.
	 */
	private static String REGEX_VALID_SCHEME = "element\\((.*?)\\)";
	private static Pattern PATTERN_VALID_SCHEME = Pattern.compile(REGEX_VALID_SCHEME);
	
	/**
	 * Schema Refs with Document Id as the key of the map.
	 */
	protected Map<String, SchemaStore> schemaRefsWithDocId;
	
	/**
	 * Schema Refs with TargetNamespace as the key of the map.
	 */
	protected Map<String, List<SchemaStore>> schemaRefsWithTargetnamspace;

	/**
	 * Linkbase Refs with LinkbaseType as the key of the map.
	 */
	protected Map<LinkbaseType, LinkbaseStore[]> linkbaseRefs;

	/**
	 * SystemManager
	 */
	protected SystemManager systemManager;

	/**
	 * Instance Refs
	 */
	protected List<InstanceStore> instanceRefs;
	
	/**
	 * Standard registry
	 */
	protected StandardRegistry standardRegistry;
	
	/**
	 * Grammar store
	 */
	protected GrammarStore grammarStore;
	
	/**
	 * Label link graph map with LinkRole type as the key
	 */
	protected Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> labelLBGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);

	/**
	 * Defination link graph map with LinkRole type as the key
	 */
	private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> definationGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);
	/**
	 * Defination link graph with target role reference
	 */
	private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> definationGraphWithTR = null;

	/**
	 * Dimension default arc graph
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> dimensionDefaultArcGraph 
	= new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(NArc.class);

	/**
	 * Hypercube Model
	 */
	private HypercubeModel hypercubeModel = new HypercubeModelImpl();

	/**
	 * Generic link graph map with LinkRole type as the key
	 */
	private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> genLinkGraphMap = null;

	/**
	 * Formula link model
	 */
	private FormulaLinkModel formulaLinkModel = null;

	/**
	 * Generic link model
	 */
	private GenericLinkModel genericLinkModel = null;

	/**
	 * x-processor 
	 */
	private Connection xconn = null;

	/**
	 * Map of typed dimension type domain ref
	 */
	private Map<QName, String> typedDimensionTypeDomainRefMap = new HashMap<QName, String>(5);

	/**
	 * Presentation link graph map with LinkRole type as the key
	 */
	private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> presentationGraph = 
		new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);
	/**
	 * Calculation link graph map with LinkRole type as the key
	 */
	private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> calculationGraph = 
		new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);
	/**
	 * Reference link link graph map with LinkRole type as the key
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> refLinkGraph = null;

	private List<Namespace> nameSpaces = null;

	/**
	 * The policy supplies the fact and context batch sizes, and getFacts and getContexts use it
	 * without a null check.
	 */
	private APIPolicy policy = null;

	/**
	 * bool variable to indicate label graph is generated or not
	 */
	private boolean isLGraphGen = false;
	/**
	 * bool variable to indicate presentation graph is generated or not
	 */
	private boolean isPGraphGen = false;
	/**
	 * bool variable to indicate calculation graph is generated or not
	 */
	private boolean isCGraphGen = false;
	/**
	 * bool variable to indicate defination graph is generated or not
	 */
	private boolean isDGraphGen = false;
	/**
	 * bool variable to indicate default graph is generated or not
	 */
	private boolean isDefaultGraphGen = false;
	/**
	 * bool variable to indicate hypecube model is generated or not
	 */
	private boolean isHypecubeGraphGen = false;
	/**
	 * bool variable to indicate Generic link model is generated or not
	 */
	private boolean isGenericLinkModelGen = false;
	/**
	 * bool variable to indicate typed dimension domain referene map is generated or not
	 */
	private boolean isTypedDimensionTypeDomainRefGen = false;	

	private AspectDistroModel aspectDistroModel = null;

	/**
	 * Constructor of XBRLApiImpl
	 * @param schemaRefList
	 * @param linkbaseRefList
	 * @param instanceRefList
	 * @param systemManager
	 */
	public XBRLApiImpl(List<SchemaStore> schemaRefList, 
			List<LinkbaseStore> linkbaseRefList,
			List<InstanceStore> instanceRefList, 
			SystemManager systemManager,
			StandardRegistry standardRegistry,
			GrammarStore grammarStore,
			APIPolicy policy) {
		// This constructor delegates with a null connection.
		this(schemaRefList, 
				linkbaseRefList,
				instanceRefList, 
				systemManager,
				standardRegistry,
				grammarStore,
				null,
				policy);
	}

	/**
	 * Constructor of XBRLApiImpl
	 * @param schemaRefList
	 * @param linkbaseRefList
	 * @param instanceRefList
	 * @param systemManager
	 * @param connection 
	 */
	public XBRLApiImpl(List<SchemaStore> schemaRefList, 
			List<LinkbaseStore> linkbaseRefList,
			List<InstanceStore> instanceRefList, 
			SystemManager systemManager,
			StandardRegistry standardRegistry,
			GrammarStore grammarStore,
			Connection connection,
			APIPolicy policy) {
		// These maps are created before the null checks, so a model built without lists has empty
		// maps rather than null ones. Lookups then return null instead of throwing.
		schemaRefsWithDocId = new HashMap<String, SchemaStore>(10);
		schemaRefsWithTargetnamspace = new HashMap<String, List<SchemaStore>>(10);
		// EnumMap iterates keys in LinkbaseType declaration order, which fixes the order of
		// getExtendedLinks().
		linkbaseRefs = new EnumMap<LinkbaseType, LinkbaseStore[]>(LinkbaseType.class);

		if(schemaRefList != null) {
			initializeSchema(schemaRefList);
		}

		if(linkbaseRefList != null) {
			initializeLinkbase(linkbaseRefList);
		}

		this.instanceRefs = instanceRefList;
		this.systemManager = systemManager;
		this.standardRegistry = standardRegistry;
		this.grammarStore = grammarStore;
		this.formulaLinkModel = new FormulaLinkModelImpl();
		this.genericLinkModel = new GenericLinkModelImpl();
		this.xconn = connection;
		this.policy = policy;
	}


	@Override
	public XBRLApi getDTSModel() {
		// The new model is built with no instance references and no connection. Only the DTS side
		// is carried over, and every map, graph and model below is shared by reference, not
		// copied.
		XBRLApiImpl api = new XBRLApiImpl(null, null, null, null, null, null, null);

		// Each graph is built here before the references are copied, so the returned model gets
		// the filled maps and its flags report them as generated.
		if(!this.isLGraphGen) {
			generateLabelGraph();
		}
		if(!this.isCGraphGen) {
			this.generateCalculationGraph();
		}
		if(!this.isDGraphGen) {
			this.generateDefinationGraph();
		}
		if(!this.isPGraphGen) {
			this.generatePresentationGraph();
		}
		if(!this.isHypecubeGraphGen) {
			this.getHypercubeModel();
		}
		api.schemaRefsWithTargetnamspace = this.schemaRefsWithTargetnamspace;
		api.schemaRefsWithDocId = this.schemaRefsWithDocId;
		api.linkbaseRefs = this.linkbaseRefs;
		api.labelLBGraph = this.labelLBGraph;
		api.definationGraph = this.definationGraph;
		api.definationGraphWithTR = this.definationGraphWithTR;
		api.calculationGraph = this.calculationGraph;
		api.presentationGraph = this.presentationGraph;
		api.hypercubeModel = this.hypercubeModel;
		api.dimensionDefaultArcGraph = this.dimensionDefaultArcGraph;

		if(genLinkGraphMap == null) {
			this.getGenericLBGraphMap();
		}

		api.genLinkGraphMap = this.genLinkGraphMap;
		api.formulaLinkModel = this.formulaLinkModel;
		api.genericLinkModel = this.genericLinkModel;
		api.refLinkGraph = this.getReferenceLBGraph();
		// The flags are copied so the new model does not build graphs again that it already
		// shares.
		api.isLGraphGen = this.isLGraphGen;
		api.isCGraphGen = this.isCGraphGen;
		api.isDGraphGen = this.isDGraphGen;
		api.isPGraphGen = this.isPGraphGen;
		api.isDefaultGraphGen = this.isDefaultGraphGen;
		api.isHypecubeGraphGen = this.isHypecubeGraphGen;
		api.isGenericLinkModelGen = this.isGenericLinkModelGen;
		api.isTypedDimensionTypeDomainRefGen = this.isTypedDimensionTypeDomainRefGen;
		api.grammarStore = this.grammarStore;
		api.systemManager = this.systemManager;
		api.standardRegistry = this.standardRegistry;
		api.policy = this.policy;
		return api;
	}

	@Override
	public XBRLApi clone(List<InstanceStore> instanceRefList,
			SystemManager systemManager, Connection connection, StandardRegistry standardRegistry,APIPolicy policy) {

		// The schema and linkbase lists are null, so the constructor leaves its own maps empty,
		// and they are replaced by this model's maps below. The grammar store is passed as null
		// and set afterwards.
		XBRLApiImpl api = new  XBRLApiImpl(null, null, instanceRefList, systemManager, standardRegistry, null, connection,policy);
		api.schemaRefsWithTargetnamspace = this.schemaRefsWithTargetnamspace;
		api.schemaRefsWithDocId = this.schemaRefsWithDocId;
		api.linkbaseRefs = this.linkbaseRefs;
		api.labelLBGraph = this.labelLBGraph;
		api.definationGraph = this.definationGraph;
		api.definationGraphWithTR = this.definationGraphWithTR;
		api.calculationGraph = this.calculationGraph;
		api.presentationGraph = this.presentationGraph;
		api.hypercubeModel = this.hypercubeModel;
		api.dimensionDefaultArcGraph = this.dimensionDefaultArcGraph;
		api.genLinkGraphMap = this.genLinkGraphMap;
		api.formulaLinkModel = this.formulaLinkModel;
		api.genericLinkModel = this.genericLinkModel;
		api.refLinkGraph = this.refLinkGraph;
		api.grammarStore = this.grammarStore;
		// The flags are copied by value but the maps are shared. If the clone builds a graph
		// later, it adds only roles not yet in the shared map, because the generate methods skip
		// keys that already exist.
		api.isLGraphGen = this.isLGraphGen;
		api.isCGraphGen = this.isCGraphGen;
		api.isDGraphGen = this.isDGraphGen;
		api.isPGraphGen = this.isPGraphGen;
		api.isDefaultGraphGen = this.isDefaultGraphGen;
		api.isHypecubeGraphGen = this.isHypecubeGraphGen;
		api.isGenericLinkModelGen = this.isGenericLinkModelGen;
		api.isTypedDimensionTypeDomainRefGen = this.isTypedDimensionTypeDomainRefGen;

		return api;
	}

	@Override
	public Iterator<Fact> getFacts() {
		return getFacts(0);
	}

	@Override
	public Iterator<Fact> getFacts(int startIndex) {

		// If the policy has no fact batch size, the error is logged and null is returned instead
		// of an iterator.
		BookImpl<Fact> book = null;
		try {
			book = new BookImpl<Fact>(policy.getFactBatchSize(), instanceRefs, "fact", null);
		} catch (NoSuchPropertyException e) {
			LOGGER.error(e, e);
		}
		return book;
	}

	@Override
	public Iterator<Fact> getFacts(Instance instance) {
		List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
		for(InstanceStore instanceRef : instanceRefs) {

			// An instance is matched to its store by group identifier against document id. Every
			// matching store is queued, and each is read from index 0.
			if (instance.getGroupIdentifier().equals(instanceRef.getDocumentId()))
			{
				list.add(new BatchIteratorImpl("fact", instanceRef, 0));
			}
		}

		return new QueueIterator(list.iterator());
	}

	@Override
	public Concept getConcept(Fact fact) {

		// Concepts are found by the fact's namespace. The first schema store in that namespace
		// that declares the local name wins. An IOException is logged and null is returned.
		List<SchemaStore> schemaStores = this.schemaRefsWithTargetnamspace.get(fact.getLocalNamespace());
		Concept concept = null;

		try {
			if(schemaStores != null) {

				for(SchemaStore ss : schemaStores) {
					concept = ss.getConceptByName(fact.getLocalName());
					if(concept != null) {
						return concept;
					}
				}
			}


		} catch (IOException e) {
			LOGGER.error(e, e);
		}

		return concept;
	}

	@Override
	public GenericLinkModel getGenericLinkModel() {
		if(!isGenericLinkModelGen) {
			// The lock is held on the model object and the flag is checked again, so the generic
			// link graph map is built once under contention.
			synchronized (this.genericLinkModel) {
				if(!isGenericLinkModelGen) {
					this.getGenericLBGraphMap();
				}
			}
		}

		return this.genericLinkModel;
	}

	@Override
	public Iterator<Context> getContexts() {
		return getContexts(0);
	}

	@Override
	public Iterator<Context> getContexts(int startIndex) {
		List<Iterator<Context>> list = new ArrayList<Iterator<Context>>(1);
		try {
			for(InstanceStore instanceRef : instanceRefs) {
				// A missing context batch size is logged and ends the loop, so only the stores
				// queued so far are returned.
				list.add(new BatchIteratorImpl("context", instanceRef, policy.getContextBatchSize(),startIndex));
			}
		} catch (NoSuchPropertyException e) {
			LOGGER.error(e, e);
		}
		return new QueueIterator(list.iterator());
	}

	@Override
	public Iterator<Concept> getConcepts() {
		return getConcepts(0);
	}

	@Override
	public Iterator<Concept> getConceptTuples() {
		Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
		// The set skips schema stores that appear under more than one document id, so their tuples
		// are not added twice. An IOException stops the loop and returns the tuples gathered so
		// far.
		Set<SchemaStore> schemaSet = new HashSet<SchemaStore>(3);
		List<Concept> tupleConcepts = new ArrayList<>();
		try {
			for(SchemaStore schemaStore : schemas) {
				if(!schemaSet.contains(schemaStore)) {
					tupleConcepts.addAll(schemaStore.getConceptTuples());
					schemaSet.add(schemaStore);
				}
			}
		} catch (IOException e) {
			LOGGER.error(e,e);
		}

		return tupleConcepts.iterator();
	}

	@Override
	public Iterator<Concept> getConcepts(int startIndex) {
		Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
		// The same store can sit under several document ids, so stores are de-duplicated before
		// paging, with 1000 concepts per batch.
		Set<SchemaStore> schemaSet = new HashSet<SchemaStore>(3);
		for(SchemaStore schemaStore : schemas) {
			schemaSet.add(schemaStore);
		}
		return new BookImpl<Concept>(1000, new ArrayList<SchemaStore>(schemaSet), "concept", null);
	}

	@Override
	public Iterator<Unit> getUnits() {
		return getUnits(0);
	}

	@Override
	public Iterator<Unit> getUnits(int startIndex) {
		List<Unit> units = new ArrayList<Unit>();
		try {
			for(InstanceStore instanceRef : instanceRefs) {
				units.addAll(instanceRef.getUnits());
			}
		} catch (IOException e) {
			LOGGER.error(e, e);
		}
		// An empty result returns the shared empty-list iterator.
		return units.isEmpty() ? Collections.EMPTY_LIST.iterator() : units.iterator();
	}

	@Override
	public Iterator<Concept> getNonStandardConcepts() {
		return getNonStandardConcepts(0);
	}

	@Override
	public Iterator<Concept> getNonStandardConcepts(int startIndex) {
		Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
		Set<SchemaStore> nonStandardSchemas = new HashSet<SchemaStore>(3);
		for(SchemaStore schemaStore : schemas) {
			// A schema counts as non-standard when the registry has no standard schema for its
			// document id.
			if(standardRegistry.getStandardSchema(schemaStore.getDocumentId()) == null) {
				nonStandardSchemas.add(schemaStore);
			}
		}
		return new BookImpl<Concept>(1000, new ArrayList<SchemaStore>(nonStandardSchemas), "concept", null);
	}

	@Override
	public Set<String> getStandardConcepts(List<URI> targetNamespaces) {
		Set<String> conceptName = new HashSet<String>();
		try {
			for(URI uri : targetNamespaces) {
				// Target namespaces are matched by their string form against the map keys.
				List<SchemaStore> st = schemaRefsWithTargetnamspace.get(uri.toString());
				if(st != null) {
					for (SchemaStore ss : st) {
						conceptName.addAll(ss.getConceptsName());
					}
				}
			}

		} catch (IOException e) {
			LOGGER.error(e, e);
		}
		return conceptName;
	}

	@Override
	public Iterator<ExtendedLink> getExtendedLinks() {
		List<ExtendedLink> allExtenedLinks = new ArrayList<ExtendedLink>();
		Collection<LinkbaseType> keyset = this.linkbaseRefs.keySet();
		for(LinkbaseType lbType : keyset) {
			LinkbaseStore[] linkbaseArr = this.linkbaseRefs.get(lbType);
			// Every key in linkbaseRefs is assumed to map to a non-null array.
			for (int i = 0; i < linkbaseArr.length; i++) {
				try {
					allExtenedLinks.addAll(linkbaseArr[i].getExtendedLinks(lbType));
				} catch (IOException e) {
					LOGGER.error(e, e);
				}
			}	
		}

		return allExtenedLinks.iterator();
	}

	@Override
	public List<ExtendedLink> getExtendedLinks(Linkbase linkbase) {

		String groupID = linkbase.getGroupIdentifier();
		List<ExtendedLink> allExtenedLinks = new ArrayList<ExtendedLink>();
		Collection<LinkbaseStore[]> linkbases = this.linkbaseRefs.values();
		for(LinkbaseStore[] linkbaseArr : linkbases) {
			for (int i = 0; i < linkbaseArr.length; i++) {
				try {
					// Reading stops at the first store whose document id equals the linkbase's
					// group identifier, and all of that store's extended links are returned.
					if(groupID.equals(linkbaseArr[i].getDocumentId())) {
						allExtenedLinks.addAll(linkbaseArr[i].getExtendedLinks(null));
						return allExtenedLinks;
					}
				} catch (IOException e) {
					LOGGER.error(e, e);
				}
			}	
		}

		return allExtenedLinks;
	}

	@Override
	public Iterator<ExtendedLink> getNonStandardExtendedLinks(LinkbaseType extLinkType) {
		List<ExtendedLink> allExtenedLinks = new ArrayList<ExtendedLink>();
		LinkbaseStore[] linkbases = linkbaseRefs.get(extLinkType);
		// The value is null when no linkbase of this type was registered. An empty iterator is
		// then returned.
		if(linkbases != null) {
			for(LinkbaseStore linkbase : linkbases) {
				try {
					// A linkbase counts as non-standard when the registry has no standard linkbase
					// for its document id.
					if (this.standardRegistry.getStandardLinkbase(linkbase.getDocumentId()) == null) {
						allExtenedLinks.addAll(linkbase.getExtendedLinks(extLinkType));
					}
				} catch (IOException e) {
					LOGGER.error(e, e);
				}

			}
		}

		return allExtenedLinks.iterator();
	}

	@Override
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getLabelGraphs() {
		if(!this.isLGraphGen) {
			// The check is repeated under the map's lock so that two callers racing past the outer
			// check build the graph only once.
			synchronized (labelLBGraph) {
				if(!this.isLGraphGen) {
					generateLabelGraph();
				}
			}
		}

		return this.labelLBGraph.values();
	}

	@Override
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getPresentationGraphs() {
		if(!this.isPGraphGen) {
			synchronized (this.presentationGraph) {
				if(!this.isPGraphGen) {
					this.generatePresentationGraph();
				}
			}
		}

		return this.presentationGraph.values();
	}

	@Override
	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getStructuredExtendedLink(LinkbaseType linkbaseType, String role) {
		return generateStructuredExtendedLink(linkbaseType, role);
	}

	/**
	 * Method to generate the label graph map with role type as the map key.
	 */
	private void  generateLabelGraph() {

		long timeHPMStart = 0;
		long timeHPMend = 0;
		timeHPMStart = System.currentTimeMillis();
		LinkbaseStore[] linkStores = this.linkbaseRefs.get(LinkbaseType.labelLink);
		// The flag is set only when label linkbases exist. With none, the method runs again on
		// every call, which costs one map lookup.
		if(linkStores != null && linkStores.length != 0) {
			Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
			try {
				for(LinkbaseStore linkbaseStore : linkStores) {
					for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.labelLink)) {
						// A role's graph is built once, from the first extended link that carries
						// it, and covers the role across all linkbases. Later links with the same
						// role are skipped.
						if(!labelLBGraph.containsKey(extendedLink.getRole())) {
							localGraph = generateStructuredExtendedLink(LinkbaseType.labelLink, extendedLink.getRole());
							labelLBGraph.put(extendedLink.getRole(), localGraph);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error(e, e);
			}
			timeHPMend = System.currentTimeMillis();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Time taken in Label graph creation :" + (timeHPMend - timeHPMStart)+ " ms");
			}

			this.isLGraphGen = true;
		}
	}

	/**
	 * Method to generate the presentation graph map with role type as the map key.
	 */
	private void generatePresentationGraph() {

		long timeHPMStart = 0;
		long timeHPMend = 0;
		timeHPMStart = System.currentTimeMillis();
		LinkbaseStore[] linkStores = this.linkbaseRefs.get(LinkbaseType.presentationLink);
		if(linkStores != null && linkStores.length != 0) {
			Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
			try {
				for(LinkbaseStore linkbaseStore : linkStores) {
					for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.presentationLink)) {
						// The same one-graph-per-role rule applies as for label graphs.
						if(!presentationGraph.containsKey(extendedLink.getRole())) {
							localGraph = generateStructuredExtendedLink(LinkbaseType.presentationLink, extendedLink.getRole());
							presentationGraph.put(extendedLink.getRole(), localGraph);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error(e, e);
			}
			timeHPMend = System.currentTimeMillis();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Time taken in Presentation graph creation :" + (timeHPMend - timeHPMStart)+ " ms" );
			}

			this.isPGraphGen = true;
		}
	}

	/**
	 * Method to generate the calculation graph map with role type as the map key.
	 */
	private void  generateCalculationGraph() {

		long timeHPMStart = 0;
		long timeHPMend = 0;
		timeHPMStart = System.currentTimeMillis();
		LinkbaseStore[] linkStores = this.linkbaseRefs.get(LinkbaseType.calculationLink);
		if(linkStores != null && linkStores.length != 0) {
			Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
			try {
				for(LinkbaseStore linkbaseStore : linkStores) {
					for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.calculationLink)) {
						// The same one-graph-per-role rule applies as for label graphs.
						if(!calculationGraph.containsKey(extendedLink.getRole())) {
							localGraph = generateStructuredExtendedLink(LinkbaseType.calculationLink, extendedLink.getRole());
							calculationGraph.put(extendedLink.getRole(), localGraph);
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error(e, e);
			}
			timeHPMend = System.currentTimeMillis();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Time taken in Calculation graph creation :" + (timeHPMend - timeHPMStart)+ " ms" );
			}

			this.isCGraphGen = true;
		}
	}
	/**
	 * Returns the body of every element(...) scheme in the fragment, in order, or the whole
	 * fragment as the only entry when none matches. For example, "element(/1/2)element(a)" gives
	 * ["/1/2", "a"], and "a" gives ["a"].
	 */
	private List<String> handleFragment(String fragment) {			
		
		Matcher matcher = PATTERN_VALID_SCHEME.matcher(fragment);
		List<String> list = new ArrayList<String>(2);
		// matcher.group() is the whole match, so the 8 characters of "element(" and the final ")"
		// are cut off below rather than read from group 1.
		while(matcher.find()) {
			String val = matcher.group();
			// strip the leading "element(" and the closing ")"
			val = val.substring(8, val.length()-1);
			list.add(val);
		}
		if(list.isEmpty()) {
			list.add(fragment);
		}
		return list;
	}

}
