/*
 * Declares the query contract over a loaded XBRL report. It covers facts, contexts, units and
 * tuples of the instances; the schemas, concepts, linkbases, role and arcrole types of the DTS;
 * and graph views of linkbase networks, formula links and table links. Lookups return Iterators,
 * Lists, arrays or Sets. Many come in pairs, where an overload with an int curPage picks one page
 * of the same kind of result. Several methods throw IOException or MultipleResultException, which
 * callers must handle. The nested RelationShipBean carries the arc, link, axis, generation and
 * source settings that the relationship-structure queries take.
 */
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.network.TableLinkGraph;
import com.valrotra.jCComponents.policy.APIPolicy;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Dimension;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.instance.Tuple;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xprocessor.Connection;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends API, so an implementation must supply API's members as well as these. Every method here
 * is abstract. The nested types and the three byte constants are the only concrete parts.
 */
public interface XBRLApi extends API {

	/**
	 * The same Connection type is one of the parameters of clone, so this connection can be passed
	 * on when building another XBRLApi.
	 */
	public Connection getXProcessorConnection();

	/**
	 * The three getFacts overloads return all facts, the facts of one Instance, or the page chosen
	 * by curPage. Page size is not a parameter here, unlike the paged getFactsByNameUri.
	 */
	public Iterator<Fact> getFacts();

	public Iterator<Fact> getFacts(Instance inst);

	public Iterator<Fact> getFacts(int curPage);

	/**
	 * Declares IOException, so a caller must catch or rethrow it even for a simple presence check.
	 */
	public boolean hasElementWithNamespace(Namespace namespace)
			throws IOException;

	public Concept getConcept(Fact fact);

	public Iterator<Concept> getConcepts();

	public Iterator<Concept> getConcepts(int curPage);

	public Iterator<Concept> getConceptTuples();

	public Iterator<Context> getContexts();

	public Iterator<Context> getContexts(int curPage);

	/**
	 * Context refs come back as plain Strings, not Context objects. Use getContextById to turn one
	 * into Contexts.
	 */
	public List<String> getNonDimensionalContextRefs();

	public Iterator<Unit> getUnits();

	public Iterator<Unit> getUnits(int curPage);

	public Iterator<Concept> getNonStandardConcepts();

	public Iterator<Concept> getNonStandardConcepts(int curPage);

	/**
	 * Takes linkbase URIs and returns a Set, so a concept found through several linkbases appears
	 * once.
	 */
	public Set<String> getStandardConcepts(List<URI> linkbases);

	public Iterator<ExtendedLink> getExtendedLinks();

	public Iterator<ExtendedLink> getNonStandardExtendedLinks(LinkbaseType type);

	public List<ExtendedLink> getExtendedLinks(Linkbase lb);

	/**
	 * Takes the role URI first and the LinkbaseType second, the reverse of
	 * getStructuredExtendedLink. The two parameter types differ, so the compiler rejects a swapped
	 * call.
	 */
	public Iterator<NArc<NVerticeConcept>> getArcs(String roleURI,
			LinkbaseType type);

	public Iterator<Locator> getLocator(ExtendedLink el);

	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getStructuredExtendedLink(
			LinkbaseType type, String roleURI);

	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getPresentationGraphs();

	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getLabelGraphs();

	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getReferenceLBGraph();

	public Iterator<RoleType> getNonStandardRoleTypes();

	public Iterator<RoleType> getNonStandardRoleTypes(int curPage);

	public Iterator<ArcroleType> getNonStandardArcRoleTypes();

	public Iterator<ArcroleType> getNonStandardArcRoleTypes(int curPage);

	public Iterator<ArcroleType> getAllArcRoleTypes();

	public Iterator<ArcroleType> getAllArcRoleTypes(int curPage);

	public Iterator<RoleRef> getNonStandardRoleRefs(LinkbaseType linkbaseType);

	public Iterator<ArcroleRef> getNonStandardArcRoleRefs(
			LinkbaseType linkbaseType);

