/*
 * Enum of the five configuration properties, each with a string key and default, plus a static
 * key-to-constant map filled as each constant is constructed. Constructors use static helpers
 * because enum constructors may not access the non-constant static map directly.
 */
package com.valrotra.oim.json.util;

import com.valrotra.jCComponents.policy.Property;

import java.util.HashMap;
import java.util.Map;

public enum XbrlJsonProperty implements Property<XbrlJsonProperty> {
	
	/**
	 * The local repository and the XML output folder both default to "/".
	 */
	repository_local("www.irisbusiness.com/xbrl-csv/properties/repository_local", "/"),
	catalog("www.irisbusiness.com/xbrl-csv/properties/catalog", null),
	repository("www.irisbusiness.com/xbrl-csv/properties/repository", null),
	default_doctype("www.irisbusiness.com/xbrl-csv/properties/default_doctype","https://xbrl.org/2021/xbrl-csv"),
	json_to_xml_output_folder("www.irisbusiness.com/xbrl-csv/properties/xml_output_folder", "/");


	private static Map<String, XbrlJsonProperty> map;
	private final Object defaultValue;

	private final String key;

	private XbrlJsonProperty(String key, Object defaultValue) {
		init();	
		this.defaultValue = defaultValue;
		this.key = key;
		setMap(key, this);
	}

	static void init() {
		if (map == null) {
			map = new HashMap<>();
		}
	}

	static void setMap(String key, XbrlJsonProperty value) {
		map.put(key, value);
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	public static XbrlJsonProperty getProperty(String key) {
        // No `init` call is needed here, since constructing the constants created the map; an
        // unknown key returns null.
        return map.get(key);
    }
}
