package com.valrotra.jCComponents.oim;

/**
 * One "DTSreferences" entry of an OIM JSON report: the kind of reference ("schema", ...) and its
 * href, bound by Gson from the members of the same names.
 */
public class OIMDtsReference {

	private String type;

	private String href;

	@Override
	public String toString() {
		return type + ":" + href;
	}
}
