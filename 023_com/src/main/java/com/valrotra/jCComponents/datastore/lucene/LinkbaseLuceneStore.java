/*
 * Reads linkbase entities back out of a Lucene index and rebuilds them as domain objects such as
 * arcs, locators, resources, role references, table nodes, formula parts and filters. Nearly every
 * method follows one path: it builds a BooleanQuery of exact TermQuery clauses on stored fields
 * such as groupIdentifier, type, localName or extendedLinkRole, searches through the inherited
 * loader with a hit cap, loads each hit's Document and wraps it in an EntityStore from
 * EntityStoreFactory. Most hit caps come from the inherited nodeCounts array, read through the
 * getTotal methods, so those counts must be filled in before any lookup. The getInstance
 * dispatcher picks the implementation class from a document's localName or type and, for some
 * kinds, runs private populate helpers whose further searches fill child lists and qualified-name
 * models.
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
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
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
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Vertice;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.QNameModelImpl;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;

/**
 * Shares loader, nodeCounts and getDocumentId with AbstractLinkbaseLuceneStore. Only some lookups
 * add the groupIdentifier clause taken from getDocumentId; others, such as getArcs(String),
 * getAllArcs, getArcsByArcrole and the vertex searches, match across whatever documents the index
 * holds.
 */
public class LinkbaseLuceneStore extends AbstractLinkbaseLuceneStore implements LinkbaseStore {

    private static Logger LOGGER = Logger.getLogger(LinkbaseLuceneStore.class);

    /**
     * This is just dummy
     */
    public LinkbaseLuceneStore() {
        super("DUMMY_STORE");
    }

