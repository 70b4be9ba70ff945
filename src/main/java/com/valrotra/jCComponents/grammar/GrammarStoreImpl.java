/*
 * Answers schema questions about elements, types, substitution groups and attributes by reading
 * Xerces XSModel views of the grammars in a shared XMLGrammarPool, and validates XML text against
 * that same pool. Most queries first turn a namespace into a model through getModel, which scans
 * the pool and caches hits in modelMap, then look up the element or type declaration and read
 * properties from it. getElementRefs walks an element's content model recursively, carrying a
 * stack of the complex types being expanded so that a type met again inside itself raises
 * CyclicReferenceException. The SAX parser is configured once in the constructor and reused by
 * every schemaValidate call.
 */
package com.valrotra.jCComponents.grammar;

import com.valrotra.jCComponents.utils.CyclicReferenceException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xerces.impl.xs.XSParticleDecl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.parsers.XIncludeAwareParserConfiguration;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * GrammarStoreImpl
 * 
 */
public class GrammarStoreImpl implements GrammarStore {
	/**
	 * Models of pool grammars without a target namespace, gathered as a side effect while getModel
	 * scans the pool for some other namespace.
	 */
	private Set<XSModel> noNamespaceGrammar = null;
	private XMLGrammarPool grammarPool = null;
	/**
	 * Cache from target namespace to model; getModel only adds entries and never removes them, so
	 * once a namespace is cached, later pool changes for it are not seen here.
	 */
	private Map<String, XSModel> modelMap = null;
	private SAXParser parser = null;

	private static final Logger LOGGER = Logger.getLogger(GrammarStoreImpl.class);

