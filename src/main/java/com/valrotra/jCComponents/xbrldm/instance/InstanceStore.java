/*
 * Declares the write and read operations of one instance document's store. Entities go in through
 * the add overloads, each with a fragment string, and come back by id, name, context, unit,
 * position in the document or limited key. Many readers come as a full and a paged overload, the
 * paged one taking a start offset and a count, the same pair BookImpl passes to getBatchList. As a
 * BatchExtractor, the store can be one of the stores a BookImpl reads across.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.util.BatchExtractor;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.Footnote;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Title;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.Namespace;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Store of one instance document: its facts, contexts, units, dimension members, footnote links
 * and references. Besides plain look-ups it gives the limited primary keys (64-bit hashes of a
 * fact's, context's or unit's content) through which the duplicate checks find candidates. Facts,
 * contexts and keys are also read in batches (see {@link BatchExtractor}).
 */
public interface InstanceStore extends GenericStore, BatchExtractor {

	/**
	 * The overload is chosen at compile time by the static type of the first argument, one
	 * overload per entity kind, from contexts through arcrole references.
	 */
	void add(Context context, String fragment);

	void add(ExplicitMember explicitMember, String fragment);

	void add(TypedMember typedMember, String fragment);

	void add(Unit unit, String fragment);

	void add(Fact fact, String fragment);

	void add(Footnote footnote, String fragment);

	void add(FootnoteLink footnoteLink, String fragment);

	void add(Title title, String fragment);

	void add(Locator locator, String fragment);

	void add(Arcs arc, String fragment);

	void add(SchemaRef schemaRef, String fragment);

	void add(LinkbaseRef linkbaseRef, String fragment);

	void add(Instance instance, String fragment);

	void add(RoleRef roleRef, String fragment);

	void add(ArcroleRef arcroleRef, String fragment);

	List<OtherAttribute> getOtherAttributes(String elementId, int count) throws IOException;

	Instance getInstance() throws IOException;

	// ------------------------------------------------------------------ facts

	List<Fact> getFacts();

	/**
	 * start and pageSize select a slice, as BookImpl's start and count do; unlike most readers
	 * here, this one and getFacts() declare no IOException, so callers need no handler for it.
	 */
	List<Fact> getFacts(int start, int pageSize);

	List<Fact> getFacts(String[] contextIds, String[] unitIds, String[] localNames, String[] namespaces) throws IOException;

	List<Fact> getFacts(String[] contextIds, String[] localNames, String[] namespaces) throws IOException;

	/**
	 * Takes the same four arrays as the first filter overload and adds parentId.
	 */
	List<Fact> getFacts(String[] contextIds, String[] unitIds, String[] localNames, String[] namespaces, String parentId) throws IOException;

	Fact getFactById(String factId) throws IOException;

	List<Fact> getFactByName(String name) throws IOException;

	List<Fact> getFactsByNameUri(String localName, String namespace) throws IOException;

	/**
	 * Paged form of the name-and-namespace look-up above.
	 */
	List<Fact> getFactsByNameUri(String localName, String namespace, int start, int pageSize) throws IOException;

	List<Fact> getFactByContext(String contextId) throws IOException;

	List<Fact> getFactByContext(Set<String> contextIds) throws IOException;

	List<Fact> getFactByContext(Set<String> contextIds, int start, int pageSize) throws IOException;

	/**
	 * Together with the paged overload above, this lets a caller size a walk before reading it
	 * slice by slice, the pattern BookImpl follows with getTotalEntities and getBatchList.
	 */
	int getFactByContextCount(Set<String> contextIds) throws IOException;

	/**
	 * Returns a boolean, so a caller that only needs to know whether any fact uses these contexts
	 * does not have to load the facts.
	 */
	boolean isAnyFactPresent(Set<String> contextRefs) throws IOException;

	List<Fact> getFactByUnit(Set<String> unitIds) throws IOException;

	List<Fact> getFactByUnit(Set<String> unitIds, int start, int pageSize) throws IOException;

	/**
	 * Pairs with the paged getFactByUnit as the context count pairs with getFactByContext.
	 */
	int getFactByUnitCount(Set<String> unitIds) throws IOException;

	List<Fact> getFactsByUnit(String unitId) throws IOException;

	List<Fact> getXsiNilFacts() throws IOException;

	List<Fact> getFactsFromTuple(String parentTuple) throws IOException;

	List<Fact> getFactValue(String[] factIds) throws IOException;

