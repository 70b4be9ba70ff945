package com.valrotra.jCComponents.api;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NGraph;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.standardTaxonomy.StandardRegistry;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.util.book.BookImpl;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.instance.Tuple;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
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
	protected Map<String,List<SchemaStore>> schemaRefsWithTargetnamspace;
	protected Map<LinkbaseType,LinkbaseStore[]> linkbaseRefs;
	protected List<InstanceStore> instanceRefs;
	protected SystemManager systemManager;
	protected StandardRegistry standardRegistry;

	@Override
	public Iterator<RoleType> getNonStandardRoleTypes() {
		return getNonStandardRoleTypes(0);
	}

	@Override
	public Iterator<RoleType> getNonStandardRoleTypes(int startIndex) {
		// A schema counts as non-standard when the standard registry has no schema for its
		// document id. The set drops repeated stores, and its order is not defined.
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
	 * Builds one graph for the given role from every linkbase store of the given type. It returns
	 * null, not an empty graph, when no store of that type was registered.
	 */
	private Graph<NVerticeConcept,NArc<NVerticeConcept>> generateStructuredExtendedLink(LinkbaseType linkbaseType, String role) {
		NVerticeConcept nVertex=null;
		LinkbaseStore[] linkStores = linkbaseRefs.get(linkbaseType);
		
		if(linkStores == null ){
			return null;
		}
			
		List<NArc<NVerticeConcept>> prohibitedArcs = new ArrayList<NArc<NVerticeConcept>>(1); 
		Graph<NVerticeConcept,NArc<NVerticeConcept>> graph = new NGraph<NVerticeConcept,NArc<NVerticeConcept>>( NArc.class);
		Map<String,NVerticeConcept> map = new HashMap<String,NVerticeConcept> ();
		graph.setExtendedLinkRole(role);
		Set<NVerticeConcept> setUnresolvedLocator = new HashSet<NVerticeConcept>(1);
		String key = null;
		for(LinkbaseStore linkbaseStore : linkStores)
		{
			try{
				
				List<Vertice> verticeList = linkbaseStore.getVertices(role, linkbaseType);
				
				for(Vertice vertex : verticeList){
					
					if(vertex instanceof Locator){
						URI fetchableURI = null;
						
						URI hrefURI = resolveHref(((Locator)vertex).getHref(),vertex);	
						 // The key is the full resolved href, fragment included, so every locator
						 // pointing at the same element shares one vertex.
						 key = hrefURI.toString();
						 
						 nVertex = map.get(key);
						 if(nVertex == null){//locator not mapped yet
							
							 fetchableURI =  new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
							String documentId = systemManager.getIdentifier(fetchableURI.toString());
							if(documentId == null){ 
								// This vertex is not put into the map, so an arc that refers to
								// this key finds no vertex and is recorded as broken.
								nVertex = new NVerticeConcept(null,vertex,key);
								graph.addVertex(nVertex);
							}
							else if(schemaRefsWithDocId.get(documentId) != null) 
							{
								Concept concept = null;
								if(hrefURI.getFragment() != null){
									// Each candidate id is tried in turn, and the first concept
									// found wins.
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
								// Covers both a missing fragment and a fragment that matches no
								// concept. The locator is kept aside and is never put into the
								// map.
								if(concept == null){
									setUnresolvedLocator.add(new NVerticeConcept(null, vertex, key));
								}
							}else{//referred schema is not among the loaded schemas
								// resolveLocatorHref fills the keys. A vertex is added once for
								// each key not yet mapped, and when resolution fails each key is
								// recorded as unresolved. If no keys come back, nothing is
								// recorded.
								Set<String> keys = new HashSet<String>();
								 nVertex = resolveLocatorHref(hrefURI, vertex, keys);
								 for(String k:keys){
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
						// Resources with an equal key share the first vertex created, and that
						// vertex is flagged as having a duplicate.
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
				// Arcs are processed only after all vertices of this store are mapped. The map
				// persists across stores, so an arc can reach vertices from this store or earlier
				// ones, but not from later stores.
				GenericStore.ArcSourceTarget ast=null;
				List<Arcs> arcList = linkbaseStore.getArcs(role,linkbaseType);
				
				for(Arcs a:arcList)
				{
					ast=linkbaseStore.getVertices(a);
					setGraphEdge(ast,graph,a,map,prohibitedArcs);
				}
			}
			catch(IOException ioe){
				LOGGER.error(ioe,ioe);
			} catch (URISyntaxException e) {
				LOGGER.error(e,e);
			}
		}
		
		// Runs only after the arcs of all stores are in the graph, so prohibitions are applied
		// across stores.
		resolveProhibitedArcs(graph, prohibitedArcs);
		
		setIsolatedBrokenConceptLocators(setUnresolvedLocator, graph);
		return graph;
	}


	/**
	 * Joins role, text, language and the other attribute values in list order. Two resources that
	 * agree on all of these share one key.
	 */
	private String getResourceKey(Resource resource) {
		StringBuffer key = new StringBuffer("");
		key.append(resource.getRole()).append(resource.getTextContent()).append(resource.getLang());
		for(OtherAttribute attr : resource.getOtherAttributeList()){
			key.append(attr.getValue());
		}
		return key.toString();
	}

	private void setGraphEdge(GenericStore.ArcSourceTarget ast, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Arcs arc, 
			Map<String, NVerticeConcept> map, List<NArc<NVerticeConcept>> prohibitedArcList) {
		Vertice sv;
		Vertice dv;
		NVerticeConcept verticeFrom=null;
		NVerticeConcept verticeTo = null; 
		NArc<NVerticeConcept> narc = null;
		try
		{
			// In the one-sided cases below, this single arc object is used for every broken entry.
			narc = new NArc<NVerticeConcept>(arc);
			
			// Four cases: no ends, no source, no target, or both present. A missing end is
			// represented by EMPTY_NVERTICE.
			if(ast.getSourceList().size()==0 && ast.getTargetList().size() == 0)
			{
				graph.addBrokenArc(NVerticeConcept.EMPTY_NVERTICE,NVerticeConcept.EMPTY_NVERTICE,narc);
				return;//no source and no target: the arc is recorded only as broken
			}
			else if(ast.getSourceList().size()==0)
			{
				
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
					verticeFrom=map.get(key);
					
					for(Iterator<Vertice> di = ast.getTargetList().iterator();di.hasNext();)
					{
						String locResovedHrefForTarget = null;
						// A fresh arc object for each source-target pair, so each edge or broken
						// entry has its own arc.
						narc = new NArc<NVerticeConcept>(arc);
						boolean isRemoteLoc = false;
						dv = di.next();
						if(dv instanceof Locator){
							URI hrefURI = resolveHref(((Locator)dv).getHref(),dv);	
							 key = hrefURI.toString();
							 locResovedHrefForTarget = key;
							 URI fetchableURI =  new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI.getPort(), hrefURI.getPath(), null, null);
							String docId = systemManager.getIdentifier(fetchableURI.toString());
							// True when the target document is not among the loaded schemas.
							isRemoteLoc = !schemaRefsWithDocId.containsKey(docId);
						}else{
//							The key should be prepared here base on the data in the resource to create unique key
							 key = getResourceKey((Resource)dv);
						}
						verticeTo=map.get(key);
						if(verticeFrom != null && verticeTo != null){
							
							// Dimensional all and notAll arcs are registered as hypercube arcs in
							// addition to being added below.
							if(("http://xbrl.org/int/dim/arcrole/all".equals(arc.getArcRole()))
									|| "http://xbrl.org/int/dim/arcrole/notAll".equals(arc.getArcRole())){
								graph.addHypercubeArc(narc);
							}
							if(arc.getTargetRole() != null && !arc.getTargetRole().isEmpty()){
								graph.addTargetRoleArc(narc);
							}
							// Collected here and resolved only after all stores are processed.
							if("prohibited".equals(arc.getUse())){
								prohibitedArcList.add(narc);
							}
							// An arc to a remote target is recorded as broken, unless it is a
							// prohibiting arc, which is still added as a normal edge.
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
			LOGGER.error(e,e);
		}
	}

	/**
	 * Fact variant. Resource keys here use only role, text and language, without the other
	 * attributes. One arc object serves every pair, and no hypercube, target-role or prohibition
	 * handling is done.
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
						// Overwrites the vertex's resolved href with this arc's href, which is
						// null when the end is a resource.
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
			// The whole key map is dumped only at debug level.
			if(LOGGER.isDebugEnabled())
			{
				LOGGER.debug("key not found : "+map.entrySet());
			}
		}
		
	}
	
	/**
	 * Logs used heap as total minus free, in whole MB with truncation. For example, a total of 512
	 * MB with 200 MB free logs "312 of <max> MB used".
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
	 * Indexes each schema store by document id and by target namespace, and a namespace can hold
	 * several stores. A later store with the same document id replaces the earlier one. If the
	 * namespace lookup throws, the document-id entry stays.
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
	 * A linkbase with several types is listed under each of those types. Each array grows by one
	 * per store, so stores keep the order in which they were added. An exception stops the
	 * remaining types of that store only.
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
						desLStores = new LinkbaseStore[lStores.length+1];
						desLStores[lStores.length] = lStore;
						System.arraycopy(lStores, 0, desLStores, 0, lStores.length);
					}else{
						desLStores = new LinkbaseStore[]{lStore};
					}
					linkbaseRefs.put(lbType, desLStores);
				}
			} catch (Exception e) {
				LOGGER.error(e,e);
			}
		}
	}

	/**
	 * Uses the first store whose document id equals the instance's group identifier. If that store
	 * throws, later stores are still tried. With no match the result is an empty array.
	 */
	@Override
	public <X extends Comparable> Context[] getContextByLimitedPKeys(X limitedPKey, short limitedPKeyScore, Instance instance) {
		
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
		return new BookImpl<Fact>(1000,instanceRefs,"FACT_BY_LIMITED_PKEY",new Object[]{limitedPKey});
	}
	

	@Override
	public Iterator<String> getFactLimitedPKeys() {
		return new BookImpl<String>(100000,instanceRefs,"FACT_LIMITED_PRIMARY_KEY",null);
	}
	
	@Override
	public Iterator<Fact> getFactsByNameUri(String localName, String namespace) {
		return getFactsByNameUri(localName, namespace, 0, 1000);
	}
	
	/**
	 * Only the first instance store is consulted. With no stores the result is null.
	 */
	@Override
	public List<Fact> getFactsFromTuple(String parentTuple) throws IOException {
		for(InstanceStore store : instanceRefs){
			return store.getFactsFromTuple(parentTuple);
		}
		return null;
	}
	
}
