/*
 * Contract for checks on metadata: JSON data types, default values, unique and required keys,
 * additional properties, XML Schema types, regexes, URIs, namespace keys and reserved prefixes.
 * Each constraint check returns its outcome as a boolean, while the void methods return nothing,
 * so whatever they find can surface only as a side effect.
 */
package com.valrotra.oim.csv.validator.metadata;

import java.util.Set;

public interface MetaDataValidator
{
    public boolean hasValidJsonDataType(String jsonDataType);
    public boolean validforDefaultValue(String defaultValue    , String dataType);
    public boolean validForUniqueKeyConstraint(Set<String> keys, String key, int line, int column, String systemId);
    public boolean validforAdditionalPropertyConstraint(String propertyName, String value);
    public boolean validforXMLSchemaDataTypeConstraints(String value, String xmlDataType);
    public boolean validforRegexConstraints(String value, String regex);
    public boolean containsRequiredKeys(final Set<String> actualKeySet, final Set<String> requiredKeySet);
    public void    testURI(String uri, int line, int column, String systemId);
    public void    validateNamespaceKey(String key, int line, int column, String systemId);
    public void    testReservedPrefixRedeclared(String prefix, String nsURL);
}
