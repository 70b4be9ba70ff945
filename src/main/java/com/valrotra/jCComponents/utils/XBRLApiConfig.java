package com.valrotra.jCComponents.utils;

/**
 * Settings of the API that the OIM readers and writers share.
 */
public class XBRLApiConfig {

	/**
	 * Prefix of the program's own namespace, bound in the formula processor's standard namespaces;
	 * it also marks the program's own properties in OIM JSON (e.g. "iris:typedDims").
	 */
	private static final String IRIS_PREFIX = "iris";

	private XBRLApiConfig() {
	}

	public static String getIrisPrefix() {
		return IRIS_PREFIX;
	}
}
