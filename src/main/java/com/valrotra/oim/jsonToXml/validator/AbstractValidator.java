package com.valrotra.oim.jsonToXml.validator;

import com.google.gson.stream.JsonToken;
import com.valrotra.oim.jsonToXml.except.InvalidURIMapException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each instance tracks the keys of one JSON object, so a fresh validator is needed per object; the
 * sets are not reset.
 */
public abstract class AbstractValidator implements OIMJSONValidator {

	/**
	 * requiredPropertiesSet : this set will have all the required property names
	 * of the object and at the end of the object if set size is zero then all the
	 * required properties are present else there are missing properties
	 */
	protected Set<String> requiredPropertiesSet = null;
	/**
	 * prefixMap : map of alias and prefixes
	 */
	protected final Map<String, String> prefixMap;

	/**
	 * visitedPropertyNames : This set will have all the property names of the
	 * object. This will help us to validate if property names are unique.
	 */
	protected Set<String> visitedPropertyNames = new HashSet<>();

	/***
	 * Constructs AbstractValidator object
	 * @param prefixMap Map containing namespace aliases
	 */
	public AbstractValidator(Map<String, String> prefixMap) {
		this.prefixMap = prefixMap;
	}

	/***
	 * Add propertyName into visitedPropertyNames
	 */
	protected void addToVisitedPropertyNames(String propertyName) {
		visitedPropertyNames.add(propertyName);
	}

	/***
	 * Return if the given property name is sQName
	 * @return true if sName is SQName
	 */
	protected boolean isSQName(String propertyName) {
		// True only with exactly one colon, so "a:b:c" and "name" both fail; an empty side such as
		// ":b" still passes.
		return propertyName.split(":").length == 2;
	}

	/***
	 * Compares nextToken with expectedToken; a mismatch is currently not reported
	 * @param nextToken
	 * @param expectedToken
	 */
	public static void validateMemberType(JsonToken nextToken, JsonToken expectedToken) {
		// Any mismatch falls through without effect, so callers get no signal either way.
		if (nextToken.equals(expectedToken)) {
			return;
		}
	}

	/***
	 * As per spec, 
	 * 	1. The empty string MUST NOT be used as a URI alias
	 * 	2. A URI MUST NOT be bound to more than one URI alias within the map
	 *  3. A URI alias MUST NOT be bound to more than one URI alias within the map
	 * @param uriMap Map containing namespace uris and aliases for default taxonomy
	 */
	public static void validateURIMap(Map<String, String> uriMap) throws InvalidURIMapException {
		Set<String> visitedURIs = new HashSet<>();
		Set<String> visitedURIAliases = new HashSet<>();

		for (Map.Entry<String, String> entry : uriMap.entrySet()) {
			// Only the exact empty string is rejected; a whitespace alias passes.
			if ("".equals(entry.getKey())) {
				throw new InvalidURIMapException(entry.getKey() + " The empty string MUST NOT be used as a URI alias");
			}

			// Values are URIs and keys are aliases; a repeated URI under a second alias is
			// refused.
			if (!visitedURIs.add(entry.getValue())) {
				throw new InvalidURIMapException(
						entry.getValue() + " A URI MUST NOT be bound to more than one URI alias within the map");
			}

			// Map keys are already unique, so this check cannot fire for a Map input.
			if (!visitedURIAliases.add(entry.getKey())) {
				throw new InvalidURIMapException(
						entry.getKey() + " A URI alias MUST NOT be bound to more than one URI alias within the map");
			}
		}
	}
}
