package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NGraph;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.util.BatchIteratorImpl;
import com.valrotra.jCComponents.util.QueueIterator;
import com.valrotra.jCComponents.xbrldm.Constants;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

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

public class XBRLApiImpl implements XBRLApi {

	private static final Logger LOGGER = Logger.getLogger(XBRLApiImpl.class);

	protected Map<String, SchemaStore> schemaRefsWithDocId;

	protected Map<LinkbaseType, LinkbaseStore[]> linkbaseRefs;

	protected List<InstanceStore> instanceRefs;

	protected SystemManager systemManager;

	protected GrammarStore grammarStore;

	// Lazily built graph of the reference linkbases.
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> refLinkGraph = null;

	/**
	 * Maps a locator href to a schema concept or entity. If the href points into a linkbase, it
	 * follows locator-to-locator hops recursively until a resource is reached. Keys of every
	 * locator and resource passed through are added to the two sets.
	 */
	private NVerticeConcept resolveLocatorToResource(URI hrefURI, Vertice vertice,
			Set<String> labelKeysForLocator, Set<String> labelKeysForResource)
			throws URISyntaxException, IOException {
		String documentId = systemManager.getIdentifier(
				new URI(hrefURI.getScheme(), null, hrefURI.getHost(), hrefURI
						.getPort(), hrefURI.getPath(), null, null).toString());
		if (documentId == null) {
			return null;
		}
		SchemaStore ss = schemaRefsWithDocId.get(documentId);
		if (ss != null) {
			NVerticeConcept nVerticeConcept = null;
			Concept concept = null;
			if (hrefURI.getFragment() != null) {
				// The fragment may give several candidate ids, and the first one that names a
				// concept wins.
				for (String fragment : handleFragment(hrefURI.getFragment())) {
					concept = schemaRefsWithDocId.get(documentId).getConceptById(fragment);
					if (concept != null) {
						break;
					}
				}
			}
			if (concept != null) {
				String key = vertice.getGroupIdentifier()
						+ vertice.getId();
				labelKeysForLocator.add(key);
				// The vertice must be a Locator here, or the cast throws.
				String keyRes = ((Locator) vertice).getGroupIdentifier()
						+ ((Locator) vertice).getExtendedId()
						+ ((Locator) vertice).getLabel();

				labelKeysForResource.add(keyRes);
				nVerticeConcept = new NVerticeConcept(concept, vertice, hrefURI.toString());
			} else {
				// The fallback looks up the raw fragment only, not the candidates from
				// handleFragment.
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
						// Only the first store with this document id is tried per linkbase type,
						// even when the fragment did not resolve.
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
	 * Builds the graph for one linkbase type across every store of that type. Locators are keyed
	 * by their resolved href and resources by getResourceKey. A second vertex with a known key
	 * only marks the first one as a duplicate. Unresolved locators are kept aside, and those not
	 * on any broken arc end up as isolated broken locators.
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> generateGraph(
			LinkbaseType linkbaseType) {
		long time1 = System.currentTimeMillis();
		Set<NVerticeConcept> setUnresolvedLocator = new HashSet<NVerticeConcept>(1);
		List<NArc<NVerticeConcept>> prohibitedArcs = new ArrayList<NArc<NVerticeConcept>>(1);
		Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = new NGraph<NVerticeConcept, NArc<NVerticeConcept>>(
				NArc.class);
		HashMap<String, NVerticeConcept> map = new HashMap<String, NVerticeConcept>();
		LinkbaseStore[] linkStores = (LinkbaseStore[]) linkbaseRefs.get(linkbaseType);
		// A type with no stores yields an empty graph.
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
						nVertex = (NVerticeConcept) map.get(key);
						if (nVertex == null) {
							String documentId = systemManager
									.getIdentifier(new URI(
											hrefURI.getScheme(), null,
											hrefURI.getHost(), hrefURI
													.getPort(), hrefURI
													.getPath(), null, null)
											.toString());
							// A vertex for an unknown document is never put in the map. Each such
							// locator gets its own vertex and is never flagged as a duplicate.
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
											concept = (Concept) schemaRefsWithDocId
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
									// The href is neither unknown nor a schema, so it is resolved
									// through the linkbases. The vertex is registered under every
									// key collected. A key already present marks the existing
									// vertex as a duplicate.
									Set<String> keys = new HashSet<String>();
									nVertex = resolveLocatorHref(hrefURI,
											vertex, keys);
									for (String k : keys) {
										if (nVertex != null) {
											NVerticeConcept temp = (NVerticeConcept) map.get(k);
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
						nVertex = (NVerticeConcept) map.get(key);
						if (nVertex == null) {
							nVertex = new NVerticeConcept(null, (Vertice) vertex, null);

							graph.addVertex(nVertex);
							map.put(key, nVertex);
						} else {
							nVertex.setHasDuplicate(true);
						}
					}
				}
				// Arcs are wired only after this store's vertices are in the map, so setGraphEdge
				// can find them. Vertices of stores later in the array are not in the map yet at
				// this point.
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
		// This runs only after every store is processed, so a prohibiting arc in any store can
		// cancel an arc from another store.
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

	/**
	 * The graph is built once under the lock and then cached. Later changes to the linkbase stores
	 * are not reflected.
	 */
	@Override
	public synchronized Graph<NVerticeConcept, NArc<NVerticeConcept>> getReferenceLBGraph() {
		if (refLinkGraph != null) {
			return refLinkGraph;
		}

		return refLinkGraph = generateGraph(LinkbaseType.referenceLink);
	}

	private void setIsolatedBrokenConceptLocators(
			Set<NVerticeConcept> unresolvedLocators,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		if (unresolvedLocators.isEmpty()) {
			return;
		}
		// A locator at either end of a broken arc is already reported through that arc, so it is
		// removed. EMPTY_NVERTICE marks a missing end.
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
			// A fact end without a vertice stands for a missing end, so it is skipped.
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
		List<Iterator<Fact>> list = new ArrayList<Iterator<Fact>>(1);
		for (InstanceStore instanceRef : instanceRefs) {
			list.add(new BatchIteratorImpl("tuple", instanceRef, startIndex));
		}
		return new QueueIterator(list.iterator());
	}

	@Override
	public List<LinkbaseRef> getLinkbaseRef() {
		List<LinkbaseRef> linkbaseRef = new ArrayList<LinkbaseRef>();
		if (schemaRefsWithDocId.values() != null) {
			// The set keeps each store once, even if it is mapped under several document ids. An
			// IOException stops collection for the remaining schemas.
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

		// When nothing is found, the shared immutable empty list is returned, so callers must not
		// add to it.
		return !linkbaseRef.isEmpty() ? linkbaseRef : Collections.EMPTY_LIST;
	}

	@Override
	public Boolean checkLinkbaseRefRole(LinkbaseRef linkbaseRef) {
		URI hrefURI = resolveHref(linkbaseRef.getHref(), linkbaseRef);
		String role = linkbaseRef.getRole();
		// An unknown role falls back to defaultLink.
		LinkbaseType linkbaseType = (LinkbaseType) Constants.uriLBtype.get(role) != null ? (LinkbaseType) Constants.uriLBtype.get(role) : LinkbaseType.defaultLink;
		LinkbaseStore[] dLStore = linkbaseRefs.get(linkbaseType);
		if (dLStore != null) {
			LinkbaseStore[] stores;
			int length = (stores = dLStore).length;
			for (int i = 0; i < length; i++) {
				LinkbaseStore lbst = stores[i];
				// Unlike isSchemaFile, the full href with query and fragment is passed to
				// getIdentifier here.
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
		URI hrefURI = resolveHref(linkbaseRef.getHref(), linkbaseRef);
		Collection<LinkbaseStore[]> vals = linkbaseRefs.values();
		for (LinkbaseStore[] lstores : vals) {
			LinkbaseStore[] stores;
			int length = (stores = lstores).length;
			for (int i = 0; i < length; i++) {
				LinkbaseStore ls = stores[i];
				// The first store whose id matches is used. A read failure is logged and the
				// search goes on.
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
		List<AppInfo> appInfoList = new ArrayList<AppInfo>();
		for (SchemaStore store : schemaRefsWithDocId.values()) {
			AppInfo appinfo = store.getAppInfo();
			if (appinfo != null)
				appInfoList.add(appinfo);
		}
		return appInfoList;
	}

	/**
	 * The break leaves only the inner loop. A match under a later linkbase type overwrites the
	 * result, even with null.
	 */
	@Override
	public RoleRef getRoleRef(Resource res) throws IOException, MultipleResultException {
		RoleRef roleRefs = null;

		String role = res.getRole();
		String gid = res.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = (LinkbaseStore[]) linkbaseRefs.get(lbt);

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
		RoleRef roleRefs = null;
		String role = extLink.getRole();
		String gid = extLink.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = (LinkbaseStore[]) linkbaseRefs.get(lbt);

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
		RoleRef roleRefs = null;
		String targetRole = arc.getTargetRole();
		String gid = arc.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = (LinkbaseStore[]) linkbaseRefs.get(lbt);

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
		ArcroleRef roleRefs = null;
		String role = arc.getArcRole();
		String gid = arc.getGroupIdentifier();

		for (LinkbaseType lbt : linkbaseRefs.keySet()) {
			LinkbaseStore[] lbs = (LinkbaseStore[]) linkbaseRefs.get(lbt);

			for (LinkbaseStore ls : lbs) {
				if (gid.equals(ls.getDocumentId())) {
					roleRefs = ls.getArcRoleRefs(role);
					break;
				}
			}

		}
		return roleRefs;
	}

	/**
	 * Returns 0 when the document is a loaded schema, 1 when it is known but not a schema, and 2
	 * when it is unknown or the href is not a valid URI.
	 */
	@Override
	public byte isSchemaFile(SchemaRef schemaRef) {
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

	/**
	 * Uses the same codes as isSchemaFile: 0 for a loaded linkbase, 1 for known but not a
	 * linkbase, and 2 for unknown or a bad URI.
	 */
	@Override
	public byte isLinkbaseFile(LinkbaseRef linkbaseRef) {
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
				LinkbaseStore[] lbs = (LinkbaseStore[]) linkbaseRefs.get(lbt);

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
}
