/*
 * Explicit dimension member that is also an XBRLEntity, an Order and a Dimension. It adds the
 * domain member QName and a parent context id to the inherited accessors for the dimension name
 * and context reference.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

public interface ExplicitMember extends XBRLEntity, Order, Dimension {
    @Override
    QName getDimensionName();

    @Override
    void setDimensionName(QName dimensionName);

    QName getDomainMember();

    void setDomainMember(QName domainMember);

    void setParentContext(String parentContext);

    String getParentContext();
}