    /**
     * Returns null, not an empty list, when the arcroleRef count is zero, so callers must check
     * for null. The search matches on the localName field alone, with no groupIdentifier clause.
     */
    @Override
    public List<ArcroleRef> getArcRoleRefs() throws IOException {
        List<ArcroleRef> list = null;
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term("localName", "arcroleRef")), Occur.MUST);
        if (getTotalArcRoleRefs() > 0) {
            // The stored arcroleRef count is the hit cap. With a count of 3, at most three
            // documents are read, and any arcroleRef documents beyond the counted total are not
            // returned.
            TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalArcRoleRefs());
            ScoreDoc[] hits = toDocs.scoreDocs;
            list = new ArrayList<ArcroleRef>(hits.length);
            Document document = null;
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                list.add(new ArcroleRefImpl(EntityStoreFactory.getEntityStore(document)));
            }
            return list;
        }
        return list;
    }

    @Override
    public int getTotalArcRoleRefs() {
        // Each getTotal method reads one slot of the inherited per-kind counter array at the
        // NodeType ordinal. These counts serve as hit caps throughout, so an undercount silently
        // drops results.
        return nodeCounts[NodeType.ARCROLEREF.ordinal()];
    }

    @Override
    public <R> Batch<R> getBatch(int start, int batchSize, String type) {
        Batch<R> b = null;
        return b;
    }

    /**
     * Finds the linkbase document of the current group. Lucene is asked for a single hit, so the
     * loop body runs at most once, and null is returned when no linkbase document is stored.
     */
    @Override
    public com.valrotra.jCComponents.xbrldm.linkbase.Linkbase getLinkbase() throws IOException {
        Linkbase linkbase = null;
        final BooleanQuery booleanQuery = new BooleanQuery();

        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("localName", "linkbase")), Occur.MUST);
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
        final ScoreDoc[] hits = topDocs.scoreDocs;

        for (ScoreDoc scoreDoc : hits) {
            final Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
            linkbase = new LinkbaseImpl(EntityStoreFactory.getEntityStore(document));
            // Namespaces are stored as several values of one field, each a JSON string decoded
            // into a Namespace. A missing field becomes an empty array, so setNamespace receives
            // an empty list rather than null.
            String[] namespaces = linkbase.getEntityStore().getValueStrings("namespace");
            namespaces = (null == namespaces) ? new String[0] : namespaces;
            final List<Namespace> nslst = new ArrayList<Namespace>(namespaces.length);
            for (String json : namespaces) {
                nslst.add((Namespace) JSON.fromJSON(json, Namespace.class));
            }
            linkbase.setNamespace(nslst);
        }
        return linkbase;
    }

    /**
     * A locator is identified by group, extended link role and label together. With a cap of one
     * hit, only the top-scoring document is returned if several match, and null is returned when
     * none match.
     */
    @Override
    public Locator getLocator(String label, String extendedLinkRole) throws IOException {
        Locator locator = null;
        final BooleanQuery booleanQuery = new BooleanQuery();

        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("localName", "locator")), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("extendedLinkRole", extendedLinkRole)), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("label", label)), Occur.MUST);

        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
        final ScoreDoc[] hits = topDocs.scoreDocs;

        for (ScoreDoc scoreDoc : hits) {
            final Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
            locator = new LocatorImpl(EntityStoreFactory.getEntityStore(document));
        }
        return locator;
    }

    /**
     * Matches documents whose localName is exactly arc. Arcs stored under other element names,
     * such as definitionArc, which getInstance and the type-based queries handle, are not in this
     * list. Each hit becomes an ArcsImpl directly rather than going through getInstance.
     */
    @Override
    public List<Arcs> getArcs() throws IOException {
        Arcs arc = null;
        List<Arcs> list = new ArrayList<Arcs>();
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("localName", "arc")), Occur.MUST);
        // The arc count is also the search cap. When it is zero, the new mutable empty list is
        // returned without searching.
        if (getTotalArcs() == 0) {
            return list;
        }
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, getTotalArcs());
        final ScoreDoc[] hits = topDocs.scoreDocs;

        for (ScoreDoc scoreDoc : hits) {
            final Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
            arc = new ArcsImpl(EntityStoreFactory.getEntityStore(document));
            // The HAS_OTHER_ATTRIBUTE marker only needs to be present; its value is never read.
            // When it is present, a second search keyed by the arc's unique code fetches the extra
            // attribute documents and attaches them.
            if (null != document.get("HAS_OTHER_ATTRIBUTE")) {
                arc.setOtherAttributeList(getOtherAttributes(arc.getUniqueCode()));
            }
            list.add(arc);
        }
        return list;
    }

    /**
     * Finds attribute documents whose ELEMENT_ID equals the owning element's unique code. The cap
     * is a fixed twenty, so an element with more than twenty extra attributes yields only the top
     * twenty hits; an unknown id gives an empty mutable list.
     */
    public List<OtherAttribute> getOtherAttributes(String elementId) throws IOException {
        OtherAttribute oa = null;
        List<OtherAttribute> list = new ArrayList<OtherAttribute>();
        IndexSearcher is = loader.getIndexSearcher();
        final TopDocs topDocs = is.search(new TermQuery(new Term("ELEMENT_ID", elementId)), 20);
        ScoreDoc[] hits = topDocs.scoreDocs;
        for (ScoreDoc scoreDoc : hits) {
            Document document = is.doc(scoreDoc.doc);
            oa = new OtherAttributeImpl(EntityStoreFactory.getEntityStore(document));
            list.add(oa);
        }
        return list;
    }

    /**
     * Selects arcs by the type field and the extended link role, with no groupIdentifier clause,
     * and builds each through getInstance so the class follows the element's localName. A zero arc
     * count returns the shared immutable empty list, while a nonzero count returns a mutable list,
     * so callers cannot count on adding to the result.
     */
    @Override
    public List<Arcs> getArcs(String extendedLinkRole) throws IOException {
        if (getTotalArcs() == 0) {
            return Collections.EMPTY_LIST;
        }
        final int size = getTotalArcs();
        Arcs arc = null;
        List<Arcs> list = new ArrayList<Arcs>(size);
        final BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("type", "arc")), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("extendedLinkRole", extendedLinkRole)), Occur.MUST);
        Document document = null;
        TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, size);
        ScoreDoc[] hits = topDocs.scoreDocs;
        for (ScoreDoc scoreDoc : hits) {
            document = loader.getIndexSearcher().doc(scoreDoc.doc);

            // getInstance returns null for an unrecognised document. Such hits are reported on
            // standard error and skipped, so the list can be shorter than the hit count.
            arc = (Arcs) getInstance(document);
            if (null != arc) {
                if (arc.getEntityStore().get("HAS_OTHER_ATTRIBUTE") != null) {
                    arc.setOtherAttributeList(getOtherAttributes(arc.getUniqueCode()));
                }
                list.add(arc);
            } else {
                System.err.println("Not found -> " + document.get("localName"));
            }

        }

        return list;
    }

    /**
     * Collects resource documents of the current group, capped at ten thousand hits. The localName
     * chooses the class: label gives LabelImpl, reference gives ReferenceImpl, and anything else
     * falls back to CustomResourceImpl.
     */
    @Override
    public List<Resource> getResources() throws IOException {
        Resource resource = null;
        List<Resource> list = new ArrayList<Resource>();
        final BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("type", "resource")), Occur.MUST);
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 10000);
        final ScoreDoc[] hits = topDocs.scoreDocs;

        for (ScoreDoc scoreDoc : hits) {
            final Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
            // Every resource document must carry a localName, because equals is called on the
            // stored value and a missing field would raise a NullPointerException.
            if (document.get("localName").equals("label")) {
                resource = new LabelImpl(EntityStoreFactory.getEntityStore(document));
            } else if (document.get("localName").equals("reference")) {
                resource = new ReferenceImpl(EntityStoreFactory.getEntityStore(document));
            } else {
                resource = new CustomResourceImpl(EntityStoreFactory.getEntityStore(document));
            }
            if (null != resource) {
                list.add(resource);
            }
        }
        return list;
    }

    @Override
    public int getTotalEntities(String type, Object[] args) {
        int count = 0;
        return count;
    }

    /**
     * Restricts locators to the current group and to the given extended link's id. With a cap of
     * one thousand, a link holding more locators returns only the top thousand hits.
     */
    @Override
    public List<Locator> getLocators(ExtendedLink extendedLink) throws IOException {
        List<Locator> list = new ArrayList<Locator>();
        final BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("type", "locator")), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("extendedLinkId", extendedLink.getId())), Occur.MUST);
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1000);
        final ScoreDoc[] hits = topDocs.scoreDocs;

        for (ScoreDoc scoreDoc : hits) {
            final Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
            list.add(new LocatorImpl(EntityStoreFactory.getEntityStore(document)));
        }
        return list;
    }

    /**
     * Uses the same class choice as getResources(), narrowed by the extended link id and capped at
     * one thousand hits instead of ten thousand.
     */
    @Override
    public List<Resource> getResources(ExtendedLink extendedLink) throws IOException {
        List<Resource> list = new ArrayList<Resource>();
        final BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("type", "resource")), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("extendedLinkId", extendedLink.getId())), Occur.MUST);
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1000);
        final ScoreDoc[] hits = topDocs.scoreDocs;

        Resource resource = null;
        for (ScoreDoc scoreDoc : hits) {
            final Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
            if (document.get("localName").equals("label")) {
                resource = new LabelImpl(EntityStoreFactory.getEntityStore(document));
            } else if (document.get("localName").equals("reference")) {
                resource = new ReferenceImpl(EntityStoreFactory.getEntityStore(document));
            } else {
                resource = new CustomResourceImpl(EntityStoreFactory.getEntityStore(document));
            }
            if (null != resource) {
                list.add(resource);
            }
        }
        return list;
    }

    /**
     * Returns the extended link documents of the current group, up to one thousand, each wrapped
     * directly in ExtendedLinkImpl without going through getInstance.
     */
    @Override
    public List<ExtendedLink> getExtendedLinks() throws IOException {
        List<ExtendedLink> list = new ArrayList<ExtendedLink>();
        final BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("type", "extended")), Occur.MUST);
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1000);
        final ScoreDoc[] hits = topDocs.scoreDocs;

        for (ScoreDoc scoreDoc : hits) {
            final Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
            list.add(new ExtendedLinkImpl(EntityStoreFactory.getEntityStore(document)));
        }
        return list;
    }

    @Override
    public <R> List<R> getBatchList(int start, int batchSize, String type, Object[] args) {
        List<R> list = null;
        return list;
    }

    /**
     * Counts notAll arcs that run from a locator pointing at fromHref to a locator pointing at
     * toHref. It works in three stages: a gate search checks that any notAll arc exists, then the
     * labels of the locators for each href become SHOULD clauses on the arc's from and to fields,
     * and a final search requires the arcrole plus at least one matching from label and one
     * matching to label.
     */
    @Override
    public int getNotAllRoleArcsCount(String fromHref, String toHref) throws IOException {
        int count = 0;
        IndexSearcher searcher = loader.getIndexSearcher();
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("type", "arc")), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("arcrole", "http://xbrl.org/int/dim/arcrole/notAll")), Occur.MUST);

        // Only totalHits of this search is read; its documents are not used, so it serves as an
        // existence check before the locator searches run.
        TopDocs topDocs = searcher.search(booleanQuery, getTotalArcs());

        BooleanQuery resultQuery = new BooleanQuery();
        BooleanQuery fromResultQuery = new BooleanQuery();
        BooleanQuery toResultQuery = new BooleanQuery();

        Document document = null;

        ScoreDoc[] hits = null;
        if (topDocs.totalHits > 0) {
            BooleanQuery fromQuery = new BooleanQuery();
            fromQuery.add(new TermQuery(new Term("type", "locator")), Occur.MUST);
            fromQuery.add(new TermQuery(new Term("href", fromHref)), Occur.MUST);
            TopDocs fromDocs = searcher.search(fromQuery, getTotalLocators());
            if (fromDocs.totalHits > 0) {
                hits = fromDocs.scoreDocs;
                // Loading only the label field keeps each stored-document read small, since
                // nothing else from the locator is needed to build the arc clauses.
                Set<String> fieldSet = new HashSet<String>(1);
                fieldSet.add("label");
                for (ScoreDoc scoreDoc : hits) {
                    document = searcher.doc(scoreDoc.doc, fieldSet);
                    // Labels are gathered across all extended links, not per link. Example:
                    // locators for fromHref labelled a and b give from:a OR from:b; an arc from a
                    // to c, where c labels a locator for toHref, is then counted.
                    fromResultQuery.add(new TermQuery(new Term("from", document.get("label"))), Occur.SHOULD);
                }
                BooleanQuery toQuery = new BooleanQuery();
                toQuery.add(new TermQuery(new Term("type", "locator")), Occur.MUST);
                toQuery.add(new TermQuery(new Term("href", toHref)), Occur.MUST);
                TopDocs toDocs = searcher.search(toQuery, getTotalLocators());
                hits = toDocs.scoreDocs;
                for (ScoreDoc scoreDoc : hits) {
                    document = searcher.doc(scoreDoc.doc, fieldSet);
                    toResultQuery.add(new TermQuery(new Term("to", document.get("label"))), Occur.SHOULD);
                }
            }
        }

        // If either side found no locator, resultQuery keeps no clauses. Lucene matches no
        // documents for an empty BooleanQuery, so the final count is zero in that case.
        if (fromResultQuery.getClauses().length > 0 && toResultQuery.getClauses().length > 0) {
            resultQuery.add(new TermQuery(new Term("type", "arc")), Occur.MUST);
            resultQuery.add(new TermQuery(new Term("arcrole", "http://xbrl.org/int/dim/arcrole/notAll")), Occur.MUST);
            resultQuery.add(fromResultQuery, Occur.MUST);
            resultQuery.add(toResultQuery, Occur.MUST);
        }
        // totalHits is the full match count regardless of the cap passed to search, so the
        // returned count is not limited by getTotalArcs.
        TopDocs resultDocs = searcher.search(resultQuery, getTotalArcs());
        count = resultDocs.totalHits;
        return count;
    }

    /**
     * Finds the extended link roles, other than the excluded one, that contain a
     * hypercube-dimension arc ending at a locator for targetLocatorHref. Locators for the href
     * outside the excluded role supply labels, those labels become SHOULD clauses on the arc's to
     * field, and the roles of the matching arcs are collected into a set, so each role appears
     * once.
     */
    @Override
    public Set<String> getHyperCubeExtendedLinkRoles(String targetLocatorHref, String excludedExtendedLinkRole) throws IOException {
        Set<String> extendedLinks = new HashSet<String>();
        IndexSearcher searcher = loader.getIndexSearcher();
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("type", "locator")), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("href", targetLocatorHref)), Occur.MUST);
        // The MUST_NOT clause removes locators of the excluded role. The same exclusion is applied
        // again to the arcs below, so neither side can come from that role.
        booleanQuery.add(new TermQuery(new Term("extendedLinkRole", excludedExtendedLinkRole)), Occur.MUST_NOT);

        TopDocs topDocs = searcher.search(booleanQuery, getTotalLocators());
        ScoreDoc[] hits = null;

        if (topDocs.totalHits > 0) {

            BooleanQuery query1 = new BooleanQuery();
            query1.add(new TermQuery(new Term("type", "arc")), Occur.MUST);
            query1.add(new TermQuery(new Term("arcrole", "http://xbrl.org/int/dim/arcrole/hypercube-dimension")), Occur.MUST);
            BooleanQuery query2 = new BooleanQuery();
            hits = topDocs.scoreDocs;
            for (ScoreDoc scoreDoc : hits) {
                Document document = searcher.getIndexReader().document(scoreDoc.doc);
                // Labels from locators in different roles are pooled, so an arc is matched by
                // label value alone, whichever role the label was found in.
                query2.add(new TermQuery(new Term("to", document.get("label"))), Occur.SHOULD);
            }
            BooleanQuery query = new BooleanQuery();
            query.add(query1, Occur.MUST);
            query.add(query2, Occur.MUST);
            query.add(new TermQuery(new Term("extendedLinkRole", excludedExtendedLinkRole)), Occur.MUST_NOT);
            TopDocs finalDocs = searcher.search(query, getTotalArcs());
            hits = finalDocs.scoreDocs;
            for (ScoreDoc scoreDoc : hits) {
                extendedLinks.add(searcher.doc(scoreDoc.doc).get("extendedLinkRole"));
            }


            return extendedLinks;
        }
        return extendedLinks;
    }

    /**
     * Like getArcRoleRefs(), this returns null rather than an empty list when the roleRef count is
     * zero, and matches on localName alone with no group clause.
     */
    @Override
    public List<RoleRef> getRoleRefs() throws IOException {
        List<RoleRef> list = null;
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term("localName", "roleRef")), Occur.MUST);
        if (getTotalRoleRefs() > 0) {
            TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalRoleRefs());
            ScoreDoc[] hits = toDocs.scoreDocs;
            list = new ArrayList<RoleRef>(hits.length);
            Document document = null;
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(document)));
            }
            return list;
        }
        return list;
    }

    @Override
    public int getTotalLocators() {
        return nodeCounts[NodeType.LOCATOR.ordinal()];
    }

    @Override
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
     * Looks for an extended link role in which locators for both hrefs exist and both are used by
     * arcs. Example: sourceHref has locators a1 and a2 in role R1 and a3 in R2, and targetHref has
     * b1 in R1; the source map becomes R1 to "a2,a1" and R2 to "a3", the target map R1 to "b1",
     * only R1 survives the intersection, and R1 is returned if some R1 arc has a1 or a2 as from or
     * to and some R1 arc, not necessarily the same one, has b1.
     */
    @Override
    public String getExtendedLinkRoleWithUsedLocators(String sourceHref, String targetHref) throws IOException {
        IndexSearcher searcher = loader.getIndexSearcher();
        Document document = null;
        Map<String, String> source = new HashMap<String, String>(3);
        Map<String, String> target = new HashMap<String, String>(3);
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term("type", "locator")), Occur.MUST);
        BooleanQuery innerQuery = new BooleanQuery();
        innerQuery.add(new TermQuery(new Term("href", sourceHref)), Occur.SHOULD);
        innerQuery.add(new TermQuery(new Term("href", targetHref)), Occur.SHOULD);
        query.add(innerQuery, Occur.MUST);
        TopDocs topDocs = searcher.search(query, getTotalLocators());
        ScoreDoc[] hits = topDocs.scoreDocs;
        Locator locator = null;
        String s = null;
        // collect comma separated locator labels per extended link role
        for (ScoreDoc scoreDoc : hits) {
            document = searcher.doc(scoreDoc.doc);
            locator = new LocatorImpl(EntityStoreFactory.getEntityStore(document));
            // Locators are split by href. When sourceHref equals targetHref, every locator lands
            // in the source map and the target map stays empty, so no role survives and null is
            // returned.
            if (locator.getHref().equals(sourceHref)) {
                s = source.get(locator.getExtendedLinkRole());
                if (s == null) {
                    source.put(locator.getExtendedLinkRole(), locator.getLabel());
                } else {
                    // XLink labels are NCNames and so contain no comma, which lets labels be
                    // joined with commas here and split apart again below without loss.
                    source.put(locator.getExtendedLinkRole(), locator.getLabel() + "," + s);
                }
            } else {
                s = target.get(locator.getExtendedLinkRole());
                if (s == null) {
                    target.put(locator.getExtendedLinkRole(), locator.getLabel());
                } else {
                    target.put(locator.getExtendedLinkRole(), locator.getLabel() + "," + s);
                }
            }
        }
        // retainAll on the key set view removes entries from the source map itself, leaving only
        // roles where both hrefs have locators.
        source.keySet().retainAll(target.keySet());
        BooleanQuery sourceLabelQuery = null;
        BooleanQuery targetLabelQuery = null;
        TopDocs arcTopDocs = null;
        // Roles are visited in HashMap order, which is unspecified, so when several roles qualify,
        // which one is returned is not fixed by this code.
        for (String extendedLinkRole : source.keySet()) {
            BooleanQuery arcSourceQuery = new BooleanQuery();
            arcSourceQuery.add(new TermQuery(new Term("type", "arc")), Occur.MUST);
            arcSourceQuery.add(new TermQuery(new Term("extendedLinkRole", extendedLinkRole)), Occur.MUST);

            sourceLabelQuery = new BooleanQuery();
            for (String label : source.get(extendedLinkRole).split(",")) {
                sourceLabelQuery.add(new TermQuery(new Term("from", label)), Occur.SHOULD);
                sourceLabelQuery.add(new TermQuery(new Term("to", label)), Occur.SHOULD);
            }
            arcSourceQuery.add(sourceLabelQuery, Occur.MUST);
            // Only existence matters, so a cap of one hit is enough and totalHits decides whether
            // the target side is checked.
            arcTopDocs = searcher.search(arcSourceQuery, 1);
            if (arcTopDocs.totalHits > 0) {
                BooleanQuery arcTargetQuery = new BooleanQuery();
                arcTargetQuery.add(new TermQuery(new Term("type", "arc")), Occur.MUST);
                arcTargetQuery.add(new TermQuery(new Term("extendedLinkRole", extendedLinkRole)), Occur.MUST);

                targetLabelQuery = new BooleanQuery();
                for (String label : target.get(extendedLinkRole).split(",")) {
                    targetLabelQuery.add(new TermQuery(new Term("from", label)), Occur.SHOULD);
                    targetLabelQuery.add(new TermQuery(new Term("to", label)), Occur.SHOULD);
                }
                arcTargetQuery.add(targetLabelQuery, Occur.MUST);
                arcTopDocs = searcher.search(arcTargetQuery, 1);
                if (arcTopDocs.totalHits > 0) {
                    return extendedLinkRole;
                }
            }
        }
        // null means no role shared by both hrefs has arcs touching both sets of labels.
        return null;
    }

    /**
     * Matches locators whose href ends with hrefLike, by putting a leading star before it in a
     * WildcardQuery. Example: hrefLike "#Assets" matches an href "a.xsd#Assets" but not
     * "a.xsd#AssetsTotal". Any star or question mark inside hrefLike also acts as a wildcard.
     */
    @Override
    public List<Locator> getLocators(String hrefLike) throws Exception {
        List<Locator> locators = Collections.EMPTY_LIST;
        BooleanQuery booleanQuery = new BooleanQuery();
        final Query query = new WildcardQuery(new Term("href", "*" + hrefLike));
        booleanQuery.add(new TermQuery(new Term("localName", "locator")), Occur.MUST);
        booleanQuery.add(query, Occur.MUST);
        IndexSearcher is = loader.getIndexSearcher();
        final TopDocs topDocs = is.search(booleanQuery, getTotalLocators());
        final ScoreDoc[] hits = topDocs.scoreDocs;
        locators = new ArrayList<Locator>(hits.length);
        Document document = null;
        for (ScoreDoc scoreDoc : hits) {
            document = is.doc(scoreDoc.doc);
            locators.add(new LocatorImpl(EntityStoreFactory.getEntityStore(document)));
        }
        return locators;
    }

    @Override
    public List<Label> getLabel(List<Locator> locators, String role) throws Exception {
        List<Label> labels = Collections.EMPTY_LIST;
        BooleanQuery booleanQuery = new BooleanQuery();
        for (Locator locator : locators) {
            BooleanQuery inner = new BooleanQuery();
            inner.add(new TermQuery(new Term("localName", "arc")), Occur.MUST);
        }
        return null;
    }

    /**
     * Finds the roleRef whose roleURI equals role. More than one match raises
     * MultipleResultException, while no match or a zero roleRef count returns null.
     */
    @Override
    public RoleRef getRoleRefs(String groupId, String role) throws IOException, MultipleResultException {
        List<RoleRef> list = null;
        BooleanQuery query = new BooleanQuery();
        query.add(new TermQuery(new Term("localName", "roleRef")), Occur.MUST);
        query.add(new TermQuery(new Term("roleURI", role)), Occur.MUST);
        if (getTotalRoleRefs() > 0) {
            TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalRoleRefs());
            ScoreDoc[] hits = toDocs.scoreDocs;
            list = new ArrayList<RoleRef>(hits.length);
            Document document = null;
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                list.add(new RoleRefImpl(EntityStoreFactory.getEntityStore(document)));
            }
        }
        if (list != null && !list.isEmpty()) {
            if (list.size() > 1) {
                throw new MultipleResultException("Multiple aroleref found for roleref");
            } else {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Resolves the single arcroleRef with the given arcroleURI. The hit array length decides: two
     * or more throw MultipleResultException before any document is loaded, exactly one is wrapped
     * in ArcroleRefImpl, and zero hits or a zero count give null.
     */
    @Override
    public ArcroleRef getArcRoleRefs(String role) throws IOException,
            MultipleResultException {
        ArcroleRef roleRef = null;
        Document document = null;
        ScoreDoc[] hits = null;
        if (getTotalArcRoleRefs() > 0) {
            BooleanQuery query = new BooleanQuery();
            query.add(new TermQuery(new Term("localName",
                    "arcroleRef")),
                    Occur.MUST);
            query.add(
                    new TermQuery(new Term("arcroleURI", role)),
                    Occur.MUST);
            TopDocs toDocs = loader.getIndexSearcher()
                    .search(query,
                            getTotalArcRoleRefs());
            hits = toDocs.scoreDocs;
            if(hits.length > 1){
                throw new MultipleResultException("Multiple arcroleref found for roleref");
            }
            else if(hits.length == 1){
                document = loader.getIndexSearcher().doc(hits[0].doc);
                roleRef = new ArcroleRefImpl(
                        EntityStoreFactory.getEntityStore(document));
            }
        }
        return roleRef;
    }

    /**
     * Fills the filter's dimension from the qualified-name document linked by qNameUniqueId, and
     * its members from documents whose memberModelUniqueKey equals the filter's unique code,
     * capped at one hundred. Each member document backs both a MemberModelImpl and the
     * QNameModelImpl attached to it.
     */
    @SuppressWarnings("unchecked")
    private void populateQnameModel(ExplicitDimensionFilter explicitDimensionFilter)
            throws IOException {
        //populate dimension
        explicitDimensionFilter.setDimension(populateQnameModel(explicitDimensionFilter.getUniqueCode()));
        //populate the member models
        BooleanQuery booleanMemberQuery = new BooleanQuery();
        booleanMemberQuery.add(
                new TermQuery(new Term("memberModelUniqueKey",
                        explicitDimensionFilter.getUniqueCode())),
                Occur.MUST);
        final TopDocs memberTopDocs = loader.search(
                booleanMemberQuery, 100);
        final ScoreDoc[] memberHits = memberTopDocs.scoreDocs;
        Document document = null;
        List<MemberModel> memberModels = new ArrayList<MemberModel>();
        for (ScoreDoc scoreDoc : memberHits) {
            document = loader.getIndexSearcher().doc(
                    scoreDoc.doc);
            EntityStore es = EntityStoreFactory
                    .getEntityStore(document);
            MemberModel memberModel = new MemberModelImpl(es);
            QNameModel qNameModel = new QNameModelImpl(es);
            memberModel.setQNameModel(qNameModel);
            // axisEnum is optional. When present it must spell an AxisEnum constant exactly,
            // because valueOf throws IllegalArgumentException for any other text.
            memberModel.setAxis(document.get("axisEnum") == null ? null
                    : AxisEnum.valueOf(document
                            .get("axisEnum")));
            memberModels.add(memberModel);
        }
        explicitDimensionFilter.setMembers(memberModels);
    }
    
    /**
     * Copies the multi-valued inputType field into the function. A missing or empty field gives
     * the immutable empty list; otherwise Arrays.asList yields a fixed-size list backed by the
     * array, so neither result accepts added elements.
     */
    private void populateFunctionsInputTypes(Function function) throws IOException{
        String[] inputTypes = function.getEntityStore().getValueStrings("inputType");
        if(inputTypes == null || inputTypes.length == 0){
            function.setInputTypes(Collections.EMPTY_LIST);
        }
        else{
            function.setInputTypes(Arrays.asList(inputTypes));
        }
    }
    
    /**
     * Fills a function implementation's inputs from its input QName values and its steps from step
     * documents linked by STEP_ELEMENT_ID. STEPS_COUNT is stored as text and parsed twice, once as
     * list capacity and once as hit cap; text that is not an integer throws NumberFormatException,
     * and a missing count gives an empty step list without searching.
     */
    private void populateFunctionImplementationInputsNSteps(FunctionImplementation fnImpl) throws NumberFormatException, IOException{
        QName[] inputs = fnImpl.getEntityStore().getQNames("input");
        if(inputs == null || inputs.length <= 0){
            fnImpl.setInputs(Collections.EMPTY_LIST);
        }
        else{
            fnImpl.setInputs(Arrays.asList(inputs));
        }
        String stepsCount = fnImpl.getEntityStore().get("STEPS_COUNT");
        if(stepsCount != null){
            // With STEPS_COUNT "3", at most three step documents are read, in the order Lucene
            // returns them; no stored position is used to sort the steps.
            List<Step> steps = new ArrayList<Step>(Integer.parseInt(stepsCount));
            IndexSearcher is = loader.getIndexSearcher();
            final TopDocs topDocs = is.search(new TermQuery(new Term("STEP_ELEMENT_ID",fnImpl.getUniqueCode())),
                    Integer.parseInt(stepsCount));
            ScoreDoc[] hits = topDocs.scoreDocs;
            for (ScoreDoc scoreDoc : hits) {
                final Document document = is.doc(scoreDoc.doc);
                steps.add(new StepImpl(EntityStoreFactory.getEntityStore(document)));
            }
            fnImpl.setSteps(steps);
        }
        else{
            fnImpl.setSteps(Collections.EMPTY_LIST);
        }
    }
    
    /**
     * Loads a formula's aspect documents, linked by ABS_ASPECT_ELEMENT_ID and capped by the
     * ABS_ASPECT_COUNT field, and maps each localName to an aspect class. Unit aspects get their
     * unit types, concept aspects their QName model and explicit dimension aspects their member,
     * each through one more search. A localName not in the chain is skipped silently, so the list
     * can be shorter than the count.
     */
    private void populateFormulaAspects(Formula formula) throws NumberFormatException, IOException{
        String aspectCount = formula.getEntityStore().get("ABS_ASPECT_COUNT");
        // A missing count means the formula has no aspects: the immutable empty list is set and no
        // search runs.
        if(aspectCount != null){
            List<AbstractAspect> aspects = new ArrayList<AbstractAspect>(Integer.parseInt(aspectCount));
            IndexSearcher is = loader.getIndexSearcher();
            final TopDocs topDocs = is.search(new TermQuery(new Term("ABS_ASPECT_ELEMENT_ID",formula.getUniqueCode())),
                    Integer.parseInt(aspectCount));
            ScoreDoc[] hits = topDocs.scoreDocs;
            for (ScoreDoc scoreDoc : hits) {
                final Document document = is.doc(scoreDoc.doc);
                if("entityIdentifier".equals(document.get("localName"))){
                    aspects.add(new EntityIdentifierAspectImpl(EntityStoreFactory.getEntityStore(document)));
                }
                else if("period".equals(document.get("localName"))){
                    aspects.add(new PeriodAspectImpl(EntityStoreFactory.getEntityStore(document)));
                }
                else if("unit".equals(document.get("localName"))){
                    UnitAspect uAspect = new UnitAspectImpl(EntityStoreFactory.getEntityStore(document));
                    populateUnitType(uAspect);
                    aspects.add(uAspect);
                }
                else if("concept".equals(document.get("localName"))){
                    ConceptAspect ca = new ConceptAspectImpl(EntityStoreFactory.getEntityStore(document));
                    ca.setQnameModel(populateQnameModel(ca.getUniqueCode()));
                    aspects.add(ca);
                }
                else if("occEmpty".equals(document.get("localName"))){
                    aspects.add(new OccEmptyAspectImpl(EntityStoreFactory.getEntityStore(document)));
                }
                else if("occFragments".equals(document.get("localName"))){
                    aspects.add(new OccFragmentsAspectImpl(EntityStoreFactory.getEntityStore(document)));
                }
                else if("occXpath".equals(document.get("localName"))){
                    aspects.add(new OccXpathAspectImpl(EntityStoreFactory.getEntityStore(document)));
                }
                else if("explicitDimension".equals(document.get("localName"))){
                    ExplicitDimensionAspect aspect = new ExplicitDimensionAspectImpl(EntityStoreFactory.getEntityStore(document));
                    aspect.setMember(populateQnameModel(aspect.getUniqueCode()));
                    aspects.add(aspect);
                }
                else if("typedDimension".equals(document.get("localName"))){
                    aspects.add(new TypedDimensionAspectImpl(EntityStoreFactory.getEntityStore(document)));
                }
            }
            formula.setAspects(aspects);
        }
        else{
            formula.setAspects(Collections.EMPTY_LIST);
        }
    }
    

    /**
     * Generic lookup used by the getArcsByArcrole and getExtendedLinks overloads. Each map entry
     * becomes a MUST TermQuery, so a document must match every key and value, and size is the hit
     * cap. A size of zero, or a search with no hits, returns the immutable empty list; a negative
     * size skips the search and returns null. Documents getInstance cannot map are reported on
     * standard error and left out.
     */
    private <I extends XBRLEntity> List<I> getXBRLEntityFromLuceneStore(Map<String, String> parameters, final int size) throws IOException {
        if (size == 0) {
            return Collections.EMPTY_LIST;
        }
        List<I> list = null;
        I iObjt = null;
        final BooleanQuery query = new BooleanQuery();
        Set<Entry<String, String>> entrySet = parameters.entrySet();
        for (Entry<String, String> entry : entrySet) {
            query.add(new TermQuery(new Term(entry.getKey(), entry.getValue())), BooleanClause.Occur.MUST);
        }
        if (size > 0) {
            final TopDocs toDocs = loader.getIndexSearcher().search(query, size);
            final ScoreDoc[] hits = toDocs.scoreDocs;
            if (hits.length == 0) {
                return Collections.EMPTY_LIST;
            }
            list = new ArrayList<I>(hits.length);
            Document document = null;

            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                iObjt = getInstance(document);
                if (null != iObjt) {
                    list.add(iObjt);
                } else {
                    System.err.println("Not found -> " + document.get("localName"));
                }
            }
            return list;
        }
        return list;
    }

    /**
     * Central dispatcher that turns a stored Document into its implementation object. Branches are
     * tested in order, mostly on localName, with the locator and extended checks and the final
     * resource and arc fallbacks on the type field. Order matters: a document with localName label
     * becomes LabelImpl before the resource fallback is reached, and an arc named
     * tableBreakdownArc becomes TableBreakdownArcImpl rather than a plain ArcsImpl. An unmatched
     * document returns null after a message on standard error.
     */
    @SuppressWarnings("unchecked")
    private<I extends XBRLEntity> I getInstance(Document document) throws IOException {
        I objI = null;
        // The six arc element names tested first all share ArcsImpl; other arc names drop through
        // to their specific branches or to the type-based fallback at the end.
        if ("arc".equals(document.get("localName"))) {
            objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("definitionArc".equals(document.get("localName"))) {
            objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("presentationArc".equals(document.get("localName"))) {
            objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("calculationArc".equals(document.get("localName"))) {
            objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("labelArc".equals(document.get("localName"))) {
            objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("referenceArc".equals(document.get("localName"))) {
            objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("locator".equals(document.get("type"))) {
            objI = (I) new LocatorImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("extended".equals(document.get("type"))) {
            objI = (I) new ExtendedLinkImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("table".equals(document.get("localName"))) {
            objI = (I) new TableImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("breakdown".equals(document.get("localName"))) {
            objI = (I) new BreakDownImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("ruleNode".equals(document.get("localName"))) {
            // Some kinds need child data at once: rule nodes load their aspects and rule sets,
            // relationship nodes their sources, functions their input types, formulas their
            // aspects, and implementations their inputs and steps, each through further searches
            // before the object is returned.
            objI = (I) new RuleNodeImpl(EntityStoreFactory.getEntityStore(document));
            populateRuleNodeChild((RuleNode) objI);
        } else if ("conceptRelationshipNode".equals(document.get("localName"))) {
            objI = (I) new ConceptRelationshipNodeImpl(EntityStoreFactory.getEntityStore(document));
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
            populateFormulaAspects(formula);
            objI = (I) formula;
        } else if ("generalVariable".equals(document.get("localName"))) {
            objI = (I) new GeneralVariableImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("implementation".equals(document.get("localName"))) {
            objI = (I) new FunctionImplementationImpl(EntityStoreFactory.getEntityStore(document));
            populateFunctionImplementationInputsNSteps((FunctionImplementationImpl)objI);
        } else if ("instantDuration".equals(document.get("localName"))) {
            objI = (I) new InstantDurationFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("orFilter".equals(document.get("localName")) || "andFilter".equals(document.get("localName"))) {
            objI = (I) new BooleanFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("typedDimension".equals(document.get("localName"))) {
            // Here typedDimension means the dimension filter. The aspect with the same localName
            // is built in populateFormulaAspects and setAspects, which do not go through this
            // method.
            objI = (I) new TypedDimensionFilterImpl(EntityStoreFactory.getEntityStore(document));
            ((TypedDimensionFilter) objI).setDimension(populateQnameModel(objI.getUniqueCode()));
        } else if ("general".equals(document.get("localName"))) {
            objI = (I) new GeneralFiltersImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("parentFilter".equals(document.get("localName"))) {
            objI = (I) new ParentFilterImpl(EntityStoreFactory.getEntityStore(document));
            ((ParentFilter) objI).setParent(populateQnameModel(objI.getUniqueCode()));
        } else if ("explicitDimension".equals(document.get("localName"))) {
            // Only an explicitDimension document whose localNamespace matches this filter
            // namespace pattern becomes an ExplicitDimensionFilterImpl; any other
            // explicitDimension document enters this branch yet leaves objI null, with no message
            // printed. The localNamespace field must be present, since Pattern.matches throws on a
            // null input.
            if (Pattern.matches("(http://)(www.)?(xbrl.org/).*/filter/dimension.?$",
                    document.get("localNamespace"))) {
                objI = (I) new ExplicitDimensionFilterImpl(EntityStoreFactory.getEntityStore(document));
                populateQnameModel((ExplicitDimensionFilter) objI);
            }
        } else if ("conceptName".equals(document.get("localName"))) {
            objI = (I) new ConceptNameFilterImpl(EntityStoreFactory.getEntityStore(document));
            ((ConceptNameFilter) objI).setConcepts(populateQnameModelList(objI.getUniqueCode()));
        } else if ("singleMeasure".equals(document.get("localName"))) {
            objI = (I) new SingleMeasureFilterImpl(EntityStoreFactory.getEntityStore(document));
            ((SingleMeasureFilter) objI).setMeasure(populateQnameModel(objI.getUniqueCode()));
        } else if ("conceptCustomAttribute".equals(document.get("localName"))) {
            objI = (I) new ConceptCustomAttributeFilterImpl(EntityStoreFactory.getEntityStore(document));
            ((ConceptCustomAttributeFilter) objI).setAttribute(populateQnameModel(objI.getUniqueCode()));
        } else if ("conceptBalance".equals(document.get("localName"))) {
            objI = (I) new ConceptBalanceFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("conceptDataType".equals(document.get("localName"))) {
            objI = (I) new ConceptDataTypeFilterImpl(EntityStoreFactory.getEntityStore(document));
            ((ConceptDataTypeFilter) objI).setConceptType(populateQnameModel(objI.getUniqueCode()));
        } else if ("conceptSubstitutionGroup".equals(document.get("localName"))) {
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
            // period here builds the period filter; populateFormulaAspects and setAspects map the
            // same localName to PeriodAspectImpl instead.
            objI = (I) new PeriodFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("regexpIdentifier".equals(document.get("localName"))) {
            objI = (I) new RegexpIdentifierFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("ancestorFilter".equals(document.get("localName"))) {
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
            objI = (I) new SegmentScenarioFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("scenario".equals(document.get("localName"))) {
            objI = (I) new SegmentScenarioFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("matchConcept".equals(document.get("localName"))) {
            // All ten match element names map to the same MatchFilterImpl class, and this branch
            // does not record which one matched.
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
            objI = (I) new PeriodDateTimeFilterImpl(EntityStoreFactory
                    .getEntityStore(document));
        } else if ("periodEnd".equals(document.get("localName"))) {
            objI = (I) new PeriodDateTimeFilterImpl(EntityStoreFactory
                    .getEntityStore(document));
        } else if ("periodInstant".equals(document.get("localName"))) {
            objI = (I) new PeriodDateTimeFilterImpl(EntityStoreFactory
                    .getEntityStore(document));
        } else if ("nil".equals(document.get("localName"))) {
            objI = (I) new NilFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("equalityDefinition".equals(document.get("localName"))) {
            objI = (I) new EqualityDefinitionImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("existenceAssertion".equals(document.get("localName"))) {
            objI = (I) new ExistenceAssertionImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("aspectCover".equals(document.get("localName"))) {
            // An aspect cover filter decodes each value of its aspect field from JSON into an
            // AspectCoverEnum, a missing field giving an empty list, then loads its included and
            // excluded dimension names through two searches keyed by separate field names on its
            // unique code.
            AspectCoverFilter acf = new AspectCoverFilterImpl(EntityStoreFactory.getEntityStore(document));
            String[] aspect = acf.getEntityStore().getValueStrings("aspect");
            aspect = null == aspect ? new String[0] : aspect;
            final List<AspectCoverEnum> aspectList = new ArrayList<AspectCoverEnum>(aspect.length);
            for (String json : aspect) {
                aspectList.add((AspectCoverEnum) JSON.fromJSON(json, AspectCoverEnum.class));
            }
            acf.setAspect(aspectList);
            acf.setDimension(populateQnameModel("DIMENSION_QNAME_ID", acf.getUniqueCode()));
            acf.setExcludeDimension(populateQnameModel("EXCLUDE_DIMENSION_QNAME_ID",
                    acf.getUniqueCode()));
            objI = (I) acf;
        } else if ("relativeFilter".equals(document.get("localName"))) {
            objI = (I) new RelativeFilterImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("consistencyAssertion".equals(document.get("localName"))) {
            objI = (I) new ConsistencyAssertionImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("resource".equals(document.get("type"))) {
            objI = (I) new CustomResourceImpl(EntityStoreFactory.getEntityStore(document));
        } else if ("arc".equals(document.get("type"))) {
            objI = (I) new ArcsImpl(EntityStoreFactory.getEntityStore(document));
        } else {
            // Unmatched documents are reported on standard error and null is returned; the store
            // location is printed only when a groupIdentifier is present.
            String gi = document.get("groupIdentifier");
            if (null != gi) {
                System.err.println(document.get("localName") + " not found " + gi + "  " + this.getLocation());
            } else {
                System.err.println(document.get("localName") + " not found " + gi);
            }
        }
        return objI;
    }

    /**
     * Makes sure the rule node has non-null aspect and rule set lists, then fills both in place
     * through setAspects. Any exception is logged and swallowed, so a failure leaves the node
     * partly filled instead of stopping getInstance.
     */
    private void populateRuleNodeChild(RuleNode ruleNode) {
        try {
            if (ruleNode.getAspects() == null) {
                ruleNode.setAspects(new ArrayList<AbstractAspect>());
            }
            if (ruleNode.getRuleSets() == null) {
                ruleNode.setRuleSets(new ArrayList<RuleSet>());
            }
            setAspects(ruleNode.getAspects(), ruleNode.getRuleSets(),
                    ruleNode.getUniqueCode());
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Loads up to one hundred child documents linked by ABS_ASPECT_ELEMENT_ID and appends them to
     * the given lists. A ruleSet child is not an aspect: it gets its own aspect list, filled by a
     * recursive call with a null rule set list, and is added to ruleSets. Example: a rule node
     * with a concept aspect and a ruleSet holding a period aspect ends with one ConceptAspectImpl
     * in aspectsList and one RuleSetImpl in ruleSets whose own list holds the PeriodAspectImpl.
     * IOException is logged and swallowed.
     */
    private void setAspects(List<AbstractAspect> aspectsList,
            List<RuleSet> ruleSets, String uniqueCode) {
        try {
            final BooleanQuery booleanQuery = new BooleanQuery();
            booleanQuery.add(new TermQuery(new Term("ABS_ASPECT_ELEMENT_ID",
                    uniqueCode)), Occur.MUST);
            TopDocs topDocs = loader.search(booleanQuery, 100);
            ScoreDoc[] hits = topDocs.scoreDocs;
            Document document = null;
            AbstractAspect abstractAspect = null;
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(
                        scoreDoc.doc);
                EntityStore es = EntityStoreFactory
                        .getEntityStore(document);
                if ("entityIdentifier".equals(document.get("localName"))) {
                    abstractAspect = new EntityIdentifierAspectImpl(es);
                } else if ("period".equals(document.get("localName"))
                        || "duration".equals(document.get("localName"))) {
                    // Unlike populateFormulaAspects, duration is also read as a period aspect
                    // here.
                    abstractAspect = new PeriodAspectImpl(es);
                } else if ("unit".equals(document.get("localName"))) {
                    abstractAspect = new UnitAspectImpl(es);
                    populateUnitType((UnitAspect) abstractAspect);
                } else if ("occFragments".equals(document.get("localName"))) {
                    abstractAspect = new OccFragmentsAspectImpl(es);
                } else if ("explicitDimension".equals(document.get("localName"))) {
                    // Explicit and typed dimension aspects take their dimension name straight from
                    // the stored dimension field; only the explicit one also looks up its member
                    // QName model.
                    abstractAspect = new ExplicitDimensionAspectImpl(es);
                    ((ExplicitDimensionAspect) abstractAspect)
                            .setDimension(new QNameImpl(document.get("dimension")));
                    ((ExplicitDimensionAspect) abstractAspect).setMember(populateQnameModel(((ExplicitDimensionAspect) abstractAspect).getUniqueCode()));
                } else if ("typedDimension".equals(document
                        .get("localName"))) {
                    abstractAspect = new TypedDimensionAspectImpl(es);
                    ((TypedDimensionAspect) abstractAspect)
                            .setDimension(new QNameImpl(document.get("dimension")));
                } else if ("concept".equals(document.get("localName"))) {
                    abstractAspect = new ConceptAspectImpl(es);
                    ((ConceptAspect) abstractAspect).setQnameModel(populateQnameModel(((ConceptAspect) abstractAspect)
                            .getUniqueCode()));
                } else if ("ruleSet".equals(document.get("localName"))) {
                    RuleSet ruleSet = new RuleSetImpl(es);
                    final List<AbstractAspect> raa = new ArrayList<AbstractAspect>(4);
                    ruleSet.setAspects(raa);
                    setAspects(raa, null, ruleSet.getUniqueCode());
                    ruleSets.add(ruleSet);
                    // continue skips the append below, so a rule set never enters the aspect list.
                    continue;
                } else if ("occEmpty".equals(document.get("localName"))) {
                    abstractAspect = new OccEmptyAspectImpl(es);
                } else if ("occXpath".equals(document.get("localName"))) {
                    abstractAspect = new OccXpathAspectImpl(es);
                } else if (document.get("localName") != null) {
                    abstractAspect = new CustomAspectImpl(es);
                }
                aspectsList.add(abstractAspect);
            }
        } catch (IOException e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Returns the QName models linked to uniqueCode by qNameUniqueId, up to one hundred, as a new
     * mutable list that is empty when nothing matches. Concept name filters use it because they
     * can list several concepts.
     */
    private List<QNameModel> populateQnameModelList(String uniqueCode)
            throws IOException {
        List<QNameModel> qNameModelList = null;
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("qNameUniqueId", uniqueCode)),
                Occur.MUST);
        final TopDocs topDocs = loader.search(booleanQuery, 100);
        final ScoreDoc[] hits = topDocs.scoreDocs;
        qNameModelList = new ArrayList<QNameModel>(hits.length);
        QNameModel qm = null;
        Document document = null;
        for (ScoreDoc scoreDoc : hits) {
            document = loader.getIndexSearcher().doc(scoreDoc.doc);
            qm = new QNameModelImpl(EntityStoreFactory.getEntityStore(document));
            qNameModelList.add(qm);
        }
        return qNameModelList;
    }

    /**
     * Single-result form of the same lookup: a cap of one hit, and null when no qualified-name
     * document is linked to uniqueCode. Filters, concept aspects and explicit dimension parts rely
     * on it for their one name.
     */
    private QNameModel populateQnameModel(String uniqueCode)
            throws IOException {
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("qNameUniqueId", uniqueCode)),
                Occur.MUST);
        final TopDocs topDocs = loader.search(booleanQuery, 1);
        final ScoreDoc[] hits = topDocs.scoreDocs;
        QNameModel qm = null;
        Document document = null;
        for (ScoreDoc scoreDoc : hits) {
            document = loader.getIndexSearcher().doc(scoreDoc.doc);
            qm = new QNameModelImpl(EntityStoreFactory.getEntityStore(document));
        }
        return qm;
    }

    /**
     * Lets the caller choose the link field, as the aspect cover filter does with
     * DIMENSION_QNAME_ID and EXCLUDE_DIMENSION_QNAME_ID. No hit gives the immutable empty list;
     * otherwise a new list of up to one hundred models is returned.
     */
    private List<QNameModel> populateQnameModel(String fieldName, String unitId)
            throws IOException{
        List<QNameModel> qnModelList = Collections.EMPTY_LIST;
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term(fieldName, unitId)), Occur.MUST);
        final TopDocs topDocs = loader.search(booleanQuery, 100);
        final ScoreDoc[] hits = topDocs.scoreDocs;
        Document document = null;
        if (null != hits && hits.length > 0) {
            qnModelList = new ArrayList<QNameModel>(hits.length);
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                qnModelList.add(new QNameModelImpl(EntityStoreFactory.getEntityStore(document)));
            }
            return qnModelList;
        }
        return qnModelList;
    }

    /**
     * Attaches the unit type documents whose unitID equals the aspect's unique code, up to one
     * hundred. With none, the aspect receives an empty mutable list rather than null.
     */
    private void populateUnitType(UnitAspect unitAspect) throws IOException {
        BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("unitID", unitAspect
                .getUniqueCode())), Occur.MUST);
        final TopDocs topDocs = loader.search(booleanQuery, 100);
        final ScoreDoc[] hits = topDocs.scoreDocs;
        List<UnitType> unitTypesList = new ArrayList<UnitType>();
        Document document = null;
        UnitType unitType = null;
        for (ScoreDoc scoreDoc : hits) {
            document = loader.getIndexSearcher().doc(scoreDoc.doc);
            unitType = new UnitTypeImpl(EntityStoreFactory
                    .getEntityStore(document));
            unitTypesList.add(unitType);
        }
        unitAspect.setUnitTypes(unitTypesList);
    }

    /**
     * Reads two stored counts and loads relationship source names and source expressions only when
     * the matching count is positive; otherwise typed empty lists are set. Both count fields must
     * be present, because the Integer from getInt is unboxed for the comparison and a null would
     * throw NullPointerException.
     */
    private void populateRelationshipSourceNode(RelationshipNode relationshipNode) {
        Integer size = relationshipNode.getEntityStore().getInt("relationshipSourceSize");
        // The count doubles as the hit cap, so source documents beyond the stored count are not
        // loaded.
        if (size > 0) {
            relationshipNode.setRelationshipSources(getRelationshipSource(
                    relationshipNode.getUniqueCode(), null, size));
        } else {
            relationshipNode.setRelationshipSources(Collections.<QName>emptyList());
        }
        size = relationshipNode.getEntityStore().getInt("relationshipExpSourceSize");
        if (size > 0) {
            relationshipNode.setRelationshipSourceExpressions(
                    getRelationshipSourceExpressions(
                    relationshipNode.getUniqueCode(), null, size));
        } else {
            relationshipNode.setRelationshipSourceExpressions(Collections.<String>emptyList());
        }
    }

    /**
     * Finds relationshipSource documents tied to refId through relationModels and parses each
     * stored relationshipSource value into a QNameImpl, skipping documents without it. The type
     * clause is added only for a non-empty type, and the only caller here passes null. Exceptions
     * are logged and the list built so far is returned.
     */
    private List<QName> getRelationshipSource(String refId, String type, int size) {
        List<QName> qNames = null;
        try {
            qNames = new ArrayList<QName>();
            BooleanQuery booleanQuery = new BooleanQuery();
            booleanQuery.add(new TermQuery(new Term("relationModels", refId)),
                    Occur.MUST);
            booleanQuery.add(new TermQuery(new Term("localName", "relationshipSource")),
                    Occur.MUST);
            if (null != type && !type.equals("")) {
                booleanQuery.add(new TermQuery(new Term("type", type)),
                        Occur.MUST);
            }
            final TopDocs topDocs = loader.search(booleanQuery, size);
            final ScoreDoc[] hits = topDocs.scoreDocs;
            // No hits returns the shared immutable empty list instead of the new ArrayList created
            // above.
            if (hits.length == 0) {
                return Collections.EMPTY_LIST;
            }
            Document document = null;
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                String relationSource = document.get("relationshipSource");
                if (relationSource != null) {
                    qNames.add(new QNameImpl(relationSource));
                }
            }
            return qNames;
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
        return qNames;
    }

    /**
     * Same lookup as getRelationshipSource for relationshipSourceExpression documents, returning
     * each stored expression text unchanged and skipping documents without one.
     */
    private List<String> getRelationshipSourceExpressions(String refId, String type, int size) {
        List<String> expressions = null;
        try {
            expressions = new ArrayList<String>();
            BooleanQuery booleanQuery = new BooleanQuery();
            booleanQuery.add(new TermQuery(new Term("relationModels", refId)), Occur.MUST);
            booleanQuery.add(new TermQuery(new Term("localName", "relationshipSourceExpression")), Occur.MUST);
            if (null != type && !type.equals("")) {
                booleanQuery.add(new TermQuery(new Term("type", type)),
                        Occur.MUST);
            }
            final TopDocs topDocs = loader.search(booleanQuery, size);
            final ScoreDoc[] hits = topDocs.scoreDocs;
            if (hits.length == 0) {
                return Collections.emptyList();
            }
            Document document = null;
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                String relationSource = document.get("relationshipSourceExpression");
                if (relationSource != null) {
                    expressions.add(relationSource);
                }
            }
            return expressions;
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
        return expressions;
    }

    /**
     * Returns every arc with the arcrole across the index, with no group or link clause, capped by
     * the arc count.
     */
    @Override
    public List<Arcs> getArcsByArcrole(String arcRole) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "arc");
        parameters.put("arcrole", arcRole);
        return getXBRLEntityFromLuceneStore(parameters, getTotalArcs());
    }

    /**
     * Narrows by extended link role and, when arcname is given, by the arc element's local part
     * and namespace URI; a null arcname leaves the arc element name unrestricted.
     */
    @Override
    public List<Arcs> getArcsByArcrole(String arcRole, String linkrole, QName arcname) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "arc");
        parameters.put("arcrole", arcRole);
        if (null != arcname) {
            parameters.put("localName", arcname.getLocalpart());
            parameters.put("localNamespace", arcname.getUri());
        }
        parameters.put("extendedLinkRole", linkrole);
        return getXBRLEntityFromLuceneStore(parameters, getTotalArcs());
    }

    /**
     * Narrows by the extended link's group identifier and role rather than its id, so arcs of
     * other links in the same group that share the role are included too.
     */
    @Override
    public List<Arcs> getArcsByArcrole(String arcRole, ExtendedLink extendedLink, QName arcname) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "arc");
        parameters.put("arcrole", arcRole);
        if (null != arcname) {
            parameters.put("localName", arcname.getLocalpart());
            parameters.put("localNamespace", arcname.getUri());
        }
        parameters.put("groupIdentifier", extendedLink.getGroupIdentifier());
        parameters.put("extendedLinkRole", extendedLink.getRole());
        return getXBRLEntityFromLuceneStore(parameters, getTotalArcs());
    }

    /**
     * Finds documents by role and optional element name, with no type clause, capped at one
     * thousand; the list holds whatever getInstance builds for each document carrying that role.
     */
    @Override
    public List<ExtendedLink> getExtendedLinks(String linkrole, QName linkname)
            throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        if (null != linkname) {
            parameters.put("localName", linkname.getLocalpart());
            parameters.put("localNamespace", linkname.getUri());
        }
        parameters.put("role", linkrole);
        return getXBRLEntityFromLuceneStore(parameters, 1000);
    }

    /**
     * Returns the arcs of one extended link in the current group, built through getInstance so the
     * class follows the arc's element name. Unmapped documents are skipped without a message here,
     * unlike getArcs(String), and extra attributes are attached when the HAS_OTHER_ATTRIBUTE
     * marker is stored.
     */
    @Override
    public List<Arcs> getArcs(ExtendedLink extendedLink) throws IOException {
        Arcs arc = null;
        Document document = null;
        List<Arcs> list = new ArrayList<Arcs>();
        final BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("type", "arc")), Occur.MUST);
        booleanQuery.add(new TermQuery(new Term("extendedLinkId", extendedLink.getId())), Occur.MUST);
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, getTotalArcs());
        final ScoreDoc[] hits = topDocs.scoreDocs;
        for (ScoreDoc scoreDoc : hits) {
            document = loader.getIndexSearcher().doc(scoreDoc.doc);
            arc = (Arcs) getInstance(document);
            if (null != arc) {
                if (document.get("HAS_OTHER_ATTRIBUTE") != null) {
                    arc.setOtherAttributeList(getOtherAttributes(arc.getUniqueCode()));
                }
                list.add(arc);
            }
        }

        return list;
    }

    @Override
    public List<Vertice> getAllVertices() throws IOException {
        List<Vertice> list = new ArrayList<Vertice>();
        // The cap is locators plus resources; when it is zero the search is skipped and the empty
        // mutable list is returned.
        final int size = getTotalLocators() + getTotalResources();
        final BooleanQuery booleanQuery = new BooleanQuery();
        // Two SHOULD clauses with no MUST clause mean a document must match at least one of them,
        // so locators and resources are both returned, with no group or link clause.
        booleanQuery.add(new TermQuery(new Term("type", "locator")),
                Occur.SHOULD);
        booleanQuery.add(new TermQuery(new Term("type", "resource")),
                Occur.SHOULD);

        if (size > 0) {
            TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery,
                    size);
            ScoreDoc[] hits = topDocs.scoreDocs;
            Document document = null;

            Vertice vertice = null;
            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);

                vertice = (Vertice) getInstance(document);
                if (null != vertice) {
                    list.add(vertice);
                } else {
                    LOGGER.error("getAllVertices() : Vertice not found "
                            + document.get("localName"));
                }

            }
            return list;
        }
        return list;
    }

    /**
     * Returns every arc document in the index, selected by type alone and built through
     * getInstance with extra attributes attached. A zero arc count returns the immutable empty
     * list; otherwise the mutable list is returned even when empty.
     */
    @Override
    public List<Arcs> getAllArcs() throws IOException {

        Arcs arc = null;
        List<Arcs> list = Collections.EMPTY_LIST;

        if (getTotalArcs() > 0) {
            final BooleanQuery booleanQuery = new BooleanQuery();
            booleanQuery.add(new TermQuery(new Term("type", "arc")),
                    Occur.MUST);
            list = new ArrayList<Arcs>(getTotalArcs());
            final TopDocs topDocs = loader.getIndexSearcher().search(
                    booleanQuery, getTotalArcs());
            final ScoreDoc[] hits = topDocs.scoreDocs;
            for (ScoreDoc scoreDoc : hits) {
                final Document document = loader.getIndexSearcher().doc(
                        scoreDoc.doc);
                arc = (Arcs) getInstance(document);
                if (null != arc) {
                    if (arc.getEntityStore().get("HAS_OTHER_ATTRIBUTE") != null) {
                        arc.setOtherAttributeList(getOtherAttributes(arc
                                .getUniqueCode()));
                    }
                    list.add(arc);
                } else {
                    LOGGER.error("getAllArcs() : Arc not found "
                            + document.get("localName"));
                }
            }
            return list;
        }
        return list;
    }

    @Override
    public List<Vertice> getVertices(ExtendedLink extendedLink) throws IOException {
        Document document = null;
        List<Vertice> list = null;
        Vertice vertice = null;
        final int size = getTotalResources() + getTotalLocators();
        if (size == 0) {
            return Collections.EMPTY_LIST;
        }


        // Nesting the SHOULD pair inside a MUST clause means a hit must carry the extended link id
        // and be either a resource or a locator. A zero total count, or no hits, gives the
        // immutable empty list, and unmapped documents are logged and skipped.
        final BooleanQuery verticesQuery = new BooleanQuery();
        verticesQuery.add(new TermQuery(new Term("type", "resource")), Occur.SHOULD);
        verticesQuery.add(new TermQuery(new Term("type", "locator")), Occur.SHOULD);
        final BooleanQuery extendedLinkQuery = new BooleanQuery();
        extendedLinkQuery.add(new TermQuery(new Term("extendedLinkId", extendedLink.getId())), Occur.MUST);
        extendedLinkQuery.add(verticesQuery, Occur.MUST);

        if (size > 0) {
            final TopDocs toDocs = loader.getIndexSearcher().search(extendedLinkQuery, size);
            final ScoreDoc[] hits = toDocs.scoreDocs;
            if (hits.length == 0) {
                return Collections.EMPTY_LIST;
            }
            list = new ArrayList<Vertice>(hits.length);

            for (ScoreDoc scoreDoc : hits) {
                document = loader.getIndexSearcher().doc(scoreDoc.doc);
                vertice = (Vertice) getInstance(document);
                if (null != vertice) {
                    list.add(vertice);
                } else {
                    LOGGER.error("getVertices(ExtendedLink extendedLink) : Vertice not found " + document.get("localName"));
                }
            }
            return list;
        }
        return list;
    }

    /**
     * Uses the same vertex query keyed on extended link role instead of link id, so vertices of
     * every link with that role are merged into one list.
     */
    @Override
    public List<Vertice> getVertices(String role) throws IOException {
        List<Vertice> list = null;
        Vertice iObjt = null;
        final int size = getTotalResources() + getTotalLocators();
        if (size <= 0) {
            return Collections.EMPTY_LIST;
        }
        final BooleanQuery verticesQuery = new BooleanQuery();
        verticesQuery.add(new TermQuery(new Term("type", "resource")), Occur.SHOULD);
        verticesQuery.add(new TermQuery(new Term("type", "locator")), Occur.SHOULD);
        final BooleanQuery extendedLinkQuery = new BooleanQuery();
        extendedLinkQuery.add(new TermQuery(new Term("extendedLinkRole", role)), Occur.MUST);
        extendedLinkQuery.add(verticesQuery, BooleanClause.Occur.MUST);
        final TopDocs toDocs = loader.getIndexSearcher().search(extendedLinkQuery, size);
        final ScoreDoc[] hits = toDocs.scoreDocs;
        if (hits.length == 0) {
            return Collections.EMPTY_LIST;
        }
        list = new ArrayList<Vertice>(hits.length);
        Document document = null;
        for (ScoreDoc scoreDoc : hits) {
            document = loader.getIndexSearcher().doc(scoreDoc.doc);
            iObjt = (Vertice) getInstance(document);
            if (null != iObjt) {
                list.add(iObjt);
            } else {
                LOGGER.error("Not found -> " + document.get("localName"));
            }
        }
        return list;
    }

    /**
     * Resolves an arc's endpoints: documents in the arc's extended link whose label equals the
     * arc's from or to value, reading at most one thousand. Several vertices may share a label, so
     * each side can hold more than one, and documents getInstance cannot map are ignored.
     */
    @Override
    public GenericStore.ArcSourceTarget getVertices(Arcs arc) throws IOException {
        AbstractGenericStoreImpl.ArcSourceTargetImpl impl = new AbstractGenericStoreImpl.ArcSourceTargetImpl();
        BooleanQuery booleanQuery;
        BooleanQuery innerQuery = new BooleanQuery();
        innerQuery.add(new TermQuery(new Term("label", arc.getFrom())), Occur.SHOULD);
        innerQuery.add(new TermQuery(new Term("label", arc.getTo())), Occur.SHOULD);
        booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("extendedLinkId", arc.getExtendedId())), Occur.MUST);
        booleanQuery.add(innerQuery, Occur.MUST);
        final TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1000);
        final ScoreDoc[] hits = topDocs.scoreDocs;
        Document document = null;
        Vertice vertice = null;
        for (int i = 0; i < hits.length; i++) {
            document = loader.getIndexSearcher().doc(hits[i].doc);
            vertice = (Vertice) getInstance(document);
            if (null != vertice) {
                // The two checks run independently rather than as else-if, so when from equals to
                // a single vertex is added as both source and target. A mapped vertex must have a
                // non-null label for the equals call.
                if (vertice.getLabel().equals(arc.getFrom())) {
                    impl.addSource(vertice);
                }
                if (vertice.getLabel().equals(arc.getTo())) {
                    impl.addTarget(vertice);
                }
            }
        }
        return impl;
    }

    /**
     * Collects arcs with the dimension-default arcrole, each built directly as ArcsImpl rather
     * than through getInstance, so no extra attributes are attached; a zero arc count returns the
     * immutable empty list.
     */
    public List<Arcs> getDimensionDefaultArcs() throws IOException {
        List<Arcs> arcs = Collections.EMPTY_LIST;
        if (getTotalArcs() > 0) {
            final BooleanQuery booleanQuery = new BooleanQuery();
            booleanQuery.add(new TermQuery(new Term("type", "arc")),
                    BooleanClause.Occur.MUST);
            booleanQuery.add(new TermQuery(new Term("arcrole",
                    "http://xbrl.org/int/dim/arcrole/dimension-default")),
                    BooleanClause.Occur.MUST);
            IndexSearcher is = loader.getIndexSearcher();
            final TopDocs topDocs = is.search(booleanQuery,
                    getTotalArcs());
            final ScoreDoc[] hits = topDocs.scoreDocs;
            arcs = new ArrayList<Arcs>(hits.length);
            Document document = null;
            for (ScoreDoc scoreDoc : hits) {
                document = is.doc(scoreDoc.doc);
                arcs.add(new ArcsImpl(EntityStoreFactory.getEntityStore(document)));
            }
            return arcs;
        }
        return arcs;
    }

    /**
     * Looks up a locator or resource by its id field. If several documents share the id, the loop
     * keeps overwriting vertice and the last hit wins; null means no match, no vertices counted,
     * or a document getInstance could not map.
     */
    public Vertice getVertice(String id) throws IOException {
        if (getTotalResources() + getTotalLocators() <= 0) {
            return null;
        }

        final BooleanQuery innerQuery = new BooleanQuery();
        innerQuery.add(new TermQuery(new Term("type", "locator")), Occur.SHOULD);
        innerQuery.add(new TermQuery(new Term("type", "resource")), Occur.SHOULD);

        final BooleanQuery booleanQuery = new BooleanQuery();
        booleanQuery.add(new TermQuery(new Term("id", id)), Occur.MUST);
        booleanQuery.add(innerQuery, Occur.MUST);

        final TopDocs topDocs = loader.getIndexSearcher().search(
                booleanQuery,
                getTotalResources() + getTotalLocators());
        final ScoreDoc[] hits = topDocs.scoreDocs;
        Document document = null;
        Vertice vertice = null;
        for (int i = 0; i < hits.length; i++) {
            document = loader.getIndexSearcher().doc(hits[i].doc);
            vertice = (Vertice) getInstance(document);
        }
        return vertice;
    }

    @Override
    public int getTotalResources() {
        return nodeCounts[NodeType.RESOURCE.ordinal()];
    }

    @Override
    public int getTotalArcs() {
        return nodeCounts[NodeType.ARC.ordinal()];
    }

    @Override
    public int getTotalTables() {
        return nodeCounts[NodeType.TABLE.ordinal()];
    }

    @Override
    public int getTotalBreakdowns() {
        return nodeCounts[NodeType.BREAKDOWN.ordinal()];
    }

    /**
     * Reports whether any extended link document in the index has the given role; only the
     * presence of a hit matters, so the cap of fifty does not change the answer.
     */
    @Override
    public boolean hasExtendedlink(String role) throws IOException {
        final int size = 50;
        if (size == 0) {
            return false;
        }
        final BooleanQuery extendedLinkQuery = new BooleanQuery();
        extendedLinkQuery.add(new TermQuery(new Term("type", "extended")), Occur.MUST);
        extendedLinkQuery.add(new TermQuery(new Term("role", role)), Occur.MUST);
        final TopDocs toDocs = loader.getIndexSearcher().search(extendedLinkQuery, size);
        final ScoreDoc[] hits = toDocs.scoreDocs;
        if (hits.length <= 0) {
            return false;
        }
        return true;
    }
}
