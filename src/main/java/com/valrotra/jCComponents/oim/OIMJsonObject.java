/*
 * Gson binding for the top level of an OIM JSON document, holding its prefix map, DTS references
 * and role types.
 */
package com.valrotra.jCComponents.oim;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

//Json classes
public class OIMJsonObject {
    
    /**
     * The JSON key prefixMap is kept as a raw Gson JsonObject rather than a typed map, so callers
     * read the prefix entries themselves.
     */
    @SerializedName(value = "prefixMap")
	private JsonObject oimPrefix;
    
    /**
     * The array stays null when the key is absent from the input.
     */
    @SerializedName(value = "DTSreferences")
    private OIMDtsReference[] oimDtsReferencesArray;
    
    @SerializedName(value = "roleTypes")
    private OIMRoleTypes[] oimRoleTypesArray;

	public JsonObject getOimPrefix() {
		return oimPrefix;
	}

	public void setOimPrefix(JsonObject oimPrefix) {
		this.oimPrefix = oimPrefix;
	}

	public OIMDtsReference[] getOimDtsReferencesArray() {
		return oimDtsReferencesArray;
	}

	public void setOimDtsReferencesArray(OIMDtsReference[] oimDtsReferencesArray) {
		this.oimDtsReferencesArray = oimDtsReferencesArray;
	}

	public OIMRoleTypes[] getOimRoleTypesArray() {
		return oimRoleTypesArray;
	}

	public void setOimRoleTypesArray(OIMRoleTypes[] oimRoleTypesArray) {
		this.oimRoleTypesArray = oimRoleTypesArray;
	}
    
    
    
    

}
