package com.valrotra.oim.jsonToXml.validator;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * Checks the keys of one fact: "value" and "dimensions" are required, "decimals" and "links" are
 * optional, and other keys must be prefixed names.
 */
public class FactValidator extends AbstractValidator{

	private boolean isNonStdProppertyAllowed = true;
	
	public FactValidator(Map<String, String> prefixMap) {
		super(prefixMap);
	}
	
	private void initializeRequiredKeySet()
	{
		requiredPropertiesSet = new HashSet<>();
		requiredPropertiesSet.addAll(Arrays.asList("value", "dimensions"));
	}

	@Override
	public void preValidateJsonStructure(String propertyName, JsonReader reader) throws InvalidJSONStructureException {

		// Lazy initialisation; postValidate also initialises the set when no keys were seen.
		if(requiredPropertiesSet == null)
			initializeRequiredKeySet();
		
		if(visitedPropertyNames.contains(propertyName)) {
			throw new InvalidJSONStructureException(" propertyName:" + propertyName + " Objects within JSON documents conforming to this specification MUST have unique keys", reader);
		}
		
		addToVisitedPropertyNames(propertyName);
		
		// Removing the key marks a required key found; anything not removed goes on to the
		// optional and QName checks.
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
				
				if(!isSQName(propertyName)) {
					throw new InvalidJSONStructureException(" propertyName:" + propertyName
							+ " Any additional properties included MUST have names that are QName values", reader);
				}
			}
		}
		
	}

	@Override
	public void postValidateJsonStructure(JsonReader reader) throws InvalidJSONStructureException {
		// if set size is not empty then there are missing properties
		if(requiredPropertiesSet == null)
			initializeRequiredKeySet();
		if(!requiredPropertiesSet.isEmpty()) {
			// The message lists exactly the required keys that were not seen.
			throw new InvalidJSONStructureException(" Required properties " + requiredPropertiesSet.toString() + " MUST be present in each occurance of Fact object", reader);	
		}	
	}
}
