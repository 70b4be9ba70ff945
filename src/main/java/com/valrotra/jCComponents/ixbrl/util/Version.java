/*
 * Maps version text "1.0" or "1.1" to a constant, and any other string, including null, throws a
 * checked Exception.
 */
package com.valrotra.jCComponents.ixbrl.util;

public enum Version {
	IXBRL_VERSION_1_1, IXBRL_VERSION_1_0;

	public static Version getVersion(String version) throws Exception {
		if("1.0".equals(version))	return IXBRL_VERSION_1_0;
		else if("1.1".equals(version)) return IXBRL_VERSION_1_1;
		else throw new Exception("Version not found: " + version);
	}
}
