/*
 * Enum of configurable properties, each pairing a key string with a default value. Each constant
 * registers itself in a key-indexed map as it is built, so getProperty can turn a key back into
 * its constant. Defaults here are strings or null: file references, numbers kept as text, a
 * locale, policy names and a class name.
 */
package com.valrotra.verify.utils.policy;

import com.valrotra.jCComponents.policy.Property;

import java.util.HashMap;
import java.util.Map;

public enum VeeryProperty implements Property<VeeryProperty> {

	/**
	 * Defaults marked *CLASSPATH* are stored as plain strings; nothing in this enum resolves them.
	 */
	standard_linkbase("www.irisbusiness.com/veery/properties/standard_linkbase", "*CLASSPATH*/standardLinkbase.csv"),
    standard_schema("www.irisbusiness.com/veery/properties/standard_schema", "*CLASSPATH*/standardSchema.csv"),

	edbody("www.irisbusiness.com/veery/properties/edbody", "*CLASSPATH*/edbody.dtd"),
	efmstandard("www.irisbusiness.com/veery/properties/efmstandard", "*CLASSPATH*/edgartaxonomies.xml"),
	unitregistry("www.irisbusiness.com/veery/properties/unitregistry", "*CLASSPATH*/utr.xml"),
	rule_file("www.irisbusiness.com/veery/properties/rule_file", "*CLASSPATH*/rules.csv"),
	
	/**
	 * Numeric defaults are strings, so callers must parse them.
	 */
	sequal_threshold("www.irisbusiness.com/veery/properties/sequal_threshold", "100"),
	thread_pool("www.irisbusiness.com/veery/properties/thread_pool", "2"),
	/**
	 * Reports and rendered tables go to LIV/veery in the user's home; the report writers create
	 * the folder.
	 */
	error_hamper_repository("www.irisbusiness.com/veery/properties/error_hamper_repository", System.getProperty("user.home") + "/LIV/veery/"),
	/**
	 * user.home is read once, when this enum class is initialized, so a later change to that
	 * system property does not alter these defaults.
	 */
	table_output_directory("www.irisbusiness.com/veery/properties/table_output_directory", System.getProperty("user.home") + "/LIV/veery/"),

	specification_locale("www.irisbusiness.com/veery/properties/specification_locale", "en_EN"),
	table_renderer_type("www.irisbusiness.com/veery/properties/table_renderer_type", "HTML"),
	
	formula_label_policy("www.irisbusiness.com/veery/properties/formula_label_policy", "NONE"),
	/**
	 * A null default gives getDefaultValue callers null, so they must handle the absent value.
	 */
	executable_formula_labels("www.irisbusiness.com/veery/properties/executable_formula_label", null),
	table_label_policy("www.irisbusiness.com/veery/properties/table_label_policy", "NONE"),
	executable_table_labels("www.irisbusiness.com/veery/properties/executable_table_label", null),
	global_parameters("www.irisbusiness.com/veery/properties/global_parameter_source", null),
	table_render_scale("www.irisbusiness.com/veery/properties/table_render_scale", null),
	thread_timeout_ms("www.irisbusiness.com/veery/properties/thread_timeout_ms", "0"),
	/**
	 * 3600000 ms is one hour.
	 */
	await_termination_ms("www.irisbusiness.com/veery/properties/await_termination_ms", "3600000"),



    tWorkflowExecutor("www.irisbusiness.com/veery/properties/tWorkflowExecutor", "com.valrotra.verify.fprocessor.impl.workflow.TworkflowExecutor")
	;
	/**
	 * Keys are the full key strings, not the constant names. For example,
	 * executable_formula_labels is registered under a key ending in executable_formula_label, and
	 * global_parameters under one ending in global_parameter_source.
	 */
	private static Map<String, VeeryProperty> map;

	private final Object defaultValue;
    private final String key;

    /**
     * map is created lazily here because the constants are constructed before any static field
     * initializer would run.
     */
    private VeeryProperty(String key, Object defaultValue){
    	init();
        this.defaultValue = defaultValue;
        this.key = key;
        setMap(key, this);
    }
    private static void init() {
		if(map == null)
			map = new HashMap<String, VeeryProperty>();
	}
	private static void setMap(String key, VeeryProperty value) {
		map.put(key, value);
	}



    @Override
	public Object getDefaultValue() {
		return defaultValue;
	}
    /**
     * Returns null when no constant has the given key.
     */
    public static VeeryProperty getProperty(String key) {
		return map.get(key);
	}

	@Override
	public String getKey() {
		return key;
	}



}
