package com.valrotra.jCComponents.xbrldm.store;

import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * Key/value holder behind every entity of the definition model. The entity implementations keep
 * each of their properties under a fixed key; T is what the values are held in (a Lucene
 * Document for the stores of this project).
 */
public interface EntityStore<T> {

	/**
	 * @return the first value of the key as text, null when the key has none
	 */
	String get(String key);

	/**
	 * Sets the single value of the key, replacing the first value already there; null values are
	 * not added.
	 */
	void set(String key, Object value);

	/**
	 * @return the value as it was set when the store keeps objects, its text otherwise
	 */
	Object getObject(String key);

	Object[] getValues(String key);

	String[] getValueStrings(String key);

	/**
	 * Adds one indexed value per non-null element, after the values already there.
	 */
	void setValues(String key, List<? extends Object> values);

	void setNonIndexableValues(String key, List<? extends Object> values);

	/**
	 * Like set, but the value is kept only for reading back, never searched on.
	 */
	void setNotIndex(String key, Object value);

	Integer getInt(String key);

	Long getLong(String key);

	QName getQName(String key);

	void setQName(String key, QName qName);

	QName[] getQNames(String key);

	void setQNames(String key, List<? extends QName> qNames);

	T getStore();

	void setStore(T store);
}
