/*
 * Lookup of metadata validation rule sets, keyed by property name.
 */
package com.valrotra.oim.csv.validator.metadata;

public interface MetaDataValidationMatrix
{
    public MetaDataValidationRuleSet getRuleSetFor(String propertyName);
    public boolean hasRuleFor(String propertyName);
}
