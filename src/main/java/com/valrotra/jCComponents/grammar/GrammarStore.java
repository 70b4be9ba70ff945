package com.valrotra.jCComponents.grammar;

import com.valrotra.jCComponents.utils.CyclicReferenceException;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Acts as central store provider for communications with grammars
 *
 */
public interface GrammarStore {

	/**
	 * Returned by getContentType and getComplexCompositor when no model, declaration, complex type
	 * or model group applies. It is kept at -1 so it never collides with the codes below.
	 */
	static final short EMPTY = -1;
	/**
	 * GrammarStoreImpl returns the Xerces XSComplexTypeDefinition content type unchanged, so these
	 * four must keep the values of those Xerces constants.
	 */
	static final short CONTENTTYPE_EMPTY = 0;
	static final short CONTENTTYPE_SIMPLE = 1;
	static final short CONTENTTYPE_ELEMENT = 2;
	static final short CONTENTTYPE_MIXED = 3;
	/**
	 * GrammarStoreImpl returns XSModelGroup.getCompositor() unchanged, so these must keep the
	 * values of the matching Xerces compositor constants.
	 */
	static final short COMPOSITOR_SEQUENCE = 1;
	static final short COMPOSITOR_CHOICE = 2;
	static final short COMPOSITOR_ALL = 3;

	boolean isAbstract(String targetNamespace, String elementName);

	boolean hasGrammar(String targetNamespace);

	/**
	 * gets a the base substitution group element
	 * 
	 * @param targetNamespace
	 * @param elementName
	 * @return
	 */
	String[] getBaseSubstitutionGroup(String targetNamespace, String elementName);

	/**
	 * get the base type def element
	 * 
	 * @param namespace
	 * @param typeName
	 * @return
	 */
	String[] getXMLType(String namespace, String typeName);

	/**
	 * gets the parent element type
	 * 
	 * @param namespace
	 * @param typeName
	 * @return
	 */
	String[] getParentType(String namespace, String typeName);

	/**
	 * returns the qname of the element type
	 * 
	 * @param namespace
	 * @param typeName
	 * @return
	 */
	QName getElementType(String namespace, String typeName);

	/**
	 * Unlike getBaseSubstitutionGroup, GrammarStoreImpl gives only the direct substitution group
	 * head as {name, namespace}, or null when there is none.
	 */
	String[] getSubstitutionGrp(String namespace, String elementName);

	/**
	 * the direct substitution group head of the element as a QName text ({namespace}name), null when
	 * there is none
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 */
	String getSubstitutionGroup(String namespace, String elementName);

	/**
	 * check if the element's type is the given type or derived from it
	 * 
	 * @param element
	 * @param type
	 * @return
	 */
	boolean isElementOfType(QName element, QName type);

	/**
	 * the category of the element's type: XSTypeDefinition.COMPLEX_TYPE (15) or SIMPLE_TYPE (16);
	 * null when the element is not declared
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 */
	Short getComplexorSimpleType(String namespace, String elementName);

	/**
	 * the variety of the element's simple type: XSSimpleTypeDefinition.VARIETY_ATOMIC (1), LIST (2)
	 * or UNION (3); VARIETY_ABSENT (0) when the element is not declared or its type is not simple
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 */
	short getSimpleTypeVariety(String namespace, String elementName);

	/**
	 * gets a collection of the types of elements which can be referred inside
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 * @throws CyclicReferenceException
	 */
	List<QName> getElementRefs(String namespace, String elementName) throws CyclicReferenceException;

	/**
	 * gets the content type for the element type
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 */
	short getContentType(String namespace, String elementName);

	/**
	 * check if element is global
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 */
	boolean isElementGlobal(String namespace, String elementName);

	/**
	 * gets the compositor of the complex type definition
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 */
	short getComplexCompositor(String namespace, String elementName);

	/**
	 * gets all the attributes in the attribute set
	 * 
	 * @param namespace
	 * @param elementName
	 * @return
	 */
	List<Attribute> getAttributes(String namespace, String elementName);

	/**
	 * Schema validates the document directly
	 * 
	 * @param documentFragment
	 * @return
	 */
	boolean schemaValidate(String documentFragment);

	/**
	 * check if the element of type id
	 * 
	 * @param targetNamespace
	 * @param elementName
	 * @return
	 */
	boolean hasID(String targetNamespace, String elementName);

	Set<QName> getSimpleTypeAndComplexTypeElements(String namespace);

	/**
	 * GrammarStoreImpl returns only the complex types of the namespace, chosen by their attributes
	 * and content model.
	 */
	Set<QName> getComplexTypeHavingForm(String namespace);

	/**
	 * GrammarStoreImpl answers true only when the element's complex type carries an attribute
	 * wildcard.
	 */
	boolean hasAnyAttributeDefined(String namepsace, String elementName);

	/**
	 * Abstracted view of one attribute in a scheam
	 * 
	 * 
	 */
	public interface Attribute {
		/**
		 * There can be locally declared attributes
		 * 
		 * @return
		 */
		boolean isGlobal();

		/**
		 * Namespace not available for local attributes
		 * 
		 * @return
		 */
		String getNamespace();

		/**
		 * check if the attribute is required
		 * 
		 * @return
		 */
		boolean isRequired();

		/**
		 * Name of the attribute, applies to both global and local
		 * 
		 * @return
		 */
		String getName();

		/**
		 * Gets the QName of the attribute which is simple type
		 */
		QName getType();
	}

}
