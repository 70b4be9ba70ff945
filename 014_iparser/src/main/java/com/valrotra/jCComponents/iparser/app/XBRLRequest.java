/*
 * Builds a request holding instance URIs and grammar (schema) URIs, and every constructor turns
 * its input into two lists before requestEvaluate fills in missing grammar. With no grammar it
 * parses each instance for its schemaRefs; with grammar but no instances it checks that each
 * grammar file is a schema. The stored lists are then read and extended through the getters and
 * setters.
 */
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.util.URLHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XBRLRequest  implements Request{

    private List<URI> grammar = null;
	private List<URI> instance = null;

	public XBRLRequest(URI instance, URI grammar) throws URISyntaxException{
		// A null URI becomes an empty list, so a null grammar leads to a schemaRef lookup.
		this(getList(instance), getList(grammar));
	}

	public XBRLRequest(List<URI> instance, List<URI> grammar) throws URISyntaxException{
		requestEvaluate(instance, grammar);
	}

	public XBRLRequest(String instance, String grammar) throws URISyntaxException{
		List<URI> instanceList = null, grammarList = null;
		if(instance != null)
			instanceList = getList(URLHandler.uriHandler(instance));
		if(grammar != null)
			grammarList = getList(URLHandler.uriHandler(grammar));

		requestEvaluate(instanceList, grammarList);
	}


	public XBRLRequest(String[] instance, String[] grammar) throws URISyntaxException{
		List<URI> instanceList = null, grammarList =null;
		if(instance != null){
			instanceList = new ArrayList<URI>(instance.length);
			for(String instanceStr : instance){
				// Each string goes through URLHandler.uriHandler; a null result adds nothing,
				// because getList maps null to an empty list.
				instanceList.addAll(getList(URLHandler.uriHandler(instanceStr)));
			}
		}
		if(grammar != null){
			grammarList = new ArrayList<URI>(grammar.length);
			for(String g : grammar){
				grammarList.addAll(getList(URLHandler.uriHandler(g)));
			}
		}
		requestEvaluate(instanceList, grammarList);
	}

	private static List<URI> getList(URI uri){
		if(uri == null){
			return Collections.emptyList();
		}
		List<URI> lst = new ArrayList<URI>(1);
		lst.add(uri);
		return lst;
	}

	private void requestEvaluate(List<URI> instance, List<URI> grammar) throws URISyntaxException{
		if(grammar == null || grammar.isEmpty()){
			SAXParserImpl spi = new SAXParserImpl();
			grammar = new ArrayList<URI>();
			try{
				for(URI instanceURI : instance){
					spi = new SAXParserImpl();
					// A fresh SAXParserImpl is used per instance; refs from all instances are
					// appended in order with duplicates kept, and any parse failure becomes a
					// RuntimeException.
					for(String schemaRef : spi.getXSDFileName(instanceURI)){
						grammar.add(URLHandler.uriHandler(schemaRef));
					}
				}
			}catch(Exception e){
				throw new RuntimeException(e);
			}
			if(grammar.isEmpty())
				throw new RuntimeException("No schemaRef defined");
		}else{
			// Grammar with a null or empty instance list is a schema-only request. Each grammar file must
			// then have an xs:schema root, or the constructor throws. Grammar given together with
			// instances is not checked.
			if(instance == null || instance.isEmpty()){
			     // This list is immutable, so setServicingURI on a schema-only request throws
			     // UnsupportedOperationException.
			     instance = Collections.emptyList();
                 try{
                     for(URI uri : grammar){
                         SAXParserImpl spi = new SAXParserImpl();
                         spi.isValidSchema(uri);
                     }
                 }catch(Exception e){
                     throw new RuntimeException(e);
                 }
			}
		}
		// Lists passed to the list constructor are kept by reference, so the setters below add to
		// the caller's list.
		this.grammar = grammar;
		this.instance = instance;
	}

	public List<URI> getServicingURI() {
		return instance;
	}

	public void setServicingURI(URI uri) {
		instance.add(uri);
	}

	public void setGrammarURI(URI uri){
		grammar.add(uri);
	}

	public List<URI> getGrammarURI(){
		return grammar;
	}

	/**
	 * The version is not stored; getVersion always returns null.
	 */
	public void setVersion(String version) {}

	public String getVersion() { return null; }

}