	public RoleType getRoleType(RoleRef roleRef);

	public ArcroleType getArcroleType(ArcroleRef arcRoleRef);

	/**
	 * The four ByLimitedPKeys lookups share the same key, short modifier and Instance parameters
	 * and differ only in the array type returned. The raw Comparable bound lets a key of any
	 * Comparable type compile.
	 */
	public <X extends Comparable> Context[] getContextByLimitedPKeys(X key,
			short modifier, Instance inst);

	public <X extends Comparable> Fact[] getFactByLimitedPKeys(X key,
			short modifier, Instance inst);

	public <X extends Comparable> Unit[] getUnitByLimitedPKeys(X key,
			short modifier, Instance inst);

	public <X extends Comparable> Tuple[] getTupleByLimitedPKeys(X key,
			short modifier, Instance inst);

	/**
	 * Yields String keys, which match the String parameter of the single-argument
	 * getFactByLimitedPKeys below, so its results can be fed straight back in.
	 */
	public Iterator<String> getFactLimitedPKeys();

	public Iterator<Fact> getFactByLimitedPKeys(String key);
	
	/**
	 * Takes both the value and the name of the attribute to match. The return is a single Fact,
	 * not a collection.
	 */
	public Fact getFactById(String value, String attrName);

	public abstract Iterator<FootnoteLink> getFootnoteLinks();

	public abstract Graph<NVerticeFact, NArc<NVerticeFact>> getStructuredFootnoteLink(
			String roleURI);

	/**
	 * The abstract modifier on this and the nearby methods changes nothing, since every interface
	 * method without a body is abstract.
	 */
	public abstract Iterator<Fact> getFactsByNameUri(String localname, String nameUri);

	/**
	 * The only paged lookup here that takes both curPage and maxItemsPerPage; the other paged
	 * overloads take just curPage.
	 */
	public abstract Iterator<Fact> getFactsByNameUri(
			String localname, String nameUri, int curPage, int maxItemsPerPage);

	/**
	 * Has no public modifier, but interface members are public anyway, so its visibility matches
	 * the rest.
	 */
	List<Fact> getFactsFromTuple(String factPKey) throws IOException;

	/***
	 * Returning facts from instances based on names and namespaces and others
	 * params Params should have exact no of matching items if a param or
	 * namespace not applicable then fill it with null values for e.g names
	 * namespaces contextRefs unitRefs me bNull bNull me bNull bNull me bNull bNull
	 * 
	 * @param names
	 *            array of name for which facts are related to names
	 * @param namespaces
	 *            array of namespace for which facts are related to names
	 * @param contextRefs
	 *            array of contextRef for which facts are related to names
	 * @param unitRefs
	 *            array of unitRef for which facts are related to names
	 * @return facts matching above criteria
	 */
	public Iterator<Fact> getFacts(String[] names, String[] namespaces,
			String[] contextRefs, String[] unitRefs);

	/**
	 * Adds an instanceId String after the same four parallel arrays as the overload documented
	 * above.
	 */
	public Iterator<Fact> getFacts(String[] names, String[] namespaces,
			String[] contextRefs, String[] unitRefs, String instanceId);

	/***
	 * Returning facts from instances based on names and namespaces and others
	 * params Params should have exact no of matching items if a param or
	 * namespace not applicable then fill it with null values for e.g names
	 * namespaces contextRefs me bNull bNull me bNull bNull me bNull bNull
	 * 
	 * @param names
	 *            array of name for which facts are related to names
	 * @param namespaces
	 *            array of namespace for which facts are related to names
	 * @param contextRefes
	 *            array of contextRef for which facts are related to names
	 * @return facts matching above criteria
	 */
	public Iterator<Fact> getFacts(String[] names, String[] namespaces,
			String[] contextRefes);

	/**
	 * Spells out java.util.Set, which is the same type as the imported Set used by
	 * getFactsByUnits.
	 */
	public Iterator<Fact> getFactsByContexts(Instance inst,
			java.util.Set<String> contexts);

