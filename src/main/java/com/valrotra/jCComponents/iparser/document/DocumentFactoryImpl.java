/*
 * Turns the root element of a parsed XML file into a document by matching its namespace and local
 * name. XML Schema and XBRL linkbase roots get a registry key built from the file location and go
 * through the registry with their curator, while XBRL instance roots are created directly by the
 * instance curator with a timestamp id. Each resulting store is stamped with id, type, id type and
 * location and then initialised. Any other root yields null.
 */
package com.valrotra.jCComponents.iparser.document;

import com.valrotra.jCComponents.iparser.app.IparserPolicy;
import com.valrotra.jCComponents.iparser.curator.InstanceCurator;
import com.valrotra.jCComponents.iparser.curator.LinkbaseCurator;
import com.valrotra.jCComponents.iparser.curator.SchemaCurator;
import com.valrotra.jCComponents.pipit.application.AppProperties;
import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.registry.DefaultDocumentKeyGenerator;
import com.valrotra.jCComponents.pipit.registry.DefaultDocumentRegistryKey;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistry;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;
import com.valrotra.jCComponents.pipit.utils.DocumentRegistryKeyGenerationException;
import com.valrotra.jCComponents.xbrldm.instance.InstanceStore;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseStore;
import com.valrotra.jCComponents.xbrldm.schema.SchemaStore;

import java.net.URI;

import org.xml.sax.Attributes;

public class DocumentFactoryImpl implements DocumentFactory {
	private DocumentRegistry documentRegistry = null;
	
	public DocumentFactoryImpl(DocumentRegistry documentRegistry){
		setDocumentRegistry(documentRegistry);
	}

	/**
	 * Neither policy holds a setting the factory reads: keys follow pipit.properties and stores
	 * iparser.properties.
	 */
	public DocumentFactoryImpl(DocumentRegistry documentRegistry, PipitPolicy pipitPolicy, IparserPolicy iparserPolicy){
		this(documentRegistry);
	}

	/**
	 * Leaves the registry null, so setDocumentRegistry must be called before a schema or linkbase
	 * root arrives.
	 */
	public DocumentFactoryImpl() {
	}

	@SuppressWarnings("unchecked")
	public Document getDocument(URI fileLocation, String uri, String localName,
			String qName, Attributes atts) throws DocumentGenerationException {
		long t = System.currentTimeMillis();
		Document document = null;
		// Both uri and localName must be non-null. For example, a root schema element in the XML
		// Schema namespace takes this branch whatever its prefix.
		if (uri.equals("http://www.w3.org/2001/XMLSchema")
				&& localName.equals("schema")) {
			// A missing targetNamespace attribute puts a null namespace in the key. A value that
			// URI.create rejects throws IllegalArgumentException, which is not caught here.
			URI targetNamespace = (atts.getValue("targetNamespace") != null ? URI
					.create(atts.getValue("targetNamespace"))
					: null);
			DefaultDocumentRegistryKey drk = null;
			try {
				drk = DefaultDocumentKeyGenerator
						.getDocumentRegistryKey(fileLocation, "schema",
								targetNamespace);
				document = documentRegistry.forge(drk, SchemaCurator.getInstance());
				
				// The store is stamped after forge returns, so whatever document the registry
				// hands back takes this key's id and group.
				SchemaStore schemaStore = (SchemaStore)document.getHandler();
				schemaStore.setDocumentId(drk.getKey());
				schemaStore.setDocumentType(drk.getKeyGroup());
				schemaStore.setDocumentIdType(AppProperties
						.getDocumentKeyAlogorithm());
				schemaStore.setLocation(fileLocation);
				schemaStore.init();
			} catch (DocumentRegistryKeyGenerationException e) {
				// Only key-generation failures are caught here, and their text is appended to the
				// message. Exceptions from forge or init propagate unchanged.
				throw new DocumentGenerationException("Schema :" + e);
			}
		} else if (uri.equals("http://www.xbrl.org/2003/linkbase")
				&& localName.equals("linkbase")) {
			DefaultDocumentRegistryKey drk = null;
			try {
				// Linkbase keys carry no namespace, only the location and the group name.
				drk = DefaultDocumentKeyGenerator
						.getDocumentRegistryKey(fileLocation, "linkbase", null);
				document = documentRegistry.forge(drk, LinkbaseCurator.getInstance());
				
				LinkbaseStore linkbaseStore = (LinkbaseStore)document.getHandler();
				linkbaseStore.setDocumentId(drk.getKey());
				linkbaseStore.setDocumentType(drk.getKeyGroup());
				linkbaseStore.setDocumentIdType(AppProperties
						.getDocumentKeyAlogorithm());
				linkbaseStore.setLocation(fileLocation);
				linkbaseStore.init();
			} catch (DocumentRegistryKeyGenerationException e) {
				throw new DocumentGenerationException("linkbase :" + e);
			}
		} else if (uri.equals("http://www.xbrl.org/2003/instance")
				&& localName.equals("xbrl")) {
			// Instance documents bypass the registry, so each xbrl root yields a new document with
			// its own consumer threads.
			document = InstanceCurator.getInstance().create();				
			InstanceStore instanceStore = ((InstanceStore)document.getHandler());
			synchronized (lock) {
				// The id is the decimal text of System.nanoTime(), read under a lock that every
				// factory instance shares.
				instanceStore.setDocumentId(System.nanoTime()+"");
			}
			instanceStore.setDocumentType("xbrl");
			instanceStore.setDocumentIdType("TIMESTAMP");
			instanceStore.setLocation(fileLocation);
			instanceStore.init();
		}
		return document;
	}
	
	private static Object lock = new Object();

	public DocumentRegistry getDocumentRegistry() {
		return documentRegistry;
	}

	public void setDocumentRegistry(DocumentRegistry documentRegistry) {
		this.documentRegistry = documentRegistry;
	}
}
