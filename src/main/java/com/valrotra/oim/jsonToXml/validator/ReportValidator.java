/*
 * Validates the top-level report object one key at a time, requiring facts and documentInfo and
 * confirming at the end that both were seen. It has no optional names, so every other key must
 * look like a prefixed name. Uniqueness and required-key tracking live in the inherited sets and
 * carry over between calls on one instance.
 */
package com.valrotra.oim.jsonToXml.validator;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class ReportValidator extends AbstractValidator {

	/**
	 * Fixed at true, so the check below never throws and extra keys are judged only by their
	 * shape.
	 */
	private boolean isNonStdPropertyAllowed = true;

	public ReportValidator(Map<String, String> prefixMap) {
		super(prefixMap);
	}

	private void initializeRequiredKeySet() {
		requiredPropertiesSet = new HashSet<>();
		requiredPropertiesSet.addAll(Arrays.asList("facts", "documentInfo"));
	}

	@Override
	public void preValidateJsonStructure(String propertyName, JsonReader reader) throws InvalidJSONStructureException {

		// Lazy; postValidate also initializes the set when the report object has no keys.
		if (requiredPropertiesSet == null)
			initializeRequiredKeySet();

		if (visitedPropertyNames.contains(propertyName)) {
			throw new InvalidJSONStructureException(" propertyName:" + propertyName
					+ " Objects within JSON documents conforming to this specification MUST have unique keys", reader);
		}

		addToVisitedPropertyNames(propertyName);

		// A key that is not a still-pending required name lands here. A second "facts" has already
		// failed the uniqueness check above.
		if (!requiredPropertiesSet.remove(propertyName)) {
			// optional property name or non standard property name		
					if(!isNonStdPropertyAllowed) {
						throw new InvalidJSONStructureException(" propertyName:" + propertyName
								+ " Additional properties MUST NOT be included", reader);
					}
					
					if(!isSQName(propertyName)) {
						throw new InvalidJSONStructureException(" propertyName:" + propertyName
								+ " Any additional properties included MUST have names that are QName values", reader);
					}
			
		}

	}

	@Override
	public void postValidateJsonStructure(JsonReader reader) throws InvalidJSONStructureException {
		// if set size is not empty then there are missing properties
		if (requiredPropertiesSet == null)
			initializeRequiredKeySet();
		// An empty report object leaves both names in the set and fails here.
		if (!requiredPropertiesSet.isEmpty()) {
			throw new InvalidJSONStructureException(
					" Required properties " + requiredPropertiesSet.toString() + " MUST be present in each occurance of Report Object", reader);
		}
	}

}