	public Iterator<Fact> getFactsByContexts(Context context)
			throws IOException;

	public Iterator<Fact> getFactsByUnits(Instance inst, Set<String> unitRefs);

	public Iterator<String> getHyperCubeExtendedLinkRolesOn(String arcRole,
			String dimension);

	/**
	 * Both hasFact overloads on name and namespace are deprecated. isReportedInInstance, which
	 * takes a Concept, sits between them.
	 */
	@Deprecated
	public boolean hasFact(String localname, String nameUri);

	public boolean isReportedInInstance(Concept concept);

	@Deprecated
	public boolean hasFact(String localname, String namespace, Locator locator);

	public Schema getSchema(String schemaLocation);

	public Iterator<SchemaRef> getSchemaRefs();

	public List<Namespace> getInstanceNamespaces(String instanceURL);

	public List<Namespace> getSchemaNamespaces(String instanceURL);

	/**
	 * These four use a typed Comparable<X> bound, unlike the raw bound on the ByLimitedPKeys array
	 * lookups above. The caller's X is inferred at the call site, with no runtime check on the
	 * element type.
	 */
	public <X extends Comparable<X>> Iterator<X> getLimitedPKeyFacts(
			Instance instance);

	public <X extends Comparable<X>> Iterator<X> getLimitedPKeyUnits(
			Instance instance);

	public <X extends Comparable<X>> Iterator<X> getLimitedPKeyContexts(
			Instance instance);

	public <X extends Comparable<X>> Iterator<X> getLimitedTupleKeyTuple(
			Instance instance);

	public Unit getUnitForFact(Fact fact);

	public Concept getConceptByURI(String namespace, String localName);

	public Iterator<Instance> getInstances();

	public boolean hasLinkbase(LinkbaseType type);

	public GrammarStore getGrammarStore();

	public Iterator<Fact> getTuples();

	public Iterator<Fact> getTuples(int curPage);

	public List<LinkbaseRef> getLinkbaseRef();

	public List<LinkbaseRef> getLinkbaseRefInInstance();

	public Boolean checkLinkbaseRefRole(LinkbaseRef linkbaseRef);

	/**
	 * The three getRoleRef variants and getArcRoleRef can each throw MultipleResultException as
	 * well as IOException.
	 */
	public RoleRef getRoleRef(Resource resource) throws IOException,
			MultipleResultException;

	public RoleRef getRoleRef(ExtendedLink link) throws IOException,
			MultipleResultException;

	public RoleRef getRoleRefForTargetRole(Arcs arc) throws IOException,
			MultipleResultException;

	public ArcroleRef getArcRoleRef(Arcs arc) throws IOException,
			MultipleResultException;

	/**
	 * Returns a byte, the same type as the FILE_REF_STATUS constants declared further down.
	 */
	public byte isSchemaFile(final SchemaRef ref);

	public byte isLinkbaseFile(final LinkbaseRef ref);

	public Linkbase getLinkbase(LinkbaseRef ref);

	/**
	 * The three formula getters return FormulaLinkGraph iterators, and getTable returns
	 * TableLinkGraph iterators, all over concept vertices and arcs.
	 */
	public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getValueAssertion();

	public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getFormula();

	public Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getExistenceAssertion();

	public Iterator<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getTable();

	public HypercubeModel getHypercubeModel();

	public Context getContext(Fact fact) throws IOException;

	/**
	 * Adds a boolean duplicate flag to the single-argument getContext. Both forms throw
	 * IOException.
	 */
	public Context getContext(Fact fact, boolean duplicate) throws IOException;

	public XMLElement getTypedDomainRefConcept(Concept typedDim)
			throws IOException, URISyntaxException;

	public boolean isDimensionDefaultMember(Concept dimension,
			Concept dimensionDefaultMember);

	public Set<String> getContextRefsByDimensionAndMember(QName dimensionQName,
			QName dimensionMemberQName) throws IOException;

	public Set<String> getContextRefsByDimension(QName dimensionQName)
			throws IOException;

