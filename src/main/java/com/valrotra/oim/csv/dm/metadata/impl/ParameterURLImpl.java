/*
 * Holds a parameter URL string together with a Parameters object. Both are set separately and stay
 * null until set, and nothing here loads the URL or links the two values.
 */
package com.valrotra.oim.csv.dm.metadata.impl;

import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.oim.csv.dm.metadata.AbstractMetaDataCSVEntity;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.ParameterURL;
import com.valrotra.oim.csv.dm.metadata.Parameters;

public class ParameterURLImpl extends AbstractMetaDataCSVEntity implements ParameterURL 
{
	private String 	parameterURL;
	private Parameters 		parameters;	
	
	public ParameterURLImpl(Source source, Namespaces effectiveNS) {
		super(source, effectiveNS);
	}
	@Override
	public void setParameterURL(String parameterURL) {
		this.parameterURL = parameterURL;
	}

	@Override
	public String getParameterURL() {
		return parameterURL;
	}

	@Override
	public Parameters getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(Parameters parameters) {
		// Stores the reference as given, so later changes to that Parameters object are visible
		// through getParameters.
		this.parameters = parameters;
	}

	
	
}
