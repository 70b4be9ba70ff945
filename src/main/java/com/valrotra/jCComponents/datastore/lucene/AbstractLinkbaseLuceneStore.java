/*
 * Collects linkbase entities from the parser and writes them into a Lucene index at commit. Every
 * add overload, and add(Object, String) after its type check, ends in hoard, which queues each
 * entity once under the lock on entities. commit empties that queue and makes two passes over it:
 * the first maps each extended link id to its LinkbaseType, the second calls write for each
 * entity. write derives the entity's fields, updates nodeCounts and adds the part documents
 * (through writeParts, writeAspects, writePart and writeValue) before the entity's own document.
 * init has to run first, because commit, rollback, close and purge all call the loader it creates.
 */
package com.valrotra.jCComponents.datastore.lucene;

import com.valrotra.jCComponents.datastore.Loader;
import com.valrotra.jCComponents.json.JSON;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.Label;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.linkbase.Reference;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.resource.Message;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNodeFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakDown;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakdownTreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNodeSubtreeArc;
import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleSet;
import com.valrotra.jCComponents.xbrldm.tbldm.Table;
import com.valrotra.jCComponents.xbrldm.tbldm.TableBreakdownArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableFilterArc;
import com.valrotra.jCComponents.xbrldm.tbldm.TableParameterArc;
import com.valrotra.jCComponents.xbrldm.variable.EqualityDefinition;
import com.valrotra.jCComponents.xbrldm.variable.FactVariable;
import com.valrotra.jCComponents.xbrldm.variable.Function;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.GeneralVariable;
import com.valrotra.jCComponents.xbrldm.variable.Parameter;
import com.valrotra.jCComponents.xbrldm.variable.Precondition;
import com.valrotra.jCComponents.xbrldm.variable.Step;
import com.valrotra.jCComponents.xbrldm.variable.VariableArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.VariableSetFilterArc;
import com.valrotra.jCComponents.xbrldm.variable.filter.AncestorFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptBalanceFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptPeriodTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptSubstitutionGroupFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ForeverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralFilters;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralMeasuresFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.IdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.InstantDurationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.LocationFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MatchFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.NilFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ParentFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodDateTimeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PrecisionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RegexpSchemeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelativeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SegmentScenarioFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SiblingFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SingleMeasureFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificIdentifierFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.SpecificSchemeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xlink.Title;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LinkbaseImpl;
import com.valrotra.jCComponents.xbrldmImpl.store.AbstractGenericStoreImpl;
import com.valrotra.jCComponents.xml.Namespace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;

/**
 * The writing half of the linkbase store. The parser hands over the linkbase, its extended links
 * and the locators, resources and arcs in them; as a resource or an arc gets its content (texts,
 * aspects, filter names ...) only after it is handed over, every entity is kept as it comes and
 * written into the index at {@link #commit()}. Each one becomes a Lucene document with the
 * fields of its entity store plus:
 * <ul>
 * <li>groupIdentifier: the document id of this store;</li>
 * <li>extendedLink: the {@link LinkbaseType} of its extended link, taken from the extended link's
 * element name (presentationLink ... ; "link" for a generic link, defaultLink for any other);</li>
 * <li>the parts that the entity holds as objects, each as a document of its own that points back
 * to the unique code of its owner: other attributes (ELEMENT_ID), formula and rule-node aspects
 * (ABS_ASPECT_ELEMENT_ID), QName models (qNameUniqueId, DIMENSION_QNAME_ID,
 * EXCLUDE_DIMENSION_QNAME_ID), explicit dimension members (memberModelUniqueKey), unit types
 * (unitID), function steps (STEP_ELEMENT_ID) and relationship sources (relationModels).</li>
 * </ul>
 * The node counts, by {@link NodeType} ordinal, are the search limits of the reading half.
 */
public abstract class AbstractLinkbaseLuceneStore extends AbstractGenericStoreImpl implements LinkbaseStore {

	private static Logger LOGGER = Logger.getLogger(AbstractLinkbaseLuceneStore.class);

	/**
	 * xlink:type values of the elements that are entities of the linkbase; other elements are
	 * parts of a resource and are written with it.
	 */
	private static final Set<String> XLINK_TYPES = new HashSet<String>(
			Arrays.asList("extended", "locator", "resource", "arc", "title", "simple"));

