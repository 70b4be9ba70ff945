package com.valrotra.jCComponents.xbrldm.tbldm;

/**
 * The parentChildOrder attribute: whether a parent header comes before or after its children.
 */
public enum ParentChildOrderEnum {
	PARENT_FIRST("parent-first"), CHILDREN_FIRST("children-first");

	private final String value;

	private ParentChildOrderEnum(String value) {
		this.value = value;
	}

	/**
	 * The constant whose attribute text is value, or null for null or any other text.
	 */
	public static ParentChildOrderEnum get(String value) {
		for (ParentChildOrderEnum pco : values()) {
			if (pco.value.equals(value)) {
				return pco;
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
