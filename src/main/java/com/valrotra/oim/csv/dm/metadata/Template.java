package com.valrotra.oim.csv.dm.metadata;

/**
 * Holds the template name a table uses.
 */
public interface Template extends MetaDataCSVEntity {

	/**
	 * set the template value
	 * @param template the template name
	 */
	 public void setTemplate(String template);
	 
	 /**
	  * returns the template name
	  * @return String
	  */
	 public String getTemplateName();
}
