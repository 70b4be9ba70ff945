/*
 * Builds a processing request from XBRL input: instance URIs, schema (grammar) URIs, and
 * optionally one linkbase and extra URIs. The list and string-pair constructors go through
 * requestEvaluate(List, List), which derives missing schemas from the instances' schemaRefs or
 * checks the given schemas when there is no instance. The single-file constructors go through
 * requestEvaluate(String), which lets SAXParserImpl decide whether the file is an instance, schema
 * or linkbase. getServicingURI then picks what is processed from the fields that were set.
 */
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.util.URLHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XBRLRequest implements Request {

	private List<URI> grammar = null;
	private List<URI> instance = null;
	private List<URI> otherURI = null;
	private URI linkbase = null;
	private final PipitPolicy pPolicy;
	private URI uriMap = null;

	public XBRLRequest(URI instance, URI grammar) throws URISyntaxException {
		// getList turns a null URI into an empty list, so a null grammar here makes
		// requestEvaluate derive the schemas from the instance.
		this (getList(instance), getList(grammar));
	}

	public XBRLRequest(List<URI> instance, List<URI> grammar) throws URISyntaxException {
		pPolicy = new PipitPolicy();
		requestEvaluate(instance, grammar);
	}

	public XBRLRequest(String instance, String grammar) throws URISyntaxException {  
		pPolicy = new PipitPolicy();
		List<URI> instanceList = null;
		List<URI> grammarList = null;

		if (instance != null) {
			instanceList =  getList(URLHandler.uriHandler(instance)); 
		}
		if (grammar != null) {
			grammarList =  getList(URLHandler.uriHandler(grammar));
		}

		requestEvaluate(instanceList, grammarList);
	}

	public XBRLRequest(String[] instance, String[] grammar, PipitPolicy policy) throws URISyntaxException { 
		pPolicy = policy;
		List<URI> instanceList = null;
		List<URI> grammarList = null;

		if (instance != null) {
			instanceList = new ArrayList<URI>(instance.length); 
			for (String instanceFile : instance) {
				instanceList.addAll(getList(URLHandler.uriHandler(instanceFile))); 
			}
		}
		if (grammar != null) {
			grammarList = new ArrayList<URI>(grammar.length); 
			for(String g : grammar) {
				grammarList.addAll(getList(URLHandler.uriHandler(g))); 
			}
		}

		requestEvaluate(instanceList, grammarList);
	}

	public XBRLRequest(String inputFile, PipitPolicy policy) throws URISyntaxException { 
		pPolicy = policy; 
		requestEvaluate(inputFile);
	}

	public XBRLRequest(String inputFile, PipitPolicy policy, URI uriMap) throws URISyntaxException { 
		this.uriMap = uriMap;
		pPolicy = policy; 
		requestEvaluate(inputFile);
	} 

	public XBRLRequest(String inputFile, PipitPolicy policy, URI uriMap, List<String> otherURI) throws URISyntaxException { 
		this.uriMap = uriMap;
		pPolicy = policy; 
		requestEvaluate(inputFile);
		// Converted after classification; getServicingURI appends these last.
		this.otherURI = evaluateOtherURI(otherURI); 
	} 

	private List<URI> evaluateOtherURI(List<String> otherURI)
			throws URISyntaxException {
		List<URI> otherURIList = Collections.EMPTY_LIST;
		if (otherURI != null && !otherURI.isEmpty()) {
			otherURIList = new ArrayList<URI>();
			for (String s : otherURI) {
				otherURIList.add(URLHandler.uriHandler(s));   
			}
			return otherURIList;
		}
		return otherURIList;
	}

	private void requestEvaluate(String inputFile) throws URISyntaxException { 
		URI input ;
		try {
			input = URLHandler.uriHandler(inputFile);
			SAXParserImpl spi = new SAXParserImpl(pPolicy);
			spi.processInput(input);
			// If parsing stopped before the root set a type, none of these branches runs and
			// grammar and instance stay null.
			if (spi.getInputType() == SAXParserImpl.InputType.INSTANCE) { 
				boolean schemaValid = true;
				if (spi.getSchemaList().isEmpty()) {
					throw new InvalidXBRLFileError("Either schemaRef element is not defined in xbrl instance or href is empty");
				}
				// Only the first schemaRef is checked, resolved against the input file. A missing
				// non-http(s) target is retried against uriMap when one is set, and a miss in both
				// places fails.
				URI schema = input.resolve(spi.getSchemaList().get(0));
				// remote schemas are not checked for existence
				if (!"http".equals(schema.getScheme()) && !"https".equals(schema.getScheme())
						&& !Paths.get(schema).toFile().exists()) {
					if (uriMap != null) { 
						if (!Paths.get(uriMap.resolve(spi.getSchemaList().get(0))).toFile().exists()) {
							schemaValid = false;
						};
					} else {
						schemaValid = false;
					}
				}			
				if (schemaValid) {
					// This is the parser's own list, holding schemaRef URIs as resolved against
					// xml:base, not against the input file.
					grammar = spi.getSchemaList();
					instance = new ArrayList<URI>(1);
					instance.add(input);
				} else {
					throw new InvalidXBRLFileError("The file path found in href of schemRef does not exist. " + spi.getSchemaList().get(0));
				}
			} else if (spi.getInputType() == SAXParserImpl.InputType.SCHEMA) {
				grammar = new ArrayList<URI>(1);
				grammar.add(input);
				instance = Collections.EMPTY_LIST;
			} else if (spi.getInputType() == SAXParserImpl.InputType.LINKBASE) {
				linkbase = input;
				grammar = Collections.EMPTY_LIST;
				instance = Collections.EMPTY_LIST;
			}
		} catch (Exception e) {
			// Any exception becomes a RuntimeException that carries only the original message.
			throw new RuntimeException(e.getMessage());
		} 
	}

	private static List<URI> getList(URI uri) {
		if (uri == null)
			return Collections.EMPTY_LIST;

		List<URI> lst = new ArrayList<URI>(1); 
		lst.add(uri);
		return lst;
	}

	private void requestEvaluate(List<URI> instance, List<URI> grammar) throws URISyntaxException { 

		// With no grammar, each instance's schemaRef targets become the grammar, and getting none
		// at all fails. With grammar but no instance, each schema's root is checked and the first
		// failure ends the loop. When both lists are given, they are stored unchecked.
		if (grammar == null || grammar.isEmpty()) {
			SAXParserImpl spi = null;
			grammar = new ArrayList<URI>();
			try { 
				for (URI instanceURI : instance) { 
					spi = new SAXParserImpl(pPolicy);
					for (String schemaRef : spi.getXSDFileName(instanceURI)) {
						grammar.add(URLHandler.uriHandler(schemaRef));
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			if (grammar.isEmpty()) {
				throw new InvalidXBRLFileError("No schemaRef defined");
			}
		} else if (instance == null || instance.isEmpty()) {
			instance = Collections.EMPTY_LIST;
			try {
				for (URI uri : grammar) { 
					SAXParserImpl spi = new SAXParserImpl(pPolicy);
					spi.isValidSchema(uri);	
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}  
		this.grammar = grammar;
		this.instance = instance;
	} 

	/**
	 * Order: the linkbase alone if it is set, otherwise the instances if any, otherwise the
	 * grammar; extra URIs always come last.
	 */
	public List<URI> getServicingURI() {
		List<URI> allURI = new ArrayList<URI>();
		if(linkbase != null) {
			allURI.add(linkbase);
		} else if(instance != null && !instance.isEmpty() ){
			allURI.addAll(instance);
		} else {
			allURI.addAll(grammar);
		}
		if (otherURI != null) {
			allURI.addAll(otherURI);
		}
		return allURI;
	}

	/**
	 * The instance list must be modifiable. After schema or linkbase input it is
	 * Collections.EMPTY_LIST, whose add throws UnsupportedOperationException.
	 */
	public void setServicingURI(URI uri) {
		instance.add(uri);
	}

	public void setGrammarURI(URI uri) {
		grammar.add(uri);
	} 

	public List<URI> getGrammarURI() { 
		return grammar;
	}

	public void setVersion(String version) {
	}

	public String getVersion() {
		return null;
	}

	public URI getURIMapping() { 
		return uriMap;
	}

	public void setURIMapping(URI url) {
		uriMap = url;
	} 
}
