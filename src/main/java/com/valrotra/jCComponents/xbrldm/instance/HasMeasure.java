/*
 * Base for unit parts that carry a list of measure QNames, which is read and replaced as a whole
 * list.
 */
package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.List;

public interface HasMeasure extends XBRLEntity {
    List<QName> getMeasure();

    void setMeasure(List<QName> measure);
}
