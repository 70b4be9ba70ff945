/*
 * Enum of XBRL-CSV policy properties, each with a string key and an Object default, and each
 * registered in a static key-to-constant map while it is built. XbrlCsvPolicy walks values() to
 * fill unset properties with these defaults, and getProperty finds a constant by its key string.
 */
package com.valrotra.oim.csv.util;

import com.valrotra.jCComponents.policy.Property;

import java.util.HashMap;
import java.util.Map;

public enum XbrlCsvProperty implements Property <XbrlCsvProperty> 
{    
    repository_local                ("www.irisbusiness.com/xbrl-csv/properties/repository_local", "/"),
    /**
     * catalog and repository default to null, so a fresh policy holds no Catalog or Repository
     * until one is set.
     */
    catalog                         ("www.irisbusiness.com/xbrl-csv/properties/catalog", null),
    repository                      ("www.irisbusiness.com/xbrl-csv/properties/repository", null),
    default_doctype                 ("www.irisbusiness.com/xbrl-csv/properties/default_doctype", "https://xbrl.org/2021/xbrl-csv"),
    csv_to_xml_output_folder        ("www.irisbusiness.com/xbrl-csv/properties/xml_output_folder", "/"),
    multi_language_check        ("www.irisbusiness.com/xbrl-csv/properties/multi_language_check", "/"),
    multi_unit_check        ("www.irisbusiness.com/xbrl-csv/properties/multi_unit_check", "/"),
    ;
            
    private final String key;
    private final Object defaultValue;
    private static Map<String, XbrlCsvProperty> map;
        
    XbrlCsvProperty(String key, Object defaultValue) 
    {
        // init must run before setMap: map has no initializer and is still null when the first
        // constant is constructed, because constants are created before other static
        // initialization.
        init();
        this.defaultValue = defaultValue;
        this.key = key;
        setMap(key, this);
    }
    
     static void init ()
    {
        if (map == null)
        {
            map = new HashMap<>();
        }
    }
     
    static void setMap (String key, XbrlCsvProperty value)
    {
            map.put(key, value);
    }
                    
    public Object getDefaultValue(){
        return defaultValue;
    }
   

    @Override
    public String getKey(){
        return key;
    }
    
    public static XbrlCsvProperty getProperty(String key) 
    {       
       // Unlike XbrlCsvFeature.getFeature, this has no null check; map is non-null because this
       // enum has constants. An unknown key returns null.
       return map.get(key);
    }
    
}
