package com.valrotra.oim.jsonToXml.except;

/**
 * InsufficientTypedDimensionInfo - reported when the typed dimension
 * information is insufficient.
 */
@SuppressWarnings("serial")
public class InsufficientTypedDimensionInfoExp extends Exception {
	/**
	 * Extends Exception directly, not OIMTransException, so handlers for that type do not catch
	 * it.
	 */
	public InsufficientTypedDimensionInfoExp(String msg) {
		super("acra:InsufficientTypedDimensionInfo" + msg);
	}
}
