package com.valrotra.verify.registry;

/**
 * Registries are filled once by createRegistry, then extended one value at a time through
 * makeEntry, keyed by method name.
 */
public interface Registry {

	/**
	 * Creates the registry.
	 * 
	 */
	public void createRegistry();

	/**
	 * Makes an entry of a value under the given method name.
	 * 
	 * @param methodName
	 * @param value
	 */
	public void makeEntry(String methodName, Object value);
}
