/*
 * Pairs a getter with a setter for each property, including the extra-attribute list, so
 * implementations hold mutable state; the contract fixes no call order and does not say whether a
 * value may be null.
 */
package com.valrotra.jCComponents.xbrldm;

import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;

import java.util.List;

/**
 * Common contract for parsed XBRL items: source position, id and name parts on top of the store.
 */
public interface XBRLEntity extends XBRLEntityStore {

    void setXmlBase(String xmlBase);

    String getXmlBase();

    int getLineNumber();

    void setLineNumber(int lineNumber);

    int getColNumber();

    void setColNumber(int colNumber);

    String getId();

    void setId(String id);

    public String getGroupIdentifier();

    public void setGroupIdentifier(String groupIdentifier);

    String getLocalName();

    void setLocalName(String localName);

    String getLocalNamespace();

    void setLocalNamespace(String localNamespace);

    void setUniqueCode(String uniqueCode);

    String getUniqueCode();

    /**
     * Attributes beyond those with their own accessors are carried as this list of OtherAttribute.
     */
    List<OtherAttribute> getOtherAttributeList();

    void setOtherAttributeList(List<OtherAttribute> otherAttributeList);
}
