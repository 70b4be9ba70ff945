/*
 * Names the specifications the verifier knows, each carrying a string equal to its constant name,
 * which toString returns.
 */
package com.valrotra.verify.utils;

public enum Specification {
	XBRL ("XBRL"),
	USGAAP ("USGAAP"),
	FRTA ("FRTA"),
	FRIS ("FRIS"),
	DIMENSION ("DIMENSION"),
	FORMULA ("FORMULA"),
	VALUE_ASSERTION ("VALUE_ASSERTION"),
	EXISTENCE_ASSERTION ("EXISTENCE_ASSERTION"),
	RBI ("RBI"),
	IXBRL("IXBRL"),
	EDGAR("EDGAR"),
	TABLE("TABLE"),
	EXT_ENUMERATION("EXT_ENUMERATION"),
	UTR("UTR"),
	GENERIC_LINK("GENERIC_LINK"),
	OIM_JSON("OIM_JSON")
	;
	
	private String specification;
	
	private Specification(String specification) {
		this.specification = specification;
	}
	
	public static Specification getSpecification(String specification) {
		
		// Case is ignored. Null gives null, while a name matching no constant makes valueOf throw
		// IllegalArgumentException.
		Specification eSpec = specification == null ? null : Specification.valueOf(specification.toUpperCase());
		return eSpec;
	}
	
	public String getValue() {
		return this.specification;
	}
	
	public String toString() {
		return this.getValue();
	}
}
