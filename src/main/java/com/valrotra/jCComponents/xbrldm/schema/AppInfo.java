package com.valrotra.jCComponents.xbrldm.schema;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

/**
 * The xsd:appinfo of a schema, kept as the names of the elements it holds.
 */
public interface AppInfo extends XBRLEntity {

	List<QName> getElements();

	void setElements(List<QName> elements);
}
