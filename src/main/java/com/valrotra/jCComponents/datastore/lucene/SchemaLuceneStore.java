/*
 * Stores the parts of one XBRL schema as Lucene documents and answers lookups over them: the
 * schema itself, concepts, elements, role and arcrole types, imports, includes, appinfo and
 * linkbase references. init picks an in-memory or on-disk LuceneLoader. Each add method then
 * copies the incoming object into a fresh entity named "DUMMY_STORE", hands that entity's backing
 * Document to the loader and bumps a per-type counter under its own lock. The read methods build
 * BooleanQuery trees on fields such as localName, baseSubstitutionGroup, id and groupIdentifier.
 * The counters let them skip a query when nothing of that type was added, and they cap how many
 * hits are requested. Values that travel as JSON strings, namespaces and usedOn QNames, are parsed
 * back on read, and init must run before any add, query, commit or close.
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
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;

public class SchemaLuceneStore extends AbstractGenericStoreImpl implements SchemaStore
{			
	
	private static Logger logger = Logger.getLogger(SchemaLuceneStore.class);
			
	/**
	 * Set only by init, and every add, query, commit, close and purge goes through it, so it stays
	 * null and those calls fail until init has run.
	 */
	private Loader loader = null;
	/**
	 * Path of the on-disk index, built in init; it stays null in the in-memory model.
	 */
	private String indexDir = null;
	/**
	 * Counts add(Concept) calls. The concept readers skip their query when it is zero and use it
	 * as the maximum hit count, and getConcepts() and getConceptTuples() also use it as their page
	 * size.
	 */
	private int conceptCount = 0;
	private int roleTypeCount = 0;
	private int arcRoleTypeCount = 0;
	private int linkbaseRefCount = 0;
	private int includeCount = 0;
	private int importCount = 0;
	private int appinfoCount = 0;
	/**
	 * Counts only add(XMLElement) calls, not concepts. It still gates getElementById and
	 * getElements and bounds their hit count.
	 */
	private int elementCount = 0;
	private int xsdElementCount = 0;
	
	/**
	 * One monitor per counter, so increments of different entity types never wait on one another.
	 */
	private Object roleTypLock = new Object();
	private Object arcroleTypLock = new Object();
	private Object conceptLock = new Object();	
	private Object elementLock = new Object();
	private Object xsdElementLock = new Object();
	private Object importLock = new Object();
	private Object includeLock = new Object();
	private Object appinfoLock = new Object();
	private Object linkbaseRefLock = new Object();
	
	
	
	/**
	 * The base store gets the name "DUMMY_STORE", the same name given to every entity that the add
	 * methods build before handing it to the loader.
	 */
	public SchemaLuceneStore(){
		super("DUMMY_STORE");
	}
	

	@Override
	public void init() {		
		
		// In the in-memory model the loader gets a null directory. Otherwise each store writes
		// under its own directory, parent/schema/<nanoTime>/<documentId>.
		if(LuceneProperties.getSchemaInMemoryModel())
		{
			loader = new LuceneLoader(null);
		}
		else
		{
			// The class-wide lock serializes reading nanoTime and building the path across all
			// instances of this store.
			synchronized(SchemaLuceneStore.class)
			{
				indexDir = LuceneProperties.getParentIndexDirectory() + "/schema/"+System.nanoTime()+"/"+getDocumentId();
			}
			loader  = new LuceneLoader(indexDir);
		}					
		
	}


	/**
	 * Dispatches by runtime type and ignores fragment, and the first matching branch wins. Every
	 * specific type here is also passed as an XBRLEntity to addXBRLEntityProperties, so the
	 * generic XBRLEntity branch must stay last or it would catch them all. Objects of any other
	 * type are dropped without error.
	 */
	@Override
	public void add(Object any, String fragment) {
		
		if(any instanceof Concept)
		{
			add((Concept)any, null);
		}		
		else if(any instanceof Import)
		{
			add((Import)any, null);
		}
		else if(any instanceof LinkbaseRef)
		{
			add((LinkbaseRef)any, null);
		}
		else if(any instanceof RoleType)
		{
			add((RoleType)any, null);
		}
		else if(any instanceof Schema)
		{
			add((Schema)any);
		}
		else if(any instanceof ArcroleType)
		{
			add((ArcroleType)any, null);
		}
		else if(any instanceof XMLElement)
		{
			add((XMLElement)any, null);
		}
		else if(any instanceof Include)
		{
			add((Include)any, null);
		}
		else if(any instanceof AppInfo)
		{
			add((AppInfo)any, null);
		}
		else if(any instanceof XBRLEntity)
		{
			add((XBRLEntity)any, null);
		}
	}

	
	/**
	 * Copies position and identity fields from the source, but sets groupIdentifier to this
	 * store's document id rather than the source's. getSchema, getConceptById, getRoleTypeById and
	 * getLinkbaseRef filter on that value, and addOtherAttributes uses it as its link key.
	 */
	private void addXBRLEntityProperties(XBRLEntity impl, XBRLEntity xbrlEntity)
	{
		
		impl.setColNumber(xbrlEntity.getColNumber());
		impl.setGroupIdentifier(getDocumentId());
		impl.setLineNumber(xbrlEntity.getLineNumber());
		impl.setLocalName(xbrlEntity.getLocalName());
		impl.setXPointer(xbrlEntity.getXPointer());
	}
	
	@Override
	public void add(XBRLEntity xbrlEntity, String fragment) {

		// The empty braces create an anonymous subclass of XBRLEntityImpl; getXBRLEntityById
		// rebuilds entities the same way when reading them back.
		XBRLEntity xbrlEntityImpl = new XBRLEntityImpl("DUMMY_STORE"){};
		xbrlEntityImpl.setId(xbrlEntity.getId());
		addXBRLEntityProperties(xbrlEntityImpl,xbrlEntity);
		xbrlEntityImpl.setLocalNamespace(xbrlEntity.getLocalNamespace());
		synchronized(xsdElementLock)
		{
			++xsdElementCount;
		}
		// The entity's store is cast to a Lucene Document, so it must be Lucene-backed or the cast
		// throws ClassCastException. The same cast appears in every add method.
		loader.addDocument((Document)xbrlEntityImpl.getEntityStore().getStore());	
	}
	
	@Override
	public void add(XMLElement xmlElement, String fragment) {
		XMLElement xmlElementImpl = new XMLElementImpl("DUMMY_STORE");
		xmlElementImpl.setId(xmlElement.getId());
		xmlElementImpl.setName(xmlElement.getName());
		xmlElementImpl.setType(xmlElement.getType());
		xmlElementImpl.setBaseType(xmlElement.getBaseType());		
		addXBRLEntityProperties(xmlElementImpl, xmlElement);
		xmlElementImpl.setTargetNamespace(xmlElement.getTargetNamespace());
		xmlElementImpl.setAbstract(xmlElement.isAbstract());
		xmlElementImpl.setNillable(xmlElement.getNillable());
		xmlElementImpl.setBaseSubstitutionGroup(xmlElement.getBaseSubstitutionGroup());
		xmlElementImpl.setSubstitutionGroup(xmlElement.getSubstitutionGroup());		
		synchronized(elementLock)
		{
			elementCount++;
		}
		loader.addDocument((Document)xmlElementImpl.getEntityStore().getStore());	
	}

	@Override
	public void add(Schema schema) {
		
		Schema schemaImpl = new SchemaImpl("DUMMY_STORE");
		// The schema document's id becomes this store's document id, not the source schema's id.
		schemaImpl.setId(getDocumentId());
		addXBRLEntityProperties(schemaImpl, schema);
		schemaImpl.setTargetNamespace(schema.getTargetNamespace());
		
		// Other attributes are written as separate documents, and their count is stored as a
		// string under HAS_OTHER_ATTRIBUTE through setNotIndex. getSchema reads that count back to
		// size its ELEMENT_ID search; for example, three attributes store "3" and fetch at most 3
		// hits. addXBRLEntityProperties must run first, since each attribute is tagged with
		// schemaImpl's groupIdentifier.
		if( schema.getOtherAttributeList() != null && !schema.getOtherAttributeList().isEmpty())
		{
			addOtherAttributes(schema.getOtherAttributeList(), schemaImpl);
			schemaImpl.getEntityStore().setNotIndex("HAS_OTHER_ATTRIBUTE", schema.getOtherAttributeList().size() + "");			
		}
		
		// Each namespace becomes one JSON string. Null entries are skipped, and entries that fail
		// to serialize are logged and left out, so the stored list can be shorter than
		// schema.getNamespace().
		List<String> jsonNamespaces = new ArrayList<String>(schema.getNamespace().size());
				
		for( Namespace namespace : schema.getNamespace())
		{
			if(namespace == null)
			{
				continue;
			}
			try
			{
				jsonNamespaces.add(JSON.toJSON(namespace, Namespace.class));
			}catch(Exception e)
			{
				logger.error(e,e);
			}
		}		
		// Written as the multi-valued field "namespace", which getSchema parses back into
		// Namespace objects.
		schemaImpl.getEntityStore().setValues("namespace", jsonNamespaces);	
		// No counter is kept for schemas, so getSchema always runs its query.
		loader.addDocument((Document)schemaImpl.getEntityStore().getStore());
	}
		

	@Override
	public void add(Concept concept, String fragment) {
		
		// Concept fields are copied one by one, and a property not copied here is never written to
		// the Document that the loader receives.
		Concept conceptImpl = new ConceptImpl("DUMMY_STORE");
		
		addXBRLEntityProperties(conceptImpl, concept);
		conceptImpl.setId(concept.getId());
		conceptImpl.setTargetNamespace(concept.getTargetNamespace());
		conceptImpl.setName(concept.getName());
		conceptImpl.setType(concept.getType());
		conceptImpl.setNillable(concept.getNillable());
		conceptImpl.setBalanceType(concept.getBalanceType());
		conceptImpl.setPeriodType(concept.getPeriodType());
		conceptImpl.setSubstitutionGroup(concept.getSubstitutionGroup());
		conceptImpl.setAbstract(concept.isAbstract());
		conceptImpl.setBaseSubstitutionGroup(concept.getBaseSubstitutionGroup());
		conceptImpl.setBaseType(concept.getBaseType());
		conceptImpl.setTypedDomainRef(concept.getTypedDomainRef());
		conceptImpl.setEnumDomain(concept.getEnumDomain());
		conceptImpl.setEnumLinkRole(concept.getEnumLinkRole());
		conceptImpl.setHeadUsable(concept.isHeadUsable());
		loader.addDocument((Document)conceptImpl.getEntityStore().getStore());
		// Counted after addDocument, so conceptCount rises only if addDocument returned normally.
		synchronized(conceptLock)
		{
			conceptCount++;
		}
	}

	@Override
	public void add(RoleType roleType, String fragment) {
		RoleType roleTypeImpl = new RoleTypeImpl("DUMMY_STORE");
		addXBRLEntityProperties(roleTypeImpl, roleType);
		roleTypeImpl.setId(roleType.getId());
		roleTypeImpl.setRoleURI(roleType.getRoleURI());
		roleTypeImpl.setDefinition(roleType.getDefinition());
		// usedOn is written through setQNames, and every reader parses each stored usedOn value as
		// JSON into QNameImpl, so the two must agree on that form. add(ArcroleType) writes usedOn
		// the same way.
		roleTypeImpl.getEntityStore().setQNames("usedOn", roleType.getUsedOn());
		loader.addDocument((Document)roleTypeImpl.getEntityStore().getStore());
		
		synchronized(roleTypLock)
		{
			roleTypeCount++;
		}
		
	}
	

	@Override
	public void add(Import imports, String fragment) {
				
		ImportImpl impl = new ImportImpl("DUMMY_STORE");
		addXBRLEntityProperties(impl, imports);
		// A null namespace is replaced before it is set. add(Include) does the same.
		impl.setNamespace(imports.getNamespace()==null?"":imports.getNamespace());
		impl.setSchemaLocation(imports.getSchemaLocation());
		loader.addDocument((Document)impl.getEntityStore().getStore());
		synchronized(importLock)
		{
			++importCount;
		}
	}
		
	@Override
	public void add(Include include, String fragment) {
		
		IncludeImpl impl = new IncludeImpl("DUMMY_STORE");
		addXBRLEntityProperties(impl, include);
		impl.setNamespace(include.getNamespace()==null?"":include.getNamespace());
		impl.setSchemaLocation(include.getSchemaLocation());
		loader.addDocument((Document)impl.getEntityStore().getStore());
		synchronized(includeLock)
		{
			++includeCount;
		}
	}
	
	@Override
	public void add(AppInfo appinfo, String fragment) {
		AppInfo appinfoImpl = new AppInfoImpl("DUMMY_STORE");
		// The appinfo's element list is handed over as returned by getElements, not copied entry
		// by entry.
		appinfoImpl.setElements(appinfo.getElements());		
		addXBRLEntityProperties(appinfoImpl, appinfo);
		loader.addDocument((Document)appinfoImpl.getEntityStore().getStore());
		synchronized(appinfoLock)
		{
			++appinfoCount;
		}
	}

	@Override
	public void add(LinkbaseRef linkbaseRef, String fragment) {
		
		LinkbaseRef linkbaseRefImpl = new LinkbaseRefImpl("DUMMY_STORE");
		addXBRLEntityProperties(linkbaseRefImpl,linkbaseRef);
		linkbaseRefImpl.setArcrole(linkbaseRef.getArcrole());
		linkbaseRefImpl.setRole(linkbaseRef.getRole());
		linkbaseRefImpl.setHref(linkbaseRef.getHref());
		linkbaseRefImpl.setTitle(linkbaseRef.getTitle());
		linkbaseRefImpl.setXmlBase(linkbaseRef.getXmlBase());
		loader.addDocument((Document)linkbaseRefImpl.getEntityStore().getStore());
		synchronized(linkbaseRefLock)
		{
			++linkbaseRefCount;
		}
		
	}
	
	
	/**
	 * Returns true whenever loader.commit returns normally; the loader's outcome is not inspected.
	 */
	@Override
	public boolean commit() {
		
		loader.commit();
		
		return true;
	}

	/**
	 * Does nothing and always returns false, so added documents cannot be withdrawn through this
	 * store.
	 */
	@Override
	public boolean rollback() {
		return false;
	}
	
	/**
	 * Closes only the loader's writer; releasing the loader happens in purge.
	 */
	@Override	
	public boolean close() {
		loader.closeWriter();
		return true;
	}

	/**
	 * Only the "concept" type is served, as a Batch over one getConcepts page. Any other type, or
	 * an IOException (which is logged), yields null.
	 */
	@Override
	public <R> Batch<R> getBatch(int start, int batchSize, String type) {
		
		if("concept".equals(type))
		{
			try {
				return new Batch(getConcepts(start, batchSize).iterator());
			} catch (IOException e) {
				logger.error(e,e);
			}			
		}		
				
		return null;
	}
	
	/**
	 * Returns null without searching when no XMLElement was added, even if concept documents
	 * exist. Otherwise it matches localName "element" plus the exact id and wraps the single
	 * requested hit.
	 */
	public XMLElement getElementById(String id) throws IOException
	{
	    XMLElement element = null;
		if(elementCount > 0)
		{
			
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("id", id)), Occur.MUST);
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			Document document = null;
			if(hits!=null && hits.length == 1)
			{
				document = loader.getIndexSearcher().doc(hits[0].doc);				
				element = new XMLElementImpl(new EntityStoreLucene(document));
				
			}	
		}					
		return element;
	}
	
	public List<Concept> getConcepts(int start, int pageSize) throws IOException {
		
		// Collections.EMPTY_LIST is immutable, so callers cannot add to the result when no concept
		// was added.
		List<Concept> list = Collections.EMPTY_LIST;
		 
		if(conceptCount > 0)
		{			
			// redefine entries, or elements whose base substitution group is an item, dimension or hypercube
			BooleanQuery booleanQuery = new BooleanQuery();
			BooleanQuery b1 = new BooleanQuery();
			b1.add(new TermQuery(new Term("localName", "redefine")), Occur.MUST);
			
			BooleanQuery b2 = new BooleanQuery();
			b2.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			
			BooleanQuery b3 = new BooleanQuery();
			b3.add(new TermQuery(new Term("baseSubstitutionGroup", "item")), Occur.SHOULD);
			b3.add(new TermQuery(new Term("baseSubstitutionGroup", "dimensionItem")), Occur.SHOULD);
			b3.add(new TermQuery(new Term("baseSubstitutionGroup", "hypercubeItem")), Occur.SHOULD);
			
			BooleanQuery b4 = new BooleanQuery();
			b4.add(b2, Occur.MUST);
			b4.add(b3, Occur.MUST);			
		
			booleanQuery.add(b1, Occur.SHOULD);
			booleanQuery.add(b4, Occur.SHOULD);
			
			// At most conceptCount hits are fetched, but totalHits counts every match. It can be
			// larger, for example when redefine documents or XMLElement documents with an item
			// group also match.
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			// end is the smaller of start+pageSize and totalHits, and the loop also stops at
			// hits.length. For example, conceptCount 10, totalHits 12, start 0 and pageSize 20
			// give end 12, but only hits 0..9 are read. A start at or past end returns an empty
			// list.
			int end = (start+pageSize);
			end = topDocs.totalHits < end ? topDocs.totalHits : end;
			
			Document document = null;
			
			list = new ArrayList<Concept>(pageSize);
			for(int i=start; i<end && i<hits.length; i++)
			{
				document = loader.getIndexSearcher().doc(hits[i].doc);
				list.add(new ConceptImpl(EntityStoreFactory.getEntityStore(document)));								
			}						
		}				
		return list;
	}
	
	/**
	 * Asks for every tuple by paging from 0 with conceptCount as the page size.
	 */
	public List<Concept> getConceptTuples() throws IOException {
		return getConceptTuples(0, conceptCount);
	}
	
	public List<Concept> getConceptTuples(int start, int pageSize) throws IOException {

		List<Concept> list = Collections.EMPTY_LIST;

		if (conceptCount > 0) {

			BooleanQuery booleanQuery = new BooleanQuery();

			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "tuple")), Occur.MUST);

			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;

			// end is the smaller of start+pageSize and totalHits. For example, start 5, pageSize
			// 10 and totalHits 8 read hits 5..7.
			int end = (start + pageSize);
			end = topDocs.totalHits < end ? topDocs.totalHits : end;

			Document document = null;

			list = new ArrayList<Concept>(pageSize);
			for (int i = start; i < end; i++) {
				document = loader.getIndexSearcher().doc(hits[i].doc);
				list.add(new ConceptImpl(EntityStoreFactory.getEntityStore(document)));
			}
		}
		
		return list;
	}

	/**
	 * Finds this store's own schema document by groupIdentifier and localName "schema", and
	 * returns null when none was added.
	 */
	public Schema getSchema() throws IOException {
		
		Schema schema = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName", "schema")), Occur.MUST);
		
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for(ScoreDoc scoreDoc : hits)
		{
			Document document = loader.getIndexSearcher().doc(scoreDoc.doc);
			schema = new SchemaImpl(EntityStoreFactory.getEntityStore(document));
			// Each namespace JSON string written by add(Schema) is parsed back into a Namespace,
			// and the rebuilt list replaces whatever the entity held.
			String[] namespaces = document.getValues("namespace");
			List<Namespace> nslst = new ArrayList<Namespace>(namespaces.length);
			for(String json: namespaces)
			{
				nslst.add(JSON.fromJSON(json, Namespace.class));
			}
			schema.setNamespace(nslst);			
		}
		// The count is read only when a schema was found. When present, it was written by
		// add(Schema) and caps the ELEMENT_ID search keyed on the schema's groupIdentifier.
		String count = schema == null ? null : schema.getEntityStore().get("HAS_OTHER_ATTRIBUTE");
		if( count != null)
		{
			schema.setOtherAttributeList(getOtherAttributes(schema.getGroupIdentifier(), Integer.parseInt(count)));
		}
		return schema;
	}
	
	@Override
	public List<Concept> getConcepts() throws IOException {
		return getConcepts(0, conceptCount);		
	}

	/**
	 * Not limited to this store's groupIdentifier and not gated on conceptCount. The exact name
	 * term must match, and the single requested hit is returned, or null.
	 */
	@Override
	public Concept getConceptByName(String elementName) throws IOException {
		
		long start = System.currentTimeMillis(); 
		BooleanQuery booleanQuery = new BooleanQuery();
		
		Concept concept = null;
		
		booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("name", elementName)), Occur.MUST);
		
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		
		Document document = null;
		
		if(hits !=null && hits.length == 1)
		{
			document = loader.getIndexSearcher().doc(hits[0].doc);			
			concept = new ConceptImpl(new EntityStoreLucene(document));
		}		
		
		
		long timetaken =System.currentTimeMillis()-start;
		
		return concept;
	}
	
	@Override
	public Concept getConceptById(String id) throws IOException {
		
		Concept concept = null;
		
		// A null id returns null before any query is built.
		if(id == null)
		{
			return concept;
		}
		
		BooleanQuery booleanQuery = new BooleanQuery();		
		
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
		
		// The SHOULD pair sits inside a MUST clause, so a document matches when its id or its
		// xPointer equals the argument. For example, id "x" also finds an element whose xPointer
		// is "x".
		BooleanQuery q = new BooleanQuery();		
		q.add(new TermQuery(new Term("id", id)), Occur.SHOULD);
		q.add(new TermQuery(new Term("xPointer", id)), Occur.SHOULD);
		
		booleanQuery.add(q, Occur.MUST);		
		
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		
		Document document = null;		
		if(hits !=null && hits.length == 1)
		{
			document = loader.getIndexSearcher().doc(hits[0].doc);					
			concept = new ConceptImpl(new EntityStoreLucene(document));
		}	
		
		return concept;
	}
	

	/**
	 * Only concept, roleType and arcroleType have counts. Every other type gives 0, and parameters
	 * are ignored.
	 */
	@Override
	public int getTotalEntities(String entityType, Object[] parameters) {
		
		if("concept".equals(entityType))
		{
			return conceptCount;
		}
		else if("roleType".equals(entityType))
		{
			return roleTypeCount;
		}
		else if( "arcroleType".equals(entityType))
		{
			return arcRoleTypeCount;
		}
		
		return 0;
	}

	@Override
	public List<RoleType> getRoleTypes() throws IOException {
		return getRoleTypes(0, getTotalRoleTypes());
	}
	
	/**
	 * Returns a mutable empty list when no role type was added. Otherwise it pages by start and
	 * maxResults, clamped to totalHits, over at most getTotalRoleTypes() hits.
	 */
	@Override
	public List<RoleType> getRoleTypes(int start, int maxResults) throws IOException {
		
		List<RoleType> list = new ArrayList<RoleType>();		
		
		if(getTotalRoleTypes() > 0)
		{
			BooleanQuery query = new BooleanQuery();
			query.add(new TermQuery(new Term("localName", "roleType")), Occur.MUST);
			
			TopDocs topDocs = loader.getIndexSearcher().search(query, getTotalRoleTypes());
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			int end = (start + maxResults); 
			end = topDocs.totalHits < end ? topDocs.totalHits :end;			
			
			Document document  = null;
			String[] usedOn = null;
			RoleType rt = null;		
			
			for(int i=start; i<end; i++)
			{
				document = loader.getIndexSearcher().doc(hits[i].doc);		
				// Each usedOn value is a JSON QName. The entity is rebuilt from the stored
				// document and then given the parsed list.
				usedOn = document.getValues("usedOn");
				
				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for(String usedOnPattern : usedOn)
				{
					qnames.add((QName) JSON.fromJSON(usedOnPattern, QNameImpl.class));				
				}			
				rt = new RoleTypeImpl(EntityStoreFactory.getEntityStore(document));
				rt.setUsedOn(qnames);				
				list.add(rt);
			}				
		}
		return list;
	}
	
	
	/**
	 * Returns every arcrole type, with no paging and no groupIdentifier filter. The list is
	 * mutable and is empty when none was added.
	 */
	@Override 
	public List<ArcroleType> getArcRoleTypes() throws IOException {
		
		List<ArcroleType> list = null;
		
		if(getTotalArcRoleTypes() > 0)
		{
			BooleanQuery query = new BooleanQuery();
			query.add(new TermQuery(new Term("localName", "arcroleType")), Occur.MUST);
			
			TopDocs toDocs = loader.getIndexSearcher().search(query, getTotalArcRoleTypes());
			ScoreDoc[] hits = toDocs.scoreDocs;
			
			
			list = new ArrayList<ArcroleType>(hits.length);				
					
			Document document  = null;
			String[] usedOn = null;
			ArcroleType art = null;		
			
			for(ScoreDoc sd : hits)
			{
				document = loader.getIndexSearcher().doc(sd.doc);		
				usedOn = document.getValues("usedOn");
				
				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for(String usedOnPattern : usedOn)
				{
					qnames.add((QName) JSON.fromJSON(usedOnPattern, QNameImpl.class));				
				}			
				art = new ArcroleTypeImpl(EntityStoreFactory.getEntityStore(document));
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

	/**
	 * The casts are unchecked, so R must match the entity type requested. An unknown type, or an
	 * IOException (which is logged), gives null.
	 */
	@Override
	public <R> List<R> getBatchList(int start, int batchSize, String entityType, Object[] parameters) {
		List<R> list = null;
		
		try {
			if("concept".equals(entityType))
			{			
					list = (List<R>)getConcepts(start, batchSize);
			}
			else if("roleType".equals(entityType))
			{
				list = (List<R>)getRoleTypes(start, batchSize);
			}
			else if("arcroleType".equals(entityType))
			{
				// arcroleType ignores start and batchSize and always returns the full list.
				list = (List<R>)getArcRoleTypes();
			}
		} catch (IOException e) {
			logger.error(e,e);
		}
		
		return list;
	}
	
	@Override
	public int getTotalRoleTypes() {
		
		return roleTypeCount;
	}
	
	@Override
	public int getTotalArcRoleTypes() {
		
		return arcRoleTypeCount;
	}

	
	@Override
	public void add(ArcroleType arcRoleType, String fragment) {
		
		ArcroleType arcroleTypeImpl = new ArcroleTypeImpl("DUMMY_STORE");
		addXBRLEntityProperties(arcroleTypeImpl,arcRoleType);
		arcroleTypeImpl.setId(arcRoleType.getId());
		arcroleTypeImpl.setArcroleURI(arcRoleType.getArcroleURI());
		arcroleTypeImpl.setDefinition(arcRoleType.getDefinition());		
		arcroleTypeImpl.getEntityStore().setQNames("usedOn", arcRoleType.getUsedOn());
		arcroleTypeImpl.setCyclesAllowed(arcRoleType.getCyclesAllowed());		
		loader.addDocument((Document)arcroleTypeImpl.getEntityStore().getStore());
		synchronized(arcroleTypLock)
		{
			++arcRoleTypeCount;
		}
	}
	
	
	/**
	 * Limited to this store's groupIdentifier, unlike getArcroleTypeById. An IOException is logged
	 * and null is returned, as it is when nothing matches.
	 */
	@Override
	public RoleType getRoleTypeById(String roleTypeId) {

		BooleanQuery booleanQuery = new BooleanQuery();
		RoleType roleType = null;		
		booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("localName", "roleType")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", roleTypeId)), Occur.MUST);
		
		try {
			
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			String[] usedOn = null;
			Document document  = null;
			
			if (hits != null && hits.length == 1) {
				document = loader.getIndexSearcher().doc(hits[0].doc);
				usedOn = document.getValues("usedOn");

				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for (String usedOnPattern : usedOn) {
					qnames.add((QName) JSON.fromJSON(usedOnPattern, QNameImpl.class));
				}
				roleType = new RoleTypeImpl(EntityStoreFactory.getEntityStore(document));
				roleType.setUsedOn(qnames);
			}
						
		} catch (IOException e) {
			logger.error(e, e);
		}		
		
		return roleType;
	}

	/**
	 * Matches localName "arcroleType" and the exact id across all group identifiers. An
	 * IOException is logged and null is returned.
	 */
	@Override
	public ArcroleType getArcroleTypeById(String arcroleTypeId) {
		
		BooleanQuery booleanQuery = new BooleanQuery();
		ArcroleType arcRoleType = null;		
		booleanQuery.add(new TermQuery(new Term("localName", "arcroleType")), Occur.MUST);
		booleanQuery.add(new TermQuery(new Term("id", arcroleTypeId)), Occur.MUST);
		
		try {
			
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			String[] usedOn = null;
			Document document  = null;
			
			if (hits != null && hits.length == 1) {
				document = loader.getIndexSearcher().doc(hits[0].doc);
				usedOn = document.getValues("usedOn");

				List<QName> qnames = new ArrayList<QName>(usedOn.length);
				for (String usedOnPattern : usedOn) {
					qnames.add((QName) JSON.fromJSON(usedOnPattern, QNameImpl.class));
				}
				arcRoleType = new ArcroleTypeImpl(EntityStoreFactory.getEntityStore(document));
				arcRoleType.setUsedOn(qnames);
			}
						
		} catch (IOException e) {
			logger.error(e, e);
		}		
		
		return arcRoleType;
	}

	/**
	 * Reads only linkbaseRef documents of this store's groupIdentifier, at most linkbaseRefCount
	 * of them, into a list that stays empty and mutable when none were added.
	 */
	@Override
	public List<LinkbaseRef> getLinkbaseRef() throws IOException {
		
		List<LinkbaseRef> linkbaseRefs = new ArrayList<LinkbaseRef>();
		
		if(linkbaseRefCount > 0)
		{
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("groupIdentifier", getDocumentId())), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("localName", "linkbaseRef")), Occur.MUST);
			
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, linkbaseRefCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			Document document = null;						
			for(ScoreDoc scoreDoc : hits)
			{
				document  = loader.getIndexSearcher().doc(scoreDoc.doc);
				linkbaseRefs.add(new LinkbaseRefImpl(EntityStoreFactory.getEntityStore(document)));
			}					
		}		
		return linkbaseRefs;
	}

	@Override
	public List<XMLElement> getElements() throws IOException {
		return getElements(0, elementCount);
	}
	

	/**
	 * Returns element documents whose baseSubstitutionGroup is neither tuple nor item, so
	 * dimensionItem and hypercubeItem elements are included.
	 */
	private List<XMLElement> getElements(int start, int pageSize) throws IOException {
		
		List<XMLElement> list = Collections.EMPTY_LIST;
					
		if(elementCount > 0)
		{
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			// A Lucene BooleanQuery made only of MUST_NOT clauses matches nothing, so the
			// localName MUST clause above is what lets these exclusions take effect.
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "tuple")), BooleanClause.Occur.MUST_NOT);
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "item")), BooleanClause.Occur.MUST_NOT);
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, elementCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
			
			// Clamped the same way as getConcepts: end is the smaller of start+pageSize and
			// totalHits.
			int end = (start+pageSize);
			end = topDocs.totalHits < end ? topDocs.totalHits : end;
			
			Document document = null;
			list = new ArrayList<XMLElement>(pageSize);
			for(int i=start; i<end; i++)
			{
				document= loader.getIndexSearcher().doc(hits[i].doc);
				list.add(new XMLElementImpl(EntityStoreFactory.getEntityStore(document)));								
			}						
		}
		
		return list;
	}

	/**
	 * Returns the immutable Collections.emptyList() when nothing was imported, and a mutable list
	 * otherwise.
	 */
	@Override
	public List<Import> getImports() throws IOException {
		// No groupIdentifier filter applies. importCount both presizes the list and caps the hits.
		List<Import> imports = Collections.emptyList();

		if (importCount > 0) {
			imports = new ArrayList<Import>(importCount);
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "import")), Occur.MUST);

			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, importCount);
			for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
				imports.add(new ImportImpl(EntityStoreFactory.getEntityStore(loader.getIndexSearcher().doc(scoreDoc.doc))));
			}
		}

		return imports;
	}
	
	/**
	 * Like getImports: it returns Collections.emptyList() when nothing was included, and otherwise
	 * a mutable list of at most includeCount entries.
	 */
	@Override
	public List<Include> getInclude() throws IOException {
		List<Include> include = Collections.emptyList();
		
		if (includeCount > 0) {
			include = new ArrayList<Include>(includeCount);
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "include")), Occur.MUST);

			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, includeCount);
			ScoreDoc[] hits = topDocs.scoreDocs;

			Document document = null;
			for (ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);
				include.add(new IncludeImpl(EntityStoreFactory.getEntityStore(document)));
			}
		}

		return include;
	}

	@Override
	public AppInfo getAppInfo() throws IOException {
		
		AppInfo appInfo = null;
		
		if (appinfoCount > 0) {			
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "appinfo")), Occur.MUST);

			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, appinfoCount);
			ScoreDoc[] hits = topDocs.scoreDocs;

			Document document = null;
			// Each hit overwrites appInfo, so when several appinfo documents exist the last one in
			// hit order is returned. It is null when none were added.
			for (ScoreDoc scoreDoc : hits) {
				document = loader.getIndexSearcher().doc(scoreDoc.doc);				
				appInfo = new AppInfoImpl(EntityStoreFactory.getEntityStore(document));
				
			}
		}

		return appInfo;
	}
	
	/**
	 * Returns dimension-item elements that carry a typed domain reference, or the immutable
	 * EMPTY_LIST when none match or no concept was added.
	 */
	public List<Concept> getTypedDimensionConcepts() throws IOException {
		List<Concept> typedDimesionConcepts = Collections.EMPTY_LIST;

		if (conceptCount > 0) {
			BooleanQuery booleanQuery = new BooleanQuery();
			booleanQuery.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			booleanQuery.add(new TermQuery(new Term("baseSubstitutionGroup", "dimensionItem")), Occur.MUST);
			// The "*" wildcard matches any term in typedDomainRef, so documents without that field
			// are excluded.
			booleanQuery.add(new WildcardQuery(new Term("typedDomainRef", "*")), Occur.MUST);

			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;

			if (hits.length > 0) {
				typedDimesionConcepts = new ArrayList<Concept>(hits.length);
				Document document = null;
				for (ScoreDoc hit : hits) {
					document = loader.getIndexSearcher().doc(hit.doc);
					typedDimesionConcepts.add(new ConceptImpl(EntityStoreFactory.getEntityStore(document)));
				}
			}
		}
		return typedDimesionConcepts;
	}
	
	/**
	 * Releases the loader only while the store is not locked. On a locked store the call does
	 * nothing and the index stays open.
	 */
	@Override
	public void purge() {
		
		if(!this.isLocked())
		{
			loader.release();
		}		
	}
		
	@Override
	public List<Concept> getConcepts(String[] conceptIds) throws IOException {
		return null;
	}
	
	/**
	 * Uses the same query shape as getConcepts but also accepts tuple elements, and returns only
	 * names, reading up to conceptCount hits.
	 */
	@Override
	public List<String> getConceptsName() throws IOException {
		List<String> list =Collections.EMPTY_LIST;
		
		if( conceptCount > 0)
		{
			Set<String> CONCEPT_NAME_FS = new HashSet<String>(1);
			CONCEPT_NAME_FS.add("name");
			BooleanQuery booleanQuery = new BooleanQuery();
			BooleanQuery b1 = new BooleanQuery();
			b1.add(new TermQuery(new Term("localName", "redefine")), Occur.MUST);
			
			BooleanQuery b2 = new BooleanQuery();
			b2.add(new TermQuery(new Term("localName", "element")), Occur.MUST);
			
			BooleanQuery b3 = new BooleanQuery();
			b3.add(new TermQuery(new Term("baseSubstitutionGroup", "tuple")), BooleanClause.Occur.SHOULD);
			b3.add(new TermQuery(new Term("baseSubstitutionGroup", "item")), BooleanClause.Occur.SHOULD);
			b3.add(new TermQuery(new Term("baseSubstitutionGroup", "dimensionItem")), BooleanClause.Occur.SHOULD);
			b3.add(new TermQuery(new Term("baseSubstitutionGroup", "hypercubeItem")), BooleanClause.Occur.SHOULD);
			
			BooleanQuery b4 = new BooleanQuery();
			b4.add(b2, BooleanClause.Occur.MUST);
			b4.add(b3, BooleanClause.Occur.MUST);	
			
			booleanQuery.add(b1, BooleanClause.Occur.SHOULD);
			booleanQuery.add(b4, BooleanClause.Occur.SHOULD);
			
			TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, conceptCount);
			ScoreDoc[] hits = topDocs.scoreDocs;
	
			Document document = null;			
			list  = new ArrayList<String>(conceptCount);
			IndexSearcher searcher = loader.getIndexSearcher();			
			for(int i = 0; i<hits.length; i++)
			{
				// The field-set overload of doc loads only the "name" field of each hit instead of
				// the whole stored document.
				document = searcher.doc(hits[i].doc, CONCEPT_NAME_FS);
				list.add(document.get("name"));
			}			
		}		
		return list;
	}

	/**
	 * Each attribute becomes its own Document tagged with the schema's groupIdentifier under
	 * ELEMENT_ID. No count is kept here, so add(Schema) stores it as HAS_OTHER_ATTRIBUTE.
	 */
	private void addOtherAttributes(List<OtherAttribute> otherAttributes, Schema schema)
	{		
		OtherAttribute oaImpl = new OtherAttributeImpl("DUMMY_STORE");
		for(OtherAttribute oa : otherAttributes)
		{
			oaImpl = new OtherAttributeImpl("DUMMY_STORE");
			oaImpl.setLocalPart(oa.getLocalPart());
			oaImpl.setNamespaceURI(oa.getNamespaceURI());
			oaImpl.setPrefix(oa.getPrefix());
			oaImpl.setType(oa.getType());
			oaImpl.setValue(oa.getValue());
			oaImpl.getEntityStore().set("ELEMENT_ID", schema.getGroupIdentifier());
			loader.addDocument((Document)oaImpl.getEntityStore().getStore());
		}
	}
	
	/**
	 * count caps the hits, so passing fewer than were stored drops the rest. elementId must equal
	 * the groupIdentifier the attributes were tagged with.
	 */
	public List<OtherAttribute> getOtherAttributes(String elementId, int count) throws IOException
	{
		OtherAttribute oa = null;
		List<OtherAttribute> list = new ArrayList<OtherAttribute>(); 
		IndexSearcher searcher = loader.getIndexSearcher();
		TopDocs topDocs = searcher.search(new TermQuery(new Term("ELEMENT_ID", elementId)), count);
		ScoreDoc[] hits = topDocs.scoreDocs;
		for(ScoreDoc scoreDoc : hits)
		{
			Document document = searcher.doc(scoreDoc.doc);
			oa = new OtherAttributeImpl(EntityStoreFactory.getEntityStore(document));
			list.add(oa);
		}
		
		return list;
	}
	
	
	/**
	 * Matches any document type by id alone, with no groupIdentifier or localName filter, and
	 * wraps the single requested hit as a generic entity, or returns null.
	 */
	public XBRLEntity getXBRLEntityById(String id) throws IOException
	{
		XBRLEntity xbrlEntity = null;
		BooleanQuery booleanQuery = new BooleanQuery();
		booleanQuery.add(new TermQuery(new Term("id", id)), Occur.MUST);
		TopDocs topDocs = loader.getIndexSearcher().search(booleanQuery, 1);
		ScoreDoc[] hits = topDocs.scoreDocs;
		
		Document document = null;
		if(hits!=null && hits.length == 1)
		{
			document = loader.getIndexSearcher().doc(hits[0].doc);				
			xbrlEntity = new XBRLEntityImpl(new EntityStoreLucene(document)){};
			
		}	
		
		return xbrlEntity;
	}
}
