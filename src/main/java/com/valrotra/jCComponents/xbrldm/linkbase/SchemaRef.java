package com.valrotra.jCComponents.xbrldm.linkbase;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * A link:schemaRef, the simple link from an instance to the schema that starts its DTS.
 */
public interface SchemaRef extends XBRLEntity {

	String getHref();

	void setHref(String href);

	String getArcrole();

	String getType();

	void setType(String type);

	String getTitle();

	void setTitle(String title);
}