	/**
	 * Dates are passed as Strings, and the strict flag is a separate parameter.
	 * getMatchDateContextRefs has the same shape.
	 */
	public Set<String> getDurationalContextRefs(String startDate,
			String endDate, boolean strict) throws IOException;

	public Set<String> getMatchDateContextRefs(String startDate,
			String endDate, boolean strict) throws IOException;

	public GenericLinkModel getGenericLinkModel();

	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getGenericLBGraph(
			String roleURI);

	public List<Namespace> getLinkbaseNamespaces(String lbURL);

	/**
	 * From here down, several methods use javax.xml.namespace.QName, while others use the
	 * project's own QName. A value of one type does not fit a parameter of the other.
	 */
	public boolean isFactHasDefaultDimension(javax.xml.namespace.QName factConcept,
			javax.xml.namespace.QName dimensionConcept) throws IOException;

	public boolean isDimensionWithDefaultArc(javax.xml.namespace.QName dimensionConcept)
			throws IOException;

	/**
	 * Differs from the next overload only by QName type. Only this javax form declares
	 * IOException, so which one is called decides whether the caller must handle it.
	 */
	public javax.xml.namespace.QName getMemberForDefaultDimension(javax.xml.namespace.QName factConcept)
			throws IOException;

	public QName getMemberForDefaultDimension(QName factConcept);

	public List<javax.xml.namespace.QName> getMemberNetworkSelectionForDimension(
			javax.xml.namespace.QName dimensionConcept, javax.xml.namespace.QName memberConcept, String roleURI,
			String arcRoleURI, String target) throws IOException;

	public List<javax.xml.namespace.QName> getChildrens(javax.xml.namespace.QName concept, String roleURI,
			String arcRoleURI, String arcLocalName) throws IOException;

	/**
	 * Keyed by the project's QName with String values. getTypedDomainRef takes a QName of that
	 * same type and returns a String.
	 */
	public Map<QName, String> getTypedDimensionTypedDomainRef();

	public String getTypedDomainRef(QName domainRef);

	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getLabelLBGraph(
			String roleURI);

	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getPresentationLBGraph(
			String roleURI);

	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getCalculationLBGraph(
			String roleURI);

	/**
	 * The only per-role linkbase graph getter that takes an extra flag. The label, presentation
	 * and calculation getters take just the role URI.
	 */
	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getDefinitionLBGraph(
			String roleURI, boolean restrictWithDefaults);

	/**
	 * Each of these seven getters takes an Instance, returns InstanceStore.IdRefsWithLimitedKey
	 * and throws IOException.
	 */
	public InstanceStore.IdRefsWithLimitedKey getPeriodLimitedPKeys(Instance inst)
			throws IOException;

	public InstanceStore.IdRefsWithLimitedKey getEnitityIdentityLimitedPKeys(Instance inst)
			throws IOException;

	public InstanceStore.IdRefsWithLimitedKey getCompleteSegmentLimitedPKeys(Instance inst)
			throws IOException;

	public InstanceStore.IdRefsWithLimitedKey getCompleteScenarioLimitedPKeys(Instance inst)
			throws IOException;

	public InstanceStore.IdRefsWithLimitedKey getNonXDTSegmentLimitedPKeys(Instance inst)
			throws IOException;

	public InstanceStore.IdRefsWithLimitedKey getNonXDTScenarioLimitedPKeys(Instance inst)
			throws IOException;

	public InstanceStore.IdRefsWithLimitedKey getUnitLimitedPKeys(Instance inst)
			throws IOException;

	public AspectDistroModel generateAspectsDistribution() throws IOException;

	public List<Dimension> getDimensions(Instance inst) throws IOException;

	public List<Schema> getSchemas() throws IOException;

	public Iterator<Include> getInclude(Schema schema);

	public List<Linkbase> getLinkbases() throws IOException;

	public Iterator<Fact> getFacts(String[] conceptNames);

