/*
 * Eager singleton whose rule sets are loaded once, at class initialization, from the
 * metaDataRules.csv classpath resource; each non-empty line not starting with # becomes a rule set
 * keyed by its property name.
 */
package com.valrotra.oim.csv.validator.metadata;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class MetaDataValidationMatrixImpl implements MetaDataValidationMatrix
{
    private static final MetaDataValidationMatrixImpl INSTANCE = new MetaDataValidationMatrixImpl();
    /**
     * Must stay above the static block: static initializers run in textual order, and the block
     * fills this map.
     */
    private static Map<String, MetaDataValidationRuleSet> ruleMap = new HashMap<>();

    private MetaDataValidationMatrixImpl()
    {}

    public static MetaDataValidationMatrix getInstance()
    {
        return INSTANCE;
    }

    static
    {
        InputStream ruleFileIs = MetaDataValidationMatrixImpl.class.getClassLoader().getResourceAsStream("metaDataRules.csv");
        MetaDataValidationRuleSet rule;
        String csvRow;
        // A missing resource gives a null stream, which Scanner rejects, so class initialization
        // fails.
        Scanner sc = new Scanner(ruleFileIs);
        while(sc.hasNextLine())
        {
            csvRow = sc.nextLine();
            if(!csvRow.startsWith("#") && !csvRow.isEmpty())
            {
                rule = new MetaDataValidationRuleSetImpl(csvRow);
                // A later row with the same property name replaces the earlier one.
                ruleMap.put(rule.getPropertyName().getValue(), rule);
            }
        }
        sc.close();
    }

    @Override
    public MetaDataValidationRuleSet getRuleSetFor(String propertyName)
    {
        return ruleMap.get(propertyName);
    }

    @Override
    public boolean hasRuleFor(String propertyName)
    {
        return ruleMap.containsKey(propertyName);
    }
}
