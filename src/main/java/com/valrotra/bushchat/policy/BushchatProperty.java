package com.valrotra.bushchat.policy;

import com.valrotra.jCComponents.pipit.application.PipitProperty;
import com.valrotra.jCComponents.policy.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * The {@code BushchatProperty} enum lists the Bushchat property keys
 * together with their default values.
 *
 */
public enum BushchatProperty implements Property<PipitProperty> {
	
    /**
     * Each constant holds its lookup key and default value. xprocessor has no default.
     */
    xprocessor("www.irisbusiness.com/bushchat/properties/xprocessor", null),
    reporting_delimiter("www.irisbusiness.com/bushchat/properties/reporting_delimiter", ",");
		
	private final Object defaultValue;	
	private final String key;
		
	/**
	 * Filled by the constructors, so getProperty works once the enum is loaded. An unknown key
	 * gives null.
	 */
	private static Map<String, BushchatProperty> map;	
	/**
	 * Keep map without an initializer. One would run after the constants and discard their
	 * entries.
	 */
	static void init() {
		
		if(map == null) {
			map = new HashMap<String, BushchatProperty>();
		}
	}
	static void setMap(String pkey, BushchatProperty value) {
		
		map.put(pkey,value);
	}
	
	BushchatProperty(String key, Object defaultValue) {
		// The map is created lazily because enum constants are built before static fields are initialised
		init();
		this.defaultValue = defaultValue;
		this.key 		  = key;
		setMap(key,this);		
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}
	public String getKey() {
		return key;
	}
		
	public static BushchatProperty getProperty(String key) {
		return map.get(key);
	}
}
