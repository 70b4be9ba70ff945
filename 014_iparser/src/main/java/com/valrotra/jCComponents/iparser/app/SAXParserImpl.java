/*
 * Reads only the start of an XML document with Xerces SAX, and its handlers throw SAXException to
 * end the parse once they have what they need. getXSDFileName gathers the schemaRef locations that
 * open an XBRL instance. It counts a throw as success once a ref was recorded, which it learns
 * from the outer schemaFound flag that the inner handler sets. isValidSchema looks only at the
 * root element.
 */
package com.valrotra.jCComponents.iparser.app;

import com.valrotra.jCComponents.pipit.sax.parser.EntityResolver;
import com.valrotra.jCComponents.pipit.sax.parser.EntityResolverImpl;
import com.valrotra.jCComponents.pipit.sax.repository.LocalRepoImpl;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.util.URLHandler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserImpl {
	private static Logger logger = Logger.getLogger(SAXParserImpl.class);
    /**
     * Reset at the start of each getXSDFileName call.
     */
    private boolean schemaFound = false;
	/**
	 * Built once when the class loads and shared by every instance; each parse hands it the target
	 * URI to get the system id that Xerces reads.
	 */
	private static EntityResolver ER = null;
	static {
		try {
			ER = new EntityResolverImpl(new LocalRepoImpl(com.valrotra.jCComponents.pipit.application.AppProperties.getRepositoryLocation()));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
    /**
     * Parses until the first element after the schemaRef run, then returns the collected
     * locations. Example: root xbrli:xbrl, two link:schemaRef, then xbrli:context yields both
     * refs, because the context element throws while schemaFound is already true. Any other root,
     * or a non-schemaRef child before any schemaRef, ends in an Exception wrapping the
     * SAXException.
     */
    public List<String> getXSDFileName (URI fileName) throws Exception {
    	
    	List<String> schemaRefs = null;
    	try {    		
    	
    		schemaRefs = new ArrayList<String>(1);
    		schemaFound = false;
	        SAXParser saxParser = new SAXParser();
	        // External general and parameter entities are switched off, so the parser does not
	        // fetch entity content from outside the document.
	        saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    Myhandler mhandler = new Myhandler(schemaRefs);
		    saxParser.setContentHandler(mhandler);
        
		    XMLInputSource xis = ER.resolveURI(fileName);		   
		    saxParser.parse(xis.getSystemId()); 
    	}catch(SAXException e){    		
    		// Any SAXException raised once a schemaRef has been recorded, including the handler's
    		// own stop signal, is taken as success and the refs gathered so far are returned.
    		if(!schemaFound){	    			
    			logger.error(e,e);
    			throw new Exception(e);
    		}    			
    	}	 catch(IOException e){   
    		logger.error(e,e);
    		throw new Exception(e);
    	}
    	// An xbrl root with no children ends the parse normally, and the caller gets an immutable
    	// empty list.
    	return (schemaRefs!=null && !schemaRefs.isEmpty())? schemaRefs :  Collections.<String>emptyList();
    }
   
    // Parsing is stopped by throwing a SAXException once the schemaRef elements have been read
    private class Myhandler extends DefaultHandler{
    	private static final String reqAttribute = "schemaRef";
    	private URI xbrlBase = URI.create("");
    	private String schemaRefBase = "";
    	public List<String> schemarefs =null;
    	private boolean foundXBRL = false;
    	
    	public Myhandler(List<String> schemarefs) {
    		this.schemarefs = schemarefs;
    	}
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        	// The root is matched by qualified name, so only the xbrli prefix or no prefix is
        	// recognised; its xml:base becomes the base for every later schemaRef.
        	if(qName.equals("xbrli:xbrl") || qName.equals("xbrl")){
        		foundXBRL = true;
        		String base = attributes.getValue("xml:base");
        		if(base != null)
        			xbrlBase = URI.create(base);
        	}else if("http://www.xbrl.org/2003/linkbase".equals(uri) && reqAttribute.equals(localName)){
    			// A missing or blank XLink href skips the element without setting schemaFound.
    			String schema = attributes.getValue("http://www.w3.org/1999/xlink" ,"href");
    			if(schema == null || "".equals(schema.trim()))
    				return;
    			// A schemaRef's own xml:base is resolved against the root base, and the href
    			// against the result: root base a/b/ with element base c/ gives a/b/c/.
    			String base = attributes.getValue("xml:base");
    			URI schemaBase = xbrlBase;
    			if(base != null)
    				schemaBase = xbrlBase.resolve(base);
    		   try {    			  
    			    schemarefs.add(schemaBase.resolve(URLHandler.uriHandler(schema)).toString());  
    		   }catch(URISyntaxException e){
    		       logger.error(e,e);
    		       throw new SAXException("illegal schema .."+schema);
    		   }
    		   
    		   schemaFound = true;
    		}else if(!foundXBRL){
    			throw new SAXException("NOT A VALID INSTANCE");
    		}else if(schemaFound){
	     			throw new SAXException("STOPPING THE PARSER");     		
	     	}else if(!schemaFound && foundXBRL){
	     		   throw new SAXException("SCHEMA NOT FOUND");
	     	}
    	}

		public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException{ 
	     }
	
	     public void startDocument(){/*Nothing to do*/}
	    
	     public void endDocument() {/*Nothing to do*/}
	    
	     public void characters(char[] ch, int start, int length)throws SAXException{/*Nothing to do*/}
	     
	     public void startPrefixMapping (String prefix,String uri) throws SAXException{/*Nothing to do*/}

    }   
    
    private class SchemaHandler extends DefaultHandler{
        /**
         * Every element start throws, so only the root is ever seen; isValidSchema matches the
         * VALID SCHEMA message exactly.
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
          if(uri.equals("http://www.w3.org/2001/XMLSchema") && localName.equals("schema")){
              throw new SAXException("VALID SCHEMA");
          }else{
              throw new SAXException("NOT A VALID SCHEMA");
          }                
        }

    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException{ 
         }

         public void startDocument(){/*Nothing to do*/}
        
         public void endDocument() {/*Nothing to do*/}
        
         public void characters(char[] ch, int start, int length)throws SAXException{/*Nothing to do*/}
         
         public void startPrefixMapping (String prefix,String uri) throws SAXException{/*Nothing to do*/}
    }
    
    /**
     * Returns true when the resolved document's root is schema in the XML Schema namespace. Any
     * other root, parse error or I/O failure is logged and thrown as XMLException with the file
     * URI appended to the message.
     */
    public boolean isValidSchema(URI fileName) throws Exception {
        boolean valid = false;
        try {
            SAXParser saxParser = new SAXParser();
            saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SchemaHandler handler = new SchemaHandler();
            saxParser.setContentHandler(handler);
        
            XMLInputSource xis = ER.resolveURI(fileName);           
            saxParser.parse(xis.getSystemId()); 
        }catch(SAXException e){
            if(!e.getMessage().equals("VALID SCHEMA")){
                logger.error(e,e);
                throw new XMLException(e.getMessage()+": "+fileName.toString(), e);
            }else{
                valid = true;
            }
        }   catch(IOException e){   
            logger.error(e,e);            
            throw new XMLException(e.getMessage()+": "+fileName.toString(), e);
        }
        
        return valid;
    }    
    
}
