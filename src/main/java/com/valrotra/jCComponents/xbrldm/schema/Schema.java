package com.valrotra.jCComponents.xbrldm.schema;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xml.Namespace;

import java.util.List;

/**
 * The xsd:schema element of a taxonomy schema with its target namespace and the namespaces it
 * declares.
 */
public interface Schema extends XBRLEntity {

	String getTargetNamespace();

	void setTargetNamespace(String targetNamespace);

	List<Namespace> getNamespace();

	void setNamespace(List<Namespace> namespace);
}