	/**
	 * Looking up by id alone returns a List. The overload with an Instance returns one Context and
	 * throws MultipleResultException instead of IOException.
	 */
	public List<Context> getContextById(String contextId) throws IOException;

	public List<Unit> getUnitById(String unitId) throws IOException;

	public Context getContextById(Instance instance, String contextId)
			throws MultipleResultException;

	/**
	 * Implicitly public, like every member of an interface.
	 */
	XBRLApi getDTSModel();

	/**
	 * Does not override Object.clone, because it takes parameters. It receives the instance
	 * stores, system manager, processor connection, standard registry and policy, and returns an
	 * XBRLApi.
	 */
	public XBRLApi clone(List<InstanceStore> instances,
			SystemManager systemManager, Connection xppconnection,
			StandardRegistry registry, APIPolicy policy);

	/**
	 * Returns an array of javax QNames rather than a List.
	 */
	public javax.xml.namespace.QName[] getDefaultDimensions();

	/**
	 * Takes context refs as Strings, the same form that the getContextRefsBy lookups return, so
	 * their results can be passed in directly.
	 */
	public boolean isAnyFactPresent(Set<String> contexts) throws IOException;

	public Set<String> getDTSLocations();

	public Set<String> getInstanceLocations();

	public List<Namespace> getAllNamespaces();

	public <X extends Comparable> Fact[] getSimilarFacts(Fact factToBeMatched);

	public boolean hasFact(Context context);

	public List<Fact> getFactByContext(Set<String> contextRefs) throws IOException;

	public boolean hasFact(Unit unit);

	/**
	 * Both relationship-structure queries take a RelationShipBean. The dimensional one adds a
	 * dimension QName.
	 */
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getRelationshipStructure(
			RelationShipBean bean);

	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getDimesionalRelationshipStructure(
			RelationShipBean bean, QName dimensionQName);

	public List<NArc<NVerticeConcept>> getLabelArcs(QName factQName);

	public List<NArc<NVerticeConcept>> getStandardLabelArcs(QName factQName);

	public boolean isTypedDimension(QName dimension);

	/**
	 * Each getFirstAndLast method returns a List of one component kind and throws IOException.
	 */
	public List<Fact> getFirstAndLastFact()  throws IOException;;

	public List<Context> getFirstAndLastContext()  throws IOException;

	public List<Unit> getFirstAndLastUnit()  throws IOException;

	public List<FootnoteLink> getFirstAndLastFootnote()  throws IOException;

	public List<SchemaRef> getFirstAndLastSchemaRef()  throws IOException;

	public List<LinkbaseRef> getFirstAndLastLinkbaseRef()  throws IOException;

	public List<ArcroleRef> getFirstAndLastArcroleRef()  throws IOException;

	public List<RoleRef> getFirstAndLastRoleRef()  throws IOException;

	public List<AppInfo> getAppInfo()  throws IOException;

	public List<XMLElement> getElements(String localName)  throws IOException;

	public Iterator<Concept> getConceptByGroupId(String value)  throws IOException;

	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getCalculationGraphs();

	/**
	 * The definition graphs by role as built from the definition linkbases, without target-role
	 * content.
	 */
	public Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> getDefinationGraphs();

	/**
	 * The imports of every schema of the DTS.
	 */
	public List<Import> getImport();

	public List<InstanceStore> getInstanceRef();

	/**
	 * The ids of the facts that footnote locators point at (the fragments of their hrefs).
	 */
	public Set<String> getFactIdsInFootnoteLocatorHref();

	/**
	 * The parameter arcs of a consistency assertion, empty when it has none.
	 */
	public List<NArc<NVerticeConcept>> getParameterArcsByConsistencyAssertion(ConsistencyAssertion consistencyAssertion);

	/**
	 * The xml:lang values of the label resources in the given label linkbase.
	 */
	public Set<String> getLabelLang(Linkbase linkbase);

	/**
	 * The facts whose unique codes are given.
	 */
	public List<Fact> getFactsByUniqueCode(Set<String> uniqueCodes) throws IOException;

