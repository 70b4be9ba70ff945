package com.valrotra.jCComponents.oim;

/**
 * The OIM forms a validated report can be written in, as chosen with the bushchat property "oim".
 */
public class OIMFactory {

	/**
	 * JSON_LEGACY is the OIM JSON of the "oim:" fact members, DG_JSON the xBRL-JSON report form.
	 */
	public enum OIM_TYPE {
		JSON_LEGACY, DG_JSON;

		/**
		 * Returns the type of that name, or null for any other text (e.g. "NONE", the screen's
		 * choice for no OIM output) and for null.
		 */
		public static OIM_TYPE getOIMType(String name) {
			for (OIM_TYPE type : values()) {
				if (type.name().equals(name)) {
					return type;
				}
			}
			return null;
		}
	}
}
