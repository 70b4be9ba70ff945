/*
 * Keeps one XBRL instance in Lucene indexes managed by an InstanceLoader and answers the
 * InstanceStore queries over them. init must run first to create the loader. The add methods copy
 * each parsed entity into a document-backed copy and hand it on, and commit must run before reads,
 * since it refreshes the fact, context, unit and tuple counts that most searches use as hit
 * limits. Reads either run term queries and wrap each hit's document back into an entity, or page
 * through sorted views of an index that are built on first use and then cached in fields. Contexts
 * and units are rebuilt from several documents: dimension members are joined by parentContext, and
 * divide measures by the divide's unique code.
 */
package com.valrotra.jCComponents.datastore.lucene;

import com.valrotra.jCComponents.json.JSON;
import com.valrotra.jCComponents.util.Batch;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Denominator;
import com.valrotra.jCComponents.xbrldm.instance.Dimension;
import com.valrotra.jCComponents.xbrldm.instance.Divide;
import com.valrotra.jCComponents.xbrldm.instance.Entity;
import com.valrotra.jCComponents.xbrldm.instance.ExplicitMember;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.instance.Numerator;
import com.valrotra.jCComponents.xbrldm.instance.Period;
import com.valrotra.jCComponents.xbrldm.instance.Scenario;
import com.valrotra.jCComponents.xbrldm.instance.Tuple;
import com.valrotra.jCComponents.xbrldm.instance.TypedMember;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.Footnote;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.SchemaRef;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Title;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.instance.ContextImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DenominatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.DivideImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.EntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ExplicitMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.FactImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.InstanceImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.NumeratorImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.PeriodImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.ScenarioImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TupleImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.TypedMemberImpl;
import com.valrotra.jCComponents.xbrldmImpl.instance.UnitImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ArcroleRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.FootnoteImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.FootnoteLinkImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LabelImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LinkbaseRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ReferenceImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.RoleRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.SchemaRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.OtherAttributeImpl;
import com.valrotra.jCComponents.xbrldmImpl.store.AbstractGenericStoreImpl;
import com.valrotra.jCComponents.xbrldmImpl.store.EntityStoreFactory;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.TitleImpl;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.AtomicReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.NumericDocValues;
import org.apache.lucene.index.SlowCompositeReaderWrapper;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.sorter.SortingAtomicReader;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.melmetro.util.hash.FNV;

/**
 * Lucene-backed instance store. Each add copies the needed fields from the parsed entity into a
 * fresh entity over a "DUMMY_STORE" entity store and passes it to the loader. Each read wraps a
 * stored Lucene document back into an entity. The counts below serve as hit limits for most
 * searches, so they must be current before reading.
 */
