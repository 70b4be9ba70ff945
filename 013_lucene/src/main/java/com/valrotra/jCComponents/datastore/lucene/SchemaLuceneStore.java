/*
 * Keeps the parts of one XML Schema as Lucene documents through a Loader and answers lookups and
 * paged listings over them. The parts are the schema root, concepts, elements, role and arcrole
 * types, linkbase references, imports, includes, appinfo and extra schema attributes. Each add
 * method copies the incoming entity field by field into a fresh entity whose backing store is a
 * Lucene Document, tags it with getDocumentId() as its group identifier and passes it to
 * loader.addDocument. The read methods build Boolean term queries on fields such as localName, id,
 * groupIdentifier and baseSubstitutionGroup, run them on loader.getIndexSearcher() and wrap the
 * hits back into entity implementations. init must run before any add or query because it creates
 * the loader. The per-kind counters kept by the add methods decide whether a query runs at all and
 * how many hits it may return.
 */
package com.valrotra.jCComponents.datastore.lucene;

import com.valrotra.jCComponents.datastore.Loader;
import com.valrotra.jCComponents.json.JSON;
import com.valrotra.jCComponents.util.Batch;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.jCComponents.xbrldm.linkbase.RoleType;
import com.valrotra.jCComponents.xbrldm.schema.AppInfo;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.jCComponents.xbrldm.schema.Include;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.ArcroleTypeImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.LinkbaseRefImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.RoleTypeImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.AppInfoImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.ConceptImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.ImportImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.IncludeImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.OtherAttributeImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.SchemaImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.XMLElementImpl;
import com.valrotra.jCComponents.xbrldmImpl.store.AbstractGenericStoreImpl;
import com.valrotra.jCComponents.xbrldmImpl.store.EntityStoreFactory;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;

/**
 * This store stores elements from an XML Schema as needed by XBRL DM. The store can be configured for lucene in file mode or lucene in memory mode.
 */
public class SchemaLuceneStore extends AbstractGenericStoreImpl implements SchemaStore {
	
	//logger 
	private static Logger logger = Logger.getLogger(SchemaLuceneStore.class);
	
	//abstract class to load or unload entities
	private Loader loader = null;
	
	//index directory
	private String indexDir = null;
	
	//document count
	private int conceptCount = 0;
	/**
	 * Each counter is raised by its add method after a document of that kind is queued. Read
	 * methods that check a counter skip the search entirely while it is zero, and they pass the
	 * counter as the maximum hit count, so a listing can never return more documents than were
	 * counted.
	 */
	private int roleTypeCount = 0;
	private int arcRoleTypeCount = 0;
	private int linkbaseRefCount = 0;
	private int includeCount = 0;
	private int appinfoCount = 0;
	private int elementCount = 0;
	private int xsdElementCount = 0;
	
	/**
	 * Each lock guards one counter.
	 */
	private Object roleTypLock = new Object();
	private Object arcroleTypLock = new Object();
	private Object conceptLock = new Object();
	private Object elementLock = new Object();
	private Object xsdElementLock = new Object();
	private Object includeLock = new Object();
	private Object appinfoLock = new Object();
	private Object linkbaseRefLock = new Object();
	
	public SchemaLuceneStore() {
		super("DUMMY_STORE");
	}
	
	/**
	 * Creates the loader, either in memory or backed by a new index directory.
	 */
	@Override
	public void init() {
		
		// In memory mode the loader gets a null directory. In file mode it gets a path unique to
		// this store, built below from the parent index directory, the current nanoTime and the
		// document id. Example: parent "/idx", nanoTime 42 and id "a" give "/idx/schema/42/a".
		if (LuceneProperties.getSchemaInMemoryModel()) {
			loader = new LuceneLoader(null);
		}
		else {
			// The path is built under the class-wide lock, so concurrent init calls on different
			// stores read nanoTime and build their paths one at a time. indexDir stays null in
			// memory mode.
			synchronized (SchemaLuceneStore.class) {
				indexDir = new StringBuilder(String.valueOf(LuceneProperties
						.getParentIndexDirectory())).append("/schema/")
						.append(System.nanoTime()).append("/")
						.append(getDocumentId()).toString();
			}
			loader = new LuceneLoader(indexDir);
		}
		
	}
		
