package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * A nil filter is a xff:nilFilter affirms the measure must have xsi:nil=true on the fact.
 * 
 */
public interface NilFilter extends AbstractValueFilter {

}
