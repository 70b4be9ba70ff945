/*
 * Checks the keys of one dimensions object as a JSON reader walks it: preValidate runs for each
 * key and postValidate once the object ends. Both share visitedPropertyNames and
 * requiredPropertiesSet, which keep their contents across calls, so each object needs its own
 * instance.
 */
package com.valrotra.oim.jsonToXml.validator;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class AspectsValidator extends AbstractValidator {

	/**
	 * Always true here, so the rejection of extra keys never fires and only the shape check
	 * applies to them.
	 */
	private boolean isNonStdProppertyAllowed = true;

	public AspectsValidator(Map<String, String> prefixMap) {
		super(prefixMap);
	}
	
	private void initializeRequiredKeySet() {
		requiredPropertiesSet = new HashSet<>();
		requiredPropertiesSet.addAll(Arrays.asList("concept"));
	}

	@Override
	public void preValidateJsonStructure(String propertyName, JsonReader reader) throws InvalidJSONStructureException {

		// The required set is created lazily on the first key, or in postValidate if the
		// object had no keys.
		if (requiredPropertiesSet == null)
			initializeRequiredKeySet();

		if (visitedPropertyNames.contains(propertyName)) {
			throw new InvalidJSONStructureException(" propertyName:" + propertyName
					+ " Objects within JSON documents conforming to this specification MUST have unique keys", reader);
		}

		addToVisitedPropertyNames(propertyName);
		
		// remove returns true only the first time "concept" arrives. Other keys fall through to
		// the optional list or the extra-key checks: "ex:foo" passes, while "foo" or "a:b:c"
		// throws.
		if (!requiredPropertiesSet.remove(propertyName)) {
	        // optional property name or non standard property name
			if(propertyName.equals("entity") || propertyName.equals("period") || propertyName.equals("unit") || propertyName.equals("language") || propertyName.equals("noteId")){	
				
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
		if (requiredPropertiesSet == null)
			initializeRequiredKeySet();
		// A non-empty set here means "concept" never appeared.
		if (!requiredPropertiesSet.isEmpty()) {
			throw new InvalidJSONStructureException(
					" Required properties " + requiredPropertiesSet.toString() + " MUST be present in each occurance of Dimensions object", reader);
		}
	}
}
