/*
 * Enum of three boolean features, each with a key string and a default of false. Each constant is
 * indexed by its key so that getFeature can map a key string back to its constant.
 */
package com.valrotra.verify.utils.policy;

import com.valrotra.jCComponents.policy.Feature;

import java.util.HashMap;
import java.util.Map;

public enum VeeryFeature implements Feature<VeeryFeature>{

	instance_only_check("www.irisbusiness.com/veery/features/instance_only_check", false),
	table_rendering("www.irisbusiness.com/veery/features/table_rendering", false),
	normalize_rendering("www.irisbusiness.com/veery/features/normalize_rendering", false)
	;
	private static Map<String, VeeryFeature> map;

	private final boolean defaultValue;
	private final String key;

	/**
	 * Enum constants are constructed before the class's other static initialization runs, so map
	 * is created here on first use. Because the field has no initializer, it is not reset
	 * afterwards.
	 */
	private VeeryFeature(String key, boolean defaultValue){
		init();
		this.defaultValue = defaultValue;
		this.key = key;
		setMap(key, this);
	}
	
	static void init() {
		if(map == null)
			map = new HashMap<String, VeeryFeature>();
	}
	static void setMap(String key, VeeryFeature value) {
		map.put(key, value);
	}
	
	@Override
	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	/**
	 * Returns null for a key that no constant declared.
	 */
	public static VeeryFeature getFeature(String key) {
		
		return map.get(key);
	}

}
