/*
 * Context entity holding an identifier scheme and value and an optional segment, with a separate
 * hasSegment flag. It extends XBRLEntityStore, not XBRLEntity directly.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;

public interface Entity extends XBRLEntityStore {

    String getIdentifierScheme();

    String getIdentifierValue();

    void setIdentifierScheme(String identifierScheme);

    void setIdentifierValue(String identifierValue);

    Segment getSegment();

    void setSegment(Segment segment);

    boolean hasSegment();

    void setHasSegment(boolean hasSegment);
}
