/*
 * Checks the keys of a features object as they are read, and runs postValidate once the object
 * closes. The required set is the shared empty set, so no key is mandatory and postValidate never
 * throws. Each key must still be unique within the instance and must be decimals, links or a name
 * with a single colon.
 */
package com.valrotra.oim.jsonToXml.validator;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;

import java.util.Collections;
import java.util.Map;

public class FeatureValidator extends AbstractValidator{

	private boolean isNonStdProppertyAllowed = true;
	
	public FeatureValidator(Map<String, String> prefixMap) {
		super(prefixMap);
	}
	
	private void initializeRequiredKeySet()
	{
		// remove on this empty set finds nothing and returns false, so every key goes through the
		// optional-or-extra branch.
		requiredPropertiesSet = Collections.EMPTY_SET;
	}

	@Override
	public void preValidateJsonStructure(String propertyName, JsonReader reader) throws InvalidJSONStructureException {

		if(requiredPropertiesSet == null)
			initializeRequiredKeySet();
		
		// A key seen twice within the same instance throws here, before any name checks.
		if(visitedPropertyNames.contains(propertyName)) {
			throw new InvalidJSONStructureException(" propertyName:" + propertyName + " Objects within JSON documents conforming to this specification MUST have unique keys", reader);
		}
		
		addToVisitedPropertyNames(propertyName);
		
		if (!requiredPropertiesSet.remove(propertyName)) {
	        // optional property name or non standard property name
			if(propertyName.equals("decimals") || propertyName.equals("links")){	
				
				// found a optional or multiple occurrence property key , we can continue
				return;
			}else {
				if(!isNonStdProppertyAllowed) {
					throw new InvalidJSONStructureException(" propertyName:" + propertyName
							+ " Additional properties MUST NOT be included", reader);
				}
				
				// Names such as "ex:flag" pass; "flag" and "a:b:c" do not.
				if(!isSQName(propertyName)) {
					throw new InvalidJSONStructureException(" propertyName:" + propertyName
							+ " Any additional properties included MUST have names that are QName values", reader);
				}
			}
		}
		
	}

	@Override
	public void postValidateJsonStructure(JsonReader reader) throws InvalidJSONStructureException {
		if(requiredPropertiesSet == null)
			initializeRequiredKeySet();
		// if set size is not empty then there are missing properties
		if(!requiredPropertiesSet.isEmpty()) {
			throw new InvalidJSONStructureException(" Required properties " + requiredPropertiesSet.toString() + " MUST be present in each occurance of Fact object", reader);	
		}	
	}
}
