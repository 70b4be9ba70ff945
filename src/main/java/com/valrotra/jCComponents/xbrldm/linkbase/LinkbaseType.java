/*
 * Lists linkbase link kinds; getValueOf maps null to empty and any unmatched name to defaultLink.
 */
package com.valrotra.jCComponents.xbrldm.linkbase;

public enum LinkbaseType {

	defaultLink, presentationLink, labelLink, definitionLink, calculationLink, footnoteLink, referenceLink, link, empty;

	public static LinkbaseType getValueOf(Object name) {
		if (name == null)
			return empty;
		LinkbaseType lt = null;
		try {
			// Matching is exact and case-sensitive, and a miss prints its stack trace.
			lt = valueOf(name.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (lt == null)
			lt = defaultLink;

		return lt;
	}

}
