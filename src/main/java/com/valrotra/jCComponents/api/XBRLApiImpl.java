/*
 * Answers queries over one loaded XBRL report, covering facts, contexts, units, concepts,
 * linkbases and relationship networks, by delegating to the instance, schema and linkbase stores
 * given to the constructor. The constructor indexes schema stores by document id and by target
 * namespace, and groups linkbase stores by linkbase type; most lookups go through these three
 * indexes. To build a network, locator hrefs are resolved through the system manager to a document
 * id and then to a concept or resource, arcs become edges or broken arcs, and prohibited arcs are
 * removed. The hypercube model is built from the target-role-resolved definition graphs plus a
 * dimension-default graph, and the formula and generic link models come from a graph merged over
 * all generic link roles. getDTSModel and clone hand these indexes, caches and models by reference
 * to a new object, so built graphs are reused there rather than rebuilt.
 */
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
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.instance.Tuple;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import java.net.URISyntaxException;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.xlink.Title;
import com.valrotra.jCComponents.network.GenericLinkGraph;
import com.valrotra.jCComponents.util.BatchExtractor;
import com.valrotra.jCComponents.util.book.Book;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.TableLinkGraph;
import com.valrotra.jCComponents.xbrldm.instance.Dimension;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;

/**
 * Implementation of XBRLApi over the schema, linkbase and instance stores of one instance. The
 * label, presentation, calculation and definition graphs and the typed-domain map are built on the
 * first request for each family, under that family's own map lock, and then read from the maps.
 * <p>
 * Answers queries over one loaded report by fanning out to the instance, schema and linkbase
 * stores it holds. Most methods log an IOException and return what was gathered so far, or null or
 * false, instead of throwing.
 */
public class XBRLApiImpl implements XBRLApi {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(XBRLApiImpl.class);
	
