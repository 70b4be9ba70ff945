package com.valrotra.jCComponents.xbrldm.schema;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * An xsd:import of a schema: the namespace imported and where its schema is.
 */
public interface Import extends XBRLEntity {

	String getNamespace();

	void setNamespace(String namespace);

	String getSchemaLocation();

	void setSchemaLocation(String schemaLocation);
}
