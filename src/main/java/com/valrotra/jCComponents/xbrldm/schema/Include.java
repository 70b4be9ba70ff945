package com.valrotra.jCComponents.xbrldm.schema;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * An xsd:include of a schema; the namespace is the one of the including schema.
 */
public interface Include extends XBRLEntity {

	String getNamespace();

	void setNamespace(String namespace);

	String getSchemaLocation();

	void setSchemaLocation(String schemaLocation);
}
