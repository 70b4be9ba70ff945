/*
 * Validates the keys of one document-info object one at a time as a reader walks it, then checks
 * at the end that documentType, features, namespaces and taxonomy were all seen. The inherited
 * sets keep their state across calls, so one instance serves a single object.
 */
package com.valrotra.oim.jsonToXml.validator;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class DocInfoValidator extends AbstractValidator {

	/**
	 * Fixed at true, so the extra-key rejection below never throws and only the QName-shape test
	 * applies.
	 */
	private boolean isNonStdProppertyAllowed = true;

	public DocInfoValidator(Map<String, String> prefixMap) {
		super(prefixMap);
	}

	private void initializeRequiredKeySet() {
		requiredPropertiesSet = new HashSet<>();
		requiredPropertiesSet.addAll(Arrays.asList("documentType", "features", "namespaces", "taxonomy"));
	}

	@Override
	public void preValidateJsonStructure(String propertyName, JsonReader reader) throws InvalidJSONStructureException {

		// Created lazily; postValidate also creates it when an object has no keys.
		if (requiredPropertiesSet == null)
			initializeRequiredKeySet();


		if (visitedPropertyNames.contains(propertyName)) {
			throw new InvalidJSONStructureException(" propertyName:" + propertyName
					+ " Objects within JSON documents conforming to this specification MUST have unique keys", reader);
		}

		addToVisitedPropertyNames(propertyName);

		// The first sighting of a required key removes it. linkTypes and linkGroups are accepted
		// as optional, and any other key needs exactly one colon, such as "ex:extra".
		if (!requiredPropertiesSet.remove(propertyName)) {
			// optional property name or non standard property name
			if(propertyName.equals("linkTypes") || propertyName.equals("linkGroups")){		
				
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
		// if set size is not empty then there are missing properties
		if (!requiredPropertiesSet.isEmpty()) {
			// For an object holding only documentType and taxonomy, the message lists features and
			// namespaces, the keys still left in the set.
			throw new InvalidJSONStructureException(
					".Required properties " + requiredPropertiesSet.toString() + " MUST be present in each occurance of DocumentInfo object", reader);
		}
	}

}