	/**
	 * Matches each element() scheme part of a locator href fragment. The reluctant group stops at
	 * the first closing parenthesis, so "element(a)element(b)" gives two matches rather than one
	 * spanning both.
	 */
	private static String REGEX_VALID_SCHEME = "element\\((.*?)\\)";
	/**
	 * Compiled once and shared. Pattern objects are immutable, so handleFragment can use this one
	 * from any thread, because each call creates its own Matcher.
	 */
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
	 * Defination link graph map with LinkRole type as the key. It holds each role's graph as
	 * built, without target-role content.
	 */
	private Map<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>> definationGraph = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);
	/**
	 * Defination link graph with target role reference; null means the definition graph has not
	 * been attempted yet.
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
	 * Reference link link graph map with LinkRole type as the key, built lazily.
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> refLinkGraph = null;

	/**
	 * Namespaces gathered from every instance store, built once by getAllNamespaces. It is
	 * volatile so that the unsynchronized null check outside the lock sees the list only after it
	 * has been fully assigned inside the synchronized block.
	 */
	private volatile List<Namespace> nameSpaces = null;

	/**
	 * Supplies the batch sizes used when paging facts and contexts. getFacts(int) and
	 * getContexts(int) read it on every call, so a missing property shows up at query time, not at
	 * construction.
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
	 * The report package the instance was read from, if any.
	 */
	private PkgApi taxonomyPackage = null;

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
		// Delegates with a null x-processor connection, so getXProcessorConnection returns null
		// for objects built through this constructor.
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
		// The numbers are only initial capacities; the maps grow as schemas and linkbases are
		// indexed.
		schemaRefsWithDocId = new HashMap<String, SchemaStore>(10);
		schemaRefsWithTargetnamspace = new HashMap<String, List<SchemaStore>>(10);
		// EnumMap iterates its keys in enum declaration order, so every loop below over
		// linkbaseRefs.keySet() or values() visits linkbase types in that fixed order, whatever
		// order the stores arrived in.
		linkbaseRefs = new EnumMap<LinkbaseType, LinkbaseStore[]>(LinkbaseType.class);

		// A null schema or linkbase list leaves the matching index empty. getDTSModel and clone
		// construct with null lists and then overwrite these indexes with the source object's
		// shared ones.
		if(schemaRefList != null) {
			initializeSchema(schemaRefList);
		}

		if(linkbaseRefList != null) {
			initializeLinkbase(linkbaseRefList);
		}

		// Stored as given, not copied; getInstanceRef hands the same list back to callers.
		this.instanceRefs = instanceRefList;
		this.systemManager = systemManager;
		this.standardRegistry = standardRegistry;
		this.grammarStore = grammarStore;
		// Each object starts with its own formula and generic link models, but getDTSModel and
		// clone replace them with the source object's models, so objects derived from one another
		// share formula and generic link state.
		this.formulaLinkModel = new FormulaLinkModelImpl();
		this.genericLinkModel = new GenericLinkModelImpl();
		// Null when the shorter constructor was used.
		this.xconn = connection;
		this.policy = policy;
	}


	@Override
	public XBRLApi getDTSModel() {
		// Every argument is null, so the new object starts with empty indexes, a null instance
		// list and a null policy. The assignments below then point it at this object's indexes,
		// graphs and models.
		XBRLApiImpl api = new XBRLApiImpl(null, null, null, null, null, null, null);

		// Each graph family that is not yet generated is built first, so the maps handed over
		// below are already filled. A family whose linkbase type has no stores never sets its
		// flag, so its map stays empty and its flag is copied as false.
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
		// getHypercubeModel also fills the dimension-default graph and the hypercube model itself,
		// both of which are handed to the new object below.
		if(!this.isHypecubeGraphGen) {
			this.getHypercubeModel();
		}
		// The new object holds the same map and graph objects, not copies, so anything later added
		// to one of these shared maps is visible through both objects.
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

		// getGenericLBGraphMap assigns a brand-new map to genLinkGraphMap rather than filling one
		// in place. The map must therefore exist before its reference is copied, or the new object
		// would keep null and build a separate map of its own.
		if(genLinkGraphMap == null) {
			this.getGenericLBGraphMap();
		}

		api.genLinkGraphMap = this.genLinkGraphMap;
		api.formulaLinkModel = this.formulaLinkModel;
		api.genericLinkModel = this.genericLinkModel;
		// getReferenceLBGraph builds and caches the reference graph on first use, so the new
		// object receives a built graph rather than null.
		api.refLinkGraph = this.getReferenceLBGraph();
		// The flags are copied by value. A graph generated later through either object sets only
		// that object's flag, although the shared map it fills is seen by both.
		api.isLGraphGen = this.isLGraphGen;
		api.isCGraphGen = this.isCGraphGen;
		api.isDGraphGen = this.isDGraphGen;
		api.isPGraphGen = this.isPGraphGen;
		api.isDefaultGraphGen = this.isDefaultGraphGen;
		api.isHypecubeGraphGen = this.isHypecubeGraphGen;
		api.isGenericLinkModelGen = this.isGenericLinkModelGen;
		api.isTypedDimensionTypeDomainRefGen = this.isTypedDimensionTypeDomainRefGen;
		api.typedDimensionTypeDomainRefMap = this.typedDimensionTypeDomainRefMap;
		api.grammarStore = this.grammarStore;
		api.systemManager = this.systemManager;
		api.standardRegistry = this.standardRegistry;
		api.policy = this.policy;
		return api;
	}

	@Override
	public XBRLApi clone(List<InstanceStore> instanceRefList,
			SystemManager systemManager, Connection connection, StandardRegistry standardRegistry,APIPolicy policy) {

		// Creates an object over different instance stores but the same taxonomy. The instance
		// list, system manager, registry, connection and policy come from the arguments. The null
		// schema and linkbase lists leave the indexes empty until they are replaced below by this
		// object's indexes.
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
		// Copied as they are. If the reference graph or the generic graph map has not been built
		// yet, the clone receives null and builds its own copy on its first request.
		api.refLinkGraph = this.refLinkGraph;
		api.grammarStore = this.grammarStore;
		api.isLGraphGen = this.isLGraphGen;
		api.isCGraphGen = this.isCGraphGen;
		api.isDGraphGen = this.isDGraphGen;
		api.isPGraphGen = this.isPGraphGen;
		api.isDefaultGraphGen = this.isDefaultGraphGen;
		api.isHypecubeGraphGen = this.isHypecubeGraphGen;
		api.isGenericLinkModelGen = this.isGenericLinkModelGen;
		api.isTypedDimensionTypeDomainRefGen = this.isTypedDimensionTypeDomainRefGen;
		api.typedDimensionTypeDomainRefMap = this.typedDimensionTypeDomainRefMap;

		return api;
	}

	@Override
	public Iterator<Fact> getFacts() {
		return getFacts(0);
	}

	@Override
	public Iterator<Fact> getFacts(int startIndex) {

		BookImpl<Fact> book = null;
		try {
			// Pages facts from every instance store under the "fact" query name, fetching
			// policy.getFactBatchSize() facts per batch. If the policy lacks that property, the
			// error is logged and null is returned instead of an iterator.
			book = new BookImpl<Fact>(policy.getFactBatchSize(), instanceRefs, "fact", null);
		} catch (NoSuchPropertyException e) {
			LOGGER.error(e, e);
		}
		return book;
	}

	@Override
	public Iterator<Fact> getFacts(Instance instance) {
		// Only stores whose document id equals the instance's group identifier contribute, each
		// through a batch iterator starting at index 0. Their iterators are chained through a
		// QueueIterator, and if no store matches the iterator is empty.
		List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
		for(InstanceStore instanceRef : instanceRefs) {

			if (instance.getGroupIdentifier().equals(instanceRef.getDocumentId()))
			{
				list.add(new BatchIteratorImpl("fact", instanceRef, 0));
			}
		}

		return new QueueIterator(list.iterator());
	}

	@Override
	public Concept getConcept(Fact fact) {

		// Looks up the schemas that declare the fact's namespace and returns the first concept
		// with the fact's local name, trying schemas in the order they were indexed. A namespace
		// with no schema, a name that no schema declares, or a read error all give null.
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
		// Double-checked on isGenericLinkModelGen and locked on the model object.
		// getGenericLBGraphMap fills the model as a side effect and sets the flag, so the model is
		// complete before it is returned.
		if(!isGenericLinkModelGen) {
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
		// Creates one batch iterator per instance store, each starting at startIndex and using the
		// policy's context batch size. The property is read inside the loop, so if it is missing
		// the first store already fails and the returned iterator is empty.
		List<Iterator<Context>> list = new ArrayList<Iterator<Context>>(1);
		try {
			for(InstanceStore instanceRef : instanceRefs) {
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
		// The set makes each distinct store contribute its tuple concepts once, even if the same
		// store appears more than once among the index values. An IOException stops the loop, but
		// tuples gathered before it are still returned.
		Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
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
		// Pages over every distinct schema store, 1000 concepts per batch, under the "concept"
		// query. Stores are visited in HashSet order, not in indexing order.
		Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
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
		// Eagerly collects every unit of every store into one list. An IOException stops the scan
		// at that store and returns what was gathered; an empty result yields the shared
		// empty-list iterator.
		List<Unit> units = new ArrayList<Unit>();
		try {
			for(InstanceStore instanceRef : instanceRefs) {
				units.addAll(instanceRef.getUnits());
			}
		} catch (IOException e) {
			LOGGER.error(e, e);
		}
		return units.isEmpty() ? Collections.EMPTY_LIST.iterator() : units.iterator();
	}

	@Override
	public Iterator<Concept> getNonStandardConcepts() {
		return getNonStandardConcepts(0);
	}

	@Override
	public Iterator<Concept> getNonStandardConcepts(int startIndex) {
		// A schema counts as non-standard when the standard registry has no entry for its document
		// id. Only those stores are paged, 1000 concepts per batch.
		Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
		Set<SchemaStore> nonStandardSchemas = new HashSet<SchemaStore>(3);
		for(SchemaStore schemaStore : schemas) {
			if(standardRegistry.getStandardSchema(schemaStore.getDocumentId()) == null) {
				nonStandardSchemas.add(schemaStore);
			}
		}
		return new BookImpl<Concept>(1000, new ArrayList<SchemaStore>(nonStandardSchemas), "concept", null);
	}

	@Override
	public Set<String> getStandardConcepts(List<URI> targetNamespaces) {
		// Unions the concept names of every schema whose target namespace, compared as
		// URI.toString(), is one of the given URIs; a namespace with no loaded schema is skipped.
		// The try block encloses the whole loop, so one read error ends the scan and returns the
		// names found so far.
		Set<String> conceptName = new HashSet<String>();
		try {
			for(URI uri : targetNamespaces) {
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
		// Walks every linkbase type in enum order and asks each store of that type for its
		// extended links of that type. A store registered under several types is therefore asked
		// once per type. A failing store is logged and skipped.
		List<ExtendedLink> allExtenedLinks = new ArrayList<ExtendedLink>();
		Collection<LinkbaseType> keyset = this.linkbaseRefs.keySet();
		for(LinkbaseType lbType : keyset) {
			LinkbaseStore[] linkbaseArr = this.linkbaseRefs.get(lbType);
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

		// Finds the first store whose document id equals the linkbase's group identifier and
		// returns all of its extended links, passing a null type. The early return means a store
		// listed under several types is read only once. If nothing matches, the list is empty.
		String groupID = linkbase.getGroupIdentifier();
		List<ExtendedLink> allExtenedLinks = new ArrayList<ExtendedLink>();
		Collection<LinkbaseStore[]> linkbases = this.linkbaseRefs.values();
		for(LinkbaseStore[] linkbaseArr : linkbases) {
			for (int i = 0; i < linkbaseArr.length; i++) {
				try {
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
		// Only stores of the requested type whose document id the registry does not know as
		// standard contribute. A type with no loaded stores gives an empty iterator.
		LinkbaseStore[] linkbases = linkbaseRefs.get(extLinkType);
		if(linkbases != null) {
			for(LinkbaseStore linkbase : linkbases) {
				try {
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
		// Same lazy scheme as getLabelGraphs, for presentation links and under the presentation
		// map's lock.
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
		// Builds a fresh graph on every call, neither reading nor filling the per-family caches.
		// It returns null when no store of that type is loaded.
		return generateStructuredExtendedLink(linkbaseType, role);
	}

	/**
	 * Method to generate the label graph map with role type as the map key.
	 */
	private void  generateLabelGraph() {

		long timeHPMStart = 0;
		long timeHPMend = 0;
		timeHPMStart = System.currentTimeMillis();
		// Only label link stores are read. When none are loaded, the method returns without
		// setting isLGraphGen, so every later getter enters the lock again, finds nothing to build
		// and returns the empty map.
		LinkbaseStore[] linkStores = this.linkbaseRefs.get(LinkbaseType.labelLink);
		if(linkStores != null && linkStores.length != 0) {
			Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
			try {
				for(LinkbaseStore linkbaseStore : linkStores) {
					for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.labelLink)) {
						// A role that is already mapped is skipped. generateStructuredExtendedLink
						// merges the links of that role from every store, so one build covers the
						// role across all linkbases.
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
		// Same build as the label graph, over presentation links: one merged graph per role, each
		// built once.
		LinkbaseStore[] linkStores = this.linkbaseRefs.get(LinkbaseType.presentationLink);
		if(linkStores != null && linkStores.length != 0) {
			Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
			try {
				for(LinkbaseStore linkbaseStore : linkStores) {
					for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.presentationLink)) {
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
		// Same build as the label graph, over calculation links: one merged graph per role, each
		// built once.
		LinkbaseStore[] linkStores = this.linkbaseRefs.get(LinkbaseType.calculationLink);
		if(linkStores != null && linkStores.length != 0) {
			Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
			try {
				for(LinkbaseStore linkbaseStore : linkStores) {
					for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.calculationLink)) {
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
	 * Splits a fragment into the arguments of its element(...) parts. For example,
	 * "element(a)element(/1/2)" gives ["a", "/1/2"]. A fragment with no such part, such as a plain
	 * id "c1", is returned alone, so callers can use every entry as an id to try in turn.
	 */
	private List<String> handleFragment(String fragment) {			
		
		Matcher matcher = PATTERN_VALID_SCHEME.matcher(fragment);
		List<String> list = new ArrayList<String>(2);
		while(matcher.find()) {
			// group() returns the whole match, including the scheme name and parentheses, which is
			// why the substring below trims both ends.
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

	@Override
	public Iterator<RoleType> getNonStandardRoleTypes() {
		return getNonStandardRoleTypes(0);
	}

	@Override
	public Iterator<RoleType> getNonStandardRoleTypes(int startIndex) {
		// Same registry-based filter as getNonStandardConcepts, paging role types 1000 per batch
		// under the "roleType" query.
		Collection<SchemaStore> schemas = schemaRefsWithDocId.values();
		Set<SchemaStore> nonStandardSchemas = new HashSet<SchemaStore>(3);
		for(SchemaStore schemaStore : schemas){
			if(standardRegistry.getStandardSchema(schemaStore.getDocumentId()) == null){
				nonStandardSchemas.add(schemaStore);
			}
		}
		return new BookImpl<RoleType>(1000, new ArrayList<SchemaStore>(nonStandardSchemas), "roleType", null);
	}


	/**
	 * Builds one graph for a linkbase type and role by merging the vertices and arcs of every
	 * store of that type. Locators are keyed by their resolved href, so the same target named from
	 * different links becomes one vertex; resources are keyed by getResourceKey. For each store,
	 * vertices are added first and then that store's arcs are attached through setGraphEdge. After
	 * all stores, prohibited arcs are removed, and unresolved locators that no broken arc mentions
	 * are recorded as isolated.
	 */
	private Graph<NVerticeConcept,NArc<NVerticeConcept>> generateStructuredExtendedLink(LinkbaseType linkbaseType, String role) {
		NVerticeConcept nVertex=null;
		LinkbaseStore[] linkStores = linkbaseRefs.get(linkbaseType);
		
		// No store of this type is loaded, so the result is null rather than an empty graph.
		// getGraphs checks for null before using a graph.
		if(linkStores == null ){
			return null;
		}
			
		List<NArc<NVerticeConcept>> prohibitedArcs = new ArrayList<NArc<NVerticeConcept>>(1); 
		Graph<NVerticeConcept,NArc<NVerticeConcept>> graph = new NGraph<NVerticeConcept,NArc<NVerticeConcept>>( NArc.class);
		// Keys are the resolved href string for locators and getResourceKey for resources.
		// setGraphEdge looks up arc ends in this same map, so both places must build keys the same
		// way.
		Map<String,NVerticeConcept> map = new HashMap<String,NVerticeConcept> ();
		graph.setExtendedLinkRole(role);
		// Holds locators whose document is a loaded schema but whose fragment names no concept.
		// These never become graph vertices and are only reported as isolated if no broken arc
		// uses them.
		Set<NVerticeConcept> setUnresolvedLocator = new HashSet<NVerticeConcept>(1);
		String key = null;
		for(LinkbaseStore linkbaseStore : linkStores)
		{
			try{
				
				List<Vertice> verticeList = linkbaseStore.getVertices(role, linkbaseType);
				
				for(Vertice vertex : verticeList){
					
					if(vertex instanceof Locator){
						URI fetchableURI = null;
						
						// Relative hrefs are resolved against the locator's own document, so the
						// same relative text in linkbases from different folders can produce
						// different keys.
						URI hrefURI = resolveHref(((Locator)vertex).getHref(),vertex);	
						 key = hrefURI.toString();
						 
						 // An href that is already mapped reuses the existing vertex, and nothing
						 // more is done for this locator.
						 nVertex = map.get(key);
						 if(nVertex == null){//locator not mapped yet
							
							 // Drops the fragment, query and user info to get the document URI;
							 // for example, file:/t/a.xsd#c1 becomes file:/t/a.xsd, which the
							 // system manager maps to a document id.
							 fetchableURI =  new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
							String documentId = systemManager.getIdentifier(fetchableURI.toString());
							// The system manager does not know the document. The locator becomes a
							// concept-less vertex but is not put in the map, so arcs to it find no
							// mapped vertex and are recorded as broken arcs.
							if(documentId == null){ 
								nVertex = new NVerticeConcept(null,vertex,key);
								graph.addVertex(nVertex);
							}
							else if(schemaRefsWithDocId.get(documentId) != null) 
							{
								// The target is a loaded schema. The fragment parts are tried in
								// order, and the first one that names a concept id wins.
								Concept concept = null;
								if(hrefURI.getFragment() != null){
									for(String fragment : handleFragment(hrefURI.getFragment())){
										concept = schemaRefsWithDocId.get(documentId).getConceptById( fragment);
										if(concept != null){
											break;
										}
									}
									
									if(concept != null){
										nVertex = new NVerticeConcept(concept,vertex,key);
										graph.addVertex(nVertex);
										map.put(key, nVertex);
									}
								}
								// Either there was no fragment, or no fragment part named a
								// concept. The locator is only remembered as unresolved and gets
								// no vertex.
								if(concept == null){
									setUnresolvedLocator.add(new NVerticeConcept(null, vertex, key));
								}
							}else{//referred schema is not among the loaded schemas
								// The target is another known document, such as a linkbase.
								// resolveLocatorHref follows locator chains and fills keys with
								// every href and resource key met on the way, and the resolved
								// vertex is then mapped under each key that is not yet taken.
								Set<String> keys = new HashSet<String>();
								 nVertex = resolveLocatorHref(hrefURI, vertex, keys);
								 for(String k:keys){
									 // If resolution failed, each collected key is recorded as an
									 // unresolved locator instead of being mapped.
									 if(nVertex != null){
										 NVerticeConcept temp = map.get(k);
										 if(temp == null){
											 graph.addVertex(nVertex);
											 map.put(k, nVertex);
										 }
									 }else{
										 setUnresolvedLocator.add(new NVerticeConcept(null, vertex, k));
									 }
								 }
							}
						}					
					}
					else if(vertex instanceof Resource){//resource is always local
						// Resources are keyed by content, so resources with the same role, text,
						// language and extra attribute values collapse into one vertex, which is
						// then flagged as having a duplicate.
						key=getResourceKey((Resource)vertex);
						
						nVertex =map.get(key);
						if (nVertex==null)
						{
							nVertex=new NVerticeConcept(null,vertex,null);
							graph.addVertex(nVertex);
							map.put(key,nVertex);
						}
						else nVertex.setHasDuplicate(true);
					}
				}
				GenericStore.ArcSourceTarget ast=null;
				// A store's arcs are read right after that store's vertices, while the map already
				// holds vertices from earlier stores. An arc can therefore attach only to vertices
				// mapped from this store or stores before it.
				List<Arcs> arcList = linkbaseStore.getArcs(role,linkbaseType);
				
				for(Arcs a:arcList)
				{
					// ast holds the arc's source and target vertices. Either list may hold several
					// vertices or none, and setGraphEdge handles each combination.
					ast=linkbaseStore.getVertices(a);
					setGraphEdge(ast,graph,a,map,prohibitedArcs);
				}
			}
			catch(IOException ioe){
				// A read error abandons the rest of this store; later stores are still processed,
				// and so is a URI error in the next catch.
				LOGGER.error(ioe,ioe);
			} catch (URISyntaxException e) {
				LOGGER.error(e,e);
			}
		}
		
		// Runs only once every store has been merged, so a prohibiting arc can cancel an
		// equivalent arc contributed by any store of this type.
		resolveProhibitedArcs(graph, prohibitedArcs);
		
		// Runs after all arcs are attached, because it keeps only the unresolved locators that no
		// broken arc already mentions.
		setIsolatedBrokenConceptLocators(setUnresolvedLocator, graph);
		return graph;
	}


	/**
	 * Builds a content key by appending role, text, language and then each extra attribute value
	 * in list order, with no separators. For example, role "r", text "Sales", language "en" and no
	 * other attributes give "rSalesen". StringBuffer appends a null value as "null".
	 */
	private String getResourceKey(Resource resource) {
		StringBuffer key = new StringBuffer("");
		key.append(resource.getRole()).append(resource.getTextContent()).append(resource.getLang());
		for(OtherAttribute attr : resource.getOtherAttributeList()){
			key.append(attr.getValue());
		}
		return key.toString();
	}

	/**
	 * Turns one arc into graph edges. Each end is looked up in the vertex map by the same key used
	 * when vertices were added. When both ends are found, an edge is added for each source-target
	 * pair. Otherwise a broken arc records whichever end exists, with either EMPTY_NVERTICE or a
	 * fresh unmapped vertex carrying the resolved href at the missing end.
	 */
	private void setGraphEdge(GenericStore.ArcSourceTarget ast, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Arcs arc, 
			Map<String, NVerticeConcept> map, List<NArc<NVerticeConcept>> prohibitedArcList) {
		Vertice sv;
		Vertice dv;
		NVerticeConcept verticeFrom=null;
		NVerticeConcept verticeTo = null; 
		NArc<NVerticeConcept> narc = null;
		try
		{
			// This NArc serves the broken-arc cases. In the full case a new NArc is made for every
			// source-target pair, so each edge object belongs to exactly one edge.
			narc = new NArc<NVerticeConcept>(arc);
			
			if(ast.getSourceList().size()==0 && ast.getTargetList().size() == 0)
			{
				graph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE,NVerticeConcept.EMPTY_NVERTICE,narc);
				return;//no source and no target: the arc is recorded only as broken
			}
			else if(ast.getSourceList().size()==0)
			{
				
				// Only targets exist. Each target becomes the end of a broken arc starting at
				// EMPTY_NVERTICE, using the mapped vertex if there is one and otherwise a new
				// unmapped vertex carrying the resolved href.
				for(Iterator<Vertice> di = ast.getTargetList().iterator();di.hasNext();)
				{
					String locResovedHref = null;
					dv = di.next();
					String key ;
					if(dv instanceof Locator){
						URI hrefURI = resolveHref(((Locator)dv).getHref(),dv);	
						 key = hrefURI.toString();
						 locResovedHref = key;
					}else{
//						The key should be prepared here base on the data in the resource to create unique key
						key = getResourceKey((Resource)dv);
					}
					 verticeTo=map.get(key);
					if(verticeTo == null){
						graph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE,new NVerticeConcept(null,dv,locResovedHref),narc);
					}
					else
					{
						graph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE,verticeTo,narc);
					}
				}
			}
			else if(ast.getTargetList().size() == 0)
			{
				// Only sources exist. This mirrors the targets-only case, with EMPTY_NVERTICE as
				// the target end.
				for(Iterator<Vertice> si = ast.getSourceList().iterator();si.hasNext();){
					String locResovedHref = null;
					sv=si.next();
					String key ;
					if(sv instanceof Locator){
						URI hrefURI = resolveHref(((Locator)sv).getHref(),sv);	
						 key = hrefURI.toString();
						 locResovedHref = key;
					}else{
//						The key should be prepared here base on the data in the resource to create unique key
						key = getResourceKey((Resource)sv);
					}
					verticeFrom=map.get(key);
					if(verticeFrom == null){
						graph.addBrokenArc(new NVerticeConcept(null,sv,locResovedHref),NVerticeConcept.EMPTY_NVERTICE,narc);
					}else{
						graph.addBrokenArc(verticeFrom,NVerticeConcept.EMPTY_NVERTICE,narc);
					}
				}
			}
			else 
			{
				for(Iterator<Vertice> si = ast.getSourceList().iterator();si.hasNext();)
				{
					String locResovedHrefForSource = null;
					sv=si.next();
					String key ;
					if(sv instanceof Locator){
						URI hrefURI = resolveHref(((Locator)sv).getHref(),sv);	
						 key = hrefURI.toString();
						 locResovedHrefForSource = key;
					}else{
//						The key should be prepared here base on the data in the resource to create unique key
						key = getResourceKey((Resource)sv);
					}
					// The source is looked up once and shared by all targets of this arc.
					verticeFrom=map.get(key);
					
					for(Iterator<Vertice> di = ast.getTargetList().iterator();di.hasNext();)
					{
						String locResovedHrefForTarget = null;
						narc = new NArc<NVerticeConcept>(arc);
						boolean isRemoteLoc = false;
						dv = di.next();
						if(dv instanceof Locator){
							URI hrefURI = resolveHref(((Locator)dv).getHref(),dv);	
							 key = hrefURI.toString();
							 locResovedHrefForTarget = key;
							 // Strips the fragment to find the target's document. A target outside
							 // the loaded schemas counts as remote.
							 URI fetchableURI =  new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
							String docId = systemManager.getIdentifier(fetchableURI.toString());
							// HashMap.containsKey(null) is false unless a store was indexed under
							// a null id, so an unknown document also counts as remote.
							isRemoteLoc = !schemaRefsWithDocId.containsKey(docId);
						}else{
//							The key should be prepared here base on the data in the resource to create unique key
							 key = getResourceKey((Resource)dv);
						}
						verticeTo=map.get(key);
						if(verticeFrom != null && verticeTo != null){
							
							// Every matched pair is also registered in the graph's side lists:
							// arcs with the dimensional all and notAll arcroles as hypercube arcs,
							// arcs with a non-empty targetRole as target-role arcs, and
							// prohibiting arcs for later removal.
							if(("http://xbrl.org/int/dim/arcrole/all".equals(arc.getArcRole()))
									|| "http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArcRole())){
								graph.addHypercubeArc(narc);
							}
							if(arc.getTargetRole() != null && !arc.getTargetRole().isEmpty()){
								graph.addTargetRoleArc(narc);
							}
							if("prohibited".equals(arc.getUse())){
								prohibitedArcList.add(narc);
							}
							// A resolved arc to a remote target is kept only as a broken arc
							// unless it prohibits. A prohibiting arc becomes a real edge, so
							// resolveProhibitedArcs finds it among the edges between the two
							// vertices.
							if(isRemoteLoc)
							{
								if(!"prohibited".equals(narc.getArc().getUse())){
									graph.addBrokenArc(verticeFrom, verticeTo, narc);
								}
								else{
									graph.addEdge(verticeFrom, verticeTo, narc);
								}
							}else{
								graph.addEdge(verticeFrom, verticeTo, narc);
							}

						}
						else if(verticeFrom ==null && verticeTo ==null)
						{
							// Neither end is mapped, so both ends become new unmapped vertices. A
							// locator end carries its resolved href and a resource end carries
							// null.
							graph.addBrokenArc(new NVerticeConcept(null,sv,locResovedHrefForSource),new NVerticeConcept(null,dv,locResovedHrefForTarget),narc);
						}
						else if(verticeFrom ==null)
						{
							graph.addBrokenArc(new NVerticeConcept(null,sv,locResovedHrefForSource),verticeTo,narc);
						}
						else if(verticeTo ==null)
						{
							graph.addBrokenArc(verticeFrom,new NVerticeConcept(null,dv,locResovedHrefForTarget),narc);
						}
					}
				}//end of for
			}
		}
		catch(Exception e)
		{
			// Any exception is logged and ends this arc only; the caller goes on with the next
			// arc.
			LOGGER.error(e,e);
		}
	}

	/**
	 * Fact-graph counterpart used for footnote links. Its keys match getStructuredFootnoteLink:
	 * the resolved href for locators, and role, text and language for resources. Unlike the
	 * concept version, it has no prohibited-arc or remote-target handling, reuses one NArc for
	 * every pair of the arc, and records the resolved href on mapped vertices that end up in
	 * broken arcs.
	 */
	private void setGraphEdge(GenericStore.ArcSourceTarget ast, Graph<NVerticeFact, NArc<NVerticeFact>> graph, Arcs arc,
			Map<String, NVerticeFact> map) {
		Vertice sv;
		Vertice dv;
		NVerticeFact verticeFrom=null;
		NVerticeFact verticeTo = null; 
		NArc<NVerticeFact> narc = null;
		try
		{
			narc = new NArc<NVerticeFact>(arc);
			if(ast.getSourceList().size()==0 && ast.getTargetList().size() == 0)
			{
				graph.addBrokenArc(NVerticeFact.DUMMY_VERTICE,NVerticeFact.DUMMY_VERTICE,narc);
				return;//no source and no target: the arc is recorded only as broken
			}
			else if(ast.getSourceList().size()==0)
			{
				for(Iterator<Vertice> di = ast.getTargetList().iterator();di.hasNext();)
				{
					String locatorHref = null;
					dv = di.next();
					String key ;
					if(dv instanceof Locator){
						URI hrefURI = resolveHref(((Locator)dv).getHref(),dv);	
						 key = hrefURI.toString();
						 locatorHref = key;
					}else{
//						The key should be prepared here base on the data in the resource to create unique key
						 key = new StringBuilder().append(((Resource)dv).getRole())
						 .append(((Resource)dv).getTextContent()).append((((Resource)dv).getLang())).toString();
					}
					verticeTo=map.get(key);
					
					if(verticeTo == null){
						graph.addBrokenArc(NVerticeFact.DUMMY_VERTICE,new NVerticeFact(null,dv, locatorHref),narc);
					}
					else
					{
						// For a resource end, locatorHref is still null and is passed on as null.
						verticeTo.setResolvedLocatorHref(locatorHref);
						graph.addBrokenArc(NVerticeFact.DUMMY_VERTICE,verticeTo,narc);
					}
				}
			}
			else if(ast.getTargetList().size() == 0)
			{
				for(Iterator<Vertice> si = ast.getSourceList().iterator();si.hasNext();){
					String locatorHref = null;
					sv=si.next();
					String key ;
					if(sv instanceof Locator){
						URI hrefURI = resolveHref(((Locator)sv).getHref(),sv);	
						 key = hrefURI.toString();
						 locatorHref = key;
					}else{
//						The key should be prepared here base on the data in the resource to create unique key
						 key = new StringBuilder().append(((Resource)sv).getRole())
						 .append(((Resource)sv).getTextContent()).append((((Resource)sv).getLang())).toString();
						
					}
					verticeFrom=map.get(key);
					if(verticeFrom == null){
						graph.addBrokenArc(new NVerticeFact(null,sv,locatorHref),NVerticeFact.DUMMY_VERTICE,narc);
					}else{
						verticeFrom.setResolvedLocatorHref(locatorHref);
						graph.addBrokenArc(verticeFrom,NVerticeFact.DUMMY_VERTICE,narc);
					}
				}
			}
			else 
			{
				for(Iterator<Vertice> si = ast.getSourceList().iterator();si.hasNext();)
				{
					String locatorHrefSource = null;
					sv=si.next();
					String key ;
					if(sv instanceof Locator){
						URI hrefURI = resolveHref(((Locator)sv).getHref(),sv);	
						 key = hrefURI.toString();
						 locatorHrefSource = key;
					}else{
//						The key should be prepared here base on the data in the resource to create unique key
						 key = new StringBuilder().append(((Resource)sv).getRole())
						 .append(((Resource)sv).getTextContent()).append((((Resource)sv).getLang())).toString();
					}
					verticeFrom=map.get(key);
					for(Iterator<Vertice> di = ast.getTargetList().iterator();di.hasNext();)
					{
						String locatorHrefTarget = null;
						dv = di.next();
						if(dv instanceof Locator){
							URI hrefURI = resolveHref(((Locator)dv).getHref(),dv);	
							 key = hrefURI.toString();
							 locatorHrefTarget = key;
						}else{
//							The key should be prepared here base on the data in the resource to create unique key
							 key = new StringBuilder().append(((Resource)dv).getRole())
							 .append(((Resource)dv).getTextContent()).append((((Resource)dv).getLang())).toString();
						}
						verticeTo=map.get(key);
						if(verticeFrom != null && verticeTo != null){
							graph.addEdge(verticeFrom, verticeTo, narc);
						}
						else if(verticeFrom ==null && verticeTo ==null)
						{
							graph.addBrokenArc(new NVerticeFact(null,sv,locatorHrefSource),new NVerticeFact(null,dv,locatorHrefTarget),narc);
						}
						else if(verticeFrom ==null)
						{
							verticeTo.setResolvedLocatorHref(locatorHrefTarget);
							graph.addBrokenArc(new NVerticeFact(null,sv,locatorHrefSource),verticeTo,narc);
						}
						else if(verticeTo ==null)
						{
							verticeFrom.setResolvedLocatorHref(locatorHrefSource);
							graph.addBrokenArc(verticeFrom,new NVerticeFact(null,dv,locatorHrefTarget),narc);
						}
					}
				}//end of for
			}
		}
		catch(Exception e)
		{
			LOGGER.error(e,e);
			// At debug level the whole key map is logged, so the missing key can be compared with
			// those present. With many vertices this log line is large.
			if(LOGGER.isDebugEnabled())
			{
				LOGGER.debug("key not found : "+map.entrySet());
			}
		}
		
	}
	
	/**
	 * Logs heap in use (total minus free) against the maximum heap, both truncated to whole
	 * megabytes. For example, 300 MB total with 100 MB free logs "200 of" followed by the maximum.
	 */
	public static void getMemory()
	{
		long freeMemory = Runtime.getRuntime().freeMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long maxMemory = Runtime.getRuntime().maxMemory();
		long memoryUsed = totalMemory - freeMemory;
		LOGGER.info(memoryUsed / (1024L * 1024L) + " of "
				+ maxMemory / (1024L * 1024L) + " MB used");
	}

	/**
	 * Indexes each store under its document id and appends it to the list for its schema's target
	 * namespace, so several schemas sharing a namespace are searched in list order. If getSchema
	 * fails after the id put, the store is in the id index but missing from the namespace index.
	 */
	private void initializeSchema(List<SchemaStore> schemaRefList) {
		
		for (SchemaStore sStore : schemaRefList) {
			
			try {
				schemaRefsWithDocId.put(sStore.getDocumentId(), sStore);
				List<SchemaStore> nsStores = schemaRefsWithTargetnamspace.get(sStore.getSchema().getTargetNamespace());
				if(nsStores == null){
					nsStores = new ArrayList<SchemaStore>(1);
					schemaRefsWithTargetnamspace.put(sStore.getSchema().getTargetNamespace(), nsStores);
				}
				nsStores.add(sStore);
			} catch (IOException e) {
					LOGGER.error(e,e);
			}
		}
	}
	
	/**
	 * A linkbase declaring several types is listed under each of them. Each type's array grows by
	 * one per store and keeps arrival order; for example, stores A then B of type labelLink give
	 * [A, B].
	 */
	private void initializeLinkbase(List<LinkbaseStore> linkbaseRefList) {
		Set<LinkbaseType> lbTypes=null;
		LinkbaseStore[] lStores = null; 
		LinkbaseStore[] desLStores = null;
		for (LinkbaseStore lStore : linkbaseRefList) {
			try {
				lbTypes=lStore.getLinkbase().getLinkbaseType();
				for(LinkbaseType lbType:lbTypes){
					lStores = linkbaseRefs.get(lbType);
					if(lStores != null){
						// Allocates one more slot, puts the new store in the last slot and copies
						// the old entries in front of it.
						desLStores = new LinkbaseStore[lStores.length+1];
						desLStores[lStores.length] = lStore;
						System.arraycopy(lStores, 0, desLStores, 0, lStores.length);
					}else{
						desLStores = new LinkbaseStore[]{lStore};
					}
					linkbaseRefs.put(lbType, desLStores);
				}
			} catch (Exception e) {
				// A store whose linkbase cannot be read is logged and left out of any types not
				// yet registered for it.
				LOGGER.error(e,e);
			}
		}
	}

	@Override
	public <X extends Comparable> Context[] getContextByLimitedPKeys(X limitedPKey, short limitedPKeyScore, Instance instance) {
		
		// Matches the instance to its store by document id. The first matching store that answers
		// is used; a read error keeps the search going through the remaining stores, and an empty
		// array is returned when none answers.
		for(InstanceStore store : instanceRefs){
			if(store.getDocumentId().equals(instance.getGroupIdentifier())){
				try {
					return store.getContextByLimitedPKey(limitedPKey, limitedPKeyScore);
				} catch (IOException e) {
					LOGGER.error(e,e);
				}
			}
		}
		return new Context[0];
	}
	
	@Override
	public <X extends Comparable> Fact[] getFactByLimitedPKeys(X limitedPKey, short limitedPKeyScore, Instance instance) {
		// Same matching as getContextByLimitedPKeys, returning facts.
		for(InstanceStore store : instanceRefs){
			if(store.getDocumentId().equals(instance.getGroupIdentifier())){
				try {
					return store.getFactByLimitedPKey(limitedPKey, limitedPKeyScore);
				} catch (IOException e) {
					LOGGER.error(e,e);
				}
			}
		}
		return new Fact[0];
	}

	@Override
	public <X extends Comparable> Fact[] getSimilarFacts(Fact fact) {
		// Asks the fact's own store, found by its group identifier, for facts sharing the fact's
		// limited primary key. No matching store, or only failing ones, gives an empty array.
		for(InstanceStore store : instanceRefs){
			if(store.getDocumentId().equals(fact.getGroupIdentifier())){
				try {
					return store.getSimilarFacts(fact.getLimitedPkey());
				} catch (IOException e) {
					LOGGER.error(e,e);
				}
			}
		}
		return new Fact[0];
	}

	@Override
	public <X extends Comparable> Unit[] getUnitByLimitedPKeys(X limitedPKey, short limitedPKeyScore, Instance instance) {
		// Same matching as getContextByLimitedPKeys, returning units.
		for(InstanceStore store : instanceRefs){
			if(store.getDocumentId().equals(instance.getGroupIdentifier())){
				try {
					return store.getUnitByLimitedPKey(limitedPKey, limitedPKeyScore);
				} catch (IOException e) {
					LOGGER.error(e,e);
				}
			}
		}
		return new Unit[0];
	}

	@Override
	public <X extends Comparable> Tuple[] getTupleByLimitedPKeys(X limitedPKey,short limitedPKeyScore,Instance instance) {
		// Same matching as getContextByLimitedPKeys, returning tuples.
		for(InstanceStore store : instanceRefs){
			if(store.getDocumentId().equals(instance.getGroupIdentifier())){
				try {
					return store.getTupleByLimitedPKey(limitedPKey, limitedPKeyScore);
				} catch (IOException e) {
					LOGGER.error(e,e);
				}
			}
		}
		return new Tuple[0];
	}

	@Override
	public Iterator<Fact> getFactByLimitedPKeys(String limitedPKey) {
		// Pages facts sharing the given limited key across every store, 1000 per batch, passing
		// the key as the query argument.
		return new BookImpl<Fact>(1000,instanceRefs,"FACT_BY_LIMITED_PKEY",new Object[]{limitedPKey});
	}
	

	@Override
	public Iterator<String> getFactLimitedPKeys() {
		// Streams every fact's limited primary key across all stores in batches of 100000.
		return new BookImpl<String>(100000,instanceRefs,"FACT_LIMITED_PRIMARY_KEY",null);
	}
	
	@Override
	public Iterator<Fact> getFactsByNameUri(String localName, String namespace) {
		// Default paging: start 0 and page size 1000.
		return getFactsByNameUri(localName, namespace, 0, 1000);
	}
	
	@Override
	public List<Fact> getFactsFromTuple(String parentTuple) throws IOException {
		// The loop returns on its first pass, so only the first instance store is asked. With no
		// stores the result is null.
		for(InstanceStore store : instanceRefs){
			return store.getFactsFromTuple(parentTuple);
		}
		return null;
	}




    @Override
    public boolean hasElementWithNamespace(Namespace namespace) throws IOException {
        if (instanceRefs != null) {
            // Only the first instance store answers. With no stores, or a null list, the answer is
            // false.
            for (InstanceStore is : instanceRefs)
                return is.hasElementWithNamespace(namespace);
        }
        return false;
    }

    @Override
    public Iterator<Fact> getFactsByNameUri(String name, String nsuri, int start, int pageSize) {

        // Pages facts by local name and namespace over every store in batches of 1000, passing the
        // two strings as the query argument.
        return new BookImpl<Fact>(1000, instanceRefs, "FACT_BY_LOCALNAME_URI", new String[]{name, nsuri});
    }

    @Override
    public Iterator<Fact> getFacts(String[] contextId, String[] unitId, String[] name, String[] nsuri) {
        // Takes one iterator per store over its facts matching the given context ids, unit ids,
        // names and namespaces. A failing store is logged and left out, and the remaining
        // iterators are chained.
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
        // Same as the overload above, without the unit filter.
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
        // Same as the unit-filtered overload, further limited to facts under the given parent id.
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

    @Override
    public Iterator<String> getHyperCubeExtendedLinkRolesOn(String targetLocatorHref, String excludedExtendedLinkRole) {
        // Unions what each definition linkbase store reports for the href and excluded role, with
        // duplicate roles collapsed by the set. A failing store is logged and skipped.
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

    @Override
    public Iterator<FootnoteLink> getFootnoteLinks() {
        // The try block encloses the loop, so an IOException stops the scan; links from earlier
        // stores are kept.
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
     * Builds a fact graph for one footnote role across all instance stores. A locator becomes a
     * vertex only when its resolved href lies inside the locator's own instance document and its
     * fragment names a fact. Resources are keyed by role, text and language, and titles are added
     * without a key. Each store's arcs are then attached with the fact version of setGraphEdge,
     * and unresolved locators that no broken arc uses are recorded as isolated.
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
                    if (vertex instanceof Locator) {
                        key = resolveHref(((Locator) vertex).getHref().toString(), vertex).toString();

                        if (!map.containsKey(key)) {
                            URI hrefURI = URI.create(key);

                            String tmpHref = resolveHref(hrefURI.toString(), vertex).toString();

                            // The system id of the document holding the locator. An href that
                            // starts with it points into that same instance; for example, system
                            // id file:/r/inst.xml and href file:/r/inst.xml#f1 lead to a lookup of
                            // fact f1.
                            String docId = systemManager.getSystemId(((Locator) vertex).getGroupIdentifier());

                            if (tmpHref.startsWith(docId)) {
                                // Looks the fact up by the href fragment. getFactById answers from
                                // the first instance store.
                                Fact fact = getFactById(null, hrefURI.getFragment());
                                if (fact != null) {
                                    nVertex = new NVerticeFact(fact, vertex, tmpHref);
                                    graph.addVertex(nVertex);
                                    map.put(key, nVertex);
                                } else
                                    setUnresolvedLocator.add(new NVerticeFact(null, vertex, tmpHref));
                            }

                            // A locator pointing outside its own instance is neither mapped nor
                            // recorded as unresolved, so arcs to it become broken arcs with fresh
                            // vertices.
                            continue;
                        }

                        // The same resolved href seen again flags the existing vertex as
                        // duplicated. An href whose first sighting was not mapped is not in the
                        // map, so it goes through the branch above again instead.
                        map.get(key).setHasDuplicate(true);
                        continue;
                    }

                    if (vertex instanceof Resource) {
                        key = new StringBuilder(String.valueOf(((Resource) vertex).getRole())).append(((Resource) vertex).getTextContent()).append(((Resource) vertex).getLang()).toString();
                        if (!map.containsKey(key)) {
                            nVertex = new NVerticeFact(null, vertex);
                            graph.addVertex(nVertex);
                            map.put(key, nVertex);
                        } else
                            map.get(key).setHasDuplicate(true);

                        continue;
                    }
                    // Titles are added as vertices without a map key, so no arc can be attached to
                    // them.
                    if (vertex instanceof Title) {
                        nVertex = new NVerticeFact(null, vertex);
                        graph.addVertex(nVertex);
                    }
                }
                List<Arcs> arcList = linkbaseStore.getArcs(role);
                GenericStore.ArcSourceTarget ast = null;
                NVerticeFact verticeFrom = null;
                NVerticeFact verticeTo = null;
                for (Arcs arc : arcList) {
                    ast = linkbaseStore.getVertices(arc);
                    setGraphEdge(ast, graph, arc, map);
                }
            } catch (IOException e2) {
                // A read error abandons the rest of that store; the other stores continue.
                LOGGER.error(e2, e2);
            }
        }
        setIsolatedBrokenFactLocators(setUnresolvedLocator, graph);
        return graph;
    }


    @Override
    public Fact getFactById(String groupidentifier, String factId) {

        try {
            // Answers from the first instance store and needs the list to hold at least one store.
            // A read error gives null.
            return instanceRefs.get(0).getFactById(factId);
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    @Override
    public boolean hasFact(String name, String elementURI) {
        // Maps the element URI to a loaded schema, then checks whether any instance store holds a
        // fact with that name in the schema's target namespace. It returns true as soon as one
        // store does.
        boolean check = false;
        try {
            URI hrefURI = URI.create(elementURI);
            // A relative URI cannot be mapped to a document, so it fails at once with an unchecked
            // exception that the catches below do not handle.
            if (!hrefURI.isAbsolute()) {
                throw new RuntimeException(new StringBuilder("Couldn't resolve :").append(elementURI).toString());
            }
            // Strips the fragment, query and user info to get the schema document's URI before
            // looking up its id.
            String documentId = systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());

            SchemaStore schemaStore = schemaRefsWithDocId.get(documentId);
            // A URI whose document is not a loaded schema answers false.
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

    @Override
    public boolean hasFact(Context context) {
        boolean check = false;
        // A store that fails to read leaves check false and the loop moves on. The first store
        // reporting a fact for the context ends the search with true.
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


    @Override
    public boolean isReportedInInstance(Concept concept) {
        boolean check = false;
        try {
            // Items are looked up as facts and tuples as tuples, both by name and target
            // namespace. A concept with any other base substitution group answers false.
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

    @Override
    public boolean hasFact(String name, String elementURI, Locator locator) {
        boolean check = false;
        try {
            // Same as hasFact(name, elementURI), except the URI is first resolved against the
            // locator's document, so a relative href is accepted.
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

    @Override
    public Iterator<ArcroleType> getNonStandardArcRoleTypes(int startIndex) {
        // Same registry-based filter as getNonStandardConcepts, paging arcrole types 1000 per
        // batch.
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
        // Includes standard schemas, unlike getNonStandardArcRoleTypes; pages arcrole types 1000
        // per batch.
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

    @Override
    public Iterator<RoleRef> getNonStandardRoleRefs(LinkbaseType extLinkType) {
        List<RoleRef> allRoleRefs = new ArrayList<RoleRef>();
        LinkbaseStore[] linkbases = linkbaseRefs.get(extLinkType);
        // For footnote links the role refs come from the instance stores, with no standard filter.
        // For other types they come from the non-standard linkbases of that type only, and a store
        // returning null refs adds nothing.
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

    @Override
    public Iterator<ArcroleRef> getNonStandardArcRoleRefs(LinkbaseType extLinkType) {
        List<ArcroleRef> allArcRoleRefs = new ArrayList<ArcroleRef>();
        // Same split as getNonStandardRoleRefs, for arcrole refs.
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


    @Override
    public RoleType getRoleType(RoleRef roleRef) {
        try {
            // Resolves the roleRef href against its own document, strips the fragment to find the
            // schema, then looks up the role type by the fragment id. For example,
            // "types.xsd#IncomeRole" reads role type IncomeRole from the schema loaded as
            // types.xsd. Any exception is logged and gives null.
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
            // Same resolution as getRoleType, returning the arcrole type whose id is the href
            // fragment; any exception gives null.
            URI hrefURI = resolveHref(arcroleRef.getHref(), arcroleRef);
            String documentId = systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());

            String frag = hrefURI.getFragment();

            SchemaStore doc = schemaRefsWithDocId.get(documentId);
            return doc.getArcroleTypeById(frag);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
        return null;
    }

    @Override
    public Iterator<SchemaRef> getSchemaRefs() {
        // The try block encloses the loop, so a failing store stops the scan; refs gathered before
        // it are returned.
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
        // Reads each store's instance until one has the requested group identifier. No match, or a
        // read error, gives null.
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

    @Override
    public List<Namespace> getAllNamespaces() {
        if (nameSpaces == null) {
            // Built once under this object's monitor, which getReferenceLBGraph also holds, so the
            // two builds never run at the same time. A read error still publishes the partial
            // list, and it is not rebuilt.
            synchronized (this) {
                if (nameSpaces == null) {
                    Instance instance = null;
                    List<Namespace> list = new ArrayList<Namespace>();

                    try {

                        for (InstanceStore instanceRef : instanceRefs) {
                            instance = instanceRef.getInstance();
                            list.addAll(instance.getNamespace());
                        }

                    } catch (IOException e) {
                        LOGGER.error(e, e);
                    }
                    nameSpaces = list;

                }
            }
        }
        return nameSpaces;
    }

    @Override
    public List<Namespace> getLinkbaseNamespaces(String linkbaseId) {
        try {
            Collection<LinkbaseStore[]> linkBaseStores = linkbaseRefs.values();

            for (LinkbaseStore[] linkbaseStoreRef : linkBaseStores) {
                for (LinkbaseStore linkbaseStore : linkbaseStoreRef) {

                    // The first store with that document id, in enum-type order, answers with its
                    // linkbase's namespaces.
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


    @Override
    public <X extends Comparable<X>> Iterator<X> getLimitedPKeyContexts(Instance instance) {
        BatchIteratorImpl<X> impl = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                // Streams the matching store's context limited keys 10000 per batch; null when no
                // store matches.
                impl = new BatchIteratorImpl(10000, "contextlimitedPrimaryKey", store);
                break;
            }
        }
        return impl;
    }

    @Override
    public <X extends Comparable<X>> Iterator<X> getLimitedPKeyFacts(Instance instance) {
        Iterator<X> itr = null;
        for (InstanceStore store : instanceRefs) {
            if (store.getDocumentId().equals(instance.getGroupIdentifier())) {
                try {
                    // Reads all fact limited keys of the matching store eagerly and iterates them.
                    // No match, or a read error, gives null.
                    itr = store.<X>getFactLimitedPKeys().iterator();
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
                    itr = store.<X>getUnitLimitedPKeys().iterator();
                } catch (IOException e) {
                    LOGGER.error(e, e);
                }
                break;
            }
        }
        return itr;
    }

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
        // A fact without a unit reference gives null without touching the stores.
        if(fact.getUnitRef() == null) {
            return null;
        }

        try {
            for(final InstanceStore store:instanceRefs) {
                // Only the fact's own instance store, matched by group identifier, is asked for
                // the unit.
                if(!fact.getGroupIdentifier().equals(store.getDocumentId())) {
                    continue;
                }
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
            // A null name or namespace, an unknown namespace, or a name found in none of that
            // namespace's schemas all give null. The first schema, in indexing order, that holds
            // the name wins.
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
        // The try block encloses the loop, so a read error stops the scan; instances read before
        // it are returned.
        List<Instance> instances = new ArrayList<Instance> (instanceRefs.size());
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
                // The book pages over this one store only, 1000 facts per batch, with the context
                // id set as the query argument. Null is returned when no store matches.
                List<BatchExtractor> instanceStore = new ArrayList<BatchExtractor>(1);
                instanceStore.add(store);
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
            // Matches on the group identifier of each store's instance, then reuses the set-based
            // overload with the single context id. Null is returned when no store holds the
            // context's document.
            if(store.getInstance().getGroupIdentifier().equals(context.getGroupIdentifier())) {
                contextId.add(context.getId());
                return getFactsByContexts(store.getInstance(), contextId);
            }
        }
        return book;
    }

    @Override
    public Iterator<Fact> getFactsByUnits(Instance instance, Set<String> unitIdSet) {
        BookImpl<Fact> impl=null;
        for(InstanceStore store:instanceRefs) {
            if(instance.getGroupIdentifier().equals(store.getDocumentId())) {
                List<BatchExtractor> instanceStore = new ArrayList<BatchExtractor>(1);
                instanceStore.add(store);
                impl = new BookImpl<Fact>(1000, instanceStore, "FACT_BY_UNIT", new Object[] { unitIdSet });
                break;
            }
        }
        return impl;
    }

    private URI resolveHref(final String href, final XBRLEntity  xbrlEntity) {
        // Every href in this class is resolved here against the document that contains the entity.
        // The same relative href text therefore means different files for entities from different
        // folders.
        return systemManager.resolveURI(href, xbrlEntity.getGroupIdentifier());
    }

    @Override
    public boolean hasLinkbase(LinkbaseType linkbaseType) {
        // True when at least one store of that type was registered; initializeLinkbase never
        // stores an empty array.
        if(linkbaseRefs.get(linkbaseType) != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds one graph per generic link role and, from a graph merged over all roles, fills the
     * generic link model and the consistency-assertion graphs. generateGenericLBGraph adds each
     * vertex to its role graph and to the merged graph, sharing vertex objects through
     * nVerticeConceptMap, so the same resource is one vertex across roles. The finished map
     * replaces genLinkGraphMap at the end.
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
            // Runs only after every role has been merged, so each assertion, formula or table
            // subgraph taken from the merged graph includes arcs from any role.
            populateGenericLinkModel(resourceSet, genericMergedGraph);
            populateConsistencyAssertionInModel(consistencyAssertionResourceSet, genericMergedGraph);

            // The merged graph and the vertex map are needed only while the models are filled, so
            // they are released here.
            nVerticeConceptMap.clear();
            genericMergedGraph = null;
        }

        long timeGMend = System.currentTimeMillis();
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("Time taken in Generic graph creation :").append(timeGMend- timeGMStart).append(" ms").toString());
        }
        // The flag and the map are set even when no generic linkbase exists, so an empty map is
        // cached and not rebuilt.
        isGenericLinkModelGen = true;
        genLinkGraphMap	= formulaGraph;
    }

    /**
     * For each assertion, formula or table vertex, the merged graph yields its generic link
     * subgraph, which is handed to the generic link model.
     */
    private void populateGenericLinkModel(Set<NVerticeConcept> resourceSet, Graph<NVerticeConcept, NArc<NVerticeConcept>> genericMergedGraph) {
        GenericLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> subGraph;
        for (NVerticeConcept vaiableSetResource : resourceSet) {
            subGraph = genericMergedGraph.getGenericLinkGraph(vaiableSetResource);
            genericLinkModel.populateModel(subGraph);
        }
    }

    /**
     * For each consistency assertion, first collects its parameter arcs. Then, for each formula
     * arc, it takes the formula's subgraph from the merged graph, links the assertion to the
     * formula, and attaches every parameter arc, so the stored graph holds assertion, formula and
     * parameters together.
     */
    private void populateConsistencyAssertionInModel(Set<NVerticeConcept> consistencyAssertionResourceSet, Graph<NVerticeConcept, NArc<NVerticeConcept>> genericMergedGraph) {
        Set<NArc<NVerticeConcept>> caOut;
        Graph<NVerticeConcept, NArc<NVerticeConcept>> subG;
        Set<NArc<NVerticeConcept>> consistencyPArc;
        for (NVerticeConcept ca : consistencyAssertionResourceSet) {
            subG = null;
            consistencyPArc = new HashSet<NArc<NVerticeConcept>>();
            caOut = genericMergedGraph.outgoingEdgesOf(ca);
            for (NArc<NVerticeConcept> narc : caOut) {
                // Parameter arcs are gathered first so they can be attached to the formula
                // subgraph in the second pass.
                if("http://xbrl.org/arcrole/2008/consistency-assertion-parameter".equals(narc.getArc().getArcRole()))
                    consistencyPArc.add(narc);
            }
            for (NArc<NVerticeConcept> narc : caOut) {
                if("http://xbrl.org/arcrole/2008/consistency-assertion-formula".equals(narc.getArc().getArcRole())) {
                    subG = genericMergedGraph.getSubGraph(narc.getTarget());
                    //add edge between ca and function
                    subG.addVertex(ca);
                    subG.addEdge(narc.getSource(), narc.getTarget(), narc);
                    //add parameter edge
                    for (NArc<NVerticeConcept> arc : consistencyPArc) {
                        subG.addVertex(arc.getTarget());
                        subG.addEdge(arc.getSource(), arc.getTarget(), arc);
                    }
                }
            }
            // An assertion with no formula arc stores nothing in the formula link model.
            if(subG!=null)
                formulaLinkModel.setConsistencyAssertionGraph((ConsistencyAssertion)ca.getVertice(), subG);
        }
    }

    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getGenericLBGraph(String role) {
        // Builds the generic graphs on first use; a role with no generic links gives null.
        if(genLinkGraphMap == null) {
            getGenericLBGraphMap();
        }
        return genLinkGraphMap.get(role);
    }

    /**
     * Interns vertices by equals: the first vertex seen is stored and returned for every later
     * equal one, so the merged graph holds a single vertex object per resource across roles.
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
     * Builds the graph of one generic link role. Locators are keyed by group identifier plus
     * locator id, and arcs are matched through labels: mapOfResourceList maps group identifier
     * plus extended link id plus label to every vertex carrying that label. An arc therefore joins
     * each from-vertex to each to-vertex. Parameters, and function-implementation and
     * equality-definition arcs, are handed to the generic link model after the graph is built.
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

        // A missing store array becomes an empty one, so the loop simply does nothing.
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
                        // The key is the group identifier followed by the locator id, with no
                        // separator; for example, "doc7" and "loc1" give "doc7loc1". Here the id,
                        // not the href, identifies a locator.
                        key = new StringBuilder(String.valueOf(vertex.getGroupIdentifier())).append(((Locator) vertex).getId()).toString();
                        nVertex = mapOfLocator.get(key);

                        if(nVertex == null) {
                            String documentId	= systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString());

                            //documentId is not found from document id Access => Resource can not be instantiated
                            if(documentId == null) {
                                // The unresolved locator still becomes a vertex in both graphs,
                                // but it is not registered by label, so arcs cannot reach it
                                // through mapOfResourceList.
                                nVertex	= new NVerticeConcept(null, vertex, hrefURI.toString());
                                genericMergedGraph.addVertex(getGenericVertex(nVerticeConceptMap, nVertex));
                                genericLBGraph.addVertex(nVertex);
                                mapOfLocator.put(key, nVertex);
                            } else {
                                //Resolving NVerticeConcept for Locator i.e. Concept
                                Set<String> keysLocator = new HashSet<String>();
                                // Both key sets start with this locator's own keys.
                                // resolveLocatorToResource adds the keys of any locator it
                                // follows, so arcs naming any of them reach the resolved vertex.
                                keysLocator.add(key);
                                Set<String> labelKeysForResource    = new HashSet<String>();
                                labelKeysForResource.add(new StringBuilder(String.valueOf(vertex.getGroupIdentifier()))
                                        .append(((Locator)vertex).getExtendedId())
                                        .append(vertex.getLabel()).toString());
                                nVertex = resolveLocatorToResource(hrefURI, vertex, keysLocator, labelKeysForResource);

                                if(nVertex != null) {
                                    nVertex = getGenericVertex(nVerticeConceptMap, nVertex);
                                    genericMergedGraph.addVertex(nVertex);
                                    genericLBGraph.addVertex(nVertex);
                                    //Add to mapOfLocator
                                    for(String k: keysLocator) {
                                        NVerticeConcept temp    = mapOfLocator.get(k);
                                        if(temp == null)
                                            mapOfLocator.put(k, nVertex);
                                        else
                                            temp.setHasDuplicate(true);
                                    }
                                    // Registers the resolved vertex under each label key so that
                                    // arcs naming any of those labels reach it. One label may
                                    // collect several vertices.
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
                                    // Unresolved locators are remembered by label, so arcs to them
                                    // can be recorded as broken with the locator at that end.
                                    String temp_key = new StringBuilder(String.valueOf(vertex.getGroupIdentifier()))
                                            .append(((Locator) vertex).getExtendedId())
                                            .append(vertex.getLabel()).toString();
                                    unresolvedLocators.put(temp_key, new NVerticeConcept(null, vertex, hrefURI.toString()));
                                }
                                // Assertion, formula and table vertices go to resourceSet for
                                // populateGenericLinkModel, and consistency assertions go to their
                                // own set.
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
                        // Resources are keyed by group identifier, extended link id and label, so
                        // a label shared by several resources in one link collects all of them.
                        key	= new StringBuilder(String.valueOf(resource.getGroupIdentifier()))
                                .append(resource.getExtendedId())
                                .append(resource.getLabel()).toString();
                        List<NVerticeConcept> nVertexList	= mapOfResourceList.get(key);
                        // Every resource is added as a vertex; when an equal vertex was seen
                        // before, getGenericVertex returns that earlier object instead.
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
                    // Arc ends are found by the same label keys: group identifier plus extended
                    // link id plus the from or to label.
                    String keyPart  = new StringBuilder(String.valueOf(arc.getGroupIdentifier()))
                            .append(arc.getExtendedId()).toString();
                    fromKey         = new StringBuilder(String.valueOf(keyPart)).append(arc.getFrom()).toString();
                    toKey           = new StringBuilder(String.valueOf(keyPart)).append(arc.getTo()).toString();
                    List<NVerticeConcept> fromVertexList    = mapOfResourceList.get(fromKey);
                    List<NVerticeConcept> toVertexList      = mapOfResourceList.get(toKey);

                    // Neither label reaches a vertex, so the arc is broken. Each end is an
                    // unresolved locator with that label if there is one, and EMPTY_NVERTICE
                    // otherwise.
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
                        // Every from-vertex is joined to every to-vertex with its own NArc; for
                        // example, 2 vertices labelled "a" and 3 labelled "b" give 6 edges for one
                        // arc.
                        for(NVerticeConcept fromVertex : fromVertexList) {
                            for(NVerticeConcept toVertex : toVertexList) {
                                nArc    = new NArc<NVerticeConcept>(arc);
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
                // A read or URI error abandons the rest of this store for this role; other stores
                // continue.
                LOGGER.error(e, e);
            } catch (URISyntaxException e) {
                LOGGER.error(e, e);
            }
        }
        // resolveProhibitedArcs is applied to this role graph only, not to the merged graph.
        resolveProhibitedArcs(genericLBGraph, prohibitedArcs);
        //Add parameters and functions to generic model
        if(!parameterList.isEmpty()) {
            // These setters are called once for each role that has such entries, so the model
            // receives each role's list in turn.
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

	/**
	 * Follows a generic-link locator to what it points at. An href into a loaded schema gives a
	 * concept vertex, or a vertex for any other element with that id. An href into a loaded
	 * linkbase gives that linkbase's resource, or follows its locator recursively, adding the keys
	 * met on the way to the two sets. Null means the document is unknown, the id is not found, or
	 * no loaded store holds the document.
	 */
	private NVerticeConcept resolveLocatorToResource(URI hrefURI, Vertice vertice,
			Set<String> labelKeysForLocator, Set<String> labelKeysForResource)
			throws URISyntaxException, IOException {
		String documentId = systemManager.getIdentifier(
				new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI
						.getPort(), hrefURI.getPath(), null, null).toString());
		// The system manager does not know the document, so the locator is unresolvable.
		if (documentId == null) {
			return null;
		}
		SchemaStore ss = schemaRefsWithDocId.get(documentId);
		if (ss != null) {
			NVerticeConcept nVerticeConcept = null;
			Concept concept = null;
			if (hrefURI.getFragment() != null) {
				for (String fragment : handleFragment(hrefURI.getFragment())) {
					concept = schemaRefsWithDocId.get(documentId).getConceptById(fragment);
					if (concept != null) {
						break;
					}
				}
			}
			// For the locator being resolved, these keys equal those the caller already put in the
			// sets, so the sets do not grow in that case.
			if (concept != null) {
				String key = vertice.getGroupIdentifier()
						+ vertice.getId();
				labelKeysForLocator.add(key);
				String keyRes = ((Locator) vertice).getGroupIdentifier()
						+ ((Locator) vertice).getExtendedId()
						+ ((Locator) vertice).getLabel();

				labelKeysForResource.add(keyRes);
				nVerticeConcept = new NVerticeConcept(concept, vertice, hrefURI.toString());
			} else {
				// No concept has that id, so any other element of the schema with that id becomes
				// the vertex.
				String id = hrefURI.getFragment();
				if (id != null) {
					XBRLEntity ele = ss.getXBRLEntityById(id);
					if (ele != null) {
						nVerticeConcept = new NVerticeConcept(ele, vertice, hrefURI.toString());
					}
				}
			}
			return nVerticeConcept;
		}
		// The document is not a loaded schema, so the linkbase stores are searched for it.
		Collection<LinkbaseStore[]> linkbases = linkbaseRefs.values();
		for (LinkbaseStore[] linkbaseArr : linkbases) {
			try {
				for (int i = 0; i < linkbaseArr.length; i++) {
					if (documentId.equals(linkbaseArr[i].getDocumentId())) {
						Vertice local_vertice = null;
						if (hrefURI.getFragment() != null) {
							for (String fragment : handleFragment(hrefURI.getFragment())) {
								local_vertice = linkbaseArr[i].getVertice(fragment);
								if (local_vertice != null) {
									break;
								}
							}
						}
						if (local_vertice instanceof Locator) {
							String key = vertice.getGroupIdentifier()
									+ vertice.getId();
							labelKeysForLocator.add(key);
							String keyRes = ((Locator) local_vertice).getGroupIdentifier()
									+ ((Locator) local_vertice).getExtendedId()
									+ ((Locator) local_vertice).getLabel();

							labelKeysForResource.add(keyRes);
							return resolveLocatorToResource(URI
											.create(((Locator) local_vertice).getHref()), local_vertice, labelKeysForLocator, labelKeysForResource);
						} 
						if (local_vertice instanceof Resource) {
							String keyRes = ((Resource) local_vertice).getGroupIdentifier()
									+ ((Resource) local_vertice).getExtendedId()
									+ ((Resource) local_vertice).getLabel();

							labelKeysForResource.add(keyRes);
							return new NVerticeConcept(null, local_vertice, null);
						}
						// The document was found but its fragment named neither a locator nor a
						// resource, so the search of this type array stops; other type arrays are
						// still searched.
						break;
					}
				}
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}
		return null;
	}

	/**
	 * Builds one graph from all extended links of a linkbase type, regardless of role;
	 * getReferenceLBGraph uses it for reference links. Vertex handling follows
	 * generateStructuredExtendedLink, except that a locator href seen again flags the existing
	 * vertex as duplicated.
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> generateGraph(
			LinkbaseType linkbaseType) {
		long time1 = System.currentTimeMillis();
		Set<NVerticeConcept> setUnresolvedLocator = new HashSet<NVerticeConcept>(1);
		List<NArc<NVerticeConcept>> prohibitedArcs = new ArrayList<NArc<NVerticeConcept>>(1);
		Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(
				NArc.class);
		HashMap<String, NVerticeConcept> map = new HashMap<String, NVerticeConcept>();
		LinkbaseStore[] linkStores = linkbaseRefs.get(linkbaseType);
		linkStores = linkStores == null ? new LinkbaseStore[0] : linkStores;
		String key = null;

		LinkbaseStore[] stores;
		int length = (stores = linkStores).length;
		for (int i = 0; i < length; i++) {
			LinkbaseStore linkbaseStore = stores[i];
			try {
				List<Vertice> verticeList = linkbaseStore
						.getAllVertices(linkbaseType);
				NVerticeConcept nVertex = null;
				for (Vertice vertex : verticeList) {
					if ((vertex instanceof Locator)) {
						URI hrefURI = resolveHref(((Locator) vertex).getHref(),
								vertex);
						key = hrefURI.toString();
						nVertex = map.get(key);
						if (nVertex == null) {
							String documentId = systemManager
									.getIdentifier(new URI(
											hrefURI.getScheme(), null,
											hrefURI.getHost(), hrefURI
													.getPort(), hrefURI
													.getPath(), null, null)
											.toString());
							if (documentId == null) {
								nVertex = new NVerticeConcept(null,
										vertex, key);
								graph.addVertex(nVertex);
							} else {
								SchemaStore ss = schemaRefsWithDocId
										.get(documentId);
								if (ss != null) {
									Concept concept = null;
									if (hrefURI.getFragment() != null)
										for (String fragment : handleFragment(hrefURI
												.getFragment())) {
											concept = schemaRefsWithDocId
													.get(documentId)
													.getConceptById(
															fragment);
											if (concept != null) {
												break;
											}
										}
									if (concept != null) {
										nVertex = new NVerticeConcept(
												concept, vertex, key);
										graph.addVertex(nVertex);
										map.put(key, nVertex);
									}
									if (concept == null) {
										setUnresolvedLocator
												.add(new NVerticeConcept(
														null,
														vertex, key));
									}
								} else {
									Set<String> keys = new HashSet<String>();
									nVertex = resolveLocatorHref(hrefURI,
											vertex, keys);
									for (String k : keys) {
										if (nVertex != null) {
											NVerticeConcept temp = map.get(k);
											if (temp == null) {
												graph.addVertex(nVertex);
												map.put(k, nVertex);
											} else {
												temp.setHasDuplicate(true);
											}
										} else {
											setUnresolvedLocator.add(new NVerticeConcept(
													null, vertex, k));
										}
									}
								}
							}
						} else {
							nVertex.setHasDuplicate(true);
						}
					} else if ((vertex instanceof Resource)) {
						key = getResourceKey((Resource) vertex);
						nVertex = map.get(key);
						if (nVertex == null) {
							nVertex = new NVerticeConcept(null, vertex, null);

							graph.addVertex(nVertex);
							map.put(key, nVertex);
						} else {
							nVertex.setHasDuplicate(true);
						}
					}
				}
				List<Arcs> arcList = linkbaseStore
						.getAllArcs(linkbaseType);
				GenericStore.ArcSourceTarget ast = null;
				NVerticeConcept verticeFrom = null;
				NVerticeConcept verticeTo = null;
				for (Arcs arc : arcList) {
					ast = linkbaseStore.getVertices(arc);
					setGraphEdge(ast, graph, arc, map, prohibitedArcs);
				}
			} catch (IOException e) {
				LOGGER.error(e, e);
			} catch (URISyntaxException e) {
				LOGGER.error(e, e);
			}
		}
		resolveProhibitedArcs(graph, prohibitedArcs);

		setIsolatedBrokenConceptLocators(setUnresolvedLocator, graph);

		long time2 = System.currentTimeMillis();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("Time taken in ").append(
					linkbaseType).append(" graph creation :").append(
					time2 - time1).append(" ms").toString());
		}
		return graph;
	}

	@Override
	public synchronized Graph<NVerticeConcept, NArc<NVerticeConcept>> getReferenceLBGraph() {
		// Synchronized on this object and built once; later calls, and objects made by
		// getDTSModel, share the cached graph.
		if (refLinkGraph != null) {
			return refLinkGraph;
		}

		return refLinkGraph = generateGraph(LinkbaseType.referenceLink);
	}

	/**
	 * Keeps only the unresolved locators that appear in no broken arc, compared by the set's
	 * equality, and stores them on the graph. A locator already shown as a broken-arc end is
	 * therefore not listed twice. EMPTY_NVERTICE ends are skipped.
	 */
	private void setIsolatedBrokenConceptLocators(
			Set<NVerticeConcept> unresolvedLocators,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		// With nothing to record, the graph's isolated-locator set is left as it was.
		if (unresolvedLocators.isEmpty()) {
			return;
		}
		for (Graph.BrokenArc<NVerticeConcept, NArc<NVerticeConcept>> brokenArc : graph
				.getBrokenArcs()) {
			NVerticeConcept source = brokenArc.getSource();
			NVerticeConcept target = brokenArc.getTarget();
			if (source != NVerticeConcept.EMPTY_NVERTICE && unresolvedLocators.contains(source))
				unresolvedLocators.remove(source);
			if (target != NVerticeConcept.EMPTY_NVERTICE && unresolvedLocators.contains(target))
				unresolvedLocators.remove(target);
		}
		graph.setIsolatedBrokenLocator(unresolvedLocators);
	}

	/**
	 * Fact counterpart of setIsolatedBrokenConceptLocators. Here, broken-arc ends whose
	 * getVertice() is null are skipped.
	 */
	private void setIsolatedBrokenFactLocators(
			Set<NVerticeFact> unresolvedLocators,
			Graph<NVerticeFact, NArc<NVerticeFact>> graph) {
		if (unresolvedLocators.isEmpty()) {
			return;
		}
		for (Graph.BrokenArc<NVerticeFact, NArc<NVerticeFact>> brokenArc : graph
				.getBrokenArcs()) {
			NVerticeFact source = brokenArc.getSource();
			NVerticeFact target = brokenArc.getTarget();
			if (source.getVertice() != null && unresolvedLocators.contains(source))
				unresolvedLocators.remove(source);
			if (target.getVertice() != null && unresolvedLocators.contains(target))
				unresolvedLocators.remove(target);
		}
		graph.setIsolatedBrokenLocator(unresolvedLocators);
	}

	@Override
	public GrammarStore getGrammarStore() {
		return grammarStore;
	}

	@Override
	public Iterator<Fact> getTuples() {
		return getTuples(0);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Iterator<Fact> getTuples(int startIndex) {
		// One batch iterator per instance store, each starting at startIndex, chained through a
		// QueueIterator.
		List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
		for (InstanceStore instanceRef : instanceRefs) {
			list.add(new BatchIteratorImpl("tuple", instanceRef, startIndex));
		}
		return new QueueIterator(list.iterator());
	}

	@Override
	public List<LinkbaseRef> getLinkbaseRef() {
		// Gathers linkbase refs from every distinct schema, then from every distinct instance
		// store. Each half has its own try block, so a failing store ends that half of the scan
		// only.
		List<LinkbaseRef> linkbaseRef = new ArrayList<LinkbaseRef>();
		if (schemaRefsWithDocId.values() != null) {
			Set<SchemaStore> schemas = new HashSet<SchemaStore>(schemaRefsWithDocId.values());
			try {
				for (SchemaStore schemaref : schemas)
					linkbaseRef.addAll(schemaref.getLinkbaseRef());
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}

		if (!instanceRefs.isEmpty()) {
			Set<InstanceStore> instances = new HashSet<InstanceStore>(instanceRefs);
			try {
				for (InstanceStore instanceRef : instances)
					linkbaseRef.addAll(instanceRef.getLinkbaseRef());
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}

		return linkbaseRef;
	}

	@Override
	public List<LinkbaseRef> getLinkbaseRefInInstance() {
		List<LinkbaseRef> linkbaseRef = new ArrayList<LinkbaseRef>(1);

		if (!instanceRefs.isEmpty()) {
			Set<InstanceStore> instances = new HashSet<InstanceStore>(instanceRefs);
			try {
				for (InstanceStore instanceRef : instances)
					linkbaseRef.addAll(instanceRef.getLinkbaseRef());
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}

		// An empty result is returned as the shared immutable empty list, so callers cannot add to
		// it.
		return !linkbaseRef.isEmpty() ? linkbaseRef : Collections.EMPTY_LIST;
	}

	@Override
	public Boolean checkLinkbaseRefRole(LinkbaseRef linkbaseRef) {
		// Checks that the referenced linkbase is loaded under the type its role attribute names.
		// The role is mapped to a type through Constants.uriLBtype, falling back to defaultLink,
		// and the href's document id is compared with each store of that type. A role mapping to
		// presentationLink, for a file loaded only as a calculation linkbase, gives false.
		URI hrefURI = resolveHref(linkbaseRef.getHref(), linkbaseRef);
		String role = linkbaseRef.getRole();
		LinkbaseType linkbaseType = Constants.uriLBtype.get(role) != null ? Constants.uriLBtype.get(role) : LinkbaseType.defaultLink;
		LinkbaseStore[] dLStore = linkbaseRefs.get(linkbaseType);
		if (dLStore != null) {
			LinkbaseStore[] stores;
			int length = (stores = dLStore).length;
			for (int i = 0; i < length; i++) {
				LinkbaseStore lbst = stores[i];
				if (lbst.getDocumentId().equals(
						systemManager.getIdentifier(hrefURI.toString()))) {
					return Boolean.valueOf(true);
				}
			}
		}
		return Boolean.valueOf(false);
	}

	@Override
	public Linkbase getLinkbase(LinkbaseRef linkbaseRef) {
		// Searches every type's stores for the href's document. A read error on a match is logged
		// and the search continues.
		URI hrefURI = resolveHref(linkbaseRef.getHref(), linkbaseRef);
		Collection<LinkbaseStore[]> vals = linkbaseRefs.values();
		for (LinkbaseStore[] lstores : vals) {
			LinkbaseStore[] stores;
			int length = (stores = lstores).length;
			for (int i = 0; i < length; i++) {
				LinkbaseStore ls = stores[i];
				if (ls.getDocumentId().equals(
						systemManager.getIdentifier(hrefURI.toString())))
					try {
						return ls.getLinkbase();
					} catch (IOException e) {
						LOGGER.error(e, e);
					}
			}
		}
		return null;
	}

	@Override
	public List<AppInfo> getAppInfo() throws IOException {
		// Adds one entry per schema that has an appinfo. Unlike most readers here, a read error
		// propagates to the caller.
		List<AppInfo> appInfoList = new ArrayList<AppInfo>();
		for (SchemaStore store : schemaRefsWithDocId.values()) {
			AppInfo appinfo = store.getAppInfo();
			if (appinfo != null)
				appInfoList.add(appinfo);
		}
		return appInfoList;
	}

	@Override
	public RoleRef getRoleRef(Resource res) throws IOException, MultipleResultException {
		// Looks in the linkbase holding the resource for a roleRef to its role. The store is
		// matched by document id within each type array, and each match overwrites roleRefs, so
		// the answer from the last matching type in enum order is returned.
		RoleRef roleRefs = null;

		String role = res.getRole();
		String gid = res.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = linkbaseRefs.get(lbt);

			for (LinkbaseStore ls : lbs) {
				if (gid.equals(ls.getDocumentId())) {
					roleRefs = ls.getRoleRefs(role);
					break;
				}
			}

		}
		return roleRefs;
	}

	@Override
	public RoleRef getRoleRef(ExtendedLink extLink) throws IOException, MultipleResultException {
		// Same search as the resource overload, using the extended link's role and document.
		RoleRef roleRefs = null;
		String role = extLink.getRole();
		String gid = extLink.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = linkbaseRefs.get(lbt);

			for (LinkbaseStore ls : lbs) {
				if (gid.equals(ls.getDocumentId())) {
					roleRefs = ls.getRoleRefs(role);
					break;
				}
			}

		}
		return roleRefs;
	}

	@Override
	public RoleRef getRoleRefForTargetRole(Arcs arc) throws IOException, MultipleResultException {
		// Same search as getRoleRef, using the arc's targetRole and document.
		RoleRef roleRefs = null;
		String targetRole = arc.getTargetRole();
		String gid = arc.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = linkbaseRefs.get(lbt);

			for (LinkbaseStore ls : lbs) {
				if (gid.equals(ls.getDocumentId())) {
					roleRefs = ls.getRoleRefs(targetRole);
					break;
				}
			}

		}
		return roleRefs;
	}

	@Override
	public ArcroleRef getArcRoleRef(Arcs arc) throws IOException, MultipleResultException {
		// Same search as getRoleRef, looking up an arcroleRef for the arc's arcrole.
		ArcroleRef roleRefs = null;
		String role = arc.getArcRole();
		String gid = arc.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = linkbaseRefs.get(lbt);

			for (LinkbaseStore ls : lbs) {
				if (gid.equals(ls.getDocumentId())) {
					roleRefs = ls.getArcRoleRefs(role);
					break;
				}
			}

		}
		return roleRefs;
	}

	@Override
	public byte isSchemaFile(SchemaRef schemaRef) {
		// Returns 0 when the href's document is a loaded schema, 1 when the system manager knows
		// the document but it is not among the loaded schemas, and 2 when the document is unknown
		// or the href is not a valid URI.
		try {
			URI hrefURI = resolveHref(schemaRef.getHref(), schemaRef);
			String documentId = systemManager.getIdentifier(new URI(
					hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI
							.getPort(), hrefURI.getPath(), null, null)
					.toString());
			if (documentId == null) {
				return 2;
			}
			return schemaRefsWithDocId.get(documentId) == null ? (byte) 1 : (byte) 0;
		} catch (URISyntaxException e) {
			LOGGER.error(e, e);
		}
		return 2;
	}

	@Override
	public byte isLinkbaseFile(LinkbaseRef linkbaseRef) {
		// Same three results as isSchemaFile, checked against the documents of all loaded linkbase
		// stores of any type.
		try {
			URI hrefURI = resolveHref(linkbaseRef.getHref(), linkbaseRef);
			String documentId = systemManager.getIdentifier(new URI(
					hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI
							.getPort(), hrefURI.getPath(), null, null)
					.toString());
			if (documentId == null) {
				return 2;
			}
			for (LinkbaseType lbt : linkbaseRefs.keySet()) {
				LinkbaseStore[] lbs = linkbaseRefs.get(lbt);

				for (LinkbaseStore ls : lbs) {
					if (documentId.equals(ls.getDocumentId())) {
						return 0;
					}
				}
			}
			return 1;
		} catch (URISyntaxException e) {
			LOGGER.error(e, e);
		}
		return 2;
	}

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
            // Double-checked on isDefaultGraphGen with the graph itself as the lock. The graph
            // collects the dimension-default arcs of all definition linkbase stores, regardless of
            // role.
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
                                    // Vertices here are new objects for each arc, built from the
                                    // concept each locator names, rather than shared through a key
                                    // map as in the role graphs.
                                    ast = linkbaseStore.getVertices(arc);

                                    if ((ast.getSourceList().size() == 0) && (ast.getTargetList().size() == 0)) {
                                        dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                        continue;
                                    }

                                    if (ast.getSourceList().size() == 0) {
                                        for (Vertice dv : ast.getTargetList()) {
                                            hrefURI = resolveHref(((Locator)dv).getHref(), dv);
                                            key = hrefURI.toString();
                                            conceptTo = getNVetices(dv);
                                            // A target naming no loaded concept makes the arc
                                            // fully broken, with EMPTY_NVERTICE at both ends.
                                            if (conceptTo == null) {
                                                dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, NVerticeConcept.EMPTY_NVERTICE, new NArc<NVerticeConcept>(arc));
                                                continue;
                                            }
                                            dimensionDefaultArcGraph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE, new NVerticeConcept(conceptTo, dv, key), new NArc<NVerticeConcept>(arc));
                                        }
                                        continue;
                                    }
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
                                        verticeFrom = new NVerticeConcept(conceptFrom, sv, key);
                                        for (Vertice dv : ast.getTargetList()) {
                                            hrefURI = resolveHref(((Locator)dv).getHref(), dv);
                                            key = hrefURI.toString();
                                            conceptTo = getNVetices(dv);
                                            NVerticeConcept verticeTo = new NVerticeConcept(conceptTo, dv, key);
                                            // Both ends resolve to concepts, so a real edge is
                                            // added together with its two vertices.
                                            if (conceptFrom != null && conceptTo != null) {

                                                dimensionDefaultArcGraph.addVertex(verticeFrom);

                                                dimensionDefaultArcGraph.addVertex(verticeTo);

                                                NArc<NVerticeConcept> narc = new NArc<NVerticeConcept>(arc);
                                                dimensionDefaultArcGraph.addEdge(verticeFrom, verticeTo, narc);

                                                // Prohibiting default arcs are collected and
                                                // resolved once all stores have been read.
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
                                // Unlike the graph builders, a read error here is rethrown after
                                // logging. isDefaultGraphGen then stays false, so a later call
                                // runs the collection again.
                                LOGGER.error(e, e);
                                throw e;
                            }
                        }
                    }
                    if (!prohibitedArcs.isEmpty())
                        resolveProhibitedArcs(dimensionDefaultArcGraph, prohibitedArcs);
                    isDefaultGraphGen = true;
                }
            }
        }
        return dimensionDefaultArcGraph;
    }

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
     * Resolves a locator to the concept named by the first fragment part that matches a concept id
     * in the referenced schema. A non-locator, or a locator without a fragment, gives null. Read
     * and URI errors are logged and rethrown.
     */
    private Concept getNVetices(Vertice vertices) throws IOException, URISyntaxException {
        Concept concept = null;
        if (vertices instanceof Locator) {
            URI hrefURI = resolveHref(((Locator)vertices).getHref(), vertices);

            StringBuilder key = new StringBuilder();
            try {
                key.append(systemManager.getIdentifier(new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null).toString()));

                if (hrefURI.getFragment() != null) { // first fragment that resolves to a concept wins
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
     * Fills the hypercube model. It builds the definition graphs and the dimension-default graph
     * if needed, then, for every hypercube arc of every target-role-resolved definition graph,
     * takes the hypercube subgraph, adds dimension defaults and registers it under the role. A
     * failure while building the default graph is logged, and the hypercubes are still built with
     * whatever defaults were collected.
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

        // Uses the graphs with target roles resolved, so a hypercube whose dimensions continue in
        // another role through targetRole arcs is seen whole.
        Set<String> keys = definationGraphWithTR.keySet();
        Graph<NVerticeConcept, NArc<NVerticeConcept>> graph;
        HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hyperGraph;

        for (String key : keys) { // for each role key in the defination graph

            graph = definationGraphWithTR.get(key);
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
     * Applies each default arc whose dimension is a dimension of this cube and whose member
     * appears among the members of any dimension of the cube. For example, an arc Region to
     * AllRegions is applied only if Region is a cube dimension and AllRegions is one of its
     * members. The cube is also registered in the model as having that default dimension.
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
                        // Moves on to the next default arc, so each arc is applied at most once
                        // per cube.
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
        // The existence of the map, not isDGraphGen, decides whether building runs, so the build
        // is attempted once per object even when no definition linkbase exists.
        if (definationGraphWithTR == null) {
            definationGraphWithTR = new HashMap<String, Graph<NVerticeConcept, NArc<NVerticeConcept>>>(1);
            LinkbaseStore[] linkStores = linkbaseRefs.get(LinkbaseType.definitionLink);
            // With no definition stores, the empty map stays and isDGraphGen stays false. Later
            // calls return at once because the map is no longer null.
            if (linkStores == null || linkStores.length == 0)
                return;

            Graph<NVerticeConcept, NArc<NVerticeConcept>> localGraph = null;
            try {

                for (LinkbaseStore lb : linkStores) {
                    for (ExtendedLink el : lb.getExtendedLinks(LinkbaseType.definitionLink)) {
                        if (!definationGraph.containsKey(el.getRole())) {
                            localGraph = generateStructuredExtendedLink(LinkbaseType.definitionLink, el.getRole());

                            definationGraph.put(el.getRole(), localGraph);

                            // The target-role map gets its own clone, so later merges of other
                            // roles go into the clone rather than into the graph kept in
                            // definationGraph.
                            definationGraphWithTR.put(el.getRole(), localGraph.clone());
                        }
                    }
                }
                Set<String> defGraphKeySet = definationGraphWithTR.keySet();// role
                // key

                HashMap<Arcs, NArc<NVerticeConcept>> arcsRepo = new HashMap<Arcs, NArc<NVerticeConcept>>();
                // arcsRepo hands out one NArc per underlying arc, so an arc copied into several
                // roles through targetRole chains is the same edge object everywhere.
                for (String extendedLinkRole : defGraphKeySet) {
                    localGraph = definationGraphWithTR.get(extendedLinkRole);

                    for (NArc<NVerticeConcept> targetRoleNArc : localGraph.getTargetRoleArcs()) {
                        // A targetRole naming the arc's own role needs no merging.
                        if (!extendedLinkRole.equals(targetRoleNArc.getArc().getTargetRole())) {
                            // A fresh visited set for each starting arc stops target-role cycles,
                            // such as role A pointing to B and B pointing back to A.
                            resolveTargetRole(localGraph, targetRoleNArc, definationGraphWithTR, arcsRepo, new HashSet<NArc<NVerticeConcept>>(5));
                        }
                    }
                    definationGraphWithTR.put(extendedLinkRole, localGraph);
                }
            } catch (Exception e) {
                // Any exception ends the build. Graphs finished before it stay in the maps, and
                // isDGraphGen is still set.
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
     * Brings the part of the target role's graph below the arc's target into the given graph. The
     * arc's target concept is located in the target role, its descendant subgraph is taken, the
     * original target vertex is linked to that concept's children with shared NArcs, target-role
     * arcs inside the subgraph are followed recursively, and the result is merged into graph. An
     * unknown target role, or a target absent from it, adds nothing.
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

        // The target vertex re-keyed for the target role, used to find the same concept in that
        // role's graph.
        NVerticeConcept t = targetRoleArc.getTarget().equivalent(targetRoleArc.getArc().getTargetRole());
        if (tempGraph.vertexSet().contains(t)) {
            Set<NArc<NVerticeConcept>> arcs = tempGraph.outgoingEdgesOf(t);
            tempGraph = tempGraph.getSubGraph(t, Graph.Axis.DESCEDENT);
            for (NArc<NVerticeConcept> e : arcs) {

                // The original target joins the subgraph, so the copied edges start from the
                // vertex already in graph, and the merge attaches the subtree beneath it.
                tempGraph.addVertex(targetRoleArc.getTarget());

                NArc<NVerticeConcept> nArc = arcsRepo.get(e.getArc());
                if (nArc == null) {
                    nArc = new NArc<NVerticeConcept>(e.getArc());
                    arcsRepo.put(e.getArc(), nArc);
                }
                tempGraph.addEdge(targetRoleArc.getTarget(), e.getTarget(), nArc);
            }
            Set<NArc<NVerticeConcept>> arcSet = tempGraph.edgeSet();
            // Only target-role arcs that now sit inside the subgraph are followed, so branches
            // outside the target's descendants are ignored.
            for (NArc<NVerticeConcept> arc : targetRoleArcSet) {
                if (containsArc(arcSet, arc))
                    resolveTargetRole(tempGraph, arc, defGraph, arcsRepo, resolvedTargetRoleNArc);
            }
            graph.merge(tempGraph);
        }
    }

    /**
     * Compares the underlying arcs rather than the NArc objects, since the same arc may be wrapped
     * by different NArcs in different graphs.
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
     * For each prohibiting arc, removes it and every equivalent edge between the same two vertices
     * whose priority is not higher, and records each removed group as one set among the graph's
     * dodged arcs. For example, between A and B an arc of priority 0 and a prohibiting arc of
     * priority 1 are both removed as one set, while an equivalent arc of priority 2 stays.
     */
    private void resolveProhibitedArcs(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, List<NArc<NVerticeConcept>> prohibitedArcs) {
        // Collections.EMPTY_SET rejects additions, so a new set is created in its place before
        // anything is added.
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

                // Skips the prohibiting arc itself, compared by equals; it is removed separately
                // below.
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
        // The fact's own store, matched by group identifier, looks up the context by the fact's
        // contextRef. Null when no store matches.
        for (InstanceStore store : instanceRefs) {
            if (fact.getGroupIdentifier().equals(store.getDocumentId())) {
                return store.getContextById(fact.getContextRef());
            }
        }
        return null;
    }

    @Override
    public boolean isAnyFactPresent(Set<String> contextRefs) throws IOException {
        // Only the first instance store answers; with no stores the answer is false.
        for (InstanceStore store : instanceRefs) {
            return store.isAnyFactPresent(contextRefs);
        }
        return false;
    }

    @Override
    public List<Fact> getFactByContext(Set<String> contextRef) throws IOException {
        // Only the first instance store answers; with no stores the result is null.
        for (InstanceStore store : instanceRefs) {
            return store.getFactByContext(contextRef);
        }
        return null;
    }

    @Override
    public Set<String> getDurationalContextRefs(String startDate, String endDate, boolean allContext) throws IOException {
        // Only the first instance store answers; with no stores the result is null.
        for (InstanceStore store : instanceRefs) {
            return store.getDurationalContextRef(startDate, endDate, allContext);
        }
        return null;
    }

    @Override
    public Set<String> getMatchDateContextRefs(String startDate, String identifier, boolean allContext) throws IOException {
        // Only the first instance store answers; with no stores the result is null.
        for (InstanceStore store : instanceRefs) {
            return store.getMatchDateContextRefs(startDate, identifier, allContext);
        }
        return null;
    }

    @Override
    public Set<String> getContextRefsByDimensionAndMember(QName dimensionQName, QName memberQName) throws IOException {
        // Only the first instance store answers; with no stores the result is null.
        for (InstanceStore store : instanceRefs) {
            return store.getContextRefsByDimensionAndMember(dimensionQName, memberQName);
        }
        return null;
    }

    @Override
    public Set<String> getContextRefsByDimension(QName dimensionQName) throws IOException {
        // Only the first instance store answers; with no stores the result is null.
        for (InstanceStore store : instanceRefs) {
            return store.getContextRefsByDimension(dimensionQName);
        }
        return null;
    }

    @Override
    public Context getContext(Fact fact, boolean isDimensinoalInfoReq) throws IOException {
        for (InstanceStore store : instanceRefs) {
            // Like getContext(Fact), passing on whether dimensional information should be loaded
            // with the context.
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
        // Double-checked on isHypecubeGraphGen under the model's lock. After the hypercubes are
        // built, the default-arc graph is attached and its dimension-member pairs are copied into
        // the model.
        if (!isHypecubeGraphGen) {
            synchronized (this.hypercubeModel) {
                if (!isHypecubeGraphGen) {
                    generateExtendedLinkwiseHyperCubeGraph(this.hypercubeModel);
                    this.hypercubeModel.setDimensionDefaultArcGraph(dimensionDefaultArcGraph);
                    populateDimDefaultQname(this.hypercubeModel, dimensionDefaultArcGraph);
                }
            }
        }
        return this.hypercubeModel;
    }

    /**
     * Populates dimension default arc to the hypercube model.
     * 
     * @param hypercubeModel
     * @param dimDefaultGraph
     */
    private void populateDimDefaultQname(HypercubeModel hypercubeModel, Graph<NVerticeConcept, NArc<NVerticeConcept>> dimDefaultGraph) {
        // Each default edge yields a dimension QName from its source concept and a member QName
        // from its target concept, both by target namespace and name. The hypercubeModel parameter
        // shadows the field of the same name.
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
        // The href itself is always added as a key, even when resolution fails, so callers can
        // record the locator as unresolved under it.
        keys.add(hrefURI.toString());
        URI turi = new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
        String documentId = this.systemManager.getIdentifier(turi.toString());
        if (documentId == null) {
            return null;
        }
        String fragment;
        // A loaded schema always yields a vertex, carrying a null concept when no fragment part
        // names one.
        if (this.schemaRefsWithDocId.get(documentId) != null) {
            Concept concept = null;
            if (hrefURI.getFragment() != null) {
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
                                    // A locator in the linkbase is followed to its own href, which
                                    // adds that href as another key. A resource ends the chain and
                                    // adds its content key.
                                    if ((vertice instanceof Locator)) {
                                        return resolveLocatorHref(URI.create(((Locator) vertice).getHref()), vertice, keys);
                                    }
                                    if ((vertice instanceof Resource)) {
                                        key = getResourceKey((Resource) vertice);
                                        keys.add(key);
                                        return new NVerticeConcept(null, vertice, null);
                                    }
                                    // A found vertex of any other kind stops the search with no
                                    // result.
                                    if (vertice != null) {
                                        break;
                                    }
                                }
                            }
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
        // Resolves the concept's typedDomainRef against its own schema, then returns the element
        // named by the fragment in the referenced schema. Null when the document is unknown.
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
        // True only when the member's QName equals the hypercube model's default for the
        // dimension's QName; the model is built first if needed.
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

        return mem.equals(getHypercubeModel().getDefaultMember(dim));
    }

    @Override
    public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getValueAssertion() {
        // Reads the generic link model as filled so far without triggering the generic link build,
        // so getGenericLinkModel must have run for the set to be filled. A null set gives an empty
        // iterator.
        Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = genericLinkModel.getValueAssertionModelGraph();
        if (graphSet == null) {
            return Collections.EMPTY_SET.iterator();
        } else {
            return graphSet.iterator();
        }
    }

    @Override
    public Iterator<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getTable() {
        // Same as getValueAssertion, for table graphs.
        Set<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = genericLinkModel.getTableModelGraph();
        if (graphSet == null) {
            return Collections.EMPTY_SET.iterator();
        } else {
            return graphSet.iterator();
        }
    }

    @Override
    public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getFormula() {
        // Same as getValueAssertion, for formula graphs.
        Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = genericLinkModel.getFormulaModelGraph();
        if (graphSet == null) {
            return Collections.EMPTY_SET.iterator();
        } else {
            return graphSet.iterator();
        }
    }

    @Override
    public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getExistenceAssertion() {
        // Same as getValueAssertion, for existence assertion graphs.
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
        // Converts both javax QNames to this library's QName. The answer is true when some
        // hypercube with this default dimension uses the all arcrole and lists the fact's element
        // among its primary items; notAll cubes never count.
        final com.valrotra.jCComponents.xbrldm.xml.QName dimension = new QNameImpl(dimensionQname.getNamespaceURI(),
                dimensionQname.getLocalPart(), null);

        final com.valrotra.jCComponents.xbrldm.xml.QName fact = new QNameImpl(factQname.getNamespaceURI(), factQname.getLocalPart(),
                null);

        List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hcList = getHypercubeModel()
                .getHypercubeWithDefaultDimension(dimension);

        if (hcList == null) {
            return false;
        }

        for (HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcg : hcList) {
            if ("http://xbrl.org/int/dim/arcrole/all".equals(hcg.getHyperCubeArc().getArc().getArcRole())
                    && hcg.hasPrimaryElement(fact)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDimensionWithDefaultArc(javax.xml.namespace.QName dimensionQname) throws IOException {
        // True when the dimension has a default in at least one hypercube using the all arcrole;
        // no element is checked.
        final com.valrotra.jCComponents.xbrldm.xml.QName dimension = new QNameImpl(dimensionQname.getNamespaceURI(),
                dimensionQname.getLocalPart(), null);

        List<HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>>> hcList = getHypercubeModel()
                .getHypercubeWithDefaultDimension(dimension);

        if (hcList == null) {
            return false;
        }

        for (HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcg : hcList) {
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
        // Null when the hypercube model has no default member for the dimension.
        final com.valrotra.jCComponents.xbrldm.xml.QName dim = new QNameImpl(dimensionQname.getNamespaceURI(),
                dimensionQname.getLocalPart(), null);

        final com.valrotra.jCComponents.xbrldm.xml.QName defaultMem = getHypercubeModel().getDefaultMember(dim);

        if (defaultMem != null) {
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
        // The locator serves only to carry the link role into the lookup vertices built below.
        final Locator empty_loc = new LocatorImpl("DUMMY_STORE");
        empty_loc.setExtendedLinkRole(linkrole);
        final Set<javax.xml.namespace.QName> qNameList = new HashSet<javax.xml.namespace.QName>(1);
        final Set<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = new HashSet<Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
                3);

        // Searches the target-role-resolved definition graph and the presentation graph of the
        // role. A null graph is skipped, and names found in both are merged by the set.
        graphSet.add(this.getDefinitionLBGraph(linkrole, true));
        graphSet.add(this.getPresentationLBGraph(linkrole));

        for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphSet) {
            if (graph != null) {

                // A vertex built from the member's QName, used to find the matching vertex in each
                // graph.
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
        final Locator empty_loc = new LocatorImpl("DUMMY_STORE");
        empty_loc.setExtendedLinkRole(elr);
        final Set<javax.xml.namespace.QName> qNameList = new HashSet<javax.xml.namespace.QName>(1);
        final Set<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphSet = new HashSet<Graph<NVerticeConcept, NArc<NVerticeConcept>>>(
                1);

        // Same lookup as getMemberNetworkSelectionForDimension, over the definition graph only.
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
        // Built once under the map's lock: each distinct schema's typed dimensions map their QName
        // to the typedDomainRef resolved against that schema. A failing schema is logged and
        // skipped, and the live map is returned, not a copy.
        if (!isTypedDimensionTypeDomainRefGen) {
            synchronized (typedDimensionTypeDomainRefMap) {
                if (!isTypedDimensionTypeDomainRefGen) {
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
                    isTypedDimensionTypeDomainRefGen = true;
                }
            }
        }
        return typedDimensionTypeDomainRefMap;
    }

    @Override
    public String getTypedDomainRef(QName typedDimension) {
        if (!isTypedDimensionTypeDomainRefGen) {
            // Makes sure the map is built; an unknown dimension gives null.
            getTypedDimensionTypedDomainRef();
        }
        return typedDimensionTypeDomainRefMap.get(typedDimension);
    }

    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getLabelLBGraph(String role) {
        // Same lazy build as getLabelGraphs; a role with no label links gives null.
        if (!isLGraphGen) {
            synchronized (labelLBGraph) {
                if (!isLGraphGen) {
                    generateLabelGraph();
                }
            }
        }
        return labelLBGraph.get(role);
    }

    @Override
    public Graph<NVerticeConcept, NArc<NVerticeConcept>> getCalculationLBGraph(String role) {
        // Same lazy build as getCalculationGraphs; a role with no calculation links gives null.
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
        // Same lazy build as getPresentationGraphs; a role with no presentation links gives null.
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
        // Both definition maps are built together, so one lock covers either choice. true returns
        // the graph with target-role arcs merged in; false returns the graph as built from the
        // role's own links.
        if (!isDGraphGen) {
            synchronized (definationGraph) {
                if (!isDGraphGen) {
                    generateDefinationGraph();
                }
            }
        }
        if (resolvedWithTargetRole) {
            return definationGraphWithTR.get(role);
        } else {
            return definationGraph.get(role);
        }
    }

    @Override
    public InstanceStore.IdRefsWithLimitedKey getCompleteScenarioLimitedPKeys(Instance instance) throws IOException {
        InstanceStore.IdRefsWithLimitedKey contextWithLK = null;
        // Matches the instance's store by document id. A read error is logged and gives null, as
        // does a missing match.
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
        // Same matching as getCompleteScenarioLimitedPKeys, for complete segment keys.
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
        // Same matching as getCompleteScenarioLimitedPKeys, for entity identifier keys.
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
        // Same matching as getCompleteScenarioLimitedPKeys, for non-dimensional scenario keys.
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
        // Same matching as getCompleteScenarioLimitedPKeys, for non-dimensional segment keys.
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
        // Same matching as getCompleteScenarioLimitedPKeys, for period keys.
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
        // Same matching as getCompleteScenarioLimitedPKeys, for unit keys.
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
        // Same matching as getCompleteScenarioLimitedPKeys, returning the store's dimensions.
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

	@Override
	public AspectDistroModel generateAspectsDistribution() throws IOException {
		// Feeds each instance's key groups, in a fixed order, to one generator built on the
		// x-processor connection, then returns the model it accumulated.
		Iterator<Instance> instances = getInstances();
		AspectDistroGenerator aspectDistroGenerator = new AspectDistorGeneratorImpl(
				getXProcessorConnection());
		while (instances.hasNext()) {
			Instance instance = instances.next();
			aspectDistroGenerator
					.generateCompleteScenarioDistro(getCompleteScenarioLimitedPKeys(instance));
			aspectDistroGenerator
					.generateCompleteSegmentDistro(getCompleteSegmentLimitedPKeys(instance));
			aspectDistroGenerator
					.generateNonXDTScenarioDistro(getNonXDTScenarioLimitedPKeys(instance));
			aspectDistroGenerator
					.generateNonXDTSegmentDistro(getNonXDTSegmentLimitedPKeys(instance));
			aspectDistroGenerator
					.generatePeriodDistro(getPeriodLimitedPKeys(instance));
			aspectDistroGenerator
					.generateEntityDistro(getEnitityIdentityLimitedPKeys(instance));
			aspectDistroGenerator.generateUnitDistro(getUnitLimitedPKeys(instance));
			// The dimension step receives the non-dimensional context refs of all instance stores,
			// not just this instance's.
			aspectDistroGenerator.generateDimensionDistro(getDimensions(instance),getNonDimensionalContextRefs());
		}
		return aspectDistroGenerator.getAspectDistroModel();
	}

	@Override
	public List<Schema> getSchemas() throws IOException {
		// A failing store throws to the caller, unlike most readers here.
		List<Schema> schemas = new ArrayList<Schema>(schemaRefsWithDocId.keySet().size());
		Iterator<SchemaStore> iterator = schemaRefsWithDocId.values().iterator();
		while(iterator.hasNext()){
			SchemaStore store = iterator.next();
			schemas.add(store.getSchema());
		}
		return schemas;
	}

	@Override
	public Iterator<Include> getInclude(Schema schema) {
		Iterator<Include> includeItr = Collections.EMPTY_LIST.iterator();
		// An unknown schema, or a read error, gives an empty iterator.
		SchemaStore schemaStore = schemaRefsWithDocId.get(schema.getGroupIdentifier());
		if(schemaStore!=null){
			try {
				includeItr = schemaStore.getInclude().iterator();
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		}
		return includeItr;
	}
	
	@Override
	public List<Linkbase> getLinkbases() throws IOException {
		// A store listed under several types contributes its linkbase once per type.
		Iterator<LinkbaseType> keyIter = linkbaseRefs.keySet().iterator();
		List<Linkbase> linkbases = new ArrayList<Linkbase>();
		while(keyIter.hasNext()){
			LinkbaseStore[]  store = linkbaseRefs.get(keyIter.next());
			for(LinkbaseStore linkbaseStore:store){
				linkbases.add(linkbaseStore.getLinkbase());
			}
		}
		return linkbases;
	}

	@Override
	public Iterator<Fact> getFacts(String[] localNames) {
		List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
		// Takes one iterator per store over its facts with the given local names; a failing store
		// is logged and left out.
		for (InstanceStore instanceRef : instanceRefs) {
			try {
				list.add(instanceRef
						.getFactValue(localNames).iterator());
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		}
		
		return new QueueIterator(list.iterator());
	}
	
	@Override
	public List<Context> getContextById(String contextRef) throws IOException {
		// Adds one entry per instance store, in list order, each being whatever that store's
		// lookup returns.
		List<Context> contexts = new ArrayList<Context>();
		for (InstanceStore instanceRef : instanceRefs) {
			contexts.add(instanceRef.getContextById(contextRef));
		}
		return contexts;
	}
	
	@Override
	public Context getContextById(Instance instance,String contextRef) throws MultipleResultException{
		return null;
	}

	@Override
	public List<Unit> getUnitById(String unitRef) throws IOException {
		// Adds one entry per instance store, in list order, each being whatever that store's
		// lookup returns.
		List<Unit> units = new ArrayList<Unit>();
		for (InstanceStore instanceRef : instanceRefs) {
			units.add(instanceRef.getUnitById(unitRef));
		}
		return units;
	}
	
	@Override
	public javax.xml.namespace.QName[] getDefaultDimensions(){
		// Copies the model's default dimensions into javax QNames, in the set's iteration order.
		Set<QName> defDims = getHypercubeModel().getDefaultDimensionSet();
		javax.xml.namespace.QName[] qns = new javax.xml.namespace.QName[defDims.size()];
		int i = 0 ;
		for(QName q : defDims){
			qns[i] = new javax.xml.namespace.QName(q.getUri(),q.getLocalpart());
			i++;
		}
		return qns;
	}

	@Override
	public Set<String> getDTSLocations() {
		// System ids of every loaded linkbase and schema; a linkbase listed under several types is
		// counted once by the set.
		Set<String> dts = new HashSet<String>();
		for(LinkbaseStore[] lbs : linkbaseRefs.values()){
			for(LinkbaseStore lb : lbs){
				dts.add(systemManager.getSystemId(lb.getDocumentId()));
			}
		}
		for(SchemaStore ss : schemaRefsWithDocId.values()){
			dts.add(systemManager.getSystemId(ss.getDocumentId()));
		}
		return dts;
	}

	@Override
	public Set<String> getInstanceLocations() {
		Set<String> insSet = new HashSet<String>();
		// System ids of every instance store.
		for(InstanceStore is : instanceRefs){
			insSet.add(systemManager.getSystemId(is.getDocumentId()));
		}
		return insSet;
	}

	@Override
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getRelationshipStructure(
			RelationShipBean relationship) {
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs = new ArrayList<Graph<NVerticeConcept,NArc<NVerticeConcept>>>();
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> subGraphs = new ArrayList<Graph<NVerticeConcept,NArc<NVerticeConcept>>>();
		Set<NVerticeConcept> vertices = null;
		// The link name chooses the graphs. A name in the XBRL 2.1 linkbase namespace maps to its
		// linkbase type by local name, any other name is built as a default link, and no name
		// means every type's graph for the role.
		QName linkname = relationship.getLinkName();
		vertices = new HashSet<NVerticeConcept>();
		String linkRole = relationship.getLinkRole();
		// Set Graphs
		if (linkname != null) {
			if ("http://www.xbrl.org/2003/linkbase".equals(linkname.getUri())) {
				LinkbaseType lt = LinkbaseType.getValueOf(linkname
						.getLocalpart());
				graphs.add(getStructuredExtendedLink(lt, linkRole));
			} else {
				graphs.add(getStructuredExtendedLink(LinkbaseType.defaultLink,
						linkRole));
			}
		} else {
			// getGraphs leaves out graphs that have no vertices or no edges.
			graphs = getGraphs(linkRole);
		}

		// Vertices for the relationship sources
		for (QName qn : relationship.getRelationShipSources()) {
			// Each source QName becomes a lookup vertex tagged with the link role.
			Locator empty_loc = new LocatorImpl("DUMMY_STORE");
			empty_loc.setExtendedLinkRole(linkRole);
			NVerticeConcept nc = new NVerticeConcept(new QNameImpl(qn.getUri(),
					qn.getLocalpart(), null), empty_loc);
			vertices.add(nc);
		}
		for (com.valrotra.jCComponents.network.Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphs) {
			// With no sources given, each graph's roots become the starting points.
			if (relationship.getRelationShipSources().isEmpty()) {
				vertices = graph.getRoots();
			}
			for(NVerticeConcept src : vertices){
				// Produces one subgraph per start vertex per graph, walked along the requested
				// arcrole, arc name, axis and generation count.
				Set temp = new HashSet(1);
				temp.add(src);
				subGraphs.add(graph.getSubGraph(temp, relationship.getArcRole(), relationship.getArcName(), com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()), relationship.getGeneration()));
			}
			
		}
		int emptyGraphCount = 0;
		for(com.valrotra.jCComponents.network.Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : subGraphs){
			if(graph.isEmpty()){
				emptyGraphCount++;
			}
		}
		// When every subgraph is empty, the axis is one of the listed self axes and sources were
		// given, the source vertices are added to the first subgraph, so a source with no
		// relationships is still reported as itself.
		if(subGraphs.size() == emptyGraphCount && (com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SELF_DESCEDENT 
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SELF
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SELF_CHILD 
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SIBLING_SELF 
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SIBLING_DESCENDENT_SELF)
				&& !relationship.getRelationShipSources().isEmpty()){
			for(NVerticeConcept nc:vertices){
				((List<Graph<NVerticeConcept, NArc<NVerticeConcept>>>) subGraphs).get(0).addVertex(nc);
			}
			return subGraphs;
		}
		return subGraphs;
	}
	
	@Override
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getDimesionalRelationshipStructure(
			RelationShipBean relationship,QName dimension) {
		// Dimensional variant: it always uses the target-role-resolved definition graph, and with
		// no sources given the dimension's children become the start set.
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs = new ArrayList<Graph<NVerticeConcept,NArc<NVerticeConcept>>>();
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> subGraphs = new ArrayList<Graph<NVerticeConcept,NArc<NVerticeConcept>>>();
		Set<NVerticeConcept> vertices = null;
		relationship.getLinkName();
		String linkRole = relationship.getLinkRole();
		vertices = new HashSet<NVerticeConcept>();
		// Set Graphs
		graphs.add(getDefinitionLBGraph(linkRole, true));
		
		// Vertices for the relationship sources
		for (QName qn : relationship.getRelationShipSources()) {
			// Sources are resolved to concepts, so the start vertices carry the concept and its
			// absolute href.
			Concept concept = getConceptByURI(qn.getLocalpart(),qn.getUri());
			String absoluteURI = systemManager.getSystemId(concept.getGroupIdentifier())+"#"+concept.getId();
			Locator empty_loc = new LocatorImpl("DUMMY_STORE");
			empty_loc.setExtendedLinkRole(linkRole);
			NVerticeConcept nc = new NVerticeConcept(concept, empty_loc,absoluteURI);
			vertices.add(nc);
		}

		for (com.valrotra.jCComponents.network.Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphs) {
			if (relationship.getRelationShipSources().isEmpty()) {
				Locator empty_loc = new LocatorImpl("DUMMY_STORE");
				empty_loc.setExtendedLinkRole(linkRole);
				NVerticeConcept dimConcept = new NVerticeConcept(new QNameImpl(dimension.getUri(),dimension.getLocalpart(), null), empty_loc);
				vertices = graph.getChildren(dimConcept);
			}
			// The whole start set is walked at once, giving one subgraph per graph rather than one
			// per source.
			subGraphs.add(graph.getSubGraph(vertices, relationship.getArcRole(),
						relationship.getArcName(), com.valrotra.jCComponents.network.Graph.Axis
								.get(relationship.getFormulaAxis()),
						relationship.getGeneration()));
		}
		int emptyGraphCount = 0;
		for(com.valrotra.jCComponents.network.Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : subGraphs){
			if(graph.isEmpty()){
				emptyGraphCount++;
			}
		}
		if(subGraphs.size() == emptyGraphCount && (com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SELF_DESCEDENT 
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SELF
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SELF_CHILD 
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SIBLING_SELF 
				|| com.valrotra.jCComponents.network.Graph.Axis.get(relationship.getFormulaAxis()) == com.valrotra.jCComponents.network.Graph.Axis.SIBLING_DESCENDENT_SELF)
				&& !relationship.getRelationShipSources().isEmpty()){
			for(NVerticeConcept nc:vertices){	
				((List<Graph<NVerticeConcept, NArc<NVerticeConcept>>>) subGraphs).get(0).addVertex(nc);
			}
			return subGraphs;
		}
		return subGraphs;
	}

	private Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getGraphs(
			String linkRole) {
		// Asks every linkbase type, in enum order, for the role's graph and keeps only graphs with
		// at least one vertex and one edge. If none qualify, the shared immutable empty list is
		// returned.
		List<Graph<NVerticeConcept, NArc<NVerticeConcept>>> gs = new ArrayList<Graph<NVerticeConcept, NArc<NVerticeConcept>>>();
		Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = null;
		for (LinkbaseType lt : LinkbaseType.values()) {
			graph = getGraph(lt, linkRole);
			if (graph != null) {
				if (graph.vertexSet().isEmpty() || graph.edgeSet().isEmpty()) {
					continue;
				}
				gs.add(graph);
			}

		}
		return gs.isEmpty() ? Collections.EMPTY_LIST
				: gs;
	}

	/**
	 * Dispatches to each type's cached getter. Types without a branch give null.
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> getGraph(LinkbaseType lType, String linkRole) {
		Graph<NVerticeConcept, NArc<NVerticeConcept>> gr = null;
		if (LinkbaseType.presentationLink == lType) {
			gr = getPresentationLBGraph(linkRole);
		} else if (LinkbaseType.definitionLink == lType) {
			gr = getDefinitionLBGraph(linkRole, true);
		} else if (LinkbaseType.labelLink == lType) {
			gr = getLabelLBGraph(linkRole);
		} else if (LinkbaseType.calculationLink == lType) {
			gr = getCalculationLBGraph(linkRole);
		} else if (LinkbaseType.link == lType) {
			gr = getGenericLBGraph(linkRole);
		} else if (LinkbaseType.referenceLink == lType) {
			// Reference links give the single all-roles reference graph, whatever the role.
			gr = getReferenceLBGraph();
		} else if (LinkbaseType.defaultLink == lType) {
			// Default links are built fresh on every call, without caching.
			gr = generateStructuredExtendedLink(lType, linkRole);
		}
		return gr;
	}

	/* Concept With QName Related */
	@Override
	public List<NArc<NVerticeConcept>> getLabelArcs(QName qName) {
		// Scans every edge of every label graph and keeps those whose source concept has the
		// QName's local name and namespace; arcs from vertices without a concept are skipped.
		List<NArc<NVerticeConcept>> labelArcs = new ArrayList<NArc<NVerticeConcept>>(
				1);
		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> lg : getLabelGraphs()) {
			for(NArc<NVerticeConcept> nArc : lg.edgeSet()){
				NVerticeConcept source = nArc.getSource();
				if (source != null && source.getConcept() != null) {
					if (qName.getLocalpart().equals(source.getConcept().getName())
							&& qName.getUri().equals(
									source.getConcept().getTargetNamespace())) {
						labelArcs.add(nArc);
					}
				}
			}
		}
		return labelArcs;
	}

	@Override
	public List<NArc<NVerticeConcept>> getStandardLabelArcs(QName qName) {
		List<NArc<NVerticeConcept>> labelArcs = new ArrayList<NArc<NVerticeConcept>>(
				1);
		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> lg : getLabelGraphs()) {
			for(NArc<NVerticeConcept> nArc : lg.edgeSet()){
				NVerticeConcept source = nArc.getSource();
				if (source != null && source.getConcept() != null) {
					if (qName.getLocalpart().equals(source.getConcept().getName())
							&& qName.getUri().equals(
									source.getConcept().getTargetNamespace())) {
						// Additionally keeps only arcs whose target resource carries the standard
						// label role.
						if (nArc.getTarget() != null
								&& nArc.getTarget().getVertice() != null
								&& "http://www.xbrl.org/2003/role/label"
										.equals(((Resource) nArc
												.getTarget().getVertice())
												.getRole())) {
							labelArcs.add(nArc);
						}
					}
				}
			}
			
		}
		return labelArcs;
	}
	
	@Override
	public boolean isTypedDimension(QName dimension) {
		// Builds the typed-dimension map if needed; a dimension is typed exactly when it has an
		// entry there.
		return getTypedDimensionTypedDomainRef().containsKey(dimension);
	}

	@Override
	public List<Fact> getFirstAndLastFact() throws IOException {
		// Each store contributes its own first and last fact, so n stores give up to 2n entries. A
		// null store list gives an empty list.
		List<Fact> list = new ArrayList<Fact>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastFact());
			}
			return list;
		}
		return list;
	}

	@Override
	public List<Context> getFirstAndLastContext() throws IOException {
		// Same as getFirstAndLastFact, for contexts.
		List<Context> list = new ArrayList<Context>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastContext());
			}
			return list;
		}
		return list;
	}

	@Override
	public List<Unit> getFirstAndLastUnit() throws IOException {
		// Same as getFirstAndLastFact, for units.
		List<Unit> list = new ArrayList<Unit>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastUnit());
			}
			return list;
		}
		return list;
	}

	@Override
	public List<FootnoteLink> getFirstAndLastFootnote() throws IOException {
		// Same as getFirstAndLastFact, for footnote links.
		List<FootnoteLink> list = new ArrayList<FootnoteLink>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastFootnote());
			}
			return list;
		}
		return list;
	}

	@Override
	public List<SchemaRef> getFirstAndLastSchemaRef() throws IOException {
		// Same as getFirstAndLastFact, for schema refs.
		List<SchemaRef> list = new ArrayList<SchemaRef>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastSchemaRef());
			}
			return list;
		}
		return list;
	}

	@Override
	public List<LinkbaseRef> getFirstAndLastLinkbaseRef() throws IOException {
		// Same as getFirstAndLastFact, for linkbase refs.
		List<LinkbaseRef> list = new ArrayList<LinkbaseRef>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastLinkbaseRef());
			}
			return list;
		}
		return list;
	}

	@Override
	public List<ArcroleRef> getFirstAndLastArcroleRef() throws IOException {
		// Same as getFirstAndLastFact, for arcrole refs.
		List<ArcroleRef> list = new ArrayList<ArcroleRef>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastArcroleRef());
			}
			return list;
		}
		return list;
	}

	@Override
	public List<RoleRef> getFirstAndLastRoleRef() throws IOException {
		// Same as getFirstAndLastFact, for role refs.
		List<RoleRef> list = new ArrayList<RoleRef>(2);
		if(instanceRefs!=null){
			for(InstanceStore is : instanceRefs){
				list.addAll(is.getFirstAndLastRoleRef());
			}
			return list;
		}
		return list;
	}
	
	@Override
	public List<String> getNonDimensionalContextRefs() {
		List<String> contextRefs = new ArrayList<String>();
		try {
			// A read error is printed to standard error rather than logged, and the refs gathered
			// so far are returned.
			for(InstanceStore instanceStore : instanceRefs){
				contextRefs.addAll(instanceStore.getNonDimensionalContextRefs());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contextRefs;
	}

	@Override
	public List<XMLElement> getElements(String groupIdentifier)
			throws IOException {
		// An unknown group identifier gives an empty list; a read error is logged and also gives
		// an empty list.
		List<XMLElement> xmlElements = new ArrayList<XMLElement>();
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		try {
			if(schemaStore != null){
				xmlElements.addAll(schemaStore.getElements());
			}
		} catch (IOException e) {
			LOGGER.error(e,e);
		}
		return xmlElements;
	}

	@Override
	public int getTotalRoleTypes(String groupIdentifier) {
		// 0 for a schema that is not loaded.
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		if(schemaStore != null){
			return schemaStore.getTotalRoleTypes();
		}
		return 0;
	}

	@Override
	public int getTotalArcRoleTypes(String groupIdentifier) {
		// 0 for a schema that is not loaded.
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		if(schemaStore != null){
			return schemaStore.getTotalArcRoleTypes();
		}
		return 0;
	}

	@Override
	public Iterator<Concept> getConceptByGroupId(String groupIdentifier)
			throws IOException {
		// Pages one schema's concepts, 1000 per batch; null for an unknown group identifier.
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		if(schemaStore != null){
			Set<SchemaStore> schemaSet = new HashSet<SchemaStore>(3);
			schemaSet.add(schemaStore);
			return	 new BookImpl(1000, new ArrayList<SchemaStore>(schemaSet), "concept", null);
		}
		return null;
	}

	@Override
	public Iterator<Locator> getLocator(ExtendedLink extendLink) {
		return null;
	}

	@Override
	public Iterator<NArc<NVerticeConcept>> getArcs(String role,
			LinkbaseType linkbaseType) {
		// Returns the edges of the graph chosen by the same per-type dispatch as getGraph.
		return getGraph(linkbaseType, role).edgeSet().iterator();
	}

	@Override
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getCalculationGraphs() {
		// Same lazy scheme as getLabelGraphs, for calculation links and under the calculation
		// map's lock.
		if(!this.isCGraphGen) {
			synchronized (this.calculationGraph) {
				if(!this.isCGraphGen) {
					this.generateCalculationGraph();
				}
			}
		}
		return this.calculationGraph.values();
	}

	@Override
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getDefinationGraphs() {
		// Returns the graphs as built from each role's own links, without target-role merging.
		if(!this.isDGraphGen) {
			synchronized (this.definationGraph) {
				if(!this.isDGraphGen) {
					this.generateDefinationGraph();
				}
			}
		}
		return this.definationGraph.values();
	}

	/**
	 * A schema store that fails to read is logged and adds no imports.
	 */
	@Override
	public List<Import> getImport() {
		List<Import> imports = new ArrayList<Import>();
		for(SchemaStore schemaStore : schemaRefsWithDocId.values()) {
			try {
				imports.addAll(schemaStore.getImports());
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}
		return imports;
	}

	@Override
	public List<InstanceStore> getInstanceRef() {
		// The list given to the constructor, not a copy.
		return instanceRefs;
	}

	@Override
	public Set<String> getFactIdsInFootnoteLocatorHref() {
		// Collects the fragment of every footnote locator href, which names a fact id; for
		// example, "inst.xml#f12" adds f12. The role set stops a role from being read twice within
		// one store.
		Set<String> factIds = new HashSet<String>();
		for(InstanceStore store : instanceRefs) {
			try {
				Set<String> roles = new HashSet<String>();
				for(FootnoteLink footnoteLink : store.getFootnoteLinks()) {
					if(roles.add(footnoteLink.getRole())) {
						for(Vertice vertice : store.getVertices(footnoteLink.getRole())) {
							if(vertice instanceof Locator) {
								// The href is trimmed before parsing, since URI.create rejects
								// surrounding spaces.
								String fragment = URI.create(((Locator) vertice).getHref().trim()).getFragment();
								if(fragment != null) {
									factIds.add(fragment);
								}
							}
						}
					}
				}
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}
		return factIds;
	}

	/**
	 * Reads the consistency assertion subgraphs built with the generic link model.
	 */
	@Override
	public List<NArc<NVerticeConcept>> getParameterArcsByConsistencyAssertion(ConsistencyAssertion consistencyAssertion) {
		// Makes sure the generic link model, and with it the consistency-assertion graphs, is
		// built before it is read.
		getGenericLinkModel();
		List<NArc<NVerticeConcept>> parameterArcs = new ArrayList<NArc<NVerticeConcept>>();
		Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = formulaLinkModel.getConsistencyAssertionGraph(consistencyAssertion);
		if(graph != null) {
			for(NArc<NVerticeConcept> arc : graph.edgeSet()) {
				// The assertion is matched by identity, so only the very object held by the
				// model's graph matches.
				if(arc.getSource().getVertice() == consistencyAssertion
						&& "http://xbrl.org/arcrole/2008/consistency-assertion-parameter".equals(arc.getArc().getArcRole())) {
					parameterArcs.add(arc);
				}
			}
		}
		return parameterArcs;
	}

	/**
	 * The label linkbase is found among the label link stores by its document id.
	 */
	@Override
	public Set<String> getLabelLang(Linkbase linkbase) {
		// Collects the language of every label resource in the given label linkbase. A linkbase
		// that is not loaded as a label linkbase gives an empty set.
		Set<String> langs = new HashSet<String>();
		LinkbaseStore[] linkStores = linkbaseRefs.get(LinkbaseType.labelLink);
		if(linkStores == null) {
			return langs;
		}
		for(LinkbaseStore linkbaseStore : linkStores) {
			if(!linkbaseStore.getDocumentId().equals(linkbase.getGroupIdentifier())) {
				continue;
			}
			try {
				Set<String> roles = new HashSet<String>();
				for(ExtendedLink extendedLink : linkbaseStore.getExtendedLinks(LinkbaseType.labelLink)) {
					if(roles.add(extendedLink.getRole())) {
						for(Vertice vertice : linkbaseStore.getVertices(extendedLink.getRole(), LinkbaseType.labelLink)) {
							if(vertice instanceof Resource && ((Resource) vertice).getLang() != null) {
								langs.add(((Resource) vertice).getLang());
							}
						}
					}
				}
			} catch (IOException e) {
				LOGGER.error(e, e);
			}
		}
		return langs;
	}

	@Override
	public List<Fact> getFactsByUniqueCode(Set<String> uniqueCodes) throws IOException {
		// Scans all facts through the paged getFacts iterator and keeps those whose unique code is
		// in the set, so the cost grows with the total fact count, not with the set size.
		List<Fact> facts = new ArrayList<Fact>(uniqueCodes.size());
		for(Iterator<Fact> it = getFacts(); it.hasNext();) {
			Fact fact = it.next();
			if(uniqueCodes.contains(fact.getUniqueCode())) {
				facts.add(fact);
			}
		}
		return facts;
	}

	@Override
	public Map<String, Long> getFactCountByUnits(Set<String> unitRefs) {
		// Every requested unit starts at 0, so units with no facts still appear; facts with other
		// units or no unit are ignored. For example, units {u1, u2} over facts with refs u1, u1,
		// u3 give {u1=2, u2=0}.
		Map<String, Long> counts = new HashMap<String, Long>();
		for(String unitRef : unitRefs) {
			counts.put(unitRef, 0L);
		}
		for(Iterator<Fact> it = getFacts(); it.hasNext();) {
			String unitRef = it.next().getUnitRef();
			if(unitRef != null && counts.containsKey(unitRef)) {
				counts.put(unitRef, counts.get(unitRef) + 1);
			}
		}
		return counts;
	}

	@Override
	public PkgApi getTaxonomyPackage() {
		return taxonomyPackage;
	}

	/**
	 * Sets the report package the instance was read from.
	 */
	public void setTaxonomyPackage(PkgApi taxonomyPackage) {
		this.taxonomyPackage = taxonomyPackage;
	}

	/**
	 * Looks for the variable set's vertex in the generic link graphs of every role.
	 */
	@Override
	public List<Label> getLabel(AbstractVariableSet variableSet) {
		// Builds the generic graphs on first use. A label counts when an element-label arc leaves
		// the very variable-set object, compared by identity, and ends at a Label vertex; a label
		// reached by arcs in several roles is listed once per arc.
		if(genLinkGraphMap == null) {
			getGenericLBGraphMap();
		}
		List<Label> labels = new ArrayList<Label>();
		for(Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : genLinkGraphMap.values()) {
			for(NArc<NVerticeConcept> arc : graph.edgeSet()) {
				if(arc.getSource().getVertice() == variableSet
						&& "http://xbrl.org/arcrole/2008/element-label".equals(arc.getArc().getArcRole())
						&& arc.getTarget().getVertice() instanceof Label) {
					labels.add((Label) arc.getTarget().getVertice());
				}
			}
		}
		return labels;
	}

	@Override
	public List<ConsistencyAssertion> getConsistencyAssertions(NVerticeConcept formula) {
		// Returns each assertion whose graph has a consistency-assertion-formula arc from it to a
		// vertex equal to the given formula vertex. The break keeps one entry per assertion.
		getGenericLinkModel();
		List<ConsistencyAssertion> assertions = new ArrayList<ConsistencyAssertion>();
		for(ConsistencyAssertion ca : formulaLinkModel.getConsistencyAssertions()) {
			for(NArc<NVerticeConcept> arc : formulaLinkModel.getConsistencyAssertionGraph(ca).edgeSet()) {
				if(arc.getSource().getVertice() == ca && arc.getTarget().equals(formula)
						&& "http://xbrl.org/arcrole/2008/consistency-assertion-formula".equals(arc.getArc().getArcRole())) {
					assertions.add(ca);
					break;
				}
			}
		}
		return assertions;
	}

	/**
	 * The schema store lists xs:redefine entries with its concepts.
	 */
	@Override
	public List<XMLElement> getRedefineElements(String groupIdentifier) throws IOException {
		// Keeps the schema's concepts whose local name is "redefine". An unknown group identifier
		// gives an empty list.
		List<XMLElement> redefines = new ArrayList<XMLElement>();
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		if(schemaStore != null) {
			for(Concept concept : schemaStore.getConcepts()) {
				if("redefine".equals(concept.getLocalName())) {
					redefines.add(concept);
				}
			}
		}
		return redefines;
	}

}
