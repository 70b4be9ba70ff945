/*
 * Reads XBRL linkbase content back out of a Lucene index, where each locator, resource, arc, link,
 * filter or aspect is its own document, and rebuilds the matching model objects. Public finders
 * build BooleanQuery term queries, search through the inherited loader's IndexSearcher, and wrap
 * each hit's fields in an entity store from EntityStoreFactory. getInstance turns one document
 * into a typed object by its localName or type and, for some kinds, runs follow-up queries keyed
 * by the object's unique code to attach QName models, unit types, aspects, steps or relationship
 * sources. Most hit limits come from the inherited nodeCounts array, so zero counts make several
 * finders return empty or null without searching.
 */
package com.valrotra.jCComponents.datastore.lucene;

import com.valrotra.jCComponents.exceptions.MultipleResultException;
import com.valrotra.jCComponents.json.JSON;
import com.valrotra.jCComponents.util.Batch;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.store.GenericStore;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleSet;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Step;
import com.valrotra.jCComponents.xbrldm.variable.filter.AncestorFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptSubstitutionGroupFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.ParentFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SingleMeasureFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.AssertionSetImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.ConsistencyAssertionImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.ExistenceAssertionImpl;
import com.valrotra.jCComponents.xbrldmImpl.assertionimpl.ValueAssertionImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.ConceptAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.CustomAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.EntityIdentifierAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.ExplicitDimensionAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.FormulaImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.OccEmptyAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.OccFragmentsAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.OccXpathAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.PeriodAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.TypedDimensionAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.UnitAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.UnitTypeImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ArcroleRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LabelImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LinkbaseImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ReferenceImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.RoleRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.resource.MessageImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.resource.SeverityImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.OtherAttributeImpl;
import com.valrotra.jCComponents.xbrldmImpl.store.AbstractGenericStoreImpl;
import com.valrotra.jCComponents.xbrldmImpl.store.EntityStoreFactory;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.AspectNodeFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.AspectNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.BreakDownImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.BreakdownTreeArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.ConceptRelationshipNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.DefinitionNodeSubtreeArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.DimensionRelationshipNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.RuleNodeImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.RuleSetImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableBreakdownArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableImpl;
import com.valrotra.jCComponents.xbrldmImpl.tbldmimpl.TableParameterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.EqualityDefinitionImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FactVariableImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FunctionImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FunctionImplementationImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.GeneralVariableImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.ParameterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.PreconditionImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.StepImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableSetFilterArcImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.AncestorFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.AspectCoverFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.BooleanFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptBalanceFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptCustomAttributeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptDataTypeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptNameFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptPeriodTypeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptSubstitutionGroupFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ExplicitDimensionFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ForeverFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.GeneralFiltersImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.GeneralMeasuresFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.IdentifierFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.InstantDurationFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.LocationFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.MatchFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.MemberModelImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.NilFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ParentFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.PeriodDateTimeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.PeriodFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.PrecisionFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.RegexpIdentifierFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.RegexpSchemeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.RelativeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SegmentScenarioFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SiblingFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SingleMeasureFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SpecificIdentifierFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SpecificSchemeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.TypedDimensionFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ExtendedLinkImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;

public class LinkbaseLuceneStore extends AbstractLinkbaseLuceneStore implements LinkbaseStore {

	/**
	 * Class-wide log4j logger. It records failures from the nested aspect and relationship-source
	 * lookups, and documents that getAllArcs, getAllVertices and getVertices(String, LinkbaseType)
	 * cannot map.
	 */
	private static Logger LOGGER = Logger.getLogger(LinkbaseLuceneStore.class);	

	public LinkbaseLuceneStore() {
		super("DUMMY_STORE");
	}
	
