/*
 * Builds an in-memory model of an XLink linkbase from SAX events, with one entity per element
 * token. startToken routes each element by its xlink:type attribute to the extended-link, locator,
 * resource or arc builder. Untyped elements go to startOtherResolver, which hands them to aspect
 * or filter factories depending on the element namespace. Child elements reach the entity of their
 * enclosing element through unwrap(getParent(token)), so an extended link must be started before
 * the locators, resources and arcs inside it. endToken then takes the element's collected text
 * from getValue(), stores it on the current or parent entity, and finishes with setParentEndToken,
 * which attaches the current entity to its parent.
 */
package com.valrotra.jCComponents.iparser.resolver.xbrl.xlink;

import com.valrotra.jCComponents.iparser.resolver.xbrl.XBRLResolver;
import com.valrotra.jCComponents.pipit.process.Helper;
import com.valrotra.jCComponents.pipit.sax.Token;
import com.valrotra.jCComponents.pipit.utils.XMLException;
import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.ConceptAspect;
import com.valrotra.jCComponents.xbrldm.formula.ExplicitDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.OccFragmentsAspect;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitAspect;
import com.valrotra.jCComponents.xbrldm.formula.UnitType;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectNode;
import com.valrotra.jCComponents.xbrldm.tbldm.AspectTypeEnum;
import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RelationshipNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;
import com.valrotra.jCComponents.xbrldm.tbldm.RuleSet;
import com.valrotra.jCComponents.xbrldm.variable.FunctionImplementation;
import com.valrotra.jCComponents.xbrldm.variable.Step;
import com.valrotra.jCComponents.xbrldm.variable.filter.AncestorFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.AspectCoverFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.AxisEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptCustomAttributeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptDataTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptNameFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptSubstitutionGroupFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.ExplicitDimensionFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.MemberModel;
import com.valrotra.jCComponents.xbrldm.variable.filter.ParentFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.RelationEnum;
import com.valrotra.jCComponents.xbrldm.variable.filter.SingleMeasureFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.TypedDimensionFilter;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.ConceptAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.FormulaAspects;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.FormulaImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.UnitAspectImpl;
import com.valrotra.jCComponents.xbrldmImpl.formulaimpl.UnitTypeImpl;
import com.valrotra.jCComponents.xbrldmImpl.linkbase.FootnoteLinkImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.FunctionImplementationImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.AncestorFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptCustomAttributeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptDataTypeFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptNameFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ConceptSubstitutionGroupFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.ParentFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl.SingleMeasureFilterImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ExtendedLinkImpl;
import com.valrotra.jCComponents.xbrldmImpl.xlink.LocatorImpl;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GenericLinkResolver extends XBRLResolver {
	
	private static Logger logger = Logger.getLogger(GenericLinkResolver.class);
	
	private static final String DIMENSION_FILTER_REGEX = "(http://)(www.)?(xbrl.org/).*/filter/dimension.?$";
	private static final String TUPLE_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/tuple.?$";
	private static final String CONCEPT_FILTER = "(http://)(www.)?(xbrl.org/).*/filter/concept.?$";
	private static final String UNIT_FILTER_REGEX = "(http://)(www.)?(xbrl.org/).*/filter/unit.?$";
        /**
         * Matches a brace block lazily, so "{a} and {b}" yields "{a}" and "{b}" as separate
         * matches; [\s\S] lets a block span line breaks.
         */
        private static final String MESSAGE_REGEX = "\\{[\\s\\S]*?\\}" ;
        private static final Pattern MESSAGE_PATTERN = Pattern.compile(MESSAGE_REGEX);

	public GenericLinkResolver() {
		
	}              
	
	/**
	 * Passes the helper to XBRLResolver; the methods below read it for the parse position, prefix
	 * resolution, URI resolution and document properties.
	 */
	public GenericLinkResolver(Helper helper){
		super(helper);
	}
	
	
	
	/**
	 * Called when an element opens. After dispatching, a token left without an entity may borrow
	 * its parent's. A token with an entity is initialised from the element's attributes by
	 * XBRLResolver unless the element name is one of those excluded below.
	 */
	public void startToken(Token token, String uri, String localName,
			            String qName, Attributes atts) throws SAXException {
		String position = new StringBuilder().append(helper.getPosition().getLineNumber()).append(":").append(helper.getPosition().getColNumber()).toString().trim();

		// Read by namespace and local name, so the attribute is found whatever prefix the document
		// binds to the XLink namespace.
		String tagType = atts.getValue("http://www.w3.org/1999/xlink", "type");
		
		if(tagType != null){
			if("extended".equals(tagType)){
				startExtendedlinkResolver(token, uri, localName, qName, atts, position);
			}
			else if("resource".equals(tagType)){
				startResourceResolver(token, uri, localName, qName, atts, position);
			}
			else if("arc".equals(tagType)){
				startArcResolver(token, uri, localName, qName, atts, position);
			}
			else if("locator".equals(tagType)){
				startLocatorResolver(token, uri, localName, qName, atts, position);
			}
			else{
				// An unrecognised xlink:type is only logged; the token keeps whatever it held and
				// processing continues.
				logger.error("TableLinkbase unknown tag ============> qname="+qName+ " uri= "+uri);
			}
		}
		else{
			// Elements without an xlink:type attribute are built by startOtherResolver, which
			// chooses between the formula aspects container and the aspect or filter factories.
			startOtherResolver(token,  uri,  localName,
					 qName,  atts);
		}
		// A null entity means no builder produced one, for example a resource or arc with no
		// factory implementation. When the parent holds a TypedDimensionAspect,
		// ExplicitDimensionFilter or OccFragmentsAspect, the token takes that same object.
		// endToken then sees the enclosing aspect or filter as current, and this element's own
		// children see it as their parent, so nested content keeps flowing into it.
		XBRLEntity xbrlEntity = (XBRLEntity) unwrap(token);
		if (xbrlEntity == null) {		
			if(logger.isDebugEnabled()){
				logger.debug("xbrlEntity is null");
			}
			if (unwrap(getParent(token)) instanceof TypedDimensionAspect) {				
				token.set(unwrap(getParent(token)));
			}
			if (unwrap(getParent(token)) instanceof ExplicitDimensionFilter) {
				token.set(unwrap(getParent(token)));
			}
			if (unwrap(getParent(token)) instanceof OccFragmentsAspect) {
				token.set(unwrap(getParent(token)));
			}			
		} else {
			// Entities of elements named dimension, concept, member, omit or decimals are not
			// passed to initializeXBRLToken; all other entities are.
			if (!("dimension".equals(localName) ||  "concept".equals(localName) 
					||  "member".equals(localName) ||  "omit".equals(localName) 
					|| "decimals".equals(localName))
				) {

				super.initializeXBRLToken(uri, localName, qName, atts, xbrlEntity);
			}
			
		}
	}
	
	
	/**
	 * Builds a locator for the enclosing extended link. The parent token must hold an
	 * ExtendedLink, otherwise the cast throws ClassCastException.
	 */
	private void startLocatorResolver(Token<XBRLEntity> token,String uri,
			String localName, String qName,Attributes atts, String position) throws SAXException
	{
		Locator locator = new LocatorImpl("MEMORY");
		locator.setExtendedLinkRole(((ExtendedLink)unwrap(getParent(token))).getRole());
		locator.setId(position);
		String href = atts.getValue("http://www.w3.org/1999/xlink", "href");
		if(href == null || "".equals(href.trim())){
			/** since xlink:href is required, but the document can still be consumed...mark and ignore it. **/
			locator.setHref("");
		}
		else{
			
			try {
				// The href is resolved through the helper, stored in its resolved form and then
				// passed to hoardURI. Either failure type is logged and rethrown as SAXException,
				// which stops the parse.
				URI hrefURI = helper.resolveURI(href);
				locator.setHref(hrefURI.toString());
				helper.hoardURI(hrefURI);
			} catch (XMLException e) {
				logger.error(href+"cannot be resolved.", e);				
				throw new SAXException(href+"cannot be resolved.", e);
			} catch (URISyntaxException e) {
				logger.error(href+"cannot be resolved.", e);
				throw new SAXException(href+"cannot be resolved.", e);
			}
		}
		locator.setLabel(atts.getValue("http://www.w3.org/1999/xlink", "label"));
		locator.setTitle(atts.getValue("http://www.w3.org/1999/xlink", "title"));
		locator.setType(atts.getValue("http://www.w3.org/1999/xlink", "type"));
		locator.setUniqueCode(position);
		// The extended id comes from the entity of getBase(), cast to ExtendedLink, whereas the
		// role above came from the parent token.
		ExtendedLink extendedLink = (ExtendedLink)getBase().get();
		locator.setExtendedId(extendedLink.getId());
		token.set(locator);
		// Locators, resources and arcs are marked immediate; extended links are not.
		token.setImmediate(true);
	}
	
	
	/**
	 * Builds the extended link that contains the following locators, resources and arcs; its
	 * position id and role are copied onto each of them.
	 */
	private void startExtendedlinkResolver(Token<XBRLEntity> token,String uri, String localName, 
			String qName, Attributes atts, String position) { 
									 
		String genRole = atts.getValue("http://www.w3.org/1999/xlink", "role");
		// Only the first extended link of a document sets linkbase_type. LinkbaseType.valueOf
		// takes the element's local name, so a name that is not a constant of LinkbaseType throws
		// IllegalArgumentException.
		if (helper.getDocumentProperty("linkbase_type") == null){
			helper.setDocumentProperty("linkbase_type", LinkbaseType.valueOf(localName));
		}
		ExtendedLink extendedLink = null;
		// A footnoteLink element gets the footnote implementation; every other extended link name
		// uses the generic one.
		if (LinkbaseType.footnoteLink.name().equals(localName)){
			extendedLink = new FootnoteLinkImpl("MEMORY");
		}
		else{
				extendedLink = new ExtendedLinkImpl("MEMORY");
		}
		extendedLink.setId(position);		
		extendedLink.setRole(genRole);
		extendedLink.setType(atts.getValue("http://www.w3.org/1999/xlink", "type"));									
		token.set(extendedLink);					
	}
	
	/**
	 * Builds a resource through ResourceFactory, then copies the standard XLink attributes and the
	 * enclosing link's id and role onto it. The parent token must hold an ExtendedLink.
	 */
	private void startResourceResolver(Token<XBRLEntity> token, String uri,
			String localName, String qName, Attributes atts, String position) {		
		Resource resource = ResourceFactory.getInstance
								(uri, localName, qName, atts, "MEMORY", helper);
		if(resource != null){
			// getIndex("id") looks the attribute up by qualified name. When it is absent the index
			// is -1, and the SAX Attributes contract makes getValue return null, so the id stays
			// null.
			resource.setId(atts.getValue(atts.getIndex("id")));
			resource.setLang(atts.getValue("http://www.w3.org/XML/1998/namespace", "lang"));
			resource.setRole(atts.getValue("http://www.w3.org/1999/xlink", "role"));
			resource.setTitle(atts.getValue("http://www.w3.org/1999/xlink", "title"));
			resource.setType(atts.getValue("http://www.w3.org/1999/xlink", "type"));
			resource.setLabel(atts.getValue("http://www.w3.org/1999/xlink", "label"));
			resource.setExtendedId(((ExtendedLink)unwrap(getParent(token))).getId());
			resource.setExtendedLinkRole(((ExtendedLink)unwrap(getParent(token))).getRole());
			resource.setUniqueCode(position);
			// Aspects built as resources take their source only from their own source attribute;
			// passing a null token means nothing is inherited from a parent aspect.
			if (resource instanceof AbstractAspect) {
				AbstractAspect aa = (AbstractAspect)resource;
				aa.setSource(getSource(atts.getValue("source"), null));
			}
			token.set(resource);
			token.setImmediate(true);
		}		
		else{
			// With no factory implementation the token stays empty, which sends startToken into
			// its parent-borrowing branch.
			logger.error("No implementation for Resource tag = " + localName);
		}
	}
	
	/**
	 * Builds an arc through the factory. The priority defaults to 0 unless a priority attribute is
	 * given, and the parent token must hold an ExtendedLink.
	 */
	private void startArcResolver(Token token, String uri, String localName, 
			String qName, Attributes atts, String position) {
		
		String attrLocalName =null;
		Arcs arc = ArcsFactory.getInstance(uri, localName, qName, atts, "MEMORY", helper);
		if (arc != null) {			
			
			arc.setId(atts.getValue(atts.getIndex("id")));
			arc.setType(atts.getValue("http://www.w3.org/1999/xlink", "type"));
			// Set before the attribute loop so that a priority attribute, whenever present,
			// overrides the default.
			arc.setPriority(0);
			arc.setExtendedLinkRole(((ExtendedLink)unwrap(getParent(token))).getRole());
			arc.setExtendedId(((ExtendedLink)unwrap(getParent(token))).getId());
			arc.setUniqueCode(position);
			// Attributes are matched by local name only, so an xlink:from and an unqualified from
			// are treated alike; if both appear, the later one in attribute order wins.
			for (int i = 0; i < atts.getLength(); i++) {				
				attrLocalName = atts.getLocalName(i);

				if ("arcrole".equals(attrLocalName)) {
					arc.setArcRole(atts.getValue(i));
				}
				else if ("from".equals(attrLocalName)) {					
					arc.setFrom((atts.getValue(i)));
				}				
				else if ("to".equals(attrLocalName)) {
					arc.setTo((atts.getValue(i)));
				}				
				else if ("order".equals(attrLocalName)) {
					// Double.parseDouble ignores surrounding whitespace. A malformed order or
					// priority throws NumberFormatException, which is not caught here. For
					// example, order="2.5" gives 2.5, and priority=" 3 " gives 3 after the trim.
					arc.setOrder(Double.parseDouble(atts.getValue(i)));
				}
				else if ("priority".equals(attrLocalName)) {
					arc.setPriority(Integer.parseInt(atts.getValue(i).trim()));
				}
			}
			token.set(arc);
			token.setImmediate(true);
		}else{
			logger.error("No implementation for ARC localname = " + localName);
		}
	}
	
	/**
	 * Handles elements without xlink:type. The formula aspects element becomes a FormulaAspects
	 * container, and elements in the dimension, tuple, concept or unit filter namespaces go to
	 * FormulaFactory. Everything else goes to AbstractAspectFactory, after which source
	 * inheritance and typed-dimension fragment building are applied.
	 */
	private void startOtherResolver(Token token, String uri, String localName, 
					    String qName, Attributes atts) {
		
				    	Object parent = unwrap(getParent(token));
				    			
				    	if ("http://xbrl.org/2008/formula".equals(uri) && "aspects".equals(localName)) {
				    		FormulaAspects fAspects = new FormulaAspects("MEMORY");
				    		// The container's source is the element's source attribute or, failing
				    		// that, the source of a parent aspect.
				    		fAspects.setSource(getSource(atts.getValue("source"), token));
							token.set(fAspects);
						}
						else {
							// The four patterns are compiled again on every call, and each matcher
							// is tested with find().
							Pattern dimensionFilterPattern = Pattern.compile(DIMENSION_FILTER_REGEX); 
							Matcher dimensionFilterMatcher=dimensionFilterPattern.matcher(uri);
							

							Pattern tupleFilterPattern = Pattern.compile(TUPLE_FILTER); 
							Matcher tupleFilterMatcher=tupleFilterPattern.matcher(uri);
							
							Pattern conceptFilterPattern = Pattern.compile(CONCEPT_FILTER); 
							Matcher conceptFilterMatcher=conceptFilterPattern.matcher(uri);
							
							Pattern unitFilterPattern = Pattern.compile(UNIT_FILTER_REGEX); 
							Matcher unitFilterMatcher=unitFilterPattern.matcher(uri);
							
							
							
							if (!(dimensionFilterMatcher.find() && dimensionFilterMatcher.group(0) != null
									||tupleFilterMatcher.find() && (tupleFilterMatcher.group(0)) != null 
									|| conceptFilterMatcher.find() && conceptFilterMatcher.group(0) != null 
									|| unitFilterMatcher.find() && unitFilterMatcher.group(0) != null) ){	
								AbstractAspectFactory.setAbstractFactory(localName, token, helper, atts, parent,uri);
								Object obj = unwrap(token);
								// The source is set only when both the new entity and its parent
								// are aspects, so a child without its own source attribute
								// inherits the parent's.
								if (obj instanceof AbstractAspect && parent instanceof AbstractAspect) {
									AbstractAspect aa = (AbstractAspect)obj;
									aa.setSource(getSource(atts.getValue("source"), token));
								}
								
								/**
								 * What the following method does is to handle the string value.
								 * to build the filter / aspect object. This is done only for Typed Dimension cases.
								 */
								if (parent instanceof TypedDimensionAspect) {
									TypedDimensionAspect typedDimensionAspect = (TypedDimensionAspect)parent;

									// Opens an XML fragment in the typed dimension's value for
									// each child other than value and omit, and
									// getGenerateEndFragment in setParentEndToken closes it. For
									// example, value "" and qName "ex:a" give "<ex:a>"; if the
									// element's text is " 5 ", the end step gives
									// "<ex:a>5</ex:a>".
									if (!("value".equals(localName) || "omit".equals(localName))) {
										String value =getGenerateStartFragment(typedDimensionAspect.getValue(),qName,getValue()) ;
										typedDimensionAspect.setValue(value);
								}
							}
						}
						else{
							FormulaFactory.setFilterFactory(localName, token, helper, atts, parent,uri);
						}
						}
						
			    
	}

    /**
     * Escapes an ampersand only when it stands between two spaces, and escapes every '<'. For
     * example, "a & b<c" becomes "a &amp; b&lt;c", while "a&b" is unchanged.
     */
    private String encodeHTMLEntitiesInMessageToken(String msgToken) {
        if(msgToken.contains(" & ")) {
            msgToken = msgToken.replace(" & ", " &amp; ");
        }
        if(msgToken.contains("<")) {
            msgToken = msgToken.replace("<", "&lt;");
        }
        return msgToken;
    }

    /**
     * Escapes '<' and '&' outside of curly-brace blocks, leaving already escaped entities as they are.
     */
    private String handleGenericMessage(String messageText) {
        // Tracks the nesting depth of curly braces, and escaping happens only at depth 0. An
        // unmatched '}' drives the count below zero, and from then on characters are copied
        // unescaped. For example, "{x<y} a<b" gives "{x<y} a&lt;b".
        int curlyBraces = 0 ; //block is not started
        StringBuilder sb = new StringBuilder(messageText.length());
        for(int charIndex = 0 ; charIndex <= messageText.length()-1 ;charIndex++){

            char c = messageText.charAt(charIndex);

            if(c == '{'){
                //'{' block start 
                ++curlyBraces;
                sb.append(c);
            }
            else if(c == '}'){
                //'}' block end 
                --curlyBraces;
                sb.append(c); 
            }
            else if(c == '<'){
                if(curlyBraces == 0) {
                    sb.append("&lt;"); //generic message case
                }
                else {
                    sb.append(c); //qname case  
                }
            }
            else if(c == '&'){
                if (curlyBraces==0) {//generic message case
                    /**To handle assertion/ message descriptions with entity already replaced. eg. "$soOb &lt; 0" is not replaced by "&amp;lt;"*/
                    String subS = messageText.substring(charIndex);
                    if (subS.startsWith("&lt;")) {
                        sb.append("&lt;");
                        // Adding 3 plus the loop's own increment skips all four characters of
                        // "&lt;", so the entity is copied once rather than escaped again.
                        charIndex = charIndex + 3 ;
                    }
                    else if (subS.startsWith("&le;")) {
                        sb.append("&le;");
                        charIndex = charIndex + 3 ;
                    }
                    else if (subS.startsWith("&gt;")) {
                        sb.append("&gt;");
                        charIndex = charIndex + 3 ;
                    }
                    else if (subS.startsWith("&ge;")) {
                        sb.append("&ge;");
                        charIndex = charIndex + 3 ;
                    }
                    else if (subS.startsWith("&amp;")) {
                        sb.append("&amp;");
                        // "&amp;" is five characters, so 4 is added before the loop increment.
                        charIndex = charIndex + 4 ;
                    }
                    else {
                        // A bare '&' outside a block, or an entity other than the five recognised
                        // ones, is escaped. For example, "&quot;" becomes "&amp;quot;".
                        sb.append("&amp;");
                    }
                }
                else {
                    sb.append(c); //qname case  
                }
            }
            else {
                //character inside block 
                sb.append(c);
            } 
                                    
        }
        return sb.toString() ;
    }

	/**
	 * Called when an element closes. At most one branch of the chain below runs, chosen by local
	 * name, namespace and the types of the current and parent entities. setParentEndToken then
	 * runs in every case.
	 */
	public void endToken(Token token, String uri, String localName,
						String qName) throws SAXException {
		
		if (logger.isDebugEnabled()){
			logger.debug("endToken :: localName =" + localName + " value=" + getValue());
		}
		// parent stays null when the token has no parent token.
		Object parent =null;
		Object current = unwrap(token);
		if(getParent(token) != null){
			parent = unwrap(getParent(token));
		}
		else{
			parent = getParent(token);
		}
                // label text is stored as read, while message text is escaped by
                // handleGenericMessage. Both casts require the current entity to be a Resource.
                if("label".equals(localName)){
                        ((Resource) current).setTextContent(getValue());
		}
                else if("message".equals(localName)){
                	((Resource) current).setTextContent(handleGenericMessage(getValue()));
                }
		
		else if(current instanceof QNameModel){
			/* reached qname end token*/
			if("qname".equals(localName) || "qnameExpression".equals(localName)){
				// The text is trimmed and its prefix resolved by the helper before being stored in
				// QNameImpl string form. setQnameModelEndToken then sets the value again and
				// attaches the model to its filter or aspect.
				QName qName2 = helper.getQName(getValue().trim());
				((QNameModel) current).setValue(
						new QNameImpl(qName2.getNamespaceURI(), qName2.getLocalPart(), qName2.getPrefix()).toString());
				setQnameModelEndToken(localName, parent, current, token);
			}
		}
		else if(!Pattern.matches(DIMENSION_FILTER_REGEX, uri)
				&& ("relationshipSource".equals(localName) || "relationshipSourceExpression".equals(localName)
				|| "linkrole".equals(localName) || "linkroleExpression".equals(localName)
				|| "linkname".equals(localName) || "linknameExpression".equals(localName)
				|| "arcrole".equals(localName) || "arcroleExpression".equals(localName)
				|| "arcname".equals(localName) || "arcnameExpression".equals(localName)
				|| "formulaAxis".equals(localName) || "formulaAxisExpression".equals(localName) 
				|| "generations".equals(localName) || "generationsExpression".equals(localName))){
			
			// Pattern.matches needs the whole namespace to match, so elements in the dimension
			// filter namespace skip this branch and may reach later ones, such as the MemberModel
			// branch.
			setRelationalModelEndToken(localName, parent, current);
		}
		
		else if("dimension".equals(localName)){			
			// The dimension text is resolved through the helper's prefixes; outside a
			// DimensionRelationshipNode the element is ignored here.
			if(parent instanceof DimensionRelationshipNode){
				DimensionRelationshipNode dimensionParent = (DimensionRelationshipNode)parent;
				QName qName2 = helper.getQName(getValue());
				dimensionParent.setDimension(new QNameImpl(qName2.getNamespaceURI(), qName2.getLocalPart(), qName2.getPrefix()));
			}
		}
		
		else if("dimensionAspect".equals(localName)){
			// The text is resolved as a QName and stored as the AspectNode's value.
			if(parent instanceof AspectNode){
				//this is specific case, where dimensionAspect has values to be set.
				AspectNode parentAspectNode = (AspectNode)parent;
				QName qName2 = helper.getQName(getValue());
				parentAspectNode.setValue(new QNameImpl(qName2.getNamespaceURI(), qName2.getLocalPart(), qName2.getPrefix()));
			}
		}
		else if("conceptAspect".equals(localName) || "periodAspect".equals(localName)
				|| "entityIdentifierAspect".equals(localName) || "unitAspect".equals(localName)){
                    // The element name itself is the aspect type, so conceptAspect maps to
                    // AspectTypeEnum.conceptAspect. The token is then made to hold the parent
                    // AspectNode, so later reads of this token see the node rather than the
                    // element's own entity.
                    if(parent instanceof AspectNode){
    			AspectNode aspectParent = (AspectNode)parent;
    			aspectParent.setAspectType(AspectTypeEnum.valueOf(localName));
    			aspectParent.setIncludeUnreportedValue(false);
    			token.set(aspectParent);
                    }
		}
		else if(current instanceof MemberModel){
			// A value with exactly one colon, such as "eg:v", is resolved through the helper. Any
			// other value, such as "v" or "a:b:c", is stored whole as a local name with no
			// namespace or prefix.
			if("variable".equals(localName)){
				if(getValue() != null && getValue().split("\\:").length == 2){
					QName qN = helper.getQName(getValue());
					((MemberModel) current).setVariable(new QNameImpl(qN.getNamespaceURI(), qN.getLocalPart(), qN.getPrefix()));
				}else{
					((MemberModel) current).setVariable(new QNameImpl(null, getValue(), null));
				}
				
				// The grandparent entity is the filter that owns this member. The shared
				// Collections.EMPTY_LIST, compared by identity, is replaced before adding, because
				// that list cannot be added to.
				Object superParent = unwrap(getParent(getParent(token)));
				
				if(superParent instanceof ExplicitDimensionFilter){
					ExplicitDimensionFilter explicitDimensionFilter = (ExplicitDimensionFilter)superParent;
					if(explicitDimensionFilter.getMembers() == Collections.EMPTY_LIST || explicitDimensionFilter.getMembers() == null){
						explicitDimensionFilter.setMembers(new ArrayList<MemberModel>());
					}
					explicitDimensionFilter.getMembers().add(((MemberModel) current));
				}
			}
			else if ("linkrole".equals(localName)) {
				((MemberModel) current).setLinkrole(getValue());
			}
			else if ("arcrole".equals(localName)) {
				((MemberModel) current).setArcrole(getValue());
			}
			else if ("axis".equals(localName)) {
				((MemberModel) current).setAxis(AxisEnum.get(getValue()));
			}
		}
		else if("decimals".equals(localName)){
			((FormulaImpl) current).setDecimals(getValue());
		}
		else if("http://xbrl.org/2010/custom-function".equals(uri) 
				&& "output".equals(localName)){
			
			// Only a parent FunctionImplementationImpl receives the output text.
			if(parent instanceof FunctionImplementationImpl){
				FunctionImplementation functionImpl = (FunctionImplementation)parent;
				functionImpl.setOutput(getValue());
			}
		}
		else if("http://xbrl.org/2010/custom-function".equals(uri) 
				&& "step".equals(localName)){
			
			if(current instanceof Step){
				Step step = (Step)current;
				step.setValue(getValue());
			}
		}
		else if("http://xbrl.org/2010/filter/aspect-cover".equals(uri) 
				&& "aspect".equals(localName)
				&& parent instanceof AspectCoverFilter){
			
				// Blank aspect text is ignored. Otherwise the trimmed text is mapped by
				// AspectCoverEnum.getAspect and appended to the filter's list, replacing the
				// shared EMPTY_LIST first because it cannot be added to.
				String value = getValue();
				if(value != null && !value.trim().isEmpty()){
					AspectCoverFilter acf = (AspectCoverFilter)parent;
					List<AspectCoverEnum> aspectEnumList = acf.getAspect();
					if (aspectEnumList == Collections.EMPTY_LIST) {
						aspectEnumList = new ArrayList<AspectCoverEnum>();
					}
					aspectEnumList.add(AspectCoverEnum.getAspect(value.trim()));
					acf.setAspect(aspectEnumList);
				}
		}
		
                // Runs after every branch above, including those that already stored the value, so
                // an entity may be both filled and attached in one end event.
                setParentEndToken(parent, current, localName, qName, uri);
	}

    /**
     * Attaches the finished entity to its parent. Only the first matching branch runs, so order
     * matters: a ConceptAspect with a QNameModel child is taken by the first branch before the
     * broader ConceptAspectImpl branch can see it. Several branches keep a value already present
     * instead of replacing it.
     */
    private void setParentEndToken(Object parent, Object current, String localName, String qname, String uri) {
	    if(parent instanceof ConceptAspect &&  current instanceof QNameModel){
	    	((ConceptAspect) parent).setQnameModel((QNameModel) current);
	    	}
	    else if(parent instanceof SingleMeasureFilterImpl && current instanceof QNameModel)
	    {
	    	((SingleMeasureFilter) parent).setMeasure((QNameModel) current);
	    }
	    else if(parent instanceof TypedDimensionFilter && current instanceof QNameModel)
	    {
	    	((TypedDimensionFilter) parent).setDimension((QNameModel) current);
	    }
	    else if(parent instanceof ConceptAspectImpl )
		{
			// Keeps a qname model that is already set; otherwise takes the current entity, which
			// must then be a QNameModel or the cast throws.
			ConceptAspectImpl parentConceptModel = (ConceptAspectImpl)parent;
			QNameModel qNameModel = null;
			if(parentConceptModel.getQnameModel() != null){
				qNameModel = parentConceptModel.getQnameModel();
			}
			else{
				qNameModel = (QNameModel)current;
			}
			parentConceptModel.setQnameModel(qNameModel);
		}
		else if(parent instanceof ConceptNameFilterImpl )
		{
			// An existing list is kept unchanged, and current is added only when the filter had no
			// list yet, as its single first entry. Concept names are otherwise appended in
			// setQnameModelEndToken.
			ConceptNameFilterImpl parentConceptModel = (ConceptNameFilterImpl)parent;
			List<QNameModel> qNameModel = null;
			if(parentConceptModel.getConcepts() != null){
				qNameModel = parentConceptModel.getConcepts();
			}
			else{
				qNameModel = new ArrayList<QNameModel>();
                qNameModel.add((QNameModel)current);
			}
			parentConceptModel.setConcepts(qNameModel);
		}
		else if(parent instanceof ParentFilterImpl )
		{
			// As in the concept aspect case, the first parent qname set is kept and later ones are
			// ignored.
			ParentFilterImpl ParentFilter = (ParentFilterImpl)parent;
			QNameModel qNameModel = null;
			if(ParentFilter.getParent() != null){
				qNameModel = ParentFilter.getParent();
			}
			else{
				qNameModel = (QNameModel)current;
			}
			ParentFilter.setParent(qNameModel);
		}
		else if(parent instanceof ConceptDataTypeFilterImpl )
		{
			// The same first-wins rule applies here and to the substitution group branch below.
			ConceptDataTypeFilterImpl conceptDataTypeFilterImpl = (ConceptDataTypeFilterImpl)parent;
			QNameModel qNameModel = null;
			if(conceptDataTypeFilterImpl.getConceptType() != null){
				qNameModel = conceptDataTypeFilterImpl.getConceptType();
			}
			else{
				qNameModel = (QNameModel)current;
			}
			conceptDataTypeFilterImpl.setConceptType(qNameModel);
		}
		else if(parent instanceof ConceptSubstitutionGroupFilterImpl )
		{
			ConceptSubstitutionGroupFilterImpl conceptSubstitutionGroupFilterImpl = (ConceptSubstitutionGroupFilterImpl)parent;
			QNameModel qNameModel = null;
			if(conceptSubstitutionGroupFilterImpl.getSubstitutionGroup() != null){
				qNameModel = conceptSubstitutionGroupFilterImpl.getSubstitutionGroup();
			}
			else{
				qNameModel = (QNameModel)current;
			}
			conceptSubstitutionGroupFilterImpl.setSubstitutionGroup(qNameModel);
		}
		else if(parent instanceof AncestorFilterImpl && current instanceof QNameModel)
		{
			((AncestorFilterImpl)parent).setAncestor((QNameModel)current);
		}
		else if(parent instanceof UnitAspectImpl  && current instanceof UnitTypeImpl)
		{
			// Unit types accumulate in the order their elements end; a new list with room for two
			// is created only if none exists.
			UnitAspect parentUnitAspect = (UnitAspect)parent;
			List<UnitType> list = null;
			if(parentUnitAspect.getUnitTypes() != null){
				list = parentUnitAspect.getUnitTypes();
			}
			else{
				list = new ArrayList<UnitType>(2);
			}
			list.add((UnitType)current);
			parentUnitAspect.setUnitTypes(list);
		}
		else if(parent instanceof FormulaAspects && current instanceof AbstractAspect)
		{
			// Each aspect that ends inside an aspects block is appended to that block's child
			// list.
			FormulaAspects tempFormulaAspects = (FormulaAspects)parent;
			List<AbstractAspect> aspectList = null;
			if(tempFormulaAspects.getChildAspects() != null){
				aspectList = tempFormulaAspects.getChildAspects();
			}else{
				aspectList = new ArrayList<AbstractAspect>();
			}
			aspectList.add((AbstractAspect) current);
			tempFormulaAspects.setChildAspects(aspectList);
		}
		else if(parent instanceof FormulaImpl && current instanceof FormulaAspects)
		{
			// When the aspects block itself ends inside a formula, its child aspects are appended
			// to the formula's aspects. A formula with two aspects blocks therefore holds both
			// blocks' aspects in one flat list.
			FormulaImpl parentFormula = (FormulaImpl)parent;
			List<AbstractAspect> aspectList = null;
			if(parentFormula.getAspects() != null){
				aspectList = parentFormula.getAspects();
			}
			else{
				aspectList = new ArrayList<AbstractAspect>();
			}
			aspectList.addAll(((FormulaAspects)current).getChildAspects());
			parentFormula.setAspects(aspectList);
		}
		else if(parent instanceof RuleNode){
			// Lists are created on first use. Aspects and rule sets are kept in separate lists in
			// the order their elements end, and other child types are ignored.
			RuleNode parentRuleNode = (RuleNode)parent;
			if(current instanceof AbstractAspect){
				if(parentRuleNode.getAspects()== null){parentRuleNode.setAspects(new ArrayList<AbstractAspect>());}
				parentRuleNode.getAspects().add((AbstractAspect)current);
			}
			else if(current instanceof RuleSet){
				if(parentRuleNode.getRuleSets() == null ){parentRuleNode.setRuleSets(new ArrayList<RuleSet>());}
				parentRuleNode.getRuleSets().add((RuleSet)current);
			}
		}
		else if(parent instanceof RuleSet){
			RuleSet parentRuleSet = (RuleSet)parent;
			if(current instanceof AbstractAspect){
				if(parentRuleSet.getAspects()== null){parentRuleSet.setAspects(new ArrayList<AbstractAspect>());}
				parentRuleSet.getAspects().add((AbstractAspect)current);
			}
		}
		else if(parent instanceof TypedDimensionAspect)
		{
			
			// xpath text is stored directly. Other children, except value and omit, close the
			// fragment that startOtherResolver opened, with the text trimmed.
			TypedDimensionAspect typedDimensionAspect = (TypedDimensionAspect)parent;
			if("xpath".equals(localName)){
				typedDimensionAspect.setXpath(getValue());
			}
			else if(!("value".equals(localName) || "omit".equals(localName))){
				String value = getGenerateEndFragment(typedDimensionAspect.getValue(),qname,getValue());
			
				typedDimensionAspect.setValue(value);
			}
		
			
		}
		else if(parent instanceof OccFragmentsAspect)
		{
			// Each ending child wraps everything collected so far, plus its own text, in its own
			// tags. For example, a child a with text "1" gives "<a>1</a>". If its enclosing
			// element b, whose token also points at the aspect, then ends with empty text, the
			// value becomes "<b><a>1</a></b>".
			OccFragmentsAspect occFragmentsAspect = (OccFragmentsAspect)parent;
			String value = getGenerateFragment(occFragmentsAspect.getAnyElements(),qname,getValue());
			
		
			occFragmentsAspect.setAnyElements(value);
	
		}
		else if(logger.isDebugEnabled()){
			logger.debug("Nothing ::: "+localName + " \t getValue():" + getValue());
		}
    }
	 /**
     * Wraps the previous and current node values in an element named qname.
     */
    private String getGenerateFragment(String previousNodeValue,String qname,String currentNodeValue)
    {
    String value = "";
    // null and "" are treated alike. For example, previous null, qname "x" and current "7" give
    // "<x>7</x>", and previous "<y/>" gives "<x><y/>7</x>".
    if (previousNodeValue !=null && !previousNodeValue.equalsIgnoreCase(""))
    {
    	value = new StringBuilder().append("<").append(qname).append(">").append(previousNodeValue).append(currentNodeValue).append("<").append("/").append(qname).append(">").toString();
    }
    else 
    {
    	value = new StringBuilder().append("<").append(qname).append(">").append(currentNodeValue).append("<").append("/").append(qname).append(">").toString();
    }
    
    return value;
    }
    
    /**
     * Appends the trimmed current node value and the closing tag of qname to the previous value.
     */
    private String getGenerateEndFragment(String previousNodeValue,String qname,String currentNodeValue)
    {
    String value = "";
    // For example, previous "<ex:a>" and current " 5 " give "<ex:a>5</ex:a>". An empty previous
    // gives the same result, since the opening tag is then added here.
    if (previousNodeValue !=null && !previousNodeValue.equalsIgnoreCase(""))
    {
    	value = new StringBuilder().append(previousNodeValue).append(currentNodeValue.trim()).append("<").append("/").append(qname).append(">").toString();
    }
    else 
    {
    	value = new StringBuilder().append("<").append(qname).append(">").append(currentNodeValue.trim()).append("<").append("/").append(qname).append(">").toString();
    }
    
    return value;
    }
    
    /**
     * Appends the opening tag of qname to the previous value.
     */
    private String getGenerateStartFragment(String previousNodeValue,String qname,String currentNodeValue)
    {
    String value = "";
    // currentNodeValue is not read, and only the opening tag is appended. For example, previous
    // "<a>" and qname "b" give "<a><b>".
    if (previousNodeValue !=null && !previousNodeValue.equalsIgnoreCase(""))
    {
    	value = new StringBuilder().append(previousNodeValue).append("<").append(qname).append(">").toString();
    }
    else 
    {
    	value = new StringBuilder().append("<").append(qname).append(">").toString();
    }
    
    return value;
    }
	/**
	 * Sets the value of an ending qname or qnameExpression element and attaches it
	 * to the enclosing filter or aspect.
	 * @param localName
	 * @param parent
	 * @param current
	 * @param token
	 */
   private void setQnameModelEndToken(String localName,Object parent,Object current, Token token){
	   // Requires the token to have a parent token, because getParent is applied to it and its
	   // identity is read below.
	   Token parentToken = getParent(token);
	   Token superParentToken = getParent(parentToken);
       Object superParent = unwrap(superParentToken);
	   if("qname".equals(localName) || "qnameExpression".equals(localName)){
		   QNameModel model = null;
		   // Both element kinds are passed through helper.getQName, but only qname stores the
		   // resolved form; qnameExpression keeps its raw text.
		   QName qName = helper.getQName(getValue().trim());
			if("qname".equals(localName)){
				model = (QNameModel)current;
				model.setValue(new QNameImpl(qName.getNamespaceURI(), qName.getLocalPart(),
						qName.getPrefix()).toString());
			}else{
				((QNameModel)current).setValue(getValue());
			}
			
			// A direct ExplicitDimensionFilter parent receives the model built in the qname
			// branch.
			if(parent instanceof ExplicitDimensionFilter){
				ExplicitDimensionFilter explicitDimensionFilter = (ExplicitDimensionFilter)parent;
				explicitDimensionFilter.setDimension(model);
			}

			// The parent token's identity is compared with element names, and each name is paired
			// with an expected grandparent type. The model is attached only when both agree.
			if("member".equals(parentToken.getIdentity())){
				if(superParent instanceof ExplicitDimensionAspect){
					ExplicitDimensionAspect explicitDimensionAspect = (ExplicitDimensionAspect)superParent;
					explicitDimensionAspect.setMember((QNameModel)current);
				}
				else if(superParent instanceof ExplicitDimensionFilter && parent instanceof MemberModel){
					ExplicitDimensionFilter explicitDimensionFilter = (ExplicitDimensionFilter)superParent;
					MemberModel memberModel = (MemberModel)parent;
					memberModel.setQNameModel((QNameModel)current);
					// The member, now carrying its qname, is appended to the grandparent filter's
					// members; EMPTY_LIST and null are both replaced by a new list first.
					if(explicitDimensionFilter.getMembers() == Collections.EMPTY_LIST || explicitDimensionFilter.getMembers() == null ){
						explicitDimensionFilter.setMembers(new ArrayList<MemberModel>());
					}
					explicitDimensionFilter.getMembers().add(memberModel);
				}
				
			}
			else if("attribute".equals(parentToken.getIdentity()) && 
					superParent instanceof ConceptCustomAttributeFilter) {
				ConceptCustomAttributeFilter conceptCustomAttributeFilter = (ConceptCustomAttributeFilterImpl) superParent;
				conceptCustomAttributeFilter.setAttribute((QNameModel)current);
			}
			else if("type".equals(parentToken.getIdentity())
					&& superParent instanceof ConceptDataTypeFilter) {
				ConceptDataTypeFilter conceptDataTypeFilter = (ConceptDataTypeFilterImpl)superParent;
				conceptDataTypeFilter.setConceptType((QNameModel)current);
			}
			else if ("substitutionGroup".equals(parentToken.getIdentity())
					&& superParent instanceof ConceptSubstitutionGroupFilter) {
				ConceptSubstitutionGroupFilter conceptSubstitutionGroupFilter = 
						(ConceptSubstitutionGroupFilterImpl)superParent;
				conceptSubstitutionGroupFilter.setSubstitutionGroup((QNameModel)current);
				
			}
			else if ("concept".equals(parentToken.getIdentity())
					&& superParent instanceof ConceptNameFilter) {
				ConceptNameFilter conceptNameFilter = (ConceptNameFilterImpl)superParent;
				// An existing list is reused only through a cast to ArrayList, so the filter's
				// list must be an ArrayList or the cast throws. Otherwise a new list is filled and
				// set.
				List<QNameModel> qNameModelsList = new ArrayList<QNameModel>();
				if (conceptNameFilter.getConcepts() != null) {
					qNameModelsList = (ArrayList<QNameModel>) conceptNameFilter.getConcepts();
				}
				qNameModelsList.add((QNameModel)current);
				conceptNameFilter.setConcepts(qNameModelsList);
			}
			else if("dimension".equals(parentToken.getIdentity())){
				if(superParent instanceof TypedDimensionFilter){
					TypedDimensionFilter typedDimensionFilter = (TypedDimensionFilter)superParent;
					typedDimensionFilter.setDimension((QNameModel)current);
				}
				else if(superParent instanceof ExplicitDimensionFilter){
					ExplicitDimensionFilter explicitDimensionFilter = (ExplicitDimensionFilter)superParent;
					explicitDimensionFilter.setDimension((QNameModel)current);
				}
				else if(superParent instanceof AspectCoverFilter){
					AspectCoverFilter acf = (AspectCoverFilter)superParent;
					// EMPTY_LIST is swapped for a new list before adding because it cannot be
					// added to; a list already in place is extended and set again.
					List<QNameModel> dimensionList = acf.getDimension();
					if (dimensionList == Collections.EMPTY_LIST) {
						dimensionList = new ArrayList<QNameModel>();
					}
					dimensionList.add((QNameModel)current);
					acf.setDimension(dimensionList);
				}
				
			}
			else if("parent".equals(parentToken.getIdentity()) &&
					superParent instanceof ParentFilter){
				ParentFilter parentFilter = (ParentFilter)superParent;
				parentFilter.setParent((QNameModel)current);
			}
			else if("ancestor".equals(parentToken.getIdentity()) &&
					superParent instanceof AncestorFilter){
				AncestorFilter ancestorFilter = (AncestorFilter)superParent;
				ancestorFilter.setAncestor((QNameModel)current);
			}
			else if("measure".equals(parentToken.getIdentity()) &&
					superParent instanceof SingleMeasureFilter){
				SingleMeasureFilter singleMeasureFilter = (SingleMeasureFilter)superParent;
				singleMeasureFilter.setMeasure((QNameModel)current);
			}
			
			else if("excludeDimension".equals(parentToken.getIdentity()) && superParent instanceof AspectCoverFilter){
				AspectCoverFilter  acf = (AspectCoverFilter)superParent;
				// Excluded dimensions follow the same rule: EMPTY_LIST is swapped for a new list
				// before the add.
				List<QNameModel> excludeDimList = acf.getExcludeDimension();
				if (excludeDimList == Collections.EMPTY_LIST) {
					excludeDimList = new ArrayList<QNameModel>();
				}
				excludeDimList.add((QNameModel)current);
				acf.setExcludeDimension(excludeDimList);
			}
		
		}
   }   
   
   
   /**
    * Copies relationship settings onto the parent node. Both node kinds get the common fields
    * through setRelationshipModel, and only concept relationship nodes also get arc and link names
    * plus arcroles. Any other parent is ignored.
    */
   private void setRelationalModelEndToken(String localName,Object parent,Object current){
	   if(parent instanceof ConceptRelationshipNode){
		   ConceptRelationshipNode conceptRelationshipNode = (ConceptRelationshipNode)parent;
			   setRelationshipModel(conceptRelationshipNode, localName);
			   if (RelationEnum.arcname.toString().equals(localName)) {
				   // arcname and linkname are resolved to QNames through the helper, while their
				   // expression forms keep the raw text.
				   QName qName = helper.getQName(getValue());
				   conceptRelationshipNode.setArcname(new QNameImpl(qName.getNamespaceURI(),
							qName.getLocalPart(),qName.getPrefix()));
				}
				else if(RelationEnum.arcnameExpression.toString().equals(localName)){
					conceptRelationshipNode.setArcnameExpression(getValue());
				}
				else if (RelationEnum.linkname.toString().equals(localName)) {
					QName qName = helper.getQName(getValue());
					conceptRelationshipNode.setLinkname(new QNameImpl(qName.getNamespaceURI(),
							qName.getLocalPart(),qName.getPrefix()));					
				}
				else if(RelationEnum.linknameExpression.toString().equals(localName)){
					conceptRelationshipNode.setLinknameExpression(getValue());
				}
				else if(RelationEnum.arcrole.toString().equals(localName)){
					conceptRelationshipNode.setArcrole(getValue());
				}
				else if(RelationEnum.arcroleExpression.toString().equals(localName)){
					conceptRelationshipNode.setArcroleExpression(getValue());
				}
	   }
	   else if(parent instanceof DimensionRelationshipNode){
		   DimensionRelationshipNode dimensionRelationshipNode = (DimensionRelationshipNode)parent;
		   setRelationshipModel(dimensionRelationshipNode, localName);
	   }
	   
   }
   
   /**
    * Each call handles one element name. relationshipSource and relationshipSourceExpression
    * accumulate into lists created on first use, while the other fields are overwritten.
    * generations is kept as its text.
    */
   private void setRelationshipModel(RelationshipNode relationshipNode,String localName){
	   if(RelationEnum.linkrole.toString().equals(localName)){
		   relationshipNode.setLinkrole(getValue());
	   }
	   else if(RelationEnum.linkroleExpression.toString().equals(localName)){
		   relationshipNode.setLinkroleExpression(getValue());
	   }
	   else if(RelationEnum.formulaAxis.toString().equals(localName)){
		   // The formulaAxis text is mapped through AxisEnum.get.
		   relationshipNode.setFormulaAxis(AxisEnum.get(getValue()));
	   }
	   else if(RelationEnum.formulaAxisExpression.toString().equals(localName)){
		   relationshipNode.setFormulaAxisExpression(getValue());
	   }
	   else if(RelationEnum.generations.toString().equals(localName)){
		   relationshipNode.setGenerations(getValue());
	   }
	   else if(RelationEnum.generationsExpression.toString().equals(localName)){
		   relationshipNode.setGenerationsExpression(getValue());
	   }
	   else if(RelationEnum.relationshipSource.toString().equals(localName)){
		   if(relationshipNode.getRelationshipSources() ==null){
			   relationshipNode.setRelationshipSources(new ArrayList<com.valrotra.jCComponents.xbrldm.xml.QName>());
		   }
		   QName qName = helper.getQName(getValue());
		   relationshipNode.getRelationshipSources().add(new QNameImpl(qName.getNamespaceURI(),qName.getLocalPart(),qName.getPrefix()));
	   }
	   else if(RelationEnum.relationshipSourceExpression.toString().equals(localName)){
		   if(relationshipNode.getRelationshipSourceExpressions() ==null){
			   relationshipNode.setRelationshipSourceExpressions(new ArrayList<String>());
		   }
		   relationshipNode.getRelationshipSourceExpressions().add(getValue());
	   }
   }

	/**
	 * Returns the source attribute resolved through the helper's prefixes. Without the attribute,
	 * and only when a token is given, it falls back to the parent aspect's source; otherwise it
	 * returns null. For example, a child without a source attribute under an aspect whose source
	 * is eg:s gets eg:s.
	 */
	private com.valrotra.jCComponents.xbrldm.xml.QName getSource(String source, Token token) {
		com.valrotra.jCComponents.xbrldm.xml.QName result = null;
		if (source != null) {
			QName jQName = helper.getQName(source);
			result = new QNameImpl(jQName.getNamespaceURI(), jQName.getLocalPart(), jQName.getPrefix());
		}
		else if (token != null) {
			Object parent = unwrap(getParent(token));
			if (parent != null && parent instanceof AbstractAspect) {
				result = ((AbstractAspect)parent).getSource();
			}
		}
		return result;
	}
   
}