	/**
	 * Stays null until init runs, so commit, rollback, close or purge called before init throw
	 * NullPointerException. Subclasses can reach it directly.
	 */
	protected Loader loader = null;

	/**
	 * One slot per NodeType constant, indexed by ordinal. Only write increments it, once for each
	 * entity document and never for part documents. Nothing here resets it, so counts add up
	 * across commits and are not reduced by rollback.
	 */
	protected final int[] nodeCounts = new int[NodeType.values().length];

	/**
	 * Stays null in the in-memory model; init sets it otherwise.
	 */
	private String indexDir = null;

	/**
	 * The entities handed over, in that order, each once.
	 */
	private final List<XBRLEntity> entities = new ArrayList<XBRLEntity>();
	/**
	 * Holds the same entities as the list, compared by identity rather than equals. One object
	 * handed over twice is queued once, and two distinct objects that are equal are both kept.
	 * Both collections are guarded by the lock on entities.
	 */
	private final Set<XBRLEntity> held = Collections.newSetFromMap(new IdentityHashMap<XBRLEntity, Boolean>());

	public AbstractLinkbaseLuceneStore(String entityType) {
		super(entityType);
	}

	/**
	 * In the in-memory model the index is kept in memory, otherwise in a directory of its own
	 * under the parent index directory.
	 */
	@Override
	public void init() {
		// Chooses the model from LuceneProperties each time init runs; a second call replaces the
		// loader without releasing the previous one.
		if (LuceneProperties.getLinkbaseInMemoryModel()) {
			// No directory is given in the in-memory model.
			loader = new LuceneLoader(null);
		} else {
			// The nanoTime read and the path are built under a lock shared by every store of this
			// class, so only one store builds its path at a time.
			synchronized (AbstractLinkbaseLuceneStore.class) {
				// For example, parent "/idx", nanoTime 123456 and document id "doc1" give
				// "/idx/linkbase/123456/doc1".
				indexDir = LuceneProperties.getParentIndexDirectory() + "/linkbase/" + System.nanoTime() + "/" + getDocumentId();
			}
			loader = new LuceneLoader(indexDir);
		}
	}

	/**
	 * Takes the linkbase and every XLink element (extended link, locator, resource, arc, title,
	 * role or arcrole reference); anything else is a part of one of these and is dropped here.
	 */
	@Override
	public void add(Object any, String fragment) {
		// A linkbase is queued whatever its type attribute holds.
		if (any instanceof Linkbase) {
			hoard((XBRLEntity) any);
		} else if (any instanceof XBRLEntity && XLINK_TYPES.contains(((XBRLEntity) any).getEntityStore().get("type"))) {
			hoard((XBRLEntity) any);
		}
	}

	/**
	 * Callers may run on several threads; the lock on entities is also the one commit and rollback
	 * take. A repeated hand-over of the same object leaves the entity at its first position.
	 */
	protected void hoard(XBRLEntity entity) {
		if (entity == null) {
			return;
		}
		synchronized (entities) {
			if (held.add(entity)) {
				entities.add(entity);
			}
		}
	}

	/**
	 * Writes the entities handed over into the index and makes it searchable.
	 */
	@Override
	public boolean commit() {
		// The queue is copied and emptied under the lock, so writing happens outside it. Entities
		// handed over while writing runs wait for the next commit. Because held is cleared as
		// well, an entity handed over again after this point is queued and written a second time.
		List<XBRLEntity> queued;
		synchronized (entities) {
			queued = new ArrayList<XBRLEntity>(entities);
			entities.clear();
			held.clear();
		}
		// This first pass runs before any document is written, so an arc, locator or resource
		// finds its link's type however the queue orders it. Keys are extended link ids: two links
		// with the same id, or both without one, leave the later link's type in the map.
		Map<String, LinkbaseType> linkTypes = new HashMap<String, LinkbaseType>();
		Set<LinkbaseType> types = EnumSet.noneOf(LinkbaseType.class);
		for (XBRLEntity entity : queued) {
			if (entity instanceof ExtendedLink) {
				LinkbaseType type = linkType(entity.getLocalName());
				linkTypes.put(entity.getId(), type);
				types.add(type);
			}
		}
		// Second pass in hand-over order; the loader receives the documents in that order.
		for (XBRLEntity entity : queued) {
			write(entity, linkTypes, types);
		}
		// Runs only after every document of this batch is added. An exception from write or the
		// loader propagates instead of returning false.
		loader.commit();
		return true;
	}

