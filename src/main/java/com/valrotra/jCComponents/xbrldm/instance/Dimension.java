/*
 * Dimension reference holding the dimension QName, the id of the context that owns it, and a
 * numeric key for its member.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.xml.QName;

public interface Dimension {
    QName getDimensionName();

    void setDimensionName(QName dimensionName);

    String getContextRef();

    void setContextRef(String contextRef);

    void setMemberLimitedPKey(long memberLimitedPkey);

    long getMemberLimitedPKey();
}
