/*
 * Collects every entity of each kind from all stores once, in the constructor, into one list per
 * kind plus a combined list, then answers each later query by a linear scan of those lists with no
 * index. Lookups return the first match in read order: kinds in constructor order, and within a
 * kind the stores in list order. Kind-specific attributes such as parent id, tupleRef and
 * continuedAt are read through instanceof helpers, so only the entity classes those helpers name
 * can match. The continuation chain walks continuedAt links through getContinuationById into a
 * string graph.
 */
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.datastructure.BaseGraph;
import com.valrotra.jCComponents.datastructure.GeneralGraph;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.ixbrldm.Context;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.jCComponents.ixbrldm.Exclude;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Header;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.IXBRLStore;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.jCComponents.ixbrldm.References;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.jCComponents.ixbrldm.Resources;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.jCComponents.ixbrldm.Unit;
import com.valrotra.jCComponents.system.SystemManager;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.schema.ConceptImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * IXBRLApi over the stores of the parsed inline documents. Each store hands out its entities by
 * kind, the kind named by the ix element's local name ("nonNumeric", "footnote", ...; "context"
 * and "unit" for the xbrli elements); they are read once, store after store, when the api is
 * built. The system manager is not needed: every entity carries its document's id.
 */
public class IXBRLApiImpl implements IXBRLApi {

	private static final Logger LOGGER = Logger.getLogger(IXBRLApiImpl.class);

	/**
	 * May be null, in which case getConcept answers null for every fact.
	 */
	private final GrammarStore grammarStore;

	private final List<NonNumeric> nonNumerics;
	private final List<NonFraction> nonFractions;
	private final List<Fraction> fractions;
	private final List<Numerator> numerators;
	private final List<Denominator> denominators;
	private final List<Tuple> tuples;
	private final List<Continuation> continuations;
	private final List<Footnote> footnotes;
	private final List<Relationship> relationships;
	private final List<Exclude> excludes;
	private final List<Header> headers;
	private final List<References> references;
	private final List<Resources> resources;
	private final List<Context> contexts;
	private final List<Unit> units;

	/**
	 * All entities above, contexts and units included.
	 */
	private final List<IXBRLEntity> entities = new ArrayList<IXBRLEntity>();

