package com.valrotra.oim.csv.dm.metadata;

/**
 * Represents a property group entry. Maps a name key to its value
 *
 */
public interface FactPropertyGroup extends MetaDataCSVEntity{
	
	
	/**
	 * returns the decimal property for this object
	 * @return Decimals
	 */
	public Decimals getDecimals();
	
	
	/**
	 * sets the decimals property
	 * @param decimals the decimals property object
	 */
	public void setDecimals(Decimals decimals);
	
	/**
	 * returns the dimensions for column
	 * @return Dimensions
	 */
	public Dimensions getDimensions();
	
	/**
	 * sets the dimensions property
	 * @param dimensions the dimension property object
	 */
	public void setDimensions(Dimensions dimensions);
	
	/**
	 * This method makes provisions for handling extra builtin simple type metadata stored in a CSV file.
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
	 * Sets the key under which this group's extension properties are stored.
	 */
	public void setExtensionPropertyKey(String extensionPropertyKey);
	
	/**
	 * Returns the key under which this group's extension properties are stored.
	 */
	public String getExtensionPropertyKey();
}
