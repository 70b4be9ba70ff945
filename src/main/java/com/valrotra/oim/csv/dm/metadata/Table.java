package com.valrotra.oim.csv.dm.metadata;

/**
 * A table entry: its URL, template, optional flag and parameters.
 */
public interface Table extends MetaDataCSVEntity {

	/**
	 * returns the url of the table
	 * @return Url
	 */
	public Url getUrl();
	
	/**
	 * set the url of the table
	 * @param url of the table
	 */
	public void setUrl(Url url);

	/**
	 * returns the template of the table
	 * @return Template
	 */
	public Template getTemplate();
	
	/**
	 * set the template of the table
	 * @param template of the table
	 */
	 public void setTemplate(Template template);

	/**
	 * returns the optional object
	 * @return Optional
	 */
	 public Optional getOptional();
	 
	 /**
	  * set the optional property of the table
	  * @param optional property for the table
	  */
	 public void setOptional(Optional optional);
	 
	 /**
	 * returns the Parameters object
	 * @return Parameterss
	 */
	 public Parameters getParameters();
	 
	 /**
	  * set the parameters property of the table
	  * @param parameters property for the table
	  */
	 public void setParameters(Parameters parameters);
}
