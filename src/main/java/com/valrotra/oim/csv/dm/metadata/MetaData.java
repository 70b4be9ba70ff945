package com.valrotra.oim.csv.dm.metadata;

/**
 * OIM document consisting of various object to encapsulate the data.
 *
 */

public interface MetaData extends MetaDataCSVEntity {

	/**
	 * returns the DocumentInfo object of the document
	 * @return documentInfo
	 */
	public DocumentInfo getDocumentInfo();

	/**
	 * sets the DocumentInfo object of the document
	 * @param documentInfo DocumentInfo
	 */
	public void setDocumentInfo(DocumentInfo documentInfo);
	
	/**
	 * returns the table templates object in the document
	 * @return tableTemplates
	 */
	public TableTemplates getTableTemplates();

	/**
	 * sets the table templates object in the document
	 * @param tableTemplates TableTemplates
	 */
	public void setTableTemplates(TableTemplates tableTemplates);
	/**
	 * returns the tables object in the document
	 * @return
	 */
	public Tables getTables();
	

	/**
	 * sets the Tables object in the document
	 * @param tables Tables
	 */
	public void setTables(Tables tables);
	/**
	 * returns the parameters object in the document
	 * @return
	 */
	public Parameters getParameters();
	

	/**
	 * sets the Parameters object in the document
	 * @param parameters Parameters
	 */
	public void setParameters(Parameters parameters);
	/**
	 * returns the ParameterURL object in the document
	 * @return
	 */
	public ParameterURL getParameterURL();
	

	/**
	 * sets the ParameterURL object in the document
	 * @param parameterURL ParameterURL
	 */
	public void setParameterURL(ParameterURL parameterURL);
	/**
	 * returns the Dimension object in the document
	 * @return
	 */
	public Dimensions getDimensions();


	/**
	 * sets the Dimension object in the document
	 * @param dimension the dimension object
	 */
	public void setDimensions(Dimensions dimension);
	
	/**
	 * returns the Decimals object in the document
	 * @return
	 */
	public Decimals getDecimals();


	/**
	 * sets the Decimals object in the document
	 * @param decimals the decimals object
	 */
	public void setDecimals(Decimals decimals);
	
	
	/**
	 * Returns the links object of the document.
	 */
	public Links getLinks();
	
	/**
	 * Sets the links object of the document.
	 */
	public void setLinks(Links links);
	
	
}
