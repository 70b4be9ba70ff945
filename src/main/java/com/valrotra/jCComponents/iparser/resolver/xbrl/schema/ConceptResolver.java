/*
 * Turns each schema element declaration met during SAX parsing into an in-memory model object and
 * attaches it to the parser token. startToken ignores tags that carry a ref attribute or whose
 * local name is not element. For the rest, resolverElement follows the substitution group chain to
 * pick a Concept or a plain XML element, the attributes are copied on, and resolveBaseType walks
 * the type hierarchy. Both walks use the inherited helper's grammar store, and endToken does
 * nothing.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.schema;

import com.valrotra.jCComponents.iparser.app.AppProperties;
import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.pipit.sax.ValueNamespaceGroup;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.jCComponents.xbrldmImpl.schema.ConceptImpl;
import com.valrotra.jCComponents.xbrldmImpl.schema.XMLElementImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.net.URI;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ConceptResolver extends XBRLResolver 
{
	private static Logger logger = Logger.getLogger(ConceptResolver.class);
	public ConceptResolver() 
	{
	}
	
	public ConceptResolver (Helper helper)
	{
		super(helper);
	}
	
	@Override
	public void startToken(Token token, String uri, String localName,
			String qName, Attributes atts) throws SAXException {
		//we need to check if this is a definition of the element or reference to it

		// if this is not a ref, then it is in definition of an element
		if( atts.getValue("ref") == null )
		{
			if(localName.equals("element"))
			{
				// Returns a ConceptImpl only when the substitution group reaches a base namespace;
				// otherwise it returns a plain XMLElementImpl, and the Concept-only attributes
				// below are skipped.
				XMLElement element = resolverElement(uri, localName, qName, atts);
			
				element.setName(atts.getValue("name"));
				element.setId(atts.getValue("id"));
				element.setTargetNamespace((helper.getDocumentProperty("targetNamespace")).toString());
				if ("true".equalsIgnoreCase(atts.getValue("nillable")))
				{
					element.setNillable(true);
				}
				else
				{
					element.setNillable(false);
				}
				
				// A missing or blank type leaves the type unset, so resolveBaseType later asks the
				// grammar store for it by namespace and name.
				if ( atts.getValue("type") != null && !"".equals(atts.getValue("type").trim()) )
				{
					QName q = helper.getQName(atts.getValue("type"));
					element.setType(new QNameImpl(q.getNamespaceURI(), q.getLocalPart(), q.getPrefix()));
				}
				
				if ("true".equalsIgnoreCase(atts.getValue("abstract"))){
					element.setAbstract(true);
				} else {
					element.setAbstract(false);
				}
					
				if (element instanceof Concept)
				{
					Concept concept = (Concept) element;
					
					String href = 
							atts.getValue("http://xbrl.org/2005/xbrldt", "typedDomainRef");
					// The reference is resolved through the helper; any failure is rethrown as a
					// SAXException that wraps the cause and propagates out of startToken.
					if (href!= null) {
						try 
						{
							URI hrefURI = helper.resolveURI(href);
							concept.setTypedDomainRef(hrefURI.toString());
						} 
						catch (Exception e) 
						{
							throw new SAXException(
									href + "cannot be resolved."
									, e); 
						}
					}
					
					// periodType and balance are read from the XBRL instance namespace and stay
					// null when the attribute is absent.
					concept.setPeriodType(atts.getValue
							("http://www.xbrl.org/2003/instance", "periodType"));
					concept.setBalanceType(atts.getValue
							("http://www.xbrl.org/2003/instance", "balance"));
					
					//attributes for extensible enums
					if (atts.getValue
							("http://xbrl.org/2014/extensible-enumerations", "domain") != null) 
					{
						// The helper splits the prefixed domain value into a namespace URI and a
						// value, which are stored as a QName with no prefix.
						ValueNamespaceGroup vng = helper.getNameSpaceURI(atts.getValue
								("http://xbrl.org/2014/extensible-enumerations", "domain"));
						String enumNamespaceURI = vng.getNamespaceURI();
						String enumName = vng.getValue();
						concept.setEnumDomain(new QNameImpl(enumNamespaceURI, enumName, null));
					}
					
					if ("true".equalsIgnoreCase(atts.getValue
							("http://xbrl.org/2014/extensible-enumerations", "headUsable"))){
						concept.setHeadUsable(true);
					} else {
						concept.setHeadUsable(false);
					}
					
					concept.setEnumLinkRole(atts.getValue
							("http://xbrl.org/2014/extensible-enumerations", "linkrole"));
				}
				
				element.getType();
				
				//recursively find type of the current type and replace
				//the current type by its derivation
				if (!"tuple".equals(element.getBaseSubstitutionGroup()))
				{
					resolveBaseType(element);
				}

				// The element is stored on the token before initializeXBRLToken receives it along
				// with the same tag data.
				token.set(element);
				super.initializeXBRLToken(uri, localName, qName, atts, element);
			}
		}				
	}
	
	@Override
	public void endToken(Token token, String uri, String localName,
	String qName) throws SAXException 
	{
		
		
	}
	
	private XMLElement resolverElement(String uri, String localName,
			String qName, Attributes atts) {
		// resolve schema element to some substitution group
		XMLElement element = null;
		
		// following are the elements not having substitution group 
		//element is treated as just an xml element
		String subsGp = atts.getValue("substitutionGroup");
		// With no substitutionGroup attribute the result is a plain XML element with no
		// substitution groups set.
		if( subsGp == null )
		{
			return new XMLElementImpl("MEMORY");
		}
		
		ValueNamespaceGroup vng = helper.getNameSpaceURI(subsGp);
		String namespaceURI = vng.getNamespaceURI();
		String value = vng.getValue();
		
		if( AppProperties.getBaseSubstitutionGrpNamespaceURIs().contains(namespaceURI) )
		{
			element = new ConceptImpl("MEMORY");
			element.setSubstitutionGroup(subsGp);
			element.setBaseSubstitutionGroup(value);
		}
		else if ( ("http://www.xbrl.org/2003/linkbase".equals(namespaceURI))
				&& ("part".equals(value)) )
		{
			element = new XMLElementImpl("MEMORY");
			element.setSubstitutionGroup(subsGp);
			element.setBaseSubstitutionGroup(value);
		}
		else
		{
			// walk up the substitution group chain until a base namespace is reached
			String[] baseSubsGp = null;
			// Each step replaces the pair with the group that the current one belongs to; for
			// example, x in namespace A, grouped under y in base namespace B, ends with value y
			// and namespace B.
			while ( !(AppProperties.getBaseSubstitutionGrpNamespaceURIs().contains(namespaceURI)) 
					&& ( (baseSubsGp = helper.getGrammarStore().getSubstitutionGrp(namespaceURI, value)) != null ) )
			{
				value = baseSubsGp[0];
				namespaceURI = baseSubsGp[1];
			}
			// A null pair means the chain broke before reaching a base namespace, so the element
			// stays plain with no substitution groups; otherwise the last pair's local name
			// becomes the base substitution group.
			if (baseSubsGp == null || baseSubsGp.length != 2) 
			{
				element = new XMLElementImpl("MEMORY");
			} 
			else
			{
				if( AppProperties.getBaseSubstitutionGrpNamespaceURIs().contains(baseSubsGp[1]) ) 
				{
					element = new ConceptImpl("MEMORY");
					element.setSubstitutionGroup(subsGp);
					element.setBaseSubstitutionGroup(baseSubsGp[0]);
				}
				else if ( ("http://www.xbrl.org/2003/linkbase".equals(baseSubsGp[1]))
						&& ("part".equals(baseSubsGp[0])) )
				{
					element = new XMLElementImpl("MEMORY");
				}
				else
				{
					element = new XMLElementImpl("MEMORY");
				}
				element.setSubstitutionGroup(subsGp);
				element.setBaseSubstitutionGroup(baseSubsGp[0]);
			}
		}
		
		return element;
	}
	
	/**
	 * Starts from the element's declared type, or from the type the grammar store holds for its
	 * namespace and name, and follows parent types until the namespace is a base type namespace or
	 * no parent is known. It then records the last local name as the base type, and leaves the
	 * base type unset when no type is found.
	 */
	private void resolveBaseType(XMLElement xmlElement)
	{
		try
		{
			String typeNamespaceURI = null;
			String typeName = null;
			
			if (xmlElement.getType() != null)
			{//For Element Definition
				typeNamespaceURI = xmlElement.getType().getUri();
				typeName = xmlElement.getType().getLocalpart();
			}
			else
			{//For Element References
				QName qname = helper.getGrammarStore().getElementType(xmlElement.getTargetNamespace(), xmlElement.getName());
				if (qname == null)
					return;
				typeNamespaceURI = qname.getNamespaceURI();
				typeName = qname.getLocalPart();
			}

			String[] parentType = null;
			while ( !AppProperties.getBaseTypeNamespaceURIs().contains(typeNamespaceURI) 
					&& ( (parentType = helper.getGrammarStore().getParentType(typeNamespaceURI, typeName))
							!= null )) 
			{
				typeName = parentType[0];
				typeNamespaceURI = parentType[1];
			}
			xmlElement.setBaseType(typeName);
		}
		catch(Exception e)
		{
			// Errors are only logged, so startToken continues with whatever base type was set.
			logger.error(e, e);
		}
	}
}
