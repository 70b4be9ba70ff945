/*
 * Holds validation settings as a Property-to-value map and a set of enabled Feature flags, then
 * runs a validation through a builder chosen from those flags. Callers set properties and features
 * first and then call validate; the result and message getters read from the builder that validate
 * stored.
 */
package com.valrotra.bushchat;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.bushchat.utils.BushchatException;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.utils.Specification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class Bushchat {
	private static final Logger logger = Logger.getLogger(Bushchat.class);

	/**
	 * Values are untyped: the launchers store a String[] under input and a Set<Specification>
	 * under specification, so readers must cast.
	 */
	private Map<Property, Object> property;

	private Set<Feature> feature;

	private BushchatBuilder builder = null;

	public Bushchat(){
		 property = new HashMap<>(3);
         feature = new HashSet<>(10);
	}

	public Bushchat(String[] args){
		this();
		BushchatConfig.configure(this, args);
	}

	/**
	 * The builder field is only assigned by validate, so calling this earlier throws
	 * NullPointerException.
	 */
	public Result getResult(){
		return builder.getResult();
	}
	
	@Deprecated
	public <X, T> ErrorTrace<X, T> getSchemaMessages(){
		return builder.getSchemaErrorTrace();
	}

	@Deprecated
	public Map<Specification, ErrorTrace> getSpecificationMessages(){
		return builder.getErrorHamper().getHamper();
	}

	public void setProperty(Property type, Object value){
		property.put(type, value);
	}

	public void setFeature(Feature type){
		feature.add(type);
	}

	public Object getProperty(Property type){
		return property.get(type);
	}

	/**
	 * True for any key that was put, even one mapped to null, unlike a null check on getProperty.
	 */
	public boolean isSet(Property type){
		return property.containsKey(type);
	}

	public boolean getFeature(Feature type){
		return feature.contains(type);
	}

	/**
	 * The builder is picked from the features as they stand before BushchatConfig.setDefault runs.
	 * Cleanup follows build, and the builder stays in the field for the getters.
	 */
	public void validate() throws BushchatException{
		builder = BushchatBuilderFactory.getBuilder(this);
		BushchatConfig.setDefault(this);
		builder.build();
		builder.cleanup();
	}

	public static void main(String[] args) throws BushchatException{
		logger.info("Bushchat application running.");

		long st = System.currentTimeMillis();
		Bushchat bushchat = new Bushchat(args);
		bushchat.validate();

		logger.info("Completed. Total time :" + (System.currentTimeMillis() - st) +
                " ms");
	}
}
