/*
 * Builds a new IXBRLDocument for each getDocument call through the IXBRLCurator singleton. It then
 * sets the backing store's identity, type and location and initialises it. The document registry
 * is only stored and returned; getDocument does not read it.
 */
package com.valrotra.jCComponents.ixparser.document;

import com.valrotra.jCComponents.ixbrldm.IXBRLStore;
import com.valrotra.jCComponents.ixparser.curator.IXBRLCurator;
import com.valrotra.jCComponents.ixparser.policy.IXBRLParserPolicy;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.process.DocumentFactory;
import com.valrotra.jCComponents.pipit.registry.DocumentRegistry;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;

import java.net.URI;

import org.xml.sax.Attributes;

public class IXBRLDocumentFactoryImpl implements DocumentFactory{
	/** Class level variable to hold the DocumentRegistry instance */
	private DocumentRegistry documentRegistry   = null;
	
	public IXBRLDocumentFactoryImpl(DocumentRegistry documentRegistry) {
		setDocumentRegistry(documentRegistry);
	}

	/**
	 * The policy holds no setting the factory reads; the store follows ixbrlParser.properties.
	 */
	public IXBRLDocumentFactoryImpl(DocumentRegistry documentRegistry, IXBRLParserPolicy policy) {
		this(documentRegistry);
	}
	
	/**
	 * documentRegistry stays null until setDocumentRegistry is called.
	 */
	public IXBRLDocumentFactoryImpl() {
      //Dummy Constructor
	}

	@Override
	public Document getDocument(URI fileLocation, String uri, String localName,
			String qName, Attributes atts) throws DocumentGenerationException {
		Document document = null;
			// create wraps any failure to load or instantiate the configured store class in
			// DocumentGenerationException.
			document=IXBRLCurator.getInstance().create();
			IXBRLStore ixbrlStore =  (IXBRLStore)document.getHandler();
			// The id is the current millisecond clock as a string, matching the TIMESTAMP id type
			// below. Documents created within the same millisecond get the same id.
			ixbrlStore.setDocumentId(""+System.currentTimeMillis());
			ixbrlStore.setDocumentType("ixbrl");
			ixbrlStore.setDocumentIdType("TIMESTAMP");
			ixbrlStore.setLocation(fileLocation);
			// init is called only after the id, type, id type and location are all set on the
			// store.
			ixbrlStore.init();
		return document;
	}

	public DocumentRegistry getDocumentRegistry() {
		return documentRegistry;
	}

	//-------------------------------------------------------- Setter Injection
	public void setDocumentRegistry(DocumentRegistry documentRegistry) {
		this.documentRegistry = documentRegistry;
	}

}