	/**
	 * The number of facts reported with each of the given units; a unit no fact uses counts 0.
	 */
	public Map<String, Long> getFactCountByUnits(Set<String> unitRefs);

	/**
	 * The report package the instance was read from, or null when it was not read from one.
	 */
	public PkgApi getTaxonomyPackage();

	/**
	 * The generic labels of a variable set (targets of its element-label arcs), empty when it has
	 * none.
	 */
	public List<Label> getLabel(AbstractVariableSet variableSet);

	/**
	 * The consistency assertions whose formula arc leads to the given formula vertex.
	 */
	public List<ConsistencyAssertion> getConsistencyAssertions(NVerticeConcept formula);

	/**
	 * The xs:redefine elements of the schema with the given document id.
	 */
	public List<XMLElement> getRedefineElements(String groupIdentifier) throws IOException;

	/**
	 * Interface fields are implicitly public static final. These three hold the distinct byte
	 * values 0, 1 and 2, so callers can compare a byte result against them with ==.
	 */
	public final static byte FILE_REF_STATUS_PRESENT = 0;
	public final static byte FILE_REF_STATUS_ABSENT = 1;
	public final static byte FILE_REF_STATUS_FILE_NOT_FOUND = 2;

	/**
	 * Both totals take a taxonomy id String and return an int count.
	 */
	public int getTotalRoleTypes(String taxonomyId);

	public int getTotalArcRoleTypes(String taxonomyId);
	
	/**
	 * The parameter object read by getRelationshipStructure and
	 * getDimesionalRelationshipStructure. It exposes only getters, so a query cannot change it
	 * through this interface.
	 */
	public static interface RelationShipBean
	{
		public QName getArcName();

		public String getArcRole();

		public QName getLinkName();

		public String getLinkRole();
		
		/**
		 * An AxisEnum value from the formula variable filter package.
		 */
		public AxisEnum getFormulaAxis();
		
		public int getGeneration();
		
		/*
		 * it returns the source of relationship
		 */
		public List<QName> getRelationShipSources();
	}
	
	/**
	 * Final class with only final fields and no setters, so its references cannot be reassigned
	 * after construction.
	 */
	public static final class RelationShipBeanImpl implements RelationShipBean
	{
		private final String arcRole;

		private final QName arcName;

		private final QName linkName;

		private final String linkRole;

		private final AxisEnum formulaAxis;
		

		private final int gen;
		
		/**
		 * Stored as the caller's own List reference. Later changes the caller makes to that list
		 * show through getRelationShipSources.
		 */
		private final List<QName> sources;
		
		/**
		 * Performs no checks. Null for any reference argument, or any int for gen, including zero
		 * or a negative, is stored unchanged and returned as is by the getter.
		 */
		public RelationShipBeanImpl(String				arcRole,
										QName 				arcName,
										QName				linkName,
										String				linkRole,
										AxisEnum			formulaAxis,
										int					gen,
										List<QName>			sources
									) 
		{
			// The field is assigned from the parameter of the same name. Dropping the this
			// qualifier would assign the parameter to itself and leave the final field unset,
			// which does not compile.
			this.arcRole = arcRole;
			this.arcName = arcName;
			this.linkName = linkName;
			this.linkRole = linkRole;
			this.formulaAxis = formulaAxis;
			this.gen = gen;
			this.sources = sources;
		}

		@Override
		public QName getArcName() {
			return arcName;
		}

		@Override
		public String getArcRole() {
			return arcRole;
		}

		@Override
		public QName getLinkName() {
			return linkName;
		}

		@Override
		public String getLinkRole() {
			return linkRole;
		}

		@Override
		public AxisEnum getFormulaAxis() {
			return formulaAxis;
		}

		@Override
		public int getGeneration() {
			return gen;
		}

		@Override
		public List<QName> getRelationShipSources() {
			// Returns the same List the constructor received, not a copy, so callers share it with
			// whoever built the bean.
			return sources;
		}
	}
}
