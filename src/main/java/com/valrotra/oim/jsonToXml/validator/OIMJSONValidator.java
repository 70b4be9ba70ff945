package com.valrotra.oim.jsonToXml.validator;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.except.InvalidJSONStructureException;

/**
 * Callers use preValidate for each key as it is read and postValidate once the object closes;
 * implementations keep state between those calls.
 */
public interface OIMJSONValidator {

	/**
	 * Validate if the JSON is structurally conformant to the required structure in the OIM spec
	 * @param reader JSONReader 
	 * @throws InvalidJSONStructureException If JSON is structurally invalid
	 */
	public void preValidateJsonStructure(String propertyName, JsonReader reader)
			throws InvalidJSONStructureException;

	/**
	 * Validate if the JSON is structurally conformant to the required structure in the OIM spec
	 * @param reader JSONReader
	 * @throws InvalidJSONStructureException If JSON is structurally invalid
	 */
	public void postValidateJsonStructure(JsonReader reader) throws InvalidJSONStructureException;
	
}
