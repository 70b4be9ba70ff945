package com.valrotra.jCComponents.xbrldm.linkbase.resource;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Map;

/**
 * A severity resource whose severity is computed by an XPath expression. Before evaluation
 * getSeverity is the expression; the processor replaces it with the computed severity.
 */
public interface SeverityExpression extends Resource {

	String getSeverity();

	void setSeverity(String severity);

	/**
	 * @param namespaces prefix to namespace URI of the linkbase, for the prefixes of the variable
	 * references
	 * @return the names of the variables the expression refers to
	 */
	QName[] getDepedancyData(Map<String, String> namespaces);
}
