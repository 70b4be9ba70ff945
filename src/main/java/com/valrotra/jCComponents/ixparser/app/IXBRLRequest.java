/*
 * Bundles the iXBRL file URIs to process with the version and grammar (schema) URI detected from
 * the first file. Every constructor ends in the List constructor. String inputs are first turned
 * into URIs by URLHandler.uriHandler. The first URI is then sniffed with
 * IXBRLSAXParser.getVersion, whose version and grammar are stored on the request.
 */
package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.util.URLHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IXBRLRequest implements Request {

	/**
	 * The list is kept by reference, not copied. Null or empty input gives the shared
	 * Collections.EMPTY_LIST.
	 */
	private List<URI> ixbrlList = null;
	
	/**
	 * Held per instance. Construction with a non-empty list appends
	 * one grammar URI.
	 */
	private List<URI> grammerList= new ArrayList<URI>(1);
	
	
	/**
	 * This stays null until detection runs. It then holds the version the parser reported, "1.0"
	 * or "1.1".
	 */
	private String version=null;
	
	public IXBRLRequest(List<URI> ixbrlList) {
		this.ixbrlList = ixbrlList;
		// An empty list skips detection, leaving version null and the grammar list empty.
		if (!ixbrlList.isEmpty()) {
			// Only the first file is inspected; later files are not checked against its version.
			addVersionWiseGrammar(ixbrlList.get(0));
		}
	}
	
	
	
	public IXBRLRequest(URI ixbrl) {
		this(getList(ixbrl));
	}

	public IXBRLRequest(String ixbrl)throws URISyntaxException{
		this(getList(URLHandler.uriHandler(ixbrl)));
	}
	
	public IXBRLRequest(String[] ixbrl) throws URISyntaxException{
		this(getList(ixbrl));
	}

	/**
	 * The files are read through IXBRLSAXParser, which takes its repository from pipit.properties;
	 * the policy holds nothing else the request reads.
	 */
	public IXBRLRequest(String[] ixbrl, PipitPolicy policy) throws URISyntaxException{
		this(ixbrl);
	}
	
	
	private static List<URI> getList(URI uri) {
		if (uri == null) {
			// A null URI yields an empty list, so the request has no files and no grammar.
			return Collections.EMPTY_LIST;
		}
	   List<URI> lst = new ArrayList<URI>(1);
	   lst.add(uri);
	   return lst;
	}
	
	
	private static List<URI> getList(String[] ixbrl) throws URISyntaxException{
		List<URI> ixbrlList = Collections.EMPTY_LIST;
		if (ixbrl == null || ixbrl.length<=0) {
			return ixbrlList;
		}
		ixbrlList = new ArrayList<URI>(ixbrl.length);
		for (String item:ixbrl) {
			ixbrlList.add(URLHandler.uriHandler(item));	
		}
		return ixbrlList;
	}

	private void addVersionWiseGrammar(URI ixbrlFile){
		try{
			IXBRLSAXParser parser = new IXBRLSAXParser();
			IXBRLSAXParser.IXBRL ixbrl = parser.getVersion(ixbrlFile);
			// The grammar stays null when no element matched a known iXBRL namespace or version
			// attribute. Every checked exception is wrapped in RuntimeException, so a bad file
			// makes construction fail unchecked.
			if(ixbrl.getGrammar() == null) {
				throw new Exception("Invalid iXBRL file : "+ixbrlFile);
			}
			setVersion(ixbrl.getVersion());
			setGrammarURI(URLHandler.uriHandler(ixbrl.getGrammar()));
		}catch(Exception exc){
			throw new RuntimeException(exc);
		}
	}

	
	@Override
	public void setServicingURI(URI uri) {
		ixbrlList.add(uri);
	}

	@Override
	public List<URI> getServicingURI() {
		return ixbrlList;
	}

	@Override
	public void setGrammarURI(URI uri) {
		grammerList.add(uri);
	}

	@Override
	public List<URI> getGrammarURI() {
		return grammerList;
	}



	public void setVersion(String version) {
		this.version=version;		
	}



	public String getVersion() {
		return version;
	}
}
