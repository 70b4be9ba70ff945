package com.valrotra.jCComponents.ixparser.curator;

import com.valrotra.jCComponents.ixbrldm.IXBRLStore;
import com.valrotra.jCComponents.ixparser.app.AppProperties;
import com.valrotra.jCComponents.ixparser.document.IXBRLDocument;
import com.valrotra.jCComponents.pipit.process.Document;
import com.valrotra.jCComponents.pipit.registry.Curator;
import com.valrotra.jCComponents.pipit.utils.DocumentGenerationException;

public class IXBRLCurator implements Curator{

	private static IXBRLCurator iCurator =null;
	
	private IXBRLCurator(){
		
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized IXBRLCurator getInstance(){
		if(iCurator == null){
			iCurator=new IXBRLCurator();
		}
		return iCurator;
	}
	
	@Override
	public void gc() {
		iCurator = null;
	}

	/**
	 * Interface method to select the applicable document out of given array
	 * of Documents
	 * @param documents
	 * @return always null
	 */
	@Override
	public Document select(Document[] documents) {
		return null;
	}

	/**
	 * Interface method to create a new Document backed by the configured
	 * IXBRLStore implementation.
	 * @return Document
	 * @throws DocumentGenerationException
	 */
	@Override
	public Document create() throws DocumentGenerationException{
		Document document = null;
		try {
			// The class is named by the store_ixbrl property and needs a public no-argument
			// constructor. Any failure, including a missing property or a class that is not an
			// IXBRLStore, is wrapped in DocumentGenerationException.
			document = new IXBRLDocument(AppProperties.getIxbrlStoreClass().newInstance());
		} catch (Exception e) {
            throw new DocumentGenerationException(e);
		}
		return document;
	}
}
