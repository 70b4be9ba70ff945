package com.valrotra.jCComponents.ixparser.app;

import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolverImpl;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class wraps the XML parser
 * @see DefaultHandler
 */
public class IXBRLSAXParser {
	//------------------------------------------------------ Variable Declaration
	private static Logger logger = Logger.getLogger(IXBRLSAXParser.class); 
	/**
	 * Built once per class load. If the repository location is not a valid URI, the exception is
	 * logged, ER stays null, and getVersion then throws an Exception.
	 */
	private static EntityResolver ER = null;
	
	//-------------------------------------------------------- Initialization Block
	static {
		try {
			ER = new EntityResolverImpl(new LocalRepoImpl(com.valrotra.jCComponents.pipit.application.AppProperties.getRepositoryLocation()));
		} catch (URISyntaxException e) {
			logger.error(e, e);
		}
	}
	//------------------------------------------------------------ Methods
	public IXBRL getVersion(URI fileName) throws Exception {
		IXBRL ixbrl =new IXBRL();
		if (ER == null) {
			throw new Exception("Entity resolver could not be created from the repository location");
		}
			
		SAXParser saxParser = null;
		try {
			saxParser = new SAXParser();
			// Only the root element is needed; external entities are never resolved
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			HandlerImpl handler = new HandlerImpl(ixbrl);
			saxParser.setContentHandler(handler);
			// The URI is mapped through the entity resolver, and only the resulting system id is
			// handed to the parser.
			XMLInputSource inputSource = ER.resolveURI(fileName);
			saxParser.parse(inputSource.getSystemId());
		} catch (SAXException e) {
			 // "SUCCESS" is thrown by the handler to stop parsing once the version is known
			 if(!"SUCCESS".equals(e.getMessage())) {
			  logger.error(e, e);
			  throw new Exception(e);
			 }
		} catch (IOException e) {
			logger.error(e, e);
			throw new Exception(e);
		}
		return ixbrl;
	}
	//----------------------------------------------------------- Inner Classes
	private class HandlerImpl extends DefaultHandler {
		IXBRL ixbrl= null;
		public HandlerImpl(IXBRL ixbrl){
		 this.ixbrl=ixbrl;
		}
		
		/**
		 * Runs for every element until one matches. The 2008 namespace gives 1.0 and the 2013
		 * namespace gives 1.1. Otherwise a version attribute holding the Inline XBRL DTD public id
		 * decides. An unrecognised version attribute sets nothing, and parsing goes on.
		 */
		public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
			if("http://www.xbrl.org/2008/inlineXBRL".equals(uri)) {
				ixbrl.setVersion("1.0");
				ixbrl.setGrammar("http://www.xbrl.org/2008/inlineXBRL/xhtml-inlinexbrl-1_0.xsd");
			}else if("http://www.xbrl.org/2013/inlineXBRL".equals(uri)) {
				ixbrl.setVersion("1.1");
				ixbrl.setGrammar("http://www.xbrl.org/2013/inlineXBRL/xhtml-inlinexbrl-1_1.xsd");
			}else if(attributes.getValue("version")!=null){
				String version = attributes.getValue("version");
				if("-//XBRL International//DTD XHTML Inline XBRL 1.0//EN".equals(version)) {
					ixbrl.setVersion("1.0");
					ixbrl.setGrammar("http://www.xbrl.org/2008/inlineXBRL/xhtml-inlinexbrl-1_0.xsd");
				}else if ("-//XBRL International//DTD XHTML Inline XBRL 1.1//EN".equals(version)) {
					ixbrl.setVersion("1.1");
					ixbrl.setGrammar("http://www.xbrl.org/2013/inlineXBRL/xhtml-inlinexbrl-1_1.xsd");
				}
			}
			// Throwing is the only way to end SAX parsing early. getVersion treats this exact
			// message as normal completion, so the two strings must stay equal.
			if(!(ixbrl.getVersion()==null)){
				 throw new SAXException("SUCCESS");
			 }
		}
	}
	/**
	 * Result holder; grammar is always set together with version.
	 */
	class IXBRL {
		/**
		 * @param version the version to set
		 */
		public void setVersion(String version) {
			this.version = version;
		}
		/**
		 * @return the version
		 */
		public String getVersion() {
			return version;
		}
		/**
		 * @param grammar the grammar to set
		 */
		public void setGrammar(String grammar) {
			this.grammar = grammar;
		}
		/**
		 * @return the grammar
		 */
		public String getGrammar() {
			return grammar;
		}
		//--------------------------------------------------------- Variable Definition
		private String version = null;
		private String grammar = null;
	}
}
