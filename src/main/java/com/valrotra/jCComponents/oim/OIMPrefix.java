/*
 * Holds a string-to-string map under getter and setter.
 */
package com.valrotra.jCComponents.oim;

import java.util.Map;

public class OIMPrefix {
    
    private Map<String, String> prefixNamespaceMap;

    public Map<String, String> getPrefixNamespaceMap() {
        return prefixNamespaceMap;
    }

    /**
     * Stores the given map by reference, so later changes to it are visible here.
     */
    public void setPrefixNamespaceMap(Map<String, String> prefixNamespaceMap) {
        this.prefixNamespaceMap = prefixNamespaceMap;
    }
    

}
