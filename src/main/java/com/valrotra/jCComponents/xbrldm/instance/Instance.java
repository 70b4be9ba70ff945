/*
 * Top-level document model on top of XBRLEntity, holding the declared namespaces, the schema
 * location string and the document language.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xml.Namespace;

import java.util.List;

public interface Instance extends XBRLEntity {
    List<Namespace> getNamespace();

    void setNamespace(List<Namespace> namespace);

    String getSchemaLocation();

    void setSchemaLocation(String schemaLocation);

    String getXmllang();

    void setXmllang(String xmllang);
}
