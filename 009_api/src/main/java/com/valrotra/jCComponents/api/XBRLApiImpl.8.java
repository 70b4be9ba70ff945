package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.util.QueueIterator;
import com.valrotra.jCComponents.util.book.BookImpl;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

	@Override
	public AspectDistroModel generateAspectsDistribution() throws IOException {
		Iterator<Instance> instances = getInstances();
		// A single generator accumulates the distributions of every instance; the model is read
		// only after the last one.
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
			// Non-dimensional context refs are gathered from all instances, not just the current
			// one, and are passed again on every iteration.
			aspectDistroGenerator.generateDimensionDistro(getDimensions(instance),getNonDimensionalContextRefs());
		}
		return aspectDistroGenerator.getAspectDistroModel();
	}

	@Override
	public List<Schema> getSchemas() throws IOException {
		// Schema order follows the map's value order, not document order.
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
		// Schema stores are keyed by group identifier. An unknown schema or a failed read yields
		// an empty iterator.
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
		// Linkbases are grouped by type, so the result is ordered by type first.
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
		// A store whose facts cannot be read is logged and skipped, and the remaining stores are
		// still queued.
		List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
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
		List<Context> contexts = new ArrayList<Context>();
		// One entry per instance store, in store order, so the result lines up with instanceRefs.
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
		List<Unit> units = new ArrayList<Unit>();
		// One entry per instance store, in store order, so the result lines up with instanceRefs.
		for (InstanceStore instanceRef : instanceRefs) {
			units.add(instanceRef.getUnitById(unitRef));
		}
		return units;
	}
	
	@Override
	public javax.xml.namespace.QName[] getDefaultDimensions(){
		Set<QName> defDims = getHypercubeModel().getDefaultDimensionSet();
		// The array size equals the set size. Only namespace URI and local part are copied, so
		// prefixes are dropped.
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
		Set<String> dts = new HashSet<String>();
		// Linkbase and schema system ids go into one set, so a document reachable both ways or
		// referenced twice appears once.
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
			graphs = getGraphs(linkRole);
		}

		// Vertices for the relationship sources
		for (QName qn : relationship.getRelationShipSources()) {
			// Source vertices are keyed only by concept QName, with a null prefix, and an empty
			// locator that carries just the link role. They are not tied to any document location.
			Locator empty_loc = new LocatorImpl("");
			empty_loc.setExtendedLinkRole(linkRole);
			NVerticeConcept nc = new NVerticeConcept(new QNameImpl(qn.getUri(),
					qn.getLocalpart(), null), empty_loc);
			vertices.add(nc);
		}
		for (com.valrotra.jCComponents.network.Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphs) {
			// With no explicit sources, each network's roots become the start vertices, so the
			// sources chosen differ from graph to graph.
			if (relationship.getRelationShipSources().isEmpty()) {
				vertices = graph.getRoots();
			}
			// Each source vertex gets its own subgraph, so the result holds one graph per source
			// per network, in network order.
			for(NVerticeConcept src : vertices){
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
		// When every subgraph came back empty, the axis includes the start concepts themselves,
		// and explicit sources were given, the sources are added as bare vertices to the first
		// subgraph. The result then still names them instead of being empty. The cast to List
		// relies on subGraphs being the ArrayList created above.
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
			Concept concept = getConceptByURI(qn.getLocalpart(),qn.getUri());
			// The absolute URI is the schema's system id, then "#", then the concept id. For
			// example, "a.xsd" and "c1" give "a.xsd#c1".
			String absoluteURI = systemManager.getSystemId(concept.getGroupIdentifier())+"#"+concept.getId();
			Locator empty_loc = new LocatorImpl("");
			empty_loc.setExtendedLinkRole(linkRole);
			NVerticeConcept nc = new NVerticeConcept(concept, empty_loc,absoluteURI);
			vertices.add(nc);
		}

		for (com.valrotra.jCComponents.network.Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : graphs) {
			// With no explicit sources, the start vertices are the children of the given dimension
			// in the definition network.
			if (relationship.getRelationShipSources().isEmpty()) {
				Locator empty_loc = new LocatorImpl("");
				empty_loc.setExtendedLinkRole(linkRole);
				NVerticeConcept dimConcept = new NVerticeConcept(new QNameImpl(dimension.getUri(),dimension.getLocalpart(), null), empty_loc);
				vertices = graph.getChildren(dimConcept);
			}
			// Unlike getRelationshipStructure, all start vertices go into a single subgraph per
			// network rather than one per source.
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
		// Same rule as in getRelationshipStructure: if all subgraphs are empty for an axis that
		// includes self, the source vertices are placed in the first subgraph.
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
		List<Graph<NVerticeConcept, NArc<NVerticeConcept>>> gs = new ArrayList<Graph<NVerticeConcept, NArc<NVerticeConcept>>>();
		Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = null;
		for (LinkbaseType lt : LinkbaseType.values()) {
			graph = getGraph(lt, linkRole);
			if (graph != null) {
				// Networks lacking either vertices or arcs are skipped, so only networks with at
				// least one relationship are searched.
				if (graph.vertexSet().isEmpty() || graph.edgeSet().isEmpty()) {
					continue;
				}
				gs.add(graph);
			}

		}
		// Returns the shared immutable empty list when nothing matches, so callers must not add to
		// the result.
		return gs.isEmpty() ? Collections.EMPTY_LIST
				: gs;
	}

	/**
	 * Maps a linkbase type to its graph. The reference graph ignores the link role, and types not
	 * listed here give null.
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
			gr = getReferenceLBGraph();
		} else if (LinkbaseType.defaultLink == lType) {
			gr = generateStructuredExtendedLink(lType, linkRole);
		}
		return gr;
	}

	/* Concept With QName Related */
	@Override
	public List<NArc<NVerticeConcept>> getLabelArcs(QName qName) {
		List<NArc<NVerticeConcept>> labelArcs = new ArrayList<NArc<NVerticeConcept>>(
				1);
		for (Graph<NVerticeConcept, NArc<NVerticeConcept>> lg : getLabelGraphs()) {
			for(NArc<NVerticeConcept> nArc : lg.edgeSet()){
				NVerticeConcept source = nArc.getSource();
				if (source != null && source.getConcept() != null) {
					// An arc matches when its source concept has the same local name and target
					// namespace as the QName. Arcs without a source concept are skipped.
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
						// Only arcs whose target resource has the standard label role are kept.
						// This assumes label arc targets are resources.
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
		return getTypedDimensionTypedDomainRef().containsKey(dimension);
	}

	@Override
	public List<Fact> getFirstAndLastFact() throws IOException {
		List<Fact> list = new ArrayList<Fact>(2);
		// A null store list gives an empty result. Each store adds its own first and last items,
		// so the list holds up to two per store.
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
		// An I/O failure ends the loop early; refs already collected are returned and the error is
		// only printed.
		try {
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
		List<XMLElement> xmlElements = new ArrayList<XMLElement>();
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		// An unknown group identifier or a failed read yields an empty list rather than an
		// exception.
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
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		// Unknown group identifiers count as zero role types.
		if(schemaStore != null){
			return schemaStore.getTotalRoleTypes();
		}
		return 0;
	}

	@Override
	public int getTotalArcRoleTypes(String groupIdentifier) {
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		if(schemaStore != null){
			return schemaStore.getTotalArcRoleTypes();
		}
		return 0;
	}

	@Override
	public Iterator<Concept> getConceptByGroupId(String groupIdentifier)
			throws IOException {
		SchemaStore schemaStore = schemaRefsWithDocId.get(groupIdentifier);
		// Returns null, not an empty iterator, when the group identifier is unknown. Otherwise it
		// pages only that one store's concepts.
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
		// The type must be one that getGraph maps to a graph, otherwise there is nothing to take
		// arcs from.
		return getGraph(linkbaseType, role).edgeSet().iterator();
	}
}
