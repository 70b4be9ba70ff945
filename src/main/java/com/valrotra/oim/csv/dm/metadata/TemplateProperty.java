/*
 * Declares one method that returns a template property name as text.
 */
package com.valrotra.oim.csv.dm.metadata;

public interface TemplateProperty {
	public abstract String getTemplatePropertyName();

}