	/**
	 * Dispatches on the runtime type, and the first matching branch wins. The XBRLEntity branch is
	 * last, so every type tested above it takes its own path. An object matching none of the types
	 * is ignored. The fragment argument is not passed on; each typed add receives null.
	 */
	@Override
	public void add(Object any, String fragment) {
		if (any instanceof Concept) {
			add((Concept) any, null);
		} else if (any instanceof Import) {
			add((Import) any, null);
		} else if (any instanceof LinkbaseRef) {
			add((LinkbaseRef) any, null);
		} else if (any instanceof RoleType) {
			add((RoleType) any, null);
		} else if (any instanceof Schema) {
			add((Schema) any);
		} else if (any instanceof ArcroleType) {
			add((ArcroleType) any, null);
		} else if (any instanceof XMLElement) {
			add((XMLElement) any, null);
		} else if (any instanceof Include) {
			add((Include) any, null);
		} else if (any instanceof AppInfo) {
			add((AppInfo) any, null);
		} else if (any instanceof XBRLEntity) {
			add((XBRLEntity) any, null);
		}
	}
	@Override
	public void add(XBRLEntity element, String fragment) {

		// The empty braces create an anonymous subclass, so this line compiles whether or not
		// XBRLEntityImpl is abstract. Only identity and position fields are copied, and the group
		// identifier comes from this store rather than from the element.
		XBRLEntity entityDoc = new XBRLEntityImpl("DUMMY_STORE"){};
		entityDoc.setId(element.getId());
		entityDoc.setGroupIdentifier(getDocumentId());
		entityDoc.setLocalName(element.getLocalName());
		entityDoc.setLineNumber(element.getLineNumber());
		entityDoc.setColNumber(element.getColNumber());
		entityDoc.setLocalNamespace(element.getLocalNamespace());
		synchronized (this.xsdElementLock) {
			this.xsdElementCount++;
		}
		// The cast requires the entity's backing store to be a Lucene Document; any other store
		// type would fail here with a ClassCastException.
		this.loader.addDocument((Document) entityDoc.getEntityStore().getStore());

	}

	@Override
	public void add(XMLElement element, String fragment) {
		// Copies the element's schema-relevant fields, including baseSubstitutionGroup, which
		// getElements later filters on with MUST_NOT clauses.
		XMLElement elementDoc = new XMLElementImpl("DUMMY_STORE");
		elementDoc.setId(element.getId());
		elementDoc.setName(element.getName());
		elementDoc.setType(element.getType());
		elementDoc.setBaseType(element.getBaseType());
		elementDoc.setGroupIdentifier(getDocumentId());
		elementDoc.setLocalName(element.getLocalName());
		elementDoc.setLineNumber(element.getLineNumber());
		elementDoc.setColNumber(element.getColNumber());
		elementDoc.setTargetNamespace(element.getTargetNamespace());
		elementDoc.setAbstract(element.isAbstract());
		elementDoc.setNillable(element.getNillable());
		elementDoc.setBaseSubstitutionGroup(element.getBaseSubstitutionGroup());
		elementDoc.setSubstitutionGroup(element.getSubstitutionGroup());
		synchronized (this.elementLock) {
			this.elementCount++;
		}
		this.loader.addDocument((Document) elementDoc.getEntityStore().getStore());
	}

