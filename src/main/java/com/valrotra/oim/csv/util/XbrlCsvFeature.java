/*
 * Enum of boolean feature switches, each keyed by a string with a default, that registers each
 * constant in a static key map as the constant is constructed.
 */
package com.valrotra.oim.csv.util;

import com.valrotra.jCComponents.policy.Feature;

import java.util.HashMap;
import java.util.Map;

public enum XbrlCsvFeature implements Feature <XbrlCsvFeature> 
{
    
    ;
    
    private final String key;
    private final boolean defaultValue;
    private static Map<String, XbrlCsvFeature> map;
            
            
    XbrlCsvFeature(String key, boolean defaultValue) 
    {
        // The map is created lazily here because enum constants are built before any static field
        // initializer would run.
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
    
    
    static void setMap (String key, XbrlCsvFeature value)
    {
            map.put(key, value);
    }
            
    
    public boolean getDefaultValue(){
        return defaultValue;
    }
   

    @Override
    public String getKey(){
        return key;
    }
    
    
    public static XbrlCsvFeature getFeature(String key) 
    {       
       // Returns null while no constant has created the map.
       return map == null ? null : map.get(key);
    }
    
 
    
}