	boolean hasFact(String localName, String namespace) throws IOException;

	boolean hasFact(Context context) throws IOException;

	boolean hasFact(Unit unit) throws IOException;

	boolean hasElementWithNamespace(Namespace namespace) throws IOException;

	/**
	 * Like getTotalContext, declares no IOException, so it can be called where a checked exception
	 * cannot be thrown.
	 */
	int getTotalFact();

	List<Fact> getTuples() throws IOException;

	List<Fact> getTuples(int start, int pageSize) throws IOException;

	boolean hasTuple(String localName, String namespace) throws IOException;

	// ------------------------------------------------------------------ contexts

	List<Context> getContexts() throws IOException;

	/**
	 * Paged like getFacts(start, pageSize) and, unlike getContexts(), declares no IOException.
	 */
	List<Context> getContexts(int start, int pageSize);

	Context getContextById(String contextId) throws IOException;

	Context getContextById(String contextId, boolean isDimensionRequired) throws IOException;

	Context getContextByDate() throws IOException;

	boolean hasContext(String contextRef) throws IOException;

	int getTotalContext();

	Set<String> getContextRefsByDimensionAndMember(QName dimension, QName member) throws IOException;

	Set<String> getContextRefsByDimension(QName dimension) throws IOException;

	List<String> getNonDimensionalContextRefs() throws IOException;

	Set<String> getDurationalContextRef(String startDate, String endDate, boolean allContext) throws IOException;

	Set<String> getMatchDateContextRefs(String date, String identifier, boolean allContext) throws IOException;

	List<Dimension> getDimensions() throws IOException;

	// ------------------------------------------------------------------ units

	List<Unit> getUnits() throws IOException;

	Unit getUnitById(String unitId) throws IOException;

	boolean hasUnit(String unitRef) throws IOException;

	// ------------------------------------------------------------------ limited primary keys

	<X extends Comparable<X>> List<X> getContextLimitedPKeys() throws IOException;

	<X extends Comparable<X>> List<X> getContextLimitedPKeys(int start, int pageSize) throws IOException;

	/**
	 * Takes the limited key as a string and pages the matches, while the generic overload below
	 * takes the key in its own comparable type together with a score.
	 */
	List<Context> getContextByLimitedPKey(int start, int pageSize, String limitedPKey) throws IOException;

	<X extends Comparable<X>> Context[] getContextByLimitedPKey(X limitedPKey, short limitedPKeyScore) throws IOException;

	<X extends Comparable<X>> List<X> getFactLimitedPKeys() throws IOException;

	<X extends Comparable<X>> List<X> getFactLimitedPKeys(int start, int pageSize) throws IOException;

	/**
	 * String-key forms of the fact look-up: this one returns all matches, and the next pages them
	 * with start and pageSize.
	 */
	List<Fact> getFactByLimitedPKey(String limitedPKey) throws IOException;

	List<Fact> getFactByLimitedPKey(int start, int pageSize, String limitedPKey) throws IOException;

	<X extends Comparable<X>> Fact[] getFactByLimitedPKey(X limitedPKey, short limitedPKeyScore) throws IOException;

	<X extends Comparable<X>> Fact[] getSimilarFacts(X limitedPKey) throws IOException;

	<X extends Comparable<X>> List<X> getUnitLimitedPKeys() throws IOException;

	<X extends Comparable<X>> Unit[] getUnitByLimitedPKey(X limitedPKey, short limitedPKeyScore) throws IOException;

	<X extends Comparable<X>> List<X> getTupleLimitedTupleKeys() throws IOException;

	<X extends Comparable<X>> Tuple[] getTupleByLimitedPKey(X limitedPKey, short limitedPKeyScore) throws IOException;

	/**
	 * Each of these pairs returns ids with keys in one IdRefsWithLimitedKey, either for a part of
	 * a context (period, entity identifier, whole or non-XDT segment and scenario) or for units;
	 * each comes as a full and a paged overload.
	 */
	IdRefsWithLimitedKey getContextByPeriodLimitedPKeys() throws IOException;

	IdRefsWithLimitedKey getContextByPeriodLimitedPKeys(int start, int pageSize) throws IOException;

	IdRefsWithLimitedKey getContextByEnitityIdentityLimitedPKeys() throws IOException;

	IdRefsWithLimitedKey getContextByEnitityIdentityLimitedPKeys(int start, int pageSize) throws IOException;

	IdRefsWithLimitedKey getContextByCompleteSegmentLimitedPKeys() throws IOException;