	/**
	 * The field initializer of entities runs before this body, so each read call can append to it.
	 * The order of these calls fixes the order of entities and so which entity the scans find
	 * first: two entities with the same getId resolve to the one read earlier, for example a
	 * nonNumeric before a footnote.
	 */
	public IXBRLApiImpl(List<IXBRLStore> storeRefs, SystemManager systemManager, GrammarStore grammarStore) {
		this.grammarStore = grammarStore;
		nonNumerics = read(storeRefs, "nonNumeric");
		nonFractions = read(storeRefs, "nonFraction");
		fractions = read(storeRefs, "fraction");
		numerators = read(storeRefs, "numerator");
		denominators = read(storeRefs, "denominator");
		tuples = read(storeRefs, "tuple");
		continuations = read(storeRefs, "continuation");
		footnotes = read(storeRefs, "footnote");
		relationships = read(storeRefs, "relationship");
		excludes = read(storeRefs, "exclude");
		headers = read(storeRefs, "header");
		references = read(storeRefs, "references");
		resources = read(storeRefs, "resources");
		contexts = read(storeRefs, "context");
		units = read(storeRefs, "unit");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> read(List<IXBRLStore> storeRefs, String kind) {
		List<T> list = new ArrayList<T>();
		if (storeRefs != null) {
			for (IXBRLStore store : storeRefs) {
				// Each store is asked for its count and then for all entities of the kind in one
				// batch from offset 0; a store with none is skipped, and a null storeRefs gives
				// empty lists.
				int total = store.getTotalEntities(kind, null);
				if (total > 0) {
					// The element type is not checked here: the unchecked cast relies on the store
					// returning entities of the class the kind names, and a mismatch surfaces only
					// where the typed list is read.
					List<T> batch = store.getBatchList(0, total, kind, null);
					if (batch != null) {
						list.addAll(batch);
					}
				}
			}
		}
		for (T t : list) {
			// Only objects that are IXBRLEntity go into the combined list; any others stay in
			// their kind list alone.
			if (t instanceof IXBRLEntity) {
				entities.add((IXBRLEntity) t);
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(list.size() + " " + kind + " read");
		}
		return list;
	}

	@Override
	public Iterator<NonNumeric> getNonNumeric() {
		return nonNumerics.iterator();
	}

	@Override
	public Iterator<NonFraction> getNonFraction() {
		return nonFractions.iterator();
	}

	@Override
	public Iterator<Fraction> getFraction() {
		return fractions.iterator();
	}

	@Override
	public Iterator<Numerator> getNumerator() {
		return numerators.iterator();
	}

	@Override
	public Iterator<Denominator> getDenominator() {
		return denominators.iterator();
	}

	@Override
	public Iterator<Tuple> getTuple() {
		return tuples.iterator();
	}

	@Override
	public Iterator<Continuation> getContinuation() {
		return continuations.iterator();
	}

	@Override
	public Iterator<Footnote> getFootnote() {
		return footnotes.iterator();
	}

	@Override
	public Iterator<Relationship> getRelationships() {
		return relationships.iterator();
	}

	@Override
	public List<Exclude> getExclude() {
		return excludes;
	}

	@Override
	public List<Header> getHeader() {
		return headers;
	}

	@Override
	public List<References> getReferences() {
		return references;
	}

	@Override
	public List<Resources> getResources() {
		return resources;
	}

	@Override
	public List<IXBRLEntity> getReferenceResourceEntityList() {
		// Builds a fresh list on each call, all references first and then all resources; the casts
		// assume both kinds are IXBRLEntity instances.
		List<IXBRLEntity> list = new ArrayList<IXBRLEntity>();
		for (References r : references) {
			list.add((IXBRLEntity) r);
		}
		for (Resources r : resources) {
			list.add((IXBRLEntity) r);
		}
		return list;
	}

	@Override
	public IXBRLEntity getIXBRLEntityById(String id) {
		return byId(entities, id);
	}

	@Override
	public Context getContextById(String id) {
		return byId(contexts, id);
	}

	@Override
	public Unit getUnitById(String id) {
		return byId(units, id);
	}

	@Override
	public Continuation getContinuationById(String id) {
		return byId(continuations, id);
	}

	private static <T> T byId(List<T> list, String id) {
		if (id == null) {
			return null;
		}
		for (T t : list) {
			// Every element must be an XBRLEntity or the cast throws ClassCastException; a null id
			// gives null without scanning.
			if (id.equals(((com.valrotra.jCComponents.xbrldm.XBRLEntity) t).getId())) {
				return t;
			}
		}
		return null;
	}

	@Override
	public Tuple getTupleByTupleId(String tupleId) {
		if (tupleId == null) {
			return null;
		}
		for (Tuple t : tuples) {
			if (tupleId.equals(t.getTupleID())) {
				return t;
			}
		}
		return null;
	}

	@Override
	public List<Footnote> getFootnoteList(List<String> footnoteRefs) {
		List<Footnote> list = new ArrayList<Footnote>();
		if (footnoteRefs != null) {
			for (String ref : footnoteRefs) {
				for (Footnote f : footnotes) {
					// For each ref the first footnote whose footnoteID or id attribute matches is
					// taken, so refs that match nothing are skipped and a ref given twice yields
					// the footnote twice; a null entry throws NullPointerException. For example,
					// refs f2, x, f1 over footnotes f1 and f2 give f2 then f1.
					if (ref.equals(f.getFootnoteID()) || ref.equals(f.getIdAttrbute())) {
						list.add(f);
						break;
					}
				}
			}
		}
		return list;
	}

	@Override
	public List<IXBRLEntity> getIXBRLEntityForRelationshipToref(List<String> toRefs) {
		List<IXBRLEntity> list = new ArrayList<IXBRLEntity>();
		if (toRefs != null) {
			for (String ref : toRefs) {
				// Same skip-on-miss rule as getFootnoteList, but matching only by getId over all
				// entity kinds.
				IXBRLEntity e = getIXBRLEntityById(ref);
				if (e != null) {
					list.add(e);
				}
			}
		}
		return list;
	}

	@Override
	public List<IXBRLEntity> getContentsList(String uniqueCode) {
		List<IXBRLEntity> list = new ArrayList<IXBRLEntity>();
		if (uniqueCode != null) {
			for (IXBRLEntity e : entities) {
				// Parent ids come from getParentId, which answers null for kinds it does not list,
				// such as continuations, contexts and units, so those never appear as contents.
				if (uniqueCode.equals(getParentId(e))) {
					list.add(e);
				}
			}
		}
		return list;
	}

	private static String getParentId(IXBRLEntity e) {
		if (e instanceof NonNumeric) {
			return ((NonNumeric) e).getParentIXBRLElementId();
		} else if (e instanceof NonFraction) {
			return ((NonFraction) e).getParentIXBRLElementId();
		} else if (e instanceof Tuple) {
			return ((Tuple) e).getParentIXBRLElementId();
		} else if (e instanceof Footnote) {
			return ((Footnote) e).getParentIXBRLElementId();
		} else if (e instanceof Numerator) {
			return ((Numerator) e).getParentIXBRLElementId();
		} else if (e instanceof Fraction) {
			return ((Fraction) e).getParentIXBRLElementId();
		} else if (e instanceof Denominator) {
			return ((Denominator) e).getParentIXBRLElementId();
		}
		return null;
	}

	/**
	 * Only nonNumeric, nonFraction, fraction, tuple and numerator are read; every other kind
	 * counts as having no tupleRef.
	 */
	private static String getTupleRef(IXBRLEntity e) {
		if (e instanceof NonNumeric) {
			return ((NonNumeric) e).getTupleRef();
		} else if (e instanceof NonFraction) {
			return ((NonFraction) e).getTupleRef();
		} else if (e instanceof Fraction) {
			return ((Fraction) e).getTupleRef();
		} else if (e instanceof Tuple) {
			return ((Tuple) e).getTupleRef();
		} else if (e instanceof Numerator) {
			return ((Numerator) e).getTupleRef();
		}
		return null;
	}

	/**
	 * Only nonNumeric, footnote and continuation can carry continuedAt here; every other kind
	 * gives null.
	 */
	private static String getContinuedAt(IXBRLEntity e) {
		if (e instanceof NonNumeric) {
			return ((NonNumeric) e).getContinuedAt();
		} else if (e instanceof Footnote) {
			return ((Footnote) e).getContinuedAt();
		} else if (e instanceof Continuation) {
			return ((Continuation) e).getContinuedAt();
		}
		return null;
	}

	@Override
	public Iterator<IXBRLEntity> getIXBRLElementByTupleRef() {
		List<IXBRLEntity> list = new ArrayList<IXBRLEntity>();
		for (IXBRLEntity e : entities) {
			// Scans all entities on each call and returns an iterator over a new list, so removing
			// through it leaves the model unchanged.
			if (getTupleRef(e) != null) {
				list.add(e);
			}
		}
		return list.iterator();
	}

	@Override
	public List<IXBRLEntity> getIXBRLElementListForTupleRef(String tupleId) {
		List<IXBRLEntity> list = new ArrayList<IXBRLEntity>();
		if (tupleId != null) {
			for (IXBRLEntity e : entities) {
				if (tupleId.equals(getTupleRef(e))) {
					list.add(e);
				}
			}
		}
		return list;
	}

	@Override
	public boolean isIXBRLElementFoundForTupleRef(String tupleId) {
		// A null tupleId yields an empty list and so false.
		return !getIXBRLElementListForTupleRef(tupleId).isEmpty();
	}

	@Override
	public Iterator<IXBRLEntity> getIXBRLElementByContinuedAt() {
		List<IXBRLEntity> list = new ArrayList<IXBRLEntity>();
		for (IXBRLEntity e : entities) {
			if (getContinuedAt(e) != null) {
				list.add(e);
			}
		}
		return list.iterator();
	}

	@Override
	public IXBRLEntity getIXBRLEntityByContinuedAt(String id) {
		if (id == null) {
			return null;
		}
		for (IXBRLEntity e : entities) {
			if (id.equals(getContinuedAt(e))) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Follows continuedAt from the start element through the continuations; a continuedAt that
	 * names no continuation ends the chain at that id, one that comes back to an id of the chain
	 * closes a cycle.
	 */
	@Override
	public BaseGraph<String, String> getContinuationChainGraph(String id) {
		IXBRLEntity start = null;
		for (IXBRLEntity e : entities) {
			// The start must be a nonNumeric or footnote whose key equals id, so a continuation's
			// id never starts a chain, and the first match in read order wins.
			if ((e instanceof NonNumeric || e instanceof Footnote) && id != null && id.equals(getKey(e))) {
				start = e;
				break;
			}
		}
		// An element that does not continue gets null rather than a one-vertex graph.
		if (start == null || getContinuedAt(start) == null) {
			return null;
		}
		BaseGraph<String, String> graph = new GeneralGraph<String, String>(String.class);
		String current = id;
		String next = getContinuedAt(start);
		graph.addVertex(current);
		Set<String> visited = new HashSet<String>();
		visited.add(current);
		while (next != null) {
			graph.addVertex(next);
			graph.addEdge(current, next, current + " continuedAt " + next);
			// The edge is added before the visited check, so the edge that closes a cycle is in
			// the graph. Example: a continuedAt c1, c1 continuedAt c2 and c2 continuedAt c1 give
			// edges a to c1, c1 to c2 and c2 to c1, and the loop then stops because c1 was already
			// seen.
			if (!visited.add(next)) {
				break;
			}
			Continuation c = getContinuationById(next);
			// Only continuations are followed; a next id that names no continuation stays as the
			// last vertex.
			if (c == null) {
				break;
			}
			current = next;
			next = c.getContinuedAt();
		}
		return graph;
	}

	private static String getKey(IXBRLEntity e) {
		String id = e instanceof NonNumeric ? ((NonNumeric) e).getIdAttrbute() : ((Footnote) e).getIdAttrbute();
		// The cast to Footnote holds because the only caller passes nonNumerics and footnotes
		// alone.
		return id != null ? id : e.getLocalName() + "_" + e.getLineNumber() + "_" + e.getColNumber();
	}

	@Override
	public Concept getConcept(NonNumeric nonNumeric) {
		QName name = nonNumeric.getName();
		if (name == null || grammarStore == null) {
			return null;
		}
		javax.xml.namespace.QName type = grammarStore.getElementType(name.getUri(), name.getLocalpart());
		if (type == null) {
			return null;
		}
		// A new Concept is built on each call, carrying only name, namespace and type, so two
		// calls for the same fact give distinct objects, and any other concept property keeps
		// whatever the ConceptImpl constructor sets.
		Concept concept = new ConceptImpl("DUMMY_STORE");
		concept.setName(name.getLocalpart());
		concept.setTargetNamespace(name.getUri());
		concept.setType(new QNameImpl(type.getNamespaceURI(), type.getLocalPart(), null));
		return concept;
	}
}