	/**
	 * Need to be aware of the grammar pool to interact with the grammars in the
	 * store.
	 * 
	 * @param grammarPool
	 */
	public GrammarStoreImpl(XMLGrammarPool grammarPool) {
		this.grammarPool = grammarPool;
		this.modelMap = new HashMap<String, XSModel>();
		this.noNamespaceGrammar = new HashSet<XSModel>(1);

		XMLParserConfiguration config = new XIncludeAwareParserConfiguration();

		config.setProperty("http://apache.org/xml/properties/internal/grammar-pool", grammarPool);
		this.parser = new SAXParser(config);
		// Validation and schema validation are switched on, full schema checking off. If any
		// feature is unrecognized or unsupported, the exception is logged and the remaining
		// setFeature calls and setErrorHandler are skipped, leaving the parser with only the
		// settings made before that point.
		try {
			this.parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			this.parser.setFeature("http://xml.org/sax/features/namespaces", true);
			this.parser.setFeature("http://xml.org/sax/features/validation", true);
			this.parser.setFeature("http://apache.org/xml/features/validation/schema", true);
			this.parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", false);
			this.parser.setFeature("http://apache.org/xml/features/honour-all-schemaLocations", true);
			this.parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false);
			this.parser.setFeature("http://apache.org/xml/features/namespace-growth", true);
			this.parser.setFeature("http://apache.org/xml/features/validation/schema/augment-psvi", false);
			// Do not resolve external entities of the validated documents
			this.parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Warnings are ignored but errors and fatal errors are rethrown, so any validity error
			// aborts the parse and makes schemaValidate return false; a handler that swallowed
			// errors would let invalid documents pass.
			this.parser.setErrorHandler(new ErrorHandler() {
				@Override
				public void warning(SAXParseException exception) throws SAXException {

				}

				@Override
				public void fatalError(SAXParseException exception) throws SAXException {
					throw exception;

				}

				@Override
				public void error(SAXParseException exception) throws SAXException {
					throw exception;
				}
			});
		} catch (SAXNotRecognizedException e) {
			LOGGER.error(e, e);
		} catch (SAXNotSupportedException e) {
			LOGGER.error(e, e);
		}
	}

	/**
	 * gets the model w.r.t the namespace
	 * 
	 * @param targetNamespace
	 * @return
	 */
	private XSModel getModel(String targetNamespace) {
		// A cache hit returns at once. On a miss with a null or empty namespace, null is returned
		// without scanning. Otherwise every schema grammar in the pool is converted until one with
		// the same namespace is found and cached. Example: looking up "urn:a" with pool grammars
		// [no namespace, "urn:b", "urn:a"] converts all three, stores the first in
		// noNamespaceGrammar, skips "urn:b", caches "urn:a" and stops.
		XSModel xsModel = this.modelMap.get(targetNamespace);
		if (xsModel == null) {
			if (targetNamespace == null || targetNamespace.length() == 0) {
				return xsModel;
			} else {
				// iterate all the grammars and get the model
				for (Grammar g : this.grammarPool.retrieveInitialGrammarSet(XMLConstants.W3C_XML_SCHEMA_NS_URI)) {
					// Grammars returned for the W3C schema type are cast to XSGrammar; each is
					// converted to a model even when its namespace does not match.
					xsModel = ((XSGrammar) g).toXSModel();
					String ns = g.getGrammarDescription().getNamespace();
					if (ns == null || ns.trim().length() == 0) {
						// Saving the grammar without namespace
						noNamespaceGrammar.add(xsModel);
					} else {
						if (targetNamespace.equals(ns)) {
							if (xsModel != null) {
								modelMap.put(targetNamespace, xsModel);
							}
							// Scanning stops at the match, so no-namespace grammars after it in
							// the pool are not collected on this call.
							break;
						}
					}
				}
				// Reads back from the map rather than returning xsModel, which may hold the last
				// non-matching model; a namespace with no grammar yields null.
				return this.modelMap.get(targetNamespace);
			}
		}
		return xsModel;
	}

	@Override
	public boolean hasGrammar(String targetNamespace) {
		// Also primes the model cache; a null or empty namespace always gives false, because
		// getModel never caches under such a key.
		if (getModel(targetNamespace) != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String[] getBaseSubstitutionGroup(String targetNamespace, String elementName) {
		// Null when no model or no declaration; for a declared element that heads no group, the
		// overload below returns {null, null} rather than null.
		String[] sbGroup = null;
		XSElementDeclaration declaration = null;

		XSModel xsModel = getModel(targetNamespace);
		if (xsModel != null) {
			declaration = xsModel.getElementDeclaration(elementName, targetNamespace);
		}

		if (declaration != null && xsModel != null) {
			sbGroup = getBaseSubstitutionGroup(xsModel, declaration);
		}
		return sbGroup;
	}

	@Override
	public String[] getSubstitutionGrp(String namespace, String elementName) {
		String baseSGName = null;
		String baseSGNamespaceURI = null;
		XSElementDeclaration declaration = null;
		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			declaration = xsModel.getElementDeclaration(elementName, namespace);
		}
		if (declaration == null) {
			return null;
		}
		// Only the direct head is read, unlike getBaseSubstitutionGroup, which climbs to the root.
		// Example: if c substitutes for b and b for a, this gives {"b", ns} for c while
		// getBaseSubstitutionGroup gives {"a", ns}.
		XSElementDeclaration sgDeclaration = declaration.getSubstitutionGroupAffiliation();
		if (sgDeclaration == null) {
			return null;
		} else {
			baseSGName = sgDeclaration.getName();
			baseSGNamespaceURI = sgDeclaration.getNamespace();
			sgDeclaration = sgDeclaration.getSubstitutionGroupAffiliation();
			return new String[] { baseSGName, baseSGNamespaceURI };
		}
	}

	@Override
	public String getSubstitutionGroup(String namespace, String elementName) {
		String[] head = getSubstitutionGrp(namespace, elementName);
		// QName takes (namespace, localPart), so the {name, namespace} array is read in swapped
		// order; toString then yields "{ns}name".
		return head == null ? null : new QName(head[1], head[0]).toString();
	}

	/**
	 * Derivation by any method counts; false when the model or the declaration is missing.
	 */
	@Override
	public boolean isElementOfType(QName element, QName type) {
		// An element QName whose namespace is empty finds no model, so the result is false.
		XSElementDeclaration ele = getElementDeclaration(element.getNamespaceURI(), element.getLocalPart());
		// DERIVATION_NONE as the exclusion mask blocks no derivation method, so restriction,
		// extension, list and union all count, and an element whose type is exactly the given type
		// also returns true. Example: an element typed tns:Special, which extends tns:Base, is of
		// type {tns}Base.
		return ele != null && ele.getTypeDefinition().derivedFrom(type.getNamespaceURI(), type.getLocalPart(), XSConstants.DERIVATION_NONE);
	}

	@Override
	public Short getComplexorSimpleType(String namespace, String elementName) {
		XSElementDeclaration ele = getElementDeclaration(namespace, elementName);
		// The short category is autoboxed; null is returned only when the declaration is missing.
		return ele == null ? null : ele.getTypeDefinition().getTypeCategory();
	}

	@Override
	public short getSimpleTypeVariety(String namespace, String elementName) {
		XSElementDeclaration ele = getElementDeclaration(namespace, elementName);
		// A missing declaration and a complex type both fall to VARIETY_ABSENT, so callers cannot
		// tell them apart from this value alone.
		return ele != null && ele.getTypeDefinition() instanceof XSSimpleTypeDefinition
				? ((XSSimpleTypeDefinition) ele.getTypeDefinition()).getVariety() : XSSimpleTypeDefinition.VARIETY_ABSENT;
	}

	private XSElementDeclaration getElementDeclaration(String namespace, String elementName) {
		XSModel xsModel = getModel(namespace);
		return xsModel == null ? null : xsModel.getElementDeclaration(elementName, namespace);
	}

	/**
	 * Follows the affiliation chain to its last head. Example: for c in c→b→a, the loop stores b,
	 * then a, then finds no further head and returns {"a", ns of a}. With no head at all it
	 * returns {null, null}.
	 */
	private String[] getBaseSubstitutionGroup(XSModel xsModel, XSElementDeclaration declaration) {
		String baseSGName = null;
		String baseSGNamespaceURI = null;

		XSElementDeclaration sgDeclaration = declaration.getSubstitutionGroupAffiliation();

		while (sgDeclaration != null) {
			baseSGName = sgDeclaration.getName();
			baseSGNamespaceURI = sgDeclaration.getNamespace();
			sgDeclaration = sgDeclaration.getSubstitutionGroupAffiliation();
		}
		return new String[] { baseSGName, baseSGNamespaceURI };

	}

	@Override
	public String[] getXMLType(String namespace, String typeName) {
		XSTypeDefinition typeDefination = null;
		String baseTypeName = typeName;
		String baseTypeNamespaceURI = namespace;

		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			typeDefination = xsModel.getTypeDefinition(typeName, namespace);
			while (typeDefination != null && !XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(baseTypeNamespaceURI)) {
				baseTypeName = typeDefination.getName();
				baseTypeNamespaceURI = typeDefination.getNamespace();
				typeDefination = typeDefination.getBaseType();
			}
		}
		return new String[] { baseTypeName, baseTypeNamespaceURI };
	}

	@Override
	public String[] getParentType(String namespace, String typeName) {
		XSTypeDefinition typeDefination = null;
		XSModel xsModel = getModel(namespace);
		// Built-in types in the XML Schema namespace answer null, as do unknown namespaces;
		// otherwise only the direct base, one level up, is returned.
		if (xsModel == null || XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespace)) {
			return null;
		}
		typeDefination = xsModel.getTypeDefinition(typeName, namespace);
		if (typeDefination == null) {
			return null;
		}
		typeDefination = typeDefination.getBaseType();
		if (typeDefination == null) {
			return null;
		}
		return new String[] { typeDefination.getName(), typeDefination.getNamespace() };
	}

	@Override
	public QName getElementType(String targetNamespace, String elementName) {
		XSTypeDefinition typeDefination = null;
		XSModel xsModel = getModel(targetNamespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, targetNamespace);
			if (ele != null) {
				typeDefination = ele.getTypeDefinition();
				if (typeDefination != null) {
					// Only one level is climbed, so the QName names the anonymous type's direct
					// base; if that base is also anonymous, its null name ends up in the QName.
					if (typeDefination.getAnonymous()) {
						// For anonymous types the base type is needed for qname
						typeDefination = typeDefination.getBaseType();
					}
					if (typeDefination != null) {
						return new QName(typeDefination.getNamespace(), typeDefination.getName());
					}
				}
			}
		}
		return null;
	}

	@Override
	public Set<QName> getSimpleTypeAndComplexTypeElements(String targetNamespace) {

		// Collects the QNames of the named simple and complex type definitions in the namespace
		// into a new mutable set; with no model the set is empty.
		Set<QName> qnameSet = new HashSet<QName>(10);
		XSModel xsModel = getModel(targetNamespace);
		if (xsModel == null) {
			return qnameSet;
		}

		// Get the simple types
		XSNamedMap simpleTypeMap = xsModel.getComponentsByNamespace(XSTypeDefinition.SIMPLE_TYPE, targetNamespace);
		Set<QName> s = simpleTypeMap.keySet();
		if (!s.isEmpty()) {
			qnameSet.addAll(s);
		}

		// Get the complex types
		XSNamedMap complexTypeMap = xsModel.getComponentsByNamespace(XSTypeDefinition.COMPLEX_TYPE, targetNamespace);
		s = complexTypeMap.keySet();
		if (!s.isEmpty()) {
			qnameSet.addAll(s);
		}

		return qnameSet;
	}

	@Override
	public Set<QName> getComplexTypeHavingForm(String targetNamespace) {

		// Gathers named simple and complex types as above, then keeps a complex type when one of
		// its attribute declarations has a namespace, or when it has a particle whose text form
		// matches neither of the two fixed strings tested below.
		Set<QName> qnameSet = new HashSet<QName>(10);
		XSModel xsModel = getModel(targetNamespace);
		if (xsModel == null) {
			return qnameSet;
		}

		// Get the simple types
		XSNamedMap simpleTypeMap = xsModel.getComponentsByNamespace(XSTypeDefinition.SIMPLE_TYPE, targetNamespace);
		Set<QName> s = simpleTypeMap.keySet();
		if (!s.isEmpty()) {
			qnameSet.addAll(s);
		}

		// Get the complex types
		XSNamedMap complexTypeMap = xsModel.getComponentsByNamespace(XSTypeDefinition.COMPLEX_TYPE, targetNamespace);
		s = complexTypeMap.keySet();
		if (!s.isEmpty()) {
			qnameSet.addAll(s);
		}

		Set<QName> qnameSetCT = new HashSet<QName>(10);
		for (QName qname : qnameSet) {
			XSTypeDefinition xt = xsModel.getTypeDefinition(qname.getLocalPart(), qname.getNamespaceURI());
			// Simple types from the first set fail this check, so only complex types can reach the
			// result.
			if (xt instanceof XSComplexTypeDefinition) {
				XSComplexTypeDefinition ct = (XSComplexTypeDefinition) xt;
				XSObjectList attr = ct.getAttributeUses();
				for (Object att : attr) {
					// A namespaced attribute declaration is one that is global or locally
					// qualified in a schema with a target namespace; one such attribute is enough
					// to keep the type.
					if (((XSAttributeUse) att).getAttrDeclaration().getNamespace() != null) {
						qnameSetCT.add(qname);
					}
				}
				if (ct.getParticle() != null
						&& !((XSParticleDecl) ct.getParticle()).fValue.toString().equals("((WC[##any]){0-UNBOUNDED})")
						&& !((XSParticleDecl) ct.getParticle()).fValue.toString().startsWith("(\"" + ct.getNamespace())) {

					qnameSetCT.add(qname);
				}
			}
		}

		return qnameSetCT;
	}

	@Override
	public List<QName> getElementRefs(String namespace, String elementName) throws CyclicReferenceException {
		// Returns every element declaration reachable in the content model, depth first, with each
		// element's own nested elements following it. Example: a root whose sequence holds (a, b),
		// where b's type holds (c), gives [a, b, c]. Empty or simple content, simple types and
		// unknown elements give an immutable empty list.
		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, namespace);
			// there can be xs:element ref inside xs:element only if the content
			// type is complex type
			if (ele != null && ele.getType() == XSConstants.ELEMENT_DECLARATION) {
				XSComplexTypeDefinition ct = getComplexType(ele);
				if (ct != null && ct.getContentType() != XSComplexTypeDefinition.CONTENTTYPE_EMPTY
						&& ct.getContentType() != XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
					// Passing null starts a new type stack for each query; the root's own type is
					// not pushed, so a child referring back to it is expanded once before the
					// repeat is caught.
					return getElementRefs(ct, null);
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Get the complex type of the element
	 * 
	 * @param ele
	 * @return
	 */
	private XSComplexTypeDefinition getComplexType(XSElementDeclaration ele) {
		XSComplexTypeDefinition ct = null;
		XSTypeDefinition typeDef = ele.getTypeDefinition();
		if (typeDef instanceof XSComplexTypeDefinition) {
			ct = (XSComplexTypeDefinition) typeDef;
		}
		return ct;
	}

	private List<QName> getElementRefs(XSComplexTypeDefinition complexType, Deque<Object> visitedComplex)
			throws CyclicReferenceException {
		// Callers only pass element-only or mixed types, which always have a particle, so
		// getParticle is non-null here.
		XSParticle particle = complexType.getParticle();
		XSTerm term = particle.getTerm();
		return getElementRefs(term, null, visitedComplex);
	}

	private List<QName> getElementRefs(XSTerm term, List<QName> eles, Deque<Object> complextTypes)
			throws CyclicReferenceException {

		// Top-level and nested-type calls start new lists, while model-group recursion passes the
		// same list down and gets it back.
		if (eles == null) {
			eles = new ArrayList<QName>();
		}
		if (complextTypes == null) {
			complextTypes = new ArrayDeque<Object>(3);
		}
		boolean pushed = false;

		if (term instanceof XSElementDeclaration) {
			XSElementDeclaration xsEle = (XSElementDeclaration) term;
			eles.add(new QName(xsEle.getNamespace(), xsEle.getName()));
			XSComplexTypeDefinition ct = getComplexType(xsEle);
			// Built-in complex types of the schema for schema are left out of this search
			if (ct != null && ct.getContentType() != XSComplexTypeDefinition.CONTENTTYPE_EMPTY
					&& ct.getContentType() != XSComplexTypeDefinition.CONTENTTYPE_SIMPLE && !XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(ct.getNamespace())) {
				// The stack holds only the types on the path from the root to this element, so a
				// type repeated among siblings is fine. Example: sequence(a:T, b:T) expands T
				// under a, pops it, then expands it again under b; only T inside T throws.
				if (complextTypes.contains(ct)) {
					// Cyclic elementRefs are not supported
					throw new CyclicReferenceException();
				} else {
					complextTypes.push(ct);
					pushed = true;
				}
				// The nested elements go after this element's own name, which keeps the list in
				// preorder.
				List<QName> list = getElementRefs(ct, complextTypes);
				if (list.size() != 0) {
					eles.addAll(list);
				}
			}
		} else if (term instanceof XSModelGroup) {
			XSModelGroup xsEleGrp = (XSModelGroup) term;
			XSObjectList objList = xsEleGrp.getParticles();
			XSParticle p = null;
			// Each particle's term is visited in order; min/max occurs is ignored, so a repeated
			// element appears once, and wildcard terms match neither branch and add nothing.
			for (int i = 0; i < objList.getLength(); i++) {
				Object obj = objList.get(i);
				if (obj instanceof XSParticle) {
					p = (XSParticle) obj;
					eles = getElementRefs(p.getTerm(), eles, complextTypes);
				}
			}
		}
		// Pops only what this call pushed, keeping the stack equal to the current path.
		if (pushed && !complextTypes.isEmpty()) {
			complextTypes.pop();
		}
		return eles;
	}

	@Override
	public short getContentType(String namespace, String elementName) {
		// The Xerces content type values 0 to 3 match GrammarStore's CONTENTTYPE_* constants;
		// EMPTY (-1) means no model, no declaration or a simple type.
		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, namespace);
			// there is content type only if it is a complex type
			if (ele != null && ele.getType() == XSConstants.ELEMENT_DECLARATION) {
				XSComplexTypeDefinition ct = getComplexType(ele);
				if (ct != null) {
					return ct.getContentType();
				}
			}
		}
		return GrammarStore.EMPTY;
	}

	@Override
	public boolean isElementGlobal(String namespace, String elementName) {
		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, namespace);
			if (ele != null && ele.getType() == XSConstants.ELEMENT_DECLARATION) {
				// True only for a found declaration with global scope; a missing model or
				// declaration gives false.
				if (ele.getScope() == XSConstants.SCOPE_GLOBAL) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public short getComplexCompositor(String namespace, String elementName) {
		// XSModelGroup compositors 1 to 3 match GrammarStore's COMPOSITOR_* constants; EMPTY comes
		// back for simple types, missing declarations, particle-less types or a term that is not a
		// model group.
		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, namespace);
			if (ele != null && ele.getType() == XSConstants.ELEMENT_DECLARATION) {
				XSComplexTypeDefinition ct = getComplexType(ele);
				if (ct != null) {
					XSParticle particle = ct.getParticle();
					// empty and simple content types have no particle
					if (particle == null) {
						return GrammarStore.EMPTY;
					}
					XSTerm term = particle.getTerm();
					if (term instanceof XSModelGroup) {
						XSModelGroup xsEleGrp = (XSModelGroup) term;
						return xsEleGrp.getCompositor();
					}
				}
			}
		}
		return GrammarStore.EMPTY;
	}

	@Override
	public List<Attribute> getAttributes(String namespace, String elementName) {
		List<Attribute> atts = null;
		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, namespace);
			if (ele != null && ele.getType() == XSConstants.ELEMENT_DECLARATION) {
				XSComplexTypeDefinition ct = getComplexType(ele);
				if (ct != null) {
					// Each attribute use is wrapped in an AttributeImpl that reads through to it
					// on every getter call.
					atts = new ArrayList<Attribute>(1);
					XSObjectList objList = ct.getAttributeUses();
					XSAttributeUse xsAttuse = null;
					for (Object o : objList) {
						if (o instanceof XSAttributeUse) {
							atts.add(new AttributeImpl((XSAttributeUse) o));
						}
					}
				}
			}
		}
		// The empty case returns the immutable shared empty list, so only a non-empty result can
		// be modified by callers.
		return (atts == null || atts.size() == 0) ? Collections.<Attribute> emptyList() : atts;
	}

	@Override
	public boolean hasAnyAttributeDefined(String namespace, String elementName) {
		XSModel xsModel = getModel(namespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, namespace);
			if (ele != null && ele.getType() == XSConstants.ELEMENT_DECLARATION) {
				XSComplexTypeDefinition ct = getComplexType(ele);
				if (ct != null) {
					// True when the complex type carries an attribute wildcard; simple types and
					// missing declarations give false.
					if (ct.getAttributeWildcard() != null) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	static class AttributeImpl implements GrammarStore.Attribute {

		private XSAttributeUse attrUse;

		public AttributeImpl(XSAttributeUse attrUse) {
			this.attrUse = attrUse;
		}

		@Override
		public boolean isGlobal() {
			if (attrUse.getAttrDeclaration().getScope() == XSConstants.SCOPE_GLOBAL) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public String getNamespace() {
			return attrUse.getAttrDeclaration().getNamespace();
		}

		@Override
		public boolean isRequired() {
			return attrUse.getRequired();
		}

		@Override
		public String getName() {
			return attrUse.getAttrDeclaration().getName();
		}

		@Override
		public QName getType() {
			// Reports the first ancestor in the XML Schema namespace. Example: an attribute typed
			// tns:Code, which restricts xs:token, gives {XSD}token, and one typed xs:int gives
			// {XSD}int.
			XSTypeDefinition xst = getBaseSimpleTypeDef(attrUse.getAttrDeclaration().getTypeDefinition());
			return new QName(xst.getNamespace(), xst.getName());
		}

		private XSTypeDefinition getBaseSimpleTypeDef(XSTypeDefinition xst) {
			// The recursion ends at the first type whose namespace is the XML Schema namespace;
			// each step moves one base type up.
			if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(xst.getNamespace())) {
				return xst;
			} else {
				return getBaseSimpleTypeDef(xst.getBaseType());
			}
		}
	}

	@Override
	public boolean schemaValidate(String documentFragment) {
		try {
			// The string must be a whole well-formed document; true only when parsing and
			// validation finish with no error, otherwise the exception is logged and false
			// returned.
			this.parser.parse(new InputSource(new StringReader(documentFragment)));
			return true;
		} catch (SAXException e) {
			LOGGER.error(e, e);
		} catch (IOException e) {
			LOGGER.error(e, e);
		}
		return false;
	}

	@Override
	public boolean hasID(String targetNamespace, String elementName) {

		return false;
	}

	@Override
	public boolean isAbstract(String targetNamespace, String elementName) {
		// False when the model or declaration is missing; otherwise the declaration's abstract
		// flag.
		XSModel xsModel = getModel(targetNamespace);
		if (xsModel != null) {
			XSElementDeclaration ele = xsModel.getElementDeclaration(elementName, targetNamespace);
			if (ele != null) {
				return ele.getAbstract();
			}
		}
		return false;
	}
}