	@Override
	public boolean rollback() {
		// Drops the queued entities without writing them. nodeCounts keeps what earlier commits
		// added.
		synchronized (entities) {
			entities.clear();
			held.clear();
		}
		loader.rollback();
		return true;
	}

	@Override
	public boolean close() {
		// Closes only the loader's writer; entities still queued stay queued.
		loader.closeWriter();
		return true;
	}

	/**
	 * A locked store keeps its index.
	 */
	@Override
	public void purge() {
		// isLocked comes from the superclass.
		if (!isLocked()) {
			loader.release();
		}
	}

	/**
	 * @param extendedLinkName the local name of an extended link element
	 */
	static LinkbaseType linkType(String extendedLinkName) {
		// Matches the local name exactly and case-sensitively against the constant names, without
		// looking at the namespace. defaultLink and empty are excluded, so an element literally
		// named "defaultLink" or "empty" falls through. For example "presentationLink" gives
		// presentationLink, and an unknown "myLink" gives defaultLink.
		for (LinkbaseType type : LinkbaseType.values()) {
			if (type != LinkbaseType.defaultLink && type != LinkbaseType.empty && type.name().equals(extendedLinkName)) {
				return type;
			}
		}
		return LinkbaseType.defaultLink;
	}

	/**
	 * @return the id of the extended link the entity belongs to, null when it has none
	 */
	private static String extendedIdOf(XBRLEntity entity) {
		// Checked in this order, so an entity that is both an Arcs and a Locator or Resource takes
		// its id from the Arcs branch. Titles, role references and linkbases reach none of the
		// branches.
		if (entity instanceof Arcs) {
			return ((Arcs) entity).getExtendedId();
		} else if (entity instanceof Locator) {
			return ((Locator) entity).getExtendedId();
		} else if (entity instanceof Resource) {
			return ((Resource) entity).getExtendedId();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void write(XBRLEntity entity, Map<String, LinkbaseType> linkTypes, Set<LinkbaseType> types) {
		// Lucene's Document.add appends, so a field with the same name would end up holding two
		// values. Leaving these three out of the copy lets the values set below be the only ones.
		Document document = copy(entity, "groupIdentifier", "extendedLink", "HAS_OTHER_ATTRIBUTE");
		// The store wraps the new copy, so the sets below change that document, not the entity's
		// own store.
		EntityStore<Document> store = new EntityStoreLucene(document);
		store.set("groupIdentifier", getDocumentId());
		String uniqueCode = entity.getUniqueCode();
		String xlinkType = entity.getEntityStore().get("type");

		if (entity instanceof Linkbase) {
			// LinkbaseImpl wraps the same store, so setLinkbaseType writes into the new document.
			Linkbase linkbase = new LinkbaseImpl(store);
			// The types are those of every extended link in this commit, not only this linkbase's.
			// With two linkbases in one commit, each gets the union. With no extended link queued,
			// no type is set.
			if (!types.isEmpty()) {
				linkbase.setLinkbaseType(types);
			}
			List<Namespace> namespaces = ((Linkbase) entity).getNamespace();
			// A null list writes no namespace field. Null entries are skipped, and each other
			// entry becomes one JSON value of the multi-valued field.
			if (namespaces != null) {
				List<String> json = new ArrayList<String>(namespaces.size());
				for (Namespace namespace : namespaces) {
					if (namespace != null) {
						json.add(JSON.toJSON(namespace, Namespace.class));
					}
				}
				store.setValues("namespace", json);
			}
		} else if (entity instanceof ExtendedLink) {
			// Always found, because the first pass put every queued extended link into the map.
			store.set("extendedLink", linkTypes.get(entity.getId()));
		} else {
			// Entities with no extended link id get no extendedLink field at all.
			String extendedId = extendedIdOf(entity);
			if (extendedId != null) {
				LinkbaseType type = linkTypes.get(extendedId);
				// A link that is not in this commit's queue, for example one committed earlier,
				// leaves its children with defaultLink.
				store.set("extendedLink", type == null ? LinkbaseType.defaultLink : type);
			}
		}

		// Role and arcrole references are tested by class before the xlink type, since their type
		// is "simple". Each entity adds to at most one of ROLEREF, ARCROLEREF, ARC, LOCATOR or
		// RESOURCE. A resource named table or breakdown adds a second count. Linkbases, extended
		// links and titles add none.
		if (entity instanceof RoleRef) {
			nodeCounts[NodeType.ROLEREF.ordinal()]++;
		} else if (entity instanceof ArcroleRef) {
			nodeCounts[NodeType.ARCROLEREF.ordinal()]++;
		} else if ("arc".equals(xlinkType)) {
			nodeCounts[NodeType.ARC.ordinal()]++;
		} else if ("locator".equals(xlinkType)) {
			nodeCounts[NodeType.LOCATOR.ordinal()]++;
		} else if ("resource".equals(xlinkType)) {
			nodeCounts[NodeType.RESOURCE.ordinal()]++;
			if ("table".equals(entity.getLocalName())) {
				nodeCounts[NodeType.TABLE.ordinal()]++;
			} else if ("breakdown".equals(entity.getLocalName())) {
				nodeCounts[NodeType.BREAKDOWN.ordinal()]++;
			}
		}

		List<OtherAttribute> otherAttributes = entity.getOtherAttributeList();
		if (otherAttributes != null && !otherAttributes.isEmpty()) {
			// Stored without indexing, so the count is kept but cannot be searched. Each attribute
			// then gets its own document, linked to this entity through ELEMENT_ID.
			store.setNotIndex("HAS_OTHER_ATTRIBUTE", otherAttributes.size());
			for (OtherAttribute otherAttribute : otherAttributes) {
				writePart(otherAttribute, "ELEMENT_ID", uniqueCode);
			}
		}

		// Part documents reach the loader before their owner's document; other attributes come
		// first, then the parts below.
		writeParts(entity, store, uniqueCode);
		loader.addDocument(document);
	}

	/**
	 * Writes what the resource holds as objects, as the reading half finds it again.
	 */
	@SuppressWarnings("unchecked")
	private void writeParts(XBRLEntity entity, EntityStore<Document> store, String uniqueCode) {
		// The chain is if/else, so an entity matching several of these types gets only the parts
		// of its first matching branch. Formula sets ABS_ASPECT_COUNT only when it has an aspect
		// list; rule nodes store no count.
		if (entity instanceof Formula) {
			List<AbstractAspect> aspects = ((Formula) entity).getAspects();
			if (aspects != null) {
				store.setNotIndex("ABS_ASPECT_COUNT", aspects.size());
				writeAspects(aspects, uniqueCode);
			}
		} else if (entity instanceof RuleNode) {
			RuleNode ruleNode = (RuleNode) entity;
			writeAspects(ruleNode.getAspects(), uniqueCode);
			// Each rule set is a part of the rule node, and its aspects point to the rule set's
			// unique code. This gives the chain aspect, rule set, rule node.
			if (ruleNode.getRuleSets() != null) {
				for (RuleSet ruleSet : ruleNode.getRuleSets()) {
					writePart(ruleSet, "ABS_ASPECT_ELEMENT_ID", uniqueCode);
					writeAspects(ruleSet.getAspects(), ((XBRLEntity) ruleSet).getUniqueCode());
				}
			}
		} else if (entity instanceof RelationshipNode) {
			RelationshipNode node = (RelationshipNode) entity;
			List<QName> sources = node.getRelationshipSources();
			List<String> expressions = node.getRelationshipSourceExpressions();
			// Both sizes are always set, 0 when a list is null, so the number of value documents
			// to expect is on the node itself. For example, two sources and no expressions give 2
			// and 0 plus two relationshipSource documents.
			store.set("relationshipSourceSize", sources == null ? 0 : sources.size());
			store.set("relationshipExpSourceSize", expressions == null ? 0 : expressions.size());
			if (sources != null) {
				for (QName source : sources) {
					writeValue(uniqueCode, "relationshipSource", source.toString());
				}
			}
			if (expressions != null) {
				for (String expression : expressions) {
					writeValue(uniqueCode, "relationshipSourceExpression", expression);
				}
			}
		} else if (entity instanceof ExplicitDimensionFilter) {
			ExplicitDimensionFilter filter = (ExplicitDimensionFilter) entity;
			writePart(filter.getDimension(), "qNameUniqueId", uniqueCode);
			if (filter.getMembers() != null) {
				for (MemberModel member : filter.getMembers()) {
					// Each member is one document made of the member's fields followed by those of
					// its QName model.
					Document memberDocument = copy(member);
					if (member.getQNameModel() != null) {
						for (IndexableField field : copy(member.getQNameModel()).getFields()) {
							memberDocument.add(field);
						}
					}
					EntityStore<Document> memberStore = new EntityStoreLucene(memberDocument);
					// Unlike writePart, no groupIdentifier is set here; the member document keeps
					// only what the member's own store holds.
					memberStore.set("memberModelUniqueKey", uniqueCode);
					// Stores the enum constant's name, or null when the member has no axis.
					memberStore.set("axisEnum", member.getAxis() == null ? null : member.getAxis().name());
					loader.addDocument(memberDocument);
				}
			}
		} else if (entity instanceof TypedDimensionFilter) {
			writePart(((TypedDimensionFilter) entity).getDimension(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof ParentFilter) {
			writePart(((ParentFilter) entity).getParent(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof AncestorFilter) {
			writePart(((AncestorFilter) entity).getAncestor(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof SingleMeasureFilter) {
			writePart(((SingleMeasureFilter) entity).getMeasure(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof ConceptCustomAttributeFilter) {
			writePart(((ConceptCustomAttributeFilter) entity).getAttribute(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof ConceptDataTypeFilter) {
			writePart(((ConceptDataTypeFilter) entity).getConceptType(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof ConceptSubstitutionGroupFilter) {
			writePart(((ConceptSubstitutionGroupFilter) entity).getSubstitutionGroup(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof ConceptNameFilter) {
			writeParts(((ConceptNameFilter) entity).getConcepts(), "qNameUniqueId", uniqueCode);
		} else if (entity instanceof AspectCoverFilter) {
			AspectCoverFilter filter = (AspectCoverFilter) entity;
			// Written only when the copied store has no aspect field yet, so existing values are
			// not doubled. The inputType and input checks below follow the same rule.
			if (filter.getAspect() != null && store.get("aspect") == null) {
				List<String> json = new ArrayList<String>(filter.getAspect().size());
				for (AspectCoverEnum aspect : filter.getAspect()) {
					json.add(JSON.toJSON(aspect, AspectCoverEnum.class));
				}
				store.setValues("aspect", json);
			}
			// The same kind of QName document serves both lists; only the owner key tells included
			// from excluded dimensions.
			writeParts(filter.getDimension(), "DIMENSION_QNAME_ID", uniqueCode);
			writeParts(filter.getExcludeDimension(), "EXCLUDE_DIMENSION_QNAME_ID", uniqueCode);
		} else if (entity instanceof Function) {
			List<String> inputTypes = ((Function) entity).getInputTypes();
			if (inputTypes != null && store.get("inputType") == null) {
				store.setValues("inputType", inputTypes);
			}
		} else if (entity instanceof FunctionImplementation) {
			FunctionImplementation implementation = (FunctionImplementation) entity;
			if (implementation.getInputs() != null && store.get("input") == null) {
				store.setQNames("input", implementation.getInputs());
			}
			List<Step> steps = implementation.getSteps();
			// STEPS_COUNT and the step documents are written only for a non-empty list.
			if (steps != null && !steps.isEmpty()) {
				store.setNotIndex("STEPS_COUNT", steps.size());
				writeParts(steps, "STEP_ELEMENT_ID", uniqueCode);
			}
		}
	}

	/**
	 * Each aspect points to its owner; the QName models and unit types of an aspect point to the
	 * aspect.
	 */
	private void writeAspects(List<AbstractAspect> aspects, String ownerCode) {
		// A null list writes nothing. An empty list writes nothing either, and the Formula branch
		// still records a count of 0.
		if (aspects == null) {
			return;
		}
		for (AbstractAspect aspect : aspects) {
			writePart(aspect, "ABS_ASPECT_ELEMENT_ID", ownerCode);
			// The aspect's own code, not the owner's, links its QName model or unit types, which
			// gives the two-level chain part, aspect, owner.
			String aspectCode = aspect.getUniqueCode();
			if (aspect instanceof ConceptAspect) {
				writePart(((ConceptAspect) aspect).getQnameModel(), "qNameUniqueId", aspectCode);
			} else if (aspect instanceof ExplicitDimensionAspect) {
				writePart(((ExplicitDimensionAspect) aspect).getMember(), "qNameUniqueId", aspectCode);
			} else if (aspect instanceof UnitAspect) {
				writeParts(((UnitAspect) aspect).getUnitTypes(), "unitID", aspectCode);
			}
		}
	}

	/**
	 * Skips a null collection; writePart skips null elements.
	 */
	private void writeParts(Collection<?> parts, String ownerKey, String ownerCode) {
		if (parts != null) {
			for (Object part : parts) {
				writePart(part, ownerKey, ownerCode);
			}
		}
	}

	/**
	 * Writes a part (an object with an entity store) as a document of its own, with ownerKey set
	 * to the unique code of its owner and groupIdentifier to this document, whose namespaces its
	 * expressions are read with.
	 */
	private void writePart(Object part, String ownerKey, String ownerCode) {
		// Null parts are skipped, so optional single values such as a missing dimension cost
		// nothing. A non-null part that is not an XBRLEntityStore fails the cast with
		// ClassCastException.
		if (part == null) {
			return;
		}
		// Leaves out any stored ownerKey and groupIdentifier so that each holds one value after
		// the two sets below. Both wrappers write into the same document.
		Document document = copy((XBRLEntityStore) part, ownerKey, "groupIdentifier");
		new EntityStoreLucene(document).set(ownerKey, ownerCode);
		new EntityStoreLucene(document).set("groupIdentifier", getDocumentId());
		loader.addDocument(document);
	}

	/**
	 * A value of a resource (a relationship source ...) as a document of its own: localName is
	 * the name of the value, relationModels the unique code of the owner.
	 */
	private void writeValue(String ownerCode, String name, String value) {
		// Starts from an empty store, so the document has exactly three fields and no
		// groupIdentifier. For example, owner "abc" and source v give
		// localName=relationshipSource, relationModels=abc and relationshipSource=v.
		EntityStore<Document> store = new EntityStoreLucene();
		store.set("localName", name);
		store.set("relationModels", ownerCode);
		store.set(name, value);
		loader.addDocument(store.getStore());
	}

	/**
	 * @return a new document with the fields of the entity's store but those named in skip
	 */
	private static Document copy(XBRLEntityStore entity, String... skip) {
		// The new document holds the same field objects as the entity's store. Skipped names are
		// matched exactly.
		Document document = new Document();
		Object store = entity.getEntityStore().getStore();
		if (store instanceof Document) {
			List<String> skipped = Arrays.asList(skip);
			for (IndexableField field : ((Document) store).getFields()) {
				if (!skipped.contains(field.name())) {
					document.add(field);
				}
			}
		} else {
			// A store that is not a Lucene document is logged and yields an empty document; write
			// still adds it with the fields it sets itself.
			LOGGER.error("Entity store is no Lucene document: " + entity);
		}
		return document;
	}

	/**
	 * Every typed add overload below queues its argument through hoard and ignores entityId. None
	 * of them checks the xlink type the way add(Object, String) does.
	 */
	@Override
	public void add(AspectCoverFilter filter, String entityId) {
		hoard(filter);
	}

	@Override
	public void add(RelativeFilter filter, String entityId) {
		hoard(filter);
	}

	@Override
	public void add(FunctionImplementation function, String entityId) {
		hoard(function);
	}

	@Override
	public void add(Formula formula, String entityId) {
		hoard(formula);
	}

	@Override
	public void add(Message message, String entityId) {
		hoard(message);
	}

	@Override
	public void add(VariableArc variableArc, String entityId) {
		hoard(variableArc);
	}

	@Override
	public void add(VariableFilterArc variableFilterArc, String entityId) {
		hoard(variableFilterArc);
	}

	@Override
	public void add(VariableSetFilterArc variableSetFilterArc, String entityId) {
		hoard(variableSetFilterArc);
	}

	@Override
	public void add(ValueAssertion valueAssertion, String entityId) {
		hoard(valueAssertion);
	}

	@Override
	public void add(ExistenceAssertion existenceAssertion, String entityId) {
		hoard(existenceAssertion);
	}

	@Override
	public void add(ConsistencyAssertion consistencyAssertion, String entityId) {
		hoard(consistencyAssertion);
	}

	@Override
	public void add(Parameter parameterVariable, String entityId) {
		hoard(parameterVariable);
	}

	@Override
	public void add(Function funtion, String entityId) {
		hoard(funtion);
	}

	@Override
	public void add(Precondition precondition, String entityId) {
		hoard(precondition);
	}

	@Override
	public void add(GeneralVariable generalVariable, String entityId) {
		hoard(generalVariable);
	}

	@Override
	public void add(GeneralFilters generalFilters, String entityId) {
		hoard(generalFilters);
	}

	@Override
	public void add(MatchFilter matchFilter, String entityId) {
		hoard(matchFilter);
	}

	@Override
	public void add(SegmentScenarioFilter segmentScenarioFilter, String entityId) {
		hoard(segmentScenarioFilter);
	}

	@Override
	public void add(NilFilter nilFilter, String entityId) {
		hoard(nilFilter);
	}

	@Override
	public void add(PrecisionFilter precisionFilter, String entityId) {
		hoard(precisionFilter);
	}

	@Override
	public void add(GeneralMeasuresFilter generalMeasuresFilter, String entityId) {
		hoard(generalMeasuresFilter);
	}

	@Override
	public void add(SingleMeasureFilter singleMeasureFilter, String entityId) {
		hoard(singleMeasureFilter);
	}

	@Override
	public void add(LocationFilter locationFilter, String entityId) {
		hoard(locationFilter);
	}

	@Override
	public void add(SiblingFilter siblingFilter, String entityId) {
		hoard(siblingFilter);
	}

	@Override
	public void add(AncestorFilter ancestorFilter, String entityId) {
		hoard(ancestorFilter);
	}

	@Override
	public void add(InstantDurationFilter instantDurationFilter, String entityId) {
		hoard(instantDurationFilter);
	}

	@Override
	public void add(RegexpIdentifierFilter regexpIdentifierFilterxpXl, String entityId) {
		hoard(regexpIdentifierFilterxpXl);
	}

	@Override
	public void add(PeriodFilter periodFilterxpXl, String entityId) {
		hoard(periodFilterxpXl);
	}

	@Override
	public void add(PeriodDateTimeFilter periodDateTimeFilterxp, String entityId) {
		hoard(periodDateTimeFilterxp);
	}

	@Override
	public void add(ForeverFilter foreverFilterxp, String entityId) {
		hoard(foreverFilterxp);
	}

	@Override
	public void add(SpecificIdentifierFilter specificIdentifierFilterxp, String entityId) {
		hoard(specificIdentifierFilterxp);
	}

	@Override
	public void add(RegexpSchemeFilter regexpSchemeFilterxp, String entityId) {
		hoard(regexpSchemeFilterxp);
	}

	@Override
	public void add(IdentifierFilter identifierFilterxp, String entityId) {
		hoard(identifierFilterxp);
	}

	@Override
	public void add(SpecificSchemeFilter specificSchemeFilterxp, String entityId) {
		hoard(specificSchemeFilterxp);
	}

	@Override
	public void add(TypedDimensionFilter typedDimensionFilterxp, String entityId) {
		hoard(typedDimensionFilterxp);
	}

	/**
	 * The members are read at commit, so what the filter holds then is what gets written.
	 */
	@Override
	public void add(ExplicitDimensionFilter explicitDimensionFilterXl, String entityId) {
		hoard(explicitDimensionFilterXl);
	}

	@Override
	public void add(BooleanFilter booleanFilter, String entityId) {
		hoard(booleanFilter);
	}

	@Override
	public void add(ConceptNameFilter conceptNameFilter, String entityId) {
		hoard(conceptNameFilter);
	}

	@Override
	public void add(ConceptPeriodTypeFilter conceptPeriodTypeFilterxp, String entityId) {
		hoard(conceptPeriodTypeFilterxp);
	}

	@Override
	public void add(ConceptSubstitutionGroupFilter conceptSubstitutionGroupFilterxp, String entityId) {
		hoard(conceptSubstitutionGroupFilterxp);
	}

	@Override
	public void add(ConceptDataTypeFilter conceptDataTypeFilterxp, String entityId) {
		hoard(conceptDataTypeFilterxp);
	}

	@Override
	public void add(ConceptBalanceFilter conceptBalanceFilterxp, String entityId) {
		hoard(conceptBalanceFilterxp);
	}

	@Override
	public void add(ConceptCustomAttributeFilter conceptCustomAttributeFilterxp, String entityId) {
		hoard(conceptCustomAttributeFilterxp);
	}

	@Override
	public void add(FactVariable factVariableXl, String entityId) {
		hoard(factVariableXl);
	}

	@Override
	public void add(ParentFilter parentFilterXl, String entityId) {
		hoard(parentFilterXl);
	}

	/**
	 * Rule and relationship nodes among these table nodes get their parts in writeParts; aspect
	 * nodes and the arcs are written with their fields only.
	 */
	@Override
	public void add(AspectNode aspectNodeDm, String entityId) {
		hoard(aspectNodeDm);
	}

	@Override
	public void add(DimensionRelationshipNode dimensionRelationshipNodeDm, String entityId) {
		hoard(dimensionRelationshipNodeDm);
	}

	@Override
	public void add(ConceptRelationshipNode conceptRelationshipNodeDm, String entityId) {
		hoard(conceptRelationshipNodeDm);
	}

	@Override
	public void add(AspectNodeFilterArc aspectNodeFilterArcDm, String entityId) {
		hoard(aspectNodeFilterArcDm);
	}

	@Override
	public void add(DefinitionNodeSubtreeArc definitionNodeSubtreeArcDm, String entityId) {
		hoard(definitionNodeSubtreeArcDm);
	}

	@Override
	public void add(BreakdownTreeArc breakdownTreeArcDm, String entityId) {
		hoard(breakdownTreeArcDm);
	}

	@Override
	public void add(TableFilterArc tableFilterArcDm, String entityId) {
		hoard(tableFilterArcDm);
	}

	@Override
	public void add(TableParameterArc tableParameterArcDm, String entityId) {
		hoard(tableParameterArcDm);
	}

	@Override
	public void add(TableBreakdownArc tableBreakdownArcDm, String entityId) {
		hoard(tableBreakdownArcDm);
	}

	@Override
	public void add(RuleNode ruleNodeDm, String entityId) {
		hoard(ruleNodeDm);
	}

	@Override
	public void add(BreakDown breakdownDm, String entityId) {
		hoard(breakdownDm);
	}

	@Override
	public void add(Table tableDm, String entityId) {
		hoard(tableDm);
	}

	@Override
	public void add(EqualityDefinition equalityDefinition, String entityId) {
		hoard(equalityDefinition);
	}

	/**
	 * A resource handed over here and again through add(Object, String) is queued once, since held
	 * compares by identity.
	 */
	@Override
	public void add(Resource resource, String entityId) {
		hoard(resource);
	}

	@Override
	public void add(ArcroleRef arcRoleRef, String entityId) {
		hoard(arcRoleRef);
	}

	/**
	 * Joins the same queue as the Linkbase branch of add(Object, String).
	 */
	@Override
	public void add(Linkbase linkBase, String entityId) {
		hoard(linkBase);
	}

	@Override
	public void add(Arcs arcs, String entityId) {
		hoard(arcs);
	}

	@Override
	public void add(Title title, String entityId) {
		hoard(title);
	}

	@Override
	public void add(Locator locator, String entityId) {
		hoard(locator);
	}

	@Override
	public void add(Reference reference, String entityId) {
		hoard(reference);
	}

	@Override
	public void add(Label label, String entityId) {
		hoard(label);
	}

	@Override
	public void add(RoleRef roleRef, String entityId) {
		hoard(roleRef);
	}

	/**
	 * Its arcs, locators and resources get its type instead of defaultLink only when it is queued
	 * in the same commit as they are.
	 */
	@Override
	public void add(ExtendedLink extendedLink, String entityId) {
		hoard(extendedLink);
	}
}