	/**
	 * Returns null, not an empty list, when no arcroleRef nodes are counted. Otherwise the result
	 * is capped at that count.
	 */
	public List<ArcroleRef> getArcRoleRefs() throws IOException {
		List<ArcroleRef> list = null;
		// The only clause is localName = arcroleRef and there is no groupIdentifier clause, so
		// arcroleRef documents are matched across the whole index, not just the current document.
		BooleanQuery query = new BooleanQuery();
		query.add(new TermQuery(new Term("localName", "arcroleRef")), BooleanClause.Occur.MUST);
		if(getTotalArcRoleRefs()>0) {
			// The count doubles as the hit limit. With a count of 3, at most three arcroleRef
			// documents are read, even if more match the localName term.
			TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalArcRoleRefs());
			ScoreDoc hits [] = toDocs.scoreDocs;
			// The list is sized to the hits actually returned, which can be fewer than the count
			// when fewer documents match.
			list = new ArrayList<ArcroleRef>(hits.length);
			Document document = null;
			for(ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				// Each hit's stored fields go through EntityStoreFactory, and ArcroleRefImpl reads
				// its values from that store.
				list.add(new ArcroleRefImpl(EntityStoreFactory.getEntityStore(document)));
			}
			return list;
		} else
			return list;		
	}	
	
	
	/**
	 * nodeCounts is indexed by NodeType ordinal, so it must be filled in the same enum order.
	 * These counts also serve as search limits throughout this class.
	 */
	public int getTotalArcRoleRefs() {
		return nodeCounts[NodeType.ARCROLEREF.ordinal()];
	}
	
	public <R> Batch<R> getBatch(int start, int batchSize, String type) {
		return null;
	}
	
	/**
	 * The search limit of 1 means at most one linkbase document for this groupIdentifier is used.
	 * Returns null when none exists.
	 */
	public Linkbase getLinkbase() throws IOException {
		Linkbase linkbase = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		// getDocumentId() restricts the search to documents indexed under this store's
		// groupIdentifier. A different id gives a different linkbase or none at all.
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), BooleanClause.Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName", "linkbase")), BooleanClause.Occur.MUST);
		
		// A limit of 1 means the loop below runs at most once. Any further linkbase documents with
		// the same groupIdentifier are ignored.
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc hits[] = topDocs.scoreDocs;
		for(ScoreDoc scoreDoc: hits) { 
			Document document  = loader.getIndexSearcher().doc(scoreDoc.doc);
			// With no hit, linkbase stays null and the namespace step is skipped entirely, so
			// callers must check for null.
			linkbase = new LinkbaseImpl(EntityStoreFactory.getEntityStore(document));
			// Namespaces are stored as one JSON string per value. A missing field gives an empty
			// namespace list rather than null.
			String nsEntities[] = linkbase.getEntityStore().getValueStrings("namespace");
			if(nsEntities == null)
				nsEntities = new String[] {};
			// The list capacity equals the number of stored JSON strings. The empty array
			// substituted above gives an empty list, which setNamespace receives instead of null.
			List<Namespace> nslst = new ArrayList<Namespace>(nsEntities.length);
			for(String json: nsEntities) {
				nslst.add(JSON.fromJSON(json, Namespace.class));
			}
			linkbase.setNamespace(nslst);
		}
		return linkbase;
	}

	/**
	 * Other attributes are stored as separate documents keyed by the owner's unique code in
	 * ELEMENT_ID. Only the first 20 hits are returned.
	 */
	public List<OtherAttribute> getOtherAttributes(String elementId) throws IOException {
		OtherAttribute oa = null;
		List<OtherAttribute> list = new ArrayList<OtherAttribute>();
		IndexSearcher is = loader.getIndexSearcher();
		// This fixed limit does not come from nodeCounts. For example, an element with 25 stored
		// attributes yields only the first 20 in hit order.
		TopDocs topDocs = is.search(new TermQuery(new Term("ELEMENT_ID", elementId)), 20);
		ScoreDoc hits[] = topDocs.scoreDocs;
		Document document = null;
		// With no hits the loop does not run, and the new mutable list comes back empty rather
		// than null.
		for(ScoreDoc d:hits) {
			document = is.doc(d.doc);
			oa = new OtherAttributeImpl(EntityStoreFactory.getEntityStore(document));
			list.add(oa);
		}
		return list;
	}

	/**
	 * Arcs of one link type in one extended link role, capped at the total arc count. An empty
	 * list comes back at once when no arcs are counted.
	 */
	public List<Arcs> getArcs(String extendedLinkRole, LinkbaseType linkType) throws IOException {
		if(getTotalArcs()==0)
			return Collections.emptyList();
		Arcs arc = null;
		// Capacity is the total arc count for the whole index, not for this role, so the list is
		// usually larger than needed.
		List<Arcs> list = new ArrayList<Arcs>(getTotalArcs());		
		BooleanQuery booleanQuery = new BooleanQuery();
		// All three clauses are MUST. An arc is returned only if it is an arc, sits in this
		// extended link role, and its extendedLink field equals linkType.toString(). A null
		// linkType throws NullPointerException at that call.
		booleanQuery.add(new TermQuery(new Term("type", "arc")), BooleanClause.Occur.MUST);		
		booleanQuery.add(new TermQuery(new Term("extendedLinkRole", extendedLinkRole)), BooleanClause.Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("extendedLink", linkType.toString())), BooleanClause.Occur.MUST);
		Document document = null;
		// The filtered arcs are a subset of all counted arcs, so this limit drops nothing as long
		// as the count matches the index.
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, getTotalArcs());
		ScoreDoc hits[] = topDocs.scoreDocs;
		for(ScoreDoc scoreDoc : hits) {
			document = loader.getIndexSearcher().doc(scoreDoc.doc);
			// getInstance's type parameter is inferred as Arcs here. Whatever object the document
			// maps to is checked against Arcs when assigned.
			arc = getInstance(document);
			if(arc != null) {
				// Any non-null HAS_OTHER_ATTRIBUTE value triggers the extra lookup, which is keyed
				// by the arc's unique code.
				if(arc.getEntityStore().get("HAS_OTHER_ATTRIBUTE") != null) {
					// getOtherAttributes makes a separate search per arc, so arcs marked with
					// HAS_OTHER_ATTRIBUTE each cost one extra query, capped at 20 attributes.
					arc.setOtherAttributeList(getOtherAttributes(arc.getUniqueCode()));
				}
				list.add(arc);
			}
			else {
				// Documents that getInstance cannot map are reported and left out of the result.
				System.err.println("Not found -> "+document.get("localName"));
			}
		}
		return list;
	}

	public int getTotalEntities(String type, Object args[]) {
		return 0;
	}
	
	/**
	 * A null linkType returns extended links of every type for this document. At most 1000 are
	 * returned.
	 */
	public List<ExtendedLink> getExtendedLinks(LinkbaseType linkType) throws IOException {
		List<ExtendedLink> list = new ArrayList<ExtendedLink>();
		BooleanQuery booleanQuery = new BooleanQuery();
		// The groupIdentifier clause scopes the result to the current document. The optional
		// extendedLink clause below narrows it to one link type.
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), BooleanClause.Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("type", "extended")), BooleanClause.Occur.MUST);
		if(linkType != null)
			booleanQuery.add(new TermQuery(new Term("extendedLink", linkType.toString())), BooleanClause.Occur.MUST);
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1000);
		ScoreDoc hits[] = topDocs.scoreDocs;
		for(ScoreDoc scoreDoc: hits) { 
			Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
			// Built directly as ExtendedLinkImpl, not through getInstance, so nothing beyond the
			// entity store is attached.
			list.add(new ExtendedLinkImpl(EntityStoreFactory.getEntityStore(document)));			
		}
		return list;
	}

	public <R> List<R> getBatchList(int start, int batchSize, String type, Object args[]) {
		return null;
	}

	/**
	 * Returns the extended link roles of hypercube-dimension arcs that point at a locator with
	 * this href, skipping excludedExtendedLinkRole. It works in two passes. The first finds
	 * definition-link locators by href and collects their xlink:label values. The second finds
	 * arcs whose "to" is one of those labels. The exclusion is applied in both passes. Returns an
	 * empty set when no locator matches.
	 */
	public Set<String> getHyperCubeExtendedLinkRoles(String targetLocatorHref, String excludedExtendedLinkRole) throws IOException {
		Set<String> extendedLinks = new HashSet<String>();
		// One searcher is fetched once and used for both the locator pass and the arc pass.
		IndexSearcher searcher = loader.getIndexSearcher();		
		
		BooleanQuery booleanQuery = new BooleanQuery();
		//find the definition link locators whose 'href' points to 'targetLocatorHref', outside the excluded link role
		booleanQuery.add(new TermQuery(new Term("type", "locator")), BooleanClause.Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("href", targetLocatorHref)), BooleanClause.Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("extendedLink", LinkbaseType.definitionLink.toString())), BooleanClause.Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("extendedLinkRole", excludedExtendedLinkRole)), BooleanClause.Occur.MUST_NOT);
		// The locator count caps the first pass. topDocs.totalHits counts every match, while
		// scoreDocs holds at most this many.
		TopDocs topDocs = searcher.search(booleanQuery, getTotalLocators());
		if(topDocs.totalHits > 0) { //matching locators were found
			//Build a query to fetch all the definition arcs which are linked to appropriate locator xlink:label.
			BooleanQuery arcTypeQuery = new BooleanQuery();
			// Only arcs with the hypercube-dimension arcrole qualify, so other definition arcs
			// that point at the same labels are left out.
			arcTypeQuery.add(new TermQuery(new Term("type", "arc")), BooleanClause.Occur.MUST);
			arcTypeQuery.add(new TermQuery(new Term("arcrole", "http://xbrl.org/int/dim/arcrole/hypercube-dimension")), BooleanClause.Occur.MUST);
			
			//This query represents multiple locator xlink:label which has to be part of the 'to' attribute of the above arc type query.
			BooleanQuery toQuery = new BooleanQuery();
			// Each locator adds one SHOULD clause. Inside the MUST group this means at least one
			// label has to match. The number of matching locators is bounded by BooleanQuery's
			// clause limit, which is 1024 by default.
			for(ScoreDoc scoreDoc : topDocs.scoreDocs) {
				// This reads the stored document through the index reader rather than
				// searcher.doc. Only its label field is used.
				Document document = searcher.getIndexReader().document(scoreDoc.doc);
				// For example, locators labelled loc_1 and loc_2 add the clauses to=loc_1 and
				// to=loc_2, and an arc matches if its to field equals either one.
				toQuery.add(new TermQuery(new Term("to", document.get("label"))), BooleanClause.Occur.SHOULD);
			}
			//Final query to fetch definition arcs using its 'to' attribute and 'arcrole' value
			BooleanQuery finalQuery = new BooleanQuery();
			finalQuery.add(arcTypeQuery, BooleanClause.Occur.MUST);
			finalQuery.add(toQuery, BooleanClause.Occur.MUST);
			// The exclusion is repeated here because an arc elsewhere can carry the same to label
			// as a locator that passed the first filter.
			finalQuery.add(new TermQuery(new Term("extendedLinkRole", excludedExtendedLinkRole)), BooleanClause.Occur.MUST_NOT);
			// Several arcs in one role collapse to a single entry because the result is a Set.
			TopDocs finalDocs = searcher.search(finalQuery, getTotalArcs());
			for(ScoreDoc scoreDoc : finalDocs.scoreDocs) {
				extendedLinks.add(searcher.doc(scoreDoc.doc).get("extendedLinkRole"));
			}
			return extendedLinks;
		} else
			return extendedLinks;
	}
	
	
	
	/**
	 * Like getArcRoleRefs, this returns null when the roleRef count is zero.
	 */
	public List<RoleRef> getRoleRefs() throws IOException {
		List<RoleRef> list = null;
		BooleanQuery query = new BooleanQuery();
		// As in getArcRoleRefs, there is no groupIdentifier clause, so roleRef documents from the
		// whole index can match.
		query.add(new TermQuery(new Term("localName", "roleRef")), BooleanClause.Occur.MUST);
		if(getTotalRoleRefs()>0) {
			// With a count of 2, at most two roleRef documents are read and wrapped as
			// RoleRefImpl.
			TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalRoleRefs());
			ScoreDoc hits [] = toDocs.scoreDocs;
			list = new ArrayList<RoleRef>(hits.length);
			Document document = null;
			for(ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(document)));
			}
			return list;
		} else
			return list;
	}
	
	public int getTotalLocators() {
		return nodeCounts[NodeType.LOCATOR.ordinal()];
	}
	
	public int getTotalRoleRefs() {
		return nodeCounts[NodeType.ROLEREF.ordinal()];
	}

	private static final Set<String> _getExtendedLinksWithUsedLocatorsFS = new HashSet<String>(3);
    static {        
        _getExtendedLinksWithUsedLocatorsFS.add("href");
        _getExtendedLinksWithUsedLocatorsFS.add("extendedLinkRole");
        _getExtendedLinksWithUsedLocatorsFS.add("label");
    }
	
	/**
	 * Returns null when no roleRef has this roleURI. It throws MultipleResultException when more
	 * than one does, because the caller expects a single definition per role.
	 */
	public RoleRef getRoleRefs(String role) throws IOException, MultipleResultException {
		// list stays null when there are no roleRefs, and the check below treats that the same as
		// an empty result.
		List<RoleRef> list = null;
		BooleanQuery query = new BooleanQuery();
		query.add(new TermQuery(new Term("localName", "roleRef")), BooleanClause.Occur.MUST);
		//add the term to fetch the roleref which points to a particular link role
		query.add(new TermQuery(new Term("roleURI", role)), BooleanClause.Occur.MUST);
		
		if(getTotalRoleRefs()>0) {
			// Every matching roleRef is read and wrapped before the size check. A duplicate
			// therefore costs the full read before the exception is thrown.
			TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalRoleRefs());
			ScoreDoc hits [] = toDocs.scoreDocs;
			list = new ArrayList<RoleRef>(hits.length);
			Document document = null;
			for(ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(document)));
			}
		}
		if(list != null && !list.isEmpty()) {
			// For example, two roleRef documents with the same roleURI make the list size 2, and
			// the exception is thrown instead of picking one.
			if(list.size() > 1) {
				throw new MultipleResultException("Multiple aroleref found for roleref");
			}
			return list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Same contract as getRoleRefs(String) for arcroleURI: null on none, exception on more than
	 * one.
	 */
	public ArcroleRef getArcRoleRefs(String role) throws IOException, MultipleResultException {
		ArcroleRef roleRef = null;
		// When no arcroleRefs are counted, the query is skipped and roleRef stays null.
		if(getTotalArcRoleRefs()>0) {
			BooleanQuery query = new BooleanQuery();
			query.add(new TermQuery(new Term("localName", "arcroleRef")), BooleanClause.Occur.MUST);
			query.add(new TermQuery(new Term("arcroleURI", role)), BooleanClause.Occur.MUST);
			
			TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalArcRoleRefs());
			ScoreDoc hits [] = toDocs.scoreDocs;
			Document document = null;
			// Unlike getRoleRefs(String), the hit count is checked before any document is read, so
			// duplicates throw without building objects.
			if(hits.length > 1) {
				throw new  MultipleResultException("Multiple arcroleref found for roleref");
			}
			else if(hits.length == 1) {
				document = loader.getIndexSearcher().doc(hits[0].doc);
				roleRef = new ArcroleRefImpl(EntityStoreFactory.getEntityStore(document));
			}
		}
		return roleRef;
	}
	
	
	/**
	 * The dimension QName is stored under qNameUniqueId and the members under
	 * memberModelUniqueKey, both keyed by the filter's unique code. At most 100 members are read.
	 */
	private void populateQnameModel(ExplicitDimensionFilter explicitDimensionFilter) throws IOException {
		// The single-result overload returns null when no QName document carries this code, and
		// that null is passed to setDimension unchanged.
		QNameModel qName = populateQnameModel(explicitDimensionFilter.getUniqueCode());
		explicitDimensionFilter.setDimension(qName);
		
		BooleanQuery booleanMemberQuery = new BooleanQuery();
		booleanMemberQuery.add(new TermQuery(new Term("memberModelUniqueKey", explicitDimensionFilter.getUniqueCode())), BooleanClause.Occur.MUST);
		// The query runs through loader.search, while each hit's stored fields are read through
		// the loader's IndexSearcher below.
		TopDocs memberTopDocs = loader.search(booleanMemberQuery, 100);
		ScoreDoc memberHits[] = memberTopDocs.scoreDocs;
		List<MemberModel> memberModels = new ArrayList<MemberModel>();
		Document document;
		EntityStore es;
		MemberModel memberModel;
		QNameModel qNameModel;
		// Members are kept in hit order, and each has its own entity store built from its
		// document.
		for (ScoreDoc scoreDoc: memberHits) {
			document = loader.getIndexSearcher().doc(scoreDoc.doc);
			es = EntityStoreFactory.getEntityStore(document);
			memberModel = new MemberModelImpl(es);
			// The member model and its QName model are built over the same entity store, so both
			// read the same fields.
			qNameModel = new QNameModelImpl(es);
			memberModel.setQNameModel(qNameModel);
			// axisEnum has to hold an AxisEnum constant name exactly, because valueOf throws on
			// anything else. A missing field leaves the axis null.
			memberModel.setAxis(document.get("axisEnum")==null?null:AxisEnum.valueOf(document.get("axisEnum")));
			memberModels.add(memberModel);
		}
		// The filter always receives a mutable list, which is empty when no member documents
		// exist.
		explicitDimensionFilter.setMembers(memberModels);
	}
	
	/**
	 * Arrays.asList gives a fixed-size list backed by the stored array, and an empty input gives
	 * an immutable list. Either way, callers cannot add input types.
	 */
	private void populateFunctionsInputTypes(Function function) throws IOException {
		String values[] = function.getEntityStore().getValueStrings("inputType");		
		// A null array and a zero-length array are treated the same, so the function never gets a
		// null input-type list.
		if(values == null || values.length==0) {
			function.setInputTypes(Collections.<String>emptyList());
		} else {
			function.setInputTypes(Arrays.asList(values));
		}
	}
	
	/**
	 * The STEPS_COUNT rules match ABS_ASPECT_COUNT in populateFormulaAspects: it is the hit limit,
	 * non-numeric values throw, and absence yields an empty list. Steps come back in Lucene hit
	 * order.
	 */
	private void populateFunctionImplementationInputsNSteps(FunctionImplementation fnImpl) throws NumberFormatException, IOException {
		// Inputs are read as QName values from the entity store. A null or empty array becomes an
		// immutable empty list.
		QName[] values = fnImpl.getEntityStore().getQNames("input");
		
		if(values != null && values.length > 0) {			
			fnImpl.setInputs(Arrays.asList(values));
		} else {
			fnImpl.setInputs(Collections.<QName>emptyList());
		}
		
		String stepsCount = fnImpl.getEntityStore().get("STEPS_COUNT");
		if(stepsCount != null) {
			// For example, STEPS_COUNT "3" sizes the list to 3 and limits the STEP_ELEMENT_ID
			// search to three hits. The string is parsed twice, once for each use.
			List<Step> steps = new ArrayList<Step>(Integer.parseInt(stepsCount));
			IndexSearcher is = loader.getIndexSearcher();
			// Steps are linked to the implementation by STEP_ELEMENT_ID equal to its unique code,
			// not by a field on the implementation itself.
			TopDocs topDocs = is.search(new TermQuery(new Term("STEP_ELEMENT_ID", fnImpl.getUniqueCode())), Integer.parseInt(stepsCount));
			ScoreDoc hits[] = topDocs.scoreDocs;
			Document document = null;
			for(ScoreDoc d:hits) {
				document = is.doc(d.doc);				
				steps.add(new StepImpl(EntityStoreFactory.getEntityStore(document)));
			}
			// The mutable step list is set even when the search returns fewer documents than
			// STEPS_COUNT announced.
			fnImpl.setSteps(steps);
		} else {
			fnImpl.setSteps(Collections.<Step>emptyList());
		}
	}
	
	/**
	 * ABS_ASPECT_COUNT gives both the list capacity and the hit limit, so at most that many
	 * aspects are read. A non-numeric value throws NumberFormatException. A missing count yields
	 * an immutable empty list. Documents whose localName matches no branch are dropped without a
	 * trace.
	 */
	private void populateFormulaAspects(Formula formula) throws NumberFormatException, IOException {
		String abstractAspectCount = formula.getEntityStore().get("ABS_ASPECT_COUNT");
		if(abstractAspectCount != null) {
			// For example, ABS_ASPECT_COUNT "2" gives a list of capacity 2 and a two-hit search on
			// ABS_ASPECT_ELEMENT_ID.
			List<AbstractAspect> aspects = new ArrayList<AbstractAspect>(Integer.parseInt(abstractAspectCount));
			IndexSearcher is = loader.getIndexSearcher();
			TopDocs topDocs = is.search(new TermQuery(new Term("ABS_ASPECT_ELEMENT_ID", formula.getUniqueCode())), Integer.parseInt(abstractAspectCount));
			ScoreDoc hits[] = topDocs.scoreDocs;
			Document document = null;
			for(ScoreDoc d:hits) {
				document = is.doc(d.doc);
				
				// Each branch compares localName again. The first branch whose name matches
				// decides which aspect class wraps the document.
				if("entityIdentifier".equals(document.get("localName"))) {
					aspects.add(new EntityIdentifierAspectImpl(EntityStoreFactory.getEntityStore(document)));
				} else if("period".equals(document.get("localName"))) {
					aspects.add(new PeriodAspectImpl(EntityStoreFactory.getEntityStore(document)));
				} else if("unit".equals(document.get("localName"))) {
					UnitAspect uAspect = new UnitAspectImpl(EntityStoreFactory.getEntityStore(document));
					// populateUnitType runs another search keyed by this aspect's unique code
					// before the aspect is added to the list.
					populateUnitType(uAspect);
					aspects.add(uAspect);
				} else if("concept".equals(document.get("localName"))) {
					ConceptAspect ca = new ConceptAspectImpl(EntityStoreFactory.getEntityStore(document));
					// The concept's QName comes from a separate document whose qNameUniqueId
					// equals the aspect's unique code. It is null when no such document exists.
					QNameModel qNameModel = populateQnameModel(ca.getUniqueCode());
					ca.setQnameModel(qNameModel);
					aspects.add(ca);
				} else if("occEmpty".equals(document.get("localName"))) {
					aspects.add(new OccEmptyAspectImpl(EntityStoreFactory.getEntityStore(document)));
				} else if("occFragments".equals(document.get("localName"))) {
					aspects.add(new OccFragmentsAspectImpl(EntityStoreFactory.getEntityStore(document)));
				} else if("occXpath".equals(document.get("localName"))) {
					aspects.add(new OccXpathAspectImpl(EntityStoreFactory.getEntityStore(document)));
				} else if("explicitDimension".equals(document.get("localName"))) {
					ExplicitDimensionAspect aspect = new ExplicitDimensionAspectImpl(EntityStoreFactory.getEntityStore(document));
					// The QName model looked up by the aspect's code is stored as the member. This
					// branch does not set a dimension.
					QNameModel qNameModel = populateQnameModel(aspect.getUniqueCode());
					aspect.setMember(qNameModel);
					aspects.add(aspect);
				} else if("typedDimension".equals(document.get("localName"))) {
					// Typed dimension aspects get no follow-up lookup here and carry only the
					// fields of their own document.
					aspects.add(new TypedDimensionAspectImpl(EntityStoreFactory.getEntityStore(document)));
				}
			}
			// The formula receives the mutable list. When the count was absent, the else branch
			// gives it an immutable empty list instead.
			formula.setAspects(aspects);			
		} else {
			formula.setAspects(Collections.<AbstractAspect>emptyList());	
		}		
	}
	
	@SuppressWarnings("unchecked")
	private <I extends XBRLEntity> I getInstance(Document document) throws IOException {
		I objI = null;
		if("arc".equals(document.get("localName")) || "definitionArc".equals(document.get("localName")) 
				||  "presentationArc".equals(document.get("localName"))
				|| "calculationArc".equals(document.get("localName")) || "labelArc".equals(document.get("localName")) 
				|| "referenceArc".equals(document.get("localName"))) {
			// The six arc localNames listed all map to ArcsImpl. Other arc documents reach
			// ArcsImpl only through the type=arc fallback near the end.
			objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("locator".equals(document.get("type"))) {
			// Because the type checks come before the localName checks for tables, filters and
			// resources, any document typed locator becomes a LocatorImpl whatever its localName
			// is.
			objI = (I) new LocatorImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("extended".equals(document.get("type"))) {
			// Any document typed extended becomes an ExtendedLinkImpl, again ahead of every
			// localName branch below.
			objI = (I) new ExtendedLinkImpl(EntityStoreFactory.getEntityStore(document));
		
		} else if ("table".equals(document.get("localName"))) {
			objI = (I) new TableImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if("breakdown".equals(document.get("localName"))) {
			objI = (I) new BreakDownImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("ruleNode".equals(document.get("localName"))) {
			objI = (I) new RuleNodeImpl(EntityStoreFactory.getEntityStore(document));
			// populateRuleNodeChild searches for the node's aspects and rule sets immediately. A
			// failure there surfaces as IllegalStateException.
			populateRuleNodeChild((RuleNode) objI);
			
		} else if ("conceptRelationshipNode".equals(document.get("localName"))) {
			objI = (I) new ConceptRelationshipNodeImpl(EntityStoreFactory.getEntityStore(document));
			// populateRelationshipSourceNode unboxes stored size fields, so a missing
			// relationshipSourceSize fails here with NullPointerException.
			populateRelationshipSourceNode((ConceptRelationshipNode) objI);
			
		} else if ("dimensionRelationshipNode".equals(document.get("localName"))) {
			objI = (I) new DimensionRelationshipNodeImpl(EntityStoreFactory.getEntityStore(document));
			populateRelationshipSourceNode((DimensionRelationshipNode) objI);
			
		} else if ("aspectNode".equals(document.get("localName"))) {
			objI = (I) new AspectNodeImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("label".equals(document.get("localName"))) {
			objI = (I) new LabelImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("reference".equals(document.get("localName"))) {
			objI = (I) new ReferenceImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("tableBreakdownArc".equals(document.get("localName"))) {
			objI = (I) new TableBreakdownArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("breakdownTreeArc".equals(document.get("localName"))) {
			objI = (I) new BreakdownTreeArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("definitionNodeSubtreeArc".equals(document.get("localName"))) {
			objI = (I) new DefinitionNodeSubtreeArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("aspectNodeFilterArc".equals(document.get("localName"))) {
			objI = (I) new AspectNodeFilterArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("parameter".equals(document.get("localName"))) {
			objI = (I) new ParameterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("tableParameterArc".equals(document.get("localName"))) {
			objI = (I) new TableParameterArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("tableFilterArc".equals(document.get("localName"))) {
			objI = (I) new TableFilterArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("precondition".equals(document.get("localName"))) {
			objI = (I) new PreconditionImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("function".equals(document.get("localName"))) {
			objI = (I) new FunctionImpl(EntityStoreFactory.getEntityStore(document));
			// Input types are attached right away, so every FunctionImpl returned from here has a
			// non-null input-type list.
			populateFunctionsInputTypes((Function) objI);
			
		} else if ("variableArc".equals(document.get("localName"))) {
			objI = (I) new VariableArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("variableFilterArc".equals(document.get("localName"))) {
			objI = (I) new VariableFilterArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("variableSetFilterArc".equals(document.get("localName"))) {
			objI = (I) new VariableSetFilterArcImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("factVariable".equals(document.get("localName"))) {
			objI = (I) new FactVariableImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("valueAssertion".equals(document.get("localName"))) {
			objI = (I) new ValueAssertionImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("message".equals(document.get("localName"))) {
			objI = (I) new MessageImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("formula".equals(document.get("localName"))) {
			Formula formula = new FormulaImpl(EntityStoreFactory.getEntityStore(document));
			// Aspects are filled in on the Formula before the unchecked cast, so the nested
			// lookups run even if the caller expected another type.
			populateFormulaAspects(formula);
			objI = (I) formula;
			
		} else if ("generalVariable".equals(document.get("localName"))) {
			objI = (I) new GeneralVariableImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("implementation".equals(document.get("localName"))) {
			objI = (I) new FunctionImplementationImpl(EntityStoreFactory.getEntityStore(document));
			// The cast targets the concrete FunctionImplementationImpl class, and that class is
			// the one constructed on the line before.
			populateFunctionImplementationInputsNSteps((FunctionImplementationImpl) objI);
			
		} else if ("instantDuration".equals(document.get("localName"))) {
			objI = (I) new InstantDurationFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("orFilter".equals(document.get("localName"))) {
			// orFilter and andFilter both become BooleanFilterImpl. This method sets nothing to
			// tell the two apart, so only the stored fields differ.
			objI = (I) new BooleanFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("andFilter".equals(document.get("localName"))) {
			objI = (I) new BooleanFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("typedDimension".equals(document.get("localName"))) {
			// In filter documents typedDimension means a typed dimension filter. The same
			// localName inside formula and rule-node aspect lookups gives a
			// TypedDimensionAspectImpl instead.
			objI = (I) new TypedDimensionFilterImpl(EntityStoreFactory.getEntityStore(document));
			((TypedDimensionFilter) objI).setDimension(populateQnameModel(objI.getUniqueCode()));
			
		} else if ("general".equals(document.get("localName"))) {
			// General filters, like most filters below, get no follow-up lookup. Their data comes
			// only from their own document.
			objI = (I) new GeneralFiltersImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("parentFilter".equals(document.get("localName"))) {
			// The parent QName is a single model looked up by the filter's unique code, and it may
			// be null.
			objI = (I) new ParentFilterImpl(EntityStoreFactory.getEntityStore(document));
			((ParentFilter) objI).setParent(populateQnameModel(objI.getUniqueCode()));
			
		} else if ("explicitDimension".equals(document.get("localName"))) {
			// only the dimension filter namespace yields a filter here
			if (Pattern.matches("(http://)(www.)?(xbrl.org/).*/filter/dimension.?$", document.get("localNamespace"))) {
				objI = (I) new ExplicitDimensionFilterImpl(EntityStoreFactory.getEntityStore(document));
				populateQnameModel((ExplicitDimensionFilter) objI);
			}
			
		} else if ("conceptName".equals(document.get("localName"))) {
			// Concept name filters can name several concepts, so this branch uses the list lookup,
			// which reads up to 100 QName models.
			objI = (I) new ConceptNameFilterImpl(EntityStoreFactory.getEntityStore(document));
			((ConceptNameFilter) objI).setConcepts(populateQnameModelList(objI.getUniqueCode()));
			
		} else if ("singleMeasure".equals(document.get("localName"))) {
			// The measure is one QName model keyed by the filter's unique code. When none is
			// stored, setMeasure receives null.
			objI = (I) new SingleMeasureFilterImpl(EntityStoreFactory.getEntityStore(document));
			((SingleMeasureFilter) objI).setMeasure(populateQnameModel(objI.getUniqueCode()));
			
		} else if ("conceptCustomAttribute".equals(document.get("localName"))) {
			// As with the other single-QName filters, the attribute QName lives in a separate
			// document with qNameUniqueId equal to the filter's code.
			objI = (I) new ConceptCustomAttributeFilterImpl(EntityStoreFactory.getEntityStore(document));
			((ConceptCustomAttributeFilter) objI).setAttribute(populateQnameModel(objI.getUniqueCode()));
			
		} else if ("conceptBalance".equals(document.get("localName"))) {
			objI = (I) new ConceptBalanceFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("conceptDataType".equals(document.get("localName"))) {
			// The data type QName is fetched the same way, using only the first matching document.
			objI = (I) new ConceptDataTypeFilterImpl(EntityStoreFactory.getEntityStore(document));
			((ConceptDataTypeFilter) objI).setConceptType(populateQnameModel(objI.getUniqueCode()));
			
		} else if ("conceptSubstitutionGroup".equals(document.get("localName"))) {
			// The substitution group QName is likewise the first hit on qNameUniqueId for this
			// filter.
			objI = (I) new ConceptSubstitutionGroupFilterImpl(EntityStoreFactory.getEntityStore(document));
			((ConceptSubstitutionGroupFilter) objI).setSubstitutionGroup(populateQnameModel(objI.getUniqueCode()));
			
		} else if ("conceptPeriodType".equals(document.get("localName"))) {
			objI = (I) new ConceptPeriodTypeFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("specificScheme".equals(document.get("localName"))) {
			objI = (I) new SpecificSchemeFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("identifier".equals(document.get("localName"))) {
			objI = (I) new IdentifierFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("regexpScheme".equals(document.get("localName"))) {
			objI = (I) new RegexpSchemeFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("specificIdentifier".equals(document.get("localName"))) {
			objI = (I) new SpecificIdentifierFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("forever".equals(document.get("localName"))) {
			objI = (I) new ForeverFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("period".equals(document.get("localName"))) {
			// The localName period here always yields a period filter. In aspect lookups, period
			// yields a PeriodAspectImpl instead.
			objI = (I) new PeriodFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("regexpIdentifier".equals(document.get("localName"))) {
			objI = (I) new RegexpIdentifierFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("ancestorFilter".equals(document.get("localName"))) {
			// The ancestor QName uses the single-result lookup, so only the first stored QName
			// model for this code is used.
			objI = (I) new AncestorFilterImpl(EntityStoreFactory.getEntityStore(document));
			((AncestorFilter) objI).setAncestor(populateQnameModel(objI.getUniqueCode()));
			
		} else if ("siblingFilter".equals(document.get("localName"))) {
			objI = (I) new SiblingFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("locationFilter".equals(document.get("localName"))) {
			objI = (I) new LocationFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("generalMeasures".equals(document.get("localName"))) {
			objI = (I) new GeneralMeasuresFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("precision".equals(document.get("localName"))) {
			objI = (I) new PrecisionFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("segment".equals(document.get("localName"))) {
			// segment and scenario share SegmentScenarioFilterImpl, and the two are told apart
			// only by their stored fields.
			objI = (I) new SegmentScenarioFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("scenario".equals(document.get("localName"))) {
			objI = (I) new SegmentScenarioFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchConcept".equals(document.get("localName"))) {
			// Every match* localName from here to matchUnit maps to MatchFilterImpl. Which aspect
			// is matched has to come from the document's own fields.
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchDimension".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchEntityIdentifier".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchLocation".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchNonXDTScenario".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchNonXDTSegment".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchPeriod".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchScenario".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchSegment".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("matchUnit".equals(document.get("localName"))) {
			objI = (I) new MatchFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("periodStart".equals(document.get("localName"))) {
			// periodStart, periodEnd and periodInstant share PeriodDateTimeFilterImpl.
			objI = (I) new PeriodDateTimeFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("periodEnd".equals(document.get("localName"))) {
			objI = (I) new PeriodDateTimeFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("periodInstant".equals(document.get("localName"))) {
			objI = (I) new PeriodDateTimeFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("nil".equals(document.get("localName"))) {
			objI = (I) new NilFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("equalityDefinition".equals(document.get("localName"))) {
			objI = (I) new EqualityDefinitionImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("existenceAssertion".equals(document.get("localName"))) {
			objI = (I) new ExistenceAssertionImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("aspectCover".equals(document.get("localName"))) {
			// Aspect entries are stored as JSON strings, one per value. A missing field gives an
			// empty list. Dimension and excluded-dimension QNames live under separate field names
			// keyed by the filter's unique code.
			AspectCoverFilter acf = new AspectCoverFilterImpl(EntityStoreFactory.getEntityStore(document));
			String aspect[] = acf.getEntityStore().getValueStrings("aspect");
			if(aspect==null)
				aspect = new String[]{};
			List<AspectCoverEnum> aspectList = new ArrayList<AspectCoverEnum>(aspect.length);
			for(String json:aspect) {
				// Each stored string is decoded separately. For example, two stored values give a
				// two-element list in stored order.
				aspectList.add(JSON.fromJSON(json, AspectCoverEnum.class));
			}
			acf.setAspect(aspectList);
			// Dimension and excluded-dimension QNames each come from the list lookup, which gives
			// up to 100 models or an immutable empty list when none exist.
			acf.setDimension(populateQnameModel("DIMENSION_QNAME_ID", acf.getUniqueCode()));
			acf.setExcludeDimension(populateQnameModel("EXCLUDE_DIMENSION_QNAME_ID", acf.getUniqueCode()));			
			objI = (I) acf;
			
		} else if ("relativeFilter".equals(document.get("localName"))) {
			objI = (I) new RelativeFilterImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("error".equals(document.get("localName")) || "warning".equals(document.get("localName")) 
				|| "ok".equals(document.get("localName"))) {
			// The three severity localNames error, warning and ok all map to SeverityImpl.
			objI = (I) new SeverityImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("consistencyAssertion".equals(document.get("localName"))) {
			objI = (I) new ConsistencyAssertionImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("assertionSet".equals(document.get("localName"))) {
			objI = (I) new AssertionSetImpl(EntityStoreFactory.getEntityStore(document));
			
		} else if ("resource".equals(document.get("type"))) {
			// This type-based fallback only applies after every localName branch has failed. A
			// resource whose localName is label, reference or message has already been mapped to
			// its own class above.
			objI = (I) new CustomResourceImpl(EntityStoreFactory.getEntityStore(document));
		
		} else if ("arc".equals(document.get("type"))) {
			// This catches arc documents whose localName is not in the list at the top and not
			// named by a specific arc branch, such as variableArc or tableFilterArc.
			objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
			
		} else {
			// Unmapped documents are reported on stderr. The document location is added only when
			// a groupIdentifier is present.
			String groupIdentifier = document.get("groupIdentifier");
			if(groupIdentifier!=null) {
				// getLocation is inherited and identifies the source in the message. The other
				// branch prints the null groupIdentifier as is.
				System.err.println(document.get("localName")+" not found "+groupIdentifier+"  "+getLocation());
			} else {
				System.err.println(document.get("localName")+" not found "+groupIdentifier);
			}			
		}
		// objI is null for unmapped documents and for explicitDimension documents outside the
		// dimension namespace.
		return objI;
	}

	/**
	 * Replaces null aspect and rule-set lists with mutable ones so setAspects can add to them in
	 * place.
	 */
	private void populateRuleNodeChild(RuleNode ruleNode) {
		try {
			// Rule nodes may come without lists. Lists are created here so that setAspects has
			// targets to add to.
			if(ruleNode.getAspects()==null)
				ruleNode.setAspects(new ArrayList<AbstractAspect>());
			if(ruleNode.getRuleSets() == null)
				ruleNode.setRuleSets(new ArrayList<RuleSet>());
			// The node's unique code is the ABS_ASPECT_ELEMENT_ID value that links its aspect and
			// ruleSet documents to it.
			setAspects(ruleNode.getAspects(), ruleNode.getRuleSets(), ruleNode.getUniqueCode());
		} catch (Exception e) {
			LOGGER.error(e, e);
			// An IllegalStateException thrown by setAspects is caught here as an Exception, logged
			// again and wrapped in a second IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Fills aspectsList and ruleSets with the aspects stored under ABS_ASPECT_ELEMENT_ID =
	 * uniqueCode, up to 100 of them. A ruleSet document gets its own aspects by a recursive call
	 * on its own unique code and goes only into ruleSets. The continue keeps it out of
	 * aspectsList. An IOException is logged and rethrown unchecked. Any failure reaches
	 * populateRuleNodeChild, which logs it and rethrows it.
	 */
	private void setAspects(List<AbstractAspect> aspectsList, List<RuleSet> ruleSets, String uniqueCode) {
		try {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("ABS_ASPECT_ELEMENT_ID", uniqueCode)), BooleanClause.Occur.MUST);
			// At most 100 aspect documents are read per owner. Unlike populateFormulaAspects, no
			// stored count sets this limit.
			TopDocs topDocs = loader.search(booleanQuery,100);
			ScoreDoc hits[] = topDocs.scoreDocs;
			Document document;
			EntityStore es;
			AbstractAspect o = null;
			for (ScoreDoc scoreDoc: hits) { 
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				es = EntityStoreFactory.getEntityStore(document);
				if ("entityIdentifier".equals(document.get("localName"))) {
					o = new EntityIdentifierAspectImpl(es);
				} else if ("period".equals(document.get("localName")) || "duration".equals(document.get("localName"))) {
					o = new PeriodAspectImpl(es);
				} else if ("unit".equals(document.get("localName"))) {
					o = new UnitAspectImpl(es);
					// Unit types are attached before the aspect is added at the end of the loop
					// body.
					populateUnitType((UnitAspect) o);
				} else if ("occFragments".equals(document.get("localName"))) {
					o = new OccFragmentsAspectImpl(es);
				} else if ("explicitDimension".equals(document.get("localName"))) {
					// The dimension QName comes straight from the document's dimension field, and
					// the member comes from the QName lookup keyed by the aspect's code.
					o = new ExplicitDimensionAspectImpl(es);
					((ExplicitDimensionAspect) o).setDimension(new QNameImpl(document.get("dimension")));
					((ExplicitDimensionAspect) o).setMember(populateQnameModel(((ExplicitDimensionAspect) o).getUniqueCode()));
				} else if ("typedDimension".equals(document.get("localName"))) {
					// Typed dimension aspects carry only the dimension QName taken from their
					// dimension field.
					o = new TypedDimensionAspectImpl(es);
					((TypedDimensionAspect) o).setDimension(new QNameImpl(document.get("dimension")));
				} else if ("concept".equals(document.get("localName"))) {
					// The concept QName is looked up by the aspect's unique code. It is null when
					// no such document exists.
					o = new ConceptAspectImpl(es);
					((ConceptAspect) o).setQnameModel(populateQnameModel(((ConceptAspect) o).getUniqueCode()));
				} else if ("ruleSet".equals(document.get("localName"))) {
					RuleSet ruleSet = new RuleSetImpl(es);
					// A fresh list is set on the rule set first, so the recursive call fills the
					// very list the rule set holds.
					List<AbstractAspect> raa = new ArrayList<AbstractAspect>(4);
					ruleSet.setAspects(raa);
					// The nested call gets null in place of a rule-set list. Aspects inside a rule
					// set are therefore expected to be plain aspects, not further rule sets.
					setAspects(raa, null, ruleSet.getUniqueCode());
					ruleSets.add(ruleSet);
					// Skips the aspectsList step below, so a rule set is never also added as an
					// aspect.
					continue;
				} else if("occEmpty".equals(document.get("localName"))) {
					o = new OccEmptyAspectImpl(es);
				} else if("occXpath".equals(document.get("localName"))) {
					o = new OccXpathAspectImpl(es);
				} else if(document.get("localName")!=null) {
					// Any other non-null localName becomes a CustomAspectImpl. A document without
					// a localName leaves o null and is skipped.
					o = new CustomAspectImpl(es);
				}
				if(o != null)
					aspectsList.add(o);
				// Resetting o keeps a skipped document from adding the previous aspect a second
				// time.
				o = null;
			}
		} catch (IOException e) {
			LOGGER.error(e, e);
			// The IOException is wrapped unchecked, so populateRuleNodeChild and the recursive
			// callers see it as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Unlike the single-result lookup, this collects up to 100 QName models, in hit order.
	 */
	private List<QNameModel> populateQnameModelList(String uniqueCode) throws IOException{
		List<QNameModel> qNameModelList = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("qNameUniqueId", uniqueCode)), BooleanClause.Occur.MUST);
		TopDocs topDocs = loader.search(booleanQuery, 100);
		ScoreDoc hits[] = topDocs.scoreDocs;
		// The list is created even with no hits, so callers get a mutable, possibly empty list and
		// never null.
		qNameModelList = new ArrayList<QNameModel>(hits.length);
		Document document = null;
		QNameModel qm = null;
		for (ScoreDoc scoreDoc: hits) {
			document = loader.getIndexSearcher().doc(scoreDoc.doc);
			qm = new QNameModelImpl(EntityStoreFactory.getEntityStore(document));
			qNameModelList.add(qm);
		}
		return qNameModelList;
	}
	
	/**
	 * Reads only the first hit (limit 1). Returns null when no QName model is stored for the code.
	 */
	private QNameModel populateQnameModel(String uniqueCode) throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("qNameUniqueId", uniqueCode)), BooleanClause.Occur.MUST);
		
		// Limit 1 means the loop below runs at most once. Any extra QName documents with the same
		// code are ignored.
		TopDocs topDocs = loader.search(booleanQuery,1);
		ScoreDoc hits[] = topDocs.scoreDocs;
		Document document = null;
		QNameModel qm = null;
		for (ScoreDoc scoreDoc: hits) {
			document = loader.getIndexSearcher().doc(scoreDoc.doc);
			qm = new QNameModelImpl(EntityStoreFactory.getEntityStore(document));
		}		
		return qm;
	}
	
	/**
	 * Returns every QName model whose given field equals fieldValue, up to 100. With no hits it
	 * returns an immutable empty list, so callers must not add to the result.
	 */
	private List<QNameModel> populateQnameModel(String field, String fieldValue) throws IOException {
		// This starts as an immutable empty list and is replaced by a mutable one only when there
		// are hits.
		List<QNameModel> qnModelList = Collections.emptyList();
		BooleanQuery booleanQuery = new BooleanQuery();
		// The field name is chosen by the caller. For example, DIMENSION_QNAME_ID and
		// EXCLUDE_DIMENSION_QNAME_ID find different QName sets for the same filter code.
		booleanQuery.add(new TermQuery(new Term(field, fieldValue)), BooleanClause.Occur.MUST);
		TopDocs topDocs = loader.search(booleanQuery, 100);
		ScoreDoc hits[] = topDocs.scoreDocs;
		Document document = null;
		if(hits!=null && hits.length>0) {
			qnModelList = new ArrayList<QNameModel>(hits.length);
			for (ScoreDoc scoreDoc: hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);		
				qnModelList.add(new QNameModelImpl(EntityStoreFactory.getEntityStore(document)));
			}
		}
		return qnModelList;
	}
	
	/**
	 * Unit types are keyed by the aspect's unique code in unitID, with at most 100 read.
	 */
	private void populateUnitType(UnitAspect unitAspect) throws IOException {
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("unitID", unitAspect.getUniqueCode())), BooleanClause.Occur.MUST);
		TopDocs topDocs = loader.search(booleanQuery,100);
		ScoreDoc hits[] = topDocs.scoreDocs;
		Document document = null;
		// The unit aspect always receives a mutable list, which is empty when no unitID documents
		// match.
		List<UnitType> unitTypesList = new ArrayList<UnitType>();
		for (ScoreDoc scoreDoc: hits) { 
			document = loader.getIndexSearcher().doc(scoreDoc.doc);
			unitTypesList.add(new UnitTypeImpl(EntityStoreFactory.getEntityStore(document)));
		}
		unitAspect.setUnitTypes(unitTypesList);
	}
	/**
	 * Both size fields are unboxed from getInt, so each relationship node's entity store must hold
	 * relationshipSourceSize and relationshipExpSourceSize. Each size is also the hit limit for
	 * its lookup, so extra indexed sources beyond the stored count are not read.
	 */
	private void populateRelationshipSourceNode(RelationshipNode relationshipNode) {
		Integer size = relationshipNode.getEntityStore().getInt("relationshipSourceSize");
		// For example, a stored size of 2 runs a two-hit search, while a size of 0 skips the
		// search and sets an immutable empty list.
		if(size.intValue() > 0) {
			// Passing null as the type leaves out the type clause, so only relationModels and
			// localName restrict the search.
			relationshipNode.setRelationshipSources(getRelationshipSource(relationshipNode.getUniqueCode(), null, size.intValue()));
		} else {
			relationshipNode.setRelationshipSources(Collections.<QName>emptyList());
		}		
		
		// The same size variable is reused for the expression count, which is read independently
		// of the source count.
		size = relationshipNode.getEntityStore().getInt("relationshipExpSourceSize");
		if(size.intValue() > 0) {
			relationshipNode.setRelationshipSourceExpressions(getRelationshipSourceExpressions(relationshipNode.getUniqueCode(), null, size.intValue()));
		} else {
			relationshipNode.setRelationshipSourceExpressions(Collections.<String>emptyList());
		}
	}


	/**
	 * Collects the QNames of relationshipSource documents linked through relationModels = refId,
	 * at most size of them. The type clause is added only for a non-empty type, and the callers
	 * here pass null. Errors are logged and the list built so far is returned. The result is never
	 * null, but it is immutable when there are no hits.
	 */
	private List<QName> getRelationshipSource(String refId, String type, int size) {
		List<QName> qNames = null; 
		try{
			// The list is created inside the try, so an exception thrown after this point still
			// returns the list built so far.
			qNames = new ArrayList<QName>();
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("relationModels", refId)), BooleanClause.Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("localName", "relationshipSource")), BooleanClause.Occur.MUST);
			if ((type != null) && !type.equals("")) {
				booleanQuery.add(new TermQuery(new Term("type", type)), BooleanClause.Occur.MUST);
			}
			TopDocs topDocs = loader.search(booleanQuery,size);
			ScoreDoc hits[] = topDocs.scoreDocs;
			// No hits returns the shared immutable empty list rather than the new ArrayList.
			if(hits.length==0)
				return Collections.emptyList();
			Document document = null;					
			for (ScoreDoc scoreDoc : hits) { 
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				String relationSource = document.get("relationshipSource");
				// Hits without a relationshipSource field are skipped, so the list can be shorter
				// than the number of hits.
				if(relationSource!=null)
					qNames.add(new QNameImpl(relationSource));
			}
		} catch (Exception e) {
			LOGGER.error(e, e);
		}
		return qNames;
	}

	/**
	 * Same lookup as getRelationshipSource, but returns the raw relationshipSourceExpression
	 * strings. Documents without that field are skipped.
	 */
	private List<String> getRelationshipSourceExpressions(String refId, String type, int size) {
		List<String> expressions = null; 
		try{
			// As in getRelationshipSource, the list exists before any query work, so a failure
			// partway through returns what has been gathered.
			expressions = new ArrayList<String>();
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("relationModels", refId)), BooleanClause.Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("localName", "relationshipSourceExpression")), BooleanClause.Occur.MUST);
			if ((type != null) && !type.equals("")) {
				booleanQuery.add(new TermQuery(new Term("type", type)), BooleanClause.Occur.MUST);
			}
			TopDocs topDocs = loader.search(booleanQuery,size);
			ScoreDoc hits[] = topDocs.scoreDocs;
			// No hits returns an immutable empty list, not the mutable one created above.
			if(hits.length==0)
				return Collections.emptyList();			
			Document document = null;					
			for (ScoreDoc scoreDoc : hits) { 
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				String relationSource = document.get("relationshipSourceExpression");
				if(relationSource!=null)
					expressions.add(relationSource);
			}
		} catch (Exception e) {
			LOGGER.error(e, e);
		}
		return expressions;
	}
	
	/**
	 * Returns every locator and resource of the link type across all roles, capped at the combined
	 * locator and resource count.
	 */
	public List<Vertice> getAllVertices(LinkbaseType linkType) throws IOException {
		List<Vertice> list = new ArrayList<Vertice>();
		// The cap is the combined count across the index. For example, 40 locators and 10
		// resources allow up to 50 hits.
		int size = getTotalLocators()+getTotalResources();
		BooleanQuery booleanQuery = new BooleanQuery();		
		// linkType.toString() must equal the indexed extendedLink value. A null linkType throws
		// NullPointerException here.
		booleanQuery.add(new TermQuery(new Term("extendedLink", linkType.toString())), BooleanClause.Occur.MUST);
		
		BooleanQuery verticesQuery = new BooleanQuery();
		// The two SHOULD clauses sit inside a MUST group, so a document qualifies if its type is
		// either resource or locator.
		verticesQuery.add(new TermQuery(new Term("type", "resource")), BooleanClause.Occur.SHOULD);
		verticesQuery.add(new TermQuery(new Term("type", "locator")), BooleanClause.Occur.SHOULD);
		
		booleanQuery.add(verticesQuery, BooleanClause.Occur.MUST);
		
		// With a zero combined count, the search is skipped and the empty mutable list is
		// returned.
		if(size>0) {   
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, size);
			ScoreDoc hits[] = topDocs.scoreDocs;
			Document document = null;
			Vertice vertice = null;
			for(ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				// Locators become LocatorImpl. Resources become the class for their localName,
				// such as LabelImpl, or else CustomResourceImpl.
				vertice = getInstance(document);
				if(vertice != null)
					list.add(vertice);
				else
					LOGGER.error("getAllVertices() : Vertice not found "+document.get("localName"));
			}
			return list;
		} else
			return list;		
	}
	
	/**
	 * Like getArcs but without the role restriction. The result is an immutable empty list when no
	 * arcs are counted.
	 */
	public List<Arcs> getAllArcs(LinkbaseType linkType) throws IOException {
		Arcs arc = null;
		// The immutable empty list is returned unchanged when no arcs are counted, so callers must
		// not add to it.
		List<Arcs> list = Collections.emptyList();
		if (getTotalArcs() > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("type", "arc")), BooleanClause.Occur.MUST);
			
			// Only link type restricts the arcs here, so arcs from every extended link role of
			// that type are returned.
			booleanQuery.add(new TermQuery(new Term("extendedLink", linkType.toString())), BooleanClause.Occur.MUST);
			list = new ArrayList<Arcs>(getTotalArcs());
			// The total arc count caps the hits, as in getArcs.
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, getTotalArcs());
			ScoreDoc hits[] = topDocs.scoreDocs;
			Document document = null;
			for (ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				arc = getInstance(document);
				if (arc != null) {
					// Other attributes are attached in the same way as in getArcs, with one extra
					// search per flagged arc.
					if (arc.getEntityStore().get("HAS_OTHER_ATTRIBUTE") != null) {
						arc.setOtherAttributeList(getOtherAttributes(arc
								.getUniqueCode()));
					}
					list.add(arc);
				} else
					LOGGER.error("getAllArcs() : Arc not found "
							+ document.get("localName"));
			}
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * Constructs and returns List of {@link Vertice}(locator/resource) 
	 * having extendedLinkRole and extendedLink properties equal to <code>role</code> and <code>linkType</code> 
	 */
	public List<Vertice> getVertices(String role,LinkbaseType linkType) throws IOException {
		// The resource and locator counts together bound the search. For example, 10 resources and
		// 30 locators cap it at 40 hits.
		int size = getTotalResources()+getTotalLocators();		
		
		if(size <= 0)
			return Collections.<Vertice>emptyList(); 
		
		List<Vertice> list = null;
		Vertice iObjt = null;		
		/*
		 * <boolean+> 
			<boolean+> 
			   <term fieldName="type">resource</term>
			   <term fieldName="type">locator</term>
			</boolean+>
		 */
		BooleanQuery verticesQuery = new BooleanQuery();
		verticesQuery.add(new TermQuery(new Term("type", "resource")), BooleanClause.Occur.SHOULD);
		verticesQuery.add(new TermQuery(new Term("type", "locator")), BooleanClause.Occur.SHOULD);		
		
		/*
		 * <boolean+>
		 * 	<term fieldName="extendedLinkRole">linkRole</term>
		 * 	<term fieldName="extendedLink">linkType</term>
		 * 	<booleanQuery>
		 * </boolean+> 	
		 */
		BooleanQuery extendedLinkQuery = new BooleanQuery();
		// Role, link type and the vertex-type group are all MUST, so a vertex from another role or
		// link type never matches.
		extendedLinkQuery.add(new TermQuery(new Term("extendedLinkRole", role)), BooleanClause.Occur.MUST);
		extendedLinkQuery.add(new TermQuery(new Term("extendedLink", linkType.toString())), BooleanClause.Occur.MUST);
		extendedLinkQuery.add(verticesQuery, BooleanClause.Occur.MUST);
		
		//execute query
		TopDocs topDocs = loader.getIndexSearcher().search(extendedLinkQuery, size);
		ScoreDoc[] hits = topDocs.scoreDocs;
		// No hits returns an immutable empty list, while the zero-count shortcut above returns one
		// too, so neither path gives null.
		if(hits.length == 0)
			return Collections.<Vertice>emptyList();

		list = new ArrayList<Vertice>(hits.length);				
		Document document = null;
		for (ScoreDoc scoreDoc : hits) {
			document = loader.getIndexSearcher().doc(scoreDoc.doc);
			// Documents that getInstance cannot map are logged and skipped, so the list can be
			// shorter than the hits.
			iObjt = getInstance(document);
			if(iObjt != null)
				list.add(iObjt);
			else
				LOGGER.error("Not found -> "+document.get("localName"));
		}
		return list;
	}
	
	/**
	 * Finds both endpoints of the arc with one query: vertices in the arc's extended link whose
	 * label equals from or to, up to 1000. The two label checks are independent, so when from and
	 * to are equal the same vertex is added as both source and target. Several vertices sharing a
	 * label are all added.
	 */
	public GenericStore.ArcSourceTarget getVertices(Arcs arc) throws IOException {
		AbstractGenericStoreImpl.ArcSourceTargetImpl arcST = new AbstractGenericStoreImpl.ArcSourceTargetImpl();
		BooleanQuery innerQuery = new BooleanQuery();
		// Either label may match. The loop below decides for each hit whether it is the arc's
		// source, its target or both.
		innerQuery.add(new TermQuery(new Term("label", arc.getFrom())), BooleanClause.Occur.SHOULD);
		innerQuery.add(new TermQuery(new Term("label", arc.getTo())), BooleanClause.Occur.SHOULD);
		BooleanQuery booleanQuery = new BooleanQuery();
		// XLink labels are local to one extended link, so the extendedLinkId clause keeps
		// same-named labels from other links out.
		booleanQuery.add(new TermQuery(new Term("extendedLinkId", arc.getExtendedId())), BooleanClause.Occur.MUST);
		booleanQuery.add(innerQuery, BooleanClause.Occur.MUST);
		
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1000);
		ScoreDoc hits[] = topDocs.scoreDocs;
		Document document = null;
		Vertice vertice = null;
		for(int i=0;i<hits.length;i++) {
			document = loader.getIndexSearcher().doc(hits[i].doc);
			vertice = getInstance(document);
			if(vertice!=null) {
				// For example, with from=a and to=b, a vertex labelled a is added as a source, one
				// labelled b as a target, and anything else is ignored.
				if(vertice.getLabel().equals(arc.getFrom())) {
					arcST.addSource(vertice);
				}
				if(vertice.getLabel().equals(arc.getTo())) {
					arcST.addTarget(vertice);
				}
			}
		}
		return arcST;
	}
	
	
	
	/**
	 * Arcs are built directly as ArcsImpl here rather than through getInstance, so no other
	 * attributes are attached. Dimension-default arcs of every link role and type are included.
	 */
	public List<Arcs> getDimensionDefaultArcs() throws IOException {
		List<Arcs> arcs =  Collections.<Arcs>emptyList();
		if(getTotalArcs()>0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("type", "arc")), BooleanClause.Occur.MUST);
			// Only the dimension-default arcrole is matched. There is no groupIdentifier or
			// extendedLinkRole clause.
			booleanQuery.add(new TermQuery(new Term("arcrole", "http://xbrl.org/int/dim/arcrole/dimension-default")), BooleanClause.Occur.MUST);
			IndexSearcher is = loader.getIndexSearcher();
			// The total arc count is the cap, so every dimension-default arc is read as long as
			// the count matches the index.
			TopDocs topDocs = is.search(booleanQuery, getTotalArcs());
			ScoreDoc hits[] = topDocs.scoreDocs;
			Document document = null;
			// The list is sized to the actual hits, and it replaces the immutable empty list only
			// on this branch.
			arcs = new ArrayList<Arcs>(hits.length);
			for(ScoreDoc scoreDoc : hits) {
				document = is.doc(scoreDoc.doc);
				arcs.add(new ArcsImpl(EntityStoreFactory.getEntityStore(document)));
			}
			return arcs;
		} else {
			return arcs;
		}
	}	
	
	/**
	 * Looks up a locator or resource whose xPointer or id equals the given id. When several
	 * documents match, the loop keeps the last hit in Lucene's order. Returns null when nothing
	 * matches, when no locators or resources are counted, or when the last hit cannot be mapped by
	 * getInstance.
	 */
	public Vertice getVertice(String id) throws IOException{
		if((getTotalResources() + getTotalLocators()) <= 0) 
			return null;
		
		BooleanQuery innerQuery = new BooleanQuery();
		// Locator or resource type is required through a MUST group, just as the id match below
		// is.
		innerQuery.add(new TermQuery(new Term("type", "locator")), BooleanClause.Occur.SHOULD);
		innerQuery.add(new TermQuery(new Term("type", "resource")), BooleanClause.Occur.SHOULD);
		BooleanQuery innerQuery2 = new BooleanQuery();
		// An id can match either the xPointer field or the id field. A document matching both
		// still counts as one hit.
		innerQuery2.add(new TermQuery(new Term("xPointer", id)), BooleanClause.Occur.SHOULD);
		innerQuery2.add(new TermQuery(new Term("id", id)), BooleanClause.Occur.SHOULD);
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(innerQuery, BooleanClause.Occur.MUST);
		booleanQuery.add(innerQuery2, BooleanClause.Occur.MUST);
		
		// The combined count caps the search, which is the same bound the zero check above uses.
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, getTotalResources() + getTotalLocators());
		ScoreDoc hits[] = topDocs.scoreDocs;
		Document document = null;
		Vertice vertice = null;
		for(int i=0;i<hits.length;i++) {
			document = loader.getIndexSearcher().doc(hits[i].doc);
			// Every hit still goes through getInstance and its nested lookups, even though only
			// the last result is kept.
			vertice = getInstance(document);
		}
		return vertice;		
	}
	
	public int getTotalResources() {
		// Combined with the locator count, this bounds the vertex searches in getAllVertices,
		// getVertices and getVertice.
		return nodeCounts[NodeType.RESOURCE.ordinal()];
	}

	public int getTotalArcs() {
		// This count caps getArcs, getAllArcs, getDimensionDefaultArcs and the arc pass of
		// getHyperCubeExtendedLinkRoles. A zero count short-circuits most of them.
		return nodeCounts[NodeType.ARC.ordinal()];
	}

	public int getTotalTables() {
		// Reads the table slot of nodeCounts. No search in this class uses it as a limit.
		return nodeCounts[NodeType.TABLE.ordinal()];
	}
	
	public int getTotalBreakdowns() {
		// Reads the breakdown slot of nodeCounts in the same way as the other totals.
		return nodeCounts[NodeType.BREAKDOWN.ordinal()];
	}	
}
