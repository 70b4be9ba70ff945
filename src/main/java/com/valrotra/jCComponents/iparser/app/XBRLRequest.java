/*
 * Builds a request that holds lists of instance and grammar URIs, taken from URIs, strings or
 * string arrays, and fills in whichever side is missing. With no grammar, it reads each instance's
 * schemaRef hrefs through SAXParserImpl. With grammar but no instance, it only checks that each
 * grammar file is a schema and leaves the instance list empty. The getters return the stored lists
 * themselves, and the setters append to them.
 */
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.pipit.application.PipitPolicy;
import com.valrotra.jCComponents.pipit.process.Request;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class XBRLRequest implements Request {

	private List<URI> grammar = null, instance = null;

	/**
	 * Supplies the repository location for each SAXParserImpl built during evaluation; only the
	 * array constructor takes it from the caller.
	 */
	private final PipitPolicy pPolicy;

	public XBRLRequest(URI instance, URI grammar) throws URISyntaxException {
		this(getList(instance), getList(grammar));
	}

	public XBRLRequest(List<URI> instance, List<URI> grammar)
			throws URISyntaxException {
		pPolicy = new PipitPolicy();
		requestEvaluate(instance, grammar);
	}

	public XBRLRequest(String instance, String grammar)
			throws URISyntaxException {
		pPolicy = new PipitPolicy();
		List<URI> instanceList = null, grammarList = null;
		if (instance != null)
			instanceList = getList(URLHandler.uriHandler(instance));
		if (grammar != null)
			grammarList = getList(URLHandler.uriHandler(grammar));
		requestEvaluate(instanceList, grammarList);
	}

	/**
	 * Unlike the single-string constructor, each reference here is made absolute against the
	 * working directory first.
	 */
	public XBRLRequest(String[] instance, String[] grammar, PipitPolicy policy)
			throws URISyntaxException {
		this.pPolicy = policy;
		List<URI> instanceList = null, grammarList = null;
		if (instance != null) {
			instanceList = new ArrayList<URI>(instance.length);
			for (String instanceRef : instance) {
				instanceList.addAll(getList(absolute(URLHandler.uriHandler(instanceRef))));
			}
		}
		if (grammar != null) {
			grammarList = new ArrayList<URI>(grammar.length);
			for (String grammarRef : grammar) {
				grammarList.addAll(getList(absolute(URLHandler.uriHandler(grammarRef))));
			}
		}
		requestEvaluate(instanceList, grammarList);
	}

	/**
	 * A relative location is relative to the working directory.
	 */
	private static URI absolute(URI uri) {
		// With working directory /work, x.xml becomes file:/work/x.xml.
		return uri.isAbsolute() ? uri : new File("").getAbsoluteFile().toURI().resolve(uri);
	}

	/**
	 * A null URI gives an empty list, not a list holding null.
	 */
	private static List<URI> getList(URI uri) {
		if (uri == null) {
			return new ArrayList<URI>();
		}
		List<URI> lst = new ArrayList<URI>(1);
		lst.add(uri);
		return lst;
	}

	private void requestEvaluate(List<URI> instance, List<URI> grammar)
			throws URISyntaxException {
		if (grammar == null || grammar.isEmpty()) {
			SAXParserImpl spi = null;
			grammar = new ArrayList<URI>();
			try {
				for (URI instanceURI : instance) {
					spi = new SAXParserImpl(pPolicy);
					// A relative href is resolved against the instance: file:/data/a.xml with href
					// s.xsd gives file:/data/s.xsd.
					for (String schemaRef : spi.getXSDFileName(instanceURI)) {
						// A relative href is relative to the instance.
						grammar.add(instanceURI.resolve(URLHandler.uriHandler(schemaRef)));
					}
				}
			} catch (Exception e) {
				// A parse failure in any instance aborts construction as an unchecked exception.
				throw new RuntimeException(e);
			}
			if (grammar.isEmpty()) {
				throw new RuntimeException("No schemaRef defined");
			}
		} else {
			if (instance == null || instance.isEmpty()) {
				instance = new ArrayList<URI>();
				try {
					for (URI uri : grammar) {
						SAXParserImpl spi = new SAXParserImpl(pPolicy);
						// The result is discarded; only the exception thrown for a non-schema file
						// matters here.
						spi.isValidSchema(uri);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		this.grammar = grammar;
		this.instance = instance;
	}

	public List<URI> getServicingURI() {
		return this.instance;
	}

	public void setServicingURI(URI uri) {
		this.instance.add(uri);
	}

	public void setVersion(String version) {
	}

	public void setGrammarURI(URI uri) {
		this.grammar.add(uri);
	}

	public String getVersion() {
		return null;
	}

	public List<URI> getGrammarURI() {
		return this.grammar;
	}
}
