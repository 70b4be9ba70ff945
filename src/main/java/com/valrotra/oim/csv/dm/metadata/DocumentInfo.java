package com.valrotra.oim.csv.dm.metadata;

import com.valrotra.oim.json.report.JSONReportEntity;

/**
 * Document info of a metadata file; getters return what was set, one object per property.
 */
public interface DocumentInfo extends MetaDataCSVEntity, JSONReportEntity {
	
	/**
	 * set the documentType object
	 * @param documentType the documentType object
	 */
	public void setDocumentType(DocumentType documentType);

	/**
	 * returns the documentType object
	 * @return DocumentType
	 */
	public DocumentType getDocumentType();

	/**
	 * set the namespaces object
	 * @param namespaces the namespaces object
	 */
	public void setNamespaces(Namespaces namespaces);
	
	/**
	 * returns the namespaces object
	 * @return Namespaces
	 */
	public Namespaces getNamespaces();
	
	/**
	 * set the LinkTypes object
	 * @param linkTypes LinkTypes object
	 */
	public void setLinkTypes(LinkTypes linkTypes);
	
	/**
	 * returns the LinkTypes object
	 * @return LinkTypes
	 */
	public LinkTypes getLinkTypes();
	
	/**
	 * set the LinkGroups object
	 * @param linkGroups the LinkGroups object
	 */
	public void setLinkGroups(LinkGroups linkGroups);
	
	/**
	 * returns the LinkGroups object
	 * @return LinkGroups
	 */
	public LinkGroups getLinkGroups();
	
	/**
	 * set the Taxonomies object
	 * @param taxonomies the Taxonomies object
	 */
	public void setTaxonomies(Taxonomies taxonomies);
	
	/**
	 * returns the Taxonomies  object
	 * @return Taxonomies
	 */
	public Taxonomies getTaxonomies();
	
	/**
	 * set the Extends object
	 * @param extendsValue
	 */
	public void setExtends(Extends extendsValue);
	
	/**
	 * returns the Extends object
	 * @return Extends
	 */
	public Extends getExtends();
	
	/**
	 * set the Final object
	 * @param finalValue the Final object
	 */
	public void setFinal(Final finalValue);
	
	/**
	 * returns the Final object
	 * @return Final
	 */
	public Final getFinal();
	
	/**
	 * set the Features object
	 * @param features the Features object
	 */
	public void setFeatures(Features features);
	
	/**
	 * returns the Features object
	 * @return Features
	 */
	public Features getFeatures();
	
	/**
	 * set the BaseURL object
	 * @param baseURL the BaseURL object
	 */
	public void setBaseURL(BaseURL baseURL);
	
	/**
	 * returns the BaseURL object
	 * @return BaseURL
	 */
	public BaseURL getBaseURL();
	
	/**
	 * This method makes provisions for handling extra buitin simple type metadata stored in a CSV file.
	 * 
	 * @param propertyName The name of the property.
	 * @param propertyValue The value of the property string representation
	 */
	public void addExtensionProperty(String propertyName, Object propertyValue);
	
	/**
	 * Sets the objects represent the value of the extension property. 
	 * 
	 * @param extensionProperty the extension property object
	 */
	public void setExtensionProperty(ExtensionProperty extensionProperty);
	
	/**
	 * returns the extension property object.
	 * @return Extensionproperty object
	 */
	public ExtensionProperty getExtensionProperty();
	
	/**
	 * Sets the key under which extension properties are stored.
	 */
	public void setExtensionPropertyKey(String extensionPropertyKey);
	
	/**
	 * Returns the key under which extension properties are stored.
	 */
	public String getExtensionPropertyKey();
}
