package com.valrotra.oim.csv.dm.metadata;

/**
 * Parameter URL string together with the parameters read from it.
 */
public interface ParameterURL extends MetaDataCSVEntity {

	/**
	 * sets the ParameterURL
	 */
	public void setParameterURL(String parameterURL);
	
	/**
	 * returns the parameter URL
	 * @return String
	 */
	public String getParameterURL();
	
	/**
	 * returns the parameters obejct
	 * @return Parameters
	 */
	public Parameters getParameters();
	
	/**
	 * sets parameters object
	 * @param parameters Parameters
	 */
	public void setParameters(Parameters parameters);
}
