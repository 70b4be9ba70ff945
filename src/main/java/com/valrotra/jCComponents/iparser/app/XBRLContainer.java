package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.pipit.process.Container;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.utils.UnsupportedDocumentException;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is is used to maintain different XBRL documents like instance, schema
 * and linkbase. It used to store respective store objects.
 *
 */
public class XBRLContainer implements Container {

	private List<SchemaStore> schemaRefs;
	private List<LinkbaseStore> linkbaseRefs;
	private List<InstanceStore> instanceRefs;
	public List<InstanceStore> getInstanceRefs() {
		return instanceRefs;
	}

	public void setInstanceRefs(List<InstanceStore> instanceRefs) {
		this.instanceRefs = instanceRefs;
	}

	private List<Document> documents = null;
	private GrammarStore grammarStore = null;
	private Map<URI, URI> fileMapper = null;

	/**
	 * This is a constructor. It intilalised required resource.
	 */
	public XBRLContainer() {
		linkbaseRefs = new ArrayList<LinkbaseStore>(6);
		instanceRefs = new ArrayList<InstanceStore>(1);
		schemaRefs = new ArrayList<SchemaStore>(5);
		documents = new ArrayList<Document>(12);
	}

	/**
	 * This Method will return the list of Schema Files  Store
	 *  
	 * @return List<SchemaStore>
	 */
	public List <SchemaStore> getSchemaRefs() {
		return schemaRefs;
	}

	public void setSchemaRefs(List <SchemaStore> schemaRefs) {
		this.schemaRefs = schemaRefs;
	}

	/**
	 * This Method will return the list of Linkbase Files  Store
	 * 
	 * @return List<LinkbaseStore>
	 */
	public List<LinkbaseStore> getLinkbaseRefs() {
		return linkbaseRefs;
	}

	public void setLinkbaseRefs(List<LinkbaseStore> linkbaseRefs) {
		this.linkbaseRefs = linkbaseRefs;
	}

	public void populate(Document document)  throws UnsupportedDocumentException
	{
		// SchemaStore is tested first, so a handler that is also a LinkbaseStore is classified
		// here.
		if (document.getHandler() instanceof SchemaStore) {
			schemaRefs.add((SchemaStore)document.getHandler());
			// The handler must then also be a LinkbaseStore, or the cast throws
			// ClassCastException. Such a handler appears in both lists.
			if(((SchemaStore)document.getHandler()).isAddedInLinkbase()){
				linkbaseRefs.add((LinkbaseStore)document.getHandler());
			}
		} else if(document.getHandler() instanceof LinkbaseStore) {
			linkbaseRefs.add((LinkbaseStore)document.getHandler());
		} else if(document.getHandler() instanceof InstanceStore){ 
			instanceRefs.add((InstanceStore)document.getHandler());
		} else {
			// Unsupported handlers are rejected before anything is added to documents.
			throw new UnsupportedDocumentException();
		}
		documents.add(document);
	}

	public List<Document> getDocuments(){
		return documents;
	}

	/**
	 * The documents keyed by their location, in the order they were read.
	 */
	public Map<URI, Document> getDocumentTree(){
		Map<URI, Document> tree = new LinkedHashMap<URI, Document>(documents.size());
		for (Document document : documents) {
			tree.put(document.getLocation(), document);
		}
		return tree;
	}

	/* (non-Javadoc)
	 * @see com.valrotra.jCComponents.pipit.process.Container#dispose()
	 */
	public void dispose() {
		// Only documents are purged and cleared. The schema, linkbase and instance lists keep
		// their entries.
		for (Document document : documents) {
			document.purge();
		}
		documents.clear();
	} 

	/* (non-Javadoc)
	 * @see com.valrotra.jCComponents.pipit.process.Container#dispose(com.valrotra.jCComponents.pipit.process.Document)
	 */
	public void dispose(Document document) {
		// Purged even when the document is not in the list. Removal uses equals.
		document.purge();
		documents.remove(document);
	} 

	/* (non-Javadoc)
	 * @see com.valrotra.jCComponents.pipit.process.Container#getGrammarStore()
	 */
	public GrammarStore getGrammarStore() {
		return grammarStore;
	}

	/**
	 * It is used to set grammar store
	 * @param grammarStore
	 */
	public void setGrammarStore(GrammarStore grammarStore) {
		this.grammarStore = grammarStore;
	}
}