	IdRefsWithLimitedKey getContextByCompleteSegmentLimitedPKeys(int start, int pageSize) throws IOException;

	IdRefsWithLimitedKey getContextByCompleteScenarioLimitedPKeys() throws IOException;

	IdRefsWithLimitedKey getContextByCompleteScenarioLimitedPKeys(int start, int pageSize) throws IOException;

	IdRefsWithLimitedKey getContextByNonXDTSegmentLimitedPKeys() throws IOException;

	IdRefsWithLimitedKey getContextByNonXDTSegmentLimitedPKeys(int start, int pageSize) throws IOException;

	IdRefsWithLimitedKey getContextByNonXDTScenarioLimitedPKeys() throws IOException;

	IdRefsWithLimitedKey getContextByNonXDTScenarioLimitedPKeys(int start, int pageSize) throws IOException;

	IdRefsWithLimitedKey getUnitByLimitedPKeys() throws IOException;

	IdRefsWithLimitedKey getUnitByLimitedPKeys(int start, int pageSize) throws IOException;

	// ------------------------------------------------------------------ footnote links and references

	List<FootnoteLink> getFootnoteLinks() throws IOException;

	List<Vertice> getVertices(String role) throws IOException;

	List<Arcs> getArcs(String role) throws IOException;

	/**
	 * Unlike getVertices(String), which is looked up by role, this overload is looked up by one
	 * arc and answers with a GenericStore.ArcSourceTarget.
	 */
	GenericStore.ArcSourceTarget getVertices(Arcs arc) throws IOException;

	List<SchemaRef> getSchemaRef() throws IOException;

	List<LinkbaseRef> getLinkbaseRef() throws IOException;

	List<RoleRef> getRoleRefs() throws IOException;

	int getTotalRoleRefs();

	List<ArcroleRef> getArcRoleRefs() throws IOException;

	int getTotalArcRoleRefs();

	// ------------------------------------------------------------------ entities in document order

	Context getContextByNaturalOrder(int i) throws IOException;

	/**
	 * The natural-order getters take a position i in the document's order of that entity kind
	 * rather than an id.
	 */
	Fact getFactByNaturalOrder(int i) throws IOException;

	Unit getUnitByNaturalOrder(int i) throws IOException;

	Footnote getFootnoteByNaturalOrder(int i) throws IOException;

	List<Fact> getFirstAndLastFact() throws IOException;

	List<Context> getFirstAndLastContext() throws IOException;

	List<Unit> getFirstAndLastUnit() throws IOException;

	List<FootnoteLink> getFirstAndLastFootnote() throws IOException;

	List<SchemaRef> getFirstAndLastSchemaRef() throws IOException;

	List<LinkbaseRef> getFirstAndLastLinkbaseRef() throws IOException;

	List<ArcroleRef> getFirstAndLastArcroleRef() throws IOException;

	List<RoleRef> getFirstAndLastRoleRef() throws IOException;

	/**
	 * Ids of entities with their limited primary keys, in two arrays of the same length: the
	 * i-th id has the i-th key.
	 */
	public static class IdRefsWithLimitedKey {

		/**
		 * Position i here matches position i of limitedKeys.
		 */
		private final String[] ids;

		private final long[] limitedKeys;

		/**
		 * Stores both arrays as given; the getters below return those same arrays, so an element
		 * changed through any holder is seen by every other.
		 */
		public IdRefsWithLimitedKey(String[] ids, long[] limitedKeys) {
			this.ids = ids;
			this.limitedKeys = limitedKeys;
		}

		public String[] getIds() {
			return ids;
		}

		public long[] getLimitedKeys() {
			return limitedKeys;
		}
	}

	/**
	 * The dimension members of the instance: context ref, key of the dimension name and the
	 * dimension name, in three arrays of the same length.
	 */
	public static class DimensionWithLimitedKey extends IdRefsWithLimitedKey {

		/**
		 * Third parallel array: dimensions[i] is the dimension name for context ref ids[i], whose
		 * key is limitedKeys[i].
		 */
		private final QName[] dimensions;

		/**
		 * The first two arrays go to IdRefsWithLimitedKey unchanged, and all three share one
		 * index.
		 */
		public DimensionWithLimitedKey(String[] ids, long[] limitedKeys, QName[] dimensions) {
			super(ids, limitedKeys);
			this.dimensions = dimensions;
		}

		public QName[] getDimensions() {
			return dimensions;
		}
	}
}
