/*
 * Enum of boolean feature keys with defaults, currently with no constants, plus a key lookup map.
 * Constructors reach the static map through static helpers because enum constructors may not refer
 * to non-constant static fields; `getFeature` calls `init`, so lookup returns null instead of
 * throwing.
 */
package com.valrotra.oim.json.util;

import com.valrotra.jCComponents.policy.Feature;

import java.util.HashMap;
import java.util.Map;

public enum XbrlJsonFeature implements Feature<XbrlJsonFeature> {
	;
	
	private static Map<String, XbrlJsonFeature> map;
	private final boolean defaultValue;

	private final String key;

	private XbrlJsonFeature(String key, boolean defaultValue) {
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

	static void setMap(String key, XbrlJsonFeature value) {
		map.put(key, value);
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	public static XbrlJsonFeature getFeature(String key) {
        init();
        return map.get(key);
    }
}