	@Override
	public void add(Schema schema) {
		// The schema document's id and group identifier are both set to getDocumentId(), ignoring
		// the source schema's own id. getSchema later finds it through that group identifier.
		Schema schemaDoc = new SchemaImpl("DUMMY_STORE");
		schemaDoc.setId(getDocumentId());
		schemaDoc.setGroupIdentifier(getDocumentId());
		schemaDoc.setLocalName(schema.getLocalName());
		schemaDoc.setLineNumber(schema.getLineNumber());
		schemaDoc.setColNumber(schema.getColNumber());
		schemaDoc.setQName(schema.getQName());
		schemaDoc.setTargetNamespace(schema.getTargetNamespace());
		// The extra attributes become separate documents, and only their count is written on the
		// schema document. setGroupIdentifier above must run before addOtherAttributes, because
		// each attribute document is linked through schemaDoc.getGroupIdentifier(). getSchema
		// reads the count back to rebuild the list.
		if (schema.getOtherAttributeList() != null && !schema.getOtherAttributeList().isEmpty()) {
			addOtherAttributes(schema.getOtherAttributeList(), schemaDoc);
			schemaDoc.getEntityStore().setNotIndex("HAS_OTHER_ATTRIBUTE", schema.getOtherAttributeList().size()+"");
		}
		List<String> jsonNamespaces = new ArrayList<String>(schema
				.getNamespace().size());
		// Each namespace is stored as a JSON string in a multi-valued "namespace" field. A null
		// entry is skipped, and one that fails to serialise is logged and left out, so the stored
		// list can be shorter than the source list.
		for (Namespace namespace : schema.getNamespace()) {
			if (namespace == null) {
				continue;
			}
			try {
				jsonNamespaces.add(JSON.toJSON(namespace, Namespace.class));
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
		schemaDoc.getEntityStore().setValues("namespace", jsonNamespaces);
		this.loader.addDocument((Document) schemaDoc.getEntityStore().getStore());
	}

	/**
	 * Queues a copy of a concept with the fields that the concept queries match on: localName,
	 * baseSubstitutionGroup, name, id and typedDomainRef. It then counts it so that getConcepts
	 * and the other concept queries may run.
	 */
	@Override
	public void add(Concept concept, String fragment) {
		Concept conceptDoc = new ConceptImpl("DUMMY_STORE");
		conceptDoc.setGroupIdentifier(getDocumentId());
		conceptDoc.setLocalName(concept.getLocalName());
		conceptDoc.setLineNumber(concept.getLineNumber());
		conceptDoc.setColNumber(concept.getColNumber());
		conceptDoc.setId(concept.getId());
		conceptDoc.setTargetNamespace(concept.getTargetNamespace());
		conceptDoc.setName(concept.getName());
		conceptDoc.setType(concept.getType());
		conceptDoc.setNillable(concept.getNillable());
		conceptDoc.setBalanceType(concept.getBalanceType());
		conceptDoc.setPeriodType(concept.getPeriodType());
		conceptDoc.setSubstitutionGroup(concept.getSubstitutionGroup());
		conceptDoc.setAbstract(concept.isAbstract());
		conceptDoc.setBaseSubstitutionGroup(concept.getBaseSubstitutionGroup());
		conceptDoc.setBaseType(concept.getBaseType());
		conceptDoc.setTypedDomainRef(concept.getTypedDomainRef());
		conceptDoc.setEnumDomain(concept.getEnumDomain());
		conceptDoc.setEnumLinkRole(concept.getEnumLinkRole());
		conceptDoc.setHeadUsable(concept.isHeadUsable());
		// The document is queued before conceptCount grows, so a reader that sees the new count
		// already has the document queued in the loader.
		this.loader.addDocument((Document) conceptDoc.getEntityStore().getStore());
		synchronized (this.conceptLock) {
			this.conceptCount++;
		}
	}

	@Override
	public void add(RoleType roleType, String fragment) {
		RoleType roleTypeDoc = new RoleTypeImpl("DUMMY_STORE");
		roleTypeDoc.setGroupIdentifier(getDocumentId());
		roleTypeDoc.setLocalName(roleType.getLocalName());
		roleTypeDoc.setLineNumber(roleType.getLineNumber());
		roleTypeDoc.setColNumber(roleType.getColNumber());
		roleTypeDoc.setId(roleType.getId());
		roleTypeDoc.setRoleURI(roleType.getRoleURI());
		roleTypeDoc.setDefinition(roleType.getDefinition());
		// usedOn is written through setQNames, and the role type getters parse each stored usedOn
		// value as JSON into a QNameImpl. Both sides must therefore agree on that encoding.
		roleTypeDoc.getEntityStore().setQNames("usedOn", roleType.getUsedOn());
		this.loader.addDocument((Document) roleTypeDoc.getEntityStore().getStore());
		synchronized (this.roleTypLock) {
			this.roleTypeCount++;
		}
	}

	/**
	 * No counter is raised for imports, so the counters give no bound for them.
	 */
	@Override
	public void add(Import imports, String fragment) {
		Import importDoc = new ImportImpl("DUMMY_STORE");
		importDoc.setGroupIdentifier(getDocumentId());
		importDoc.setLocalName(imports.getLocalName());
		importDoc.setLineNumber(imports.getLineNumber());
		importDoc.setColNumber(imports.getColNumber());
		importDoc.setQName(imports.getQName());
		// A null namespace is stored as an empty string instead of being passed on as null.
		importDoc.setNamespace(imports.getNamespace()==null?"":imports.getNamespace());
		importDoc.setSchemaLocation(imports.getSchemaLocation());
		this.loader.addDocument((Document) importDoc.getEntityStore().getStore());
	}

	@Override
	public void add(Include include, String fragment) {
		Include includeDoc = new IncludeImpl("DUMMY_STORE");
		includeDoc.setGroupIdentifier(getDocumentId());
		includeDoc.setLocalName(include.getLocalName());
		includeDoc.setLineNumber(include.getLineNumber());
		includeDoc.setColNumber(include.getColNumber());
		includeDoc.setQName(include.getQName());
		// As with imports, a null namespace is stored as an empty string. The include counter then
		// lets getInclude run its search.
		includeDoc.setNamespace(include.getNamespace()==null?"":include.getNamespace());
		includeDoc.setSchemaLocation(include.getSchemaLocation());
		this.loader.addDocument((Document) includeDoc.getEntityStore().getStore());
		synchronized (this.includeLock) {
			includeCount++;
		}
	}

	@Override
	public void add(AppInfo appinfo, String fragment) {
		AppInfo appinfoDoc = new AppInfoImpl("DUMMY_STORE");
		// The appinfo child elements are copied as they are. Only one appinfo is returned by
		// getAppInfo, even when several are counted.
		appinfoDoc.setElements(appinfo.getElements());
		appinfoDoc.setGroupIdentifier(getDocumentId());
		appinfoDoc.setLocalName(appinfo.getLocalName());
		appinfoDoc.setLineNumber(appinfo.getLineNumber());
		appinfoDoc.setColNumber(appinfo.getColNumber());
		this.loader.addDocument((Document) appinfoDoc.getEntityStore().getStore());
		synchronized (this.appinfoLock) {
			this.appinfoCount++;
		}
	}

	@Override
	public void add(LinkbaseRef linkbaseRef, String fragment) {
		LinkbaseRef linkbaseRefDoc = new LinkbaseRefImpl("DUMMY_STORE");
		linkbaseRefDoc.setGroupIdentifier(getDocumentId());
		linkbaseRefDoc.setLocalName(linkbaseRef.getLocalName());
		linkbaseRefDoc.setLineNumber(linkbaseRef.getLineNumber());
		linkbaseRefDoc.setColNumber(linkbaseRef.getColNumber());
		linkbaseRefDoc.setQName(linkbaseRef.getQName());
		linkbaseRefDoc.setArcrole(linkbaseRef.getArcrole());
		linkbaseRefDoc.setRole(linkbaseRef.getRole());
		linkbaseRefDoc.setHref(linkbaseRef.getHref());
		linkbaseRefDoc.setTitle(linkbaseRef.getTitle());
		linkbaseRefDoc.setXmlBase(linkbaseRef.getXmlBase());
		this.loader.addDocument((Document) linkbaseRefDoc.getEntityStore().getStore());
		synchronized (this.linkbaseRefLock) {
			linkbaseRefCount++;
		}
	}

	/**
	 * Delegates to the loader and always reports success; any failure inside the loader is not
	 * reflected in the returned value.
	 */
	@Override
	public boolean commit() {
		this.loader.commit();
		return true;
	}

	@Override
	public boolean rollback() {
		// Nothing is undone here; the method only reports false.
		return false;
	}
	@Override
	public boolean close() {
		// Closes the loader's writer. The searcher-based read methods still go through the same
		// loader afterwards.
		loader.closeWriter();
		return true;
	}
	@Override
	public <R> Batch<R> getBatch(int start, int batchSize, String type) {

		// Only the "concept" type yields a batch, built over an iterator of the concept page. Any
		// other type, or an IOException while reading, returns null.
		if ("concept".equals(type)) {
			try {
				return (Batch<R>) new Batch<R>((Iterator<R>) getConcepts(start, batchSize).iterator());
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		return null;
	}

	@Override
	public XMLElement getElementById(String id) throws IOException{
		
		XMLElement element = null;
		
		// Skips the search while no XMLElement has been added. The query is not restricted to this
		// document's group identifier.
		if(this.elementCount > 0) 
		{
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("id", id)), Occur.MUST);
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
			ScoreDoc[] hits = topDocs.scoreDocs;
			// With a limit of 1, a match leaves exactly one hit, and a miss leaves an empty array,
			// so the result stays null.
			if(hits != null && hits.length == 1)
			{
				Document document = loader.getIndexSearcher().doc(hits[0].doc);
				element = new XMLElementImpl(new EntityStoreLucene(document));
			}
		}
		
		return element;
	}
	
	@Override
	public List<Concept> getConcepts(int start, int pageSize) throws IOException {
		
		List<Concept> list = Collections.emptyList();
		// Matches either any "redefine" document, or an "element" document whose
		// baseSubstitutionGroup is item, dimensionItem or hypercubeItem. Tuples are not included
		// here; getConceptTuples lists them.
		if(this.conceptCount > 0) 
		{
			BooleanQuery booleanQuery = new BooleanQuery();	
			BooleanQuery bqRedefine = new BooleanQuery();
			bqRedefine.add(new TermQuery(new Term("localName", "redefine")), Occur.MUST);
	
			BooleanQuery bqElement = new BooleanQuery();
			bqElement.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
	
			BooleanQuery bqBaseGroupExt = new BooleanQuery();
			bqBaseGroupExt.add(new TermQuery(new Term("baseSubstitutionGroup", "item")),Occur.SHOULD);
			bqBaseGroupExt.add(new TermQuery(new Term("baseSubstitutionGroup", "dimensionItem")),Occur.SHOULD);
			bqBaseGroupExt.add(new TermQuery(new Term("baseSubstitutionGroup", "hypercubeItem")),Occur.SHOULD);
			
			BooleanQuery bqElementQuery = new BooleanQuery();
	
			bqElementQuery.add(bqElement, Occur.MUST);
			bqElementQuery.add(bqBaseGroupExt, Occur.MUST);
	
			booleanQuery.add(bqRedefine, Occur.SHOULD);
			booleanQuery.add(bqElementQuery, Occur.SHOULD);
			// The hit limit is conceptCount, and the page is then cut from those hits between
			// start and the smaller of the returned hit count and start + pageSize. Example: 25 hits, start 20
			// and pageSize 10 give endIndex 25 and five concepts, while start 30 gives an empty
			// list.
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			int endIndex = start + pageSize;
			endIndex = topDocs.totalHits<endIndex?topDocs.totalHits:endIndex;
			Document document = null;
			list = new ArrayList<Concept>(pageSize);
			// The extra bound on hits.length is needed because totalHits counts every match while
			// scoreDocs holds at most conceptCount entries. Example: 12 matches and conceptCount
			// 10 give totalHits 12 but only 10 hits.
			for(int i = start; i < endIndex && i < hits.length; i++) {
				document = loader.getIndexSearcher().doc(hits[i].doc);
				list.add(new ConceptImpl(EntityStoreFactory.getEntityStore(document)));
			}
			
		}
		return list;
	}

	@Override
	public List<Concept> getConceptTuples() throws IOException {
		// Asks for one page starting at 0 with a size equal to the concept count, which covers
		// every tuple that the count allows.
		return getConceptTuples(0,conceptCount);
	}

	@Override
	public List<Concept> getConceptTuples(int start, int pageSize)
			throws IOException {
		
		List<Concept> list = Collections.emptyList();
		if(this.conceptCount > 0) 
		{
			// Tuples are element documents whose baseSubstitutionGroup is exactly "tuple". Paging
			// works as in getConcepts: endIndex is the smaller of totalHits and start + pageSize.
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "tuple")), Occur.MUST);
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			int endIndex = start + pageSize;
			endIndex = topDocs.totalHits<endIndex?topDocs.totalHits:endIndex;
			Document document = null;
			list = new ArrayList<Concept>(pageSize);
			for(int i = start; i < endIndex; i++) {
				document = loader.getIndexSearcher().doc(hits[i].doc);
				list.add(new ConceptImpl(EntityStoreFactory.getEntityStore(document)));
			}
			
		}
		return list;
	}

	@Override
	public Schema getSchema() throws IOException {
		
		Schema schema = null;
		// Restricts to this store's group identifier, so the schema document written by
		// add(Schema) is the one found. The loop below runs at most once because the limit is 1.
		BooleanQuery booleanQuery = new BooleanQuery();			
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName", "schema")), Occur.MUST);		
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		Document document;
		for(ScoreDoc scoreDoc : hits)
		{
			document = loader.getIndexSearcher().doc(scoreDoc.doc);
			schema = new SchemaImpl(EntityStoreFactory.getEntityStore(document));
			// Reverses the JSON encoding done in add(Schema), turning each stored namespace string
			// back into a Namespace.
			String[] namespaces = document.getValues("namespace");
			List<Namespace> nslst = new ArrayList<Namespace>(namespaces.length);
			for(String json : namespaces)
			{
				nslst.add((Namespace) JSON.fromJSON(json, Namespace.class));
			}
			schema.setNamespace(nslst);		
		}
		
		// no schema document stored yet
		if(schema == null){
			return null;
		}
		
		// The count stored by add(Schema) is present only when extra attributes were written. When
		// it is present, it becomes the hit limit for loading those attributes by the schema's
		// group identifier.
		String count = schema.getEntityStore().get("HAS_OTHER_ATTRIBUTE");
		
		if(count != null){
			schema.setOtherAttributeList(getOtherAttributes(schema.getGroupIdentifier(), Integer.parseInt(count)));
		}
		return schema;
	}

	@Override
	public List<Concept> getConcepts() throws IOException {
		// A page from 0 with size conceptCount returns every concept that getConcepts' query
		// matches, up to that count.
		return getConcepts(0,conceptCount);
	}

	@Override
	public Concept getConceptByName(String localName) throws IOException {
		long ts = System.currentTimeMillis();
		BooleanQuery booleanQuery = new BooleanQuery();
		Concept concept = null;
		// Matches the exact "name" term of an element document across all group identifiers, and
		// takes the first hit. It returns null when nothing matches.
		booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("name", localName)), Occur.MUST);
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		if(hits != null && hits.length == 1)
		{
			Document document = loader.getIndexSearcher().doc(hits[0].doc);
			concept = new ConceptImpl(new EntityStoreLucene(document));
		}
		return concept;
	}

	@Override
	public Concept getConceptById(String id) throws IOException {
		Concept concept = null;
		
		// A null id returns null before any query is built.
		if(id == null)
			return concept;
		
		BooleanQuery booleanQuery = new BooleanQuery();
		// Unlike getElementById, this lookup is limited to documents of this store's group
		// identifier.
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", id)), Occur.MUST);
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		if(hits != null && hits.length == 1)
		{
			Document document = loader.getIndexSearcher().doc(hits[0].doc);
			concept = new ConceptImpl(new EntityStoreLucene(document));
		}
		return concept;
	}

	@Override
	public int getTotalEntities(String type, Object[] args) {

		// Only three types are tracked. Any other type string, including null, yields 0.
		if ("concept".equals(type)) {
			return this.conceptCount;
		}
		if ("roleType".equals(type)) {
			return this.roleTypeCount;
		}
		if ("arcroleType".equals(type)) {
			return this.arcRoleTypeCount;
		}

		return 0;
	}

	@Override
	public List<RoleType> getRoleTypes() throws IOException {
		// Lists every counted role type as a single page starting at 0.
		return getRoleTypes(0, getTotalRoleTypes());
	}

	@Override
	public List<RoleType> getRoleTypes(int start, int pageSize) throws IOException {

		List<RoleType> list = new ArrayList<RoleType>();
		// Uses the role type count both as the guard and as the hit limit. Paging cuts the same
		// way as for concepts: with 7 role types, start 5 and pageSize 5 give endIndex 7 and two
		// results. An empty list, not null, is returned when none are counted.
		if (getTotalRoleTypes() > 0) {
			BooleanQuery query = new BooleanQuery();
			query.add(new TermQuery(new Term("localName", "roleType")), Occur.MUST);
			TopDocs topDocs = loader.getIndexSearcher().search(query,getTotalRoleTypes());
			ScoreDoc[] hits = topDocs.scoreDocs;
			int endIndex = start + pageSize;
			endIndex = topDocs.totalHits < endIndex ? topDocs.totalHits : endIndex;
			Document document = null;
			String[] usedOn = null;
			RoleType rt = null;
			for (int i = start; i < endIndex; i++) {
				document = loader.getIndexSearcher().doc(hits[i].doc);
				// Each stored usedOn value is a JSON-encoded QName and is decoded here. The
				// decoded list is set on the entity after it is built from the document.
				usedOn = document.getValues("usedOn");
				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for (String usedOnPattern : usedOn) {
					qnames.add((QName) JSON.fromJSON(usedOnPattern, QNameImpl.class));
				}
				rt = new RoleTypeImpl(
						EntityStoreFactory.getEntityStore(document));
				rt.setUsedOn(qnames);
				list.add(rt);
			}
		}
		return list;
	}

	@Override
	public List<ArcroleType> getArcRoleTypes() throws IOException {
		List<ArcroleType> list = null;
		// There is no paging: every arcrole type up to the counter is returned in hit order. When
		// the counter is zero, an empty list is returned rather than null.
		if (this.getTotalArcRoleTypes() > 0) {
			BooleanQuery query = new BooleanQuery();
			query.add(new TermQuery(new Term("localName", "arcroleType")),
					Occur.MUST);
			TopDocs toDocs = loader.getIndexSearcher().search(query,
					this.getTotalArcRoleTypes());
			ScoreDoc[] hits = toDocs.scoreDocs;
			list = new ArrayList<ArcroleType>(hits.length);
			Document document = null;
			String[] usedOn = null;
			ArcroleType art = null;
			for (ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				usedOn = document.getValues("usedOn");
				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for (String usedOnPattern : usedOn) {
					qnames.add((QName) JSON
							.fromJSON(usedOnPattern, QNameImpl.class));
				}
				art = new ArcroleTypeImpl(
						EntityStoreFactory.getEntityStore(document));
				art.setUsedOn(qnames);
				list.add(art);
			}
		}
		else
		{
			list = new ArrayList<ArcroleType>();
		}
		return list;
	}

	@Override
	public <R> List<R> getBatchList(int start, int batchSize, String type,
			Object[] args) {
		// Routes to the matching listing. For "arcroleType", start and batchSize are ignored and
		// the full list is returned. An unknown type, or an IOException, which is logged, leaves
		// the result null.
		List<R> list = null;
		try {
			if ("concept".equals(type)) {
				list = (List<R>) getConcepts(start, batchSize);
			} else if ("roleType".equals(type)) {
				list = (List<R>) getRoleTypes(start, batchSize);
			} else if ("arcroleType".equals(type)) {
				list = (List<R>) getArcRoleTypes();
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		return list;
	}

	@Override
	public int getTotalRoleTypes() {
		return this.roleTypeCount;
	}

	@Override
	public int getTotalArcRoleTypes() {
		return this.arcRoleTypeCount;
	}

	@Override
	public void add(ArcroleType arcRoleType, String fragment) {
		ArcroleType arcroleTypeDoc = new ArcroleTypeImpl("DUMMY_STORE");
		arcroleTypeDoc.setGroupIdentifier(getDocumentId());
		arcroleTypeDoc.setLocalName(arcRoleType.getLocalName());
		arcroleTypeDoc.setLineNumber(arcRoleType.getLineNumber());
		arcroleTypeDoc.setColNumber(arcRoleType.getColNumber());
		arcroleTypeDoc.setId(arcRoleType.getId());
		arcroleTypeDoc.setArcroleURI(arcRoleType.getArcroleURI());
		arcroleTypeDoc.setDefinition(arcRoleType.getDefinition());
		arcroleTypeDoc.getEntityStore().setQNames("usedOn", arcRoleType.getUsedOn());
		arcroleTypeDoc.setCyclesAllowed(arcRoleType.getCyclesAllowed());
		this.loader.addDocument((Document) arcroleTypeDoc.getEntityStore().getStore());
		synchronized (this.arcroleTypLock) {
			this.arcRoleTypeCount++;
		}
	}

	@Override
	public RoleType getRoleTypeById(String fragment) {
		BooleanQuery booleanQuery = new BooleanQuery();
		RoleType roleType = null;
		// The search is limited to this store's group identifier, and fragment is matched as an
		// exact id term. An IOException is logged and yields null.
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName", "roleType")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", fragment)), Occur.MUST);
		try {
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
			ScoreDoc[] hits = topDocs.scoreDocs;
			String[] usedOn = null;
			Document document = null;
			if(hits != null && hits.length == 1)
			{
				document = loader.getIndexSearcher().doc(hits[0].doc);
				usedOn = document.getValues("usedOn");
				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for (String usedOnPattern : usedOn) {
					qnames.add((QName) JSON
							.fromJSON(usedOnPattern, QNameImpl.class));
				}
				roleType = new RoleTypeImpl(EntityStoreFactory.getEntityStore(document));
				roleType.setUsedOn(qnames);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return roleType;
	}

	@Override
	public ArcroleType getArcroleTypeById(String fragment) {
		BooleanQuery booleanQuery = new BooleanQuery();
		ArcroleType arcRoleType = null;
		// Unlike getRoleTypeById, this lookup has no group identifier clause, so it searches
		// arcrole types from every group in the index.
		booleanQuery.add(new TermQuery(new Term("localName", "arcroleType")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", fragment)), Occur.MUST);
		try {
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
			ScoreDoc[] hits = topDocs.scoreDocs;
			String[] usedOn = null;
			Document document = null;
			if(hits != null && hits.length == 1)
			{
				document = loader.getIndexSearcher().doc(hits[0].doc);
				usedOn = document.getValues("usedOn");
				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for (String usedOnPattern : usedOn) {
					qnames.add((QName) JSON
							.fromJSON(usedOnPattern, QNameImpl.class));
				}
				arcRoleType = new ArcroleTypeImpl(EntityStoreFactory.getEntityStore(document));
				arcRoleType.setUsedOn(qnames);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		
		return arcRoleType;
	}

	@Override
	public List<LinkbaseRef> getLinkbaseRef() throws IOException {
		
		List<LinkbaseRef> linkbaseRefs = new ArrayList<LinkbaseRef>();
		
		// While no linkbase reference is counted, an empty list is returned without searching.
		// Otherwise, at most linkbaseRefCount hits from this store's group are wrapped.
		if(this.linkbaseRefCount > 0) 
		{
			BooleanQuery booleanQuery = new BooleanQuery();		
			booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())),Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("localName", "linkbaseRef")), Occur.MUST);		
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, this.linkbaseRefCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			Document document;
			for(ScoreDoc scoreDoc : hits)
			{
				document = loader.getIndexSearcher().doc(scoreDoc.doc);			
				linkbaseRefs.add(new LinkbaseRefImpl(EntityStoreFactory.getEntityStore(document)));
			}
		}
		return linkbaseRefs;
	}

	@Override
	public List<XMLElement> getElements() throws IOException {
		// A single page covering every counted element is requested.
		return getElements(0,elementCount);
	}

	private List<XMLElement> getElements(int start, int pageSize) throws IOException {
		List<XMLElement> list = Collections.emptyList();
		if(this.elementCount > 0) 
		{
			// Keeps element documents whose baseSubstitutionGroup term is neither "tuple" nor
			// "item". Because the terms match exactly, elements in dimensionItem or hypercubeItem
			// groups are still returned.
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "tuple")), Occur.MUST_NOT);
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "item")), Occur.MUST_NOT);
			
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, this.elementCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			int endIndex = start + pageSize;
			endIndex = topDocs.totalHits<endIndex?topDocs.totalHits:endIndex;
			Document document = null;
			list = new ArrayList<XMLElement>(pageSize);
			for(int i = start; i < endIndex; i++) {
				document = loader.getIndexSearcher().doc(hits[i].doc);
				list.add(new XMLElementImpl(EntityStoreFactory.getEntityStore(document)));
			}
			
		}
		return list;
	}

	@Override
	public List<Import> getImports() throws IOException {
		return null;
	}

	@Override
	public List<Include> getInclude() throws IOException {
		List<Include> include = Collections.emptyList();
		// The list is created only when includes were counted. Otherwise the shared immutable
		// empty list is returned. The query matches include documents from any group.
		if(this.includeCount > 0) 
		{
			include = new ArrayList<Include>(includeCount);
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "include")), Occur.MUST);
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, this.includeCount);
			ScoreDoc[] hits = topDocs.scoreDocs;		
			
			Document document;
			for(ScoreDoc scoreDoc : hits)
			{
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				include.add(new IncludeImpl(EntityStoreFactory.getEntityStore(document)));
			}
		}
		return include;
	}

	@Override
	public AppInfo getAppInfo() throws IOException {
		 AppInfo appInfo = null;
		if(this.appinfoCount > 0) 
		{
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "appinfo")), Occur.MUST);
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, this.appinfoCount);
			ScoreDoc[] hits = topDocs.scoreDocs;		
			
			Document document;
			// Every hit overwrites appInfo, so the result is the last document in hit order, or
			// null when none are counted.
			for(ScoreDoc scoreDoc : hits)
			{
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				appInfo =  new AppInfoImpl(EntityStoreFactory.getEntityStore(document));
			}
		}
		return appInfo;
	}

	@Override
	public List<Concept> getTypedDimensionConcepts() throws IOException {
		
		List<Concept> typedDimesionConcepts = Collections.emptyList();
		
		if(this.conceptCount > 0) 
		{
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "dimensionItem")), Occur.MUST);
			// The "*" wildcard matches any term in typedDomainRef, so only dimension items that
			// have a typed domain reference are returned. The result is the immutable empty list
			// when nothing matches.
			booleanQuery.add(new WildcardQuery(new Term("typedDomainRef","*")), Occur.MUST);			
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, this.conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			if(hits.length > 0)
			{
				typedDimesionConcepts = new ArrayList<>(hits.length);
				Document document;
				for(ScoreDoc hit : hits)
				{
					document = loader.getIndexSearcher().doc(hit.doc);
					typedDimesionConcepts.add(new ConceptImpl(EntityStoreFactory.getEntityStore(document)));
				}
			}
		}
		return typedDimesionConcepts;
	}

	@Override
	public void purge() {
		// The loader is released only when the store is not locked; a locked store keeps its
		// index.
		if(!isLocked())
			this.loader.release();
	}

	@Override
	public List<Concept> getConcepts(String[] conceptIds) throws IOException {
		return null;
	}
	
	@Override
	public List<String> getConceptsName() throws IOException {
		List<String> list = Collections.emptyList();
		if(this.conceptCount > 0) 
		{
			// This field set makes each hit load only its "name" field instead of the whole
			// document.
			Set<String> CONCEPT_NAME_FS = new HashSet<String>(1);
			CONCEPT_NAME_FS.add("name");
			
			
			BooleanQuery booleanQuery = new BooleanQuery();	
			BooleanQuery bqRedefine = new BooleanQuery();
			bqRedefine.add(new TermQuery(new Term("localName", "redefine")), Occur.MUST);
	
			BooleanQuery bqElement = new BooleanQuery();
			bqElement.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
	
			BooleanQuery bqBaseGroupExt = new BooleanQuery();
			// Same shape as the getConcepts query, except that "tuple" is also accepted, so tuple
			// names appear here although getConcepts omits them.
			bqBaseGroupExt.add(new TermQuery(new Term("baseSubstitutionGroup", "tuple")),Occur.SHOULD);
			bqBaseGroupExt.add(new TermQuery(new Term("baseSubstitutionGroup", "item")),Occur.SHOULD);
			bqBaseGroupExt.add(new TermQuery(new Term("baseSubstitutionGroup", "dimensionItem")),Occur.SHOULD);
			bqBaseGroupExt.add(new TermQuery(new Term("baseSubstitutionGroup", "hypercubeItem")),Occur.SHOULD);
			
			BooleanQuery bqElementQuery = new BooleanQuery();
	
			bqElementQuery.add(bqElement, Occur.MUST);
			bqElementQuery.add(bqBaseGroupExt, Occur.MUST);
	
			booleanQuery.add(bqRedefine, Occur.SHOULD);
			booleanQuery.add(bqElementQuery, Occur.SHOULD);
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, this.conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			Document document = null;
			list = new ArrayList<String>(this.conceptCount);
			IndexSearcher is = loader.getIndexSearcher();
			// Names are collected in hit order. A hit whose document lacks a "name" value adds a
			// null entry.
			for(int i = 0;i<hits.length;i++) {
				document = is.doc(hits[i].doc,CONCEPT_NAME_FS);
				list.add(document.get("name"));
			}
			
		}
		return list;
	}
	
	private void addOtherAttributes(List<OtherAttribute> otherAttributes, Schema schema)
	{
		
		OtherAttribute oaDoc = new OtherAttributeImpl("DUMMY_STORE");
		
		// Each attribute becomes its own document, carrying the schema's group identifier in
		// ELEMENT_ID. That is the key getOtherAttributes searches on.
		for(OtherAttribute oa : otherAttributes)
		{
			oaDoc = new OtherAttributeImpl("DUMMY_STORE");
			oaDoc.setLocalPart(oa.getLocalPart());
			oaDoc.setNamespaceURI(oa.getNamespaceURI());
			oaDoc.setPrefix(oa.getPrefix());
			oaDoc.setType(oa.getType());
			oaDoc.setValue(oa.getValue());
			oaDoc.getEntityStore().set("ELEMENT_ID", schema.getGroupIdentifier());
			this.loader.addDocument((Document) oaDoc.getEntityStore().getStore());
		}
	}
	
	@Override
	public List<OtherAttribute> getOtherAttributes(String elementId, int count) throws IOException
	{
		OtherAttribute oa = null;
		
		List<OtherAttribute> list = new ArrayList<OtherAttribute>();
		
		IndexSearcher is = loader.getIndexSearcher();
		// count is the maximum number of hits. getSchema passes the number recorded on the schema
		// document, so all attributes written for that schema fit.
		TopDocs topDocs = is.search(new TermQuery(new Term("ELEMENT_ID",elementId)), count);
		Document document;
		ScoreDoc[] hits = topDocs.scoreDocs;
		for(ScoreDoc scoreDoc : hits)
		{
			document = is.doc(scoreDoc.doc);
			oa = new OtherAttributeImpl(EntityStoreFactory.getEntityStore(document));
			list.add(oa);
		}
		
		return list;
	}
	
	/**
	 * This method return XBRL entity from store.
	 * @param id ID of the XBRL entity.
	 * @return XBRL entity.
	 */
	@Override
	public XBRLEntity getXBRLEntityById(String id) throws IOException {
		
		XBRLEntity xbrlEntity = null;
		
		BooleanQuery booleanQuery = new BooleanQuery();
		// The query has only an id clause, with no type or group restriction. Any document with
		// that exact id can match, and the first hit is wrapped as a generic entity through an
		// anonymous subclass.
		booleanQuery.add(new TermQuery(new Term("id", id)), Occur.MUST);
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		if(hits != null && hits.length == 1)
		{
			Document document = loader.getIndexSearcher().doc(hits[0].doc);
			xbrlEntity = new XBRLEntityImpl(new EntityStoreLucene(document)){};
		}
		
		return xbrlEntity;
	}

}
