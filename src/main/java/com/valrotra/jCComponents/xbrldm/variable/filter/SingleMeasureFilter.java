package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * Measure: single measure filter A measurement validation which matches the measure which is specified as a QName string for a measure with value equivalent to that of the string. 
 * 
 */
public interface SingleMeasureFilter extends AbstractUnitFilter,DependancyContainer{

    /**
     * A fact passes when its unit has exactly this single measure.
     */
    void setMeasure(QNameModel measure);
    
    QNameModel getMeasure();
}
