/*
 * Immutable rule set parsed from one comma-separated row of the metadata rules file. The
 * constructor splits the row and hands each of the ten columns, by position, to its rule wrapper,
 * and the getters return those wrappers.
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

public class MetaDataValidationRuleSetImpl implements MetaDataValidationRuleSet
{
    private static final String NA = "NA";

    private final PropertyName propertyName;
    private final Required required;
    private final XMLDataType xmlDataType;
    private final JSONDataType jsonDataType;
    private final MinLength minLength;
    private final MaxLength maxLength;
    private final Extensible extensible;
    private final UTF8Encoded utf8Encoded;
    private final Regex regex;
    private final DefaultValue defaultValue;

    public MetaDataValidationRuleSetImpl(String csvRow)
    {
        // Comment rows are rejected here even though the loader already skips them, so any other
        // caller must filter them out first.
        if(csvRow.startsWith("#")) throw new IllegalArgumentException("Row starting with '#' is not a data row.");

        // String.split drops trailing empty strings, so a row whose last columns are empty gives
        // fewer than ten fields and a later index throws ArrayIndexOutOfBoundsException. For
        // example, "a,b,c,d,e,f,g,h,i," splits into 9 parts and splitRow[9] fails. No quoting is
        // handled, so no field may contain a comma, a regex included.
        String[] splitRow = csvRow.split(",");
        // Column order is fixed: name, required, XML type, JSON type, min length, max length,
        // extensible, UTF-8, regex, default.
        this.propertyName = new PropertyName(splitRow[0]);
        this.required = new Required(splitRow[1]);
        this.xmlDataType = new XMLDataType(splitRow[2]);
        this.jsonDataType = new JSONDataType(splitRow[3]);

        this.minLength = new MinLength(splitRow[4]);
        this.maxLength = new MaxLength(splitRow[5]);
        this.extensible = new Extensible(splitRow[6]);
        this.utf8Encoded = new UTF8Encoded(splitRow[7]);
        this.regex = new Regex(splitRow[8]);
        // Any columns after the tenth are ignored.
        this.defaultValue = new DefaultValue(splitRow[9]);

    }

    @Override
    public PropertyName getPropertyName()
    {
        // MetaDataValidationMatrixImpl keys its map on this wrapper's value.
        return propertyName;
    }

    @Override
    public Required isRequired()
    {
        return required;
    }

    @Override
    public XMLDataType getXmlDataType()
    {
        return xmlDataType;
    }

    @Override
    public JSONDataType getJsonDataType()
    {
        return jsonDataType;
    }

    @Override
    public MinLength getMinLength()
    {
        return minLength;
    }

    @Override
    public MaxLength getMaxLength()
    {
        return maxLength;
    }

    @Override
    public Extensible getExtensible()
    {
        return extensible;
    }

    @Override
    public UTF8Encoded getUtf8Encoded()
    {
        return utf8Encoded;
    }

    @Override
    public Regex getRegex()
    {
        return regex;
    }

    @Override
    public DefaultValue getDefaultValue()
    {
        return defaultValue;
    }
}
