/*
 * Read-only view of one row of the metadata rules file: a property name and nine constraint
 * columns, each wrapped in its own rule type, covering required, XML and JSON data types, length
 * bounds, extensibility, UTF-8 encoding, regex and default value.
 */
package com.valrotra.oim.csv.validator.metadata;

import com.valrotra.oim.csv.validator.metadata.rule.DefaultValue;
import com.valrotra.oim.csv.validator.metadata.rule.Extensible;
import com.valrotra.oim.csv.validator.metadata.rule.JSONDataType;
import com.valrotra.oim.csv.validator.metadata.rule.MaxLength;
import com.valrotra.oim.csv.validator.metadata.rule.MinLength;
import com.valrotra.oim.csv.validator.metadata.rule.PropertyName;
import com.valrotra.oim.csv.validator.metadata.rule.Regex;
import com.valrotra.oim.csv.validator.metadata.rule.Required;
import com.valrotra.oim.csv.validator.metadata.rule.UTF8Encoded;
import com.valrotra.oim.csv.validator.metadata.rule.XMLDataType;

public interface MetaDataValidationRuleSet
{
    public PropertyName getPropertyName();
    /**
     * Returns the Required wrapper, not a boolean, despite the is prefix.
     */
    public Required isRequired();
    public XMLDataType getXmlDataType();
    public JSONDataType getJsonDataType();
    public MinLength getMinLength();
    public MaxLength getMaxLength();
    public Extensible getExtensible();
    public UTF8Encoded getUtf8Encoded();
    public Regex getRegex();
    public DefaultValue getDefaultValue();
}