public class InstanceLuceneStore extends AbstractGenericStoreImpl implements
		InstanceStore {

	/**
	 * Shared by every store instance. Read failures in getBatch, getBatchList,
	 * populateDimensionMembers and the paging threads, and namespace conversion errors in
	 * add(Instance), are logged here instead of being thrown to the caller.
	 */
	private static Logger LOGGER = Logger
			.getLogger(InstanceLuceneStore.class);
	long time = 0;
	/**
	 * Created by init and used by every add, commit and read, so a store whose init has not run
	 * fails with a NullPointerException on its first call.
	 */
	private InstanceLoader loader = null;
	private static final String cacheRegionName = "facts";

	/**
	 * Stays null in the in-memory model. Otherwise init fills it with this store's own directory
	 * and passes it to the loader.
	 */
	private String indexDir = null;
	private List<Fact> cached = null;
	/**
	 * commit replaces factCount, contextCount, unitCount and tupleCount with the document counts
	 * of their indexes. The other counters below only count add calls and are never recomputed.
	 */
	int factCount = 0;
	/**
	 * Starts as an add-call count under contextLock. commit replaces it with the context index
	 * size, and it is then the page bound and hit limit for most context reads.
	 */
	int contextCount = 0;
	/**
	 * Monitor for the increment in add(Context), so concurrent adds of contexts do not lose
	 * counts.
	 */
	Object contextLock = new Object();
	Object factLock = new Object();
	/**
	 * Only commit assigns it, from the tuple index size. getTuples pages up to it, and
	 * getTupleLimitedTupleKeys reads document numbers 0 up to it.
	 */
	int tupleCount = 0;
	/**
	 * Counted per add(Unit) under unitLock until commit sets it to the unit index size. getUnits,
	 * hasUnit, the unit key paging and getFirstAndLastUnit use it as limit or bound.
	 */
	int unitCount = 0;
	/**
	 * Monitor for the unitCount increment in add(Unit).
	 */
	Object unitLock = new Object();

	/**
	 * Counts add(FootnoteLink) calls. getFootnoteLinks and getFirstAndLastFootnote skip the search
	 * while it is 0, and otherwise use it as the hit limit.
	 */
	int footnotLinkCount = 0;
	/**
	 * Counted under lock in add(SchemaRef). getSchemaRef and getFirstAndLastSchemaRef search only
	 * when it is above 0, and use it as the hit limit.
	 */
	Integer schemaRefCount = 0;
	/**
	 * Counted per add(LinkbaseRef). getLinkbaseRef and getFirstAndLastLinkbaseRef use it the same
	 * way schemaRefCount is used.
	 */
	int linkbaseRefCount = 0;
	int locCount = 0;
	int titleCount = 0;
	int footnoteArcCount = 0;
	int footnoteCount = 0;
	/**
	 * Returned by getTotalRoleRefs. It gates and limits the roleRef searches, and is incremented
	 * under lock.
	 */
	int roleRefcount = 0;
	/**
	 * Returned by getTotalArcRoleRefs. It gates and limits the arcroleRef searches, and is
	 * incremented under lock.
	 */
	int arcRoleRefCount = 0;
	/**
	 * One monitor shared by the schemaRef, roleRef and arcroleRef counters, so their increments in
	 * different threads are serialized.
	 */
	Object lock = new Object();

	/**
	 * Hands the base class the same "DUMMY_STORE" key that every per-entity copy below is built
	 * over. The loader does not exist until init is called.
	 */
	public InstanceLuceneStore() {
		super("DUMMY_STORE");
	}

	/**
	 * Must be called once before any add or read, because it is the only place the loader is
	 * created. A second call would replace the loader and, in the directory model, pick a new
	 * directory.
	 */
	@Override
	public void init() {
		// In the in-memory model the loader gets no directory.
		if (LuceneProperties.getInstanceInMemoryModel()) {
			loader = new InstanceLoader(null);
		} else {
			// The path is built under a class-wide lock. nanoTime plus the document id give each
			// store its own directory, e.g. "<parent>/instance/<nanoTime>/<documentId>".
			synchronized (InstanceLuceneStore.class) {
				indexDir = (new StringBuilder()).append(
						LuceneProperties.getParentIndexDirectory())
						.append("/instance/").append(System.nanoTime())
						.append("/").append(getDocumentId()).toString();
			}
			loader = new InstanceLoader(indexDir);
		}
	}

	/**
	 * Routes by runtime type to the typed add methods, and the first matching instanceof wins.
	 * Objects of any other type are ignored without error. The fragment argument is not passed on.
	 */
	@Override
	public void add(Object any, String fragment) {
		if (any instanceof Context) {
			add((Context) any, null);
		} else if (any instanceof Unit) {
			add((Unit) any, null);
		} else if (any instanceof Fact) {
			add((Fact) any, null);
		} else if (any instanceof FootnoteLink) {
			add((FootnoteLink) any, null);
		} else if (any instanceof Locator) {
			add((Locator) any, null);
		} else if (any instanceof Arcs) {
			add((Arcs) any, null);
		} else if (any instanceof Footnote) {
			add((Footnote) any, null);
		} else if (any instanceof SchemaRef) {
			add((SchemaRef) any, null);
		} else if (any instanceof ExplicitMember) {
			add((ExplicitMember) any, null);
		} else if (any instanceof TypedMember) {
			add((TypedMember) any, null);
		} else if (any instanceof Instance) {
			add((Instance) any, null);
		} else if (any instanceof RoleRef) {
			add((RoleRef) any, null);
		} else if (any instanceof ArcroleRef) {
			add((ArcroleRef) any, null);
		} else if (any instanceof LinkbaseRef) {
			add((LinkbaseRef) any, null);
		}else if (any instanceof Title) {
			add((Title) any, null);
		}
	}
	
	/**
	 * Copies position and naming data. The group identifier is always this store's document id,
	 * not the source's, and it is what the groupIdentifier clauses in the queries below filter on.
	 */
	private void addXBRLEntityProperties(XBRLEntity target,XBRLEntity source) {
		target.setColNumber(source.getColNumber());
		// Queries without a groupIdentifier clause, such as getFactByContext, getFactById or
		// getInstance, match on other fields alone and do not depend on this value.
		target.setGroupIdentifier(getDocumentId());
		target.setLineNumber(source.getLineNumber());
		target.setLocalName(source.getLocalName());
		target.setXPointer(source.getXPointer());
	}

	/**
	 * Stores a context as one flattened document. Entity, period and scenario are all built over
	 * the context's own entity store, so their setters write into the same document, and reads
	 * rebuild them the same way.
	 */
	@Override
	public void add(Context context, String fragment) {
		// The copy is built over a fresh "DUMMY_STORE" store rather than the parsed context's own,
		// so only the fields set below are written to the index.
		Context contextDoc = new ContextImpl("DUMMY_STORE");
		// Passing the context's entity store, rather than a new key, is what makes the entity,
		// period and scenario setters write into the context's single document.
		Entity entity = new EntityImpl(contextDoc.getEntityStore());
		Period period = new PeriodImpl(contextDoc.getEntityStore());
		Scenario scenario = new ScenarioImpl(contextDoc.getEntityStore());

		contextDoc.setEntity(entity);
		contextDoc.setPeriod(period);
		contextDoc.setScenario(scenario);
		
		addXBRLEntityProperties(contextDoc, context);
		// The unique code is the prefix that populateDimensionMembers extends with "segment" or
		// "scenario" to find this context's member documents.
		contextDoc.setUniqueCode(context.getUniqueCode());
		// The id is the term that getContextById, hasContext and the date and non-dimensional
		// lookups match on, and it is what those lookups return.
		contextDoc.setId(context.getId());
		contextDoc.getEntity().setIdentifierScheme(
				context.getEntity().getIdentifierScheme());
		contextDoc.getEntity().setIdentifierValue(
				context.getEntity().getIdentifierValue());
		contextDoc.getEntity().setHasSegment(
				context.getEntity().hasSegment());

		contextDoc.getPeriod().setPeriodType(
				context.getPeriod().getPeriodType());

		entity.setIdentifierScheme(context.getEntity().getIdentifierScheme());
		entity.setIdentifierValue(context.getEntity().getIdentifierValue());
		entity.setHasSegment(context.getEntity().hasSegment());

		period.setPeriodType(context.getPeriod().getPeriodType());
		// The scenario and segment flags are read back by populateDimensionMembers to decide which
		// parentContext terms to search. A false flag means that container's members are never
		// attached.
		contextDoc.setHasScenario(context.hasScenario());

		// These keys are copied exactly as the parsed context computed them, and nothing here
		// derives them. The limited-key lookups match limitedPrimaryKey by its string form, and
		// the paging views sort the PKey fields as longs.
		contextDoc.setLimitedPKey(context.getLimitedPkey());
		contextDoc.setPeriodLimitedPKey(context.getPeriodLimitedPkey());

		contextDoc.setEntityIdentityLimitedPKey(context
				.getEntityIdentityLimitedPkey());
		contextDoc.setCompleteSegmentLimitedPKey(context
				.getCompleteSegmentLimitedPkey());
		contextDoc.setCompleteScenarioLimitedPKey(context
				.getCompleteScenarioLimitedPkey());
		contextDoc.setNonXDTSegmentLimitedPKey(context
				.getNonXDTSegmentLimitedPkey());
		contextDoc.setNonXDTScenarioLimitedPKey(context
				.getNonXDTScenarioLimitedPkey());
		// getContexts loads dimension members only when isDimensional is above 0, so this value
		// decides whether paged contexts come back with their members.
		contextDoc.setDimensional(context.isDimensional());
		contextDoc.setStructuralSequence(context.getStructuralSequence());

		// Only the other members are copied here. Explicit and typed members are stored as
		// separate documents by their own add methods and joined back by parentContext.
		if (context.hasScenario()) {
			scenario.setOtherMembers(context.getScenario().getOtherMembers());
		}
		if (context.getEntity().hasSegment()) {
			entity.getSegment().setOtherMembers(
					context.getEntity().getSegment().getOtherMembers());
		}

		// The period type must be non-null, since equals is called on it. Only "duration" and
		// "instant" store dates, in their toString form; any other type stores none. getContexts
		// sorts on the startDate string and getDurationalContextRef matches it as an exact term.
		if (context.getPeriod().getPeriodType().equals("duration")) {
			// A duration whose start or end date is null throws a NullPointerException on
			// toString, so both dates must be set for duration periods.
			period.setStartDate(context.getPeriod().getStartDate().toString());
			period.setEndDate(context.getPeriod().getEndDate().toString());
		} else if ("instant".equals(context.getPeriod()
				.getPeriodType())) {
			period.setInstantDate(context.getPeriod().getInstantDate()
					.toString());
		}

		// The document is handed to the loader before the count grows, so an addDocument that
		// throws leaves contextCount unchanged.
		loader.addDocument(contextDoc);
		// Counts added contexts only until commit replaces the value with the index size.
		synchronized (contextLock) {
			contextCount++;
		}
	}

	@Override
	public void add(ExplicitMember explicitMember, String fragment) {
		// Stored as its own document. Readers find it in the footnote writer's index by localName
		// "explicitMember" together with either parentContext or the prefix-free QName fields.
		ExplicitMember explicitMemberDoc = new ExplicitMemberImpl(
				"DUMMY_STORE");
		addXBRLEntityProperties(explicitMemberDoc, explicitMember);
		// contextRef is what getContextRefsByDimension, getContextRefsByDimensionAndMember and
		// getDimensions return for each member.
		explicitMemberDoc.setContextRef(explicitMember.getContextRef());
		explicitMemberDoc.setMemberLimitedPKey(explicitMember.getMemberLimitedPKey());
		explicitMemberDoc.setDimensionName(explicitMember.getDimensionName());
		explicitMemberDoc.setDomainMember(explicitMember.getDomainMember());
		// The lookups expect parentContext to be the context's unique code followed by "segment"
		// or "scenario", so a member stored with any other value is never attached to a context.
		explicitMemberDoc.setParentContext(explicitMember.getParentContext());
		explicitMemberDoc.setOrder(explicitMember.getOrder());
	

		// The dimension and member QNames are stored without prefixes, so lookups match whatever
		// prefix the source document used. getContextRefsByDimension and
		// getContextRefsByDimensionAndMember build their terms the same way.
		QName dimQname = new QNameImpl(explicitMember.getDimensionName()
				.getUri(), explicitMember.getDimensionName().getLocalpart(),
				null);
		QName memQname = new QNameImpl(explicitMember.getDomainMember()
				.getUri(),  explicitMember.getDomainMember().getLocalpart(),
				null);
		// The queries build their terms with JSON.toJSON of a prefix-free QName, so these two
		// fields are only found if stored in that same form.
		explicitMemberDoc.getEntityStore().setQName(
				"dimension_NOPREFIX", dimQname);

		explicitMemberDoc.getEntityStore().setQName(
				"domainMembers_NOPREFIX", memQname);

		loader.addDocument(explicitMemberDoc);
	}

	@Override
	public void add(TypedMember typedMember, String fragment) {
		// No prefix-free fields are written here, and the QName lookups filter on localName
		// "explicitMember", so typed members are found only through parentContext or
		// getDimensions.
		TypedMember typedMemberDoc = new TypedMemberImpl("DUMMY_STORE");
		addXBRLEntityProperties(typedMemberDoc, typedMember);
		typedMemberDoc.setDimensionName(typedMember.getDimensionName());
		typedMemberDoc.setDomain(typedMember.getDomain());
		typedMemberDoc.setParentContext(typedMember.getParentContext());
		typedMemberDoc.setOrder(typedMember.getOrder());
		typedMemberDoc.setContextRef(typedMember.getContextRef());
		typedMemberDoc.setMemberLimitedPKey(typedMember.getMemberLimitedPKey());

		loader.addDocument(typedMemberDoc);
	}

	/**
	 * A unit with a non-empty measure list stores the measures directly. Otherwise, with a divide,
	 * only the divide's unique code is kept here. Each numerator and denominator measure then
	 * becomes its own document in the unit index, linked by that code, and populateMeasure joins
	 * them back. A unit with neither keeps only its id and limited key.
	 */
	@Override
	public void add(Unit unit, String fragment) {
		Unit unitDoc = new UnitImpl("DUMMY_STORE");
		addXBRLEntityProperties(unitDoc, unit);
		// The id is what getUnitById, hasUnit and the facts' unitRef values refer to.
		unitDoc.setId(unit.getId());
		unitDoc.setLimitedPKey(unit.getLimitedPkey());
		// A null or empty measure list falls through to the divide branch. A unit with both a
		// measure list and a divide stores only the measures.
		if (unit.getMeasure() != null && unit.getMeasure().size() != 0) {
			unitDoc.getEntityStore().setQNames("measure", unit.getMeasure());
		} else if (unit.getDivide() != null) {
			// The divide's unique code is the join key. It is written to the unit document and to
			// each measure document, and populateMeasure uses it to search them back.
			String refId = unit.getDivide().getUniqueCode();
			unitDoc.getEntityStore().set("divide", refId);
			// getNumerator() and getDenominator() are called without a null check, so a divide
			// must have both sides. A side with a null measure list simply writes no measure
			// documents.
			List<QName> qNames = unit.getDivide().getNumerator()
					.getMeasure();
			if (qNames != null) {
				addMeasure(refId, qNames,
						"unitNumerator");
			}
			qNames = unit.getDivide().getDenominator().getMeasure();
			if (qNames != null) {
				addMeasure(refId, qNames,
						"unitDenominator");
			}
		}
		// Measure documents go straight to the unit writer before the unit itself goes through the
		// loader. getUnits later reads both kinds from the unit writer's index.
		loader.addDocument(unitDoc);
		synchronized (unitLock) {
			unitCount++;
		}
	}

	// Each measure of a divide is stored as its own document in the unit index
	private void addMeasure(String refId, List<QName> qNames, String type) {
		EntityStore entityStore = null;
		for (QName qName : qNames) {
			// Each measure gets its own fresh store, so each QName becomes a separate Lucene
			// document.
			entityStore = EntityStoreFactory.getEntityStore("DUMMY_STORE");

			// The QName is stored in its toString form, and getMeasure rebuilds it with the
			// QNameImpl string constructor.
			entityStore.set("measure", qName.toString());
			// The type tells numerator and denominator measures apart when getMeasure reads them
			// back.
			entityStore.set("type", type);
			entityStore.set("divide", refId);

			// Written directly to the unit writer rather than through loader.addDocument, so
			// getMeasure finds it in the unit index with the divide and type terms.
			loader.getUnitWriter().addDocument(
					(Document) entityStore.getStore());
		}
	}

	/**
	 * Tuples keep their other attributes as separate documents. Non-tuple facts always carry the
	 * limited key; tuples carry it only when their parentTuple equals their own unique code.
	 */
	@Override
	public void add(Fact fact, String fragment) {
		Fact factDoc = new FactImpl("DUMMY_STORE");
		addXBRLEntityProperties(factDoc, fact);
		factDoc.setLocalNamespace(fact.getLocalNamespace());
		// The type separates "item" facts, which the by-context, by-unit and by-name searches
		// require, from "tuple" facts, which hasTuple requires.
		factDoc.setType(fact.getType());
		factDoc.setUniqueCode(fact.getUniqueCode());
		// contextRef and unitRef are the terms the by-context and by-unit searches match.
		// contextRef is also the sort key of the getFacts paging view.
		factDoc.setContextRef(fact.getContextRef());
		factDoc.setReportValue(fact.getReportValue());
		factDoc.setUnitRef(fact.getUnitRef());
		factDoc.setDecimals(fact.getDecimals());
		factDoc.setPrecision(fact.getPrecision());
		factDoc.setFootNoteId(fact.getFootNoteId());
		factDoc.setXmllang(fact.getXmllang());
		// parentTuple is matched exactly by getFactsFromTuple, and as a prefix by the parentId
		// variant of getFacts.
		factDoc.setParentTuple(fact.getParentTuple());
		factDoc.setXsiNil(fact.isXsiNil());
		factDoc.setId(fact.getId());
		// For example, a tuple whose parentTuple and uniqueCode are both "t1" keeps its limited
		// key, while one with parentTuple "t0" and uniqueCode "t1" is stored without it.
		if ("tuple".equals(fact.getType())) {
			if (fact.getOtherAttributeList() != null
					&& !fact.getOtherAttributeList().isEmpty()) {
				addOtherAttributes(fact.getOtherAttributeList(), fact);
				// The attribute count is stored unindexed under HAS_OTHER_ATTRIBUTE. getTuples
				// uses it as the hit limit when reloading the attributes, so it must equal the
				// number of attribute documents written.
				factDoc.getEntityStore().setNotIndex(
						"HAS_OTHER_ATTRIBUTE",
						(new StringBuilder()).append(
								fact.getOtherAttributeList().size()).toString());
			}
			// For tuples parentTuple must be set, since equals is called on it.
			if (factDoc.getParentTuple().equals(factDoc.getUniqueCode())) {
				factDoc.setLimitedPKey(fact.getLimitedPkey());
			}
		} else
			factDoc.setLimitedPKey(fact.getLimitedPkey());
		loader.addDocument(factDoc);
	}

	/**
	 * Each attribute becomes its own document tagged with the fact's unique code in ELEMENT_ID,
	 * which getOtherAttributes searches on.
	 */
	private void addOtherAttributes(List<OtherAttribute> otherAttributes,
			Fact fact) {
		OtherAttribute oaDoc = new OtherAttributeImpl("DUMMY_STORE");
		for (OtherAttribute oa : otherAttributes) {
			// A new attribute object is made per iteration, so each attribute is written as its
			// own document.
			oaDoc  = new OtherAttributeImpl("DUMMY_STORE");
			oaDoc.setLocalPart(oa.getLocalPart());
			oaDoc.setNamespaceURI(oa.getNamespaceURI());
			oaDoc.setPrefix(oa.getPrefix());
			oaDoc.setType(oa.getType());
			oaDoc.setValue(oa.getValue());
			oaDoc.getEntityStore().set("ELEMENT_ID",
					fact.getUniqueCode());
			// An attribute is no model entity: it goes straight to the index getOtherAttributes reads.
			loader.getFootnoteWriter().addDocument((Document) oaDoc.getEntityStore().getStore());
		}
	}

	/**
	 * Returns at most count attributes for the element. Lucene's top-hits search needs a count of
	 * at least 1.
	 */
	@Override
	public List<OtherAttribute> getOtherAttributes(String elementId, int count)
			throws IOException {
		OtherAttribute oa = null;
		List<OtherAttribute> list = new ArrayList<OtherAttribute>();
		// The searcher is fetched once and used both for the search and for loading each hit, so
		// the document numbers and the reader they index belong together.
		IndexSearcher is = loader.getFootnoteWriter().getIndexSearcher();
		TopDocs topDocs = is
				.search(new TermQuery(new Term("ELEMENT_ID",
						elementId)), count);
		for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
			Document document = is.doc(scoreDoc.doc);
			oa = new OtherAttributeImpl(
					EntityStoreFactory.getEntityStore(document));
			list.add(oa);
		}
		return list;
	}

	@Override
	public void add(Footnote footnote, String fragment) {
		footnoteCount++;
		Footnote footnoteDoc = new FootnoteImpl("DUMMY_STORE");
		addXBRLEntityProperties(footnoteDoc, footnote);

		footnoteDoc.setLocalNamespace(footnote.getLocalNamespace());
		footnoteDoc.setExtendedId(footnote.getExtendedId());
		footnoteDoc.setType(footnote.getType());
		// label is the term getVertices(Arcs) matches against an arc's from and to values.
		footnoteDoc.setLabel(footnote.getLabel());
		footnoteDoc.setTitle(footnote.getTitle());
		footnoteDoc.setRole(footnote.getRole());
		footnoteDoc.setLang(footnote.getLang());
		footnoteDoc.setTextContent(footnote.getTextContent());
		// extendedLinkRole is the field that getVertices(String) and getArcs require to equal the
		// requested role.
		footnoteDoc.setExtendedLinkRole(footnote.getExtendedLinkRole());
		loader.addDocument(footnoteDoc);
	}

	@Override
	public void add(FootnoteLink footnoteLink, String fragment) {
		footnotLinkCount++;
		FootnoteLink footnoteLinkDoc = new FootnoteLinkImpl(
				"DUMMY_STORE");
		addXBRLEntityProperties(footnoteLinkDoc, footnoteLink);
		footnoteLinkDoc.setLocalNamespace(footnoteLink.getLocalNamespace());
		footnoteLinkDoc.setUniqueCode(footnoteLink.getUniqueCode());
		footnoteLinkDoc.setType(footnoteLink.getType());
		footnoteLinkDoc.setTitle(footnoteLink.getTitle());
		footnoteLinkDoc.setRole(footnoteLink.getRole());
		loader.addDocument(footnoteLinkDoc);
	}

	@Override
	public void add(Title title, String fragment) {
		titleCount++;
		// Read back as a TitleImpl by getVertices(String) when the stored type is "title" and no
		// earlier check matched.
		Title titleDoc = new TitleImpl("DUMMY_STORE");
		titleDoc.setId(title.getId());
		addXBRLEntityProperties(titleDoc, title);
		titleDoc.setLocalNamespace(title.getLocalNamespace());
		titleDoc.setUniqueCode(title.getUniqueCode());
		titleDoc.setType(title.getType());
		titleDoc.setExtendedLinkRole(title.getExtendedLinkRole());
		loader.addDocument(titleDoc);
	}

	

	@Override
	public void add(Locator locator, String fragment) {
		locCount++;
		Locator locatorDoc = new LocatorImpl("DUMMY_STORE");
		addXBRLEntityProperties(locatorDoc, locator);
		
		locatorDoc.setLocalNamespace(locator.getLocalNamespace());
		locatorDoc.setLabel(locator.getLabel());
		locatorDoc.setTitle(locator.getTitle());
		locatorDoc.setHref(locator.getHref());
		locatorDoc.setExtendedId(locator.getExtendedId());
		locatorDoc.setExtendedLinkRole(locator
				.getExtendedLinkRole());
		locatorDoc.setId(locator.getId());
		locatorDoc.setRole(locator.getRole());
		// The stored type is what both vertex queries check first: a document of type "locator" is
		// always rebuilt as a LocatorImpl.
		locatorDoc.setType(locator.getType());
		loader.addDocument(locatorDoc);
	}

	@Override
	public void add(Arcs arc, String fragment) {
		footnoteArcCount++;
		Arcs arcDoc = new ArcsImpl("DUMMY_STORE");
		addXBRLEntityProperties(arcDoc, arc);
		arcDoc.setTitle(arc.getTitle());
		arcDoc.setOrder(arc.getOrder());
		arcDoc.setArcRole(arc.getArcRole());
		arcDoc.setLocalNamespace(arc.getLocalNamespace());
		// from and to are labels. getVertices(Arcs) resolves them against the labels of resources
		// and locators that share the arc's extended link id.
		arcDoc.setFrom(arc.getFrom());
		arcDoc.setTo(arc.getTo());
		arcDoc.setPriority(arc.getPriority());
		// getArcs selects documents of type "arc", and getVertices(String) excludes them, so this
		// type decides which query an arc appears in.
		arcDoc.setType(arc.getType());
		arcDoc.setExtendedId(arc.getExtendedId());
		arcDoc.setExtendedLinkRole(arc.getExtendedLinkRole());
		arcDoc.setId(arc.getId());
		arcDoc.setUse(arc.getUse());
		loader.addDocument(arcDoc);
	}

	@Override
	public void add(SchemaRef schemaRef, String fragment) {

		SchemaRef schemaRefDoc = new SchemaRefImpl("DUMMY_STORE");
		addXBRLEntityProperties(schemaRefDoc, schemaRef);
		schemaRefDoc.setXmlBase(schemaRef.getXmlBase());
		schemaRefDoc.setHref(schemaRef.getHref());
		schemaRefDoc.setType(schemaRef.getType());
		schemaRefDoc.setTitle(schemaRef.getTitle());
		loader.addDocument(schemaRefDoc);
		// Incremented under lock after the document is handed to the loader. The count gates and
		// limits the schemaRef searches.
		synchronized (lock) {
			schemaRefCount++;
		}
	}

	@Override
	public void add(LinkbaseRef linkbaseRef, String fragment) {

		linkbaseRefCount++;
		// Read back by getLinkbaseRef by localName "linkbaseRef" within this store's group, up to
		// linkbaseRefCount hits.
		LinkbaseRef linkbaseRefDoc = new LinkbaseRefImpl("DUMMY_STORE");
		addXBRLEntityProperties(linkbaseRefDoc, linkbaseRef);
		linkbaseRefDoc.setHref(linkbaseRef.getHref());
		linkbaseRefDoc.setType(linkbaseRef.getType());
		linkbaseRefDoc.setTitle(linkbaseRef.getTitle());
		linkbaseRefDoc.setArcrole(linkbaseRef.getArcrole());
		linkbaseRefDoc.setXmlBase(linkbaseRef.getXmlBase());
		loader.addDocument(linkbaseRefDoc);
	}

	/**
	 * The instance document takes this store's document id as its id. Each namespace is stored as
	 * one JSON string. Null entries are skipped, and one that fails to convert is logged and left
	 * out, so getInstance can return fewer namespaces than were given.
	 */
	@Override
	public void add(Instance instance, String fragment) {
		Instance instanceDoc = new InstanceImpl("DUMMY_STORE");
		// The id is set before addXBRLEntityProperties, which sets position, group and naming
		// fields but not the id, so the document id survives.
		instanceDoc.setId(getDocumentId());
		// The local name comes from the source. getInstance finds the document only by localName
		// "xbrl", so the source must carry that name to be read back.
		addXBRLEntityProperties(instanceDoc, instance);
		instanceDoc.setSchemaLocation(instance.getSchemaLocation());
		// getNamespace() is dereferenced twice, so a null namespace list throws here. Only null
		// entries inside the list are skipped.
		List<String> jsonNamespaces = new ArrayList<String>(instance
				.getNamespace().size());
		for (Namespace namespace : instance.getNamespace()) {
			if(namespace == null) {
				continue;
			} else {
				try {
					// Each namespace becomes one JSON string, and getInstance reverses the
					// conversion with JSON.fromJSON.
					jsonNamespaces.add(JSON.toJSON(namespace,
							Namespace.class));
				} catch (Exception e) {
					LOGGER.error(e,e);
				}
			}
		}
		// setValues stores the whole list under the single "namespace" field, which getInstance
		// reads with getValueStrings.
		instanceDoc.getEntityStore().setValues("namespace", jsonNamespaces);
		loader.addDocument(instanceDoc);
	}

	/**
	 * After the loader commits, the fact, context, unit and tuple counts are taken from the index
	 * readers, so they count committed documents rather than add calls. The sorted readers cached
	 * by the paging methods are not rebuilt here.
	 */
	@Override
	public boolean commit() {
		// The counts below are read only after loader.commit, and commit is the only place they
		// are refreshed, so reads before the first commit see add-call counts or zero.
		loader.commit();
		factCount = loader.getFactWriter().getIndexSearcher().getIndexReader()
				.numDocs();
		contextCount = loader.getContextWriter().getIndexSearcher()
				.getIndexReader().numDocs();
		unitCount = loader.getUnitWriter().getIndexSearcher().getIndexReader()
				.numDocs();
		tupleCount = loader.getTupleWriter().getIndexSearcher()
				.getIndexReader().numDocs();

		return true;
	}

	@Override
	public boolean close() {
		// Delegates to the loader only. The counts and the cached sorted views stay as they were.
		loader.closeWriter();
		return true;
	}

	@Override
	public boolean rollback() {
		// Delegates to the loader. The counters are not reset, so after a rollback they still hold
		// the values from the last commit plus any add calls since.
		loader.rollback();
		return true;
	}

	/**
	 * Every committed fact, in contextRef order, through the paged read.
	 */
	@Override
	public List<Fact> getFacts() {
		return getFacts(0, factCount);
	}

	@Override
	public List<Context> getContexts() throws IOException {
		// The page size is the committed context count, so the whole sorted view comes back in one
		// page.
		return getContexts(0, contextCount);
	}

	/**
	 * Ids of this document's contexts stored with isDimensionalContext "0", loading only the id
	 * field. With no hits the result is an immutable empty list.
	 */
	public List<String> getNonDimensionalContextRefs() throws IOException {
		List<String> nonDimContext = Collections.emptyList();
		// Only the id field is loaded from each hit, which keeps the per-document read small.
		Set<String> filter = new HashSet<String>(2);
		filter.add("id");
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName",
				"context")), Occur.MUST);
		booleanQuery.add(
				new TermQuery(
						new Term("isDimensionalContext", "0")),
				Occur.MUST);

		// contextCount is the hit limit, so at most that many non-dimensional ids are returned.
		TopDocs topDocs = loader.getContextWriter().search(booleanQuery,
				contextCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		// The mutable list is created only when there are hits. With no hits the caller receives
		// the immutable empty list and must not add to it.
		if (hits.length > 0) {
			nonDimContext = new ArrayList<String>();
		}
		IndexSearcher is = loader.getContextWriter().getIndexSearcher();
		for (ScoreDoc scoreDoc : hits) {
			Document document = is.doc(scoreDoc.doc, filter);
			nonDimContext.add(document.get("id"));
		}
		return nonDimContext;
	}

	/**
	 * Matches contexts whose startDate equals startDate or whose endDate equals endDate; either
	 * one is enough. With allContext false at most one id is returned. With no hits the immutable
	 * empty set is returned.
	 */
	public Set<String> getDurationalContextRef(String startDate,
			String endDate, boolean allContext) throws IOException {
		Set<String> contextRef = Collections.emptySet();
		BooleanQuery booleanQuery = new BooleanQuery();
		// Two SHOULD clauses with no MUST clause mean at least one must match. A context with
		// start S and another end date is returned for the pair S and E, as is one with end E and
		// another start.
		booleanQuery.add(new TermQuery(new Term("startDate",
				startDate)), Occur.SHOULD);
		booleanQuery.add(new TermQuery(new Term("endDate", endDate)),
				Occur.SHOULD);
		TopDocs topDocs = null;
		// With a limit of 1, which single matching id is returned depends on Lucene's score order
		// among the matches.
		if (!allContext) {
			topDocs = loader.getContextWriter().search(booleanQuery, 1);
		} else {
			topDocs = loader.getContextWriter().search(booleanQuery,
					contextCount);
		}

		ScoreDoc[] hits = topDocs.scoreDocs;
		if (hits.length > 0) {
			contextRef = new HashSet<String>(hits.length);
			Set<String> filter = new HashSet<String>(1);
			filter.add("id");
			for (ScoreDoc scoreDoc : hits) {
				Document document = loader.getContextWriter()
						.getIndexSearcher()
						.doc(scoreDoc.doc, filter);
				contextRef.add(document.get("id"));
			}
			return contextRef;
		}
		return contextRef;
	}

	/**
	 * identifier names the field that date is matched against. Limits and the empty result are as
	 * in getDurationalContextRef.
	 */
	public Set<String> getMatchDateContextRefs(String date,
			String identifier, boolean allContext) throws IOException {
		Set<String> contextRef = Collections.emptySet();
		BooleanQuery booleanQuery = new BooleanQuery();
		// identifier is used as the field name itself, so a name that no context document is
		// indexed with matches nothing and gives the empty set.
		booleanQuery.add(new TermQuery(new Term(identifier, date)),
				Occur.SHOULD);
		TopDocs topDocs = null;
		if (!allContext) {
			topDocs = loader.getContextWriter().search(booleanQuery, 1);
		} else {
			topDocs = loader.getContextWriter().search(booleanQuery,
					contextCount);
		}

		ScoreDoc[] hits = topDocs.scoreDocs;
		if (hits.length > 0) {
			contextRef = new HashSet<String>(hits.length);
			Set<String> filter = new HashSet<String>(1);
			filter.add("id");
			for (ScoreDoc scoreDoc : hits) {
				Document document = loader.getContextWriter()
						.getIndexSearcher()
						.doc(scoreDoc.doc, filter);
				contextRef.add(document.get("id"));
			}

			return contextRef;
		}
		return contextRef;
	}

	/**
	 * Distinct contextRefs of explicit members with this dimension and member. Prefixes are
	 * dropped to match how add(ExplicitMember) stored them. At most contextCount member documents
	 * are read.
	 */
	@Override
	public Set<String> getContextRefsByDimensionAndMember(QName dimension,
			QName member) throws IOException {

		QName dimensionQname = new QNameImpl(dimension.getUri(),
				dimension.getLocalpart(), null);
		QName memberQname = new QNameImpl(member.getUri(),
				member.getLocalpart(), null);
		Set<String> contextRefList = new HashSet<String>();
		ExplicitMember explicitMember = null;
		BooleanQuery booleanQuery = new BooleanQuery();

		booleanQuery.add(new TermQuery(new Term("localName",
				"explicitMember")), Occur.MUST);
		// All three clauses are MUST, so a member with the same member QName under a different
		// dimension does not match.
		booleanQuery.add(new TermQuery(new Term(
				"dimension_NOPREFIX", JSON.toJSON(dimensionQname,
						QName.class))), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term(
				"domainMembers_NOPREFIX", JSON.toJSON(memberQname,
						QName.class))), Occur.MUST);
		// Explicit members are searched in the footnote writer's index, not in the context index.
		TopDocs topDocs = loader.getFootnoteWriter().search(booleanQuery,
				contextCount);
		ScoreDoc[] hits = topDocs.scoreDocs;

		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFootnoteWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			// The document is wrapped only to read its contextRef. The set drops duplicates when
			// several members refer to the same context.
			explicitMember = new ExplicitMemberImpl(
					EntityStoreFactory.getEntityStore(document));
			contextRefList.add(explicitMember.getContextRef());
		}

		return contextRefList;
	}

	@Override
	public Set<String> getContextRefsByDimension(QName dimension)
			throws IOException {
		// Same as the method above without the member clause, so every explicit member of the
		// dimension contributes its context, whatever its member value.
		QName dimensionQname = new QNameImpl(dimension.getUri(),
				dimension.getLocalpart(), null);
		Set<String> contextRefList = new HashSet<String>();
		ExplicitMember explicitMember = null;
		BooleanQuery booleanQuery = new BooleanQuery();

		booleanQuery.add(new TermQuery(new Term("localName",
				"explicitMember")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term(
				"dimension_NOPREFIX", JSON.toJSON(dimensionQname,
						QName.class))), Occur.MUST);
		TopDocs topDocs = loader.getFootnoteWriter().search(booleanQuery,
				contextCount);
		ScoreDoc[] hits = topDocs.scoreDocs;

		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFootnoteWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			explicitMember = new ExplicitMemberImpl(
					EntityStoreFactory.getEntityStore(document));
			contextRefList.add(explicitMember.getContextRef());
		}

		return contextRefList;
	}

	/**
	 * Loads dimension members by default.
	 */
	@Override
	public Context getContextById(String contextId) throws IOException {
		return getContextById(contextId, true);
	}

	/**
	 * The first context of this document with that id, or null. Entity, scenario and period are
	 * rebuilt over the document's own entity store, matching how add(Context) flattened them.
	 */
	@Override
	public Context getContextById(String contextId, boolean isDimensionRequired) throws IOException {
		Context context = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName",
				"context")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", contextId)),
				Occur.MUST);

		// With a limit of 1, if several of this document's contexts share the id, only the
		// top-scoring hit is used.
		TopDocs topDocs = loader.getContextWriter().search(booleanQuery, 1);

		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getContextWriter().getIndexSearcher()
					.doc(scoreDoc.doc);
			context = new ContextImpl(
					EntityStoreFactory.getEntityStore(document));
			// The wrappers must be set before populateDimensionMembers, which reads hasScenario,
			// the entity and its segment from them.
			context.setEntity(new EntityImpl(context.getEntityStore()));
			context.setScenario(new ScenarioImpl(context.getEntityStore()));
			context.setPeriod(new PeriodImpl(context.getEntityStore()));
			if (isDimensionRequired) {
				populateDimensionMembers(context);
			}
		}

		return context;
	}

	@Override
	public List<Fact> getFactByName(String name) throws IOException {

		BooleanQuery booleanQuery = new BooleanQuery();
		List<Fact> list = new ArrayList<Fact>();
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		// The name is matched against localName only, so facts of different namespaces that share
		// a local name are all returned.
		booleanQuery.add(
				new TermQuery(new Term("localName", name)),
				Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}

	@Override
	public boolean hasElementWithNamespace(Namespace namespace) throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		// Only the fact index is searched, with no group filter, and one fact with that
		// localNamespace is enough for true.
		booleanQuery.add(new TermQuery(new Term("localNamespace", namespace.getUri())), Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery, 1);
		if(topDocs.scoreDocs.length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public List<Fact> getFactByContext(String contextId) throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		List<Fact> list = new ArrayList<Fact>();
		// The "type" item clause excludes tuples. No groupIdentifier clause is added, so facts are
		// matched by contextRef alone.
		booleanQuery.add(
				new TermQuery(
						new Term("type", "item")),
				Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("contextRef",
				contextId)), Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}

	/**
	 * Pages over all matches, with the committed fact count as page size.
	 */
	@Override
	public List<Fact> getFactByContext(Set<String> contextIds) throws IOException {
		return getFactByContext(contextIds, 0, getTotalFact());
	}

	/**
	 * An empty contextIds set leaves the inner query without clauses, so nothing matches. The page
	 * end is clamped to the total hit count; e.g. with 25 hits, start 20 and pageSize 10 read hits
	 * 20 to 24. Only the first factCount hits are fetched.
	 */
	@Override
	public List<Fact> getFactByContext(Set<String> contextIds, int start, int pageSize)
			throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(
						new Term("type",
								"item")), Occur.MUST);
		BooleanQuery inner = new BooleanQuery();
		for (String cid : contextIds) {
			inner.add(new TermQuery(new Term("contextRef", cid)),
					Occur.SHOULD);
		}
		
		booleanQuery.add(inner, Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		int endIndex = start + pageSize;
		endIndex = topDocs.totalHits < endIndex ? topDocs.totalHits : endIndex;
		ScoreDoc[] hits = topDocs.scoreDocs;
		List<Fact> list = new ArrayList<Fact>(endIndex - start + 1);
		// i indexes the hit array directly, so the page is counted in the score order of the
		// search, not in index order.
		for (int i = start; i < endIndex; i++) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(hits[i].doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}

	/**
	 * One hit is enough to tell whether any item fact refers to one of the contexts.
	 */
	@Override
	public boolean isAnyFactPresent(Set<String> contextRefs) throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(
						new Term("type",
								"item")), Occur.MUST);
		BooleanQuery inner = new BooleanQuery();
		for (String cid : contextRefs) {
			inner.add(new TermQuery(new Term("contextRef", cid)),
					Occur.SHOULD);
		}
		
		booleanQuery.add(inner, Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,1);
		if(topDocs.totalHits > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * totalHits counts every match even past the hit limit, so this is the full count.
	 */
	@Override
	public int getFactByContextCount(Set<String> contextIds) throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(
						new Term("type",
								"item")), Occur.MUST);
		BooleanQuery inner = new BooleanQuery();
		for (String cid : contextIds) {
			inner.add(new TermQuery(new Term("contextRef", cid)),
					Occur.SHOULD);
		}
		
		booleanQuery.add(inner, Occur.MUST);
		// Keeps the limit at least 1 when no facts are committed, since Lucene's top-hits search
		// does not accept zero.
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount == 0 ? 1 : factCount);
		return topDocs.totalHits;
	}

	@Override
	public List<Fact> getFactByUnit(Set<String> unitIds) throws IOException {
		// The page size is the committed fact count, so one call covers every hit the search can
		// return.
		return getFactByUnit(unitIds, 0, getTotalFact());
	}

	@Override
	public List<Fact> getFactByUnit(Set<String> unitIds, int start, int pageSize)
			throws IOException {
		// Same paging as getFactByContext(Set, int, int), with unitRef terms instead of contextRef
		// terms.
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(
						new Term("type",
								"item")), Occur.MUST);
		BooleanQuery inner = new BooleanQuery();
		for (String uid : unitIds) {
			inner.add(new TermQuery(new Term("unitRef", uid)),
					Occur.SHOULD);
		}
		booleanQuery.add(inner, Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		// For example, 12 hits with start 10 and pageSize 5 give endIndex 12, so hits 10 and 11
		// are returned.
		int endIndex = start + pageSize;
		endIndex = topDocs.totalHits < endIndex ? topDocs.totalHits : endIndex;
		ScoreDoc[] hits = topDocs.scoreDocs;
		List<Fact> list = new ArrayList<Fact>(endIndex - start + 1);
		Document document = null;
		for (int i = start; i < endIndex; i++) {
			document = loader.getFactWriter().getIndexSearcher()
					.doc(hits[i].doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}
	
	@Override
	public int getFactByUnitCount(Set<String> unitIds) throws IOException {
		// Same count query as getFactByContextCount, over unitRef. totalHits counts every match,
		// beyond the hit limit too.
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(
						new Term("type",
								"item")), Occur.MUST);
		BooleanQuery inner = new BooleanQuery();
		for (String uid : unitIds) {
			inner.add(new TermQuery(new Term("unitRef", uid)),
					Occur.SHOULD);
		}
		booleanQuery.add(inner, Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount == 0 ? 1 : factCount);
		return topDocs.totalHits;
	}

	/**
	 * localNames and namespaces are parallel arrays: name i is matched with namespace i. The unit
	 * clause is only added when unitIds is non-empty, so an empty unitIds does not filter by unit.
	 */
	@Override
	public List<Fact> getFacts(String[] contextIds, String[] unitIds,
			String[] localNames, String[] namespaces) throws IOException {
		// Upper bound on matches: one per name, unit and context combination. E.g. 2 names, 1 unit
		// and 3 contexts give 6, so pages of 7 are read. A product of 0 (any array empty) makes
		// the page size factCount instead.
		int maxCount = localNames.length * unitIds.length * contextIds.length;
		// The final query ORs one clause per name. Each clause requires that name and namespace,
		// type "item", one of the listed contexts and, when units are given, one of the listed
		// units.
		BooleanQuery query = new BooleanQuery();
		BooleanQuery contextQuery = new BooleanQuery();
		// The context and unit sub-queries are built once and reused by every name clause. An
		// empty contextIds leaves a clause-less sub-query, so every name clause fails.
		for (int i = 0; i < contextIds.length; i++) {
			contextQuery.add(new TermQuery(new Term("contextRef",
					contextIds[i])), Occur.SHOULD);
		}

		BooleanQuery unitQuery = new BooleanQuery();
		for (int i = 0; i < unitIds.length; i++) {
			unitQuery.add(
					new TermQuery(new Term("unitRef", unitIds[i])),
					Occur.SHOULD);
		}

		// namespaces must be at least as long as localNames, because namespaces[i] is read for
		// every name.
		for (int i = 0; i < localNames.length; i++) {
			BooleanQuery resultQuery = new BooleanQuery();
			BooleanQuery nameQuery = new BooleanQuery();
			nameQuery.add(new TermQuery(new Term(
					"type", "item")),
					Occur.MUST);
			nameQuery.add(new TermQuery(new Term("localName",
					localNames[i])), Occur.MUST);
			nameQuery.add(new TermQuery(new Term("localNamespace",
					namespaces[i])), Occur.MUST);
			resultQuery.add(nameQuery, Occur.MUST);
			resultQuery.add(contextQuery, Occur.MUST);
			if (unitIds.length > 0) {
				resultQuery.add(unitQuery, Occur.MUST);
			}
			query.add(resultQuery, Occur.SHOULD);

		}
		List<Fact> list = new ArrayList<Fact>();
		TopDocs topDocs = null;
		ScoreDoc lastDoc = null;
		// One searcher serves every page, so each searchAfter continues from a hit of the same
		// reader.
		IndexSearcher is = loader.getFactWriter().getIndexSearcher();
		ScoreDoc[] hits;
		// Reads page after page with searchAfter from the last hit, and stops on an empty page or
		// one shorter than maxCount + 1.
		do {

			if (lastDoc == null) {
				topDocs = is.search(query, maxCount == 0 ? factCount : maxCount + 1);
			} else {
				topDocs = is.searchAfter(lastDoc, query, maxCount == 0 ? factCount : maxCount + 1);
			}
			hits = topDocs.scoreDocs;

			if (hits.length <= 0) {
				break;
			}
			// The last hit of each page becomes the cursor for the next searchAfter, so pages do
			// not overlap.
			lastDoc = hits[hits.length - 1];
			for (ScoreDoc scoreDoc : hits) {
				Document document = is.doc(scoreDoc.doc);
				list.add(new FactImpl(
						EntityStoreFactory.getEntityStore(document)));
			}

		} while (hits.length >= maxCount + 1);
		return list;
	}

	/**
	 * A single search, so at most factCount facts are returned. Names and namespaces pair up as in
	 * the method above.
	 */
	@Override
	public List<Fact> getFacts(String[] contextIds, String[] localNames,
			String[] namespaces) throws IOException {
		// Built like the paged variant without a unit filter, and read with a single search
		// limited to factCount.
		BooleanQuery query = new BooleanQuery();
		BooleanQuery contextQuery = new BooleanQuery();
		for (int i = 0; i < contextIds.length; i++) {
			contextQuery.add(new TermQuery(new Term("contextRef",
					contextIds[i])), Occur.SHOULD);
		}

		for (int i = 0; i < localNames.length; i++) {
			BooleanQuery resultQuery = new BooleanQuery();
			BooleanQuery nameQuery = new BooleanQuery();
			nameQuery.add(new TermQuery(new Term(
					"type", "item")),
					Occur.MUST);
			nameQuery.add(new TermQuery(new Term("localName",
					localNames[i])), Occur.MUST);
			nameQuery.add(new TermQuery(new Term("localNamespace",
					namespaces[i])), Occur.MUST);
			resultQuery.add(nameQuery, Occur.MUST);
			resultQuery.add(contextQuery, Occur.MUST);
			query.add(resultQuery, Occur.SHOULD);

		}
		List<Fact> list = new ArrayList<Fact>();
		TopDocs topDocs = loader.getFactWriter().search(query, factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}

	@Override
	public List<Fact> getFacts(String[] contextIds, String[] unitIds,
			String[] localNames, String[] namespaces, String parentId)
			throws IOException {
		// The same upper bound on matches as the four-argument variant. Pages use the same
		// searchAfter loop.
		int maxCount = localNames.length * unitIds.length * contextIds.length;
		BooleanQuery query = new BooleanQuery();
		BooleanQuery contextQuery = new BooleanQuery();
		for (int i = 0; i < contextIds.length; i++) {
			contextQuery.add(new TermQuery(new Term("contextRef",
					contextIds[i])), Occur.SHOULD);
		}

		BooleanQuery unitQuery = new BooleanQuery();
		for (int i = 0; i < unitIds.length; i++) {
			unitQuery.add(
					new TermQuery(new Term("unitRef", unitIds[i])),
					Occur.SHOULD);
		}
		// parentTuple is matched as a prefix, so any value starting with parentId matches, e.g.
		// "t1" matches "t1" and "t12". Wildcard characters inside parentId act as wildcards.
		WildcardQuery wildcardQuery = new WildcardQuery(new Term(
				"parentTuple", (new StringBuilder())
						.append(parentId).append('*').toString()));

		for (int i = 0; i < localNames.length; i++) {
			BooleanQuery resultQuery = new BooleanQuery();
			BooleanQuery nameQuery = new BooleanQuery();
			nameQuery.add(new TermQuery(new Term(
					"type", "item")),
					Occur.MUST);
			nameQuery.add(new TermQuery(new Term("localName",
					localNames[i])), Occur.MUST);
			nameQuery.add(new TermQuery(new Term("localNamespace",
					namespaces[i])), Occur.MUST);
			resultQuery.add(nameQuery, Occur.MUST);
			resultQuery.add(contextQuery, Occur.MUST);
			if (unitIds.length > 0) {
				resultQuery.add(unitQuery, Occur.MUST);
			}

			// The wildcard is added to every name clause, so every returned fact has a parentTuple
			// that starts with parentId.
			resultQuery.add(wildcardQuery, Occur.MUST);
			query.add(resultQuery, Occur.SHOULD);

		}
		List<Fact> list = new ArrayList<Fact>();
		TopDocs topDocs = null;
		ScoreDoc lastDoc = null;
		IndexSearcher is = loader.getFactWriter().getIndexSearcher();
		ScoreDoc[] hits;
		do {

			if (lastDoc == null) {
				topDocs = is.search(query, maxCount == 0 ? factCount : maxCount + 1);
			} else {
				topDocs = is.searchAfter(lastDoc, query, maxCount == 0 ? factCount : maxCount + 1);
			}
			hits = topDocs.scoreDocs;

			if (hits.length <= 0) {
				break;
			}
			lastDoc = hits[hits.length - 1];
			for (ScoreDoc scoreDoc : hits) {
				Document document = is.doc(scoreDoc.doc);
				list.add(new FactImpl(
						EntityStoreFactory.getEntityStore(document)));
			}
		} while (hits.length >= maxCount + 1);
		return list;
	}

	/**
	 * Filters on the "factType" and "xsi:nil" fields, not on "type".
	 */
	@Override
	public List<Fact> getXsiNilFacts() throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		List<Fact> list = new ArrayList<Fact>();
		// The groupIdentifier clause limits the results to this store's facts.
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		booleanQuery.add(
				new TermQuery(new Term(
						"factType", "item")),
				Occur.MUST);
		booleanQuery.add(
				new TermQuery(new Term("xsi:nil", "true")),
				Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}

	@Override
	public List<Fact> getFactsByUnit(String unitId) throws IOException {
		// Unlike getFactByUnit, which filters on "type", this one filters on "factType" and on
		// this store's group.
		BooleanQuery booleanQuery = new BooleanQuery();
		List<Fact> list = new ArrayList<Fact>();
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		booleanQuery.add(
				new TermQuery(new Term(
						"factType", "item")),
				Occur.MUST);
		booleanQuery.add(
				new TermQuery(new Term("unitRef", unitId)),
				Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}

	@Override
	public List<Fact> getFactsFromTuple(String parentTuple) throws IOException {
		// An exact parentTuple match within this store's group. getTupleByLimitedPKey uses it to
		// fill each tuple's children.
		BooleanQuery booleanQuery = new BooleanQuery();
		List<Fact> list = new ArrayList<Fact>();
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		booleanQuery.add(
				new TermQuery(new Term(
						"parentTuple", parentTuple)),
				Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}

	/**
	 * Always returns null.
	 */
	@Override
	public Context getContextByDate() throws IOException {
		return null;
	}

	/**
	 * Reads at most unitCount units, each with its measures or divide filled in.
	 */
	@Override
	public List<Unit> getUnits() throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		List<Unit> list = new ArrayList<Unit>();
		// With no units counted the search is skipped, because a hit limit of 0 is not accepted by
		// Lucene's top-hits search.
		if (unitCount > 0) {
			booleanQuery.add(new TermQuery(new Term(
					"groupIdentifier",
					getDocumentId())), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("localName",
					"unit")), Occur.MUST);
			TopDocs topDocs = loader.getUnitWriter().search(booleanQuery,
					unitCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			Unit unit = null;
			for (ScoreDoc scoreDoc : hits) {
				Document document = loader.getUnitWriter()
						.getIndexSearcher()
						.doc(scoreDoc.doc);
				// The unit is added to the list before its measures are filled in. populateMeasure
				// updates that same object in place.
				unit = new UnitImpl(EntityStoreFactory.getEntityStore(document));
				list.add(unit);
				populateMeasure(unit);
			}
			return list;
		}
		return list;
	}

	/**
	 * A unit with no stored "measure" values is treated as a divide. Its reference code is read
	 * from the "divide" field, and the numerator and denominator measures are loaded from their
	 * own documents.
	 */
	private void populateMeasure(Unit unit) throws IOException {
		Document document = (Document) unit.getEntityStore()
				.getStore();

		// getQNames must return an empty array, not null, when no measure was stored, since its
		// length is read here.
		QName[] measures = unit.getEntityStore().getQNames(
				"measure");

		if (measures.length != 0) {
			// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add
			// measures to it.
			List<QName> measureLst = Arrays.asList(measures);
			unit.setMeasure(measureLst);
		} else {
			// The divide and its parts are rebuilt over fresh stores as in-memory objects only.
			// Nothing here is written back to the index.
			Divide divide = new DivideImpl("DUMMY_STORE");
			divide.setUniqueCode(document.get("divide"));
			Numerator num = new NumeratorImpl("DUMMY_STORE");
			num.setMeasure(getMeasure(divide.getUniqueCode(),
					"unitNumerator"));
			divide.setNumerator(num);

			Denominator den = new DenominatorImpl("DUMMY_STORE");
			den.setMeasure(getMeasure(divide.getUniqueCode(),
					"unitDenominator"));
			divide.setDenominator(den);

			unit.setDivide(divide);
		}

	}

	/**
	 * Returns at most 10 measures for one side of a divide.
	 */
	private List<QName> getMeasure(String refId, String type)
			throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		List<QName> list = new ArrayList<QName>();
		booleanQuery.add(
				new TermQuery(new Term("divide",
						refId)), Occur.MUST);
		booleanQuery.add(
				new TermQuery(
						new Term("type", type)),
				Occur.MUST);
		TopDocs topDocs = loader.getUnitWriter().search(booleanQuery, 10);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getUnitWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			// Rebuilt from the toString form that addMeasure wrote, so the string constructor must
			// accept that form.
			list.add(new QNameImpl(document.get("measure")));
		}
		return list;
	}

	/**
	 * Returns a unit only when exactly one document has that id; no match or duplicate ids give
	 * null.
	 */
	@Override
	public Unit getUnitById(String unitId) throws IOException {
		Unit unit = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(new Term("id", unitId)),
				Occur.MUST);
		TopDocs topDocs = loader.getUnitWriter().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		if (topDocs.totalHits == 1) {
			Document document = loader.getUnitWriter()
					.getIndexSearcher()
					.doc(hits[0].doc);
			unit = new UnitImpl(EntityStoreFactory.getEntityStore(document));
			populateMeasure(unit);
		}
		return unit;
	}

	/**
	 * Unknown types, and types whose read throws IOException, give null.
	 */
	@Override
	public <R> Batch<R> getBatch(int start, int batchSize, String type) {
		if ("fact".equals(type)) {
			// getFacts and getContexts catch their own read errors, so these two branches need no
			// try block.
			return new Batch(getFacts(start, batchSize).iterator());
		} else if ("context".equals(type)) {
			return new Batch(getContexts(start, batchSize).iterator());
		} else if ("factlimitedPrimaryKey".equals(type)) {
			try {
				return new Batch(getFactLimitedPKeys(start, batchSize)
						.iterator());
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("contextlimitedPrimaryKey".equals(type)) {
			try {
				return new Batch(getContextLimitedPKeys(start, batchSize)
						.iterator());
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("tuple".equals(type)) {
			try {
				return new Batch(getTuples(start, batchSize).iterator());
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		}
		return null;
	}

	/**
	 * Member documents are found by parentContext, the context's unique code followed by "segment"
	 * or "scenario", e.g. code "c7" gives "c7segment". At most 30 members across both are read,
	 * and further ones are not attached. With neither scenario nor segment nothing is searched. A
	 * read failure is logged and leaves the context without members.
	 */
	private void populateDimensionMembers(Context context) {
		boolean isDimensionalContext = false;
		BooleanQuery booleanQuery = new BooleanQuery();
		if (context.hasScenario()) {
			// Both parentContext clauses are SHOULD, so a member matches under either suffix form.
			booleanQuery.add(new TermQuery(new Term(
					"parentContext", (new StringBuilder())
							.append(context.getUniqueCode()).append(
									"scenario").toString())),
					Occur.SHOULD);
			isDimensionalContext = true;
		}
		// The entity null check lets a context without an entity skip the segment clause instead
		// of throwing.
		if (context.getEntity() != null && context.getEntity().hasSegment()) {
			booleanQuery.add(new TermQuery(new Term(
					"parentContext", (new StringBuilder())
							.append(context.getUniqueCode()).append(
									"segment").toString())),
					Occur.SHOULD);
			isDimensionalContext = true;
		}
		if (isDimensionalContext) {
			// Members are sorted into four lists by kind and container, because the segment and
			// the scenario each hold their own explicit and typed member lists.
			List<ExplicitMember> segExlist = new ArrayList<ExplicitMember>(5);
			List<TypedMember> segTypelist = new ArrayList<TypedMember>(1);
			List<ExplicitMember> sceExlist = new ArrayList<ExplicitMember>(5);
			List<TypedMember> sceTypelist = new ArrayList<TypedMember>(1);
			try {
				TopDocs topDocs = loader.getFootnoteWriter().search(
						booleanQuery, 30);
				ScoreDoc[] hits = topDocs.scoreDocs;
				Document document = null;
				String parentContext = null;
				String localName = null;
				for (ScoreDoc scoreDoc : hits) {
					document = loader.getFootnoteWriter()
							.getIndexSearcher().doc(scoreDoc.doc);
					// Every hit matched on parentContext, so the field is present and equals
					// cannot be called on null here.
					parentContext = document
							.get("parentContext");
					localName = document.get("localName");
					// The suffix strings are rebuilt for each hit. A document whose localName is
					// neither member kind falls through all four branches and is ignored.
					if (("explicitMember".equals(localName))
							&& parentContext.equals((new StringBuilder())
									.append(context.getUniqueCode()).append(
											"segment").toString())) {
						segExlist.add(new ExplicitMemberImpl(EntityStoreFactory
								.getEntityStore(document)));
					} else if (("typedMember"
							.equals(localName))
							&& parentContext.equals((new StringBuilder())
									.append(context.getUniqueCode()).append(
											"segment").toString())) {
						segTypelist.add(new TypedMemberImpl(EntityStoreFactory
								.getEntityStore(document)));
					} else if (("explicitMember"
							.equals(localName))
							&& parentContext.equals((new StringBuilder())
									.append(context.getUniqueCode()).append(
											"scenario").toString())) {
						sceExlist.add(new ExplicitMemberImpl(EntityStoreFactory
								.getEntityStore(document)));
					} else if (("typedMember"
							.equals(localName))
							&& parentContext.equals((new StringBuilder())
									.append(context.getUniqueCode()).append(
											"scenario").toString())) {
						sceTypelist.add(new TypedMemberImpl(EntityStoreFactory
								.getEntityStore(document)));
					}
				}
				// Lists are only attached when non-empty and the matching container exists.
				if (!segExlist.isEmpty() && context.getEntity().hasSegment()) {
					// getSegment() is called only once hasSegment is true, which the condition
					// checks first.
					context.getEntity().getSegment().setExplicitMembers(
							segExlist);
				}
				if (!segTypelist.isEmpty() && context.getEntity().hasSegment()) {
					context.getEntity().getSegment().setTypedMembers(
							segTypelist);
				}

				if (!sceExlist.isEmpty() && context.hasScenario()) {
					context.getScenario().setExplicitMembers(
							sceExlist);
				}
				if (!sceTypelist.isEmpty() && context.hasScenario()) {
					context.getScenario().setTypedMembers(
							sceTypelist);
				}
			} catch (IOException ioe) {
				LOGGER.error(ioe,ioe);
			}
		}
	}

	/**
	 * At most 15 explicit members; type is the "segment" or "scenario" suffix of parentContext.
	 */
	private List<ExplicitMember> getExplicitMembers(Context context, String type) {

		String parentContext = (new StringBuilder())
				.append(context.getUniqueCode()).append(type).toString();
		BooleanQuery booleanQuery = new BooleanQuery();
		List<ExplicitMember> list = new ArrayList<ExplicitMember>();
		try {
			// Unlike populateDimensionMembers, both clauses are MUST here, so one call returns one
			// member kind for one container.
			booleanQuery.add(new TermQuery(new Term("localName",
					"explicitMember")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term(
					"parentContext", parentContext)),
					Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, 15);
			ScoreDoc[] hits = topDocs.scoreDocs;
			Document document = null;
			for (ScoreDoc scoreDoc : hits) {
				document = loader.getFootnoteWriter().getIndexSearcher()
						.doc(scoreDoc.doc);
				list.add(new ExplicitMemberImpl(EntityStoreFactory
						.getEntityStore(document)));
			}
			return list;
		} catch (IOException ioe) {
			// A read failure is logged, and the list gathered up to that point is returned.
			LOGGER.error(ioe,ioe);
		}
		return list;
	}

	/**
	 * At most 15 typed members; type is the "segment" or "scenario" suffix of parentContext.
	 */
	private List<TypedMember> getTypedMembers(Context context, String type) {

		String parentContext = (new StringBuilder())
				.append(context.getUniqueCode()).append(type).toString();
		BooleanQuery booleanQuery = new BooleanQuery();
		List<TypedMember> list = new ArrayList<TypedMember>();
		try {
			// Mirrors getExplicitMembers for typed members, with the same limit of 15.
			booleanQuery.add(new TermQuery(new Term("localName",
					"typedMember")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term(
					"parentContext", parentContext)),
					Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, 15);
			ScoreDoc[] hits = topDocs.scoreDocs;
			Document document = null;
			for (ScoreDoc scoreDoc : hits) {
				document = loader.getFootnoteWriter().getIndexSearcher()
						.doc(scoreDoc.doc);
				list.add(new TypedMemberImpl(EntityStoreFactory
						.getEntityStore(document)));
			}
			return list;
		} catch (IOException ioe) {
			LOGGER.error(ioe,ioe);
		}
		return list;
	}

	/**
	 * Sorted view of the context index by startDate. It is built on the first getContexts call and
	 * reused, so documents committed later are not in it.
	 */
	private AtomicReader _contextPeriodStartSorter = null;

	/**
	 * Contexts at sorted positions start to start+pageSize, clamped to contextCount. Dimension
	 * members are loaded only for contexts marked dimensional. startDate sorts as text, so the
	 * order is chronological only for fixed-width year-month-day strings. The result is a
	 * fixed-size view of the array, and a slot whose read failed stays null.
	 */
	@Override
	public List<Context> getContexts(final int start, final int pageSize) {
		List<Context> list = null;
		long st = System.currentTimeMillis();
		IndexReader reader = loader.getContextWriter()
				.getIndexSearcher().getIndexReader();

		if (_contextPeriodStartSorter == null) {
			try {
				_contextPeriodStartSorter = SortingAtomicReader.wrap(
						SlowCompositeReaderWrapper.wrap(reader), new Sort(
								new SortField("startDate",
										SortField.Type.STRING)));
			} catch (IOException e1) {
				LOGGER.error(e1,e1);
			}
		}
		int end = start + pageSize;
		// The page is clamped to contextCount. For example, contextCount 25 with start 20 and
		// pageSize 10 gives end 25 and a page of 5.
		end = contextCount < end ? contextCount : end;
		// A page at or past the last context is empty: the batch iterator asks for it to end.
		if (end <= start)
			return Collections.emptyList();
		// Slots are page-relative: slot 0 holds the context at sorted position start.
		final Context[] arr = new Context[end - start];
		final int internalPageSize = end - start;
		// At least one thread, even when the loader's batch count is 0.
		int noOfThreads = loader.getThreadBatch(internalPageSize) == 0 ? 1
				: loader.getThreadBatch(internalPageSize);
		// Each thread fills one block of the page, and the last also takes the remainder. E.g. 10
		// contexts on 3 threads give blocks [0,3), [3,6) and [6,10).
		final int threadBlocksize = internalPageSize / noOfThreads;
		Thread[] t = new Thread[noOfThreads];
		for (int j = 0; j < noOfThreads; j++) {
			// Each thread is named with its block index, which run parses back, so the name must
			// stay a plain integer.
			t[j] = new Thread(new Runnable() {
				@Override
				public void run() {

					// the thread name carries the index of the block this thread fills
					int index = Integer.parseInt(Thread.currentThread()
							.getName());
					int endIndex = (index + 1) * threadBlocksize;
					if (index == noOfThreads - 1) {
						endIndex = internalPageSize;
					}
					for (int i = (index * threadBlocksize); i < endIndex; i++) {
						try {
							// i + start is the position in the sorted view; arr is indexed from 0
							// for the page.
							Document document = _contextPeriodStartSorter
									.document(i + start);
							Context context = new ContextImpl(
									EntityStoreFactory.getEntityStore(document));
							context.setEntity(new EntityImpl(context
									.getEntityStore()));
							context.setScenario(new ScenarioImpl(context
									.getEntityStore()));
							context.setPeriod(new PeriodImpl(context
									.getEntityStore()));
							// Member lookups run inside the worker thread, so several threads may
							// search the footnote index at once.
							if (context.isDimensional() > 0) {
								populateDimensionMembers(context);
							}
							// Each thread writes only its own slots of the shared array.
							arr[i] = context;
						} catch (ArrayIndexOutOfBoundsException e) {
							LOGGER.error(e,e);
						} catch (IOException e) {
							LOGGER.error(e,e);
						}
					}
				}
			}, (new StringBuilder()).append(j).toString());
		}

		// All threads are started before any join, so the blocks are read concurrently.
		for (Thread thread : t) {
			thread.start();
		}

		// Joining every thread before the array is read makes their writes visible here.
		for (Thread thread : t) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// An interrupted join is logged and the next thread is still joined. Slots of the
				// thread that was not fully joined may then still be null.
				LOGGER.error(e,e);
			}
		}

		list = new ArrayList<Context>(arr.length);
		// The returned list is backed by arr: set works, but add and remove throw
		// UnsupportedOperationException.
		list = Arrays.asList(arr);
		return list;
	}

	public long getTime() {
		return time;
	}

	@Override
	public Instance getInstance() throws IOException {
		Instance instance = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		// The document is found by localName "xbrl" alone, with a limit of 1 and no
		// groupIdentifier filter.
		booleanQuery.add(new TermQuery(new Term("localName",
				"xbrl")), Occur.MUST);
		TopDocs topDocs = loader.getFootnoteWriter().search(
				booleanQuery, 1);

		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFootnoteWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			instance = new InstanceImpl(
					EntityStoreFactory.getEntityStore(document));
			String[] namespaces = instance.getEntityStore().getValueStrings(
					"namespace");
			// A missing namespace field becomes an empty list rather than null.
			namespaces = namespaces == null ? new String[0] : namespaces;

			List<Namespace> nslst = new ArrayList<Namespace>(namespaces.length);
			for (String json : namespaces) {
				// Reverses the JSON conversion done in add(Instance). A string that does not parse
				// makes this call fail.
				nslst.add(JSON.fromJSON(json, Namespace.class));
			}
			instance.setNamespace(nslst);
		}
		return instance;
	}

	@Override
	public boolean hasContext(String contextRef) throws IOException {
		// Same query as getContextById. Only totalHits is used, so any positive hit limit gives
		// the same answer.
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName",
				"context")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", contextRef)),
				Occur.MUST);
		TopDocs topDocs = loader.getContextWriter().search(booleanQuery,
				contextCount);
		if (topDocs.totalHits > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasUnit(String unitRef) throws IOException {
		// Same shape as hasContext, over the unit index with localName "unit".
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"groupIdentifier",
				getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName",
				"unit")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", unitRef)),
				Occur.MUST);
		TopDocs topDocs = loader.getUnitWriter().search(booleanQuery,
				unitCount);
		if (topDocs.totalHits > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sorted view of the fact index by contextRef, built on the first getFacts call and reused.
	 */
	private AtomicReader _factContextRefAtomicReader = null;

	/**
	 * Same paging and thread split as getContexts, ordered by contextRef so facts of one context
	 * are adjacent.
	 */
	@Override
	public List<Fact> getFacts(final int start, final int pageSize) {
		List<Fact> list = null;
		long st = System.currentTimeMillis();
		IndexReader reader = loader.getFactWriter()
				.getIndexSearcher().getIndexReader();

		if (_factContextRefAtomicReader == null) {
			try {
				_factContextRefAtomicReader = SortingAtomicReader.wrap(
						SlowCompositeReaderWrapper.wrap(reader), new Sort(
								new SortField("contextRef",
										SortField.Type.STRING)));
			} catch (IOException e1) {
				LOGGER.error(e1,e1);
			}
		}
		int end = start + pageSize;
		// For example, factCount 100 with start 90 and pageSize 20 gives end 100, so 10 facts are
		// read.
		end = factCount < end ? factCount : end;
		// A page at or past the last fact is empty: the batch iterator asks for it to end.
		if (end <= start)
			return Collections.emptyList();
		final Fact[] arr = new Fact[end - start];
		final int internalPageSize = end - start;
		// The thread count comes from the loader for this page size, and 0 becomes 1.
		int noOfThreads = loader.getThreadBatch(internalPageSize) == 0 ? 1
				: loader.getThreadBatch(internalPageSize);
		final int threadBlocksize = internalPageSize / noOfThreads;
		Thread[] t = new Thread[noOfThreads];
		for (int j = 0; j < noOfThreads; j++) {
			t[j] = new Thread(new Runnable() {

				@Override
				public void run() {

					// the thread name carries the index of the block this thread fills
					int index = Integer.parseInt(Thread.currentThread()
							.getName());
					int endIndex = (index + 1) * threadBlocksize;
					if (index == noOfThreads - 1) {
						endIndex = internalPageSize;
					}
					for (int i = (index * threadBlocksize); i < endIndex; i++) {
						try {
							// Position i + start of the contextRef-sorted view fills slot i of the
							// page.
							Document document = _factContextRefAtomicReader
									.document(i + start);
							// Facts need no member loading, unlike contexts, so each slot is a
							// single document read.
							arr[i] = new FactImpl(
									EntityStoreFactory.getEntityStore(document));
						} catch (ArrayIndexOutOfBoundsException e) {
							LOGGER.error(e,e);
						} catch (IOException e) {
							LOGGER.error(e,e);
						}
					}
				}
			}, (new StringBuilder()).append(j).toString());
		}

		for (Thread thread : t) {
			thread.start();
		}

		for (Thread thread : t) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				LOGGER.error(e,e);
			}
		}

		list = new ArrayList<Fact>(arr.length);
		// A fixed-size view backed by arr. Slots whose read failed are null.
		list = Arrays.asList(arr);
		return list;
	}

	/**
	 * Reads at most schemaRefCount documents, the number of add calls.
	 */
	@Override
	public List<SchemaRef> getSchemaRef() throws IOException {
		List<SchemaRef> schemaRefs = new ArrayList<SchemaRef>();
		// No search is made while no schemaRef was added, which keeps the hit limit above zero.
		if (schemaRefCount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term(
					"groupIdentifier",
					getDocumentId())), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("localName",
					"schemaRef")), Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, schemaRefCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			for (ScoreDoc scoreDoc : hits) {
				Document document = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(scoreDoc.doc);
				schemaRefs.add(new SchemaRefImpl(EntityStoreFactory
						.getEntityStore(document)));
			}
			return schemaRefs;
		}

		return schemaRefs;
	}

	@Override
	public List<LinkbaseRef> getLinkbaseRef() throws IOException {
		List<LinkbaseRef> linkbaseRefs = new ArrayList<LinkbaseRef>();
		// Same guard and limit as getSchemaRef, using the linkbaseRef add count.
		if (linkbaseRefCount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term(
					"groupIdentifier",
					getDocumentId())), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("localName",
					"linkbaseRef")), Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, linkbaseRefCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			for (ScoreDoc scoreDoc : hits) {
				Document document = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(scoreDoc.doc);
				linkbaseRefs.add(new LinkbaseRefImpl(EntityStoreFactory
						.getEntityStore(document)));
			}
			return linkbaseRefs;
		}

		return linkbaseRefs;
	}

	/**
	 * An immutable empty list when no footnote links were added.
	 */
	@Override
	public List<FootnoteLink> getFootnoteLinks() throws IOException {
		List<FootnoteLink> list = Collections.emptyList();
		if (footnotLinkCount > 0) {
			list = new ArrayList<FootnoteLink>(footnotLinkCount);
			BooleanQuery booleanQuery = new BooleanQuery();
			// The term is the toString of LinkbaseType.footnoteLink, so it must equal the
			// localName the footnote links were stored with. No group filter is added.
			booleanQuery.add(new TermQuery(new Term("localName",
					LinkbaseType.footnoteLink.toString())), Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, footnotLinkCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			for (ScoreDoc scoreDoc : hits) {
				Document document = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(scoreDoc.doc);
				list.add(new FootnoteLinkImpl(EntityStoreFactory
						.getEntityStore(document)));
			}
			return list;
		}
		return list;
	}

	/**
	 * Maps a type key to a count. args carry the filter: a limited key, a name and namespace, or a
	 * Set of context or unit ids. Unknown types and failed reads give 0.
	 */
	@Override
	public int getTotalEntities(String type, Object[] args) {
		int count = 0;
		if ("fact".equals(type)
				|| "FACT_LIMITED_PRIMARY_KEY"
						.equals(type)) {
			// Both keys give the committed fact count. The limited-key type is the one
			// getFactLimitedPKeys pages over.
			count = getTotalFact();
		} else if ("context".equals(type)
				|| "CONTEXT_LIMITED_PRIMARY_KEY"
						.equals(type)) {
			count = getTotalContext();
		} else if ("FACT_BY_LIMITED_PKEY"
				.equals(type)) {
			try {
				// args[0] is cast to String. A value of another type throws ClassCastException,
				// which is not caught here.
				count = getFactCountByLimitedPKey((String) args[0]);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("FACT_BY_LOCALNAME_URI"
				.equals(type)) {
			try {
				count = getFactsCountByNameUri((String) args[0],
						(String) args[1]);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("FACT_BY_CONTEXT"
				.equals(type)) {
			try {
				// Unchecked cast to Set<String>. The contents are used as contextRef terms.
				count = getFactByContextCount((Set<String>) args[0]);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("FACT_BY_UNIT"
				.equals(type)) {
			try {
				count = getFactByUnitCount((Set<String>) args[0]);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("tuple"
				.equals(type)) {
			// tupleCount as last set by commit.
			count = tupleCount;
		}
		return count;
	}

	@Override
	public int getTotalFact() {
		return factCount;
	}

	@Override
	public int getTotalContext() {
		return contextCount;
	}

	@Override
	public List<Fact> getFactsByNameUri(String localName, String namespace) throws IOException {
		return getFactsByNameUri(localName, namespace, 0, getTotalFact());
	}

	/**
	 * The page end is clamped to the total hits; only the first factCount hits are fetched.
	 */
	@Override
	public List<Fact> getFactsByNameUri(String localName, String namespace, int start, int pageSize)
			throws IOException {
		List<Fact> list = null;
		IndexSearcher searcher = loader.getFactWriter().getIndexSearcher();
		BooleanQuery booleanQuery = new BooleanQuery();
		// No "type" or group clause is added, so any fact document with this name and namespace
		// matches.
		booleanQuery.add(new TermQuery(new Term("localName",
				localName)), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localNamespace",
				namespace)), Occur.MUST);
		TopDocs topDocs = searcher.search(booleanQuery, factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		int end = start + pageSize;
		// For example, 3 hits with start 0 and pageSize 10 give end 3, so all three are returned.
		end = topDocs.totalHits < end ? topDocs.totalHits : end;
		list = new ArrayList<Fact>(end - start + 1);
		Document document = null;
		for (int i = start; i < end; i++) {
			document = searcher.doc(hits[i].doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}
	
	/**
	 * Returns 0 without searching when no facts are committed, which keeps the hit limit above
	 * zero.
	 */
	public int getFactsCountByNameUri(String localName, String namespace) throws IOException {
		if(factCount == 0) return 0;
		IndexSearcher searcher = loader.getFactWriter().getIndexSearcher();
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("localName",
				localName)), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localNamespace",
				namespace)), Occur.MUST);
		// factCount only bounds the hits fetched. totalHits is the full count of matches.
		TopDocs topDocs = searcher.search(booleanQuery, factCount);
		return topDocs.totalHits;
	}

	@Override
	public <X extends Comparable<X>> List<X> getContextLimitedPKeys()
			throws IOException {
		return getContextLimitedPKeys(0, contextCount);
	}

	private AtomicReader _contextAtomicReader = null;

	/**
	 * limitedPrimaryKey doc values in ascending numeric order from the context key index, through
	 * a sorted view built on first use. The positions are bounded by contextCount, which is taken
	 * from the context index, not this one.
	 */
	@Override
	public <X extends Comparable<X>> List<X> getContextLimitedPKeys(int start, int pageSize)
			throws IOException {
		Long[] data = null;
		long st = System.currentTimeMillis();
		// This is the context limited-key index's reader, separate from the context index that
		// contextCount is taken from.
		IndexReader reader = loader.getContextLimitedPKeyWriter()
				.getIndexSearcher().getIndexReader();
		if (_contextAtomicReader == null) {
			// Unlike getContexts, a failure while wrapping is not caught here and propagates to
			// the caller as IOException.
			_contextAtomicReader = SortingAtomicReader.wrap(
					SlowCompositeReaderWrapper.wrap(reader), new Sort(
							new SortField("limitedPrimaryKey",
									SortField.Type.LONG)));
		}
		int count = contextCount;
		int endIndex = start + pageSize;
		endIndex = count < endIndex ? count : endIndex;
		// A page at or past the last key is empty: the batch iterator asks for it to end.
		if (endIndex <= start)
			return Collections.emptyList();
		data = new Long[endIndex - start];
		int index = 0;
		// The doc values are read from the sorted view, so ascending key order comes from the view
		// itself.
		NumericDocValues dv = _contextAtomicReader
				.getNumericDocValues("limitedPrimaryKey");
		for (int i = start; i < endIndex; i++) {
			// get(i) takes the sorted position, the same one document(i) uses on the sorted view.
			data[index] = dv.get(i);
			index++;
		}
		// The Long array is returned through a raw cast, so callers get Long values whatever X
		// they ask for.
		return (List<X>) (List) Arrays.asList(data);
	}

	/**
	 * Unknown types and read failures give null.
	 */
	@Override
	public <R> List<R> getBatchList(int start, int batchSize, String type, Object[] args) {
		if ("fact".equals(type)) {
			return (List<R>) getFacts(start, batchSize);
		} else if ("context".equals(type)) {
			return (List<R>) getContexts(start, batchSize);
		} else if ("CONTEXT_BY_LIMITED_PKEY"
				.equals(type)) {
			try {
				// args[0] is the limited key in string form, matched as an exact term.
				return (List<R>) getContextByLimitedPKey(start, batchSize, (String) args[0]);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("FACT_BY_LIMITED_PKEY"
				.equals(type)) {
			try {
				return (List<R>) getFactByLimitedPKey(start, batchSize, (String) args[0]);
			} catch (IOException e) {
				LOGGER.error(e,e);
				// This branch returns null at once. The other failing branches fall through to the
				// null at the end, with the same result.
				return null;
			}
		} else if ("FACT_BY_LOCALNAME_URI"
				.equals(type)) {
			try {
				return (List<R>) this.getFactsByNameUri((String) args[0],
						(String) args[1], start, batchSize);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("FACT_BY_CONTEXT"
				.equals(type)) {
			try {
				return (List<R>) this.getFactByContext((Set<String>) args[0], start, batchSize);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		} else if ("FACT_BY_UNIT"
				.equals(type)) {
			try {
				return (List<R>) this.getFactByUnit((Set<String>) args[0], start, batchSize);
			} catch (IOException e) {
				LOGGER.error(e,e);
			}
		}
		return null;
	}

	/**
	 * Contexts with this limited key, paged and clamped to the total hits.
	 */
	@Override
	public List<Context> getContextByLimitedPKey(int start, int pageSize, String limitedPKey)
			throws IOException {
		List<Context> contexts = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		// An exact limitedPrimaryKey term in the context index. At most contextCount hits are
		// fetched.
		booleanQuery.add(new TermQuery(new Term(
				"limitedPrimaryKey", limitedPKey)), Occur.MUST);
		TopDocs topDocs = loader.getContextWriter().search(booleanQuery,
				contextCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		Context context = null;
		int endIndex = start + pageSize;
		endIndex = topDocs.totalHits < endIndex ? topDocs.totalHits : endIndex;
		contexts = new ArrayList<Context>(endIndex - start + 1);
		Document document = null;
		for (int i = start; i < endIndex; i++) {
			document = loader.getContextWriter().getIndexSearcher()
					.doc(hits[i].doc);
			context = new ContextImpl(
					EntityStoreFactory.getEntityStore(document));
			context.setEntity(new EntityImpl(context.getEntityStore()));
			context.setScenario(new ScenarioImpl(context.getEntityStore()));
			context.setPeriod(new PeriodImpl(context.getEntityStore()));
			// Members are loaded for every context here without checking isDimensional.
			// populateDimensionMembers itself does nothing when there is neither scenario nor
			// segment.
			populateDimensionMembers(context);
			contexts.add(context);
		}
		return contexts;
	}

	/**
	 * limitedPKeyScore is the hit limit, and the key is matched by its toString form.
	 */
	@Override
	public <X extends Comparable<X>> Context[] getContextByLimitedPKey(X limitedPKey,
			short limitedPKeyScore) throws IOException {
		Context[] contexts = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"limitedPrimaryKey", limitedPKey.toString())),
				Occur.MUST);
		// The short limit caps the result: at most limitedPKeyScore contexts, in score order.
		TopDocs topDocs = loader.getContextWriter().search(booleanQuery,
				limitedPKeyScore);
		ScoreDoc[] hits = topDocs.scoreDocs;
		contexts = new Context[hits.length];
		Context context = null;
		Document document = null;
		IndexSearcher is = loader.getContextWriter().getIndexSearcher();
		for (int i = 0; i < hits.length; i++) {
			document = is.doc(hits[i].doc);
			context = new ContextImpl(
					EntityStoreFactory.getEntityStore(document));
			context.setEntity(new EntityImpl(context.getEntityStore()));
			context.setScenario(new ScenarioImpl(context.getEntityStore()));
			context.setPeriod(new PeriodImpl(context.getEntityStore()));
			populateDimensionMembers(context);
			contexts[i] = context;
		}
		return contexts;
	}

	@Override
	public <X extends Comparable<X>> Fact[] getFactByLimitedPKey(X limitedPKey,
			short limitedPKeyScore) throws IOException {
		// A non-positive limit returns an empty array without searching.
		if (limitedPKeyScore <= 0) {
			return new Fact[0];
		}
		Fact[] facts = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"limitedPrimaryKey", limitedPKey.toString())),
				Occur.MUST);
		// The key is matched by its toString form, and the short limit caps how many facts come
		// back.
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				limitedPKeyScore);
		ScoreDoc[] hits = topDocs.scoreDocs;
		facts = new Fact[hits.length];
		Fact fact = null;
		Document document = null;
		IndexSearcher is = loader.getFactWriter().getIndexSearcher();
		for (int i = 0; i < hits.length; i++) {

			document = is.doc(hits[i].doc);
			fact = new FactImpl(EntityStoreFactory.getEntityStore(document));
			facts[i] = fact;
		}
		return facts;
	}

	/**
	 * All facts with this key, up to factCount.
	 */
	@Override
	public <X extends Comparable<X>> Fact[] getSimilarFacts(X limitedPKey) throws IOException {
		Fact[] facts = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"limitedPrimaryKey", limitedPKey.toString())),
				Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,
				factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		facts = new Fact[hits.length];
		Fact fact = null;
		Document document = null;
		IndexSearcher is = loader.getFactWriter().getIndexSearcher();
		for (int i = 0; i < hits.length; i++) {

			document = is.doc(hits[i].doc);
			fact = new FactImpl(EntityStoreFactory.getEntityStore(document));
			facts[i] = fact;
		}
		return facts;
	}

	@Override
	public <X extends Comparable<X>> Unit[] getUnitByLimitedPKey(X limitedPKey,
			short limitedPKeyScore) throws IOException {
		Unit[] units = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"limitedPrimaryKey", limitedPKey.toString())),
				Occur.MUST);
		TopDocs topDocs = loader.getUnitWriter().search(booleanQuery,
				limitedPKeyScore);
		ScoreDoc[] hits = topDocs.scoreDocs;
		units = new Unit[hits.length];
		Unit unit = null;
		Document document = null;
		IndexSearcher is = loader.getUnitWriter().getIndexSearcher();
		for (int i = 0; i < hits.length; i++) {

			document = is.doc(hits[i].doc);
			unit = new UnitImpl(EntityStoreFactory.getEntityStore(document));
			// Measures are joined back per unit, so each divide unit costs two extra searches.
			populateMeasure(unit);
			units[i] = unit;
		}
		return units;
	}

	@Override
	public <X extends Comparable<X>> Tuple[] getTupleByLimitedPKey(X limitedPKey,
			short limitedPKeyScore) throws IOException {
		Tuple[] tuples = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"limitedPrimaryKey", limitedPKey.toString())),
				Occur.MUST);
		// Searched in the tuple index, whose size commit stores in tupleCount.
		TopDocs topDocs = loader.getTupleWriter().search(booleanQuery,
				limitedPKeyScore);
		ScoreDoc[] hits = topDocs.scoreDocs;
		tuples = new Tuple[hits.length];
		Tuple tuple = null;
		Document document = null;
		IndexSearcher is = loader.getTupleWriter().getIndexSearcher();
		for (int i = 0; i < hits.length; i++) {
			document = is.doc(hits[i].doc);
			tuple = new TupleImpl(EntityStoreFactory.getEntityStore(document));
			// The children are the facts whose parentTuple equals this tuple's parentTuple.
			tuple.setChildren(getFactsFromTuple(tuple.getParentTuple()));
			tuples[i] = tuple;
		}
		return tuples;
	}

	@Override
	public List<Fact> getFactByLimitedPKey(String limitedPKey) throws IOException {
		// The page size is the total fact count, so one page holds every match up to that many.
		return getFactByLimitedPKey(0, getTotalFact(), limitedPKey);
	}
	
	/**
	 * Fetches start + pageSize hits so the page lies within them. The elapsed milliseconds are
	 * logged at debug level.
	 */
	@Override
	public List<Fact> getFactByLimitedPKey(int start, int pageSize, String limitedPKey)
			throws IOException {
		long st = System.currentTimeMillis();
		List<Fact> facts = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		// The limit is start + pageSize so the hit array reaches the page end. For example, start
		// 40 and pageSize 20 fetch 60 hits and keep hits 40 to 59.
		TopDocs topDocs = loader
				.getFactWriter()
				.getIndexSearcher()
				.search(new TermQuery(new Term("limitedPrimaryKey",
						limitedPKey)), start + pageSize);
		ScoreDoc[] hits = topDocs.scoreDocs;
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug((new StringBuilder())
				.append("getFactByLimitedPKey-->")
				.append(System.currentTimeMillis() - st).toString());
		}
		Fact fact = null;
		Document document = null;
		int endIndex = start + pageSize;
		// With fewer hits the page shrinks. For example, 45 hits with start 40 keep hits 40 to 44.
		endIndex = topDocs.totalHits < endIndex ? topDocs.totalHits : endIndex;
		facts = new ArrayList<Fact>(endIndex - start + 1);
		for (int i = start; i < endIndex; i++) {
			document = loader.getFactWriter().getIndexSearcher()
					.doc(hits[i].doc);
			fact = new FactImpl(EntityStoreFactory.getEntityStore(document));
			facts.add(fact);
		}
		return facts;
	}
	
	/**
	 * totalHits counts all matches regardless of the limit.
	 */
	public int getFactCountByLimitedPKey(String limitedPKey) throws IOException {
		long st = System.currentTimeMillis();
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("limitedPrimaryKey", limitedPKey)), Occur.MUST);
		// getTotalFact is the hit limit, and only totalHits is returned.
		TopDocs topDocs = loader
				.getFactWriter()
				.search(booleanQuery, getTotalFact());
		return topDocs.totalHits;
	}

	@Override
	public <X extends Comparable<X>> List<X> getFactLimitedPKeys() throws IOException {
		return getFactLimitedPKeys(0, getTotalFact());
	}

	private AtomicReader _factAtomicReader = null;

	/**
	 * Like getContextLimitedPKeys, over the fact key index; here the count is taken from that
	 * index itself.
	 */
	@Override
	public <X extends Comparable<X>> List<X> getFactLimitedPKeys(int start, int pageSize)
			throws IOException {
		Long[] data = null;
		long st = System.currentTimeMillis();
		// The fact limited-key index, sorted by its own limitedPrimaryKey doc values.
		IndexReader reader = loader.getFactLimitedPKeyWriter()
				.getIndexSearcher().getIndexReader();
		if (_factAtomicReader == null) {
			_factAtomicReader = SortingAtomicReader.wrap(
					SlowCompositeReaderWrapper.wrap(reader), new Sort(
							new SortField("limitedPrimaryKey",
									SortField.Type.LONG)));
		}
		int count = reader.numDocs();
		int endIndex = start + pageSize;
		endIndex = count < endIndex ? count : endIndex;
		// A page at or past the last key is empty: the batch iterator asks for it to end.
		if (endIndex <= start)
			return Collections.emptyList();
		data = new Long[endIndex - start];
		int index = 0;
		NumericDocValues dv = _factAtomicReader
				.getNumericDocValues("limitedPrimaryKey");
		for (int i = start; i < endIndex; i++) {
			// Sorted position i, read from the doc values of the sorted view.
			data[index] = dv.get(i);
			index++;
		}
		return (List<X>) (List) Arrays.asList(data);
	}

	/**
	 * At most 100 units. Keys are parsed as long and sorted ascending, and a non-numeric key
	 * throws NumberFormatException.
	 */
	@Override
	public <X extends Comparable<X>> List<X> getUnitLimitedPKeys() throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		List<Long> list = null;
		booleanQuery.add(
				new TermQuery(new Term("localName",
						"unit")), Occur.MUST);
		// A limit of 100 with no group filter.
		TopDocs topDocs = loader.getUnitWriter().search(booleanQuery,
				100);
		ScoreDoc[] hits = topDocs.scoreDocs;
		list = new ArrayList<Long>(hits.length);
		IndexSearcher is = loader.getUnitWriter().getIndexSearcher();
		Document document = null;
		for (int i = 0; i < hits.length; i++) {
			// Only the key field is loaded, through UNIT_LIMITED_PKEY_FS.
			document = is.doc(hits[i].doc, UNIT_LIMITED_PKEY_FS);
			list.add(Long.parseLong(document.get("limitedPrimaryKey")));
		}
		// Sorting after parsing gives numeric order, unlike the string sort in
		// getUnitByLimitedPKeys.
		Collections.sort(list);
		return (List<X>) (List) list;
	}
	
	/**
	 * Reads documents 0 to tupleCount-1 in index order. Documents without a numeric key are
	 * skipped, including those with no key, since parseLong rejects null.
	 */
	public <X extends Comparable<X>> List<X> getTupleLimitedTupleKeys() throws IOException {
		List<Long> list = new ArrayList<Long>(tupleCount);
		Document document = null;
		for(int i = 0 ; i < tupleCount ; i++) {
			// Document numbers 0 to tupleCount - 1 are read straight from the reader in index
			// order, without a sorted view.
			document = loader.getTupleWriter()
					.getIndexSearcher().getIndexReader().document(i);
			try {
				list.add(Long.parseLong(document.get("limitedPrimaryKey")));
			} catch(NumberFormatException e) {
			}
		}
		// Sorted numerically after collection, so the index order does not affect the result.
		Collections.sort(list);
		return (List<X>) (List) list;
	}

	/**
	 * Resources and locators of one extended link role, excluding extended-link and arc documents,
	 * up to 10000. Locators and titles are recognised by "type", and labels, references and
	 * footnotes by "localName". Anything else becomes a custom resource, and the order of the
	 * checks decides where a document matching several lands.
	 */
	@Override
	public List<Vertice> getVertices(String role) throws IOException {
		IndexSearcher searcher = loader.getFootnoteWriter()
				.getIndexSearcher();

		List<Vertice> list = new ArrayList<Vertice>();
		BooleanQuery booleanQuery = new BooleanQuery();
		// The MUST_NOT clauses only exclude documents. The extendedLinkRole MUST clause is what
		// selects them.
		booleanQuery.add(new TermQuery(new Term(
				"type", "extended")),
				Occur.MUST_NOT);
		booleanQuery.add(new TermQuery(new Term("type",
				"arc")), Occur.MUST_NOT);
		booleanQuery.add(new TermQuery(new Term("extendedLinkRole",
				role)), Occur.MUST);
		TopDocs topDocs = searcher.search(booleanQuery, 10000);
		ScoreDoc[] hits = topDocs.scoreDocs;
		Vertice vertice = null;
		for (ScoreDoc scoreDoc : hits) {
			Document document = searcher.doc(scoreDoc.doc);
			// type is checked before localName. For example, a document with type "locator" and
			// localName "label" becomes a locator, not a label.
			if ("locator".equals(document
					.get("type"))) {
				vertice = new LocatorImpl(
						EntityStoreFactory
								.getEntityStore(document));
			} else if ("label".equals(document
					.get("localName"))) {
				vertice = new LabelImpl(
						EntityStoreFactory
								.getEntityStore(document));
			} else if ("reference".equals(document
					.get("localName"))) {
				vertice = new ReferenceImpl(
						EntityStoreFactory
								.getEntityStore(document));
			} else if ("footnote".equals(document
					.get("localName"))) {
				vertice = new FootnoteImpl(
						EntityStoreFactory
								.getEntityStore(document));
			} else if ("title".equals(document
					.get("type"))) {
				vertice = new TitleImpl(
						EntityStoreFactory
								.getEntityStore(document));
			} else {
				vertice = new CustomResourceImpl(
						EntityStoreFactory
								.getEntityStore(document));
			}
			list.add(vertice);
		}
		return list;
	}

	@Override
	public List<Arcs> getArcs(String role) throws IOException {

		IndexSearcher searcher = loader.getFootnoteWriter()
				.getIndexSearcher();
		Arcs arc = null;
		List<Arcs> list = new ArrayList<Arcs>();
		BooleanQuery booleanQuery = new BooleanQuery();
		// Only documents of type "arc" in this role, up to 10000, in score order.
		booleanQuery.add(new TermQuery(new Term(
				"type", "arc")),
				Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("extendedLinkRole",
				role)), Occur.MUST);
		TopDocs topDocs = searcher.search(booleanQuery, 10000);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = searcher.doc(scoreDoc.doc);
			arc = new ArcsImpl(EntityStoreFactory.getEntityStore(document));
			list.add(arc);
		}
		return list;
	}

	/**
	 * Finds the documents labelled with the arc's from or to in the same extended link, up to 10.
	 * One whose label equals from is a source and any other is a target, so when from equals to
	 * every match counts as a source.
	 */
	@Override
	public GenericStore.ArcSourceTarget getVertices(Arcs arc) throws IOException {
		ArcSourceTargetImpl impl = new ArcSourceTargetImpl();
		IndexSearcher searcher = loader.getFootnoteWriter()
				.getIndexSearcher();
		BooleanQuery innerQuery = new BooleanQuery();
		innerQuery.add(
				new TermQuery(new Term("label", arc.getFrom())),
				Occur.SHOULD);
		innerQuery.add(
				new TermQuery(new Term("label", arc.getTo())),
				Occur.SHOULD);
		BooleanQuery booleanQuery = new BooleanQuery();
		// extendedLinkId restricts the search to the arc's own extended link, so labels reused in
		// other links do not match.
		booleanQuery.add(new TermQuery(new Term("extendedLinkId",
				arc.getExtendedId())), Occur.MUST);
		booleanQuery.add(innerQuery, Occur.MUST);
		TopDocs topDocs = searcher.search(booleanQuery, 10);
		ScoreDoc[] hits = topDocs.scoreDocs;
		Document document = null;
		Vertice o = null;
		for (int i = 0; i < hits.length; i++) {
			document = searcher.doc(hits[i].doc);
			// There is no label or title branch here, unlike getVertices(String), so such
			// documents become custom resources.
			if ("locator".equals(document
					.get("type"))) {
				o = new LocatorImpl(
						EntityStoreFactory
								.getEntityStore(document));
			} else if ("footnote".equals(document
					.get("localName"))) {
				o = new FootnoteImpl(EntityStoreFactory.getEntityStore(document));
			} else if ("reference".equals(document
					.get("localName"))) {
				o = new ReferenceImpl(EntityStoreFactory.getEntityStore(document));
			} else {
				o = new CustomResourceImpl(EntityStoreFactory.getEntityStore(document));
			}
			try {
				// A null label throws inside the try. The error is logged and that document is
				// added to neither side.
				if (o.getLabel().equals(arc.getFrom())) {
					impl.addSource(o);
				} else {
					impl.addTarget(o);
				}
			} catch (Exception e) {
				LOGGER.error(e,e);
			}
		}
		return impl;
	}

	/**
	 * With a limit of 1 the first matching fact is returned even when several share the id, unlike
	 * getUnitById.
	 */
	@Override
	public Fact getFactById(String factId) throws IOException {
		Fact fact = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(new Term("id", factId)),
				Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		if (hits.length == 1) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(hits[0].doc);
			fact = new FactImpl(EntityStoreFactory.getEntityStore(document));
		}
		return fact;
	}

	@Override
	public boolean hasFact(String localName, String namespace) throws IOException {
		// A limit of 1 is enough, since only totalHits is checked.
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term(
				"localName", localName)), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term(
				"localNamespace", namespace)), Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,1);
		if(topDocs.totalHits > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * A context without an id gives false, and no search is made.
	 */
	@Override
	public boolean hasFact(Context context) throws IOException {
		String id = context.getId();
		if(id == null) {
			return false;
		}
		BooleanQuery booleanQuery = new BooleanQuery();
		// Matches any fact with that contextRef, items and tuples alike, with no group filter.
		booleanQuery.add(new TermQuery(new Term(
				"contextRef", context.getId())), Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,1);
		if(topDocs.totalHits > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * A unit without an id gives false, and no search is made.
	 */
	@Override
	public boolean hasFact(Unit unit) throws IOException {
		String id = unit.getId();
		if(id == null) {
			return false;
		}
		BooleanQuery booleanQuery = new BooleanQuery();
		// Same as the context variant, matching unitRef instead of contextRef.
		booleanQuery.add(new TermQuery(new Term(
				"unitRef", unit.getId())), Occur.MUST);
		TopDocs topDocs = loader.getFactWriter().search(booleanQuery,1);
		if(topDocs.totalHits > 0 ) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasTuple(String localName, String namespace) throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		// Searches the tuple index and requires type "tuple".
		booleanQuery.add(new TermQuery(new Term(
				"type",
				"tuple")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term(
				"localName", localName)), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term(
				"localNamespace", namespace)), Occur.MUST);
		TopDocs topDocs = loader.getTupleWriter().search(booleanQuery,1);
		if(topDocs.totalHits > 0 ) {
			return true;
		}
		return false;
	}

	@Override
	public List<Fact> getTuples() throws IOException {
		return getTuples(0, tupleCount);
	}

	private AtomicReader _tupleAtomicReader = null;

	/**
	 * Tuples in ascending "line" order, through a sorted view built once. Other attributes are
	 * reloaded with the count stored in HAS_OTHER_ATTRIBUTE as the hit limit. With no tuples the
	 * result is an immutable empty list.
	 */
	@Override
	public List<Fact> getTuples(int start, int pageSize) throws IOException {
		List<Fact> list = Collections.emptyList();
		if (tupleCount > 0) {
			IndexReader reader = loader.getTupleWriter()
					.getIndexSearcher().getIndexReader();
			if (_tupleAtomicReader == null) {
				_tupleAtomicReader = SortingAtomicReader.wrap(
						SlowCompositeReaderWrapper.wrap(reader), new Sort(
								new SortField("line",
										SortField.Type.LONG)));
			}
			int endIndex = start + pageSize;
			endIndex = tupleCount < endIndex ? tupleCount : endIndex;
			// A page at or past the last tuple is empty: the batch iterator asks for it to end.
			if (endIndex <= start)
				return list;
			Document document = null;
			list = new ArrayList<Fact>(endIndex - start + 1);
			String count = null;
			for (int i = start; i < endIndex; i++) {
				// document(i) takes the sorted position, so i runs over the sorted ranks start to
				// endIndex - 1.
				document = _tupleAtomicReader.document(i);
				Fact fact = new FactImpl(
						EntityStoreFactory.getEntityStore(document));
				// The attribute count written by add(Fact) is a string, and Integer.parseInt turns
				// it into the search limit.
				count = fact.getEntityStore().get(
						"HAS_OTHER_ATTRIBUTE");
				if (count != null) {
					// Attributes are looked up by the tuple's unique code, the ELEMENT_ID that
					// addOtherAttributes wrote.
					fact.setOtherAttributeList(getOtherAttributes(fact
							.getUniqueCode(), Integer.parseInt(count)));
				}
				list.add(fact);
			}
			return list;
		}
		return list;
	}

	@Override
	public void add(RoleRef roleRef, String fragment) {
		RoleRef roleRefDoc = new RoleRefImpl("DUMMY_STORE");
		addXBRLEntityProperties(roleRefDoc, roleRef);
		roleRefDoc.setHref(roleRef.getHref());
		roleRefDoc.setRole(roleRef.getRole());
		roleRefDoc.setRoleURI(roleRef.getRoleURI());
		loader.addDocument(roleRefDoc);
		// Incremented under lock. getRoleRefs and getFirstAndLastRoleRef use the count as their
		// guard and hit limit.
		synchronized (lock) {
			roleRefcount++;
		}
	}

	@Override
	public void add(ArcroleRef arcroleRef, String fragment) {
		ArcroleRef arcRoleRefDoc = new ArcroleRefImpl("DUMMY_STORE");
		addXBRLEntityProperties(arcRoleRefDoc, arcroleRef);
		arcRoleRefDoc.setHref(arcroleRef.getHref());
		arcRoleRefDoc.setRole(arcroleRef.getRole());
		arcRoleRefDoc.setArcroleURI(arcroleRef.getArcroleURI());
		loader.addDocument(arcRoleRefDoc);
		// Incremented under lock. getArcRoleRefs and getFirstAndLastArcroleRef use the count as
		// their guard and hit limit.
		synchronized (lock) {
			arcRoleRefCount++;
		}
	}
	
	/**
	 * An immutable empty list when none were added. The hit limit is the add count.
	 */
	@Override
	public List<RoleRef> getRoleRefs() throws IOException {
		List<RoleRef> list = Collections.emptyList();
		BooleanQuery query = new BooleanQuery();
		// No group filter: roleRef documents are matched by localName only.
		query.add(new TermQuery(new Term("localName", "roleRef")), Occur.MUST);
		if (getTotalRoleRefs() > 0) {
			IndexSearcher indexSearcher = loader.getFootnoteWriter().getIndexSearcher();
			TopDocs toDocs = indexSearcher.search(query, getTotalRoleRefs());
			ScoreDoc[] hits = toDocs.scoreDocs;
			list = new ArrayList<RoleRef>(hits.length);
			Document document = null;
			for (ScoreDoc scoreDoc : hits) {
				document = indexSearcher.doc(scoreDoc.doc);
				list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(document)));
			}
			return list;
		}
		return list;
	}

	@Override
	public int getTotalRoleRefs() {
		return roleRefcount;
	}

	@Override
	public List<ArcroleRef> getArcRoleRefs() throws IOException {
		List<ArcroleRef> list = Collections.emptyList();
		BooleanQuery query = new BooleanQuery();
		query.add(new TermQuery(new Term("localName", "arcroleRef")), Occur.MUST);
		if (getTotalArcRoleRefs() > 0) {
			IndexSearcher indexSearcher = loader.getFootnoteWriter().getIndexSearcher();
			TopDocs toDocs = indexSearcher.search(query, getTotalArcRoleRefs());
			ScoreDoc[] hits = toDocs.scoreDocs;
			list = new ArrayList<ArcroleRef>(hits.length);
			Document document = null;
			for (ScoreDoc scoreDoc : hits) {
				document = indexSearcher.doc(scoreDoc.doc);
				list.add(new ArcroleRefImpl(EntityStoreFactory.getEntityStore(document)));
			}
			return list;
		}
		return list;
	}
	
	@Override
	public int getTotalArcRoleRefs() {
		return arcRoleRefCount;
	}
	
	public InstanceStore.IdRefsWithLimitedKey getContextByCompleteScenarioLimitedPKeys() throws IOException {
		return getContextByCompleteScenarioLimitedPKeys(0, contextCount);
	}

	private AtomicReader _contextCompleteScenarioAtomicReader = null;
	/**
	 * Parallel arrays of context ids and PKeyCompleteScenario values, ascending by that value, for
	 * positions start to start+pageSize clamped to contextCount. With no contexts both arrays are
	 * empty. The sorted view is built on first use and reused, and the methods below follow the
	 * same pattern for their own key fields.
	 */
	@Override
	public InstanceStore.IdRefsWithLimitedKey getContextByCompleteScenarioLimitedPKeys(
			int start, int pageSize) throws IOException {
		long[] data = new long[0];
		String[] ids = new String[0];
		if(contextCount>0){
		IndexReader reader = loader.getContextLimitedPKeyWriter().getIndexSearcher().getIndexReader();
		if(_contextCompleteScenarioAtomicReader == null) {
			_contextCompleteScenarioAtomicReader =  SortingAtomicReader.wrap(SlowCompositeReaderWrapper.wrap(reader), new Sort(
											new SortField("PKeyCompleteScenario",
													SortField.Type.LONG)));
		}
		// Bounded by contextCount from the context index, not by the key index's own size.
		int count = contextCount;
		int endIndex = start + pageSize;
		endIndex = count < endIndex ? count : endIndex;
		// start must not exceed the clamped endIndex, or the array size is negative and the
		// allocation throws.
		data = new long[endIndex-start];
		ids = new String[endIndex-start];
		int index = 0;
		NumericDocValues dvs = _contextCompleteScenarioAtomicReader.getNumericDocValues("PKeyCompleteScenario");
		for(int i = start ; i < endIndex; i++){
			// The stored id and the doc value are both read at sorted position i, so ids[index]
			// and data[index] describe the same context.
			ids[index] = _contextCompleteScenarioAtomicReader.document(i).get("id");
			data[index] = dvs.get(i);
			index++;
		}
		}
		return new IdRefsWithLimitedKey(ids, data);
	}

	public InstanceStore.IdRefsWithLimitedKey getUnitByLimitedPKeys() throws IOException {
		return getUnitByLimitedPKeys(0, unitCount);
	}

	/**
	 * Sorted on the key's string form, so numeric keys come out in text order unless they share a
	 * fixed width, e.g. "10" before "9".
	 */
	@Override
	public InstanceStore.IdRefsWithLimitedKey getUnitByLimitedPKeys(int start,
			int pageSize) throws IOException {
		long[] data = new long[0];
		String[] ids = new String[0];
		if(unitCount>0){
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(
				new TermQuery(new Term("localName",
						"unit")), Occur.MUST);
		Set<String> filter = new HashSet<String>(2);
		filter.add("limitedPrimaryKey");
		filter.add("id");
		Sort sort = new Sort(new SortField("limitedPrimaryKey", SortField.Type.STRING));
		IndexSearcher is = loader.getUnitWriter()
				.getIndexSearcher();
		// A sorting search limited to unitCount hits.
		TopDocs topDocs = is.search(booleanQuery,unitCount, sort);
		ScoreDoc[] hits = topDocs.scoreDocs;
		Document document = null;
		data = new long[hits.length];
		ids = new String[hits.length];
		for(int i = 0 ; i < hits.length ; i++) {
			// Only the key and id fields are loaded from each unit.
			document = is.doc(hits[i].doc, filter);
			// Long.valueOf is unboxed into the long array. A missing or non-numeric key throws
			// NumberFormatException.
			data[i] = Long.valueOf(document.get("limitedPrimaryKey"));
			ids[i] = document.get("id");
		}
		}
		return new IdRefsWithLimitedKey(ids, data);
	}

	public InstanceStore.IdRefsWithLimitedKey getContextByPeriodLimitedPKeys() throws IOException {
		return getContextByPeriodLimitedPKeys(0, contextCount);
	}

	private AtomicReader _contextPeriodAtomicReader = null;
	@Override
	public InstanceStore.IdRefsWithLimitedKey getContextByPeriodLimitedPKeys(int start, int pageSize)
			throws IOException {
		long[] data = new long[0];
		String[] ids = new String[0];
		if(contextCount>0){
		// Same pattern as the complete-scenario method, sorted on PKeyPeriod.
		IndexReader reader = loader.getContextLimitedPKeyWriter().getIndexSearcher().getIndexReader();
		if(_contextPeriodAtomicReader == null) {
			_contextPeriodAtomicReader =  SortingAtomicReader.wrap(SlowCompositeReaderWrapper.wrap(reader), new Sort(
											new SortField("PKeyPeriod",
													SortField.Type.LONG)));
		}
		int endIndex = start + pageSize;
		endIndex = contextCount < endIndex ? contextCount : endIndex;
		data = new long[endIndex-start];
		ids = new String[endIndex-start];
		int index = 0;
		NumericDocValues dvs = _contextPeriodAtomicReader.getNumericDocValues("PKeyPeriod");
		for(int i = start  ; i < endIndex ; i++){
			ids[index] = _contextPeriodAtomicReader.document(i).get("id");
			data[index] = dvs.get(i);
			index++;
		}		
		}
		return new IdRefsWithLimitedKey(ids, data);
	}

	public InstanceStore.IdRefsWithLimitedKey getContextByEnitityIdentityLimitedPKeys()
			throws IOException {
		return getContextByEnitityIdentityLimitedPKeys(0, contextCount);
	}

	private AtomicReader _contextEntityIdentityAtomicReader = null;
	@Override
	public InstanceStore.IdRefsWithLimitedKey getContextByEnitityIdentityLimitedPKeys(
			int start, int pageSize) throws IOException {
		long[] data = new long[0];
		String[] ids = new String[0];
		if(contextCount>0){
		IndexReader reader = loader.getContextLimitedPKeyWriter()
				.getIndexSearcher().getIndexReader();
		// Same pattern, sorted on PKeyEntity.
		if(_contextEntityIdentityAtomicReader == null) {
			_contextEntityIdentityAtomicReader =  SortingAtomicReader.wrap(
				SlowCompositeReaderWrapper.wrap(reader), new Sort(
										new SortField("PKeyEntity",
												SortField.Type.LONG)));
		}
		int endIndex = start + pageSize;
		endIndex = contextCount < endIndex ? contextCount : endIndex;
		data = new long[endIndex-start];
		ids = new String[endIndex-start];
		int index = 0;
		NumericDocValues dvs = _contextEntityIdentityAtomicReader.getNumericDocValues("PKeyEntity");
		for(int i = start; i < endIndex; i++){
			ids[index] = _contextEntityIdentityAtomicReader.document(i).get("id");
			data[index] = dvs.get(i);
			index++;
		}
		}
		return new IdRefsWithLimitedKey(ids, data);
	}

	public InstanceStore.IdRefsWithLimitedKey getContextByCompleteSegmentLimitedPKeys()
			throws IOException {
		return getContextByCompleteSegmentLimitedPKeys(0, contextCount);
	}

	private AtomicReader _contextCompleteSegmentAtomicReader = null;
	@Override
	public InstanceStore.IdRefsWithLimitedKey getContextByCompleteSegmentLimitedPKeys(
			int start, int pageSize) throws IOException {
		long[] data = new long[0];
		String[] ids = new String[0];
		if(contextCount>0){
		IndexReader reader = loader.getContextLimitedPKeyWriter()
				.getIndexSearcher().getIndexReader();
		// Same pattern, sorted on PKeyCompleteSegment.
		if(_contextCompleteSegmentAtomicReader == null) {
			_contextCompleteSegmentAtomicReader = SortingAtomicReader.wrap(SlowCompositeReaderWrapper.wrap(reader), new Sort(
											new SortField("PKeyCompleteSegment",
													SortField.Type.LONG)));
		}
		int endIndex = start + pageSize;
		endIndex = contextCount < endIndex ? contextCount : endIndex;
		data = new long[endIndex-start];
		ids = new String[endIndex-start];
		int index = 0;
		NumericDocValues dvs = _contextCompleteSegmentAtomicReader.getNumericDocValues("PKeyCompleteSegment");
		for(int i = start ; i < endIndex; i++){
			ids[index] = _contextCompleteSegmentAtomicReader.document(i).get("id");
			data[index] = dvs.get(i);
			index++;
		}
		}
		return new IdRefsWithLimitedKey(ids, data);
	}

	public InstanceStore.IdRefsWithLimitedKey getContextByNonXDTSegmentLimitedPKeys()
			throws IOException {
		return getContextByNonXDTSegmentLimitedPKeys(0, contextCount);
	}

	private AtomicReader _contextNonXDTSegmentAtomicReader = null;
	@Override
	public InstanceStore.IdRefsWithLimitedKey getContextByNonXDTSegmentLimitedPKeys(
			int start, int pageSize) throws IOException {
		long[] data = new long[0];
		String[] ids = new String[0];
		if(contextCount>0){
		IndexReader reader = loader.getContextLimitedPKeyWriter()
				.getIndexSearcher().getIndexReader();
		
		// Same pattern, sorted on PKeyNonXDTSegment.
		if(_contextNonXDTSegmentAtomicReader == null) {
			_contextNonXDTSegmentAtomicReader = SortingAtomicReader.wrap(SlowCompositeReaderWrapper.wrap(reader), new Sort(
											new SortField(
													"PKeyNonXDTSegment",
													SortField.Type.LONG)));
		}
		int endIndex = start + pageSize;
		endIndex = contextCount < endIndex ? contextCount : endIndex;
		data = new long[endIndex-start];
		ids = new String[endIndex-start];
		int index = 0;
		NumericDocValues dvs = _contextNonXDTSegmentAtomicReader.getNumericDocValues("PKeyNonXDTSegment");
		for(int i = start ; i < endIndex; i++){
			ids[index] = _contextNonXDTSegmentAtomicReader.document(i).get("id");
			data[index] = dvs.get(i);
			index++;
		}
		}
		return new IdRefsWithLimitedKey(ids, data);
	}

	public InstanceStore.IdRefsWithLimitedKey getContextByNonXDTScenarioLimitedPKeys()
			throws IOException {
		return getContextByNonXDTScenarioLimitedPKeys(0, contextCount);
	}

	private AtomicReader _contextNonXDTScenarioAtomicReader = null;
	@Override
	public InstanceStore.IdRefsWithLimitedKey getContextByNonXDTScenarioLimitedPKeys(
			int start, int pageSize) throws IOException {
		long[] data = new long[0];
		String[] ids = new String[0];
		if(contextCount>0){
		IndexReader reader = loader.getContextLimitedPKeyWriter()
				.getIndexSearcher().getIndexReader();
		// Same pattern, sorted on PKeyNonXDTScenario.
		if(_contextNonXDTScenarioAtomicReader == null) {
			_contextNonXDTScenarioAtomicReader = SortingAtomicReader.wrap(SlowCompositeReaderWrapper.wrap(reader), new Sort(
											new SortField(
													"PKeyNonXDTScenario",
													SortField.Type.LONG)));
		}
		int endIndex = start + pageSize;
		endIndex = contextCount < endIndex ? contextCount : endIndex;
		data = new long[endIndex-start];
		ids = new String[endIndex-start];
		int index = 0;
		NumericDocValues dvs = _contextNonXDTScenarioAtomicReader.getNumericDocValues("PKeyNonXDTScenario");
		for(int i = start ; i < endIndex; i++){
			ids[index] = _contextNonXDTScenarioAtomicReader.document(i).get("id");
			data[index] = dvs.get(i);
			index++;
		}
		}
		return new IdRefsWithLimitedKey(ids, data);
	}

	/**
	 * One entry per explicit or typed member document, reading only contextRef, dimension and
	 * limitedPrimaryKey. The hit limit is the size of the whole index.
	 */
	@Override
	public List<Dimension> getDimensions() throws IOException {
		
		long st = System.currentTimeMillis();
		BooleanQuery booleanQuery = new BooleanQuery();
		// dfilter ORs the two member kinds and is required as a single MUST clause.
		BooleanQuery dfilter = new BooleanQuery();
		List<Dimension> list = Collections.emptyList();
		dfilter.add(new TermQuery(new Term("localName",
				"explicitMember")), Occur.SHOULD);
		
		dfilter.add(
				new TermQuery(new Term("localName", "typedMember")),
				Occur.SHOULD);
		booleanQuery.add(dfilter, Occur.MUST);
		IndexSearcher is = loader.getFootnoteWriter()
				.getIndexSearcher();
		TopDocs topDocs = is.search(booleanQuery, is.getIndexReader()
				.numDocs());
		ScoreDoc[] hits = topDocs.scoreDocs;
		list = new ArrayList<Dimension>(hits.length);
		Document document = null;
		Set<String> filter = new HashSet<String>(3);
		filter.add("contextRef");
		filter.add("dimension");
		filter.add("limitedPrimaryKey");
		// One entity store is reused for every hit by swapping in each document, so values are
		// copied out before the next swap.
		EntityStore es = EntityStoreFactory.getEntityStore("DUMMY_STORE");
		for (ScoreDoc scoreDoc : hits) {
			document = is.doc(scoreDoc.doc,filter);
			// The shared store is pointed at the current document. The DimensionI built next
			// receives copies of its values.
			es.setStore(document);
			list.add(new DimensionI(es.get("contextRef"),es.getQName("dimension"),es.getLong("limitedPrimaryKey")));
		}
		return list;
	}
	
	/**
	 * Parallel arrays: contextRef, a 64-bit FNV-1a hash of the dimension's namespace followed
	 * directly by its local name, and the dimension QName. E.g. namespace "ns" and local name
	 * "dim" hash the string "nsdim".
	 */
	public InstanceStore.DimensionWithLimitedKey getDimensionWithLimitedKey() throws IOException {
		long[] data = null;
		String[] ids = null;
		QName[] dims = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		List<Dimension> list = Collections.emptyList();
		booleanQuery.add(new TermQuery(new Term("localName",
				"explicitMember")), Occur.SHOULD);
		booleanQuery.add(
				new TermQuery(new Term("localName", "typedMember")),
				Occur.SHOULD);
		IndexSearcher is = loader.getFootnoteWriter()
				.getIndexSearcher();
		// The hit limit is the size of the whole footnote index, so every member document fits.
		TopDocs topDocs = is.search(booleanQuery, is.getIndexReader()
				.numDocs());
		ScoreDoc[] hits = topDocs.scoreDocs;
		list = new ArrayList<Dimension>(hits.length);
		data = new long[hits.length];
		ids = new String[hits.length];
		dims = new QName[hits.length];
		Document document = null;
		Set<String> filter = new HashSet<String>(2);
		filter.add("contextRef");
		filter.add("dimension");
		EntityStore es = EntityStoreFactory.getEntityStore("DUMMY_STORE");
		int i = 0;
		for (ScoreDoc scoreDoc : hits) {
			document = is.doc(scoreDoc.doc,filter);
			es.setStore(document);
			ids[i] = es.get("contextRef");
			// Every explicit and typed member needs a dimension QName, since getUri is called on
			// it for the hash.
			QName qname = es.getQName("dimension");
			dims[i] = qname;
			String key = new StringBuilder().append(qname.getUri()).append(qname.getLocalpart()).toString();
			data[i] = FNV.getFNV1a64(key);
			i++;
		}
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug((new StringBuilder()).append("Size of ID Refs ::").append(i).toString());
		}
		return new InstanceStore.DimensionWithLimitedKey(ids, data, dims);
	}
	
	/**
	 * Plain holder for one dimension reference of a context.
	 */
	static class DimensionI implements Dimension {
		/**
		 * The context this dimension reference belongs to, as stored in the member's contextRef.
		 */
		String contextRef;
		QName dimension;
		/**
		 * The member's limitedPrimaryKey as read by getDimensions.
		 */
		long memberPLimitedKey;
		
		/**
		 * Plain constructor with no checks, so null values are kept as given.
		 */
		public DimensionI(String contextRef, QName dimension, long memberPLimitedKey) {
			this.contextRef = contextRef;
			this.dimension = dimension;
			this.memberPLimitedKey = memberPLimitedKey;
		}
		
		@Override
		public QName getDimensionName() {
			return dimension;
		}

		@Override
		public void setDimensionName(QName dimensionName) {
			this.dimension = dimensionName;
		}

		@Override
		public String getContextRef() {
			return contextRef;
		}

		@Override
		public void setContextRef(String contextRef) {
			this.contextRef = contextRef;
		}

		@Override
		public void setMemberLimitedPKey(long limitedPKey) {
			this.memberPLimitedKey = limitedPKey;
		}
		
		@Override
		public long getMemberLimitedPKey() {
			return memberPLimitedKey;
		}
	}
	
	/**
	 * Releases the loader only when the store is not locked.
	 */
	public void purge() {
		// isLocked comes from the base store. A locked store keeps its loader.
		if(!isLocked()) {
			loader.release();
		}
	}
	
	/**
	 * The given values are matched against localName, so this returns every fact with any of those
	 * names, up to factCount.
	 */
	@Override
	public List<Fact> getFactValue(String[] factIds) throws IOException {
		BooleanQuery resultQuery = new BooleanQuery();
		for(int i = 0; i < factIds.length; i++){
			// One SHOULD clause per value. An empty array gives a query with no clauses, which
			// matches nothing.
			resultQuery.add(new BooleanClause(new TermQuery(new Term("localName", factIds[i])), Occur.SHOULD));
		}
		List<Fact> list = new ArrayList<Fact>();
		TopDocs topDocs = loader.getFactWriter().search(resultQuery, factCount);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for (ScoreDoc scoreDoc : hits) {
			Document document = loader.getFactWriter()
					.getIndexSearcher()
					.doc(scoreDoc.doc);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(document)));
		}
		return list;
	}
	
	/**
	 * i is the document number in the index reader, in index order.
	 */
	@Override
	public Context getContextByNaturalOrder(int i) throws IOException {
		// i is passed straight to the reader, so it must be a valid document number of the context
		// index.
		Document doc =loader.getContextWriter().getIndexSearcher().
				getIndexReader().document(i);
		return new ContextImpl(EntityStoreFactory.getEntityStore(doc));
	}
	
	@Override
	public Fact getFactByNaturalOrder(int i) throws IOException {
		Document doc =loader.getFactWriter().getIndexSearcher().
				getIndexReader().document(i);
		return new FactImpl(EntityStoreFactory.getEntityStore(doc));
	}
	
	@Override
	public Unit getUnitByNaturalOrder(int i) throws IOException {
		Document doc =loader.getUnitWriter().getIndexSearcher().
				getIndexReader().document(i);
		return new UnitImpl(EntityStoreFactory.getEntityStore(doc));
	}
	
	@Override
	public Footnote getFootnoteByNaturalOrder(int i) throws IOException {
		Document doc =loader.getFootnoteWriter().getIndexSearcher().
				getIndexReader().document(i);
		return new FootnoteImpl(EntityStoreFactory.getEntityStore(doc));
	}
	
	/**
	 * The first and last fact in index order. A single fact is added twice, so a non-empty result
	 * always has two entries; with no committed facts the list is empty.
	 */
	@Override
	public List<Fact> getFirstAndLastFact() throws IOException {
		List<Fact> list = new ArrayList<Fact>(2);
		Document doc = null;
		if(factCount > 0) {
			// Positions 0 and factCount - 1 of the fact reader. factCount was taken from numDocs
			// at commit.
			doc =loader.getFactWriter().getIndexSearcher().
					getIndexReader().document(0);
			list.add(new FactImpl(EntityStoreFactory.getEntityStore(doc)));
			if(factCount > 1) {
				doc =loader.getFactWriter().getIndexSearcher().
						getIndexReader().document(factCount-1);
				list.add(new FactImpl(EntityStoreFactory.getEntityStore(doc)));
			} else {
				doc =loader.getFactWriter().getIndexSearcher().
						getIndexReader().document(0);
				list.add(new FactImpl(EntityStoreFactory.getEntityStore(doc)));
			}
		}
		return list;
	}

	@Override
	public List<Context> getFirstAndLastContext() throws IOException {
		List<Context> list = new ArrayList<Context>(2);
		Document doc = null;
		if(contextCount > 0) {
			doc =loader.getContextWriter().getIndexSearcher().
					getIndexReader().document(0);
			list.add(new ContextImpl(EntityStoreFactory.getEntityStore(doc)));
			if(contextCount > 1) {
				doc =loader.getContextWriter().getIndexSearcher().
						getIndexReader().document(contextCount-1);
				list.add(new ContextImpl(EntityStoreFactory.getEntityStore(doc)));
			} else {
				doc =loader.getContextWriter().getIndexSearcher().
						getIndexReader().document(0);
				list.add(new ContextImpl(EntityStoreFactory.getEntityStore(doc)));
			}
		}
		return list;
	}
	
	@Override
	public List<Unit> getFirstAndLastUnit() throws IOException {
		List<Unit> list = new ArrayList<Unit>(2);
		Document doc = null;
		if(unitCount > 0) {
			doc =loader.getUnitWriter().getIndexSearcher().
					getIndexReader().document(0);
			list.add(new UnitImpl(EntityStoreFactory.getEntityStore(doc)));
			if(unitCount > 1) {
				doc =loader.getUnitWriter().getIndexSearcher().
						getIndexReader().document(unitCount-1);
				list.add(new UnitImpl(EntityStoreFactory.getEntityStore(doc)));
			} else {
				doc =loader.getUnitWriter().getIndexSearcher().
						getIndexReader().document(0);
				list.add(new UnitImpl(EntityStoreFactory.getEntityStore(doc)));
			}
		}
		return list;
	}
	
	/**
	 * First and last in search hit order. A single match is added twice.
	 */
	@Override
	public List<FootnoteLink> getFirstAndLastFootnote() throws IOException {
		List<FootnoteLink> list = new ArrayList<FootnoteLink>(2);
		Document doc = null;
		if(footnotLinkCount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName",
					LinkbaseType.footnoteLink.toString())), Occur.MUST);
			// The limit is the add count, and the first and last hits are taken in score order.
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, footnotLinkCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			if(hits.length > 0) {
				doc = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(hits[0].doc);
				list.add(new FootnoteLinkImpl(EntityStoreFactory.getEntityStore(doc)));
				if(hits.length > 1) {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[hits.length-1].doc);
					list.add(new FootnoteLinkImpl(EntityStoreFactory.getEntityStore(doc)));
				} else {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[0].doc);
					list.add(new FootnoteLinkImpl(EntityStoreFactory.getEntityStore(doc)));
				}
			}
			
		}
		return list;
	}
	
	@Override
	public List<SchemaRef> getFirstAndLastSchemaRef() throws IOException {
		List<SchemaRef> list = new ArrayList<SchemaRef>(2);
		Document doc = null;
		if(schemaRefCount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName",
					"schemaRef")), Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, schemaRefCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			if(hits.length > 0) {
				doc = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(hits[0].doc);
				list.add(new SchemaRefImpl(EntityStoreFactory.getEntityStore(doc)));
				if(hits.length > 1) {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[hits.length-1].doc);
					list.add(new SchemaRefImpl(EntityStoreFactory.getEntityStore(doc)));
				} else {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[0].doc);
					list.add(new SchemaRefImpl(EntityStoreFactory.getEntityStore(doc)));
				}
			}
			
		}
		return list;
	}
	
	@Override
	public List<LinkbaseRef> getFirstAndLastLinkbaseRef() throws IOException {
		List<LinkbaseRef> list = new ArrayList<LinkbaseRef>(2);
		Document doc = null;
		if(linkbaseRefCount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName",
					"linkbaseRef")), Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, linkbaseRefCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			if(hits.length > 0) {
				doc = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(hits[0].doc);
				list.add(new LinkbaseRefImpl(EntityStoreFactory.getEntityStore(doc)));
				if(hits.length > 1) {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[hits.length-1].doc);
					list.add(new LinkbaseRefImpl(EntityStoreFactory.getEntityStore(doc)));
				} else {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[0].doc);
					list.add(new LinkbaseRefImpl(EntityStoreFactory.getEntityStore(doc)));
				}
			}
			
		}
		return list;
	}
	
	@Override
	public List<ArcroleRef> getFirstAndLastArcroleRef() throws IOException {
		List<ArcroleRef> list = new ArrayList<ArcroleRef>(2);
		Document doc = null;
		if(arcRoleRefCount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName",
					"arcroleRef")), Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, arcRoleRefCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			if(hits.length > 0) {
				doc = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(hits[0].doc);
				list.add(new ArcroleRefImpl(EntityStoreFactory.getEntityStore(doc)));
				if(hits.length > 1) {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[hits.length-1].doc);
					list.add(new ArcroleRefImpl(EntityStoreFactory.getEntityStore(doc)));
				} else {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[0].doc);
					list.add(new ArcroleRefImpl(EntityStoreFactory.getEntityStore(doc)));
				}
			}
			
		}
		return list;
	}
	
	@Override
	public List<RoleRef> getFirstAndLastRoleRef() throws IOException {
		List<RoleRef> list = new ArrayList<RoleRef>(2);
		Document doc = null;
		if(roleRefcount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName",
					"roleRef")), Occur.MUST);
			TopDocs topDocs = loader.getFootnoteWriter().search(
					booleanQuery, roleRefcount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			if(hits.length > 0) {
				doc = loader.getFootnoteWriter()
						.getIndexSearcher()
						.doc(hits[0].doc);
				list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(doc)));
				if(hits.length > 1) {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[hits.length-1].doc);
					list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(doc)));
				} else {
					doc = loader.getFootnoteWriter()
							.getIndexSearcher()
							.doc(hits[0].doc);
					list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(doc)));
				}
			}
		}
		return list;
	}
	
	/**
	 * Field set that loads only limitedPrimaryKey from unit documents.
	 */
	static final Set<String> UNIT_LIMITED_PKEY_FS = new HashSet<String>(1);
	static {
		// Filled once when the class is loaded. getUnitLimitedPKeys passes it to doc() so only the
		// key field is read.
		UNIT_LIMITED_PKEY_FS.add("limitedPrimaryKey");
	}
	
}
